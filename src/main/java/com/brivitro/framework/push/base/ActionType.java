package com.brivitro.framework.push.base;

/**
 * Action strings for the MQTT broadcasts and receipt type codes sent to the server.
 */
public class ActionType {

    //Mqtt 广播消息参数
    public static final String ON_MESSAGE = "onMessage";
    public static final String ON_NOTIFY_MESSAGE_ARRIVED = "onNotifyMessageArrived";
    public static final String ON_NOTIFY_MESSAGE_OPENED = "onNotifyMessageOpened";


    //通知消息到达回执
    public static final int RECEIPT_TYPE_ARRIVED = 1;
    //通知消息 已点开回执
    public static final int RECEIPT_TYPE_CLICK = 2;


}
