/*
 * Hosts a JS-bridge WebView in a fragment: it either reuses a WebView locked for restore or builds
 * a new one, then loads the URL by the first of four routes that accepts it (built-in package,
 * offline package, authorized URL, plain load). initWebView wires the chrome and page clients.
 * They pass progress, title, error and finish events to the optional listeners, inject the bridge
 * script at 80 percent progress, and send navigations to the bridge, the router, the dialer or
 * external apps. Registered JSBridgeHandler instances call back into the layout and share setters
 * here, and receive activity results matched by request code. Page status, load timing and a
 * delayed white-screen check are reported through ZMASCat on errors and when the page is left. On
 * destroy the WebView is either parked in the restore cache or destroyed.
 */
package com.brivitro.framework.webapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.brivitro.framework.sound.record.AudioRecordManager;
import com.brivitro.framework.tools.UiThreadUtil;
import com.brivitro.framework.webapp.auth.AuthUrlListener;
import com.brivitro.framework.webapp.auth.WebLoadUrlAuthCallback;
import com.brivitro.framework.webapp.bridge.BridgeUtil;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.ImageHandler;
import com.brivitro.framework.webapp.bridge.MediaChooser;
import com.brivitro.framework.webapp.bridge.Message;
import com.brivitro.framework.webapp.bridge.WebDrawSizeInterface;
import com.brivitro.framework.webapp.bridge.ZMASWindowInterface;
import com.brivitro.framework.webapp.bridge.ZTOBridgeWebView;
import com.brivitro.framework.webapp.bridge.handler.ChooseImagesHandler;
import com.brivitro.framework.webapp.bridge.handler.ClearStorageHandler;
import com.brivitro.framework.webapp.bridge.handler.CloseScanIDCardHandler;
import com.brivitro.framework.webapp.bridge.handler.CloseStyleHandler;
import com.brivitro.framework.webapp.bridge.handler.CloseWindowHandler;
import com.brivitro.framework.webapp.bridge.handler.DeviceHandler;
import com.brivitro.framework.webapp.bridge.handler.DialogConfirmHandler;
import com.brivitro.framework.webapp.bridge.handler.DialogDismissHandler;
import com.brivitro.framework.webapp.bridge.handler.ExtendHandler;
import com.brivitro.framework.webapp.bridge.handler.GetStorageHandler;
import com.brivitro.framework.webapp.bridge.handler.GetStorageInfoHandler;
import com.brivitro.framework.webapp.bridge.handler.InvokeBrowserHandler;
import com.brivitro.framework.webapp.bridge.handler.JSBridgeHandler;
import com.brivitro.framework.webapp.bridge.handler.MediaHandler;
import com.brivitro.framework.webapp.bridge.handler.NavigationBarHandler;
import com.brivitro.framework.webapp.bridge.handler.OpenNativeUrlHandler;
import com.brivitro.framework.webapp.bridge.handler.OpenScanIDCardHandler;
import com.brivitro.framework.webapp.bridge.handler.OpenUrlHandler;
import com.brivitro.framework.webapp.bridge.handler.OpenWindowHandler;
import com.brivitro.framework.webapp.bridge.handler.PermissonHandler;
import com.brivitro.framework.webapp.bridge.handler.RecordCancelHandler;
import com.brivitro.framework.webapp.bridge.handler.RecordEndHandler;
import com.brivitro.framework.webapp.bridge.handler.RecordStartHandler;
import com.brivitro.framework.webapp.bridge.handler.RecordStopHandler;
import com.brivitro.framework.webapp.bridge.handler.RecordVolumeHandler;
import com.brivitro.framework.webapp.bridge.handler.RemoveStorageHandler;
import com.brivitro.framework.webapp.bridge.handler.ReplaceURLHandler;
import com.brivitro.framework.webapp.bridge.handler.SaveImageHandler;
import com.brivitro.framework.webapp.bridge.handler.ScanCodeCloseHandler;
import com.brivitro.framework.webapp.bridge.handler.ScanCodeHandler;
import com.brivitro.framework.webapp.bridge.handler.ScanCodePauseHandler;
import com.brivitro.framework.webapp.bridge.handler.ScanCodeStartHandler;
import com.brivitro.framework.webapp.bridge.handler.SetCloseHandler;
import com.brivitro.framework.webapp.bridge.handler.SetLandscape;
import com.brivitro.framework.webapp.bridge.handler.SetLeftHandler;
import com.brivitro.framework.webapp.bridge.handler.SetRightHandler;
import com.brivitro.framework.webapp.bridge.handler.SetStorageHandler;
import com.brivitro.framework.webapp.bridge.handler.SetTitleHandler;
import com.brivitro.framework.webapp.bridge.handler.SetTitleThemeStyle;
import com.brivitro.framework.webapp.bridge.handler.ShareHandler;
import com.brivitro.framework.webapp.bridge.handler.ShareMenuHandler;
import com.brivitro.framework.webapp.bridge.handler.ShareUpdateContentHandler;
import com.brivitro.framework.webapp.bridge.handler.ShowLoadingHandler;
import com.brivitro.framework.webapp.bridge.handler.StatusBarStyleHandler;
import com.brivitro.framework.webapp.bridge.handler.SwitchFlashLightHandler;
import com.brivitro.framework.webapp.bridge.handler.ToastHandler;
import com.brivitro.framework.webapp.bridge.handler.VersionHandler;
import com.brivitro.framework.webapp.bridge.handler.VibratorHandler;
import com.brivitro.framework.webapp.config.WebAppConfig;
import com.brivitro.framework.webapp.databinding.FragmentWebBinding;
import com.brivitro.framework.webapp.h5cache.H5CacheManager;
import com.brivitro.framework.webapp.h5cache.XWebInterceptor;
import com.brivitro.framework.webapp.listener.WebLoadStatusListener;
import com.brivitro.framework.webapp.listener.WebViewChangeListener;
import com.brivitro.framework.webapp.listener.WebViewDrawSizeListener;
import com.brivitro.framework.webapp.listener.WebViewExtendListener;
import com.brivitro.framework.webapp.listener.WebViewJsUpdateLayoutListener;
import com.brivitro.framework.webapp.listener.WebViewLoadFinishedListener;
import com.brivitro.framework.webapp.listener.WebViewRenderProcessGoneListener;
import com.brivitro.framework.webapp.listener.WebViewShareListener;
import com.brivitro.framework.webapp.listener.WebViewStatusListener;
import com.brivitro.framework.webapp.listener.WebViewTitleListener;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.webapp.offline.OfflineDownLoadListener;
import com.brivitro.framework.webapp.offline.OfflineInstallerManager;
import com.brivitro.framework.webapp.restore.ZboxWebRestoreHelper;
import com.brivitro.framework.webapp.restore.ZboxWebRestoreInfo;
import com.brivitro.framework.webapp.restore.ZboxWebRestoreUtil;
import com.brivitro.framework.webapp.ui.H5AbstractFragment;
import com.brivitro.framework.webapp.ui.ViewHelper;
import com.brivitro.framework.webapp.ui.viewmodel.BaseViewModel;
import com.brivitro.router.util.BoolUtils;
import com.brivitro.framework.zmas.window.api.util.BitmapUtils;
import com.brivitro.framework.webapp.util.H5Util;
import com.brivitro.framework.webapp.util.WebUtil;
import com.brivitro.framework.webapp.util.WhiteSpaceUtil;
import com.brivitro.framework.zdialog.ZTPDialog;
import com.brivitro.framework.zmas.ZMASCat;
import com.brivitro.framework.zmas.ZMASLogger;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.cat.constants.ErrorLevelEnum;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowLifeCycle;
import com.brivitro.router.ZRouter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * zox WebView 配置：
 * 1、支持JS处理，交互；
 * 2、支持JS增、删、改、查容器原生状态栏、取消容器内置标题；
 * 3、自定义菜单（分享、设置）；
 * 4、开放JS接口：WebView注册的JSBridgeHandler的所有子类；
 */
public class WebFragment extends H5AbstractFragment<FragmentWebBinding, BaseViewModel> {

    public static final String H5 = "H5";
    /**
     * 白屏
     */
    public static final String WHITE_SCREEN = "WHITE SCREEN";
    /**
     * Query-parameter name searched for in lastUrl or curUrl by isRedirectUrl.
     */
    private static final String REDIRECT_URI = "redirect_uri";
    //本地html 图片 视频文件地址
    public static final String WEB_IMAGE_PATH = "https://ztb.web.app";
    /**
     * Host whose image or video paths shouldInterceptRequest serves straight from the device file
     * system, using the URL path as the file path.
     */
    private static final String WEB_IMAGE_HOST = "ztb.web.app";
    /**
     * Delay in milliseconds between a page finishing at 100 percent and the white-screen capture,
     * giving the page time to paint.
     */
    public static final int DELAY_TIME = 1500;
    /**
     * Static, so it is shared by every instance; when non-empty, initWebView appends it after a
     * ';' to the WebView's own user agent.
     */
    @Deprecated
    public static String userAgent;
    public boolean isFullScreen = false;
    /**
     * Skipped when false, which bypasses onAuthUrlLoad; initParams overwrites it from the bundle
     * with a default of true.
     */
    public boolean isNeedAuthorized = true;
    public boolean isMiniApp;
    /**
     * Package download address handed to OfflineInstallerManager when the URL is served as an
     * offline package.
     */
    public String downLoadUrl;
    /**
     * Last URL the page client let through; seeded with webLoadUrl in initView, and
     * shouldOverrideUrlLoading moves the old value into lastUrl before replacing it.
     */
    public String curUrl;
    public String customTitle;
    public String versionCode;
    /**
     * Read from the bundle only for logging here; restore decisions are made by
     * ZboxWebRestoreHelper keyed on webLoadUrl.
     */
    public String restoreKey;
    /**
     * Passed to the ZTOBridgeWebView constructor, so it must be set from the bundle before the
     * WebView is built, and again when the render process is recreated.
     */
    public boolean enableScroll = false;
    /**
     * Previous URL, used as the history limit in canGoBack(lastUrl) and by isRedirectUrl.
     */
    protected String lastUrl;
    protected String title;
    private String moduleId = "";
    /**
     * May be a WebView handed over by the restore helper rather than a fresh one; set to null
     * after a plain destroy, which is why most public methods check it.
     */
    protected ZTOBridgeWebView ztoBridgeWebView;
    /**
     * URL from the bundle; it drives the load route, restore lookups, cookie-free reloads after a
     * render crash, and the url field of every report.
     */
    protected String webLoadUrl;
    /**
     * startLoadTime feeds fullLoadTime; startUpBeginTime and startUpEndTime feed the startup
     * duration sent in onDestroy. Zero means not yet recorded.
     */
    private long startLoadTime = 0;
    private long fullLoadTime = 0;
    private long startUpBeginTime = 0;
    private long startUpEndTime = 0;
    /**
     * Full-screen video view currently shown in flVideo; non-null means a video is in full screen.
     */
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallbackX5;
    /**
     * Last URL passed to the download listener; a later navigation to the same URL is swallowed,
     * and the activity closes if it equals webLoadUrl.
     */
    private String h5FileDownLoadUrl;
    /**
     * File-chooser callback kept so onActivityResult can deliver picked URIs for the system picker
     * result.
     */
    private ValueCallback<Uri[]> chooseCallback;
    private MediaChooser chooser;
    /**
     * Cleared and refilled on every loadUrl so a reload after a render crash does not keep stale
     * handlers; onActivityResult walks it in registration order.
     */
    private final List<JSBridgeHandler> handlerList = new ArrayList<>();
    private ShareContent shareContent;
    private ImageHandler imageHandler;
    //JSBridge是否已注入完成，注入后才回调生命周期事件
    private boolean isUseSDKFinished = false;
    /**
     * True once the bridge script has been injected for the current progress run; cleared by any
     * progress callback that does not inject.
     */
    private boolean injectJsBridged = false;
    
    /**
     * Receives progress, title, load status, history and error updates; every use is null-checked,
     * so it is optional.
     */
    private WebViewChangeListener webViewChangeListener;

    public WebViewChangeListener getWebViewChangeListener() {
        return webViewChangeListener;
    }

    public void setWebViewChangeListener(WebViewChangeListener webViewChangeListener) {
        this.webViewChangeListener = webViewChangeListener;
    }

    /**
     * Notified of load start, progress, finish and failure, including failures of the offline
     * download and a synthetic finish for a restored WebView.
     */
    private WebLoadStatusListener mLoadStatusListener;
    private WebViewShareListener mWebViewShareListener;

    //当前WebView状态
    private WebViewStatusListener webViewStatusListener;
    //WebView扩展回调
    private WebViewExtendListener webViewExtendListener;

    public void setWebViewStatusListener(WebViewStatusListener webViewStatusListener) {
        this.webViewStatusListener = webViewStatusListener;
    }

    public WebViewExtendListener getWebViewExtendListener() {
        return webViewExtendListener;
    }

    public void setWebViewTitleListener(WebViewTitleListener webViewTitleListener) {
        this.webViewTitleListener = webViewTitleListener;
    }

    public WebViewTitleListener getWebViewTitleListener() {
        return webViewTitleListener;
    }

    public void setWebViewExtendListener(WebViewExtendListener webViewExtendListener) {
        this.webViewExtendListener = webViewExtendListener;
    }

    private WebViewTitleListener webViewTitleListener;

    public ViewHelper getViewHelper() {
        return viewHelper;
    }

    /**
     * 加载完成
     */
    private WebViewLoadFinishedListener webViewLoadFinishedListener;

    /**
     * JavaScript更新原生布局（显示隐藏原生状态栏、修改状态栏背景颜色、状态栏标题内容、颜色、字体等）
     */
    private WebViewJsUpdateLayoutListener webViewJsUpdateLayoutListener;

    /**
     * When set, its return value decides whether a render-process crash is handled, replacing the
     * built-in close-or-reload dialog.
     */
    private WebViewRenderProcessGoneListener webViewRenderProcessGoneListener;

    /**
     * Becomes true after the first onPageFinished, so the "show" lifecycle event fires from the
     * page client only once per fragment.
     */
    private boolean loadUrlSuccess;

    /**
     * Null until an offline package finishes downloading; both request interceptors pass it to
     * XWebInterceptor.
     */
    private String offlineResourcePath;

    /**
     * WebView背景是否透明，设置为true则WebView背景将会设为透明，不设置默认为false
     */
    private boolean webViewTransparent;

    /**
     * WebView页面加载状态（含是否白屏）
     */
    private WebPageStatus mPageStatus = new WebPageStatus();

    /**
     * WebView回执绘制页面内容区域大小
     */
    private WebViewDrawSizeListener webViewDrawSizeListener;

    public void setWebViewLoadFinishedListener(WebViewLoadFinishedListener webViewLoadFinishedListener) {
        this.webViewLoadFinishedListener = webViewLoadFinishedListener;
    }

    public void setWebViewJsUpdateLayoutListener(WebViewJsUpdateLayoutListener webViewJsUpdateLayoutListener) {
        this.webViewJsUpdateLayoutListener = webViewJsUpdateLayoutListener;
    }

    public void setWebViewRenderProcessGoneListener(WebViewRenderProcessGoneListener webViewRenderProcessGoneListener) {
        this.webViewRenderProcessGoneListener = webViewRenderProcessGoneListener;
    }

    public void setWebViewTransparent(boolean webViewTransparent) {
        this.webViewTransparent = webViewTransparent;
    }

    public void setWebViewDrawSizeListener(WebViewDrawSizeListener webViewDrawSizeListener) {
        this.webViewDrawSizeListener = webViewDrawSizeListener;
    }

    /**
     * 分享
     */
    public void setWebViewShareListener(WebViewShareListener webViewShareListener) {
        this.mWebViewShareListener = webViewShareListener;
    }
    public void setLoadStatusListener(WebLoadStatusListener listener) {
        this.mLoadStatusListener = listener;
    }
    
    /**
     * JS动态设置分享内容
     */
    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }
    
    /**
     * Layout inflated by the base fragment; it must contain webViewContainer and flVideo, which
     * this class uses through the binding.
     */
    @Override
    public int getContentViewId() {
        return R.layout.fragment_web;
    }
    
    @Override
    public int getBindingVariable() {
        return BR._all;
    }
    
    /**
     * Timing starts first so fullLoadTime and startup time include WebView creation; initParams
     * must run before the restore lookup because that lookup needs webLoadUrl.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        WebLog.d("------------------------- WebFragment ---------------------------");
        startRecordTime();
        initParams();
        curUrl = webLoadUrl;
        // A locked WebView for this URL means a restored page, which keeps its loaded content;
        // otherwise the restore status is reset so loadUrl does not return early.
        if ((ztoBridgeWebView = ZboxWebRestoreHelper.INSTANCE.getLockedWebView(webLoadUrl)) == null){
            //新建的WebView不是恢复的，清除之前恢复页面留下的状态，否则不会加载
            ZboxWebRestoreHelper.INSTANCE.getMZboxWebRestoreManager().restRestoreStatus();
            // Built with the application context, so the WebView does not hold this activity;
            // dialogs and the chooser still use the activity.
            ztoBridgeWebView = new ZTOBridgeWebView(activity.getApplication(), enableScroll);
        }else{
            //标记当前WebView是否恢复使用
            ZboxWebRestoreHelper.INSTANCE.getMZboxWebRestoreManager().markRestoreStatus();
            //恢复WebView时候
            if (mLoadStatusListener != null){
                // A restored WebView fires no new page events for its content, so the load-status
                // listener gets a finish call here to match the normal flow.
                mLoadStatusListener.onLoadFinished(ztoBridgeWebView.getWebView(), webLoadUrl);
            }
            //恢复WebView标题
            String title = ZboxWebRestoreHelper.INSTANCE.getTitle(webLoadUrl);
            if (webViewTitleListener != null && !TextUtils.isEmpty(title)){
                webViewTitleListener.setRestoreTitle(title);
            }
        }
        // A restored WebView may still be attached to a previous container; a view can only have
        // one parent, so that container is emptied before adding it here.
        ViewParent parent = ztoBridgeWebView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
        //添加WebView到指定容器
        binding.webViewContainer.addView(ztoBridgeWebView);

        // Only new WebViews are reported as created; a restored one was reported when it was first
        // built.
        if (webViewStatusListener != null) {
            if (!ZboxWebRestoreHelper.INSTANCE.getMZboxWebRestoreManager().isRestore()) {
                webViewStatusListener.onWebViewCreated(ztoBridgeWebView);
            }
        }
        // Built before loadUrl so onShowFileChooser can use it as soon as a page asks for a file.
        chooser = new MediaChooser(getActivity());
        //加载URL地址，优先级：内置加载  -> 离线包加载 -> 授权加载 -> 普通加载
        loadUrl(ztoBridgeWebView, webLoadUrl);
    }

    /**
     * 改变方向
     *
     * @param orientationMode 方向
     */
    private void changeOrientation(String orientationMode) {
        // Only the value "3" acts; any other value is ignored and the current orientation stays.
        if ("3".equals(orientationMode)) {
            if (activity.getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * 参数有传入
     */
    private void initParams() {
        // Without arguments every field keeps its default and webLoadUrl stays null, so loadUrl
        // later receives null.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        //FloatWeb恢复KEY
        restoreKey = bundle.getString("__restoreFloatWebKey__", null);

        WebLog.d("浮窗跳转:" + restoreKey);
        //Web加载链接
        webLoadUrl = bundle.getString("url", "");
        WebLog.d("加载链接:" + webLoadUrl);
        //Web下载链接
        downLoadUrl = bundle.getString("downloadUrl");
        WebLog.d("下载链接:" + downLoadUrl);
        //小程序
        isMiniApp = bundle.getBoolean("zmini_enabled", false);
        WebLog.d("小程序:" + isMiniApp);
        //自定义状态栏名称
        customTitle = bundle.getString("zmini_title");
        WebLog.d("自定义Title:" + customTitle);
        //是否可以在WebView加载的Html页面中上下或左右滑动
        enableScroll = bundle.getBoolean("isNestedScroll", false);
        WebLog.d("是否可以滑动:" + enableScroll);
        //是否需要授权
        isNeedAuthorized = bundle.getBoolean("zmini_authorized", true);
        WebLog.d("是否需要授权:" + isNeedAuthorized);
        //应用版本
        versionCode = bundle.getString("version");
        WebLog.d("应用版本号:" + versionCode);
    }

    /**
     * Setup steps always run, even for a restored WebView, so its clients, cookies, handlers and
     * JS interfaces point at this fragment. Each load route returns true when it has started or
     * scheduled the load, which stops the chain; plain loadUrl is the fallback.
     */
    public void loadUrl(ZTOBridgeWebView view, final String url) {
        initWebView();
        //初始化Js参数，完成Js页面变量传递
        initJsParam();
        //初始化Cookie
        initCookie();
        //注册Js调用接口处理事件
        registerJsHandler();
        //初始化Js接口对象，本地直接执行属于自己原生JS的方法。
        initJavascriptInterface();
        //WEB恢复操作
        if (ZboxWebRestoreHelper.INSTANCE.getMZboxWebRestoreManager().isRestore()){
            // A restored WebView already shows its page; loading again would discard that state.
            return;
        }
        //普通加载HTML链接的操作
        //内置加载
        if (onBuiltInLoad(view, url)) {
            return;
        }
        //离线包加载
        if (onOfflineLoad(view, url)) {
            return;
        }
        //授权加载
        if (onAuthUrlLoad(view, url)) {
            return;
        }
        //普通加载Url数据
        WebLog.d("普通方式加载");
        view.loadUrl(url);
    }

    /**
     * 初始对象，可以提供WebView回调使用
     */
    private void initJavascriptInterface() {
        // Each interface is removed before being added so repeated loadUrl calls on the same
        // WebView replace the old objects instead of stacking them.
        WebLog.d("JavascriptInterface...");
        ztoBridgeWebView.removeJavascriptInterface("__zmas__window");
        // The supplier reads curUrl at call time, so the interface always sees the latest
        // navigated URL, not the one from setup.
        ztoBridgeWebView.addJavascriptInterface(new ZMASWindowInterface(ztoBridgeWebView, activity, () -> curUrl), "__zmas__window");

        ztoBridgeWebView.removeJavascriptInterface("_WebDrawSize");
        // JS calls _WebDrawSize.onSize after each page finish; the size is forwarded only if a
        // draw-size listener is set at that moment.
        ztoBridgeWebView.addJavascriptInterface(new WebDrawSizeInterface(drawSize -> {
            if (webViewDrawSizeListener != null) {
                webViewDrawSizeListener.onDrawSize(drawSize);
            }
        }), "_WebDrawSize");
    }

    /**
     * 初始化Js参数，完成Js页面变量传递
     */
    private void initJsParam() {
        // Reads layout options from the load URL's query. Each option has an older zt_ key and a
        // newer zmini_ key, and a non-empty newer value wins. Without a layout listener nothing
        // here can be applied, so it returns early.
        if (webViewJsUpdateLayoutListener == null || TextUtils.isEmpty(webLoadUrl)) {
            return;
        }
        Uri uri = Uri.parse(webLoadUrl);
        // Opaque URIs such as mailto: have no query, and getQueryParameter throws on them, so they
        // are skipped.
        if (uri.isOpaque()) {
            return;
        }
        //全面屏参数
        String full_screen = uri.getQueryParameter("zt_full_screen");
        String full_screen_new = uri.getQueryParameter("zmini_full_screen");
        // BoolUtils decides what counts as true; isFullScreen is only ever set to true here, never
        // reset.
        if (BoolUtils.isTrue(!TextUtils.isEmpty(full_screen_new) ? full_screen_new : full_screen)) {
            isFullScreen = true;
            webViewJsUpdateLayoutListener.onFullScreen();
        }

        //是否显示原生菜单
        String menu_visibility = uri.getQueryParameter("zt_show_menu");
        String menu_visibility_new = uri.getQueryParameter("zmini_show_menu");
        menu_visibility = !TextUtils.isEmpty(menu_visibility_new) ? menu_visibility_new : menu_visibility;
        if (!TextUtils.isEmpty(menu_visibility)) {
            // A present but non-true value hides the menu; an absent value leaves the menu
            // untouched.
            webViewJsUpdateLayoutListener.setMenuVisibility(BoolUtils.isTrue(menu_visibility) ? View.VISIBLE : View.GONE);
        }

        //原生状态栏 背景颜色
        String title_bg_color = uri.getQueryParameter("zt_nav_bgcolor");
        String title_bg_color_new = uri.getQueryParameter("zmini_nav_bgcolor");
        title_bg_color = !TextUtils.isEmpty(title_bg_color_new) ? title_bg_color_new : title_bg_color;
        if (!TextUtils.isEmpty(title_bg_color)) {
            try {
                // The value is given without '#', so "#" is prepended: zt_nav_bgcolor=ff0000 with
                // zmini_nav_bgcolor=00ff00 gives parseColor("#00ff00"). A bad value throws
                // IllegalArgumentException, which is logged and ignored.
                webViewJsUpdateLayoutListener.setTitleBackgroundColor(Color.parseColor("#" + title_bg_color));
            } catch (Exception e) {
                WebLog.e("JS更新状态栏背景颜色异常：" + e.getMessage());
            }
        }
        //原生状态栏 自定义标题
        String title_text = uri.getQueryParameter("zt_nav_title");
        String title_text_new = uri.getQueryParameter("zmini_title");
        title_text = !TextUtils.isEmpty(title_text_new) ? title_text_new : title_text;
        if (!TextUtils.isEmpty(title_text)) {
            webViewJsUpdateLayoutListener.setTitleText(title_text);
        }
        //原生状态栏 自定义标题颜色
        String title_text_color = uri.getQueryParameter("zt_nav_title_color");
        String title_text_color_new = uri.getQueryParameter("zmini_nav_title_color");
        title_text_color = !TextUtils.isEmpty(title_text_color_new) ? title_text_color_new : title_text_color;
        if (!TextUtils.isEmpty(title_text_color)) {
            try {
                webViewJsUpdateLayoutListener.setTitleTextColor(Color.parseColor("#" + title_text_color));
            } catch (Exception e) {
                WebLog.e("JS更新状态栏文字颜色异常：" + e.getMessage());
            }
        }
        //原生状态栏 自定义标题文字尺寸
        String title_text_size = uri.getQueryParameter("zt_nav_title_size");
        String title_text_size_new = uri.getQueryParameter("zmini_nav_title_size");
        title_text_size = !TextUtils.isEmpty(title_text_size_new) ? title_text_size_new : title_text_size;
        if (!TextUtils.isEmpty(title_text_size)) {
            try {
                // For example "16" gives 16.0f; "abc" throws NumberFormatException, which is
                // caught, so the title keeps its default size.
                webViewJsUpdateLayoutListener.setTitleTextSize(Float.parseFloat(title_text_size));
            } catch (Exception e) {
                WebLog.e("JS更新状态栏文字尺寸异常：" + e.getMessage());
            }
        }

        //强制页面方向切换：orientation，3为横屏
        String orientation = uri.getQueryParameter("orientation");
        if (!TextUtils.isEmpty(orientation)) {
            changeOrientation(orientation);
        }
    }

    /**
     * 初始化ZoxBridgeWebView属性
     */
    private void initWebView() {
        //WebView背景是否透明
        if (webViewTransparent) {
            // Both background and alpha are cleared; with alpha 0 the whole WebView, content
            // included, is invisible until something restores alpha.
            ztoBridgeWebView.setBackgroundColor(Color.TRANSPARENT); //透明
            ztoBridgeWebView.setAlpha(0);//透明
        }
        // These names are JS interfaces that older Android WebViews register by default; removing
        // them leaves only the interfaces this class adds.
        ztoBridgeWebView.removeJavascriptInterface("accessibility");
        ztoBridgeWebView.removeJavascriptInterface("accessibilityTraversal");
        ztoBridgeWebView.removeJavascriptInterface("searchBoxJavaBridge_");

        // Settings are applied before the user agent is read, so the appended parts follow
        // whatever string initSetting leaves.
        ztoBridgeWebView.initSetting();
        //ua标识 在WebView原始User-Agent基础上追加自定义信息字段
        if (!TextUtils.isEmpty(userAgent)) {
            String web_user_agent = ztoBridgeWebView.getUserAgentString();
            ztoBridgeWebView.setUserAgentString(web_user_agent + ";" + userAgent);
        }
        // The provider's user agent is appended only when it differs from the static userAgent, so
        // the same value is not added twice. For example a base "UA", static "A" and provider "B"
        // give "UA;A;B".
        String applicationUserAgent = WebProvider.getInstance().getUserAgent();
        if (!TextUtils.isEmpty(WebProvider.getInstance().getUserAgent()) &&
                !TextUtils.equals(WebProvider.getInstance().getUserAgent(), userAgent)) {
            String web_user_agent = ztoBridgeWebView.getUserAgentString();
            ztoBridgeWebView.setUserAgentString(web_user_agent + ";" + applicationUserAgent);
        }
        //设置NestedScrolling
        ztoBridgeWebView.setNestedScrollingEnabled(true);

        //硬件加速
        ztoBridgeWebView.setWebViewLayerType(View.LAYER_TYPE_HARDWARE, null);

        //设置Web视图
        ztoBridgeWebView.setWebProxyWebChromeClientExtension();
        ztoBridgeWebView.setWebViewClientExtension();

        // Anonymous chrome client: it handles permission prompts, progress-driven bridge
        // injection, titles, file choosing, full-screen video and console messages.
        ztoBridgeWebView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // On API 21 and up a non-cancelable dialog shows the origin and the requested
                // resources; the request is granted in full or denied, never partly.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    try {
                        new ZTPDialog.Builder(activity).setTitle("权限请求")
                                .setMessage(request.getOrigin() + " 请求使用：" + Arrays.toString(request.getResources()))
                                .setNegativeButton("拒绝", dialog -> {
                                    dialog.dismiss();
                                    request.deny();
                                })
                                .setPositiveButton("允许", dialog -> {
                                    dialog.dismiss();
                                    request.grant(request.getResources());
                                })
                                .setCancelable(false).setCanceledOnTouchOutside(false).show();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    super.onPermissionRequest(request);
                }
            }

            /**
             * 加载进度回调
             *
             * @param view
             * @param newProgress 0-100
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is 0 to 100; both listeners get every value before the bridge check
                // runs.
                WebLog.d("LoadProgressChanged：" + newProgress);
                if (mLoadStatusListener != null) {
                    mLoadStatusListener.onProgressChanged(view, newProgress);
                }
                if (webViewChangeListener != null) {
                    webViewChangeListener.onProgressChanged(newProgress);
                }

                //注入JSBridge交互文件
                if (newProgress >= 80 && !injectJsBridged) {
                    // Injection waits until 80 percent so the page DOM exists. For example 10 and
                    // 50 leave the flag false, 85 injects, and a following 100 finds the flag true
                    // and clears it, so a later call at 80 or more injects again.
                    ztoBridgeWebView.jsBridgeInject();
                    //加载『注入JS文件』队列中的JS语句
                    List<Message> startupMessages = ztoBridgeWebView.getStartupMessage();
                    if (startupMessages != null) {
                        for (Message message : startupMessages) {
                            ztoBridgeWebView.dispatchMessage(message);
                        }
                        //加载完成，清空数据
                        ztoBridgeWebView.setStartupMessage(null);
                    }
                    // Lifecycle events ("show", "hide") go to JS only after this first injection,
                    // since callLifeCycleEvent checks this flag.
                    isUseSDKFinished = true;
                    injectJsBridged = true;
                } else {
                    // Runs on every call that did not inject.
                    injectJsBridged = false;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebLog.d("WebPageTitle：" + title);
                WebLog.d("onReceivedTitle" + title);
                // Titles can arrive after the fragment is detached; getResources would then throw,
                // so those are dropped.
                if (!isAdded()) {
                    return;
                }
                try {
                    if (TextUtils.isEmpty(title) || title.startsWith("http") || title.contains("127.0.0.1") || WebUtil.isValidUrl(title)) {
                        if (webViewChangeListener != null) {
                            webViewChangeListener.onPageTitleChanged("");
                        }
                        return;
                    } else {
                        WebFragment.this.title = title;
                        if (webViewChangeListener != null) {
                            webViewChangeListener.onPageTitleChanged(title);
                        }
                        // A real title that contains any phrase from the web_page_error resource
                        // array is reported once as an ERROR, with the title as code, message and
                        // data.
                        String[] keys = getResources().getStringArray(R.array.web_page_error);
                        for (String key : keys) {
                            if (title.contains(key)) {
                                recordWebError(title, title, title, view.getUrl(), ErrorLevelEnum.ERROR);
                                break;
                            }
                        }
                    }
                } catch (Throwable e) {
                    showErrorPage(e);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                WebLog.d("ShowFileChooser！");
                // The callback is kept for the system-picker path in onActivityResult; the chooser
                // also gets it and decides whether the chooser was shown.
                chooseCallback = uploadMsg;
                return chooser.onShowFileChooser(webView, uploadMsg, fileChooserParams);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                WebLog.d("ShowCustomView！");
                // openVideo moves the player view into flVideo and switches to landscape;
                // closeVideo undoes that.
                openVideo(view, callback);
            }

            @Override
            public void onHideCustomView() {
                WebLog.d("HideCustomView！");
                closeVideo();
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                        WebLog.e("ConsoleMessage：" + consoleMessage.message());
                    } else {
                        WebLog.i("ConsoleMessage：" + consoleMessage.message());
                    }
                    // This exact console error occurs when the bridge script runs before the
                    // document body exists; injection is retried.
                    if (TextUtils.equals(consoleMessage.message(), "Uncaught TypeError: Cannot read property 'appendChild' of null")) {
                        WebLog.e("JsBridgeInjectRetry");
                        ztoBridgeWebView.jsBridgeInjectRetry();
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // State of the page client, shared across loads in this WebView: the last recorded
        // main-frame error, whether the current load has failed, and whether any page has started.
        ztoBridgeWebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            int errorCode;
            String errorDescription;
            boolean loadSuccess = false;
            boolean isPageStart = false;

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                WebLog.d("PageLoadStated--" + url);
                if (mLoadStatusListener != null) {
                    mLoadStatusListener.onLoadStart(view, url);
                }
                // Clears the previous page's flags and both report maps, so reports from
                // onPageFinished and leavePageCat describe this load.
                mPageStatus.setLoadStart();
                try {
                    WebFragment.this.onPageStarted(url);
                } catch (Throwable e) {
                    WebLog.e("PageLoadStated Custom Error：" + e.getMessage());
                }
                // Set optimistic at start; only main-frame errors set it false before
                // onPageFinished. errorCode and errorDescription are not reset here, so they keep
                // the last recorded error.
                loadSuccess = true;
                isPageStart = true;
            }

            /**
             * 主页面资源加载错误
             * @param view
             * @param request
             * @param error
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                WebLog.d("onReceivedError1--" + request.getUrl());
                // Errors for hosts containing googleapis.com are ignored, neither failing the page
                // nor being reported.
                if (!TextUtils.isEmpty(request.getUrl().getHost()) && request.getUrl().getHost().contains("googleapis.com")) {
                    return;
                }
                try {
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        // Subresource errors do not fail the page; only the main document's error
                        // sets loadSuccess false and is tracked.
                        if (request.isForMainFrame()) {
                            errorCode = error.getErrorCode();
                            errorDescription = error.getDescription().toString();
                            WebLog.d("PageLoadError Code：" + errorCode);
                            WebLog.d("PageLoadError Desc：" + errorDescription);
                            loadSuccess = false;
                            handleErrorTrack(String.valueOf(errorCode), errorDescription, errorDescription, request.getUrl().toString());
                        }
                    }
                } catch (Exception e) {
                    showErrorPage(e);
                }
            }

            /**
             * 低于Android 6.0时的页面加载错误
             * @param view
             * @param errorCode
             * @param description
             * @param failingUrl
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebLog.d("onReceivedError2--" + failingUrl);
                if (failingUrl != null && failingUrl.contains("googleapis.com")) {
                    return;
                }
                //Android 6.0及以上由onReceivedError1处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android 6.0 and up the request-based overload handles errors, so this
                    // older overload returns here to avoid recording the same error twice.
                    return;
                }
                this.errorCode = errorCode;
                errorDescription = description;
                loadSuccess = false;
                try {
                    handleErrorTrack(String.valueOf(errorCode), description, description, failingUrl);
                } catch (Exception e) {
                    showErrorPage(e);
                }
            }

            /**
             * 服务端返回错误码时执行此方法
             * @param view
             * @param request
             * @param errorResponse
             */
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP errors on any resource, main frame or not, are tracked, but they do not
                // change loadSuccess.
                super.onReceivedHttpError(view, request, errorResponse);
                WebLog.d("onReceivedHttpError");
                String reasonPhrase = errorResponse.getReasonPhrase();
                String code = String.valueOf(errorResponse.getStatusCode());
                try {
                    handleErrorTrack(code, reasonPhrase, reasonPhrase, request.getUrl().toString());
                } catch (Exception e) {
                    showErrorPage(e);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebLog.d("PageLoadFinished：" + url);
                try {
                    // Runs first and in its own try, so a failure in the share script does not
                    // stop the finish handling below.
                    BridgeUtil.loadShareContentJs(view);
                } catch (Throwable e) {
                    WebLog.e("loadShareContentJs：" + e.getMessage());
                }
                try {
                    WebFragment.this.onPageFinished(url);
                    int progress = view.getProgress();
                    // onPageFinished can fire before the page is fully loaded; only at 100 percent
                    // are load time recorded and the white-screen check scheduled.
                    if (progress == 100) {
                        if (mPageStatus == null){
                            mPageStatus = new WebPageStatus();
                        }
                        mPageStatus.setLoadFinish();
                        initStartUpEndTime();
                        WebLog.d("whitecheck:PageLoadFinished:delayCheckWhiteScreen:" + url);
                        recordWebPageStatus(view);
                    }
                } catch (Throwable e) {
                    WebLog.e("PageLoadFinished Custom Error：" + e.getMessage());
                } finally {
                    if (webViewLoadFinishedListener != null) {
                        webViewLoadFinishedListener.onLoadFinished();
                    }
                }

                // isPageStart stays false until some page has started, so a finish without a start
                // does not produce a success or failure callback.
                if (mLoadStatusListener != null && isPageStart) {
                    if (loadSuccess) {
                        mLoadStatusListener.onLoadFinished(view, url);
                    } else {
                        mLoadStatusListener.onLoadFail(view, errorCode, errorDescription);
                    }
                }
                try {
                    // A failed main frame hides the WebView so the host's error view can show
                    // through.
                    ztoBridgeWebView.setVisibility(loadSuccess ? View.VISIBLE : View.GONE);
                    if (webViewChangeListener != null && isPageStart) {
                        webViewChangeListener.onPageStatusChanged(loadSuccess);
                        webViewChangeListener.onPageLoadError(errorCode, errorDescription);
                    }
                    //加载历史列表
                    if (webViewChangeListener != null) {
                        // History is counted with lastUrl as the limit, matching canBack.
                        webViewChangeListener.onPageListChanged(ztoBridgeWebView.canGoBack(lastUrl));
                    }
                    if (webViewStatusListener != null) {
                        if (loadSuccess) {
                            webViewStatusListener.onWebViewLoadSuccess();
                        } else {
                            webViewStatusListener.onWebViewLoadFailed(errorCode, errorDescription);
                        }
                    }
                } catch (Throwable e) {
                    showErrorPage(e);
                } finally {
                    //需确保loadUrl时执行一次
                    if (loadSuccess && !loadUrlSuccess) {
                        // Fires once per fragment on the first successful finish; onResume sends
                        // later "show" events. callLifeCycleEvent also drops it if the bridge was
                        // never injected.
                        callLifeCycleEvent("show");
                    }
                }
                // Set after every finish, success or failure, so a first failed finish also stops
                // later successes from sending "show" here.
                loadUrlSuccess = true;
                // Asks the page for its scroll size, which comes back through the _WebDrawSize
                // interface added in initJavascriptInterface.
                ztoBridgeWebView.loadJavaScript("_WebDrawSize.onSize(document.body.scrollWidth, document.body.scrollHeight)");
            }
            /**
             * @param view
             * @param url
             * @return true拦截 false放行
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebLog.d("shouldOverrideUrlLoading：" + url);
                // Navigation to a URL already handed to the download listener is swallowed so the
                // WebView does not try to render the file.
                if (TextUtils.equals(url, h5FileDownLoadUrl)) {
                    if (TextUtils.equals(h5FileDownLoadUrl, webLoadUrl)) {
                        //下载链接即当前页面，直接关闭当前页面
                        activity.finish();
                    }
                    return true;
                }
                //屏蔽WebViewJavascriptBridge js中的prompt
                if (url.startsWith("yy://return/")) {
                    try {
                        ztoBridgeWebView.handlerReturnData(URLDecoder.decode(url, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        WebLog.e("WebUrlLoading JSBridgeEncode Error：" + e.getMessage());
                    }
                    return true;
                }
                if (url.startsWith("yy://")) {
                    ztoBridgeWebView.flushMessageQueue();
                    return true;
                }
                //支持原生页面（页面也可以是WebView）之间的跳转
                Uri requestUri = Uri.parse(url);
                if (requestUri != null && ZRouter.isExist(requestUri.getScheme() + "://" + requestUri.getHost() + requestUri.getPath())) {
                    WebLog.d("原生页面跳转：" + url);
                    ZRouter.open(url);
                    return true;
                }
                //支付链接直接放行
                if (url.contains("wx.tenpay") || url.contains("/mobilePay")) {
                    // Returns false so the WebView loads these URLs itself, after recording them
                    // as the current URL.
                    lastUrl = curUrl;
                    curUrl = url;
                    return false;
                }
                //拨打电话
                if (url.startsWith("tel:")) {
                    // Tested before the generic scheme branch so phone links open the dialer
                    // rather than ACTION_VIEW.
                    WebLog.d("WebUrlLoading Tel：" + url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                //页面跳转
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // Non-http schemes go to an external app; true is returned even when no app
                    // handles the intent, so the WebView never tries to load them.
                    WebLog.d("Scheme跳转：" + url);
                    //其他Sheme协议处理
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                        WebLog.i("Scheme跳转成功");
                    } catch (ActivityNotFoundException e) {
                        WebLog.e("Scheme跳转异常：" + e.getMessage());
                    }
                    return true;
                } else {
                    try {
                        // A subclass returning true lets the WebView load the URL at once,
                        // skipping onRedirectUrl, the curUrl update and the config check below.
                        if (WebFragment.this.shouldOverrideUrl(view, url)) {
                            return false;
                        }
                        WebFragment.this.onRedirectUrl(url);
                    } catch (Throwable e) {
                        WebLog.e("WebUrlLoading Custom Error：" + e.getMessage());
                    }
                    // Any exception thrown by the hooks above is logged and the URL is still
                    // recorded and processed.
                    lastUrl = curUrl;
                    curUrl = url;
                    //URL在WebAppConfig中设置，本地拦截加载
                    if (WebAppConfig.isShouldOverrideUrl(url)) {
                        // Configured URLs are loaded by explicit loadUrl and reported as handled.
                        WebLog.i("加载链接拦截：" + url);
                        view.loadUrl(url);
                        return true;
                    }
                }
                // For other http(s) URLs the decision falls to the SDK's default.
                return super.shouldOverrideUrlLoading(view, url);
            }

            /**
             * WebApp资源拦截
             * 替换拦截: https://ztb.web.app/login/img/xxxx.png/ -> Android本地路径填充
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A media file on the local-media host is served from the file at the URL path;
                // anything else, or a missing file, falls through to XWebInterceptor with the
                // offline package path.
                String url = request.getUrl().toString();
                WebLog.d("WebInterceptRequest：" + url);
                Uri uri = Uri.parse(url);
                if (TextUtils.equals(WEB_IMAGE_HOST, uri.getHost()) && isLocalMediaFile(uri.getPath())) {
                    String path = uri.getPath();
                    try {
                        FileInputStream in = new FileInputStream(path);
                        // The type is picked from the file name only: every image is declared
                        // "image/png" and every other accepted file "video/mp4". The open stream
                        // is handed to the response.
                        return new WebResourceResponse(BitmapUtils.isImageFile(path) ? "image/png" : "video/mp4", "UTF-8", in);
                    } catch (FileNotFoundException e) {
                        WebLog.e("WebInterceptRequest Error：" + e.getMessage());
                    }
                }
                return XWebInterceptor.shouldInterceptRequest(request, offlineResourcePath);
            }

            // String-URL overload for engines that call the older API; same logic as the request
            // overload.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                WebLog.d("WebInterceptRequest：" + url);
                Uri uri = Uri.parse(url);
                if (TextUtils.equals(WEB_IMAGE_HOST, uri.getHost()) && isLocalMediaFile(uri.getPath())) {
                    String path = uri.getPath();
                    try {
                        FileInputStream in = new FileInputStream(path);
                        return new WebResourceResponse(BitmapUtils.isImageFile(path) ? "image/png" : "video/mp4", "UTF-8", in);
                    } catch (FileNotFoundException e) {
                        WebLog.e("WebInterceptRequest Error：" + e.getMessage());
                    }
                }
                return XWebInterceptor.shouldInterceptRequest(url, offlineResourcePath);
            }

            /**
             * Web渲染进程崩溃时执行此方法，未设置监听时弹框提示关闭页面或重新加载
             *
             * @param webView
             * @param renderProcessGoneDetail
             * @return 是否已处理
             */
            @Override
            public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
                // Returning true tells the engine the crash is handled; either the listener
                // decides or the dialog below takes over.
                WebLog.e("Web渲染进程崩溃，onRenderProcessGone ：" + renderProcessGoneDetail.didCrash());
                if (webViewRenderProcessGoneListener != null) {
                    return webViewRenderProcessGoneListener.onRenderProcessGone();
                }
                // Negative closes the activity; positive replaces the dead WebView with a new one
                // and calls loadUrl, which rewires clients, handlers, cookies and interfaces
                // before loading webLoadUrl again.
                new ZTPDialog.Builder(activity).setTitle(getString(R.string.zmas_webapp_render_process_gone_title))
                        .setMessage(getString(R.string.zmas_webapp_render_process_gone_message))
                        .setNegativeButton(getString(R.string.zmas_webapp_render_process_gone_negative), dialog -> {
                            dialog.dismiss();
                            activity.finish();
                        })
                        .setPositiveButton(getString(R.string.zmas_webapp_render_process_gone_positive), dialog -> {
                            dialog.dismiss();
                            ztoBridgeWebView.destroy();
                            binding.webViewContainer.removeView(ztoBridgeWebView);
                            ztoBridgeWebView = null;
                            // The old instance is destroyed and detached first, because a WebView
                            // whose render process died cannot be reused.
                            ztoBridgeWebView = new ZTOBridgeWebView(activity.getApplication(), enableScroll);
                            binding.webViewContainer.addView(ztoBridgeWebView);
                            loadUrl(ztoBridgeWebView, webLoadUrl);
                        })
                        .setCancelable(false).setCanceledOnTouchOutside(false).show();
                return true;
            }
        });
        //开启文件下载功能
        ztoBridgeWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {// 下载文件
            // Every download is handed to an external app by ACTION_VIEW; a missing app is logged,
            // and onDownLoad is called in either case.
            WebLog.d("WebDownloadListener：" + url);
            // Recorded before the intent so the matching navigation is swallowed in
            // shouldOverrideUrlLoading.
            h5FileDownLoadUrl = url;
            Uri uri = Uri.parse(url);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                WebLog.e("WebDownloadListener Error：" + e.getMessage());
            }
            onDownLoad(url);
        });

        // 长按查看图片
        handleLongClickEvent();
    }

    /**
     * 进入应用自动加载Cookie
     */
    private void initCookie() {
        // Each map key is used as the cookie URL and each value as the cookie string.
        WebLog.d("FlushCookie...");
        Map<String, String> cookies = WebProvider.getInstance().getCookieMap();
        WebLog.d("cookies：" + GsonUtil.toJson(cookies));
        // An empty map leaves CookieManager untouched, including the accept setting.
        if (cookies.isEmpty()) {
            return;
        }
        CookieManager cookie = CookieManager.getInstance();
        cookie.setAcceptCookie(true);

        // Entries with a null key or value are skipped but still logged.
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (entry.getValue() != null && entry.getKey() != null) {
                cookie.setCookie(entry.getKey(), entry.getValue());
            }
            WebLog.d("Url：" + entry.getKey() + "，Cookie：" + entry.getValue());
        }
        // Flushes so the cookies are written before the page requests them; also called after
        // authorization and from webViewReload(true).
        CookieManager.getInstance().flush();
    }

    /**
     * 注册默认的JS处理接口；可以通过WebProvider注册额外的JS接口处理内容
     */
    private void registerJsHandler() {
        // Every handler is created fresh for each call, so a handler instance is bound to this
        // fragment and this WebView only.
        WebLog.d("RegisterJsHandler...");
        List<Class> funList = new ArrayList<>(Arrays.asList(
                ClearStorageHandler.class,//清除本地数据缓存
                CloseWindowHandler.class,//关闭WebView，返回上一层
                DeviceHandler.class,//获取设备信息
                DialogConfirmHandler.class,//显示对话框
                DialogDismissHandler.class,//关闭对话框
                GetStorageHandler.class,//获取本地数据缓存
                GetStorageInfoHandler.class,//获取本地数据缓存信息
                MediaHandler.class,//播放声音
                ChooseImagesHandler.class,
                OpenWindowHandler.class,//打开一个新界面
                RemoveStorageHandler.class,//移除本地数据缓存
                ScanCodeHandler.class,//扫一扫
                ScanCodeStartHandler.class,//扫一扫开始扫描
                ScanCodePauseHandler.class,//扫一扫暂停扫描
                ScanCodeCloseHandler.class,//关闭扫一扫
                SetStorageHandler.class,//设置本地缓存
                SetTitleHandler.class,//设置ActionBar标题
                SetTitleThemeStyle.class,//设置ActionBar主题风格
                ShowLoadingHandler.class,//显示加载对话框
                ToastHandler.class,//显示Toast
                VersionHandler.class,//获取版本信息
                PermissonHandler.class,//权限请求
                InvokeBrowserHandler.class,//使用浏览器打开
                NavigationBarHandler.class,//导航栏
                OpenUrlHandler.class,//跳转WebView页面
                ReplaceURLHandler.class,//替换历史页面
                VibratorHandler.class,//震动
                RecordCancelHandler.class,//取消录音
                RecordEndHandler.class,//结束录音
                RecordStartHandler.class,//开始录音
                RecordVolumeHandler.class,//获取声音
                RecordStopHandler.class,//停止录音
                CloseStyleHandler.class,//关闭样式
                StatusBarStyleHandler.class,//设置状态栏样式
                SaveImageHandler.class,//保存图片
                ExtendHandler.class,//扩展的JS接口
                SwitchFlashLightHandler.class,//开关闪光灯
                CloseScanIDCardHandler.class,//关闭身份证识别
                OpenScanIDCardHandler.class,//开启身份证识别
                SetRightHandler.class,//标题更新右侧按钮
                SetLandscape.class,//横竖屏
                SetLeftHandler.class,//标题左侧按钮
                SetCloseHandler.class,//标题关闭按钮
                OpenNativeUrlHandler.class,//打开url
                ShareHandler.class,//显示分享
                ShareMenuHandler.class,//显示分享菜单
                ShareUpdateContentHandler.class//更新分享内容
        ));
        //WebApp扩展的JS接口通过WebProvider注册
        Map<String, Class> extendAppHandlerMap = WebProvider.getInstance().getJsHandlerMap();
        // Extra handlers from WebProvider are appended after the built-in ones in the map's
        // iteration order.
        if (extendAppHandlerMap != null && !extendAppHandlerMap.isEmpty()) {
            for (String key : extendAppHandlerMap.keySet()) {
                funList.add(extendAppHandlerMap.get(key));
            }
        }
        //注册JS交互接口
        final int SIZE = funList.size();
        // Cleared before filling so a second loadUrl, such as after a render crash, does not keep
        // old instances in onActivityResult.
        handlerList.clear();
        for (Class<?> cls : funList) {
            try {
                // Each class needs a public no-argument constructor; a class that fails to build
                // is logged and skipped, so SIZE can be larger than the success count.
                JSBridgeHandler handler = (JSBridgeHandler) cls.newInstance();
                handler.setFragment(this);
                handlerList.add(handler);
                ztoBridgeWebView.registerHandler(handler);
            } catch (Exception e) {
                WebLog.e("registerHandler异常，" + cls.getSimpleName() + "：" + e.getMessage());
            }
        }
        // For example 48 classes with one failing logs a total of 48 and 47 successes.
        WebLog.d("JSHandler注册完成，共计：" + SIZE + "个成功：" + handlerList.size() + "个");
    }

    /**
     * 内置加载方法
     */
    protected boolean onBuiltInLoad(final ZTOBridgeWebView ztoBridgeWebView, final String webLoadUrl) {
        // Protected so subclasses can change the built-in route; returns true whether the version
        // check later succeeds or fails, so loadUrl stops here.
        if (H5Util.isBuiltIn(webLoadUrl)) {
            ZMASLogger.i("【webapp】127 load");
            WebLog.d("Web OnBuiltInLoad Url：" + webLoadUrl);
            String appId = H5Util.getAppId(webLoadUrl);
            moduleId = appId;
            WebLog.d("Web OnBuiltInLoad AppId：" + appId);
            // The load waits for the version check of the package named by the app id; moduleId is
            // set first, so reports carry it even when the check fails.
            H5CacheManager.getInstance().checkVersion(appId, new H5CacheManager.CheckVersionListener() {
                @Override
                public void onSuccess() {
                    ZMASLogger.i("【webapp】127 load succss");
                    WebLog.d("Web CheckVersion Success!");
                    // Loads the original URL only after the check succeeds.
                    ztoBridgeWebView.loadUrl(webLoadUrl);
                }

                @Override
                public void onFail(String message) {
                    ZMASLogger.i("【webapp】127 load fail is " + message);
                    WebLog.e("Web CheckVersion Eroor：" + message);
                    // The progress-bar close call is nested inside the status-listener check, so
                    // it only fires when both listeners are set.
                    if (webViewStatusListener != null) {
                        //关闭进度条
                        if (webViewChangeListener != null) {
                            webViewChangeListener.onPageStatusChanged(false);
                        }
                        webViewStatusListener.onWebViewLoadFailed(-1, message);
                    }
                    //页面异常错误处理
                    showErrorPage(new Exception(message));
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 离线资源包加载
     */
    private boolean onOfflineLoad(final ZTOBridgeWebView ztoBridgeWebView, final String webLoadUrl) {
        // Offline URLs wait for the package download, whose callbacks are posted to the main
        // looper because WebView calls must run on the UI thread.
        if (OfflineInstallerManager.getInstance().isOffline(webLoadUrl)) {
            ZMASLogger.i("【webapp】zmini load");
            String appKey = OfflineInstallerManager.getInstance().getAppKey(webLoadUrl);
            moduleId = appKey;
            WebLog.d("离线包加载链接：" + webLoadUrl + "，appKey：" + appKey + "，下载地址：" + downLoadUrl);
            ZMASLogger.i("【webapp】加载链接：" + webLoadUrl + "，appKey：" + appKey + "，下载地址：" + downLoadUrl);
            OfflineInstallerManager.getInstance().downLoadOffline(appKey, downLoadUrl, new OfflineDownLoadListener() {
                // Bound to the main looper at listener creation, whatever thread the download
                // reports on.
                final Handler mainHandler = new Handler(Looper.getMainLooper());

                @Override
                public void onSuccess(String resourcePath) {
                    ZMASLogger.i("【webapp】资源包下载成功：" + resourcePath);
                    mainHandler.post(() -> {
                        WebLog.d("离线包下载成功：" + resourcePath);
                        // Set before loading so the request interceptors already serve from the
                        // package on the first request.
                        offlineResourcePath = resourcePath;
                        ztoBridgeWebView.loadUrl(webLoadUrl);
                    });
                }

                @Override
                public void onFail(String error) {
                    ZMASLogger.i("【webapp】资源包下载失败：" + error);
                    mainHandler.post(() -> {
                        WebLog.e("离线包下载失败：" + error);
                        if (mLoadStatusListener != null) {
                            // The load-status listener gets failure code 1001 with a fixed
                            // message; the status listener gets -1 with the download error.
                            mLoadStatusListener.onLoadFail(ztoBridgeWebView.getWebView(), 1001, "资源链接下载失败");
                        }
                        if (webViewStatusListener != null) {
                            //关闭进度条
                            if (webViewChangeListener != null) {
                                webViewChangeListener.onPageStatusChanged(false);
                            }
                            //返回失败
                            webViewStatusListener.onWebViewLoadFailed(-1, error);
                        }
                        showErrorPage(new Exception(error));
                    });
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 授权加载方法
     */
    private boolean onAuthUrlLoad(final ZTOBridgeWebView ztoBridgeWebView, final String url) {
        // Used only when authorization is needed and the provider has a listener; the listener
        // supplies the URL actually loaded, which may differ from url.
        AuthUrlListener authUrlListener = WebProvider.getInstance().getAuthUrlListener();
        if (isNeedAuthorized && authUrlListener != null) {
            ZMASLogger.i("【webapp】auth load");
            WebLog.d("授权方式加载...");
            authUrlListener.onAuth(url, new WebLoadUrlAuthCallback() {
                @Override
                public void onLoad(String authUrl) {
                    //刷新Cookie
                    initCookie();
                    // Cookies were refreshed just before so that session values set during
                    // authorization reach the page.
                    ZMASLogger.i("【webapp】auth load success is " + authUrl);
                    WebLog.d("AuthUrl Success：" + authUrl);
                    ztoBridgeWebView.loadUrl(authUrl);
                }

                @Override
                public void onFail(String error, String errorMsg) {
                    ZMASLogger.i("【webapp】auth load fail is " + errorMsg);
                    WebLog.d("AuthUrl Fail：" + errorMsg);
                    if (webViewStatusListener != null) {
                        //关闭进度条
                        if (webViewChangeListener != null) {
                            webViewChangeListener.onPageStatusChanged(false);
                        }
                        //返回失败
                        webViewStatusListener.onWebViewLoadFailed(-1, errorMsg);
                    }
                    //页面异常错误处理
                    showErrorPage(new Exception("网络异常，请稍后重试！"));
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The window lifecycle calls bracket super.onResume; "show" reaches JS only once the bridge
     * has been injected.
     */
    @Override
    public void onResume() {
        ZMASWindowLifeCycle.viewWillAppear(ztoBridgeWebView);
        super.onResume();
        callLifeCycleEvent("show");
        ZMASCat.enterPage(this);
        ZMASWindowLifeCycle.viewDidAppear(ztoBridgeWebView);
    }

    @Override
    public void onPause() {
        // Leave-page reporting runs between the two disappear calls, after super.onPause.
        ZMASWindowLifeCycle.viewWillDisappear(ztoBridgeWebView);
        super.onPause();
        leavePageCat();
        ZMASWindowLifeCycle.viewDidDisappear(ztoBridgeWebView);
    }

    /**
     * Builds the leave-page report from the current page status; any exception is printed and the
     * page is not reported.
     */
    private void leavePageCat() {
        if (mPageStatus == null) {
            return;
        }
        try {
            // The page name prefers customTitle, then the received title, then "unknown name".
            String pageName = TextUtils.isEmpty(customTitle) ? title : customTitle;
            pageName = TextUtils.isEmpty(pageName) ? "unknown name" : pageName;
            Map<String, Object> weData = mPageStatus.webPageData;
            if (weData == null) {
                weData = new ConcurrentHashMap<>();
            }
            // These values go into the page status map, which setLoadStart and setLoadFinish
            // clear, so it holds this visit's data.
            weData.put("loadTime", fullLoadTime);
            weData.put("type", "H5");
            weData.put("isWhite", mPageStatus.getWhiteSpace());
            weData.put("url", TextUtils.isEmpty(webLoadUrl) ? "" : webLoadUrl);

            // A page counts as failed if it was white or an error was recorded; the reason comes
            // from the last recorded error message.
            boolean flag = mPageStatus.getWhiteSpace() || mPageStatus.isFailed;
            weData.put("isFailure", flag);
            if (flag) {
                String reason = "";
                if (mPageStatus.webErrorData != null && mPageStatus.webErrorData.containsKey("errorMsg")) {
                    reason = mPageStatus.webErrorData.get("errorMsg").toString();
                }
                weData.put("failureReason ", TextUtils.isEmpty(reason) ? "" : reason);
            } else
                weData.put("failureReason ", "");
            ZMASCat.updateArgs(this, pageName, moduleId, "", weData);
            ZMASCat.leavePage(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results are offered to the handlers, then the media chooser, then the system file-picker
     * branch; a Throwable anywhere goes to showErrorPage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only the first handler whose request code matches gets the result, so two handlers
            // sharing a code would shadow each other.
            for (JSBridgeHandler handler : handlerList) {
                if (handler.getRequestCode() == requestCode) {
                    handler.onActivityResult(resultCode, data);
                    break;
                }
            }
            // The chooser gets every result and checks the request code itself.
            if (chooser != null) {
                chooser.getPhotoPath(requestCode, resultCode, data);
            }
            //系统文件选择返回
            if (requestCode == 11103) {
                // results stays null when the picker is cancelled or returns no data, and null is
                // passed to the callback.
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK && null != data) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A single data string replaces the clip-data array, so a result carrying both
                    // gives a one-element array.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                if (chooseCallback != null) {
                    chooseCallback.onReceiveValue(results);
                }
            }
        } catch (Throwable e) {
            showErrorPage(e);
        }
    }

    /**
     * A recording in progress is cancelled and JS is told before the page gets "hide".
     */
    @Override
    public void onStop() {
        if (AudioRecordManager.getInstance().isRecording()) {
            AudioRecordManager.getInstance().cancel();
            callRecordCancel();
        }
        callLifeCycleEvent("hide");
        super.onStop();
    }

    /**
     * Cleanup runs before super.onDestroy, inside one try, so a failure in any step skips the
     * steps after it.
     */
    @Override
    public void onDestroy() {
        try {
            if (AudioRecordManager.getInstance().cancel()) {
                callRecordCancel();
            }
            //取消白屏计时
            removeWhiteSpace();
            //清理页面统计参数
            ZMASCat.clearArgs(this);
            // Reported only if the page finished at 100 percent at least once. For example a begin
            // of 1000 and an end of 3400 report 2400 ms.
            if (startUpEndTime > 0 && startUpBeginTime > 0) {
                ZMASCat.startDuration(moduleId, startUpEndTime - startUpBeginTime);
            }
            // Pending white-screen checks are already cancelled at this point, so they do not
            // touch a WebView that is being stashed or destroyed.
            stashWebViiewOrRelease();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The restore status is reset first so the next WebFragment does not treat its WebView as
     * restored.
     */
    public void stashWebViiewOrRelease() {
        //首先取消恢复状态
        ZboxWebRestoreHelper.INSTANCE.getMZboxWebRestoreManager().restRestoreStatus();
        //在WebFragment释放时处理，如果是恢复的WebView就不做释放
        if (ztoBridgeWebView == null){
            return;
        }
        // All children of the parent container are removed, not only the WebView.
        ViewParent parent = ztoBridgeWebView.getParent();
        if (parent != null){
            ((ViewGroup) parent).removeAllViews();
        }
        // A locked (restored) WebView and a float-jump URL are both unlocked and cached with their
        // restore info; only the first path asks for a callback.
        if (ZboxWebRestoreHelper.INSTANCE.isLockedWebView()){
            //PATH1 恢复WebView->稳定WebView
            ZboxWebRestoreHelper.INSTANCE.lockWebView(false);
            ZboxWebRestoreInfo info = getCurrentZboxWebRestoreInfo();
            ZboxWebRestoreHelper.INSTANCE.putWeb2CachingContainerWithCallback(info);
        } else if (ZboxWebRestoreUtil.INSTANCE.isFloatJumpUrl(webLoadUrl)){
            //PATH2 刷新WebView->悬浮WebView
            ZboxWebRestoreHelper.INSTANCE.lockWebView(false);
            ZboxWebRestoreInfo info = getCurrentZboxWebRestoreInfo();
            ZboxWebRestoreHelper.INSTANCE.putWeb2CachingContainer(info);
        } else{
            //PATH3 普通WebView->直接销毁
            ztoBridgeWebView.destroy();
            // A plain WebView is destroyed and the field cleared, so later calls on this fragment
            // see null.
            ztoBridgeWebView.removeAllViews();
            ztoBridgeWebView = null;
        }
    }

    /**
     * The restore info combines the load URL, the WebView's current URL and the share content; a
     * non-empty title from the title listener replaces the title in that info.
     */
    private ZboxWebRestoreInfo getCurrentZboxWebRestoreInfo() {
        ZboxWebRestoreInfo info = ZboxWebRestoreUtil.INSTANCE.formatInfo(webLoadUrl, ztoBridgeWebView.getUrl(), shareContent, ztoBridgeWebView);
        if (webViewTitleListener != null && !TextUtils.isEmpty(webViewTitleListener.getTitle())){
            info.setTitle(webViewTitleListener.getTitle());
        }
        return info;
    }

    /**
     * 视频播放全屏
     */
    public void openVideo(View mCustomView, IX5WebChromeClient.CustomViewCallback mCustomViewCallbackX5) {
        // When a video is already full screen, the new request is ended at once through its
        // callback and the current view stays.
        if (this.mCustomView != null) {
            mCustomViewCallbackX5.onCustomViewHidden();
            return;
        }
        this.mCustomView = mCustomView;
        this.mCustomView.setVisibility(View.VISIBLE);
        this.mCustomViewCallbackX5 = mCustomViewCallbackX5;
        binding.flVideo.addView(this.mCustomView);
        binding.flVideo.setVisibility(View.VISIBLE);
        binding.flVideo.bringToFront();
        //设定横屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 关闭视频播放全屏
     */
    public void closeVideo() {
        // Reverses openVideo and tells the player full screen ended; the callback is cleared after
        // use so it is called only once. Orientation is set to portrait, not the orientation from
        // before the video.
        try {
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            binding.flVideo.removeView(mCustomView);
            mCustomView = null;
            binding.flVideo.setVisibility(View.GONE);
            if (mCustomViewCallbackX5 != null) {
                mCustomViewCallbackX5.onCustomViewHidden();
                mCustomViewCallbackX5 = null;
            }
            //设定竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable e) {
            showErrorPage(e);
        }
    }

    /**
     * 退出视频全屏
     */
    public boolean exitVideo() {
        // Returns true when a full-screen video was showing and has been closed, so a back press
        // can be consumed by it.
        boolean exit = binding.flVideo.getVisibility() == View.VISIBLE;
        if (exit) {
            closeVideo();
        }
        return exit;
    }

    /**
     * 是否为带redirect_uri的重定向链接
     */
    public boolean isRedirectUrl() {
        // True when lastUrl is set and either lastUrl or curUrl contains "redirect_uri".
        return lastUrl != null && (lastUrl.contains(REDIRECT_URI) || curUrl.contains(REDIRECT_URI));
    }

    /**
     * 子类根据业务需求重写
     * 返回true时直接交由WebView加载
     */
    public boolean shouldOverrideUrl(WebView view, final String url) {
        // Called for each http(s) navigation; returning true makes the WebView load the URL
        // directly and skips the rest of the URL logic.
        return false;
    }

    /**
     * Called after every download intent, whether or not an app handled it.
     */
    @Deprecated
    public void onDownLoad(final String url) {
    }

    /**
     * 页面开始加载时回调，子类可重写
     *
     * @param url 当前加载的链接
     */
    public void onPageStarted(final String url) throws Exception {
    }

    /**
     * 页面加载完成时回调，子类可重写
     *
     * @param url 当前加载的链接
     */
    public void onPageFinished(final String url) throws Exception {
    }

    /**
     * Called for http(s) navigations not claimed by shouldOverrideUrl, before curUrl is updated;
     * exceptions are logged and ignored.
     */
    public void onRedirectUrl(final String url) throws Exception {
    }


    /**
     * Returns false when it has gone back and true when no history remains, the opposite of
     * canGoBack.
     */
    @Deprecated
    public boolean canBack() {
        if (ztoBridgeWebView != null && ztoBridgeWebView.canGoBack(lastUrl)) {
            ztoBridgeWebView.goBack();
            return false;
        }
        return true;
    }

    /**
     * Returns true when it went back one page, so the caller should not close the page.
     */
    public boolean canGoBack() {
        if (ztoBridgeWebView != null && ztoBridgeWebView.canGoBack()) {
            ztoBridgeWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 刷新WebView链接
     *
     * @param isRefreshCookie 是否刷新Cookie
     */
    public void webViewReload(boolean isRefreshCookie) {
        // With isRefreshCookie set, cookies from WebProvider are written again before the reload.
        if (ztoBridgeWebView != null) {
            if (isRefreshCookie) {
                initCookie();
            }
            ztoBridgeWebView.reload();
        }
    }

    /**
     * WebView回首页
     */
    public void backHome() {
        // Errors from backHome go to showErrorPage.
        if (ztoBridgeWebView != null) {
            try {
                ztoBridgeWebView.backHome();
            } catch (Throwable e) {
                showErrorPage(e);
            }
        }
    }

    /**
     * 调用JS中注册的JSHandler方法
     */
    public void callJsHandler(String handlerName, Object data, CallBackFunction function) {
        // Does nothing when the WebView has been released; the callback is then never called.
        if (ztoBridgeWebView != null) {
            ztoBridgeWebView.callJsHandler(handlerName, data, function);
        }
    }

    /**
     * The JS reply is ignored; events are dropped until the bridge has been injected once.
     */
    private void callLifeCycleEvent(String event) {
        if (ztoBridgeWebView != null && isUseSDKFinished) {
            ztoBridgeWebView.callJsHandler(event, "", value -> {
            });
        }
    }

    private void callRecordCancel() {
        if (ztoBridgeWebView != null) {
            // JS's reply to the cancellation is shown as a long toast.
            ztoBridgeWebView.callJsHandler("recordCancel", "", value -> Toast.makeText(activity, value, Toast.LENGTH_LONG).show());
        }
    }

    /**
     * 手动刷新
     */
    public void invalidate() {
        // The click is simulated before invalidating, so the page gets an input event as well as a
        // redraw.
        if (binding != null && ztoBridgeWebView != null) {
            ztoBridgeWebView.webViewPerformClick();//手动触发点击事件
            ztoBridgeWebView.webViewInvalidate();//强制刷新WebView页面
        }
    }

    /**
     * 页面出现异常
     */
    private void showErrorPage(Throwable e) {
        // Logs and forwards the message to the change listener with code 0; it shows nothing
        // itself.
        WebLog.e("showErrorPage:" + e.getMessage());
        if (webViewChangeListener != null) {
            webViewChangeListener.onPageLoadError(0, e.getMessage());
        }
    }

    /**
     * 处理长按事件
     */
    protected void handleLongClickEvent() {
        // On long press the hit-test URL, when non-empty, is shown by an ImageHandler created on
        // first use; the host activity is cast to WebActivity, and any failure is caught and
        // printed.
        if (ztoBridgeWebView != null) {
            ztoBridgeWebView.setWebViewOnLongClickListener(v -> {
                try {
                    String imageUrl = ztoBridgeWebView.getHitTestResult();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        if (imageHandler == null) {
                            imageHandler = new ImageHandler((WebActivity) getActivity());
                        }
                        imageHandler.show(imageUrl);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // Returning false leaves the long press unconsumed, so default long-press handling
                // still runs.
                return false;
            });
        }
    }

    /**
     * This and the setters below forward to the layout listener when one is set and do nothing
     * otherwise.
     */
    public void setHideNavigation(boolean hideNavigation) {
        if (webViewJsUpdateLayoutListener != null) {
            webViewJsUpdateLayoutListener.setHideNavigation(hideNavigation);
        }
    }

    public void setFullScreenCloseImageResource(int resId) {
        if (webViewJsUpdateLayoutListener != null) {
            webViewJsUpdateLayoutListener.setFullScreenCloseImageResource(resId);
        }
    }

    public void setTitleTheme(int titleTheme) {
        if (webViewJsUpdateLayoutListener != null) {
            webViewJsUpdateLayoutListener.setTitleTheme(titleTheme);
        }
    }

    public void setBackLayout(String text, float textSize, String textColor, String image, View.OnClickListener listener) {
        if (webViewJsUpdateLayoutListener != null) {
            webViewJsUpdateLayoutListener.setBackText(text);
            // A size of zero or less keeps the current size.
            if (textSize > 0) {
                webViewJsUpdateLayoutListener.setBackTextSize(textSize);
            }
            try {
                // Unlike initJsParam, no '#' is added, so the color must include it, for example
                // "#333333"; null or invalid input is logged.
                webViewJsUpdateLayoutListener.setBackTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
                WebLog.e("JS更新状态栏返回字体颜色异常" + e.getMessage());
            }
            webViewJsUpdateLayoutListener.setBackImage(image);
            if (listener != null) {
                webViewJsUpdateLayoutListener.setBackTextOnClickListener(listener);
            }
        }
    }

    public void setCloseLayout(String text, float textSize, String textColor, String image) {
        if (webViewJsUpdateLayoutListener != null) {
            webViewJsUpdateLayoutListener.setCloseText(text);
            if (textSize > 0) {
                webViewJsUpdateLayoutListener.setCloseTextSize(textSize);
            }
            try {
                webViewJsUpdateLayoutListener.setCloseTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
                WebLog.e("JS更新状态栏关闭字体颜色异常" + e.getMessage());
            }
            // The image is passed through without checks, even when null.
            webViewJsUpdateLayoutListener.setCloseImage(image);
        }
    }

    public void setMenuVisibility(int visibility) {
        if (webViewJsUpdateLayoutListener != null) {
            webViewJsUpdateLayoutListener.setMenuVisibility(visibility);
        }
    }

    public void setMenuTextLayout(String text, View.OnClickListener listener) {
        if (webViewJsUpdateLayoutListener != null) {
            webViewJsUpdateLayoutListener.setMenuText(text);
            webViewJsUpdateLayoutListener.setMenuTextOnClickListener(listener);
        }
    }
    /**
     * The listener takes the link first, so the arguments are reordered from this method's order.
     */
    public void updateShareContent(String title, String desc, String imageUrl, String linkUrl) {
        if (mWebViewShareListener != null) {
            mWebViewShareListener.updateContent(linkUrl, title, desc, imageUrl);
        }
    }
    /**
     * Same reordering as updateShareContent, with linkUrl and imageUrl also swapped in this
     * method's own parameter list.
     */
    public void showShare(String title, String desc, String linkUrl, String imageUrl) {
        if (mWebViewShareListener != null) {
            mWebViewShareListener.show(linkUrl, title, desc, imageUrl);
        }
    }

    /**
     * Both clocks start at the same moment; they feed different metrics, load time and startup
     * duration.
     */
    private void startRecordTime() {
        startLoadTime = System.currentTimeMillis();
        startUpBeginTime = System.currentTimeMillis();
    }
    
    @Deprecated
    public boolean isUseH5Sdk() {
        return true;
    }

    /**
     * The white-screen runnables run after a delay and off the UI thread, when the fragment may be
     * gone; they check this first.
     */
    private boolean isAlive() {//Fragment是否被移除了
        if (!isAdded()) {
            return false;
        }
        return getActivity() != null;
    }

    /**
     * @param code                   上报的错误码
     * @param errorMsg               错误信息
     * @param errorData,currentUrl   原始数据集合
     */
    private void recordWebError(String code, String errorMsg, String errorData, String currentUrl, ErrorLevelEnum ele) {
        // The error map is cleared and refilled, so only the latest error is kept; values fall
        // back to "" because a ConcurrentHashMap does not accept null values.
        if (mPageStatus != null && mPageStatus.webErrorData != null) {
            mPageStatus.webErrorData.clear();
            mPageStatus.webErrorData.put("errorMsg", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
            mPageStatus.webErrorData.put("errorData", TextUtils.isEmpty(errorData) ? "" : errorData);
            mPageStatus.webErrorData.put("currentUrl", TextUtils.isEmpty(currentUrl) ? "" : currentUrl);
            mPageStatus.webErrorData.put("url", TextUtils.isEmpty(webLoadUrl) ? "" : webLoadUrl);
            // A missing version is looked up from the cached package of moduleId and kept in
            // versionCode for later reports.
            if (TextUtils.isEmpty(versionCode)) {
                versionCode = H5CacheManager.getInstance().getAppVersion(moduleId);
            }
            mPageStatus.webErrorData.put("code", (!TextUtils.isEmpty(versionCode) ? versionCode : ""));
            // Marks the page failed, which leavePageCat reports as isFailure with this message as
            // reason.
            mPageStatus.setErrorData(true, errorMsg);
            ZMASCat.webError(moduleId, code, ele, mPageStatus.webErrorData);
        }
    }

    /**
     * Any pending check is cancelled before a new one is scheduled, so only the latest finished
     * load is captured.
     */
    private void recordWebPageStatus(WebView webView) {
        if (webView != null) {
            try {
                //重新开始白屏检测
                removeWhiteSpace();
                checkWhiteSpace();
            } catch (Exception e) {
                WebLog.e("recordWebPageStatus:" + e.getMessage());
            }
        }
    }

    /**
     * Each value is set only once. For example startLoadTime 1000 and a first finish at 2500 give
     * fullLoadTime 1500; later finishes do not change it.
     */
    private void initStartUpEndTime() {//只记录首次
        if (startUpEndTime == 0) {
            startUpEndTime = System.currentTimeMillis();
        }
        if (fullLoadTime == 0) {
            fullLoadTime = System.currentTimeMillis() - startLoadTime;
        }
    }
    /**
     * 处理错误跟踪
     */
    private void handleErrorTrack(String code, String errorMsg, String errorData, String currentUrl) {
        //判断是否走WebError?
        boolean getError = false;
        // The code is matched by substring against each phrase in web_page_error; a match is
        // reported as ERROR with the code, otherwise as WARN with the message used in place of the
        // code.
        String[] keys = getResources().getStringArray(R.array.web_page_error);
        for (String key : keys) {
            if (code != null && code.contains(key)) {
                getError = true;
                break;
            }
        }
        if (getError) {
            recordWebError(code, errorMsg, errorData, currentUrl, ErrorLevelEnum.ERROR);
        } else {
            //上报警告
            recordWebError(errorMsg, errorMsg, errorData, currentUrl, ErrorLevelEnum.WARN);
        }
    }
    /**
     * Runs mWhiteSpaceRunnable on the UI thread DELAY_TIME ms later; removeWhiteSpace cancels it.
     */
    private void checkWhiteSpace() {
        UiThreadUtil.runOnUiThread(mWhiteSpaceRunnable, DELAY_TIME);
    }
    /**
     * Mutable status of the current page load, read when reporting. Both maps are
     * ConcurrentHashMap, so null values must not be put.
     */
    public static class WebPageStatus {
        public boolean isLoadStartLoad;
        public boolean isLoadFinish;
        public boolean isFailed;
        public String failureReason = "";
        public boolean isWhiteSpace = false;
        public Map<String, Object> webPageData = new ConcurrentHashMap<>();
        public Map<String, Object> webErrorData = new ConcurrentHashMap<>();

        public boolean getWhiteSpace() {
            return isWhiteSpace;
        }

        public void setWhiteSpace(boolean isWhiteSpace) {
            this.isWhiteSpace = isWhiteSpace;
        }

        /**
         * Clears every flag and both maps; setLoadStart does the same but keeps isLoadStartLoad
         * true.
         */
        public void reset() {
            isLoadStartLoad = false;
            isLoadFinish = false;
            isFailed = false;
            failureReason = "";
            isWhiteSpace = false;
            if (webPageData != null) {
                webPageData.clear();
            }
            if (webErrorData != null) {
                webErrorData.clear();
            }
        }

        public void setLoadStart() {
            isLoadStartLoad = true;
            isLoadFinish = false;
            isFailed = false;
            failureReason = "";
            isWhiteSpace = false;
            webPageData.clear();
            webErrorData.clear();
        }

        public void setErrorData(boolean hasError, String error) {
            isFailed = hasError;
            failureReason = error;
        }

        /**
         * Keeps isFailed, failureReason and the error map, so errors from this load survive into
         * the leave-page report.
         */
        public void setLoadFinish() {
            isLoadStartLoad = false;
            isLoadFinish = true;
            webPageData.clear();
        }
    }

    /**
     * First stage, run on the UI thread after the delay; it hands the capture work to
     * CheckWhiteManager.
     */
    private final Runnable mWhiteSpaceRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("isWhiteSpace", " 开始-----checkWhiteSpaceRunnable" + Thread.currentThread().getName());
            CheckWhiteManager.INSTANCE.post(mWorkThreadRunnable);//执行耗时操作
        }
    };
    /**
     * Captures the WebView as a bitmap and tests it. No bitmap counts as not white. The result is
     * applied on the UI thread, and fragment liveness is checked again there, because it may have
     * changed.
     */
    private final Runnable mWorkThreadRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAlive()) {
                return;
            }
            // A capture of the engine's own WebView inside the bridge wrapper.
            Bitmap bitmap = WhiteSpaceUtil.getCaptureWebView(ztoBridgeWebView.getWebView());
            if (bitmap == null) {
                mPageStatus.setWhiteSpace(false);
                return;
            }
            boolean isWhiteSpace = false;
            try {
                isWhiteSpace = WhiteSpaceUtil.isWhiteSpace(bitmap);
                boolean finalIsWhiteSpace = isWhiteSpace;
                // A white screen is tracked as an error under WHITE_SCREEN with the current URL,
                // or the load URL when curUrl is empty.
                UiThreadUtil.runOnUiThread(() -> {
                    if (!isAlive()) {
                        return;
                    }
                    mPageStatus.setWhiteSpace(finalIsWhiteSpace);
                    if (finalIsWhiteSpace) {
                        handleErrorTrack(WHITE_SCREEN, WHITE_SCREEN, WHITE_SCREEN, !TextUtils.isEmpty(curUrl) ? curUrl : webLoadUrl);
                    }
                });
            } catch (Exception e) {
                Log.d("isWhiteSpace ", "白屏验证:" + e.getMessage());
            }
        }
    };

    /**
     * Images are recognized by BitmapUtils and videos by the MIME type guessed from the file
     * extension. For example "/a/b.mp4" gives "video/mp4" and true; "/a/b.txt" gives false.
     */
    private static boolean isLocalMediaFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        return BitmapUtils.isImageFile(path) || (type != null && type.startsWith("video/"));
    }

    /**
     * Cancels both stages, the delayed UI post and the queued capture work, so no check runs for
     * an older load.
     */
    private void removeWhiteSpace() {
        UiThreadUtil.removeCallbacks(mWhiteSpaceRunnable);
        CheckWhiteManager.INSTANCE.remove(mWorkThreadRunnable);
    }
}
