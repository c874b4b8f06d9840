/*
 * Single entry point for page restore that forwards every call to one private ZboxWebRestoreImpl.
 * Each info is passed through ZboxWebRestoreUtil before it is cached. It also exposes the shared
 * ZboxWebRestoreManager, whose listener hears about the last cached page.
 */
package com.brivitro.framework.webapp.restore

/**
 * 页面还原帮助类
 */
object ZboxWebRestoreHelper : ZboxWebIRestore {

    private val mZboxWebIRestore = ZboxWebRestoreImpl()

    val mZboxWebRestoreManager = ZboxWebRestoreManager()

    override fun lockWebView(lock: Boolean) =
            mZboxWebIRestore.lockWebView(lock)

    override fun isLockedWebView() = mZboxWebIRestore.isLockedWebView()

    override fun putWeb2CachingContainer(info: ZboxWebRestoreInfo) {
        // markZboxWebRestoreInfo appends the restore tag to url, so the entry is cached under the
        // tagged url and later lookups must use that form.
        val formatInfo = ZboxWebRestoreUtil.markZboxWebRestoreInfo(info = info)
        mZboxWebIRestore.putWeb2CachingContainer(formatInfo)
    }

    /**
     * Same as putWeb2CachingContainer, but afterwards the manager's listener, if one is set,
     * receives the tagged info.
     */
    fun putWeb2CachingContainerWithCallback(info: ZboxWebRestoreInfo) {
        val formatInfo = ZboxWebRestoreUtil.markZboxWebRestoreInfo(info = info)
        mZboxWebIRestore.putWeb2CachingContainer(formatInfo)
        mZboxWebRestoreManager.mListener?.lastBridgeWebView(formatInfo)
    }

    override fun getLockedWebView(url: String) =
            mZboxWebIRestore.getLockedWebView(url)

    override fun getTitle(url: String) = mZboxWebIRestore.getTitle(url)

    override fun releaseAll() = mZboxWebIRestore.releaseAll()

    override fun removeLockWebView(url: String) =
            mZboxWebIRestore.removeLockWebView(url)

}
