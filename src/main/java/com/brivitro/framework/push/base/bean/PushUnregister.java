/*
 * Holds the platform, device ID and registration ID for an unregister request; the device ID is
 * read from PushUtil when the object is built.
 */
package com.brivitro.framework.push.base.bean;

import com.brivitro.framework.push.base.utils.PushUtil;

/**
 * <p>
 * 反注册实体<br/>
 * <br/>
 */

public class PushUnregister {
    private String platform = "android";
    private String deviceId = PushUtil.getDeviceUUID();
    private String registrationId;

    public PushUnregister(String registrationId) {
        this.registrationId = registrationId;
    }
}
