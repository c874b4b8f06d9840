/*
 * Request body for the cache version check, built through setters only: the app key, the locally
 * cached version, the user code and a CacheTag that carries the site.
 */
package com.brivitro.framework.webapp.bridge.bean.h5cache;

/**
 * H5 缓存版本校验请求
 */
public class H5Version {

    private String appKey;

    /**
     * 本地缓存的版本号，无缓存时为空串
     */
    private String version;

    private String userCode;

    private CacheTag tag;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setTag(CacheTag tag) {
        this.tag = tag;
    }
}
