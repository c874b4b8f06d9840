/*
 * Builds and tags cache entries for restorable pages. formatInfo copies share content into a new
 * info. markZboxWebRestoreInfo appends __restoreFloatWebKey__ to url and redirectUrl, and
 * isFloatJumpUrl detects either tag value.
 */
package com.brivitro.framework.webapp.restore

import android.net.Uri
import android.text.TextUtils

import com.brivitro.framework.webapp.ShareContent
import com.brivitro.framework.webapp.bridge.ZTOBridgeWebView

/**
 * 工具类
 */

object ZboxWebRestoreUtil {

    fun formatInfo(
            webLoadUrl: String,
            redirectUrl: String,
            shareContent: ShareContent?,
            ztoBridgeWebView: ZTOBridgeWebView
    ): ZboxWebRestoreInfo {
        val info = ZboxWebRestoreInfo(
                webLoadUrl, redirectUrl, null, null, null, ztoBridgeWebView
        )
        // Without share content, title, desc and icon stay null.
        shareContent?.let {
            info.icon = it.getIcon()
            info.desc = it.getDesc()
            info.title = it.getTitle()
        }
        return info
    }

    fun isFloatJumpUrl(url: String?): Boolean {
        // Null or empty urls are never treated as restore jumps.
        if (TextUtils.isEmpty(url)) return false
        val uri = Uri.parse(url)
        val restoreWebJumpUrlKey =
                uri.getQueryParameter("__restoreFloatWebKey__")
        // For example, p?x=1&__restoreFloatWebKey__=url gives true, while a missing parameter
        // yields null and so false.
        return restoreWebJumpUrlKey == ZboxWebRestoreConstants.RESTORE_WEB_VALUE_REDIRECTURL ||
                restoreWebJumpUrlKey == ZboxWebRestoreConstants.RESTORE_WEB_VALUE_URL
    }

    fun markZboxWebRestoreInfo(info: ZboxWebRestoreInfo): ZboxWebRestoreInfo {

        // Only the end of url is checked, so an already tagged info is returned unchanged and is
        // not tagged twice.
        if (TextUtils.isEmpty(info.url) ||
                info.url.endsWith("__restoreFloatWebKey__" + "=" +
                        ZboxWebRestoreConstants.RESTORE_WEB_VALUE_URL) || info.url.endsWith("__restoreFloatWebKey__" + "=" + ZboxWebRestoreConstants.RESTORE_WEB_VALUE_REDIRECTURL)) {
            return info
        }

        val uri = Uri.parse(info.url)
        val builder = uri.buildUpon()
        builder.appendQueryParameter(
                "__restoreFloatWebKey__",
                ZboxWebRestoreConstants.RESTORE_WEB_VALUE_URL
        )
        // info is changed in place and also returned; for example, p?a=1 becomes
        // p?a=1&__restoreFloatWebKey__=url.
        info.url = builder.toString()

        val uri2 = Uri.parse(info.redirectUrl)
        val builder2 = uri2.buildUpon()
        // redirectUrl gets the redirect value, which isFloatJumpUrl also accepts.
        builder2.appendQueryParameter(
                "__restoreFloatWebKey__",
                ZboxWebRestoreConstants.RESTORE_WEB_VALUE_REDIRECTURL
        )
        info.redirectUrl = builder2.toString()

        return info
    }
}
