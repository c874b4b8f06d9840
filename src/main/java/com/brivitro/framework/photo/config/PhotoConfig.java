/*
 * Holds the picker's settings as a plain mutable bean with paired getters and setters. The setters
 * do no checks and apply no rules between fields. Defaults are up to 9 items, 4 per row,
 * photo-only selection, preview and the original-image option on, camera off, top position, select
 * mode, an icon close button and no practical size cap. compressionRate has no accessor here, so
 * it stays at 0.0.
 */
package com.brivitro.framework.photo.config;

import com.brivitro.framework.photo.PhotoCloseType;
import com.brivitro.framework.photo.PhotoType;
import com.brivitro.framework.photo.PositionType;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.listener.SelectErrorListener;
import com.brivitro.framework.photo.listener.SelectResultCallBack;
import com.brivitro.framework.photo.loader.PhotoLoader;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.type.MediaSelectType;

public class PhotoConfig {

    /**
     * 选择图片最大数
     */
    private int maxCount = 9;

    /**
     * 图片行数
     */
    private int rowCount = 4;

    /**
     * 是否可预览
     */
    private boolean canPreView = true;

    /**
     * 是否显示原图
     */
    private boolean showOriginalDrawing = true;


    /**
     * 是否倒序
     */
    private boolean reverseSelect = false;

    /**
     * 选择的文件类型
     */
    private MediaSelectType mediaSelectType = MediaSelectType.PHOTO;

    /**
     * 是否显示相机
     */
    private boolean showCamera;

    /**
     * Image switch mode, SINGLE unless changed.
     */
    private ImageSwitchType switchType = ImageSwitchType.SINGLE;

    /**
     * 选择结果回调
     */
    private SelectResultCallBack selectResultCallBack;

    /**
     * 选择文件的错误回调
     */
    private SelectErrorListener selectErrorListener;

    /**
     * 加载图片需要
     */
    private PhotoLoader photoLoader;

    /**
     * 保存地址
     */
    private String savePath;

    /**
     * 位置
     */
    private PositionType positionType = PositionType.TOP;

    /**
     * 类型
     */
    private PhotoType photoType = PhotoType.SELECT;

    /**
     * 最大限制文件的大小
     */
    private int fileMaxSize = Integer.MAX_VALUE;

    /**
     * 关闭按钮
     */
    private PhotoCloseType photoCloseType = PhotoCloseType.ICON;

    /**
     * ICON样式
     */
    private int closeIconRes = R.mipmap.icon_zmas_sdk_photo_delete;

    /**
     * Text样式
     */
    private String closeTxt;
    /**
     * 点击按钮
     */
    private String sendButtonTitle;
    /**
     * 压缩率
     */
    private double compressionRate;


    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Stored as given; zero or negative values are not rejected, so their effect depends on the
     * code that reads them.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Also unchecked; any int, including zero, is kept as is.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setCanPreView(boolean canPreView) {
        this.canPreView = canPreView;
    }

    public boolean isCanPreView() {
        return canPreView;
    }

    public boolean isShowOriginalDrawing() {
        return showOriginalDrawing;
    }

    public void setShowOriginalDrawing(boolean showOriginalDrawing) {
        this.showOriginalDrawing = showOriginalDrawing;
    }

    public boolean isReverseSelect() {
        return reverseSelect;
    }

    public void setReverseSelect(boolean reverseSelect) {
        this.reverseSelect = reverseSelect;
    }

    public PhotoLoader getPhotoLoader() {
        return photoLoader;
    }

    /**
     * Null until set, because no default loader is created here.
     */
    public void setPhotoLoader(PhotoLoader photoLoader) {
        this.photoLoader = photoLoader;
    }

    public MediaSelectType getMediaSelectType() {
        return mediaSelectType;
    }

    public void setMediaSelectType(MediaSelectType mediaSelectType) {
        this.mediaSelectType = mediaSelectType;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Defaults to false through Java's field default, not an explicit value.
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public ImageSwitchType getSwitchType() {
        return switchType;
    }

    public void setSwitchType(ImageSwitchType switchType) {
        this.switchType = switchType;
    }

    public SelectResultCallBack getSelectResultCallBack() {
        return selectResultCallBack;
    }

    /**
     * May be left null; the getter then returns null and callers must check it.
     */
    public void setSelectResultCallBack(SelectResultCallBack selectResultCallBack) {
        this.selectResultCallBack = selectResultCallBack;
    }

    public SelectErrorListener getSelectErrorListener() {
        return selectErrorListener;
    }

    /**
     * Same as the result callback: stored unchecked and null by default.
     */
    public void setSelectErrorListener(SelectErrorListener selectErrorListener) {
        this.selectErrorListener = selectErrorListener;
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * Null by default. CameraFragment passes this value to the image editor as its save path.
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setPositionType(PositionType positionType) {
        this.positionType = positionType;
    }

    public PositionType getPositionType() {
        return positionType;
    }

    public void setPhotoType(PhotoType photoType) {
        this.photoType = photoType;
    }

    public PhotoType getPhotoType() {
        return photoType;
    }

    public int getFileMaxSize() {
        return fileMaxSize;
    }

    /**
     * Defaults to Integer.MAX_VALUE, so a comparison of the form size greater than max never trips
     * unless a smaller value is set.
     */
    public void setFileMaxSize(int fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }

    public void setPhotoCloseType(PhotoCloseType photoCloseType) {
        this.photoCloseType = photoCloseType;
    }

    public PhotoCloseType getPhotoCloseType() {
        return photoCloseType;
    }

    /**
     * Defaults to the bundled delete icon; any resource ID is accepted without checking that it
     * exists.
     */
    public void setCloseIconRes(int closeIconRes) {
        this.closeIconRes = closeIconRes;
    }

    public int getCloseIconRes() {
        return closeIconRes;
    }

    /**
     * Null by default, like the send button title.
     */
    public void setCloseTxt(String closeTxt) {
        this.closeTxt = closeTxt;
    }

    public String getCloseTxt() {
        return closeTxt;
    }

    /**
     * The parameter name differs from the field, but the value is simply stored in
     * sendButtonTitle.
     */
    public void setSendButtonTitle(String sendBtnTxt) {
        sendButtonTitle = sendBtnTxt;
    }

    public String getSendButtonTitle() {
        return sendButtonTitle;
    }
}
