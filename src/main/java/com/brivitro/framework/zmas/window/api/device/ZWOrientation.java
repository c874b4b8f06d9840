/*
 * Plain parameter holder whose single field carries the orientation as a number.
 */
package com.brivitro.framework.zmas.window.api.device;

/**
 * 屏幕方向参数（数字：1 竖屏，3 横屏）
 */
public class ZWOrientation {

    public int orientation;
}
