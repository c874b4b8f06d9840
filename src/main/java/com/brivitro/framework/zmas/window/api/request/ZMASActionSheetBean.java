package com.brivitro.framework.zmas.window.api.request;

import java.util.List;

/**
 * 底部操作菜单参数
 */
public class ZMASActionSheetBean {

    //标题，为空时不显示
    public String title;

    //菜单按钮文字，按顺序显示
    public List<String> actions;
}
