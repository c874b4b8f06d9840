/*
 * Carries one nullable url for an open-url request.
 */
package com.brivitro.framework.webapp.zt.api.bean.request

data class OpenUrlBean(
    var url: String? = null
)
