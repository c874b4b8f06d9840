/*
 * Single-method callback carrying a download's byte counts and whether it has ended.
 */
package com.brivitro.framework.upgrade.listener;

public interface DownloadListener {
    /**
     * Reports bytes downloaded so far, the total, and whether the download has finished.
     */
    void onDownload(long downloadedLength, long totalLength, boolean isDownloadFinish);
}
