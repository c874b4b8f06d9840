/*
 * Plain record that UpgradeDownloadManager writes as JSON and reads back.
 */
package com.brivitro.framework.upgrade.entity;

/**
 * A background (silent) download enqueued in the system DownloadManager, kept in SP so a restarted
 * app still knows it.
 */
public class SilentTaskInfo {
    public long downloadId;
    public String url;
    /**
     * The task may only run on Wi-Fi.
     */
    public boolean downloadWifi;
    /**
     * Milliseconds since the epoch at enqueue, used by checkSilentTaskTimeout.
     */
    public long startTime;
}
