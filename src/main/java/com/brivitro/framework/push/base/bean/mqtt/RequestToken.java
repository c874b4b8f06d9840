/*
 * Builds the request parameters for an MQTT token. create() fills them from PushManager's static
 * APP_KEY and from its singleton's user ID and registration ID, so the values present at call time
 * go into the request. The two booleans and clientId have setters, while appKey and partnerUserId
 * are set only inside create(). toString prints all five fields.
 */
package com.brivitro.framework.push.base.bean.mqtt;

import android.text.TextUtils;

import com.brivitro.framework.push.PushManager;

/**
 * <p>
 * 获取Token参数<br/>
 * <br/>
 */

public class RequestToken {
    /**
     * 应用Key
     */
    private String appKey;
    /**
     * 用户ID
     */
    private String partnerUserId;
    /**
     * 是否使用用户ID
     */
    private boolean usePartnerUserId;
    /**
     * 客户端ID
     */
    private String clientId;
    /**
     * 是否不生成客户端ID
     */
    private boolean notGenerateClientId;

    public String getAppKey() {
        return appKey;
    }

    public String getPartnerUserId() {
        return partnerUserId;
    }

    public boolean isUsePartnerUserId() {
        return usePartnerUserId;
    }

    public void setUsePartnerUserId(boolean usePartnerUserId) {
        this.usePartnerUserId = usePartnerUserId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean isNotGenerateClientId() {
        return notGenerateClientId;
    }

    public void setNotGenerateClientId(boolean notGenerateClientId) {
        this.notGenerateClientId = notGenerateClientId;
    }

    public static RequestToken create() {
        RequestToken requestToken = new RequestToken();
        requestToken.appKey = PushManager.APP_KEY;  //应用Key
        requestToken.partnerUserId = PushManager.getInstance().getUserId();  //用户ID
        // Every request from create() starts with notGenerateClientId true and usePartnerUserId
        // false; a caller can still change both through the setters afterwards.
        requestToken.setNotGenerateClientId(true);
        requestToken.setUsePartnerUserId(false);
        // clientId stays null when the registration ID is null or empty; otherwise that ID is
        // copied in, read a second time from the singleton.
        if (!TextUtils.isEmpty(PushManager.getInstance().getRegisterId())) {
            requestToken.setClientId(PushManager.getInstance().getRegisterId());   //客户端ID
        }
        return requestToken;
    }

    @Override
    public String toString() {
        return "RequestToken{" +
                "appKey='" + appKey + '\'' +
                ", partnerUserId='" + partnerUserId + '\'' +
                ", usePartnerUserId=" + usePartnerUserId +
                ", clientId='" + clientId + '\'' +
                ", notGenerateClientId=" + notGenerateClientId +
                '}';
    }
}
