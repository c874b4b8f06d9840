/*
 * Owns one android.hardware.Camera from openDriver to closeDriver, tracks whether its preview runs
 * and serves single frames on request. requestPreviewFrame stores a handler and message id, and
 * the one-shot callback sends one frame there and forgets the handler. getFramingRect and
 * buildLuminanceSource share framingRect and the last offset, so the frame drawn on screen and the
 * one cut from the image match. The expected order is openDriver, startPreview, requests,
 * stopPreview, closeDriver.
 */
package com.brivitro.framework.scan.camera;

import android.app.Application;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.brivitro.framework.scan.ScanType;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for scanning, shows its preview on the given surface and hands single
 * preview frames (NV21) to a decode handler. The scan frame is laid out the same way on the screen
 * (for ViewfinderView) and on the preview frame (for decoding).
 */
public final class CameraManager {

    private final Application context;
    /**
     * Chooses the frame shape in framingRect.
     */
    private final @ScanType int scanType;
    private Camera camera;
    /**
     * True from startPreview until stopPreview or closeDriver; frame requests are ignored while it
     * is false.
     */
    private boolean previewing;
    /**
     * Degrees the preview is turned on screen; 90 or 270 means frames must be rotated before
     * decoding.
     */
    private int displayOrientation;
    /**
     * Size of the delivered frames, read back from the camera after its parameters are set.
     */
    private int previewWidth;
    private int previewHeight;
    // Position of the frame from top (0) to bottom (10); 5 centres it.
    private int offset = 5;
    /**
     * Target of the next frame; it is cleared when the frame is sent, so one request yields at
     * most one message.
     */
    private Handler previewHandler;
    private int previewMessage;

    // One frame per request: the frame goes to the handler that asked for it, as (width, height, data).
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Read once into a local so the null check and the send use the same handler.
            Handler handler = previewHandler;
            if (handler != null) {
                previewHandler = null;
                handler.obtainMessage(previewMessage, previewWidth, previewHeight, data).sendToTarget();
            }
        }
    };

    public CameraManager(Application context, @ScanType int scanType) {
        this.context = context;
        this.scanType = scanType;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the first back camera and sets it up for a portrait preview on the holder's surface.
     *
     * @throws IOException when there is no back camera or the surface cannot take the preview
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        // Takes the lowest-numbered back camera.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            throw new IOException("No back camera");
        }
        Camera theCamera = Camera.open(cameraId);
        // The camera is open from here on, so any failure releases it before rethrowing.
        try {
            theCamera.setPreviewDisplay(holder);
            Camera.Parameters parameters = theCamera.getParameters();
            // Nearest size by pixel count; when no sizes are listed the camera keeps its default.
            Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus only where the camera supports it; otherwise the default focus mode
            // stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            theCamera.setParameters(parameters);
            // Turns the sensor image upright for the screen rotation: sensor 90 with screen 0
            // gives 90, and with screen 90 gives 0. Adding 360 keeps the value non-negative before
            // the modulo.
            displayOrientation = (info.orientation - displayDegrees() + 360) % 360;
            theCamera.setDisplayOrientation(displayOrientation);
            // Read back from the camera, because the size it actually applied is the one its
            // frames will have.
            Camera.Size previewSize = theCamera.getParameters().getPreviewSize();
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
        } catch (IOException | RuntimeException e) {
            theCamera.release();
            throw e;
        }
        // Assigned only after setup succeeds, so isOpen stays false when opening fails.
        camera = theCamera;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Releasing the camera ends its preview, so the flags are reset to match.
            previewing = false;
            previewHandler = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Drops a pending one-shot callback before stopping.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        // Cleared even when no preview ran, so a late frame finds no target.
        previewHandler = null;
    }

    /**
     * Asks for the next preview frame; it arrives at the handler as message {@code message} with
     * arg1 = width, arg2 = height and obj = the NV21 bytes.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        // Ignored while closed or not previewing; a new request replaces the handler and message
        // of an unanswered one.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The scan frame on a view of the given size, or null while the camera is closed.
     *
     * @param offset position from top (0) to bottom (10)
     */
    public synchronized Rect getFramingRect(int width, int height, int offset) {
        if (camera == null) {
            return null;
        }
        // Stores the offset so buildLuminanceSource cuts the same frame position out of later
        // frames.
        this.offset = offset;
        return framingRect(width, height, offset);
    }

    /**
     * The luminance of the scan frame out of a preview frame, turned upright as the preview is
     * shown.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        if (displayOrientation % 180 != 0) {
            // Sensor rows run along the screen's long side: turn the Y plane 90 degrees clockwise.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Source pixel (x, y) goes to row x, column height-1-y; in a 640x480 frame,
                    // pixel (0,0) lands at row 0, column 479, the new top-right corner. Only the
                    // width*height luminance bytes are copied.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            // Width and height swap to describe the upright image.
            int tmp = width;
            width = height;
            height = tmp;
        }
        // Computed over the image's own size, not the view's, using the last offset from
        // getFramingRect, which is 5 if that was never called.
        Rect rect = framingRect(width, height, offset);
        // false means the image is not mirrored horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    // Barcodes get a wide frame, QR codes (and all types) a square one, 3/5 of the short side.
    private Rect framingRect(int width, int height, int offset) {
        int frameWidth;
        int frameHeight;
        // On 1080x1920, a barcode frame is 864x432 and a square one is 648x648.
        if (scanType == ScanType.BR) {
            frameWidth = width * 4 / 5;
            frameHeight = frameWidth / 2;
        } else {
            frameWidth = Math.min(width, height) * 3 / 5;
            frameHeight = frameWidth;
        }
        int left = (width - frameWidth) / 2;
        // offset spreads the spare height: with height 1920, frame 648 and offset 5, top =
        // 1272*5/10 = 636, which centres it; offset 0 puts it at the top and 10 at the bottom.
        int top = (height - frameHeight) * offset / 10;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    // The supported size nearest to the screen's pixel count.
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        long screen = (long) metrics.widthPixels * metrics.heightPixels;
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Strict less-than keeps the size listed first when two are equally near.
            if (best == null || Math.abs((long) size.width * size.height - screen)
                    < Math.abs((long) best.width * best.height - screen)) {
                best = size;
            }
        }
        return best;
    }

    private int displayDegrees() {
        // Screen rotation in degrees, subtracted from the sensor orientation in openDriver.
        WindowManager manager = (WindowManager) context.getSystemService(Application.WINDOW_SERVICE);
        switch (manager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
