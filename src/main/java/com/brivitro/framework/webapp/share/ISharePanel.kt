/*
 * Contract for a share panel. It covers showing and dismissing it, asking whether it is showing,
 * and observing its status. It also manages a custom view area, hides the title and replaces the
 * action row. setAction returns the panel so calls can be chained.
 */
package com.brivitro.framework.webapp.share

import android.view.View
import com.brivitro.framework.webapp.share.data.SharePanelAction
import com.brivitro.framework.webapp.share.listener.OnSharePanelStatusListener

/**
 * 分享面板
 */
interface ISharePanel {

    fun show()

    fun dismiss()

    /**
     * 是否显示中
     */
    fun getPanelVisibility(): Boolean

    fun setOnPanelStatusListener(listener: OnSharePanelStatusListener?)

    /**
     * 移除自定义布局
     */
    fun removeAllViews()

    /**
     * 添加自定义布局
     */
    fun addView(view: View)

    fun hiddenTitle(hidden: Boolean)

    /**
     * 设置菜单，替换已有菜单
     */
    fun setAction(actions: List<SharePanelAction>): ISharePanel
}
