/*
 * Supplies the camera adapter that ZMASWindow is given during setup; processImage ignores all of
 * its arguments and returns an empty string.
 */
package com.brivitro.fw.zmas;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.zmas.window.camera.ZMASWindowCameraAdapter;

public class FDriverCameraAdapter implements ZMASWindowCameraAdapter {

    @Override
    public String processImage(Context context, String fileName, JSONObject params) {
        return "";
    }
}
