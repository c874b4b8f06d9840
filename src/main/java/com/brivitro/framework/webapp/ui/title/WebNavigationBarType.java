/*
 * Passed to the load and error layouts to pick their style.
 */
package com.brivitro.framework.webapp.ui.title;

/**
 * 导航栏风格：H5 普通网页、MINI 小程序、POP 弹出模式
 */
public enum WebNavigationBarType {
    H5,
    MINI,
    POP
}
