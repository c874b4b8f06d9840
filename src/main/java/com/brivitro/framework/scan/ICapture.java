/*
 * Lets scanning classes reach the host screen's viewfinder, camera and handler without knowing the
 * screen's type.
 */
package com.brivitro.framework.scan;

import android.os.Handler;

import com.brivitro.framework.scan.camera.CameraManager;

/**
 * The screen that hosts a scan: its viewfinder, camera and decode handler.
 */
public interface ICapture {

    ViewfinderView getViewfinderView();

    CameraManager getCameraManager();

    Handler getHandler();

    /**
     * CaptureHandler calls this each time a scan round starts.
     */
    void drawViewfinder();
}
