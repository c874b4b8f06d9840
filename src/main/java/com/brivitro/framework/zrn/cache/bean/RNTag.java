/*
 * Tag metadata attached to version queries: toTag merges the configured site and user id, device
 * details and extra pairs into a new map.
 */
package com.brivitro.framework.zrn.cache.bean;

import android.os.Build;

import com.brivitro.framework.tools.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class RNTag {
    public String site;
    public String userId;
    public Map<String, Object> map = new HashMap<>();

    /**
     * Built-in keys go in first and the extras are copied after them, so an extra named "site"
     * overrides the site field.
     */
    public Map<String, Object> toTag() {
        Map<String, Object> tag = new HashMap<>();
        tag.put("site", site);
        tag.put("userId", userId);
        tag.put("osVersion", Build.VERSION.RELEASE);
        tag.put("brand", DeviceUtil.getBRAND());
        tag.put("model", DeviceUtil.getModel());
        // The map field is public and can be set to null, so it is checked before iterating.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                tag.put(entry.getKey(), entry.getValue());
            }
        }
        return tag;
    }

    @Override
    public String toString() {
        return "RNTag{" +
                "site='" + site + '\'' +
                ", userId='" + userId + '\'' +
                ", map=" + map +
                '}';
    }
}
