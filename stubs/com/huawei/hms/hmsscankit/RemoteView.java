// Stand-in for com.huawei.hms.hmsscankit.RemoteView (Huawei HMS ScanKit, Huawei Maven only): previews the back camera (android.hardware.Camera) on a SurfaceView while resumed, decodes its NV21 frames with zxing through ScanUtil off the main thread and reports the codes found as HmsScan[] on the main thread; the light is the camera's torch.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final SurfaceView preview;
    private final boolean continuouslyScan;
    private final boolean returnBitmap;
    private final HmsScanAnalyzerOptions options;
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnResultCallback callback;
    private Camera camera;
    private int orientation;
    private boolean resumed;
    private boolean surfaceReady;
    private boolean decoding;
    private boolean lightOn;

    private RemoteView(Context context, boolean continuouslyScan, int format, boolean returnBitmap) {
        super(context);
        this.continuouslyScan = continuouslyScan;
        this.returnBitmap = returnBitmap;
        this.options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(format).create();
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    /** The camera runs while the view is resumed and its surface exists. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
        openCamera();
    }

    public void onPause() {
        resumed = false;
        closeCamera();
    }

    public void onStop() {
    }

    public void onDestroy() {
        closeCamera();
        decoder.shutdown();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    private void openCamera() {
        if (camera != null || !resumed || !surfaceReady) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    camera = Camera.open(i);
                    // Surface.ROTATION_0..270 are 0..3.
                    int display = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation() * 90;
                    orientation = (info.orientation - display + 360) % 360;
                    camera.setDisplayOrientation(orientation);
                    camera.setPreviewDisplay(preview.getHolder());
                    camera.setPreviewCallback(this);
                    camera.startPreview();
                } catch (IOException | RuntimeException e) {
                    closeCamera();
                }
                return;
            }
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            lightOn = false;
        }
    }

    /** One frame at a time is decoded; frames arriving meanwhile are skipped. */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (decoding || callback == null) {
            return;
        }
        decoding = true;
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        boolean turn = orientation % 180 != 0;
        decoder.execute(() -> {
            HmsScan[] scans = ScanUtil.decodeWithBitmap(getContext(), upright(data, size.width, size.height, turn), options);
            main.post(() -> {
                decoding = false;
                if (scans.length == 0 || camera != frameCamera) {
                    return;
                }
                if (!continuouslyScan) {
                    camera.setPreviewCallback(null);
                }
                for (int i = 0; i < scans.length && !returnBitmap; i++) {
                    scans[i] = new HmsScan(scans[i].getOriginalValue(), scans[i].getScanType(), null, scans[i].getBorderRect());
                }
                callback.onResult(scans);
            });
        });
    }

    /** The Y plane as a grey bitmap, turned 90 degrees clockwise when the sensor lies across the screen. */
    private static Bitmap upright(byte[] nv21, int width, int height, boolean turn) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int grey = nv21[x + y * width] & 0xFF;
                pixels[turn ? x * height + height - y - 1 : x + y * width] = 0xFF000000 | grey * 0x010101;
            }
        }
        return Bitmap.createBitmap(pixels, turn ? height : width, turn ? width : height, Bitmap.Config.ARGB_8888);
    }

    public void switchLight() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            lightOn = !lightOn;
        } catch (RuntimeException e) {
            // No torch: the light stays as it was.
        }
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    /**
     * Unlike the Builder in Huawei's ScanKit, this one has no setBoundingBox, so a scan area
     * cannot be set and each whole preview frame is decoded.
     */
    public static class Builder {
        private Activity context;
        private boolean continuouslyScan = true;
        private int format;
        private boolean returnBitmap;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            this.format = format;
            for (int f : formats) {
                this.format |= f;
            }
            return this;
        }

        public Builder enableReturnBitmap() {
            returnBitmap = true;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, continuouslyScan, format, returnBitmap);
        }
    }
}
