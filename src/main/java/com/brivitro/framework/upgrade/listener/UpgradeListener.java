/*
 * Two outcomes: onNoNewVersion with a message text, or onUpgrade with the bean's flags, version
 * texts, download address and hot-fix list.
 */
package com.brivitro.framework.upgrade.listener;

import com.brivitro.framework.upgrade.entity.HotFix;

import java.util.List;

/**
 * Takes the check result instead of the framework's toast and dialogs.
 */
public interface UpgradeListener {
    void onNoNewVersion(String message);

    void onUpgrade(boolean weakUpdate, boolean mustUpdate, String versionDesc, String version, String downloadUrl, List<HotFix> hotFixes);
}
