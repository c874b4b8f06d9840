/*
 * Lets JavaScript capture a photo or video with the system camera and get back the file details.
 * showCamera requests the camera permission on the UI thread and, once it is granted, stores the
 * callback and a fresh output path in fields before launching the capture with a request code. The
 * activity event listener registered in the constructor receives the result and dispatches by
 * request code to onTakePhoto or onTakeVideo, which read those same fields. The fields hold a
 * single pending capture, so a second showCamera call before the first result replaces both the
 * path and the callback.
 */
package com.brivitro.framework.zrn.modules;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.thread.RNWorkThread;
import com.brivitro.framework.zrn.utils.CameraUtil;
import com.brivitro.framework.zrn.utils.RNUtil;

public class RNCamera extends LegoRNJavaModule {
    /**
     * These request codes route activity results back to the matching handler. The listener sees
     * results delivered through this React context, so a colliding code from elsewhere would be
     * handled here.
     */
    public static final int TAKE_PHOTO = 1001;
    public static final int TAKE_VIDEO = 1002;

    private String mOutputPath;
    private Callback mShowCameraCallback;

    public RNCamera(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Only successful results are handled; a cancelled or failed capture leaves the
                // stored callback uninvoked, and request codes other than the two above are
                // ignored.
                if (resultCode == Activity.RESULT_OK) {
                    ZRNLog.d("RNCamera, onActivityResult intent=" + (data != null ? data.toString() : ""));
                    switch (requestCode) {
                        case TAKE_PHOTO:
                            onTakePhoto();
                            break;
                        case TAKE_VIDEO:
                            onTakeVideo();
                            break;
                    }
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });
    }

    @Override
    public String getName() {
        return "ZRNCamera";
    }

    @ReactMethod
    public void showCamera(final String type, final Callback callback) {
        ZRNLog.d("RNPhotos, showCamera type=" + type);
        // Without a current activity the call returns at once and the callback is never invoked.
        if (getCurrentActivity() == null) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionManager.getInstance().request(getCurrentActivity(), new PermissionManager.PermissionsListener() {
                    @Override
                    public void onPermissionResult(boolean granted) {
                        // If the permission is denied, nothing further happens and the callback is
                        // not invoked.
                        if (granted) {
                            mShowCameraCallback = callback;
                            if (TextUtils.equals("photo", type)) {
                                mOutputPath = CameraUtil.createTakePhotoOutputPath();
                                CameraUtil.takePhoto(getCurrentActivity(), mOutputPath, TAKE_PHOTO);
                            } else if (TextUtils.equals("video", type)) {
                                mOutputPath = CameraUtil.createTakeVideoOutputPath();
                                CameraUtil.takeVideo(getCurrentActivity(), mOutputPath, TAKE_VIDEO);
                            } else if (TextUtils.equals("camera", type)) {
                                Toast.makeText(getCurrentActivity(), "暂不支持camera类型拍照和视频录制二合一", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, Manifest.permission.CAMERA);
            }
        });
    }

    /**
     * The path returned by amendRotatePhoto replaces mOutputPath before being reported, and the
     * result is tagged type 1 with imagePath and size.
     */
    private void onTakePhoto() {
        mOutputPath = CameraUtil.amendRotatePhoto(mOutputPath);
        WritableMap map = Arguments.createMap();
        map.putInt("type", 1);
        map.putString("imagePath", mOutputPath);
        map.putDouble("size", RNUtil.getFileSize(mOutputPath));
        if (mShowCameraCallback != null) {
            mShowCameraCallback.invoke(map);
        }
    }

    /**
     * Reading the duration, size and thumbnail runs on RNWorkThread, and only the callback
     * invocation returns to the UI thread. The result is tagged type 0, and imagePath is present
     * only when a thumbnail bitmap could be extracted and saved.
     */
    private void onTakeVideo() {
        RNWorkThread.getInstance().run(new Runnable() {
            @Override
            public void run() {
                final WritableMap map = Arguments.createMap();
                map.putInt("type", 0);
                map.putString("videoPath", mOutputPath);
                map.putDouble("duration", RNUtil.getDuration(mOutputPath));
                map.putDouble("size", RNUtil.getFileSize(mOutputPath));
                Bitmap bitmap = RNUtil.getVideoThumb(mOutputPath);
                if (bitmap != null) {
                    map.putString("imagePath", CameraUtil.saveImage(bitmap, CameraUtil.createVideoThumbOutputPath(Util.getApplication())));
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mShowCameraCallback != null) {
                            mShowCameraCallback.invoke(map);
                        }
                    }
                });
            }
        });
    }

}
