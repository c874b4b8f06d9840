/*
 * Adds watermarks to a local image. A path is required. When no watermarks are given, the original
 * path comes back as a failure result. Otherwise WatermarkPreviewViewHolder renders the image, and
 * its callback reports the saved file path; any throwable during setup becomes a failure with code
 * -2 and the original path.
 */
package com.brivitro.fw.zwindowapi;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivitro.fDriver.util.ValueCallback;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.fw.zwindowapi.matermark.WatermarkPreviewViewHolder;
import com.brivitro.fw.zwindowapi.response.ZWindowResult;

public class ZDBridgeWatermark extends BaseZWindowApi {
    public void upload(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<ZWindowResult<String>> callback) {

        final String path = request.getParams().getString("path");
        JSONArray watermarks = request.getParams().getJSONArray("watermarks");
        if (TextUtils.isEmpty(path)) {
            onFail(callback, "原始图片路径不可以为空");
            return;
        }
        // A null or empty watermark array still returns the original path alongside the failure
        // message.
        if (watermarks == null || watermarks.size() == 0) {
            onFailWithResult(callback, "未设置水印，直接返回原地址", path);
            return;
        }
        try {
            WatermarkPreviewViewHolder watermarkPreviewViewHolder = new WatermarkPreviewViewHolder(request.getContext());
            watermarkPreviewViewHolder.setWatermarkData(request.getContext(), path, watermarks);
            watermarkPreviewViewHolder.getShotBitmapPath(request.getContext(), new ValueCallback<String>() {
                @Override
                public void onValueCallback(String path1) {
                    // An empty result path counts as failure and returns the original path; any
                    // other value is passed on as the watermarked file.
                    if (TextUtils.isEmpty(path1)) {
                        onFailWithResult(callback, "添加水印失败", path);
                    } else {
                        onSuccess(callback, path1);
                    }
                }
            });
        } catch (Throwable throwable) {
            onFailWithResult(callback, "-2", throwable.toString(), path);
        }
    }
}
