/*
 * Creates QR code images from text and decodes QR codes from image files for window API callers.
 * createQRCode defers to a registered QR adapter when it can create; otherwise, after write
 * storage permission, it renders a bitmap of the requested size, saves it and returns the file
 * path. detect and the deprecated detectorQRCode share identical logic: after read storage
 * permission they decode the file on a private thread pool and post the text or an error to the
 * main thread through one handler shared by the instance.
 */
package com.brivitro.framework.zmas.window.api;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivitro.framework.zmas.ZMASScan;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiQRCodeAdapter;
import com.brivitro.framework.zmas.scan.permission.ZMASPermission;
import com.brivitro.framework.zmas.window.api.request.ZMASQRCodeBean;
import com.brivitro.framework.zmas.window.api.response.ZMASQRCodeResult;
import com.brivitro.framework.zmas.window.api.util.BitmapUtils;
import com.brivitro.framework.zmas.window.data.ZMASError;
import com.brivitro.framework.zmas.window.data.ZMASErrorCode;
import com.brivitro.framework.zmas.window.data.ZMASExceptionType;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZMASQRCode {

    /**
     * These are the error messages sent to the callback when an image cannot be built or saved,
     * when a decode throws, and when the input text is empty.
     */
    private final static String BITMAP_ERROR = "图片生成异常";
    private final static String DETECTOR_ERROR = "图片识别异常";
    private final static String CONTENT_EMPTY = "生成内容为空";
    /**
     * Tag passed to BitmapUtils.saveImage for saved QR images.
     */
    private final static String PHOTO_TAG = "qrcode";

    private final ExecutorService executorService;
    private final Handler mainHandler;

    public ZMASQRCode() {
        // A cached pool grows threads on demand and reuses idle ones; marking them daemon keeps
        // them from holding the JVM open.
        this.executorService = Executors.newCachedThreadPool((runnable) -> {
            Thread thread = new Thread(runnable, "ZWindow-QRCode");
            thread.setDaemon(true);
            return thread;
        });
        // Bound to the main looper so decode results and errors reach the callback on the UI
        // thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 创建二维码显示
     */
    public void createQRCode(ZMASWindowRequest<ZMASQRCodeBean.CreateItem> request, ZMASWindowApiCallBack<ZMASQRCodeResult.Create> callBack) {
        ZMASWindowApiQRCodeAdapter adapter = ZMASWindowApiManager.getInstance().qrCodeAdapter;
        if (adapter != null && adapter.enableCreate()) {
            adapter.create(request, callBack);
        } else {
            new ZMASPermission((Activity) request.getContext())
                    .request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, (granted) -> {
                        if (granted) {
                            // Size defaults to 100 when the parameter is zero or negative, while a
                            // size of 300 is used as given.
                            int size = 100;
                            if (request.getParams().size > 0) {
                                size = request.getParams().size;
                            }
                            // Empty or null text fails early with CONTENT_EMPTY before any bitmap
                            // is built.
                            if (TextUtils.isEmpty(request.getParams().text)) {
                                callBack.onError(ZMASError.exception(CONTENT_EMPTY));
                                return;
                            }
                            // Unlike detection, creation runs in the permission callback itself
                            // rather than on the executor.
                            Bitmap qrcodeBitmap = ZMASScan.buildQRCodeBitmap(request.getParams().text, size);
                            if (qrcodeBitmap != null) {
                                File file = BitmapUtils.saveImage(qrcodeBitmap, PHOTO_TAG);
                                // A null bitmap or a file that does not exist after saving both
                                // fall through to BITMAP_ERROR.
                                if (file.exists()) {
                                    ZMASQRCodeResult.Create qrCodeResult = new ZMASQRCodeResult.Create();
                                    qrCodeResult.path = file.getAbsolutePath();
                                    callBack.onCall(qrCodeResult);
                                    return;
                                }
                            }
                            callBack.onError(ZMASError.exception(BITMAP_ERROR));
                        } else {
                            // Permission denial is reported with the QRCODE error code, unlike the
                            // content and bitmap errors above.
                            callBack.onError(ZMASError.exception(ZMASErrorCode.QRCODE, ZMASExceptionType.PERMISSION_REJECT));
                        }
                    });
        }
    }

    /**
     * 识别传递的图片二维码
     */
    @Deprecated
    public void detectorQRCode(ZMASWindowRequest<ZMASQRCodeBean.DetectorItem> request, ZMASWindowApiCallBack<ZMASQRCodeResult.Detector> callBack) {
        // Performs the same steps as detect.
        new ZMASPermission((Activity) request.getContext())
                .request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, (granted) -> {
                    if (granted) {
                        executorService.execute(() -> {
                            try {
                                ZMASQRCodeResult.Detector qrCodeResult = new ZMASQRCodeResult.Detector();
                                // BitmapFactory.decodeFile returns null for a missing or
                                // undecodable file, and that null is handed on to
                                // decodeWithBitmap; an exception from either step is reported as
                                // DETECTOR_ERROR.
                                qrCodeResult.text = ZMASScan.decodeWithBitmap(request.getContext(), BitmapFactory.decodeFile(request.getParams().path));
                                mainHandler.post(() -> callBack.onCall(qrCodeResult));
                            } catch (Exception e) {
                                // Failures are posted back to the main thread, like results.
                                mainHandler.post(() -> callBack.onError(ZMASError.exception(DETECTOR_ERROR)));
                            }
                        });
                    } else {
                        callBack.onError(ZMASError.exception(ZMASErrorCode.QRCODE, ZMASExceptionType.PERMISSION_REJECT));
                    }
                });
    }

    /**
     * 识别传递的图片二维码
     */
    public void detect(ZMASWindowRequest<ZMASQRCodeBean.DetectorItem> request, ZMASWindowApiCallBack<ZMASQRCodeResult.Detector> callBack) {
        new ZMASPermission((Activity) request.getContext())
                .request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, (granted) -> {
                    if (granted) {
                        // Decoding runs on the pool thread, so file reading and detection stay off
                        // the thread that delivered the permission result.
                        executorService.execute(() -> {
                            try {
                                ZMASQRCodeResult.Detector qrCodeResult = new ZMASQRCodeResult.Detector();
                                qrCodeResult.text = ZMASScan.decodeWithBitmap(request.getContext(), BitmapFactory.decodeFile(request.getParams().path));
                                mainHandler.post(() -> callBack.onCall(qrCodeResult));
                            } catch (Exception e) {
                                // Failures are posted back to the main thread, like results.
                                mainHandler.post(() -> callBack.onError(ZMASError.exception(DETECTOR_ERROR)));
                            }
                        });
                    } else {
                        // Denial is reported directly in the permission callback, not through the
                        // main handler.
                        callBack.onError(ZMASError.exception(ZMASErrorCode.QRCODE, ZMASExceptionType.PERMISSION_REJECT));
                    }
                });

    }
}
