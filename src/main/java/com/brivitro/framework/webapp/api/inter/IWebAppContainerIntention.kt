package com.brivitro.framework.webapp.api.inter

import android.view.View
import com.brivitro.framework.webapp.share.listener.OnSharePanelVisibilityListener

/**
 * 宿主通过它操作当前容器：分享面板、更多按钮的角标
 */
interface IWebAppContainerIntention {

    /**
     * 分享面板是否显示中
     */
    fun getPanelVisibility(): Boolean

    /**
     * 分享面板显示、隐藏的监听
     */
    fun setOnPanelVisibilityListener(panelVisibilityListener: OnSharePanelVisibilityListener?)

    /**
     * 更多按钮的角标数
     */
    fun setMoreMenuBadge(badgeNumber: Int)

    /**
     * 向分享面板加入自定义布局
     */
    fun addSharePanelView(view: View)

    /**
     * 关闭分享面板
     */
    fun dismissSharePanel()
}
