/*
 * Singleton builder that stores the viewer's items, start key and host context, then starts
 * ImageViewerActivity. That screen reads the items and key back through getData and getInitKey.
 * activity must be set before show, because show starts the viewer from it.
 */
package com.brivitro.framework.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivitro.framework.imageviewer.adapter.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 图片/视频查看器入口：activity(..).data(..).initKey(..).show() 打开 ImageViewerActivity，
 * 从 initKey 对应的那一项开始翻页查看。
 */
public class ImageViewerManager {

    private static ImageViewerManager instance = new ImageViewerManager();

    /**
     * 当前承载查看器的页面；VideoLoader 在非 WiFi 下用它弹出确认框。
     */
    public Context activity;
    private List<Item> data = new ArrayList<>();
    private long initKey;
    // 视频是否循环播放
    private boolean loop;

    private ImageViewerManager() {

    }

    public static ImageViewerManager getInstance() {
        return instance;
    }

    public ImageViewerManager activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ImageViewerManager data(List<Item> data) {
        // The list itself is copied, so later additions or removals by the caller do not reach an
        // open viewer.
        this.data = new ArrayList<>(data);
        return this;
    }

    public ImageViewerManager initKey(long initKey) {
        this.initKey = initKey;
        return this;
    }

    public boolean loop() {
        return loop;
    }

    public void show() {
        // The intent carries no extras; the viewer reads everything from this singleton, so data
        // and initKey must be set first.
        activity.startActivity(new Intent(activity, ImageViewerActivity.class));
    }

    List<Item> getData() {
        return data;
    }

    long getInitKey() {
        return initKey;
    }
}
