/*
 * Values of the __restoreFloatWebKey__ query parameter that tag restore URLs.
 */
package com.brivitro.framework.webapp.restore

/**
 * 页面还原常量
 */

object ZboxWebRestoreConstants {

    const val RESTORE_WEB_VALUE_URL = "url"
    const val RESTORE_WEB_VALUE_REDIRECTURL = "redirect"

}
