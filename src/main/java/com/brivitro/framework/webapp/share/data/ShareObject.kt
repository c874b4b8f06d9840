package com.brivitro.framework.webapp.share.data

/**
 * 当前页面的分享属性
 *
 * @param canShare 是否允许分享
 * @param mini 是否为小程序
 */
data class ShareObject(val canShare: Boolean, val mini: Boolean)
