/*
 * Runs one upgrade check from start to finish. It asks the repository for version info and stores
 * the result. It then either reports that there is no new version, or chooses how to offer the new
 * one: install an APK that is already downloaded and verified, hand off to a custom listener, skip
 * a weak update, download silently, or show a prompt. Error, upgrade and hot-fix listeners are
 * read from the UpgradeManager singleton each time they are used. The preference
 * "FRIST_MUSTUPDATE_TIME" records when a mandatory update was first put off, and -1 means unset.
 */
package com.brivitro.framework.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.brivitro.framework.tools.FileUtil;
import com.brivitro.framework.tools.NetworkUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.upgrade.R;
import com.brivitro.framework.upgrade.download.UpgradeDownloadManager;
import com.brivitro.framework.upgrade.entity.GrayScale;
import com.brivitro.framework.upgrade.entity.SilentTaskInfo;
import com.brivitro.framework.upgrade.entity.UpgradeBean;
import com.brivitro.framework.upgrade.listener.HotFixListener;
import com.brivitro.framework.upgrade.service.UpgradeRepository;
import com.brivitro.framework.upgrade.util.SpUtil;
import com.brivitro.framework.upgrade.util.UpgradeUtil;
import com.brivitro.framework.upgrade.util.WorkThread;

class UpgradeHelper {
    /**
     * Set only by a successful check and null before that; the download and hot-fix actions below
     * do nothing while it is null.
     */
    private UpgradeBean mUpgradeBean;
    private final UpgradeDownloadManager downloadManager;
    private final UpgradeRepository upgradeRepository;
    /**
     * Defaults to the package name plus ".fileProvider". setFileProvider changes it here and in
     * the download manager together, so install dialogs and downloads use the same authority.
     */
    private String fileProviderId;

    UpgradeHelper(Application application, int env, boolean debug) {
        // env is static on UpgradeUtil, so creating another helper overwrites it for every user of
        // that class.
        UpgradeUtil.env = env;
        this.upgradeRepository = new UpgradeRepository(env, debug);
        this.fileProviderId = application.getPackageName() + ".fileProvider";
        this.downloadManager = new UpgradeDownloadManager(application, fileProviderId);
    }

    void upgrade(final Activity activity, String deviceNo, GrayScale grayScale, final boolean backgroundDownload, final boolean checkWeakUpgrade) {
        UpgradeUtil.addEvent("开始发起网络请求检测版本更新");
        // Any pending check is cancelled before a new one starts, so this call's callback is the
        // one expected to set mUpgradeBean.
        upgradeRepository.cancelCheckUpgrade();
        upgradeRepository.checkUpgrade(deviceNo, grayScale, new UpgradeRepository.ConvertCallback<UpgradeBean>() {

            @Override
            public void onSuccess(UpgradeBean data) {
                // The result is stored before branching, so later button actions such as
                // onDownloadAction and onCancelAction work on this same bean.
                mUpgradeBean = data;
                upgradeInternal(activity, mUpgradeBean, backgroundDownload, checkWeakUpgrade);
            }

            @Override
            public void onFailure(String message) {
                UpgradeUtil.addEvent("检测版本更新失败, 原因：" + message);
                // Failures go to the error listener with code 1 when one is registered; otherwise
                // they are shown as a toast.
                dispatchMessage(activity, message);
            }

        });
    }

    void collectUpgrade() {
        // Reporting happens once per version name and is skipped when this version is already
        // recorded as uploaded.
        if (UpgradeUtil.isCurrentVersionUploaded()) return;
        UpgradeUtil.addEvent("发起网络请求上报数据");
        upgradeRepository.cancelCollectUpgradeCall();
        upgradeRepository.collectUpgrade(new UpgradeRepository.ConvertCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean data) {
                // Storing the version name marks it as reported. Resetting the time to -1 makes
                // the next mandatory update start a fresh delay window in
                // doUpgradeIfMustUpdateAnd4G.
                SpUtil.putString("UPLOAD_VERSION", Util.getVersionName());
                SpUtil.putLong("FRIST_MUSTUPDATE_TIME", -1L);
                UpgradeUtil.addEvent("上报数据成功");
                // Deleting the APK cache runs on the shared work thread, not in the callback.
                WorkThread.getInstance().run(new Runnable() {
                    @Override
                    public void run() {
                        UpgradeUtil.deleteApkCache(Util.getApplication());
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                UpgradeUtil.addEvent("上报数据失败，原因：" + message);
            }

        });
    }

    private void dispatchMessage(Context context, String message) {
        if (UpgradeManager.getInstance().getOnErrorListener() != null) {
            UpgradeManager.getInstance().getOnErrorListener().onError(1, message);
        } else {
            UpgradeUtil.toast(context, message);
        }
    }

    private void dispatchHotfix() {
        if (getUpgradeBean() != null) {
            HotFixListener hotFixListener = UpgradeManager.getInstance().getHotFixListener();
            if (hotFixListener != null) {
                hotFixListener.onHotFix(getUpgradeBean().getHotFixList());
            }
        }
    }

    private void upgradeInternal(Activity activity, UpgradeBean upgradeInfo, boolean backgroundDownload, boolean checkWeakUpgrade) {
        // A missing or empty download URL is how "no new version" is signalled.
        if (upgradeInfo.getDownloadUrl() == null || TextUtils.isEmpty(upgradeInfo.getDownloadUrl())) {
            UpgradeUtil.addEvent("已是最新版本");
            // In background mode the user is not told that nothing is new.
            if (!backgroundDownload) {
                String message = activity.getString(R.string.latest_version);
                if (UpgradeManager.getInstance().getUpgradeListener() != null) {
                    UpgradeManager.getInstance().getUpgradeListener().onNoNewVersion(message);
                } else {
                    UpgradeUtil.toast(activity, message);
                }
            }
            // Hot fixes are still delivered when there is no new version.
            dispatchHotfix();
        } else {
            UpgradeUtil.addEvent("发现新版本，版本信息：" + upgradeInfo.toString());
            doOnUpgrade(activity, upgradeInfo, backgroundDownload, checkWeakUpgrade);
        }
    }

    private void doOnUpgrade(Activity activity, UpgradeBean upgrade, boolean backgroundDownload, boolean checkWeakUpgrade) {
        String filePath = downloadManager.getApkPath(activity, upgrade.getDownloadUrl());
        // A package is reused only if the file at the URL-derived path exists and passes checkApk.
        // In that case the install dialog opens at once and nothing is downloaded.
        if (FileUtil.isExit(filePath) && UpgradeUtil.checkApk(activity, filePath)) {
            UpgradeUtil.addEvent("发现已下载完成的安装包，路径：" + filePath);
            // A mandatory update that is ready to install clears the deferral start time.
            if (upgrade.isMustUpdate()) SpUtil.putLong("FRIST_MUSTUPDATE_TIME", -1L);
            UpgradeUtil.showInstallDialog(activity, upgrade, filePath, fileProviderId, UpgradeManager.getInstance().getOnErrorListener());
        } else {
            // A registered upgrade listener takes over completely, and none of the weak, silent or
            // dialog branches below run.
            if (UpgradeManager.getInstance().getUpgradeListener() != null) {
                UpgradeUtil.addEvent("自定义更新的接口回调");
                UpgradeManager.getInstance().getUpgradeListener()
                        .onUpgrade(upgrade.isWeakUpdate(),
                                upgrade.isMustUpdate(),
                                upgrade.getVersionDesc(),
                                upgrade.getVersion(),
                                upgrade.getDownloadUrl(),
                                upgrade.getHotFixList());
            } else if (checkWeakUpgrade && upgrade.isWeakUpdate() && !upgrade.isMustUpdate()) {
                // A weak, non-mandatory update is skipped only when the caller asked for weak
                // updates to be honoured; only hot fixes are delivered.
                UpgradeUtil.addEvent("弱更新");
                dispatchHotfix();
            } else {
                // For a mandatory update without Wi-Fi, the system download is cancelled and the
                // mobile-data dialog appears, except when an existing non-Wi-Fi task has not timed
                // out. Every other mandatory case downloads silently. A non-mandatory update
                // downloads silently only on Wi-Fi.
                if (backgroundDownload) {
                    if(upgrade.isMustUpdate()) {
                        SilentTaskInfo info = this.getSilentTaskInfo();
                        if (info != null) {
                            // The existing task was started on Wi-Fi. If Wi-Fi is gone now, the
                            // app switches to the dialog; if it is still there, control falls
                            // through to a fresh silent download.
                            if (info.downloadWifi) {
                                if (!NetworkUtil.isWifiConnected()) {
                                    UpgradeUtil.addEvent("wifi下已有下载进程-非wifi下重启App");
                                    cancelSystemDownload();
                                    doUpgradeIfMustUpdateAnd4G(activity, upgrade);
                                    return;
                                }
                            } else if (downloadManager.checkSilentTaskTimeout(info) && !NetworkUtil.isWifiConnected()) {
                                UpgradeUtil.addEvent("非wifi下已有下载进程-非wifi下重启App");
                                cancelSystemDownload();
                                doUpgradeIfMustUpdateAnd4G(activity, upgrade);
                                return;
                            }
                        } else if (!NetworkUtil.isWifiConnected()) {
                            UpgradeUtil.addEvent("没有下载进程-非wifi下重启App");
                            cancelSystemDownload();
                            doUpgradeIfMustUpdateAnd4G(activity, upgrade);
                            return;
                        }
                    } else if (!NetworkUtil.isWifiConnected()) return;
                    UpgradeUtil.addEvent("静默下载");
                    downloadManager.download(activity, upgrade, true);
                } else {
                    UpgradeUtil.addEvent("弹出更新提示对话框");
                    UpgradeUtil.showUpgradeView(activity, upgrade);
                }
            }
        }
    }

    private void doUpgradeIfMustUpdateAnd4G(final Activity activity, final UpgradeBean upgrade) {
        // Example: D = 60000 ms and the first prompt was at 1000. At 21000 the window has not
        // expired (61000 ≥ 21000), so the dialog gets 40000 ms left. At 70000 the window has
        // expired, so the delay is 0 and the option to postpone is withdrawn.
        long delayedExpiration = SpUtil.getLong("FRIST_MUSTUPDATE_TIME");
        long delayTime = UpgradeManager.getInstance().getUpgradeDelayTime();
        long current = System.currentTimeMillis();

        boolean frist = delayedExpiration == -1L;
        boolean expired = delayedExpiration + delayTime < current;

        // The first prompt starts the delay window, and the full delayTime is offered.
        if(frist) SpUtil.putLong("FRIST_MUSTUPDATE_TIME", current);
        // the update may still be postponed while the delay window since the first prompt has not run out
        boolean has = delayTime != 0 && (frist || !expired);

        // When the upgrade delay time is 0 the update can never be postponed, even on the first
        // prompt.
        if (has) {
            if(!frist) delayTime -= current - delayedExpiration;
        } else {
            delayTime = 0;
        }

        // The flag is set on the bean object itself (mUpgradeBean when reached from doOnUpgrade),
        // so it stays set for any later download of that bean.
        upgrade.allowMobileBackgroundDownload = true;

        UpgradeUtil.showMustUpdateAnd4GDialog(activity, upgrade, has, delayTime);
    }

    void cancelDownload() {
        if (downloadManager != null) {
            downloadManager.cancel();
        }
    }

    void cancelSystemDownload() {
        if (downloadManager != null) {
            downloadManager.cancelSystemDownload();
        }
    }

    /**
     * Declining the update still delivers hot fixes.
     */
    void onCancelAction() {
        dispatchHotfix();
    }

    void onDownloadAction(final Activity activity) {
        if (getUpgradeBean() != null) {
            // false selects a foreground download here, while onBackgroundDownloadAction passes
            // true for the same bean.
            downloadManager.download(activity, getUpgradeBean(), false);
        }
    }

    void onBackgroundDownloadAction(final Activity activity) {
        if (getUpgradeBean() != null) {
            downloadManager.download(activity, getUpgradeBean(), true);
        }
    }

    /**
     * Cancelling a running download also falls back to delivering hot fixes.
     */
    void onCancelDownload() {
        cancelDownload();
        dispatchHotfix();
    }

    void setFileProvider(String fileProviderId) {
        this.fileProviderId = fileProviderId;
        this.downloadManager.setFileProviderId(fileProviderId);
    }

    void debugNotificationVisibility(boolean visibility) {
        downloadManager.debugNotificationVisibility(visibility);
    }

    UpgradeBean getUpgradeBean() {
        return mUpgradeBean;
    }

    public SilentTaskInfo getSilentTaskInfo() {
        return downloadManager.getSilentTaskInfo();
    }

    long getDownloadId() {
        return downloadManager.getDownloadId();
    }

}
