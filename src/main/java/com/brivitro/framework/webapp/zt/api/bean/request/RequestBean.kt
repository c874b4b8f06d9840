/*
 * Describes an outgoing request; every field is nullable and defaults to null.
 */
package com.brivitro.framework.webapp.zt.api.bean.request

data class RequestBean(
    var url: String? = null,
    var data: String? = null,
    var headers: Map<String, String>? = null,
    var method: String? = null,
    var timeout: Int? = null,
)
