/*
 * Exposes a container's navigation-bar helper and the switch that decides who handles the back
 * key.
 */
package com.brivitro.framework.zrn.containers

/**
 * 带原生导航栏的容器，JS 通过 ZRNNavigator 操作导航栏
 */
interface ZRNTitleBarHelperOwner {

    val titleBarHelper: ZRNTitleBarHelper

    /**
     * When true the back key goes to JS first; otherwise it closes the page directly.
     */
    fun setJsHandleBackPressed(jsHandleBackPressed: Boolean)

}
