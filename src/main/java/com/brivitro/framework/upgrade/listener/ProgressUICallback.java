/*
 * The percent runs from 0 to 100, computed as the bytes so far times 100 over the total.
 */
package com.brivitro.framework.upgrade.listener;

import java.io.File;

/**
 * Returned by OnShowCustomUIListener.onShowDownload; the download reports to it.
 */
public interface ProgressUICallback {
    void onProgress(int progress, long currentLength, long total);

    void onComplete(File file);

    void onFailure(String desc);
}
