/*
 * Wraps the smtt SDK's WebView in a FrameLayout that also holds a loading view and a failure view,
 * and sends every page load through app-side rules before the WebView sees it. loadUrl picks one
 * of four paths: a built-in H5 package after a version check, a ZMini package after a download, an
 * auth-rewritten URL, or a plain load. onPageStarted, onReceivedError and onPageFinished then
 * switch which of the three child views is shown and report to WebViewLoadStatusListener.
 * Navigations inside the page pass through shouldOverrideUrlLoading, which hands bridge messages,
 * router paths and non-web schemes elsewhere, while shouldInterceptRequest serves local files and
 * cached package resources. The host forwards IWebViewLifecycle calls, ending with onDestroy,
 * after which the instance is not meant to be used again.
 */
package com.brivitro.framework.webapp.view

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.brivitro.framework.webapp.R
import com.brivitro.framework.webapp.WebProvider
import com.brivitro.framework.webapp.api._ZWebApp
import com.brivitro.framework.webapp.auth.WebLoadUrlAuthCallback
import com.brivitro.framework.webapp.bridge.WebDrawSizeInterface
import com.brivitro.framework.webapp.config.WebAppConfig
import com.brivitro.framework.webapp.h5cache.H5CacheManager
import com.brivitro.framework.webapp.h5cache.XWebInterceptor
import com.brivitro.framework.webapp.listener.WebChromeClient
import com.brivitro.framework.webapp.listener.WebViewClient
import com.brivitro.framework.webapp.listener.WebViewDrawSizeListener
import com.brivitro.framework.webapp.listener.WebViewLoadStatusListener
import com.brivitro.framework.webapp.log.IWebAppLogger
import com.brivitro.framework.webapp.protocol.manager.ZMiniManager
import com.brivitro.router.util.BoolUtils
import com.brivitro.framework.zdialog.ZTPDialog
import com.brivitro.framework.zmas.window.api.util.BitmapUtils
import com.brivitro.framework.webapp.util.H5Util
import com.brivitro.framework.webapp.util.UriUtils
import com.brivitro.framework.webapp.view.lifecycle.IWebViewLifecycle
import com.brivitro.framework.webapp.view.script.ZMASWindowInterface
import com.brivitro.framework.webapp.view.scroll.OnWebViewScrollChangeListener
import com.brivitro.framework.webapp.view.status.CardStatusLayout
import com.brivitro.framework.webapp.view.status.inter.ZWebViewStatusLayout
import com.brivitro.framework.webapp.view.webview.WebViewProxy
import com.brivitro.framework.webapp.zt.CallBackFunction
import com.brivitro.framework.webapp.zt.api.ChooseImages
import com.brivitro.framework.webapp.zt.api.ClearStorage
import com.brivitro.framework.webapp.zt.api.CloseWindow
import com.brivitro.framework.webapp.zt.api.DeviceInfo
import com.brivitro.framework.webapp.zt.api.GetStorage
import com.brivitro.framework.webapp.zt.api.GetStorageInfo
import com.brivitro.framework.webapp.zt.api.GetVersion
import com.brivitro.framework.webapp.zt.api.InvokeBrowser
import com.brivitro.framework.webapp.zt.api.OpenUrl
import com.brivitro.framework.webapp.zt.api.RemoveStorage
import com.brivitro.framework.webapp.zt.api.Request
import com.brivitro.framework.webapp.zt.api.SetStorage
import com.brivitro.framework.webapp.zt.help.JsBridgeImpl
import com.brivitro.framework.webapp.zt.help.JsBridgeInter
import com.brivitro.framework.zmas.ZMASLogger
import com.brivitro.router.util.GsonUtil
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowLifeCycle
import com.brivitro.router.ZRouter

import java.net.URLConnection
import java.io.FileInputStream
import java.io.FileNotFoundException

/**
 * 自定义WebView
 *
 * 1. 小程序链接加载
 * 2. Cookie注入
 */
class ZWebView : FrameLayout, IWebViewLifecycle, WebViewProxy {

    /**
     * 日志工具
     */
    val logger : IWebAppLogger = _ZWebApp.sInstances.logger

    /**
     * Js交互桥接
     */
    private val jsBridge : JsBridgeInter = JsBridgeImpl()

    /**
     * Web页面加载状态监听
     */
    private var mWebViewLoadStatusListener: WebViewLoadStatusListener? = null

    /**
     * Web页面大小加载监听
     */
    private var mWebViewDrawSizeListener: WebViewDrawSizeListener? = null

    /**
     * 视图
     */
    private lateinit var mWebView: ScrollWebView
    /**
     * Container for the loading view inflated from mStatusLayout; showLoading makes it visible,
     * and showFail and showWebView hide it.
     */
    private lateinit var mLoadView: FrameLayout
    /**
     * Container for the failure view; when showFail makes it visible, mStatusLayout.onFail fills
     * in the message.
     */
    private lateinit var mFailView: FrameLayout

    /**
     * 视图状态配置布局
     */
    private var mStatusLayout : ZWebViewStatusLayout = CardStatusLayout()

    /**
     * WebClient
     */
    private var mWebViewClient: WebViewClient? = null
    /**
     * Optional app-side clients. The internal clients run their own logic first and forward only
     * onPageStarted, onPageFinish and onShowFileChooser to these when they are set.
     */
    private var mWebChromeClient: WebChromeClient? = null

    /**
     * 上下文
     */
    private lateinit var mContext : Context

    /**
     * 当前链接
     */
    private var curUrl: String? = null

    /**
     * 小程序
     */
    private var mMiniAppSavePath: String? = null
    /**
     * mLoadUrl keeps the URL last passed to loadUrl, before any auth rewrite, so reload repeats
     * the same branch choice. mMiniAppSavePath holds the path reported by the last successful
     * ZMini download and is passed to XWebInterceptor for every intercepted request.
     */
    private var mLoadUrl: String? = null

    /**
     * All three constructors require a non-null context, because the !! throws
     * NullPointerException otherwise. mContext is used later by jsBridge.handleMessage and
     * callHandler.
     */
    constructor(context: Context?) : super(context!!) { mContext = context!!; initView() }

    /**
     * Used when inflated from XML; the attributes go to the FrameLayout, not to the inner WebView.
     */
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context!!, attributeSet) { mContext = context!!; initView() }

    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context!!, attributeSet, defStyleAttr) { mContext = context!!; initView() }

    /**************************************************** ZWebView生命周期 ********************************************************************************/

    override fun onCreate(bundle: Bundle?) {
        // Only logs; all setup already ran in the constructor through initView.
        logger.debug("onCreate...")
    }

    override fun onResume() {
        logger.debug("onResume...")
        // Each lifecycle callback maps to one ZMASWindowLifeCycle event: onStart to
        // viewWillAppear, onResume to viewDidAppear, onPause to viewWillDisappear, onStop to
        // viewDidDisappear and onDestroy to viewWillDismiss.
        ZMASWindowLifeCycle.viewDidAppear(this)
    }

    override fun onPause() {
        logger.debug("onPause...")
        ZMASWindowLifeCycle.viewWillDisappear(this)
    }

    override fun onStart() {
        logger.debug("onStart...")
        ZMASWindowLifeCycle.viewWillAppear(this)
    }

    override fun onStop() {
        logger.debug("onStop...")
        ZMASWindowLifeCycle.viewDidDisappear(this)
    }

    override fun onDestroy() {
        logger.debug("onDestroy...")
        ZMASWindowLifeCycle.viewWillDismiss(this)

        // 释放Js Interface对象
        jsBridge.clear()

        // 对资源进行释放,防止切换后仍然解析
        mWebView.stopLoading()
        mWebView.settings.javaScriptEnabled = false
        mWebView.clearHistory()
        mWebView.clearView()
        mWebView.removeAllViews()
        // destroy comes last because the calls before it need a live WebView; after it, loadUrl,
        // callHandler and the other mWebView calls are not to be made.
        mWebView.destroy()

        // Detaches the inflated layout from this FrameLayout and leaves an empty container.
        removeAllViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only logs the codes; nothing is dispatched from here.
        logger.debug("onActivityResult => requestCode=$requestCode resultCode=$resultCode")
    }

    /**
     * 初始化视图
     */
    private fun initView()
    {
        // Inflates the layout with a null parent, so the root's XML layout params are ignored, and
        // adds it as the single child before fetching the three children by id.
        logger.debug("initView...")
        val view = LayoutInflater.from(context).inflate(R.layout.zmas_webapp_view_webapp_layout, null)
        addView(view)
        // The !! turns a missing id into an immediate NullPointerException. mWebView must be
        // assigned here, before initWebView, which uses it throughout.
        mWebView = view.findViewById(R.id.webView)!!
        mLoadView = view.findViewById(R.id.loadView)!!
        // The status views first come from the default CardStatusLayout; setStatusLayout can swap
        // them later.
        mLoadView.addView(LayoutInflater.from(context).inflate(mStatusLayout.getLoadViewId(), null ));
        mFailView = view.findViewById(R.id.failView)!!
        mFailView.addView(LayoutInflater.from(context).inflate(mStatusLayout.getFailViewId(), null));
        initWebView()
    }

    /**
     * 初始化WebView
     */
    private fun initWebView()
    {
        // Everything here runs before any page loads, because nothing is requested until loadUrl.
        // Cookies are written into CookieManager so the first request carries them, and the bridge
        // handlers are registered before a page could call them.
        logger.debug("initWebView...")

        // 初始化Js Interface
        initWebViewInterface()

        // 初始化UA
        initWebViewUserAgent()

        // 初始化Setting
        initWebViewSetting()

        // 初始化WebChromeClient
        initWebViewChromeClient()

        // 初始化WebClient
        initWebViewClient()

        // 刷新Cookie
        flushWebViewCookie()

        // 注册JsHandler
        registerJsHandler()
    }

    /**
     * 注册引擎SDK提供的默认JsHandler
     */
    private fun registerJsHandler() {
        // Registers twelve built-in handlers on jsBridge, which dispatches incoming page messages
        // to them.
        jsBridge.registerJsHandler(DeviceInfo())
        jsBridge.registerJsHandler(ClearStorage())
        jsBridge.registerJsHandler(GetStorage())
        jsBridge.registerJsHandler(GetStorageInfo())
        jsBridge.registerJsHandler(RemoveStorage())
        jsBridge.registerJsHandler(SetStorage())
        jsBridge.registerJsHandler(GetVersion())
        jsBridge.registerJsHandler(InvokeBrowser())
        jsBridge.registerJsHandler(OpenUrl())
        jsBridge.registerJsHandler(ChooseImages())
        jsBridge.registerJsHandler(Request())
        jsBridge.registerJsHandler(CloseWindow())
    }

    /**
     * Flush Web Cookie
     */
    private fun flushWebViewCookie()
    {
        // The cookie map is read twice from the WebProvider singleton, once for the log and once
        // for use.
        val webViewAuth = WebProvider.getInstance()
        logger.debug("flush cookie => " + GsonUtil.toJson(webViewAuth.getCookieMap()))
        val cookieMap = webViewAuth.getCookieMap()
        if(cookieMap != null)
        {
            CookieManager.getInstance().setAcceptCookie(true)
            // Each entry is used as a (url, cookie string) pair for CookieManager.setCookie.
            // Entries with a null key or value are skipped rather than ending the loop.
            for ((key, value) in cookieMap.entries) {
                if (value == null || key == null)
                {
                    continue
                }
                CookieManager.getInstance().setCookie(key, value)
            }
            // flush writes the cookies out before requests go out. This method runs from
            // initWebView and again after an auth callback, so cookies changed during auth reach
            // the rewritten URL.
            CookieManager.getInstance().flush()
        }
    }

    /**
     * 初始化JS交互
     */
    private fun initWebViewInterface()
    {
        // Removing by name before adding keeps a single object bound under __zmas__window, even if
        // this runs more than once.
        mWebView.removeJavascriptInterface("__zmas__window")
        // The listener reads curUrl at call time. The page side therefore sees the URL of the last
        // finished page or the last plain http navigation, not the one current at registration.
        mWebView.addJavascriptInterface(ZMASWindowInterface(this, context, object: ZMASWindowInterface.QueryUrlListener {
            override fun url(): String? {
                return curUrl;
            }

        }), "__zmas__window")

        // 增加页面绘制尺寸回调
        mWebView.removeJavascriptInterface("_WebDrawSize")
        // Receives the size reported by the script that onPageFinished evaluates: size[0] is
        // document.body.scrollWidth and size[1] is scrollHeight.
        mWebView.addJavascriptInterface(WebDrawSizeInterface(object : WebDrawSizeInterface.DrawSizeListener {
            override fun onDrawSize(size: FloatArray) {
                logger.debug("WebDrawSizeInterface => width(${size[0]}),height(${size[1]})")
                // Forwarded only if a listener was set through setWebViewDrawSizeListener;
                // otherwise the size is only logged.
                mWebViewDrawSizeListener?.onDrawSize(size)
            }

        }), "_WebDrawSize")
    }

    /**
     * 给WebView增加一个UA标识
     */
    private fun initWebViewUserAgent()
    {
        // 在原有UA的基础上追加标识
        val userAgent = _ZWebApp.sInstances.userAgent
        // With no configured token, the default UA stays unchanged.
        if(userAgent != null)
        {
            val setting = mWebView.settings
            // Appends with a semicolon, so a default UA "A" and a token "B" give "A;B".
            setting?.userAgentString = setting?.userAgentString + ";" + userAgent
        }
    }

    /**
     * 初始化设置
     */
    @SuppressLint("SetJavaScriptEnabled", "ObsoleteSdkInt")
    private fun initWebViewSetting()
    {
        // Js调用
        mWebView.settings?.setJavaScriptEnabled(true)

        // Js允许跳转
        mWebView.settings?.javaScriptCanOpenWindowsAutomatically = true

        // 支持打开文件
        mWebView.settings?.allowFileAccess = true

        // 打开定位功能
        mWebView.settings?.setGeolocationEnabled(true)

        // 支持Dom Storage
        mWebView.settings?.domStorageEnabled = true

        // 支持viewport
        mWebView.settings?.useWideViewPort = true

        // 缩放至屏幕大小
        mWebView.settings?.loadWithOverviewMode = true

        // 支持缩放
        mWebView.settings?.setSupportZoom(true)

        // 启用内置缩放
        mWebView.settings?.setBuiltInZoomControls(true)

        // 不显示webview缩放按钮
        mWebView.settings?.displayZoomControls = false

        // 排版方式
        mWebView.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // 禁止file协议跨域访问
        mWebView.settings?.setAllowUniversalAccessFromFileURLs(false)

        // 允许文件访问
        mWebView.settings?.allowFileAccess = true

        // 禁止file协议访问其他文件
        mWebView.settings?.setAllowFileAccessFromFileURLs(false)

        // 不需要初始化获取焦点
        mWebView.settings?.setNeedInitialFocus(false)

        // 允许自动播放
        mWebView.settings?.mediaPlaybackRequiresUserGesture = false

        // 提高WebView的渲染优先级
        mWebView.settings?.setRenderPriority(WebSettings.RenderPriority.HIGH)

        // On API 21 and above, HTTP content inside HTTPS pages is allowed in compatibility mode,
        // and third-party cookies are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // 混合内容使用兼容模式
            mWebView.settings?.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            val instance = CookieManager.getInstance()
            instance.setAcceptThirdPartyCookies(mWebView, true)
        }
    }

    /**
     * WebChromeClient
     */
    @SuppressLint("NewApi")
    private fun initWebViewChromeClient()
    {
        // This client overrides permissions, progress, console and file-chooser callbacks; every
        // other callback keeps the SDK default.
        mWebView.webChromeClient = object : com.tencent.smtt.sdk.WebChromeClient()
        {
            override fun onPermissionRequest(request: PermissionRequest?)
            {
                // Below API 21 the SDK default handles the request. From API 21 on, a
                // non-cancelable dialog asks the user, and each button answers with either deny or
                // grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    try
                    {
                        ZTPDialog.Builder(context).setTitle("权限请求")
                            .setMessage(request?.origin.toString() + " 请求使用：" + request?.resources.contentToString())
                            .setNegativeButton("拒绝") { dialog ->
                                dialog.dismiss()
                                request?.deny()
                            }
                            .setPositiveButton("允许") { dialog ->
                                dialog.dismiss()
                                // Grants exactly the resources the page asked for.
                                request?.grant(request.resources)
                            }
                            .setCancelable(false).setCanceledOnTouchOutside(false).show()
                    }
                    catch (e: NullPointerException)
                    {
                        // A NullPointerException while building or showing the dialog is only
                        // printed, and no grant or deny follows.
                        e.printStackTrace()
                    }
                }
                else
                {
                    super.onPermissionRequest(request)
                }
            }

            // Runs on every progress step. jsBridge.injected receives the WebView and the
            // percentage, and the status layout updates the loading view with the same 0–100
            // value.
            override fun onProgressChanged(webView: WebView, newProgress: Int)
            {
                super.onProgressChanged(webView, newProgress)
                logger.debug("onProgressChanged => " + newProgress)

                // 注入JS桥接对象
                jsBridge.injected(webView, newProgress)

                // 更新进度
                mStatusLayout.onProgress(this@ZWebView, mLoadView, newProgress)
            }

            // 这部分主要是解决JsInterface不生效的问题
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean
            {
                // Only this exact console text triggers jsBridge.injectRetry on mWebView; every
                // message still goes on to the default handler.
                if (TextUtils.equals(consoleMessage.message(), "Uncaught TypeError: Cannot read property 'appendChild' of null"))
                {
                    logger.debug("JsBridgeInjectRetry")
                    jsBridge.injectRetry(mWebView)
                }
                return super.onConsoleMessage(consoleMessage)
            }

            // 文件上传
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean
            {
               // When an app WebChromeClient is set, it owns the chooser and its callback
               // entirely; otherwise the SDK default runs.
               return if(mWebChromeClient != null)
                {
                    mWebChromeClient!!.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                }
                else
                {
                    super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                }
            }

        }
    }

    /**
     * 初始化客户端
     */
    private fun initWebViewClient() {

        mWebView.webViewClient = object : com.tencent.smtt.sdk.WebViewClient() {

            // Per-page error flag. onPageStarted clears it, either onReceivedError sets it for a
            // main-frame failure, and onPageFinished reads it to keep the failure view instead of
            // showing the page.
            private var loadError: Boolean = false

            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                logger.debug("onPageStarted => $url")
                loadError = false
                // Each page start shows the loading view again and notifies onPageLoading before
                // the app client hears of it.
                showLoading()
                mWebViewClient?.onPageStarted(webView, url, favicon)
            }

            override fun onReceivedError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(webView, request, error)

                // Failures on googleapis.com hosts are ignored, so they never replace the page
                // with the failure view.
                if(request?.url?.host?.contains("googleapis.com") == true)
                {
                    return
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Failures for subresources are ignored; only a main-frame failure switches to
                    // the failure view.
                    if (request?.isForMainFrame == true) {
                        logger.debug("onReceivedError => code(${error?.errorCode}),desc(${error?.description})")
                        loadError = true
                        showFail(error?.description?.toString())
                    }
                }
            }

            override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(webView, errorCode, description, failingUrl)
                if(failingUrl?.contains("googleapis.com") == true)
                {
                    return
                }
                // From API 23 on, this older callback is ignored and the request-based overload
                // above decides. Below API 23, any reported error shows the failure view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return
                }
                logger.debug("onReceivedError => code($errorCode),desc($description)")
                loadError = true
                showFail(description)
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                logger.debug("onPageFinished => $url")
                curUrl = url;
                // onPageFinished fires after an error too, so loadError keeps the failure view up.
                // The size script runs only for pages that are actually shown.
                if (!loadError) {
                    showWebView()
                    // Calls the _WebDrawSize object bound in initWebViewInterface, which passes
                    // the size on to mWebViewDrawSizeListener.
                    webView?.evaluateJavascript("javascript:_WebDrawSize.onSize(document.body.scrollWidth, document.body.scrollHeight)", null)
                }
                // The app client is told the page finished whether or not it failed.
                mWebViewClient?.onPageFinish(webView, url)
            }

            // Checks run in this order: bridge messages, router targets, payment pages, phone,
            // mail and geo schemes, http(s), then any other scheme. Returning true means the
            // WebView does not load the URL itself.
            override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean
            {
                // 统一拦截交互协议
                val url = request?.url.toString()
                if (jsBridge.handleMessage(mContext, webView, url))
                {
                    return true
                }

                // ZRouter处理
                val uri = Uri.parse(url)
                if (uri != null && ZRouter.isExist(uri.scheme + "://" + uri.host + uri.path))
                {
                    logger.debug("ZRouter open ：$url")
                    ZRouter.open(url)
                    return true
                }

                // 支付跳转
                if (url.contains("wx.tenpay") || url.contains("/mobilePay"))
                {
                    logger.debug("pay open ：$url")
                    // Payment URLs return false, so the WebView loads them itself and the http
                    // auth check below is skipped.
                    return false
                }

                // Tel和其他的Scheme
                if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:0,0?q="))
                {
                    // tel:, mailto: and geo:0,0?q= URLs go to an ACTION_VIEW intent. If no app
                    // handles them, the error is logged and the URL is still consumed.
                    logger.debug("Scheme => $url")
                    try
                    {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        context.startActivity(intent)
                    }
                    catch (e: ActivityNotFoundException)
                    {
                        logger.error("Scheme error => " + e.message)
                    }
                    return true
                }

                // Tel
                if (url.startsWith("tel:"))
                {
                    logger.debug("Tel => $url")
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    context.startActivity(intent)
                    return true
                }

                // Http-Https
                if (url.startsWith("http") || url.startsWith("https"))
                {
                    // 动态鉴权处理机制
                    if (WebAppConfig.isShouldOverrideUrl(url))
                    {
                        // URLs chosen by WebAppConfig.isShouldOverrideUrl are loaded again by an
                        // explicit loadUrl, and the original navigation is cancelled. curUrl is
                        // not updated here; onPageFinished sets it later.
                        logger.debug("ZMAS shouldOverrideUrl => $url")
                        webView?.loadUrl(url)
                        return true
                    }
                    // A plain http(s) navigation records its target right away, before the page
                    // finishes.
                    curUrl = url;
                    logger.debug("shouldOverrideUrlLoading => $url")
                    return super.shouldOverrideUrlLoading(webView, request)
                }

                // 非常规scheme:交由系统处理，例如market进入应用商店
                logger.debug("Scheme => $url")
                // Any other scheme, for example market:, is offered to the system, and the WebView
                // never tries to load it, whether an app handles it or not.
                try
                {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    context.startActivity(intent)
                }
                catch (e: ActivityNotFoundException)
                {
                    logger.error("Scheme error => " + e.message)
                }
                return true
            }

            override fun shouldInterceptRequest(webView: WebView?, request: WebResourceRequest?): WebResourceResponse?
            {
                val url = request?.url.toString()
                logger.debug("shouldInterceptRequest => $url")
                val uri: Uri = Uri.parse(url)
                if (TextUtils.equals("ztb.web.app", uri.host) && !TextUtils.isEmpty(uri.path)
                    && (BitmapUtils.isImageFile(uri.path) || URLConnection.guessContentTypeFromName(uri.path)?.startsWith("video/") == true))
                {
                    return try {
                        // Every image is labelled image/png and every video video/mp4, whatever
                        // the actual extension.
                        val mimeType = if (BitmapUtils.isImageFile(uri.path)) "image/png" else "video/mp4"
                        WebResourceResponse(mimeType, "UTF-8", FileInputStream(uri.path))
                    }
                    catch (e: FileNotFoundException)
                    {
                        logger.error("shouldInterceptRequest Error：" + e.message)
                        // A missing file falls back to normal loading of the same request.
                        super.shouldInterceptRequest(webView, request)
                    }
                }

                // Otherwise XWebInterceptor may answer from the package at mMiniAppSavePath, which
                // is null before any ZMini download. A null result means the request loads
                // normally.
                val webResourceResponse = XWebInterceptor.shouldInterceptRequest(request, mMiniAppSavePath)
                return if (webResourceResponse == null)
                {
                    super.shouldInterceptRequest(webView, request)
                }
                else
                {
                    webResourceResponse
                }
            }
        }
    }

    /**
     * 显示加载界面
     */
    private fun showLoading()
    {
        // Leaves mWebView's visibility as it is.
        mFailView.visibility = View.GONE
        mLoadView.visibility = View.VISIBLE
        mWebViewLoadStatusListener?.onPageLoading()
    }

    /**
     * 显示错误界面
     */
    private fun showFail(msg: String?)
    {
        // Leaves mWebView's visibility as it is; onFail and onPageFail receive the error text,
        // which may be null.
        mLoadView.visibility = View.GONE
        mFailView.visibility = View.VISIBLE
        mStatusLayout.onFail(this, mFailView, msg)
        mWebViewLoadStatusListener?.onPageFail(msg)
    }

    /**
     * 显示Web
     */
    private fun showWebView()
    {
        // This is the only place where mWebView is made visible.
        mLoadView.visibility = View.GONE
        mFailView.visibility = View.GONE
        mWebView.visibility = View.VISIBLE
        mWebViewLoadStatusListener?.onPageComplete()
    }

    /**
     * 设置自定义布局
     */
    fun setStatusLayout(statusLayout: ZWebViewStatusLayout?)
    {
        logger.debug("setStatusLayout...")
        // A null argument is ignored and keeps the current layout. Otherwise both status
        // containers are emptied and refilled from the new layout's ids, so this can be called at
        // any time after construction.
        statusLayout?.let {
            mStatusLayout = statusLayout
            mLoadView.removeAllViews()
            mLoadView.addView(LayoutInflater.from(context).inflate(mStatusLayout.getLoadViewId(), null ));
            mFailView.removeAllViews()
            mFailView.addView(LayoutInflater.from(context).inflate(mStatusLayout.getFailViewId(), null));
        }
    }

    /**
     * 设置画板比例大小监听
     */
    fun setWebViewDrawSizeListener(webViewDrawSizeListener: WebViewDrawSizeListener?)
    {
        // Passing null stops forwarding, and the size is then only logged.
        mWebViewDrawSizeListener = webViewDrawSizeListener
    }

    /**
     * APP端加载URL
     */
    fun loadUrl(url: String?)
    {
        // Branches are tried in order, and each one returns early: built-in H5 package, ZMini
        // package, auth rewrite, then direct load. Every branch except the direct load finishes
        // asynchronously through a callback.
        logger.debug("loadUrl => " + url)

        // Stored before any branch, so reload repeats the same path even if this load later fails.
        mLoadUrl = url

        // 显示加载页面
        showLoading()

        // The loading view is already showing, so the user sees progress while version checks or
        // downloads run.
        if (H5Util.isBuiltIn(url))
        {
            logger.debug("小程序加载")

            // 校验版本
            H5CacheManager.getInstance().checkVersion(H5Util.getAppId(url), object: H5CacheManager.CheckVersionListener {
                override fun onSuccess() {
                    // The original url loads only after H5CacheManager confirms the package
                    // version. On failure the page is never requested, and the error text is shown
                    // instead.
                    mWebView.loadUrl(url)
                }

                override fun onFail(error: String) {
                    showFail(error)
                }
            })

            return
        }

        if (ZMiniManager.getInstance().isMiniApp(url))
        {
            logger.debug("ZMini加载")
            ZMASLogger.i("ZWebView: ZMini资源包加载链接：$url")

            ZMiniManager.getInstance().queryDownLoadUrl(url, object : ZMiniManager.ZMiniDownLoadAppCallback {
                override fun onSuccess(savePath: String) {
                    ZMASLogger.i("ZWebView: ZMini资源包下载成功：$savePath")
                    // The path must be set before loading, so shouldInterceptRequest can serve
                    // this package's files.
                    mMiniAppSavePath = savePath
                    mWebView.loadUrl(url)
                }

                override fun onFail(code: Int, message: String) {
                    ZMASLogger.i("ZWebView: ZMini资源包加载失败：code($code),msg($message)")
                    logger.debug("ZMini应用下载链接获取失败 => code($code),msg($message)")
                    showFail(message)
                }

            })

            return
        }

        val instance = WebProvider.getInstance()
        // Auth applies only when a listener is registered and the zmini_authorized parameter is
        // absent, empty or true by BoolUtils. For example, "...?zmini_authorized=false" skips auth
        // and loads directly.
        if(instance.getAuthUrlListener() != null)
        {
            val urlAuthValue = UriUtils.getQueryParameter(url, "zmini_authorized")
            if(TextUtils.isEmpty(urlAuthValue) || BoolUtils.isTrue(urlAuthValue))
            {
                logger.debug("授权加载")
                instance.getAuthUrlListener()?.onAuth(url, object: WebLoadUrlAuthCallback {
                    override fun onLoad(authUrl: String) {
                        // Cookies are written out again because the auth step may have changed
                        // WebProvider's cookie map.
                        flushWebViewCookie()
                        mWebView.loadUrl(authUrl)
                    }

                    override fun onFail(code: String, message: String) {
                        // An auth failure still loads the unmodified URL, and the code and message
                        // are dropped.
                        mWebView.loadUrl(url)
                    }
                })
                return
            }
        }

        // Direct load for URLs that match none of the rules above.
        mWebView.loadUrl(url)
    }

    /**
     * APP端负责重新加载URL
     */
    fun reload()
    {
        // Re-runs loadUrl rather than WebView.reload, so version checks, downloads and auth all
        // happen again. With no earlier loadUrl, this passes null.
        loadUrl(mLoadUrl);
    }

    /**
     * APP端调用WebView方法
     */
    fun callHandler(name: String?, data: Any?, callBackFunction: CallBackFunction?) {
        // data is turned into JSON with GsonUtil first, and the page's answer comes back through
        // callBackFunction.
        jsBridge.callHandler(mContext, mWebView, name, GsonUtil.toJson(data), callBackFunction)
    }

    /**
     * 滚动开关
     */
    fun enableScroll(enable: Boolean = false) {
        // The default is false, so calling enableScroll() with no argument turns scrolling off.
        mWebView.enableScroll(enable)
    }

    /**
     * 设置WebView滚动监听
     */
    fun setWebViewScrollChangeListener(onScrollChangeListener: OnWebViewScrollChangeListener)
    {
        // Replaces any listener set before.
        mWebView.onScrollChangeListener = onScrollChangeListener
    }

    /**************************************************** WebViewProxy ******************************************************************************/

    /**
     * 修改JS信息
     */
    override fun evaluateJavascript(jsStr: String, callback: ValueCallback<String?>?) {
        // Passes straight through to the inner WebView; the callback receives the script's result
        // as a string.
        mWebView.evaluateJavascript(jsStr, callback)
    }

    /**
     * 获取WebSetting
     */
    override val setting: WebSettings get() {
        // Exposes the live settings object, so changes apply to the inner WebView directly on top
        // of the defaults from initWebViewSetting.
        return mWebView.settings
    }

    /**
     * 设置WebViewClient
     */
    fun setWebViewClient(webViewClient: WebViewClient) {
        // Holds one app client; the internal client calls its onPageStarted and onPageFinish.
        mWebViewClient = webViewClient
    }

    /**
     * 设置WebChromeClient
     */
    fun setWebChromeClient(webChromeClient: WebChromeClient) {
        // Only onShowFileChooser is forwarded to this client.
        mWebChromeClient = webChromeClient
    }

    /**
     * 设置Web页面加载状态监听
     */
    fun setWebViewLoadStatusListener(webViewLoadStatusListener: WebViewLoadStatusListener) {
        // Receives onPageLoading, onPageFail and onPageComplete from showLoading, showFail and
        // showWebView.
        mWebViewLoadStatusListener = webViewLoadStatusListener
    }

}
