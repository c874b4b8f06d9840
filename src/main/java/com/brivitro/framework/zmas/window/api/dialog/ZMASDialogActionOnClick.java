package com.brivitro.framework.zmas.window.api.dialog;

/**
 * 提示框按钮点击事件
 */
public interface ZMASDialogActionOnClick {

    /**
     * @param action   按钮文字
     * @param position 按钮位置
     */
    void onClick(String action, int position);
}
