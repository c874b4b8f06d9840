/*
 * Plain parameter holder whose single field carries the orientation as text.
 */
package com.brivitro.framework.zmas.window.api.device;

/**
 * 屏幕方向参数（字符串：portrait、landscape）
 */
public class Orientation {

    public String orientation;
}
