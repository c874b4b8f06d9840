/*
 * Holds an appKey with its list of per-bundle version results and serializes itself through
 * JsonUtil.
 */
package com.brivitro.framework.zrn.cache.bean;

import com.brivitro.framework.tools.JsonUtil;

import java.util.List;

public class RNVersionListResult {
    public String appKey;
    public List<RnVersionResult> rnVersions;

    public String toJson() {
        return JsonUtil.toJson(this);
    }

    @Override
    public String toString() {
        return "RNVersionListResult{" +
                "appKey='" + appKey + '\'' +
                ", rnVersions=" + rnVersions +
                '}';
    }
}
