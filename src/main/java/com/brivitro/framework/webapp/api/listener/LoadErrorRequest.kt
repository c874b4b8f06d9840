package com.brivitro.framework.webapp.api.listener

/**
 * 页面加载失败信息
 *
 * @param errorCode 错误码
 * @param description 错误描述
 */
class LoadErrorRequest(val errorCode: Int, val description: String?)
