/*
 * Keeps cached pages in a map keyed by url, plus one lock flag shared by all entries. Lookups
 * return null for unknown urls. Removing one entry or all entries also clears the lock and
 * destroys the affected web views.
 */
package com.brivitro.framework.webapp.restore

import com.brivitro.framework.webapp.bridge.ZTOBridgeWebView

/**
 * 页面还原实现类
 */
class ZboxWebRestoreImpl : ZboxWebIRestore {

    private val mWebCachingContainer =
            HashMap<String, ZboxWebRestoreInfo>()

    private var isLockWebview = false

    override fun lockWebView(lock: Boolean) {
        isLockWebview = lock
    }

    override fun isLockedWebView(): Boolean = isLockWebview

    override fun putWeb2CachingContainer(info: ZboxWebRestoreInfo) {
        // Keys must match exactly, and any existing entry for the same url is replaced.
        mWebCachingContainer[info.url] = info
    }

    override fun getLockedWebView(url: String): ZTOBridgeWebView? {
        val info = mWebCachingContainer[url]
        return info?.ztoBridgeWebView
    }

    override fun getTitle(url: String): String? {
        val info = mWebCachingContainer[url]
        return info?.title
    }

    override fun removeLockWebView(url: String) {
        // The lock is cleared even when no entry exists for this url.
        lockWebView(lock = false)
        val info = mWebCachingContainer.remove(url)
        info?.ztoBridgeWebView?.destroy()
    }

    override fun releaseAll() {
        lockWebView(lock = false)
        mWebCachingContainer.forEach {
            val info = it.value
            info.ztoBridgeWebView.destroy()
        }
        // Clearing happens after the loop, because removing entries from a HashMap inside forEach
        // would throw.
        mWebCachingContainer.clear()
    }

}
