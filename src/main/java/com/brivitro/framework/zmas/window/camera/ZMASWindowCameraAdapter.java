/*
 * Pluggable hook that takes an image path and JSON options and returns a string.
 */
package com.brivitro.framework.zmas.window.camera;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description 相机适配器
 */
public interface ZMASWindowCameraAdapter {
    String processImage(Context context, String imagePath, JSONObject jsonObject);
}
