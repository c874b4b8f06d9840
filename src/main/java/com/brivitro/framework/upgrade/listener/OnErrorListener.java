/*
 * Error sink; UpgradeDownloadManager reports code 4 here when it has no progress UI.
 */
package com.brivitro.framework.upgrade.listener;

public interface OnErrorListener {
    /**
     * code 1: check failed, 3: install failed, 4: download failed.
     */
    void onError(int code, String msg);
}
