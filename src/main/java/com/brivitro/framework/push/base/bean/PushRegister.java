/*
 * Collects what the device sends when it registers for push: app name, user ID, platform, device
 * ID, push registration ID, tags, SDK version and brand details. Defaults come from field
 * initializers, which run for both constructors. Because of that, the app name is read from
 * PushManager and the device ID from PushUtil every time an object is created. toString lists
 * every field.
 */
package com.brivitro.framework.push.base.bean;

import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.utils.PushUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 推送注册实体类<br/>
 * <br/>
 * appName:服务器注册的APP名称<br/>
 * userId:User Id<br/>
 * platform:设备所属平台<br/>
 * deviceId:设备唯一标示<br/>
 * pushRegId:推送注册ID<br/>
 * tags:标签列表<br/>
 */

public class PushRegister {
    public String appName = PushManager.APP_NAME;
    public String userId;
    public String platform = "android";
    public String deviceId = PushUtil.getDeviceUUID();
    public String pushRegId;
    /**
     * Starts as an empty list rather than null, so tags can be added right away.
     */
    public List<String> tags = new ArrayList<>();
    public String sdkVersion = "1.0";
    public boolean fixOppo = true;
    public String pushBrand;
    public String screenSize;
    public Map<String, String> brandRegId;
    public Map<String, Object> extraParams;

    public PushRegister() {
    }

    public PushRegister(String pushRegId) {
        this.pushRegId = pushRegId;
    }

    @Override
    public String toString() {
        return "PushRegister{" +
                "appName='" + appName + '\'' +
                ", userId='" + userId + '\'' +
                ", platform='" + platform + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", pushBrand='" + pushBrand + '\'' +
                ", pushRegId='" + pushRegId + '\'' +
                ", screenSize='" + screenSize + '\'' +
                ", brandRegId=" + brandRegId +
                ", tags=" + tags +
                ", extraParams=" + extraParams +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", fixOppo=" + fixOppo +
                '}';
    }
}
