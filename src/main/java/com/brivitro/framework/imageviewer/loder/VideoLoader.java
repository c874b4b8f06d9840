/*
 * Resolves a video URL to a local file path through VideoLoaderCallBack, using the same lookup as
 * the image loader. It checks a ZCache entry keyed by the MD5Util name of the URL, then the URL as
 * an existing local file, and finally downloads into an imageviewer folder on external storage.
 * When not on Wi-Fi, it first asks the user with a ZTPDialog built on the activity held by
 * ImageViewerManager. Cancel reports onFail with "cancel", and confirm starts the download. The
 * path is stored in ZCache once a download finishes.
 */
package com.brivitro.framework.imageviewer.loder;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.brivitro.cache.ZCache;
import com.brivitro.framework.imageviewer.ImageViewerManager;
import com.brivitro.framework.imageviewer.R;
import com.brivitro.framework.imageviewer.utils.MD5Util;
import com.brivitro.framework.imageviewer.utils.Utils;
import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.DownLoadCallBack;
import com.brivitro.framework.zdialog.ZTPDialog;
import com.brivitro.framework.zdialog.ZTPDialogInterface;

import java.io.File;

/**
 * @Description: 视频下载
 */
public class VideoLoader {

    private static VideoLoader videoLoader = new VideoLoader();

    private VideoLoader() {

    }

    public static VideoLoader getInstance() {
        return videoLoader;
    }

    public void load(final String url, final VideoLoaderCallBack callBack) {
        final String videoName = MD5Util.getMD5String(url);
        if (TextUtils.isEmpty(videoName)) {
            return;
        }
        if (ZCache.isExist(videoName)) {
            String path = ZCache.getString(videoName);
            File file = new File(path);
            if (!file.exists()) {
                // Dropping the stale entry first makes the repeated call take the uncached branch.
                ZCache.remove(videoName);
                load(url, callBack);
            } else {
                callBack.onSuccess(file.getPath());
            }
        } else {
            File file = new File(url);
            if (file.exists()) {
                callBack.onSuccess(file.getPath());
                ZCache.putString(videoName, file.getPath());
            } else {
                // Read only when a download is needed, so cached and local files don't touch it.
                final Context activity = ImageViewerManager.getInstance().activity;
                if (!Utils.isWifiConnected(activity)) {
                    new ZTPDialog.Builder(activity)
                            .setMessage(activity.getResources().getString(R.string.tips_not_wifi))
                            .setNegativeButton(activity.getResources().getString(R.string.tips_not_wifi_cancel), new ZTPDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(ZTPDialogInterface dialog) {
                                    dialog.dismiss();
                                    callBack.onFail("cancel");
                                }
                            })
                            .setPositiveButton(activity.getResources().getString(R.string.tips_not_wifi_confirm), new ZTPDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(ZTPDialogInterface dialog) {
                                    dialog.dismiss();
                                    loadVideo(videoName, url, callBack);
                                }
                            })
                            .show();
                    // Returning here leaves the download to the dialog's confirm button, which
                    // runs only after the user chooses.
                    return;
                }
                loadVideo(videoName, url, callBack);
            }
        }
    }

    /**
     * Shared by the direct and the confirmed download paths. It calls onLoadStart before the
     * request, then forwards progress, the error message, or the saved path.
     */
    private void loadVideo(final String videoName, String url, final VideoLoaderCallBack callBack) {
        callBack.onLoadStart();
        //发起下载
        ZNet.downLoad()
                .url(url)
                .execute(new DownLoadCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/imageviewer", videoName) {
                    @Override
                    public void onProgress(float progress, long current) {
                        callBack.onProgress(progress);
                    }

                    @Override
                    public void onError(Exception e) {
                        callBack.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(File response) {
                        // The path is cached before onSuccess so a later load of the same URL
                        // skips the download.
                        ZCache.putString(videoName, response.getPath());
                        callBack.onSuccess(response.getPath());
                    }
                });
    }

    public interface VideoLoaderCallBack {
        void onLoadStart();

        void onSuccess(String path);

        void onProgress(float progress);

        void onFail(String reason);
    }
}
