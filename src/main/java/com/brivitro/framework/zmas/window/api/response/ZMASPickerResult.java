package com.brivitro.framework.zmas.window.api.response;

import java.util.Map;

/**
 * 选择器结果
 */
public class ZMASPickerResult {

    //是否取消
    public boolean isCancel;

    //选中的值，取消时为空 map
    public Map<String, Object> select;
}
