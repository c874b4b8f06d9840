package com.brivitro.framework.webapp.auth

/**
 * 授权加载：需要授权的页面（zmini_authorized）先交给宿主换取授权链接
 */
interface AuthUrlListener {

    /**
     * 宿主换取授权链接后调用 callback.onLoad(authUrl)，失败时调用 callback.onFail(code, msg)；
     * 两者都不调用时页面不会加载
     */
    fun onAuth(url: String?, callback: WebLoadUrlAuthCallback)

    /**
     * 当前用户编号，H5 缓存版本校验时上报；未登录时为 null
     */
    fun getUserId(): String?

}
