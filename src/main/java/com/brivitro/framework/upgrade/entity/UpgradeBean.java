/*
 * A bean built with no setters has null strings and false flags, and the repository returns such a
 * bean when the check brings no result.
 */
package com.brivitro.framework.upgrade.entity;

import java.util.List;

/**
 * Upgrade check result, populated through its setters.
 */
public class UpgradeBean {
    /**
     * Drives the download: it is the request URL, the key for matching a live silent task, and the
     * input for the APK file name.
     */
    private String downloadUrl;
    /**
     * Passed to the progress dialog and to the custom download UI.
     */
    private boolean mustUpdate;
    private String versionDesc;
    /**
     * Used as the system notification title and passed to the progress UIs.
     */
    private String version;
    /**
     * Null when the answer carries no hot-fixes; getHotFixList returns it as it is.
     */
    private List<HotFix> hotfixDtoList;
    private String appKey;
    private boolean weakUpdate;
    /**
     * Set locally, never by the server: true once the user has agreed in the mobile-data dialog,
     * so the background download may run off Wi-Fi.
     */
    public transient boolean allowMobileBackgroundDownload;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String mDownloadUrl) {
        downloadUrl = mDownloadUrl;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(boolean mMustUpdate) {
        mustUpdate = mMustUpdate;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String mVersionDesc) {
        versionDesc = mVersionDesc;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String mVersion) {
        version = mVersion;
    }


    /**
     * The getter name differs from the field and setter name hotfixDtoList.
     */
    public List<HotFix> getHotFixList() {
        return hotfixDtoList;
    }

    public void setHotfixDtoList(List<HotFix> hotfixDtoList) {
        this.hotfixDtoList = hotfixDtoList;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isWeakUpdate() {
        return weakUpdate;
    }

    public void setWeakUpdate(boolean weakUpdate) {
        this.weakUpdate = weakUpdate;
    }
}
