package com.brivitro.zmas.icons.callback;

/**
 * 图标资源包添加完成回调
 */
public interface ZMASAddIconsCallback {

    /**
     * @param path 解压后的资源目录，失败为 null
     */
    void onAdded(String path);
}
