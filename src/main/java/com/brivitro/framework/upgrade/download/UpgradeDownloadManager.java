/*
 * Runs one tracked APK download at a time. download first ends any earlier tracking, then either
 * enqueues a new system task or adopts a live silent one. It then starts two watchers on the main
 * thread: a progress poll that reposts itself, and a completion receiver. Completion, cancel() and
 * a new download each go through stopTracking, so the receiver is registered at most once.
 * downloadId and the SP entry are the shared state that completion and cancellation reset.
 */
package com.brivitro.framework.upgrade.download;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivitro.framework.tools.FileUtil;
import com.brivitro.framework.tools.JsonUtil;
import com.brivitro.framework.upgrade.UpgradeManager;
import com.brivitro.framework.upgrade.entity.SilentTaskInfo;
import com.brivitro.framework.upgrade.entity.UpgradeBean;
import com.brivitro.framework.upgrade.listener.ExecuteCallback;
import com.brivitro.framework.upgrade.listener.OnErrorListener;
import com.brivitro.framework.upgrade.listener.OnProgressUIListener;
import com.brivitro.framework.upgrade.listener.OnShowCustomUIListener;
import com.brivitro.framework.upgrade.listener.ProgressUICallback;
import com.brivitro.framework.upgrade.util.SpUtil;
import com.brivitro.framework.upgrade.util.UpgradeUtil;

import java.io.File;

/**
 * Downloads the APK through the system DownloadManager into UpgradeUtil.getDownloadPath. Progress
 * is read from the DownloadManager every PROGRESS_INTERVAL ms; the ACTION_DOWNLOAD_COMPLETE
 * broadcast for our id ends the task and starts the install. A background (silent) task is kept
 * in SP as SilentTaskInfo, so a restarted app can follow or cancel it.
 */
public class UpgradeDownloadManager {
    /**
     * Holds an empty string when no silent task exists.
     */
    private static final String SILENT_TASK_INFO = "SILENT_TASK_INFO";
    private static final long PROGRESS_INTERVAL = 500L;
    /**
     * A silent task still unfinished after this long counts as stuck.
     */
    private static final long SILENT_TASK_TIMEOUT = 30 * 60 * 1000L;

    private final Application application;
    private final DownloadManager systemDownloadManager;
    /**
     * Bound to the main looper, so the poll and the UI calls it makes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String fileProviderId;
    /**
     * False by default, so silent downloads run without a system notification.
     */
    private boolean notificationVisibility;
    /**
     * -1 is the no-task value, the same default that the receiver and queryStatus use.
     */
    private long downloadId = -1L;
    private String apkPath;
    /**
     * Null for background downloads and after stopTracking; progress and completion then report to
     * no UI.
     */
    private OnProgressUIListener progressUIListener;
    private BroadcastReceiver completeReceiver;

    /**
     * Kept as one instance so that removeCallbacks can drop every pending post of it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            queryProgress();
        }
    };

    public UpgradeDownloadManager(Application application, String fileProviderId) {
        this.application = application;
        this.fileProviderId = fileProviderId;
        this.systemDownloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * No separator is added here, so the download path must end with one.
     */
    public String getApkPath(Activity activity, String url) {
        return UpgradeUtil.getDownloadPath(activity) + UpgradeUtil.getDownloadName(url);
    }

    public void download(Activity activity, UpgradeBean bean, boolean background) {
        // Ends the poll and receiver of any earlier download, so the old progress stops and only
        // one receiver stays registered.
        stopTracking();
        String url = bean.getDownloadUrl();
        apkPath = getApkPath(activity, url);
        SilentTaskInfo info = getSilentTaskInfo();
        // Matched by URL alone; getSilentTaskInfo has already erased entries whose task finished,
        // failed or vanished, so a match is live.
        if (info != null && url.equals(info.url)) {
            // the silent task for this APK is still running: follow it instead of starting again
            downloadId = info.downloadId;
        } else {
            // Removes any other silent task and the current task, then the file at the target, so
            // the new request starts from nothing.
            cancelSystemDownload();
            FileUtil.delete(apkPath);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // apkPath is also the file that completion checks and installs.
            request.setDestinationUri(Uri.fromFile(new File(apkPath)));
            request.setMimeType("application/vnd.android.package-archive");
            request.setTitle(bean.getVersion());
            // E.g. a background download with allowMobileBackgroundDownload false gives Wi-Fi
            // only; a foreground download, or a background one the user allowed on mobile data,
            // may use any network.
            boolean wifiOnly = background && !bean.allowMobileBackgroundDownload;
            if (wifiOnly) {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            }
            // Hidden only for a background download with debugNotificationVisibility off; every
            // other download shows its progress, and the notification stays after completion.
            request.setNotificationVisibility(background && !notificationVisibility
                    ? DownloadManager.Request.VISIBILITY_HIDDEN
                    : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The returned id is what the poll, the receiver and cancel all match on.
            downloadId = systemDownloadManager.enqueue(request);
            UpgradeUtil.addEvent("开始下载，downloadId：" + downloadId);
            // Only background tasks go to SP; a foreground task exists only in downloadId.
            if (background) {
                info = new SilentTaskInfo();
                info.downloadId = downloadId;
                info.url = url;
                info.downloadWifi = wifiOnly;
                info.startTime = System.currentTimeMillis();
                SpUtil.putString(SILENT_TASK_INFO, JsonUtil.toJson(info));
            }
        }
        // Background downloads, new or adopted, get no UI; a foreground call that adopts a running
        // silent task shows progress for it.
        progressUIListener = background ? null : showProgressUI(activity, bean);
        registerCompleteReceiver();
        // The receiver is registered before the first poll is posted, and the poll then repeats
        // every PROGRESS_INTERVAL.
        handler.post(progressTask);
    }

    /**
     * The custom UI when the app gives one, else the framework's progress dialog.
     */
    private OnProgressUIListener showProgressUI(Activity activity, UpgradeBean bean) {
        OnShowCustomUIListener listener = UpgradeManager.getInstance().getOnShowCustomUIListener();
        if (listener != null) {
            // The cancel action goes back through UpgradeManager, and so to the helper made by
            // init.
            final ProgressUICallback callback = listener.onShowDownload(activity, bean.getVersion(), bean.isMustUpdate(), new ExecuteCallback() {
                @Override
                public void execute() {
                    UpgradeManager.getInstance().cancelDownload();
                }
            });
            // The wrapper overrides the one-argument failure form, so the two-argument call made
            // on completion reaches it through the interface default.
            if (callback != null) {
                return new OnProgressUIListener() {
                    @Override
                    public void onUpdateProgress(int percent, long currentLength, long total) {
                        callback.onProgress(percent, currentLength, total);
                    }

                    @Override
                    public void onFinished(File file) {
                        callback.onComplete(file);
                    }

                    @Override
                    public void onUpgradeFailure(String error) {
                        callback.onFailure(error);
                    }
                };
            }
        }
        // Reached when no custom listener is set or when it returned null.
        DownloadProgressDialog dialog = new DownloadProgressDialog(bean.getVersion(), activity, bean.isMustUpdate());
        dialog.show();
        return dialog.getOnProgressUIListener();
    }

    private void registerCompleteReceiver() {
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast covers every download on the device, so only our id counts; -1,
                // the default for a missing extra, never matches, even when nothing is tracked.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                if (id != -1L && id == downloadId) {
                    onDownloadComplete();
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // the broadcast comes from the system's download provider, another app
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(completeReceiver, filter);
        }
    }

    private void queryProgress() {
        Cursor cursor = systemDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        // A null cursor, no row, or a successful or failed status ends the poll by not reposting;
        // the receiver handles completion.
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                return;
            }
            long current = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // total is zero or less until the size is known, and polling continues without a UI
            // update. E.g. 2,500,000 of 10,000,000 bytes gives 2,500,000 × 100 / 10,000,000 = 25
            // percent, computed in long arithmetic before the int cast.
            if (progressUIListener != null && total > 0) {
                progressUIListener.onUpdateProgress((int) (current * 100 / total), current, total);
            }
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        } finally {
            cursor.close();
        }
    }

    private void onDownloadComplete() {
        // The status is read before downloadId is reset below.
        int status = queryStatus(downloadId);
        // Copied first because stopTracking clears progressUIListener.
        OnProgressUIListener listener = progressUIListener;
        String path = apkPath;
        stopTracking();
        // Cleared on every completion, whether it succeeded or not.
        SpUtil.putString(SILENT_TASK_INFO, "");
        downloadId = -1L;
        File file = new File(path);
        OnErrorListener errorListener = UpgradeManager.getInstance().getOnErrorListener();
        // Success needs both the system status and the file on disk; a status of -1 or a missing
        // file counts as failure.
        if (status == DownloadManager.STATUS_SUCCESSFUL && file.exists()) {
            UpgradeUtil.addEvent("下载完成，路径：" + path);
            if (listener != null) {
                listener.onFinished(file);
            }
            UpgradeUtil.doInstall(application, path, fileProviderId, errorListener);
        } else {
            String message = "download failed, status " + status;
            UpgradeUtil.addEvent("下载失败，原因：" + message);
            if (listener != null) {
                // With a UI, the failure goes through its two-argument form; without one, code 4
                // goes to the error listener; with neither, nothing is reported. That last case
                // applies, for example, to a silent download when no error listener is set.
                listener.onUpgradeFailure(errorListener, message);
            } else if (errorListener != null) {
                errorListener.onError(4, message);
            }
        }
    }

    /**
     * @return the DownloadManager status of the task, or -1 when it is gone
     */
    private int queryStatus(long id) {
        Cursor cursor = systemDownloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Leaves downloadId and the system task alone, and the null check makes a second call skip
     * unregistering.
     */
    private void stopTracking() {
        handler.removeCallbacks(progressTask);
        progressUIListener = null;
        if (completeReceiver != null) {
            application.unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
    }

    /**
     * @return the silent task still queued or running in the DownloadManager, else null
     */
    public SilentTaskInfo getSilentTaskInfo() {
        // Reading has a side effect: a stale entry is erased.
        String json = SpUtil.getString(SILENT_TASK_INFO);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        SilentTaskInfo info = JsonUtil.fromJson(json, SilentTaskInfo.class);
        // A null parse result is treated like a vanished task.
        int status = info == null ? -1 : queryStatus(info.downloadId);
        // Pending, running and paused tasks are kept; e.g. a task removed from the system queries
        // as -1, and its entry is erased.
        if (status == -1 || status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
            SpUtil.putString(SILENT_TASK_INFO, "");
            return null;
        }
        return info;
    }

    /**
     * E.g. a task started 31 minutes ago gives 1,860,000 > 1,800,000, so true. info must not be
     * null.
     */
    public boolean checkSilentTaskTimeout(SilentTaskInfo info) {
        return System.currentTimeMillis() - info.startTime > SILENT_TASK_TIMEOUT;
    }

    /**
     * Stops the download the user is watching.
     */
    public void cancel() {
        // Tracking stops first, so no poll or receiver remains for the task being removed.
        stopTracking();
        cancelSystemDownload();
    }

    /**
     * Removes our task, and a silent task left from an earlier run, from the DownloadManager.
     */
    public void cancelSystemDownload() {
        // Only a live silent task comes back here, since the read erases stale entries.
        SilentTaskInfo info = getSilentTaskInfo();
        if (info != null) {
            systemDownloadManager.remove(info.downloadId);
            SpUtil.putString(SILENT_TASK_INFO, "");
        }
        // Then the current task is removed, after which downloadId returns to the no-task value.
        if (downloadId != -1L) {
            systemDownloadManager.remove(downloadId);
            downloadId = -1L;
        }
    }

    public void setFileProviderId(String fileProviderId) {
        this.fileProviderId = fileProviderId;
    }

    /**
     * Shows the system notification for silent downloads too (for debugging).
     */
    public void debugNotificationVisibility(boolean visibility) {
        this.notificationVisibility = visibility;
    }

    public long getDownloadId() {
        return downloadId;
    }
}
