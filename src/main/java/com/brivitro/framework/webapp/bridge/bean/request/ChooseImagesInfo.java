/*
 * Multi-select picker parameters. ChooseImagesHandler replaces zero or absent counts with its
 * defaults, and both flags default to false.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * chooseImages 参数（与 zt 的 ChooseImagesBean 同名字段）
 */
public class ChooseImagesInfo {

    // 最多选择数量，0 为默认 9 张
    private int maxSelectCount;

    // 宫格每行数量，0 为默认 4 个
    private int rowCount;

    // 是否可以预览图片
    private boolean canPreviewImage;

    // 是否显示原图选项
    private boolean showGetOriginalImage;

    /**
     * Returns the raw value; any value of 0 or below makes the handler fall back to 9.
     */
    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public boolean isCanPreviewImage() {
        return canPreviewImage;
    }

    public boolean isShowGetOriginalImage() {
        return showGetOriginalImage;
    }
}
