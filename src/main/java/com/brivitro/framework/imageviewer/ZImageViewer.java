/*
 * Singleton whose init passes the Application to ZCache.init; it should run before the viewer
 * loads anything.
 */
package com.brivitro.framework.imageviewer;

import android.app.Application;

import com.brivitro.cache.ZCache;

/**
 * @Description: 查看器初始化：ImageLoader/VideoLoader 把下载文件的路径记在 ZCache 中。
 */
public class ZImageViewer {

    private static ZImageViewer instance = new ZImageViewer();

    private ZImageViewer() {

    }

    public static ZImageViewer getInstance() {
        return instance;
    }

    public void init(Application application) {
        ZCache.init(application);
    }
}
