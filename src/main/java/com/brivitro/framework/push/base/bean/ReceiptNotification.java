/*
 * Gson fills the message ID from the JSON key ZPUSH_MSG_ID, and the channel code is turned into a
 * brand name.
 */
package com.brivitro.framework.push.base.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 接收到的通知栏实体类<br/>
 * <br/>
 * msgId:MsgId,通知栏唯一标示<br/>
 * legoChannel:消息渠道<br/>
 */

public class ReceiptNotification {
    @SerializedName("ZPUSH_MSG_ID")
    private String msgId;

    private String legoChannel;

    public String getMsgId() {
        return msgId;
    }

    /**
     * Code "2" gives "huawei" and "5" gives "vivo"; a null, empty or any other code gives an empty
     * string, never null.
     */
    public String getLegoChannel() {
        if (!TextUtils.isEmpty(legoChannel)) {
            switch (legoChannel) {
                case "2":
                    return "huawei";
                case "5":
                    return "vivo";
                default:
                    break;
            }
        }
        return "";
    }
}
