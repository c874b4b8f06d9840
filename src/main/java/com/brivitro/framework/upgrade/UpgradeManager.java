/*
 * Keeps the SDK's configuration in one process-wide object that the repository, the download
 * manager and the helper read back through the getters. init builds the UpgradeHelper, and every
 * check or dialog action forwards to it, so none of them may run before init. Configuration values
 * are read when each request is built, so they can be set before or after init.
 */
package com.brivitro.framework.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brivitro.framework.tools.DeviceUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.upgrade.entity.GrayScale;
import com.brivitro.framework.upgrade.listener.HotFixListener;
import com.brivitro.framework.upgrade.listener.LogEventListener;
import com.brivitro.framework.upgrade.listener.OnErrorListener;
import com.brivitro.framework.upgrade.listener.OnShowCustomUIListener;
import com.brivitro.framework.upgrade.listener.ToastEventListener;
import com.brivitro.framework.upgrade.listener.UpgradeListener;

/**
 * Entry of the upgrade SDK: configure with the fluent setters, init, then checkUpgrade. The dialog
 * actions (download, cancel) come back here and go to the UpgradeHelper made by init.
 */
public class UpgradeManager {
    /**
     * Created with the class, so getInstance needs no locking and always returns this object.
     */
    private static final UpgradeManager INSTANCE = new UpgradeManager();

    /**
     * Null until init, and replaced by each later init.
     */
    private UpgradeHelper upgradeHelper;
    private String appKey;
    private String packName;
    /**
     * One instance for the life of the process; the setters change it in place, and both the check
     * and the version report read it.
     */
    private final GrayScale grayScale = new GrayScale();
    private OnShowCustomUIListener onShowCustomUIListener;
    // Read by the SDK; nothing in the app sets these, so they keep their defaults.
    private OnErrorListener onErrorListener;
    private HotFixListener hotFixListener;
    private UpgradeListener upgradeListener;
    private ToastEventListener toastEventListener;
    private LogEventListener logEventListener;
    private long upgradeDelayTime;
    private boolean showToast = true;

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes a new helper for env (3 = production) and reports the running version once per
     * version name.
     */
    public UpgradeManager init(Context context, int env, boolean debug) {
        // Only the application context is kept, so any Context, such as an Activity, may be
        // passed.
        Application application = (Application) context.getApplicationContext();
        Util.setApplication(application);
        // env and debug are fixed here for the helper's lifetime; changing them takes another
        // init.
        upgradeHelper = new UpgradeHelper(application, env, debug);
        upgradeHelper.collectUpgrade();
        return this;
    }

    public UpgradeManager registerAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public UpgradeManager setPackName(String packName) {
        this.packName = packName;
        return this;
    }

    public UpgradeManager setUserCode(String userCode) {
        grayScale.userCode = userCode;
        return this;
    }

    public UpgradeManager setUserId(String userId) {
        grayScale.userId = userId;
        return this;
    }

    public UpgradeManager setSite(String site) {
        grayScale.site = site;
        return this;
    }

    /**
     * Rules go with the check request only, not with the version report.
     */
    public UpgradeManager addGrayRule(String key, String value) {
        grayScale.grayRules.put(key, value);
        return this;
    }

    /**
     * Null keeps the framework dialogs; the download manager asks this listener again at each
     * foreground download.
     */
    public UpgradeManager setOnShowCustomUIListener(OnShowCustomUIListener onShowCustomUIListener) {
        this.onShowCustomUIListener = onShowCustomUIListener;
        return this;
    }

    /**
     * @param backgroundDownload the check runs unasked: no "latest version" message, and the new
     *                           APK downloads silently by the Wi-Fi and must-update rules
     * @param checkWeakUpgrade   a weak (optional) update shows nothing, only hot-fixes go out
     */
    public void checkUpgrade(Activity activity, boolean backgroundDownload, boolean checkWeakUpgrade) {
        // The device id is read on every check, and the same GrayScale object is sent each time.
        upgradeHelper.upgrade(activity, DeviceUtil.getDeviceID(), grayScale, backgroundDownload, checkWeakUpgrade);
    }

    /**
     * Weak-update checking stays off in this form.
     */
    public void checkUpgrade(Activity activity, boolean backgroundDownload) {
        checkUpgrade(activity, backgroundDownload, false);
    }

    /**
     * The dialog actions forward to the helper unchanged; like checkUpgrade, they need init to
     * have run.
     */
    public void onCancelAction() {
        upgradeHelper.onCancelAction();
    }

    public void onDownloadAction(Activity activity) {
        upgradeHelper.onDownloadAction(activity);
    }

    public void onBackgroundDownloadAction(Activity activity) {
        upgradeHelper.onBackgroundDownloadAction(activity);
    }

    /**
     * Also reached from the cancel action of a custom download UI.
     */
    public void cancelDownload() {
        upgradeHelper.onCancelDownload();
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackName() {
        return packName;
    }

    public GrayScale getGrayScale() {
        return grayScale;
    }

    public OnShowCustomUIListener getOnShowCustomUIListener() {
        return onShowCustomUIListener;
    }

    public OnErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    public HotFixListener getHotFixListener() {
        return hotFixListener;
    }

    public UpgradeListener getUpgradeListener() {
        return upgradeListener;
    }

    public ToastEventListener getToastEventListener() {
        return toastEventListener;
    }

    public LogEventListener getLogEventListener() {
        return logEventListener;
    }

    public long getUpgradeDelayTime() {
        return upgradeDelayTime;
    }

    public boolean getShowToast() {
        return showToast;
    }
}
