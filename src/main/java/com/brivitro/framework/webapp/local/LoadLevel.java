package com.brivitro.framework.webapp.local;

/**
 * 内置离线包的加载级别
 */
public enum LoadLevel {

    /**
     * 先取缓存或在线的包，都没有时再用内置包
     */
    DEFAULT,

    /**
     * 优先用内置包，不再在线查询
     */
    PRIORITY
}
