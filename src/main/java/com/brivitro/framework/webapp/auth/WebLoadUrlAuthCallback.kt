/*
 * The host's answer to AuthUrlListener.onAuth: either an authorized URL, or a failure code with a
 * message.
 */
package com.brivitro.framework.webapp.auth

/**
 * 授权结果回调
 */
interface WebLoadUrlAuthCallback {

    /**
     * @param authUrl 授权后要加载的链接
     */
    fun onLoad(authUrl: String)

    fun onFail(code: String, msg: String)

}
