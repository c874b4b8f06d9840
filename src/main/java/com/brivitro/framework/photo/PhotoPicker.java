/*
 * Configures and opens the media picker through a lazily created singleton. Every setter writes
 * into one shared PhotoConfig and returns the picker, so options can be chained before launch.
 * launch then asks for storage read permission and opens PhotoSelectActivity. Other code reads the
 * options back through getPhotoConfig on the current instance, as PhotoSelectAdapter does for the
 * photo type, so the chain must run before launch. clear drops the singleton, and the next
 * getInstance starts again from a fresh, default PhotoConfig.
 */
package com.brivitro.framework.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.config.PhotoConfig;
import com.brivitro.framework.photo.listener.SelectErrorListener;
import com.brivitro.framework.photo.listener.SelectResultCallBack;
import com.brivitro.framework.photo.loader.PhotoLoader;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.type.MediaSelectType;
import com.brivitro.framework.photo.ui.PhotoSelectActivity;

import java.io.File;

public class PhotoPicker {

    /**
     * The only options holder for this picker; a different one appears only when a new picker is
     * built after clear.
     */
    private PhotoConfig photoConfig;

    private static PhotoPicker mPhotoPicker;

    private PhotoPicker() {
        photoConfig = new PhotoConfig();
    }

    public static PhotoPicker getInstance() {
        if (mPhotoPicker == null)
            mPhotoPicker = new PhotoPicker();
        return mPhotoPicker;
    }

    /**
     * 清除缓存数据
     */
    public void clear() {
        // Only the static reference is dropped; a caller still holding the old picker keeps
        // writing to the old config, which getInstance no longer returns.
        mPhotoPicker = null;
    }

    /**
     * 图片选择最大数
     */
    public PhotoPicker setMaxCount(int count) {
        // Stored as given with no range check here, so how zero or negative counts behave is left
        // to the config and its readers.
        photoConfig.setMaxCount(count);
        return this;
    }

    /**
     * 图片每行显示数量
     */
    public PhotoPicker setRowCount(int rowCount) {
        photoConfig.setRowCount(rowCount);
        return this;
    }

    /**
     * 是否可以预览
     */
    public PhotoPicker setCanPreView(boolean isCanPreView) {
        photoConfig.setCanPreView(isCanPreView);
        return this;
    }

    /**
     * 是否反选
     */
    public PhotoPicker setReverseSelect(boolean reverseSelect) {
        photoConfig.setReverseSelect(reverseSelect);
        return this;
    }

    /**
     * 是否显示原图
     */
    public PhotoPicker setShowOriginalDrawing(boolean isShowOriginalDrawing) {
        photoConfig.setShowOriginalDrawing(isShowOriginalDrawing);
        return this;
    }

    /**
     * 图片选择模式
     */
    public PhotoPicker setSwitchType(ImageSwitchType switchType) {
        photoConfig.setSwitchType(switchType);
        return this;
    }

    /**
     * 设置SelectType
     */
    public PhotoPicker setMediaSelectType(MediaSelectType mediaSelectType) {
        photoConfig.setMediaSelectType(mediaSelectType);
        return this;
    }

    /**
     * 图片选择完成回调函数
     */
    public PhotoPicker setSelectResultCallBack(SelectResultCallBack selectResultCallBack) {
        photoConfig.setSelectResultCallBack(selectResultCallBack);
        return this;
    }

    /**
     * 图片选择错误回调函数
     */
    public PhotoPicker setSelectErrorCallBack(SelectErrorListener selectErrorListener) {
        photoConfig.setSelectErrorListener(selectErrorListener);
        return this;
    }

    /**
     * 图片加载函数
     */
    public PhotoPicker setPhotoLoader(PhotoLoader photoLoader) {
        photoConfig.setPhotoLoader(photoLoader);
        return this;
    }

    /**
     * 文件地址
     */
    public PhotoPicker setSavePath(String savePath) {
        // Goes to the config, separate from the path held by CameraManager.
        photoConfig.setSavePath(savePath);
        return this;
    }

    /**
     * 调用位置
     */
    public PhotoPicker setPositionType(PositionType positionType) {
        photoConfig.setPositionType(positionType);
        return this;
    }

    /**
     * 选择类型参数
     */
    public PhotoPicker setPhotoType(PhotoType photoType) {
        photoConfig.setPhotoType(photoType);
        return this;
    }

    /**
     * 设置拍照或摄像最大限制大小
     */
    public PhotoPicker setFileMaxSize(int fileMaxSize) {
        // The size is stored unchecked; its unit is left to whatever reads the config.
        photoConfig.setFileMaxSize(fileMaxSize);
        return this;
    }

    /**
     * 关闭类型
     */
    public PhotoPicker setPhotoCloseType(PhotoCloseType photoCloseType) {
        photoConfig.setPhotoCloseType(photoCloseType);
        return this;
    }

    /**
     * 自定义关闭Icon
     */
    public PhotoPicker setCloseIconRes(int closeIconRes) {
        photoConfig.setCloseIconRes(closeIconRes);
        return this;
    }

    /**
     * 关闭文字
     */
    public PhotoPicker setCloseTxt(String closeTxt) {
        photoConfig.setCloseTxt(closeTxt);
        return this;
    }

    /**
     * 图片确定按钮标题
     */
    public PhotoPicker setSendSButtonTitle(String sendButtonTitle) {
        photoConfig.setSendButtonTitle(sendButtonTitle);
        return this;
    }

    /**
     * 启动
     */
    public void launch(Activity activity) {
        // The cast gives the lambda the listener type that request expects. When
        // READ_EXTERNAL_STORAGE is refused, nothing opens and only an error is logged.
        PermissionManager.getInstance().request(activity, (PermissionManager.PermissionsListener) granted -> {
            if (granted) {
                activity.startActivity(new Intent(activity, PhotoSelectActivity.class));
                // Called straight after startActivity so the enter and exit animations apply to
                // that transition.
                activity.overridePendingTransition(R.anim.anim_zmas_sdk_photo_tran_out, R.anim.anim_zmas_sdk_photo_fake);
            } else {
                PhotoLog.INSTANCE.e("PhotoPicker launch called no permission");
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public PhotoConfig getPhotoConfig() {
        return photoConfig;
    }

    public String getImageDefaultCacheDirPath() {
        // Returns the ZMAS folder inside the shared public Pictures directory without creating it;
        // CameraManager appends its own separator and file name to this path.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "ZMAS";
    }
}
