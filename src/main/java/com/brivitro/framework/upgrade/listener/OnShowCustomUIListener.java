/*
 * Hooks the app implements to replace each upgrade screen. Every hook receives the Activity to
 * draw on and ExecuteCallback actions to run for the user's answers. UpgradeDownloadManager calls
 * onShowDownload and wraps the ProgressUICallback it returns as its progress listener.
 */
package com.brivitro.framework.upgrade.listener;

import android.app.Activity;

/**
 * Lets the app draw the upgrade UI itself. A boolean method returns true when it showed its own
 * UI, false to leave it to the framework dialogs.
 */
public interface OnShowCustomUIListener {
    /**
     * The custom UI runs ok or cancel for the user's answer.
     */
    boolean onShowUpgrade(Activity activity, String version, String content, boolean mustUpdate,
                          ExecuteCallback cancel, ExecuteCallback ok);

    /**
     * Same parameters and return contract as onShowUpgrade.
     */
    boolean onShowInstall(Activity activity, String version, String content, boolean mustUpdate,
                          ExecuteCallback cancel, ExecuteCallback ok);

    /**
     * @param cancel cancels the download
     * @return where the progress goes, or null for the framework's progress dialog
     */
    ProgressUICallback onShowDownload(Activity activity, String version, boolean mustUpdate, ExecuteCallback cancel);

    /**
     * @param delayTime milliseconds the user may still postpone the must-update
     */
    boolean onShowMustUpdateFor4G(Activity activity, String version, String content, boolean canDelay, long delayTime,
                                  ExecuteCallback cancel, ExecuteCallback ok);
}
