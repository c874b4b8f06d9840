package com.brivitro.framework.zmas.window.api.request;

/**
 * 日期选择器参数
 */
public class ZMASDatePickerBean {

    //日期格式
    public String format;

    //可选的最早时间（毫秒），0 为不限
    public long mintimestamp;

    //可选的最晚时间（毫秒），0 为不限
    public long maxtimestamp;

    //默认选中的时间（毫秒），0 为当前时间
    public long selecttimestamp;
}
