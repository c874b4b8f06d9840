/*
 * Hosts a ZRNView under a loading view and an error page in one FrameLayout, and turns its load
 * callbacks into layer changes and automatic retries. startApp keeps the url, shows the loading
 * view and installs loadListener on ZRNView. loadListener updates the layers on the UI thread,
 * counts retries in tryReloadCount and forwards results to the listener set with
 * setOnLoadAppListener. The lifecycle, back-key and activity-result methods pass straight through
 * to ZRNView, which is private, so the host reaches it only through them.
 */
package com.brivitro.framework.zrn.containers

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.brivitro.framework.zrn.ZRN
import com.brivitro.framework.zrn.ZRNLog
import com.brivitro.framework.zrn.bean.LaunchOption
import com.brivitro.framework.zrn.databinding.LegoZrnErrorPageBinding
import com.brivitro.framework.zrn.databinding.LegoZrnLayoutLoadingViewBinding

/**
 * ZRNView 外加加载中视图和错误页：加载失败时先自动重试 ZRN.maxTryReloadCount 次，仍失败再显示错误页，
 * 错误页上可手动重新加载或关闭页面
 */
class ZRNCompatView(private val activity: Activity) : FrameLayout(activity) {

    /**
     * Added first, so it sits below the loading view and the error page, which cover it when
     * visible.
     */
    private val zrnView = ZRNView(activity)

    /**
     * A var because setLoadingView swaps in another view.
     */
    private var loadingView: View =
        LegoZrnLayoutLoadingViewBinding.inflate(LayoutInflater.from(activity), this, false).root

    private val errorPage = LegoZrnErrorPageBinding.inflate(LayoutInflater.from(activity), this, false)

    /**
     * Outer listener; it hears onLoadFailure only after the automatic retries are used up.
     */
    private var onLoadAppListener: ZRNView.OnLoadAppListener? = null

    /**
     * Kept so reload can start from scratch when no route was resolved.
     */
    private var loadUrl: String? = null

    // 已自动重试的次数，加载成功或手动重新加载时清零
    private var tryReloadCount = 0

    /**
     * 加载过程中是否显示加载中视图（默认视图或 setLoadingView 设置的视图）
     */
    var showDefaultLoadingView = true

    val currentReactContext: ReactContext?
        // No host exists before the first load, and asking ZRNView then would create one.
        get() = if (zrnView.mReactNativeHost != null) zrnView.getCurrentReactContext() else null

    val launchOption: LaunchOption?
        get() = zrnView.launchOption

    private val loadListener = object : ZRNView.OnLoadAppListener {
        override fun onException(e: Exception) {
            ZRNLog.e("ZRNCompatView onException called e=${e.message}")
            // Callbacks may come off the UI thread, so view changes are posted there, while the
            // outer listener is called on the calling thread.
            UiThreadUtil.runOnUiThread { showErrorPage() }
            onLoadAppListener?.onException(e)
        }

        override fun onLoadComplete() {
            tryReloadCount = 0
            // Hidden after ZRN.hideLoadingDelayTime rather than at once.
            UiThreadUtil.runOnUiThread({ loadingView.visibility = View.GONE }, ZRN.hideLoadingDelayTime)
            onLoadAppListener?.onLoadComplete()
        }

        override fun onLoadFailure(code: Int, msg: String) {
            ZRNLog.e("ZRNCompatView onLoadFailure called code=$code msg=$msg tryReloadCount=$tryReloadCount")
            UiThreadUtil.runOnUiThread {
                // With ZRN.maxTryReloadCount = 2, the first two failures reload with the loading
                // view still up, and the third shows the error page and reaches the outer
                // listener.
                if (tryReloadCount < ZRN.maxTryReloadCount) {
                    tryReloadCount++
                    reload()
                } else {
                    showErrorPage()
                    onLoadAppListener?.onLoadFailure(code, msg)
                }
            }
        }
    }

    init {
        addView(zrnView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        loadingView.visibility = View.GONE
        addView(loadingView)
        errorPage.root.visibility = View.GONE
        addView(errorPage.root)
        // Resetting first gives a manual reload a fresh round of automatic retries.
        errorPage.txtReload.setOnClickListener {
            tryReloadCount = 0
            tryReload()
        }
        errorPage.txtClose.setOnClickListener {
            activity.finish()
        }
    }

    fun setLoadingView(view: View) {
        val visibility = loadingView.visibility
        removeView(loadingView)
        loadingView = view
        loadingView.visibility = visibility
        // Inserted just below the error page to keep it on top. With children [zrnView, loading,
        // error], removing the loading view leaves the error page at index 1, where the new view
        // goes. Its visibility copies the old view's, so a load in progress still shows it.
        addView(loadingView, indexOfChild(errorPage.root))
    }

    fun setOnLoadAppListener(listener: ZRNView.OnLoadAppListener?) {
        onLoadAppListener = listener
    }

    fun startApp(url: String?) {
        ZRNLog.d("ZRNCompatView startApp called url=$url")
        loadUrl = url
        showLoading()
        // ZRNView drops its listener on onHostDestroy, so it is set again for every start.
        zrnView.onLoadAppListener = loadListener
        zrnView.startApp(url)
    }

    /**
     * 重新加载；路由地址都没解析出来时从头开始
     */
    fun tryReload() {
        showLoading()
        reload()
    }

    private fun reload() {
        // No launchOption means the url never resolved, so the load restarts from loadUrl; the
        // listener is set again for the same reason as in startApp.
        if (zrnView.launchOption == null) {
            zrnView.onLoadAppListener = loadListener
            zrnView.startApp(loadUrl)
        } else {
            zrnView.tryReload()
        }
    }

    private fun showLoading() {
        errorPage.root.visibility = View.GONE
        // With showDefaultLoadingView false no loading view appears, but the error page is still
        // hidden.
        loadingView.visibility = if (showDefaultLoadingView) View.VISIBLE else View.GONE
    }

    private fun showErrorPage() {
        loadingView.visibility = View.GONE
        errorPage.root.visibility = View.VISIBLE
    }

    fun clearCache() {
        zrnView.clearCache()
    }

    fun setWhiteSpace(whiteSpace: Boolean) {
        zrnView.setWhiteSpace(whiteSpace)
    }

    fun onHostResume(activity: Activity) {
        zrnView.onHostResume(activity)
    }

    fun onHostPause(activity: Activity) {
        zrnView.onHostPause(activity)
    }

    fun onHostDestroy() {
        zrnView.onHostDestroy()
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        zrnView.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun onBackPressed(): Boolean {
        return zrnView.onBackPressed()
    }
}
