/*
 * Host hook for adding SharePanelAction menu entries, either appended or inserted at an index.
 */
package com.brivitro.framework.webapp.share

import com.brivitro.framework.webapp.share.data.SharePanelAction

/**
 * 分享菜单，供宿主添加自定义菜单
 */
interface IShareMenu {

    fun addMenu(action: SharePanelAction)

    fun addMenu(index: Int, action: SharePanelAction)
}
