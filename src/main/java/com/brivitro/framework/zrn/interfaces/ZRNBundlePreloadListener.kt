package com.brivitro.framework.zrn.interfaces

/**
 * 加载应用监听器,用于监听是否加载成功
 */
interface ZRNBundlePreloadListener {

    /**
     * 加载成功回调
     * @param appKey
     */
    fun onSuccess(appKey: String)

    /**
     * 加载应用失败
     */
    fun onFailure(code: Int, msg: String)
}
