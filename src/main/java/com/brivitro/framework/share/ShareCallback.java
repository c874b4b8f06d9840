/*
 * Single-method callback receiving the error when a share fails.
 */
package com.brivitro.framework.share;

/**
 * <b><p>分享结果，只回调失败</p></b>
 **/
public interface ShareCallback {

    void onFailed(Throwable e);
}
