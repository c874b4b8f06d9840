package com.brivitro.framework.webapp.share.data

/**
 * 分享面板的菜单
 *
 * @param id 菜单 id，点击时回调
 * @param title 名称
 * @param iconRes 图标
 */
data class SharePanelAction(val id: String, val title: String, val iconRes: Int)
