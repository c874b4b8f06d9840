/*
 * Saves an image from a URL into the device gallery. handler builds a timestamped .jpg path on
 * external storage and starts a background thread. That thread downloads the URL with a blocking
 * OkHttp call, decodes the body into a bitmap and inserts it through MediaStore. It then scans the
 * built path and replies success on the UI thread once the scan completes.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.bean.request.SaveImageInfo;

import java.io.File;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SaveImageHandler extends JSBridgeHandler<SaveImageInfo, Object> {

    private static final String TAG = "SaveImageHandler";

    @Override
    public void handler(SaveImageInfo info, CallBackFunction f) {
        String fileUrl = info.getUrl();
        // An empty URL returns without calling f, so the page gets no reply.
        if (!TextUtils.isEmpty(fileUrl)) {
            String destFileDir = Environment.getExternalStorageDirectory().toString() + File.separator + System.currentTimeMillis() + ".jpg";
            // The network call blocks, so it must stay off the main thread.
            new Thread(() -> downloadFile(fileUrl, destFileDir, f)).start();
        }
    }

    private void downloadFile(String fileUrl, String destFileDir, CallBackFunction f) {
        OkHttpClient client = new OkHttpClient();
        Request request;
        try {
            request = new Request.Builder()
                    .url(fileUrl)
                    .build();
            Response response = client.newCall(request).execute();
            // An unsuccessful response, like any exception below, is only logged, and f is never
            // called.
            if (response != null && response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), bmp, "IMG_" + System.currentTimeMillis(), "description");
                MediaScannerConnection.scanFile(activity, new String[]{new File(destFileDir).getAbsolutePath()}, null, (path, uri) -> {
                    final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    activity.sendBroadcast(intent);
                    // The reply is posted to the UI thread rather than sent from the scan
                    // callback's thread.
                    activity.runOnUiThread(() -> f.onCallBack(webResponse.onSuccess()));
                });
            }
        } catch (Throwable e) {
            Log.e(TAG, "其他异常，下载失败：" + fileUrl + "\t" + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "saveImage";
    }
}
