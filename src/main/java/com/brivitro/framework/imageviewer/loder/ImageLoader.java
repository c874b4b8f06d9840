/*
 * Turns a URL into a Bitmap and delivers it through ImageLoaderCallBack. A ZCache entry keyed by
 * the MD5Util name of the URL maps to a stored file path. If that file is gone, the entry is
 * dropped and the lookup runs again. Without an entry, the URL is tried as a local file path.
 * Otherwise it is downloaded into an imageviewer folder on external storage, and its path is
 * recorded in ZCache on success. One eagerly created instance is shared through getInstance.
 */
package com.brivitro.framework.imageviewer.loder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.brivitro.cache.ZCache;
import com.brivitro.framework.imageviewer.utils.MD5Util;
import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.DownLoadCallBack;

import java.io.File;

/**
 * @Description: 图片加载
 */
public class ImageLoader {

    private static ImageLoader imageLoader = new ImageLoader();

    private ImageLoader() {

    }

    public static ImageLoader getInstance() {
        return imageLoader;
    }

    public void load(String url, ImageLoaderCallBack imageLoaderCallBack) {
        final String imageName = MD5Util.getMD5String(url);
        // An empty name ends the call without invoking any callback.
        if (TextUtils.isEmpty(imageName)) {
            return;
        }
        if (ZCache.isExist(imageName)) {
            String path = ZCache.getString(imageName);
            File file = new File(path);
            if (!file.exists()) {
                // Removing the entry first makes the repeated call take the uncached branch.
                ZCache.remove(imageName);
                load(url, imageLoaderCallBack);
            } else {
                imageLoaderCallBack.onSuccess(getBitmap(file.getPath()));
            }
        } else {
            File file = new File(url);
            if (file.exists()) {
                imageLoaderCallBack.onSuccess(getBitmap(file.getPath()));
                ZCache.putString(imageName, file.getPath());
            } else {
                // onLoadStart and onProgress are reported only for downloads, not for cached or
                // local files.
                imageLoaderCallBack.onLoadStart();
                //发起下载
                ZNet.downLoad()
                        .url(url)
                        .execute(new DownLoadCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/imageviewer", imageName) {
                            @Override
                            public void onProgress(float progress, long current) {
                                imageLoaderCallBack.onProgress(progress);
                            }

                            @Override
                            public void onError(Exception e) {
                                imageLoaderCallBack.onFail(e.getMessage());
                            }

                            @Override
                            public void onResponse(File response) {
                                ZCache.putString(imageName, response.getPath());
                                imageLoaderCallBack.onSuccess(getBitmap(response.getPath()));
                            }
                        });
            }
        }
    }

    private Bitmap getBitmap(String path) {
        // decodeFile returns null when the file can't be decoded, so onSuccess may receive null.
        return BitmapFactory.decodeFile(path);
    }

    public interface ImageLoaderCallBack {
        void onLoadStart();

        void onSuccess(Bitmap bitmap);

        void onProgress(float progress);

        void onFail(String reason);
    }
}
