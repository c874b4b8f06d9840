/*
 * Runs the scan loop on two threads: this handler on the main looper and a DecodeHandler on its
 * own HandlerThread. Each round asks CameraManager for one frame for DecodeHandler, which decodes
 * it and posts success or failure back here. A failure asks for the next frame at once, while a
 * success stops the loop in the SUCCESS state. quitSynchronously ends the thread and must run
 * before the camera closes.
 */
package com.brivitro.framework.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brivitro.framework.scan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs a scan on the main thread: starts the preview, sends preview frames to a decode thread,
 * asks for the next frame when one does not decode, and hands a decoded code to the callback.
 * After a result it waits for {@code R.id.restart_preview} to scan again.
 */
public final class CaptureHandler extends Handler {

    /**
     * PREVIEW while frames are requested or decoded, SUCCESS after a result, DONE after quitting;
     * only SUCCESS lets restart_preview start a new round.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final ICapture capture;
    private final IScanCallBack scanCallBack;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    /**
     * Bound to decodeThread's looper, so decoding never blocks the main thread.
     */
    private final Handler decodeHandler;
    private State state;

    public CaptureHandler(Activity activity, Collection<BarcodeFormat> decodeFormats, CameraManager cameraManager,
                          ICapture capture, IScanCallBack scanCallBack) {
        super(activity.getMainLooper());
        this.capture = capture;
        this.scanCallBack = scanCallBack;
        this.cameraManager = cameraManager;

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits the reader to the formats the caller chose.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // Runs on the decode thread as the reader finds candidate points. The view is fetched each
        // time and skipped when it is absent.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                ViewfinderView viewfinderView = CaptureHandler.this.capture.getViewfinderView();
                if (viewfinderView != null) {
                    viewfinderView.addPossibleResultPoint(point);
                }
            }
        });
        // One reader serves every frame and is used only by DecodeHandler on the decode thread.
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        decodeThread = new HandlerThread("ScanDecode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, cameraManager, reader);

        // The preview must already run, because requestPreviewFrame ignores requests otherwise.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            // Only after a result: while a frame is being decoded the scan is already running.
            if (state == State.SUCCESS) {
                restartPreviewAndDecode();
            }
        } else if (message.what == R.id.scan_decode_succeeded) {
            state = State.SUCCESS;
            scanCallBack.handleDecode((Result) message.obj);
        } else if (message.what == R.id.scan_decode_failed) {
            // A frame without a code asks for the next frame at once, so the loop continues
            // without a timer.
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.scan_decode);
        }
    }

    /**
     * Stops the preview and the decode thread and drops pending results; the camera itself is
     * closed by the caller afterwards.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        // quit ends the looper, but a frame already being decoded still finishes and may post a
        // result; the removals below discard it.
        decodeThread.quit();
        try {
            // Wait at most half a second for a frame being decoded.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.scan_decode_succeeded);
        removeMessages(R.id.scan_decode_failed);
        removeMessages(R.id.restart_preview);
    }

    private void restartPreviewAndDecode() {
        state = State.PREVIEW;
        // Frames come one per request, so this single request starts one decode round.
        cameraManager.requestPreviewFrame(decodeHandler, R.id.scan_decode);
        capture.drawViewfinder();
    }

    private static final class DecodeHandler extends Handler {
        private final CaptureHandler captureHandler;
        private final CameraManager cameraManager;
        private final MultiFormatReader reader;

        DecodeHandler(Looper looper, CaptureHandler captureHandler, CameraManager cameraManager, MultiFormatReader reader) {
            super(looper);
            this.captureHandler = captureHandler;
            this.cameraManager = cameraManager;
            this.reader = reader;
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what != R.id.scan_decode) {
                return;
            }
            Result result = null;
            // arg1 and arg2 carry the frame's width and height as CameraManager's preview callback
            // sent them.
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource((byte[]) message.obj, message.arg1, message.arg2);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException re) {
                // No code in this frame.
            } finally {
                // Reset after every attempt, success or failure, so no state carries from one
                // frame to the next.
                reader.reset();
            }
            if (result != null) {
                captureHandler.obtainMessage(R.id.scan_decode_succeeded, result).sendToTarget();
            } else {
                captureHandler.obtainMessage(R.id.scan_decode_failed).sendToTarget();
            }
        }
    }
}
