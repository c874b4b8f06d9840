/*
 * Callback that receives a screenshot path; its method is declared to throw Throwable, so callers
 * must catch.
 */
package com.brivitro.framework.zmas.feedback.shot;

/**
 * 截屏回调: path of the cached screenshot, or null when it could not be read or copied.
 */
public interface OnScreenShotListener {
    void onScreenShot(String path) throws Throwable;
}
