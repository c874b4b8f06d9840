/*
 * Switches the device torch through camera2's CameraManager. Both public calls go to setTorch,
 * which walks the camera ids in the order the system lists them and changes only the first camera
 * that reports a flash. With no such camera it throws IllegalStateException, and camera access
 * failures propagate as CameraAccessException.
 */
package com.brivitro.framework.zmas.window.api.util;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * 手电筒：第一个带闪光灯的摄像头的 torch 模式（Android 6 起）
 */
public class FlashlightUtils {

    public static void lightOn(Context context) throws CameraAccessException {
        setTorch(context, true);
    }

    public static void lightOff(Context context) throws CameraAccessException {
        setTorch(context, false);
    }

    private static void setTorch(Context context, boolean on) throws CameraAccessException {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        for (String cameraId : cameraManager.getCameraIdList()) {
            Boolean flash = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(flash)) {
                cameraManager.setTorchMode(cameraId, on);
                return;
            }
        }
        throw new IllegalStateException("no camera with a flash");
    }
}
