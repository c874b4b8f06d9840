/*
 * Callback that receives the full path of each new file seen in the screenshot folder.
 */
package com.brivitro.framework.zmas.feedback.shot.file;

/**
 * 截屏文件回调: full path of a file written in the watched screenshot folder.
 */
public interface OnShotFileObserverListener {
    void onShotFileObserver(String data) throws Throwable;
}
