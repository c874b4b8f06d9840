package com.brivitro.framework.zmas.window.api.request;

import com.alibaba.fastjson.JSONArray;

import java.util.Map;

/**
 * 选项选择器参数
 */
public class ZMASPickerBean {

    //列数（1～3）
    public int column;

    //列表样式：cascade 联动，其他不联动
    public String type;

    //默认选中的索引，key 为列序号 "0"、"1"、"2"（即上次结果的 select）；不传时按列表长度选中
    public Map<String, Integer> select;

    //显示值：联动时为 [{name, list:[{name, list:[{name}]}]}]，不联动时每列一个文字数组 [[..], [..]]
    public JSONArray data;
}
