/*
 * Turns download callbacks into upgrade progress notifications and starts installation once the
 * file is complete. Progress goes to a DownloadListener if one is set, otherwise to an
 * OnProgressUIListener, and the two are never both notified for the same event. The last reported
 * byte counts and a finished flag are kept so callers can poll them through the getters. On
 * success the file is handed to UpgradeUtil.doInstall whichever listener is set.
 */
package com.brivitro.fDriver.bridge;

import android.content.Context;

import com.brivitro.fDriver.R;
import com.brivitro.framework.net.DownloadManager;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.upgrade.UpgradeManager;
import com.brivitro.framework.upgrade.listener.DownloadListener;
import com.brivitro.framework.upgrade.listener.OnProgressUIListener;
import com.brivitro.framework.upgrade.util.UpgradeUtil;

import java.io.File;

public class DownloadProgress implements DownloadManager.DownloadListener {
    private final Context context;
    private final String fileProviderId;
    private boolean isFinish;
    private long currentLength;
    private long total;
    private DownloadListener downloadListener;//下载进度回调
    private OnProgressUIListener onProgressUIListener;//升级UI处理回调

    public DownloadProgress(Context context, String fileProviderId) {
        // Keeps the application context rather than the one passed in, so this object does not
        // hold onto an Activity.
        this.context = context.getApplicationContext();
        this.fileProviderId = fileProviderId;
    }

    @Override
    public void onDownloadSuccess(File file) {
        isFinish = true;
        if (downloadListener != null) {
            // Reports the byte counts from the last onDownloading call, since success carries
            // none; both are 0 if no progress arrived first.
            downloadListener.onDownload(currentLength, total, true);
        } else if (onProgressUIListener != null) {
            onProgressUIListener.onFinished(file);
        }
        // Install runs even when neither listener is set, passing the upgrade manager's error
        // listener for install failures.
        UpgradeUtil.doInstall(context, file.getAbsolutePath(), fileProviderId, UpgradeManager.getInstance().getOnErrorListener());
    }

    @Override
    public void onDownloading(String progressPercent, long currentLength, long total) {
        this.currentLength = currentLength;
        this.total = total;
        isFinish = false;
        if (downloadListener != null) {
            downloadListener.onDownload(currentLength, total, false);
        } else if (onProgressUIListener != null) {
            //去掉末尾一个字符后解析为进度数值
            int percent = Integer.parseInt(progressPercent.substring(0, progressPercent.length() - 1));
            onProgressUIListener.onUpdateProgress(percent, currentLength, total);
        }
    }

    @Override
    public void onError(int responseCode, String errorMessage) {
        //Socket被关闭时不作为下载失败处理
        if ("Socket is closed".equals(errorMessage) || "Socket closed".equals(errorMessage)) {
            // Returning here notifies neither listener and leaves isFinish unchanged.
            return;
        }
        // The download listener is never told of errors. The UI listener is tried first; without
        // it, the upgrade manager's error listener receives code 4 with a try-again message.
        if (onProgressUIListener != null) {
            onProgressUIListener.onUpgradeFailure(UpgradeManager.getInstance().getOnErrorListener(), errorMessage);
        } else if (UpgradeManager.getInstance().getOnErrorListener() != null) {
            UpgradeManager.getInstance().getOnErrorListener().onError(4,
                    Util.getString(R.string.try_again));
        }
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setOnProgressUIListener(OnProgressUIListener onProgressUIListener) {
        this.onProgressUIListener = onProgressUIListener;
    }


    public long getCurrentLength() {
        return currentLength;
    }

    public long getTotal() {
        return total;
    }

    public boolean isFinish() {
        return isFinish;
    }
}
