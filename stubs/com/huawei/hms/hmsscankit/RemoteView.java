// Stand-in for com.huawei.hms.hmsscankit.RemoteView (Huawei HMS ScanKit, Huawei Maven only): the camera view is a plain FrameLayout, so no frame arrives and no result is reported; the light is the camera torch.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {

    private boolean lightOn;

    private RemoteView(Context context) {
        super(context);
    }

    /** No result is ever reported, so the callback is not kept. */
    public void setOnResultCallback(OnResultCallback callback) {
    }

    /** Camera lifecycle: this view has no camera session to open, run or close. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void switchLight() {
        CameraManager cameras = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = cameras.getCameraIdList();
            if (ids.length > 0) {
                cameras.setTorchMode(ids[0], !lightOn);
                lightOn = !lightOn;
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            // No torch: the light stays as it was.
        }
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public static class Builder {
        private Activity context;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        /** Frames are never delivered here, so the scan mode, formats and returned bitmaps are not kept. */
        public Builder setContinuouslyScan(boolean continuouslyScan) {
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public Builder enableReturnBitmap() {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
