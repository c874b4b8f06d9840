/*
 * Hosts one React Native page full screen in an AppCompatActivity reached through ZRouter.
 * onCreate reads the url, the optional OpenOption JSON and the router's callback methods from the
 * RouterRequest, and styles the bars from the option. It then creates a ZRNCompatView, resumes it
 * and starts the app. The activity forwards its lifecycle calls to that view, and the back key
 * goes to the view only after JS has asked for it through setJsHandleBackPressed. With
 * ZRN.enableAutoRelease on, onTrimMemory tears down the view's host and sets released, and the
 * next onResume starts the same url again.
 */
package com.brivitro.framework.zrn.containers

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.brivitro.framework.statusbar.StatusBarUtil
import com.brivitro.framework.zrn.R
import com.brivitro.framework.zrn.ZRN
import com.brivitro.framework.zrn.ZRNLog
import com.brivitro.framework.zrn.bean.LaunchOption
import com.brivitro.framework.zrn.bean.OpenOption
import com.brivitro.framework.zrn.databinding.LegoZrnActivityZrnBinding
import com.brivitro.framework.zrn.utils.ZRNRouteUtil
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager
import com.brivitro.router.RouterActivityCallBack
import com.brivitro.router.RouterRequest
import com.brivitro.router.ZRouter
import com.brivitro.router.util.GsonUtil

/**
 * 全屏 RN 容器：导航栏下承载 ZRNCompatView。由 ZRN.open 经路由打开，路由参数 url 为标准 RN 路由，
 * openOption 为 OpenOption 的 JSON；弹层（_poplayer）时隐藏导航栏，显示关闭按钮
 */
open class ZRNActivity : AppCompatActivity(), ZRNReactContextOwner, ZRNLaunchOptionOwner,
    ZRNTitleBarHelperOwner, ZRNTrimMemoryCallback, DefaultHardwareBackBtnHandler {

    companion object {
        /**
         * Route paths are built from this base plus url and optional openOption query parameters,
         * both encoded.
         */
        const val routePath = "https://com.brivitro.framework.zrn/zrnactivity"

        /**
         * Example: a url with a null openOption gives routePath, then ?url= and the encoded url,
         * with no openOption parameter.
         */
        @JvmStatic
        fun newPath(url: String, openOption: OpenOption?): String {
            return "$routePath?url=" + ZRNRouteUtil.encodeUrl(url) + if (openOption != null) {
                "&openOption=" + ZRNRouteUtil.encodeUrl(openOption.toJson())
            } else {
                ""
            }
        }
    }

    private lateinit var binding: LegoZrnActivityZrnBinding
    private var zrnView: ZRNCompatView? = null
    private var loadUrl: String? = null
    private var callbackMethods: Array<String>? = null
    /**
     * Starts false, so the back key closes the page until JS claims it.
     */
    private var jsHandleBackPressed = false

    // 内存不足时已释放，回到前台时重新加载
    private var released = false

    override val currentReactContext: ReactContext?
        get() = zrnView?.currentReactContext

    /**
     * Null until zrnView exists; the option is changed in place on each read.
     */
    override val launchOption: LaunchOption?
        // The router's callback methods are handed on so RNCall can answer the opener.
        get() = zrnView?.launchOption?.apply { callbackMethods = this@ZRNActivity.callbackMethods }

    override val titleBarHelper: ZRNTitleBarHelper
        get() = binding.titleBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LegoZrnActivityZrnBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // ZRN.open 的路径：url 和 openOption 在 query 里，回调方法在路由请求里
        val request: RouterRequest? = intent.getParcelableExtra(ZRouter.ROUTER_REQUEST_KEY)
        // A missing request or url leaves loadUrl null, which leads to the error page below.
        loadUrl = request?.params?.get("url")
        callbackMethods = request?.callBackMethods
        ZRNLog.d("ZRNActivity onCreate called url=$loadUrl")
        // The bar styling is applied before the pop-layer check, which can still hide the title
        // bar afterwards.
        applyOpenOption(request?.params?.get("openOption"))

        // This is read from the intent extras directly, not from the router params, so it applies
        // even with no RouterRequest.
        if (intent.getBooleanExtra("_POP_LAYER", false)) {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
            binding.titleBar.showTitleBar(false)
            binding.imgPopClose.visibility = View.VISIBLE
            binding.imgPopClose.setOnClickListener { finish() }
        }

        // Returning here leaves zrnView null, so every later lifecycle call and onTrimMemory does
        // nothing.
        if (loadUrl.isNullOrEmpty()) {
            showErrorPage()
            return
        }

        val view = ZRNCompatView(this)
        // The adapter may return a view that is already attached elsewhere; a view can have only
        // one parent, so it must be detached first.
        ZRN.loadingViewAdapter?.getLoadingView(this, loadUrl ?: "")?.let {
            // 先从原父布局中移除
            (it.parent as? ViewGroup)?.removeView(it)
            view.setLoadingView(it)
        }
        binding.flContent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        zrnView = view
        // The view is resumed with this activity before startApp, the same order onResume uses
        // after a release.
        view.onHostResume(this)
        view.startApp(loadUrl)
    }

    /**
     * Only the parts the option carries are applied; a colour of 0 means none was given.
     */
    private fun applyOpenOption(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        val openOption = GsonUtil.parse(json, OpenOption::class.java) ?: return
        if (openOption.immersiveStatusBar) {
            StatusBarUtil.translucent(this)
        } else if (openOption.titleBarBackgroundColor != 0) {
            StatusBarUtil.setStatusbarColor(this, openOption.titleBarBackgroundColor)
        }
        if (openOption.titleBarBackgroundColor != 0) {
            binding.titleBar.setBackgroundColor(openOption.titleBarBackgroundColor)
        }
        if (openOption.statusBarDarkMode) {
            StatusBarUtil.setStatusBarDarkMode(this)
        } else {
            StatusBarUtil.setStatusBarLightMode(this)
        }
    }

    /**
     * 没有可加载的地址
     */
    private fun showErrorPage() {
        binding.txtNetError.setText(R.string.lego_zrn_url_empty)
        binding.txtReload.visibility = View.GONE
        binding.txtClose.setOnClickListener { finish() }
        binding.clErrorPage.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        zrnView?.onHostResume(this)
        // Only a page released by onTrimMemory is started again; an ordinary resume keeps the
        // running app.
        if (released) {
            released = false
            zrnView?.startApp(loadUrl)
        }
    }

    override fun onPause() {
        super.onPause()
        zrnView?.onHostPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        zrnView?.onHostDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        zrnView?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // RN hands the key back through invokeDefaultOnBackPressed when JS does not take it.
        if (jsHandleBackPressed && zrnView?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    /** ZRouter 回调入口：被打开页面回传的结果交给窗口 API，如 WebActivity。 */
    @RouterActivityCallBack
    fun __onCallback(data: Any?) {
        ZMASWindowApiManager.getInstance().onRouterCallBack(this, data)
    }

    override fun invokeDefaultOnBackPressed() {
        // This calls the activity's own handler directly and skips the override above, so a key
        // that JS passes back cannot loop into zrnView again.
        super.onBackPressed()
    }

    override fun setJsHandleBackPressed(jsHandleBackPressed: Boolean) {
        this.jsHandleBackPressed = jsHandleBackPressed
    }

    /**
     * With auto release on, a page in the background gives up its React host and loads again when
     * it comes back.
     */
    override fun onTrimMemory() {
        // Nothing happens when auto release is off, when the page is already released (so the host
        // is destroyed only once), or when no view was created.
        if (!ZRN.enableAutoRelease || released || zrnView == null) {
            return
        }
        ZRNLog.d("ZRNActivity onTrimMemory called release url=$loadUrl")
        zrnView?.onHostDestroy()
        released = true
    }
}
