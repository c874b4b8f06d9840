/*
 * Answers file-input requests from web pages in both the system WebView and the X5 WebView: it
 * stores the page's callback and starts a picker. Image-only requests go either to the camera,
 * after a storage and camera permission check, or to a sheet offering camera or album; any other
 * request opens a generic content picker. The host activity must pass its activity results to
 * getPhotoPath, which resolves the chosen or captured image path and hands it to the stored
 * callback. Each callback is answered at most once, with a file URI or an empty array, and then
 * cleared.
 */
package com.brivitro.framework.webapp.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebView;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.log.WebLog;

import java.io.File;

public class MediaChooser {

    protected Activity activity;
    private String imageSavePath;
    /**
     * Target file of the latest camera capture, read back in getPhotoPath.
     */
    private File cameraSavePath;
    /**
     * A Uri, not a URL: the value passed to the camera as EXTRA_OUTPUT for cameraSavePath.
     */
    private Uri imageUrl;

    /**
     * Pending callback of the system WebView chooser; each onShowFileChooser call sets one of
     * these two fields.
     */
    private ValueCallback<Uri[]> chooseCallback;
    private com.tencent.smtt.sdk.ValueCallback<Uri[]> chooseCallbackX5;

    public static final int REQUEST_ALBUM = 11101;
    public static final int REQUEST_CAMERA = 11102;
    public static final int REQUEST_FILE = 11103;
    public static final int REQUEST_ALBUM_SYS = 11111;
    public static final int REQUEST_CAMERA_SYS = 11110;

    public MediaChooser(Activity activity) {
        this.activity = activity;
    }

    /**
     * 创建图片保存文件
     */
    public void createSaveImageFile()
    {
        // The directory path is fixed on first use and reused afterwards. It must be set before
        // openCamera runs, because openCamera builds the capture file inside it.
        if (TextUtils.isEmpty(imageSavePath)) {
            imageSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ztobox" + File.separator + "webPhonto";
        }
        File path = new File(imageSavePath);
        if (!path.exists()) {
            path.mkdirs();
        }
    }

    /**
     * 选择图片
     */
    private void chooseImage(boolean isCaptureEnable) {
        // A capture-enabled request skips the sheet and goes straight to the camera.
        if (isCaptureEnable) {
            openSystemCamera();
        } else {
            final BottomSheetDialog dialog = new BottomSheetDialog(activity);
            // The sheet cannot be dismissed by a touch outside or by Back, so the page's callback
            // ends through camera, album or the cancel button, which releases it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_choose_picker_type);
            dialog.findViewById(R.id.textView_camera).setOnClickListener(v -> {
                dialog.dismiss();
                openSystemCamera();
            });
            dialog.findViewById(R.id.textView_open_album).setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, REQUEST_ALBUM_SYS);
                dialog.dismiss();
            });
            dialog.findViewById(R.id.textView_cancel).setOnClickListener(v -> {
                releaseCallBack();
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * 打开系统摄像头
     */
    private void openSystemCamera() {
        final RxPermissions permission = new RxPermissions(activity);
        // requestEachCombined emits one combined result, which counts as granted only when all
        // three permissions are granted.
        permission.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(permission1 -> {
                    if (permission1.granted) {
                        createSaveImageFile();
                        openCamera(REQUEST_CAMERA_SYS);
                    } else {
                        releaseCallBack();
                        Toast.makeText(activity, "权限不足，无法拍照", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 释放文件选择器的回调
     */
    private void releaseCallBack() {
        if (chooseCallback != null) {
            // An empty array tells the page that nothing was chosen; clearing the field keeps the
            // callback from being answered twice.
            chooseCallback.onReceiveValue(new Uri[]{});
            chooseCallback = null;
        }
        if (chooseCallbackX5 != null) {
            chooseCallbackX5.onReceiveValue(new Uri[]{});
            chooseCallbackX5 = null;
        }
    }

    /**
     * 判断是否仅仅只处理图片
     *
     * @param fileChooserParams 文件选择器参数
     * @return 是否处理图片类型文件
     */
    public boolean isOnlyChooseImage(WebChromeClient.FileChooserParams fileChooserParams) {
        String[] acceptTypes = new String[]{};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acceptTypes = fileChooserParams.getAcceptTypes();
        }
        if (acceptTypes == null || acceptTypes.length == 0) {
            return false;
        } else {
            for (String acceptType : acceptTypes) {
                if (!acceptType.contains("image")) {
                    return false;
                }
            }
            return true;
        }
    }


    /**
     * Applies the same rule to the X5 chooser parameters.
     */
    public boolean isOnlyChooseImage(com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
        String[] acceptTypes = new String[]{};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acceptTypes = fileChooserParams.getAcceptTypes();
        }
        if (acceptTypes == null || acceptTypes.length == 0) {
            return false;
        } else {
            for (String acceptType : acceptTypes) {
                if (!acceptType.contains("image")) {
                    return false;
                }
            }
            return true;
        }
    }

    public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
        // Both branches return true, telling the WebView that this class will answer the callback.
        chooseCallbackX5 = filePathCallback;
        if (isOnlyChooseImage(fileChooserParams)) {
            boolean isCaptureEnable = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isCaptureEnable = fileChooserParams.isCaptureEnabled();
            }
            chooseImage(isCaptureEnable);
            return true;
        } else {
            // Mixed or unspecified types open a generic picker for any openable content under
            // REQUEST_FILE.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, REQUEST_FILE);
            return true;
        }
    }

    public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        chooseCallback = filePathCallback;
        if (isOnlyChooseImage(fileChooserParams)) {
            boolean isCaptureEnable = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isCaptureEnable = fileChooserParams.isCaptureEnabled();
            }
            chooseImage(isCaptureEnable);
            return true;
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, REQUEST_FILE);
            return true;
        }
    }

    /**
     * 选择图库照片
     */
    public void openAlbum(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择照相
     */
    public void openCamera(int requestCode) {
        // The capture file is named by the current time in milliseconds and placed inside
        // imageSavePath.
        cameraSavePath = new File(imageSavePath, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // From Android N on, the camera app gets a content URI from the app's FileProvider,
            // because file URIs can no longer be shared with other apps; the read grant lets the
            // camera app use it. If building the URI fails, imageUrl keeps whatever value it held
            // before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUrl = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraSavePath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUrl = Uri.fromFile(cameraSavePath);
            }
        } catch (Throwable e) {
            WebLog.e("MediaChooser >>>>> " + e.toString());
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    private void webChooseImageCallBack(String localPhotoPath) {
        if (TextUtils.isEmpty(localPhotoPath)) {
            releaseCallBack();
            return;
        }
        Uri[] result = {Uri.parse("file://" + localPhotoPath)};
        if (chooseCallback != null) {
            chooseCallback.onReceiveValue(result);
            chooseCallback = null;
        }
        if (chooseCallbackX5 != null) {
            chooseCallbackX5.onReceiveValue(result);
            chooseCallbackX5 = null;
        }
    }

    public String getImageSavePath() {
        return imageSavePath;
    }

    /**
     * 获取拍照或从相册获取到的图片的本地地址
     */
    public String getPhotoPath(int requestCode, int resultCode, Intent data) {
        // REQUEST_ALBUM and REQUEST_CAMERA only return a path and leave the callbacks alone, and
        // REQUEST_CAMERA does so without checking resultCode; the _SYS codes also answer the page.
        switch (requestCode) {
            case REQUEST_ALBUM:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    return RealPathFromUriUtils.getRealPathFromUri(activity, selectedImage);
                }
                break;
            case REQUEST_CAMERA:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return String.valueOf(cameraSavePath);
                } else {
                    return imageUrl.getEncodedPath();
                }

            case REQUEST_CAMERA_SYS:
                // A cancelled or failed capture releases the callback and returns an empty string.
                if (resultCode != Activity.RESULT_OK) {
                    releaseCallBack();
                    return "";
                } else {
                    String result;
                    // On N and later the path comes from cameraSavePath, and before N from the
                    // encoded path of the file URI, matching how openCamera built imageUrl.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        result = String.valueOf(cameraSavePath);
                    } else {
                        result = imageUrl.getEncodedPath();
                    }
                    webChooseImageCallBack(result);
                    return result;
                }

            case REQUEST_ALBUM_SYS:
                if (resultCode != Activity.RESULT_OK) {
                    releaseCallBack();
                    return "";
                } else if (data != null) {
                    String result = RealPathFromUriUtils.getRealPathFromUri(activity, data.getData());
                    webChooseImageCallBack(result);
                    return result;
                }
        }
        // Null also covers request codes without a case here, such as REQUEST_FILE, and an album
        // result that carries no data.
        return null;
    }

}
