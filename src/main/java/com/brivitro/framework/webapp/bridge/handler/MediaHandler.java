/*
 * Lets a page pick one image from the camera or the album. The raw JSON is parsed directly, and
 * three camera and storage permissions are requested. When they are granted, the chooser opens the
 * camera or the album under REQUEST_CAMERA or REQUEST_ALBUM. onActivityResult then resolves the
 * image path and compresses camera shots if asked. It replies through the callBack field, not the
 * f passed to handler, so that field must be set beforehand.
 */
package com.brivitro.framework.webapp.bridge.handler;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.MediaChooser;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.request.ChooseImageInfo;
import com.brivitro.framework.webapp.bridge.bean.response.ChooseImageBean;
import com.brivitro.framework.webapp.util.ImageCompress;

import java.io.File;

public class MediaHandler extends JSBridgeHandler<ChooseImageInfo, Object> {

    private MediaChooser chooser;
    private boolean imageCompress;

    @Override
    public void handler(String data, CallBackFunction f) {
        // Each call creates a fresh chooser, and onActivityResult uses this same instance to
        // resolve the path. A second call before the result arrives replaces it.
        chooser = new MediaChooser(activity);
        ChooseImageInfo info = new Gson().fromJson(data, ChooseImageInfo.class);
        requestPermission(granted -> {
                    if (granted) {
                        chooser.createSaveImageFile();
                        imageCompress = info.isCompress();
                        if (info.isCamera()) {
                            // The code is stored on the field so that getRequestCode and
                            // onActivityResult can see which source was opened.
                            requestCode = REQUEST_CAMERA;
                            chooser.openCamera(requestCode);
                        } else {
                            requestCode = REQUEST_ALBUM;
                            chooser.openAlbum(requestCode);
                        }
                    } else {
                        WebResponseBean<Object> webResponse = new WebResponseBean<>();
                        webResponse.fail("1003", getString(R.string.no_permission));
                        f.onCallBack(webResponse.toString());
                    }
                },
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        super.onActivityResult(resultCode, data);
        WebResponseBean<Object> webResponse = new WebResponseBean<>();
        if (resultCode == RESULT_OK) {
            String path = chooser.getPhotoPath(requestCode, resultCode, data);
            if (!TextUtils.isEmpty(path)) {
                // Only camera shots are compressed, and album picks keep their original path even
                // when compression was asked for. The compressed copy is written as
                // Image<millis>.jpg under the chooser's save path, and the original file is
                // deleted.
                if (imageCompress && requestCode == REQUEST_CAMERA) {
                    File file = new File(path);
                    path = ImageCompress.saveBitmapToFile(file, chooser.getImageSavePath() + "/Image" + System.currentTimeMillis() + ".jpg", imageCompress);
                    file.delete();
                }
                // The flag is cleared so the next call starts without compression until its own
                // request sets it again.
                imageCompress = false;
                webResponse.success(new ChooseImageBean().addPath(path));
            } else {
                webResponse.fail("1006", getString(R.string.unfound_picture));
            }
            callBack.onCallBack(webResponse.toString());
        } else {
            // Any result other than RESULT_OK, including the user backing out, is reported as code
            // 1008.
            callBack.onCallBack(webResponse.onFail("1008", getString(R.string.opt_cancel)));
        }
    }

    @Override
    public String getName() {
        return WebApiName.CHOOSEIMAGE_REQUEST_API;
    }

}
