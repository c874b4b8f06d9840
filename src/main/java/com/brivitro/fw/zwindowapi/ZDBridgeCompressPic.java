/*
 * Compresses an image named by a request path and reports the outcome as a plain map with code,
 * status, message and result keys. zip reads the path and the tuning values, decodes the file
 * through BitmapUtil, and hands it to ZZTCompressUtil. That utility writes into the app image
 * folder and returns the new path. getDiskBitmap is a standalone helper that decodes a file only
 * when it exists.
 */
package com.brivitro.fw.zwindowapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.util.FileUtil;
import com.brivitro.fDriver.util.StringUtil;
import com.brivitro.fDriver.util.ThrowableUtil;
import com.brivitro.framework.tools.BitmapUtil;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.fw.zwindowapi.compress.ZZTCompressUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ZDBridgeCompressPic {

    public Map<String, Object> zip(ZMASWindowRequest<HashMap<String, Object>> request) {
        Map<String, Object> response = new HashMap<>();

        String path = (String) request.getParams().get("path");

        try {

            // 0.4 and 1080 are passed as the fallbacks. A missing key reaches str2Double as the
            // text null, because String.valueOf turns null into that text.
            double qualityRate = StringUtil.str2Double(String.valueOf(request.getParams().get("qualityRate")), 0.4D);
            final double scaleSize = StringUtil.str2Double(String.valueOf(request.getParams().get("scaleSize")), 1080D);

            FLog.d("ZZTBridgePicture zip 压缩质量:" + qualityRate);
            FLog.d("ZZTBridgePicture zip 缩放大小:" + scaleSize);
            FLog.d("ZZTBridgePicture zip 原图地址:" + path);

            // zip uses these codes: -2 for an empty path, -3 when compression yields no path, 0 on
            // success, and -1 for any Throwable. On every failure, result echoes the original
            // path.
            if (TextUtils.isEmpty(path)) {
                response.put("code", "-2");
                response.put("status", false);
                response.put("message", "未获取Path,请传入需要压缩的图片路径");
                response.put("result", path);
                FLog.d("ZZTBridgePicture zip RN未传入图片地址,压缩失败");
                return response;
            }
            // The output folder comes from the request context, so the compressed copy lands in
            // that app's image folder and the source file is only read.
            String compressPath = new ZZTCompressUtil().setQualityRate(qualityRate).setScaleSize(scaleSize)
                    .setCompressPath(FileUtil.getAppImageFolder(request.getContext()))
                    .compressSync(BitmapUtil.getDiskBitmap(path));

            if (TextUtils.isEmpty(compressPath)) {
                response.put("code", "-3");
                response.put("status", false);
                response.put("message", "压缩失败");
                response.put("result", path);
                // 压缩失败
                FLog.d("ZZTBridgePicture zip 压缩失败");
                return response;
            } else {
                response.put("code", "0");
                response.put("status", true);
                response.put("message", "压缩成功");
                response.put("result", compressPath);
                // 压缩成功
                FLog.d("ZZTBridgePicture zip 压缩成功,压缩后地址:"+ compressPath);
            }

        } catch (Throwable e) {
            // The message becomes the text from ThrowableUtil.getThrowable, so the caller receives
            // the failure reason instead of a generic message.
            ThrowableUtil.printThrowable(e);
            response.put("code", "-1");
            response.put("status", false);
            response.put("message", ThrowableUtil.getThrowable(e));
            response.put("result", path);
        }

        return response;
    }

    /**
     * 本地路径中获取Bitmap
     *
     * @return 文件不存在或解码失败时为null
     */
    public static Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            // Decoding is skipped for a missing file. Any Exception, such as a null path reaching
            // the File constructor, is printed and leaves the result null.
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
