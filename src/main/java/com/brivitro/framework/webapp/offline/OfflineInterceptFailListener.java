/*
 * Single-method callback carrying the failure message when offline route interception fails.
 */
package com.brivitro.framework.webapp.offline;

/**
 * 离线包路由拦截失败（appKey 或下载链接获取不到、找不到页面），回调在主线程
 */
public interface OfflineInterceptFailListener {

    void onFail(String msg);
}
