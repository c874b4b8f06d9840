package com.brivitro.framework.zmas.window.container;

/**
 * 容器类型
 */
public enum ZMASWindowType {
    /**
     * H5 (WebView)
     */
    WEBAPP,
    /**
     * React Native
     */
    RN,
    /**
     * Flutter
     */
    FLUTTER
}
