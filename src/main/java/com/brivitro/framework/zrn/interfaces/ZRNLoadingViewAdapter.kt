package com.brivitro.framework.zrn.interfaces

import android.content.Context
import android.view.View

/**
 * 显示 loading 页面 View 适配
 */
interface ZRNLoadingViewAdapter {

    /**
     * Returning null keeps the default loading view; a returned view may already have a parent and
     * is detached before use.
     */
    fun getLoadingView(context: Context, url: String): View?

}
