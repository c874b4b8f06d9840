/*
 * Callback given one string per media change; it is declared to throw Throwable, so callers must
 * handle any failure.
 */
package com.brivitro.framework.zmas.feedback.shot.content;

/**
 * 媒体库截屏回调: path of the new screenshot row, or null for a change that is no screenshot.
 */
public interface OnShotContentObserverListener {
    void onShotContentObserver(String data) throws Throwable;
}
