/*
 * Holds the address for a browser-invoking call, possibly null.
 */
package com.brivitro.framework.webapp.zt.api.bean.request

data class InvokeBrowserBean(
    var url: String? = null,
)
