package com.brivitro.framework.push.base;

/**
 * Brand identifiers sent with receipts and logs.
 */
public class PushBrand {
    public static final String TYPE_MQTT = "mqtt";
    public static final String TYPE_XIAOMI = "xiaomi";
    public static final String TYPE_HUAWEI = "huawei";
    public static final String TYPE_OPPO = "oppo";
    public static final String TYPE_VIVO = "vivo";
    public static final String TYPE_MEIZU = "meizu";
    public static final String TYPE_SAMSUNG = "samsung";
    public static final String TYPE_REALME = "realme";
    public static final String TYPE_ONEPLUS = "oneplus";
    public static final String TYPE_HONOR = "honor";
    public static final String TYPE_JPUSH = "jpush";
    /**
     * Extra key whose value names the delivery channel; "4" marks OPPO flat extras in
     * LegoPushMessageActivity.
     */
    public static final String LEGO_CHANNEL = "legoChannel";
}
