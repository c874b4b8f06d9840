/*
 * Neither field has a default, so callers must supply both, possibly null.
 */
package com.brivitro.framework.webapp.zt.api.bean.request

data class OpenWindowBean(var appKey: String?, var path: String?)
