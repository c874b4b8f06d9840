/*
 * Base class for every analytics record. The constructor collects the caller's map, the shared
 * extra params and the device, user and app fields into one map. call() then lets the subclass add
 * its own keys through initData and packs everything into a Track whose content is that map as
 * JSON. CatTaskManager runs call() later on its worker queue, so any values read in initData are
 * taken at that point.
 */
package com.brivitro.framework.zmas.cat.task;

import android.text.TextUtils;

import com.brivitro.framework.zmas.base.util.AppUtil;
import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.base.util.NetworkUtil;
import com.brivitro.framework.zmas.base.util.UuidUtil;
import com.brivitro.framework.zmas.cat.CatManager;
import com.brivitro.framework.zmas.cat.db.entity.Track;
import com.brivitro.framework.zmas.cat.page.PagePathManager;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.util.HashMap;
import java.util.Map;

public abstract class CatTask {

    protected final String moduleId;
    protected final String defaultModuleId = "_default";
    protected final String metricKey;
    protected final String type;
    protected final Map<String, Object> data;
    /**
     * Set at construction. It feeds createTime, reportTime and the hour part of the message id. A
     * subclass that overwrites it after super() changes only reportTime and the message id.
     */
    protected long time = System.currentTimeMillis();
    protected String userId;
    protected String userName;
    protected String userCode;


    public CatTask(String moduleId, String metricKey, String type, Map<String, Object> data) {
        // A null or empty module id becomes "_default".
        this.moduleId = TextUtils.isEmpty(moduleId) ? defaultModuleId : moduleId;
        this.metricKey = TaskUtil.checkLength(metricKey);
        this.userId = ZMASManager.getInstance().getUserId();
        this.userName = ZMASManager.getInstance().getUserName();
        this.userCode = ZMASManager.getInstance().getUserCode();
        this.type = type;
        this.data = new HashMap<>();
        // A null map is replaced so the merge has a target. A non-null map is the caller's own
        // object, so the extra params are written into it too.
        if (data == null) {
            data = new HashMap<>();
        }
        //获取公用的部分参数放在DB中
        Map<String, Object> commonData = CatManager.getInstance().getExtraParams();
        if (commonData != null) {
            data.putAll(commonData);
        }

        // Caller data and extra params go in first, so any of their keys that match the fixed
        // fields below, such as "path" or "userId", are replaced.
        this.data.putAll(data);
        this.data.put("path", PagePathManager.getInstance().getPath());
        this.data.put("userId", ZMASManager.getInstance().getUserId());
        this.data.put("userName", ZMASManager.getInstance().getUserName());
        this.data.put("userCode", ZMASManager.getInstance().getUserCode());
        this.data.put("moduleId", this.moduleId);
        this.data.put("net", NetworkUtil.getNetworkInfo());
        this.data.put("systemVersion", DeviceUtil.getSystemVersion());
        this.data.put("device", DeviceUtil.getBrandModel());
        this.data.put("deviceId", DeviceUtil.getDeviceId());
        this.data.put("appKey", ZMASManager.getInstance().getAppKey());
        this.data.put("channel", ZMASManager.getInstance().getChannelName());
        this.data.put("version", AppUtil.getVersion());
        this.data.put("clientLocation", ZMASManager.getInstance().getClientLocation());
        this.data.put("clientIp", NetworkUtil.getIPAddress());
        this.data.put("networkOperator", NetworkUtil.getSimOperatorName());
        this.data.put("createTime", time);
    }

    /**
     * Runs in call() after all base fields are set, so a subclass's keys win over both the
     * caller's data and the base fields.
     */
    abstract void initData(Map<String, Object> data);


    public Track call() {
        initData(data);
        Track catTabModule = new Track();
        // Math.random() is in [0,1), so this gives 100..999, always three digits.
        int random = (int) (Math.random() * 900.0) + 100;
        // The id is the app key, a short uuid, whole hours since the epoch and the random part.
        // For time 7,250,000 ms, the hour part is 7250000/3600000 = 2.
        catTabModule.setMessageId(ZMASManager.getInstance().getAppKey() + "-" + UuidUtil.getShortUuid() + "-" + time / (1000 * 60 * 60) + "-" + random);
        catTabModule.setModuleId(moduleId);
        catTabModule.setType(type);
        catTabModule.setMetricKey(metricKey);
        catTabModule.setReportTime(time);
        catTabModule.setContent(GsonUtil.toJson(data));
        catTabModule.setUserName(userName);
        catTabModule.setUserId(userId);
        catTabModule.setUserCode(userCode);
        return catTabModule;
    }

}
