package com.brivitro.framework.webapp.api.listener

import android.app.Activity
import com.brivitro.framework.webapp.api.inter.IWebAppContainerIntention

/**
 * WebApp 页面加载状态
 */
interface WebAppLoadStatusListener {

    /**
     * 首次加载完成（errorRequest 为 null）或加载失败
     *
     * @param activity 当前容器
     * @param url 加载的链接
     * @param errorRequest 失败信息，成功时为 null
     * @param intention 操作当前容器
     */
    fun onFinish(activity: Activity, url: String?, errorRequest: LoadErrorRequest?, intention: IWebAppContainerIntention)
}
