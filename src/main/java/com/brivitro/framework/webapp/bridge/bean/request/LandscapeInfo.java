/*
 * Single orientation flag; when absent it stays false, which means portrait.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

/**
 * setLandscape 参数
 */
public class LandscapeInfo {

    // true 横屏，false 竖屏
    private boolean landscape;

    public boolean isLandscape() {
        return landscape;
    }
}
