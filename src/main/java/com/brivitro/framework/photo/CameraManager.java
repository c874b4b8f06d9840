/*
 * Holds the state for one camera capture: a save path and a result callback, kept on an eagerly
 * built singleton. take asks for camera and storage permissions and, once they are granted, starts
 * TackPictureActivity. The path and callback stay here for whoever reads getSavePath and
 * getTakePictureCallBack.
 */
package com.brivitro.framework.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.photo.ui.TackPictureActivity;

@Deprecated
public class CameraManager {

    /**
     * Built when the class loads, which also creates the PhotoPicker singleton if none exists yet.
     */
    private static CameraManager instance = new CameraManager();

    private ITakePictureCallBack iTakePictureCallBack;

    private String savePath;

    public static CameraManager getInstance() {
        return instance;
    }

    private CameraManager() {
        // The timestamp is read only once, so every capture reuses this same file name until
        // setSavePath replaces it.
        savePath = PhotoPicker.getInstance().getImageDefaultCacheDirPath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    public CameraManager setSavePath(String savePath) {
        this.savePath = savePath;
        return instance;
    }

    public CameraManager setTakePictureCallBack(ITakePictureCallBack iTakePictureCallBack) {
        this.iTakePictureCallBack = iTakePictureCallBack;
        return instance;
    }

    public void take(Activity activity) {
        PermissionManager.getInstance().request(activity, new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionResult(boolean granted) {
                // If permission is refused, nothing starts and only a log line is written.
                if (granted)
                    activity.startActivity(new Intent(activity, TackPictureActivity.class));
                else {
                    Log.e("PhotoError", "no Permission");
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public String getSavePath() {
        return savePath;
    }

    public ITakePictureCallBack getTakePictureCallBack() {
        return iTakePictureCallBack;
    }

    public void removeTakePictureCallBack() {
        iTakePictureCallBack = null;
    }

    public interface ITakePictureCallBack {
        void onTake(String path);
    }
}
