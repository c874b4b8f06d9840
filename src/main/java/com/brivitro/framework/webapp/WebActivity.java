/*
 * Hosts a web page inside a fragment and connects it to native UI: a navigation bar, a loading
 * indicator, an error layout and a share panel. initView reads route parameters from the intent
 * and builds the fragment's arguments. It then registers listeners that let the page, the fragment
 * and the window API drive the bar, the title and the panel, and shows the fragment last. Titles
 * from several sources are resolved by reSetTitle in a fixed priority. Share content from up to
 * three sources is resolved by queryShareObject. The panel starts with only a refresh action, is
 * rebuilt on the first successful load and is reduced again after a failure.
 */
package com.brivitro.framework.webapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebView;
import com.brivitro.framework.share.ImageObject;
import com.brivitro.framework.share.WebObject;
import com.brivitro.framework.statusbar.StatusBarUtil;
import com.brivitro.framework.webapp.api._ZWebApp;
import com.brivitro.framework.webapp.api.inter.IWebAppContainerIntention;
import com.brivitro.framework.webapp.api.listener.LoadErrorRequest;
import com.brivitro.framework.webapp.api.listener.WebAppLoadStatusListener;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.ZTOBridgeWebView;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.config.share.WebAppShareConfig;
import com.brivitro.framework.webapp.cookie.WebCookieHelper;
import com.brivitro.framework.webapp.databinding.ActivityWebBinding;
import com.brivitro.framework.webapp.fix.AndroidBug5497Workaround;
import com.brivitro.framework.webapp.listener.WebLoadStatusListener;
import com.brivitro.framework.webapp.listener.WebViewChangeListener;
import com.brivitro.framework.webapp.listener.WebViewJsUpdateLayoutListener;
import com.brivitro.framework.webapp.listener.WebViewShareListener;
import com.brivitro.framework.webapp.listener.WebViewSnapShotWholePageListener;
import com.brivitro.framework.webapp.listener.WebViewStatusListener;
import com.brivitro.framework.webapp.listener.WebViewTitleListener;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.webapp.share.IShareMenu;
import com.brivitro.framework.webapp.share.ISharePanel;
import com.brivitro.framework.webapp.share.SharePanel;
import com.brivitro.framework.webapp.share.data.ShareObject;
import com.brivitro.framework.webapp.share.data.SharePanelAction;
import com.brivitro.framework.webapp.share.listener.OnSharePanelStatusListener;
import com.brivitro.framework.webapp.share.listener.OnSharePanelVisibilityListener;
import com.brivitro.framework.webapp.share.listener.QueryShareContentListener;
import com.brivitro.framework.webapp.share.listener.WebAppShareListener;
import com.brivitro.framework.webapp.share.util.ShareChannelUtil;
import com.brivitro.framework.webapp.ui.H5AbstractActivity;
import com.brivitro.framework.webapp.ui.error.WebErrorLayout;
import com.brivitro.framework.webapp.ui.load.WebLoadLayout;
import com.brivitro.framework.webapp.ui.title.WebNavigationBar;
import com.brivitro.framework.webapp.ui.title.WebNavigationBarType;
import com.brivitro.framework.webapp.ui.title.view.NavigationBarActionView;
import com.brivitro.framework.webapp.ui.viewmodel.BaseViewModel;
import com.brivitro.router.util.BoolUtils;
import com.brivitro.framework.webapp.util.RecordPermissions;
import com.brivitro.framework.webapp.util.ScreenUtil;
import com.brivitro.framework.webapp.util.UriUtils;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zmas.window.api.navigation.NavigationListener;
import com.brivitro.framework.zmas.window.api.navigation.action.ActionStyle;
import com.brivitro.framework.zmas.window.api.navigation.action.NavigationActionOnClickListener;
import com.brivitro.framework.zmas.window.api.navigation.action.NavigationActionsOnClickListener;
import com.brivitro.router.RouterActivityCallBack;
import com.brivitro.router.RouterRequest;
import com.brivitro.router.ZRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most UI state lives in the fields below and is filled by initView. When the intent has no
 * extras, no route request or no native parameters, initView returns early, and the fragment, bar,
 * loading view, error view and permission helper all stay null.
 */
public class WebActivity extends H5AbstractActivity<ActivityWebBinding, BaseViewModel> {

    /**
     * Created through WebProvider. The same provider's fragment class name is saved with instance
     * state and compared when state is restored.
     */
    protected WebFragment webFragment;
    protected WebNavigationBar webNavigationBar;
    protected WebLoadLayout webLoading;
    protected WebErrorLayout webError;
    /**
     * Title sources: receivedTitle comes from the page, and customTitle from the route, the page's
     * JS or the window API. reSetTitle chooses among these, singleName and webAppName.
     */
    protected String receivedTitle;
    protected String customTitle;

    /**
     * Bound to the main looper and used only to delay home-button visibility updates.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected String webAppName;
    protected String webAppIcon;
    protected String webAppDesc;
    /**
     * Both default to true and change only when the route carries the matching key, so an absent
     * key keeps sharing and the more menu enabled.
     */
    protected boolean canShare = true;
    protected boolean showShare = true;
    /**
     * False unless the route sets zmini_enabled. It selects the MINI theme and the mini-app layout
     * of the share panel.
     */
    protected boolean isMiniApp;
    private String webUrl;
    private String singleName;

    @Override
    public int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    public int getBindingVariable() {
        return BR._all;
    }

    /**
     * Built in initSharePanel before any route parsing, so it exists even when initView returns
     * early.
     */
    private ISharePanel iSharePanel;

    /**
     * Set on the first finished load and never reset, so the external finish callback, the panel
     * rebuild and the share query in onLoadFinished run at most once per activity. Failed loads
     * leave it false, so a later success still triggers them.
     */
    private boolean webAppLoadSuccess;
    /**
     * Share content parsed from the route's share entry. queryShareObject uses it only when no
     * page-supplied content exists.
     */
    private ShareContent appShareContent;
    /**
     * Set by the page's updateContent call and kept until replaced. It outranks the route content.
     */
    private ShareContent jsShareContent;
    /**
     * Set by the page's show request and cleared by the next queryShareObject call, so it applies
     * to exactly one share.
     */
    private ShareContent jsShareShowContent;

    /**
     * Parses the route, configures and wires the web fragment, binds the bar, loading and error
     * views, registers with the window API, and finally attaches the fragment. The share panel is
     * built first, so it exists on every exit path.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        WebLog.d("------------------------- WebActivity ---------------------------");
        AndroidBug5497Workaround.assistActivity(this);
        initSharePanel();
        // Each of these three checks returns before a fragment exists. The back key then simply
        // finishes the activity.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        RouterRequest webRouterRequest = extras.getParcelable("ROUTER_REQUEST_KEY");
        WebLog.d("WebRouterRequest: " + GsonUtil.toJson(webRouterRequest));
        if (webRouterRequest == null) {
            return;
        }
        Map<String, Object> nativeParams = webRouterRequest.nativeParams;
        if (nativeParams == null) {
            return;
        }
        // BoolUtils.isTrue interprets the loosely typed map values. The same helper reads every
        // flag below, including strings taken from the URL query.
        isMiniApp = BoolUtils.isTrue(nativeParams.get("zmini_enabled"));
        if (nativeParams.containsKey("zmini_show_menu")) {
            showShare = BoolUtils.isTrue(nativeParams.get("zmini_show_menu"));
        }
        if (nativeParams.containsKey("zmini_shared")) {
            canShare = BoolUtils.isTrue(nativeParams.get("zmini_shared"));
        }
        // These casts require string values; a value of another type under these keys throws
        // ClassCastException.
        webUrl = (String) nativeParams.get("url");
        webAppName = (String) nativeParams.get("zmini_name");
        webAppIcon = (String) nativeParams.get("zmini_icon");
        webAppDesc = (String) nativeParams.get("zmini_desc");
        customTitle = (String) nativeParams.get("zmini_title");
        // Round-trips the raw share value through JSON to obtain a ShareContent instance.
        appShareContent = GsonUtil.parse(GsonUtil.toJson(nativeParams.get("share")), ShareContent.class);
        // webview加载页面
        webFragment = WebProvider.getInstance().createWebFragment();
        // Arguments for the fragment, built before setArguments so the fragment sees them when it
        // is created.
        Bundle bundle = new Bundle();
        bundle.putString("url", webUrl);
        bundle.putString("downloadUrl", (String) nativeParams.get("downloadUrl"));
        bundle.putBoolean("zmini_enabled", isMiniApp);
        bundle.putString("zmini_title", (String) nativeParams.get("zmini_title"));
        // Optional flags are put only when the route has the key, so the argument is absent rather
        // than false when the route omits it.
        if (nativeParams.containsKey("isNestedScroll")) {
            bundle.putBoolean("isNestedScroll", BoolUtils.isTrue(nativeParams.get("isNestedScroll")));
        }
        if (nativeParams.containsKey("zmini_authorized")) {
            bundle.putBoolean("zmini_authorized", BoolUtils.isTrue(nativeParams.get("zmini_authorized")));
        }
        bundle.putString("version", (String) nativeParams.get("version"));
        webFragment.setArguments(bundle);
        // 监听webview 加载情况
        webFragment.setLoadStatusListener(new WebLoadStatusListener() {

            // Handle passed to the external load status listener so it can query and drive this
            // activity's share panel and the more-menu badge.
            final IWebAppContainerIntention iWebAppContainerIntention = new IWebAppContainerIntention() {

                @Override
                public boolean getPanelVisibility() {
                    return iSharePanel.getPanelVisibility();
                }

                @Override
                public void setOnPanelVisibilityListener(OnSharePanelVisibilityListener panelVisibilityListener) {
                    iSharePanel.setOnPanelStatusListener(new OnSharePanelStatusListener() {
                        @Override
                        public void onShow() {
                            if (panelVisibilityListener != null) {
                                panelVisibilityListener.onChange(true, webUrl);
                            }
                        }

                        @Override
                        public void onDismiss() {
                            if (panelVisibilityListener != null) {
                                panelVisibilityListener.onChange(false, webUrl);
                            }
                        }
                    });
                }

                @Override
                public void setMoreMenuBadge(int badgeNumber) {
                    webNavigationBar.setMoreBadgeNumber(badgeNumber);
                }

                @Override
                public void addSharePanelView(@NonNull View view) {
                    // The panel is cleared first, so only the most recently added view remains.
                    iSharePanel.removeAllViews();
                    iSharePanel.addView(view);
                }

                @Override
                public void dismissSharePanel() {
                    iSharePanel.dismiss();
                }
            };

            @Override
            public void onLoadFinished(WebView webView, String url) {
                if (!webAppLoadSuccess) {
                    webAppLoadSuccess = true;
                    // With refreshOnly in the URL, the external callback, panel rebuild and share
                    // query are skipped. The success flag is already set, so later finishes skip
                    // them as well.
                    if (checkRefreshOnly()) {
                        // refreshOnly = true
                        return;
                    }
                    WebAppLoadStatusListener webAppLoadStatusListener = _ZWebApp.Companion.getSInstances().getWebAppLoadStatusListener();
                    if (webAppLoadStatusListener != null) {
                        webAppLoadStatusListener.onFinish(WebActivity.this, webUrl, null, iWebAppContainerIntention);
                    }
                    // 配置分享菜单
                    resetSharePanel();
                    // 获取分享信息
                    queryShareObject(shareContent -> webFragment.setShareContent(shareContent));
                }
            }

            @Override
            public void onLoadFail(WebView webView, int errorCode, String description) {
                if (checkRefreshOnly()) {
                    // refreshOnly = true
                    return;
                }
                WebAppLoadStatusListener webAppLoadStatusListener = _ZWebApp.Companion.getSInstances().getWebAppLoadStatusListener();
                if (webAppLoadStatusListener != null) {
                    webAppLoadStatusListener.onFinish(WebActivity.this, webUrl, new LoadErrorRequest(errorCode, description), iWebAppContainerIntention);
                }
                // 重置分享菜单
                clearSharePanel();
            }
        });
        webFragment.setWebViewChangeListener(new WebViewChangeListener() {
            @Override
            public void onPageStatusChanged(boolean isReady) {
                // Ready hides the error layout and not-ready shows it. The error text comes
                // separately from onPageLoadError.
                webError.setVisibility(isReady ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageLoadError(int errorCode, String description) {
                webError.setError(description == null ? "页面加载异常" : description);
            }

            @Override
            public void onProgressChanged(int progress) {
                // Visible only strictly between 0 and 95. For example, 50 shows the bar, while 0,
                // 95 and 100 hide it, and the progress value is still passed on.
                webLoading.setVisibility(((progress > 0) && (progress < 95)) ? View.VISIBLE : View.GONE);
                webLoading.setProgress(progress);
            }

            @Override
            public void onPageTitleChanged(String title) {
                receivedTitle = title;
                reSetTitle();
            }

            @Override
            public void onPageListChanged(boolean canBack) {
                // The update is posted 100 ms later on the main looper. INVISIBLE keeps the home
                // button's space, so the bar's layout does not shift.
                mainHandler.postDelayed(() -> webNavigationBar.setHomeVisibility(canBack ? View.VISIBLE : View.INVISIBLE), 100);
            }
        });
        webFragment.setWebViewStatusListener(new WebViewStatusListener() {
            @Override
            public void onWebViewCreated(ZTOBridgeWebView webView) {
                // Loading is shown as soon as the web view exists and hidden on either outcome
                // below.
                webLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWebViewLoadSuccess() {
                webLoading.setVisibility(View.GONE);
            }

            @Override
            public void onWebViewLoadFailed(int errorCode, String description) {
                webLoading.setVisibility(View.GONE);
            }
        });
        // Routes extra JS handler calls to the overridable onJsHandlerExtend hook.
        webFragment.setWebViewExtendListener(this::onJsHandlerExtend);
        webFragment.setWebViewJsUpdateLayoutListener(new WebViewJsUpdateLayoutListener() {
            @Override
            public void onFullScreen() {
                StatusBarUtil.setStatusBarLightMode(WebActivity.this);
                StatusBarUtil.removeStatusbarHeight(WebActivity.this);
                webNavigationBar.setVisibility(View.GONE);
                binding.close.setVisibility(View.VISIBLE);
            }

            @Override
            public void setHideNavigation(boolean includeTranslucent) {
                // includeTranslucent true hides the bar; false shows it again.
                webNavigationBar.setVisibility(includeTranslucent ? View.GONE : View.VISIBLE);
            }

            @Override
            public void setFullScreenCloseImageResource(int resid) {
                binding.close.setImageResource(resid);
            }

            @Override
            public void setMenuVisibility(int menuVisibility) {
                webNavigationBar.setMoreVisibility(menuVisibility);
            }

            @Override
            public void setMenuText(String menuText) {
                webNavigationBar.setMoreText(menuText);
            }

            @Override
            public void setMenuTextOnClickListener(View.OnClickListener menuClickListener) {
                webNavigationBar.setMoreClickListener(menuClickListener);
            }

            @Override
            public void setTitleTheme(int titleTheme) {
                webNavigationBar.setTheme(titleTheme);
            }

            @Override
            public void setBackText(String backText) {
                webNavigationBar.setBackText(backText);
            }

            @Override
            public void setBackTextSize(float backTextSize) {
                webNavigationBar.setBackTextSize(backTextSize);
            }

            @Override
            public void setBackTextColor(int backTextColor) {
                webNavigationBar.setBackTextColor(backTextColor);
            }

            @Override
            public void setBackImage(String backImage) {
                webNavigationBar.setBackImage(backImage);
            }

            @Override
            public void setBackTextOnClickListener(View.OnClickListener backClickListener) {
                webNavigationBar.setBackClickListener(backClickListener);
            }

            @Override
            public void setCloseText(String closeText) {
                webNavigationBar.setCloseText(closeText);
            }

            @Override
            public void setCloseTextSize(float closeTextSize) {
                webNavigationBar.setCloseTextSize(closeTextSize);
            }

            @Override
            public void setCloseTextColor(int closeTextColor) {
                webNavigationBar.setCloseTextColor(closeTextColor);
            }

            @Override
            public void setCloseImage(String closeImage) {
                webNavigationBar.setCloseImage(closeImage);
            }

            @Override
            public void setTitleText(String titleText) {
                // Page-set titles go through reSetTitle, so a singleName still takes priority over
                // them.
                customTitle = titleText;
                reSetTitle();
            }

            @Override
            public void setTitleTextSize(float titleTextSize) {
                webNavigationBar.setTitleSize(titleTextSize);
            }

            @Override
            public void setTitleTextColor(int titleTextColor) {
                webNavigationBar.setTitleColor(titleTextColor);
            }

            @Override
            public void setTitleBackgroundColor(int backgroundColor) {
                // Colors the bar and the status bar together, then reapplies the status bar height
                // for the page.
                webNavigationBar.setBackgroundColor(backgroundColor);
                StatusBarUtil.setStatusbarColor(WebActivity.this, backgroundColor);
                ScreenUtil.setStatusBarHeight(WebActivity.this); // 设置当前页状态栏的高度
            }
        });
        webFragment.setWebViewShareListener(new WebViewShareListener() {

            // Stored persistently, so every later share uses this content until the page replaces
            // it.
            @Override
            public void updateContent(String url, String title, String desc, String icon) {
                jsShareContent = new ShareContent();
                jsShareContent.setUrl(url);
                jsShareContent.setTitle(title);
                jsShareContent.setDesc(desc);
                jsShareContent.setIcon(icon);
            }

            @Override
            public void show(String url, String title, String desc, String icon) {
                jsShareShowContent = new ShareContent();
                jsShareShowContent.setUrl(url);
                jsShareShowContent.setTitle(title);
                jsShareShowContent.setDesc(desc);
                jsShareShowContent.setIcon(icon);
                iSharePanel.show();
            }
        });
        webFragment.setWebViewTitleListener(new WebViewTitleListener() {
            @Override
            public void setTitle(String titleText) {
                customTitle = titleText;
                reSetTitle();
            }

            @Override
            public void setRestoreTitle(String title) {
                // Resolves to the private setTitle(String) as the exact match. It writes the bar
                // directly without changing customTitle, so the next reSetTitle can overwrite it.
                WebActivity.this.setTitle(title);
            }

            @Override
            public boolean titleBarVisible() {
                if (webNavigationBar == null) {
                    return false;
                } else {
                    return webNavigationBar.getVisibility() == View.VISIBLE;
                }
            }

            @Override
            public String getTitle() {
                return webNavigationBar == null ? "" : webNavigationBar.getTitle();
            }

            @Override
            public void setTitleColor(int color) {
                webNavigationBar.setTitleColor(color);
            }

            @Override
            public void setTitleBackgroundColor(int color) {
                webNavigationBar.setBackgroundColor(color);
                StatusBarUtil.setStatusbarColor(WebActivity.this, color);
                ScreenUtil.setStatusBarHeight(WebActivity.this); // 设置当前页状态栏的高度
            }
        });
        // 初始化导航栏
        webNavigationBar = findViewById(R.id.title);
        webNavigationBar.initView(webTheme());

        // 判断 url 是否需要关闭按钮
        String url = (String) nativeParams.get("url");
        // The close button's visibility follows the URL's zmini_close_enable query value. When
        // that value is empty or missing, the bar keeps its default.
        if(url != null){
            String closeVisibility = UriUtils.getQueryParameter(url,"zmini_close_enable");
            if(!TextUtils.isEmpty(closeVisibility)){
                webNavigationBar.setCloseVisibility(BoolUtils.isTrue(closeVisibility) ? View.VISIBLE : View.GONE);
            }
        }
        // Shows a route title or app name immediately, before the page reports its own title.
        reSetTitle();

        // The click finishes the activity only when canBack() or isRedirectUrl() returns true;
        // otherwise it does nothing here.
        webNavigationBar.setBackClickListener(v -> {
            if (webFragment.canBack() || webFragment.isRedirectUrl()) {
                finish();
            }
        });
        // Home asks the fragment to go back to its start page. The button's visibility comes from
        // onPageListChanged.
        webNavigationBar.setHomeClickListener(v -> webFragment.backHome());
        webNavigationBar.setCloseClickListener(v -> finish());
        webNavigationBar.setMoreVisibility(showShare ? View.VISIBLE : View.GONE);
        // The more button always opens the share panel unless the page or window API later
        // replaces this listener.
        webNavigationBar.setMoreClickListener(v -> iSharePanel.show());
        // Floating close button, made visible in full-screen mode.
        binding.close.setOnClickListener(v -> finish());
        webLoading = findViewById(R.id.loading);
        webLoading.initView(webTheme());
        webLoading.setWebAppIcon(webAppIcon);
        webLoading.setWebAppName(webAppName);
        webError = findViewById(R.id.webError);
        webError.init(webTheme());
        webError.setCloseOnClickListener(v -> finish());
        // The error layout's reload passes false. The panel's refresh action passes true, after
        // refreshing cookies.
        webError.setReloadOnClickListener(v -> webFragment.webViewReload(false));
        // 授权
        recordPermissions = new RecordPermissions();
        // Registered per activity and removed in onDestroy. It lets the window API hide the bar,
        // set titles and colors, replace or add buttons, and close the page.
        ZMASWindowApiManager.getInstance().addNavigationListener(this, new NavigationListener() {
            @Override
            public void onHidden(boolean hidden) {
                WebActivity.this.onNavigationHidden(hidden);
            }

            @Override
            public void setTitle(String title) {
                customTitle = title;
                reSetTitle();
            }

            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void setTitleColor(int color) {
                webNavigationBar.setTitleColor(color);
            }

            @Override
            public void setBackgroundColor(int color) {
                webNavigationBar.setBackgroundColor(color);
            }

            @Override
            public void setLeftButton(ActionStyle actionStyle, NavigationActionOnClickListener listener) {
                webNavigationBar.setBackImage(actionStyle.url);
                webNavigationBar.setBackText(actionStyle.text);
                webNavigationBar.setBackViewSize(actionStyle.width, actionStyle.height);
                webNavigationBar.setBackClickListener(v -> listener.onClick());
            }

            @Override
            public void setRightButton(ActionStyle actionStyle, NavigationActionOnClickListener listener) {
                webNavigationBar.setMoreImage(actionStyle.url);
                webNavigationBar.setMoreText(actionStyle.text);
                webNavigationBar.setMoreViewSize(actionStyle.width, actionStyle.height);
                webNavigationBar.setMoreClickListener(v -> listener.onClick());
            }

            @Override
            public void addLeftButton(ActionStyle actionStyle, NavigationActionOnClickListener listener) {
                NavigationBarActionView actionView = new NavigationBarActionView(WebActivity.this);
                actionView.loadUrl(actionStyle.url);
                actionView.setText(actionStyle.text);
                actionView.setOnClickListener(v -> listener.onClick());
                webNavigationBar.addBackLayoutAction(actionView);
                // Layout parameters are read after the view is added to the bar. Only positive
                // widths and heights replace them, so 0 or negative values keep the default size.
                ViewGroup.LayoutParams layoutParams = actionView.getLayoutParams();
                if (actionStyle.width > 0) {
                    layoutParams.width = actionStyle.width;
                }
                if (actionStyle.height > 0) {
                    layoutParams.height = actionStyle.height;
                }
                actionView.setLayoutParams(layoutParams);
            }

            @Override
            public void addRightButton(ActionStyle actionStyle, NavigationActionOnClickListener listener) {
                NavigationBarActionView actionView = new NavigationBarActionView(WebActivity.this);
                actionView.loadUrl(actionStyle.url);
                actionView.setText(actionStyle.text);
                actionView.setOnClickListener(v -> listener.onClick());
                webNavigationBar.addMenuLayoutAction(actionView);
                ViewGroup.LayoutParams layoutParams = actionView.getLayoutParams();
                if (actionStyle.width > 0) {
                    layoutParams.width = actionStyle.width;
                }
                if (actionStyle.height > 0) {
                    layoutParams.height = actionStyle.height;
                }
                actionView.setLayoutParams(layoutParams);
            }

            @Override
            public void setLeftButtons(ActionStyle[] actionStyle, NavigationActionsOnClickListener listener) {
                webNavigationBar.clearBackLayoutAction();
                for (int i = 0; i < actionStyle.length; i++) {
                    ActionStyle style = actionStyle[i];
                    int finalI = i;
                    addLeftButton(actionStyle[i], () -> {
                        listener.onClick(finalI, style);
                    });
                }
            }

            @Override
            public void setRightButtons(ActionStyle[] actionStyle, NavigationActionsOnClickListener listener) {
                // Same scheme as the left side, applied to the menu area of the bar.
                webNavigationBar.clearMenuLayoutAction();
                for (int i = 0; i < actionStyle.length; i++) {
                    ActionStyle style = actionStyle[i];
                    int finalI = i;
                    addRightButton(actionStyle[i], () -> {
                        listener.onClick(finalI, style);
                    });
                }
            }

            @Override
            public int getHeight() {
                return webNavigationBar.getMeasuredHeight();
            }

            @Override
            public void setSingleName(String singleName) {
                WebActivity.this.singleName = singleName;
                reSetTitle();
            }
        });
        // The fragment is attached last, after every listener and view above is in place.
        viewHelper.showFragment(getSupportFragmentManager(), R.id.fl_webview, webFragment);
    }

    /**
     * 检测是否的仅刷新操作，如果是仅刷新操作，则不设置回调并隐藏分享面板标题
     */
    private boolean checkRefreshOnly() {
        boolean refreshOnly = BoolUtils.isTrue(UriUtils.getQueryParameter(webUrl, "refreshOnly"));
        if (refreshOnly) {
            iSharePanel.hiddenTitle(true);
        }
        return refreshOnly;
    }

    /**
     * 主题，小程序强制使用自己的一套
     *
     * @return 主题类型
     */
    protected WebNavigationBarType webTheme() {
        return isMiniApp ? WebNavigationBarType.MINI : WebNavigationBarType.H5;
    }

    /**
     * 导航可见性变更
     */
    protected void onNavigationHidden(boolean hidden) {
        webNavigationBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }


    /**
     * 拓展WebView中JS接口
     *
     * @param url     请求地址
     * @param params  参数
     * @param responseBean 响应数据
     * @param callBackFunction 接口回调方法，回调结果
     */
    @Deprecated
    protected void onJsHandlerExtend(String url, HashMap<String, Object> params, WebResponseBean responseBean, CallBackFunction callBackFunction) {
    }

    /**
     * 初始化分享面板
     */
    private void initSharePanel() {
        iSharePanel = SharePanel.Companion.create(this)
                .setOnActionClickListener(action -> {
                    switch (action) {
                        // Reopens the page, then closes this activity.
                        case "reopen":
                            ShareChannelUtil.INSTANCE.shareReOpen(webUrl, isMiniApp);
                            finish();
                            break;
                        case "about":
                            // Uses the route's app icon, name and description when all three are
                            // set. Otherwise it falls back to share content, with empty strings
                            // when none is found.
                            if (webAppIcon != null && webAppName != null && webAppDesc != null) {
                                ShareChannelUtil.INSTANCE.shareAbout(webAppIcon, webAppName, webAppDesc);
                            } else {
                                queryShareObject(shareContent -> {
                                    String icon = shareContent != null ? shareContent.getIcon() : "";
                                    String name = shareContent != null ? shareContent.getTitle() : "";
                                    String desc = shareContent != null ? shareContent.getDesc() : "";
                                    ShareChannelUtil.INSTANCE.shareAbout(icon, name, desc);
                                });
                            }
                            break;
                        case "refresh":
                            // Cookies are refreshed before the reload, so the reloaded page sees
                            // the refreshed ones.
                            WebCookieHelper.INSTANCE.refreshCookie(() -> {
                                webFragment.webViewReload(true);
                                return null;
                            });
                            break;
                        default:
                            // Every sharing action first resolves share content. Null content
                            // shows a failure toast and stops.
                            queryShareObject(shareContent -> {
                                        if (shareContent == null) {
                                            Toast.makeText(this, "分享失败，请稍后重试", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        WebAppShareListener shareListener = _ZWebApp.Companion.getSInstances().getShareListener();
                                        switch (action) {
                                            case "dingding":
                                                // If a share listener exists and onShareImage
                                                // returns true, it takes over and later supplies an
                                                // image file path: null shows the failure toast,
                                                // anything else is shared as an image. Otherwise the
                                                // content is shared as a web link. The next two
                                                // cases follow the same pattern.
                                                if (shareListener != null &&
                                                        shareListener.onShareImage(this, getCurrentWebView(), action, shareContent, filePath -> {
                                                            if (filePath == null) {
                                                                Toast.makeText(this, "分享失败，请稍后重试", Toast.LENGTH_LONG).show();
                                                                return;
                                                            }
                                                            ImageObject imageObject = new ImageObject();
                                                            imageObject.filePath = filePath;
                                                            ShareChannelUtil.INSTANCE.shareDing(this, imageObject);
                                                        })) {
                                                    return;
                                                }
                                                ShareChannelUtil.INSTANCE.shareDing(this, new WebObject(shareContent.getUrl(), shareContent.getTitle(), shareContent.getDesc(), shareContent.getIcon()));
                                                break;
                                            case "wechat":
                                                if (shareListener != null &&
                                                        shareListener.onShareImage(this, getCurrentWebView(), action, shareContent, filePath -> {
                                                            if (filePath == null) {
                                                                Toast.makeText(this, "分享失败，请稍后重试", Toast.LENGTH_LONG).show();
                                                                return;
                                                            }
                                                            ImageObject imageObject = new ImageObject();
                                                            imageObject.filePath = filePath;
                                                            ShareChannelUtil.INSTANCE.shareWechat(this, imageObject);
                                                        })) {
                                                    return;
                                                }
                                                ShareChannelUtil.INSTANCE.shareWechat(this, new WebObject(shareContent.getUrl(), shareContent.getTitle(), shareContent.getDesc(), shareContent.getIcon()));
                                                break;
                                            case "moments":
                                                if (shareListener != null &&
                                                        shareListener.onShareImage(this, getCurrentWebView(), action, shareContent, filePath -> {
                                                            if (filePath == null) {
                                                                Toast.makeText(this, "分享失败，请稍后重试", Toast.LENGTH_LONG).show();
                                                                return;
                                                            }
                                                            ImageObject imageObject = new ImageObject();
                                                            imageObject.filePath = filePath;
                                                            ShareChannelUtil.INSTANCE.shareWechatTimeline(this, imageObject);
                                                        })) {
                                                    return;
                                                }
                                                ShareChannelUtil.INSTANCE.shareWechatTimeline(this, new WebObject(shareContent.getUrl(), shareContent.getTitle(), shareContent.getDesc(), shareContent.getIcon()));
                                                break;
                                            // These two actions use only the content's URL,
                                            // copying it or opening it outside the app.
                                            case "link":
                                                ShareChannelUtil.INSTANCE.shareCopy(this, shareContent.getUrl());
                                                break;
                                            case "browser":
                                                ShareChannelUtil.INSTANCE.shareBrowser(this, shareContent.getUrl());
                                                break;
                                            default:
                                                // Any other key, such as a menu added by the share
                                                // listener, goes back to that listener's onShare, or
                                                // is ignored if none is registered.
                                                if (shareListener != null) {
                                                    shareListener.onShare(this, getCurrentWebView(), action, shareContent);
                                                }
                                                break;
                                        }
                                    }
                            );
                            break;
                    }
                });
        // Starts with only the refresh action until the first successful load rebuilds the panel.
        clearSharePanel();
    }

    /**
     * 清空分享菜单
     * 只保留刷新功能
     */
    private void clearSharePanel() {
        iSharePanel.setAction(new ArrayList<SharePanelAction>() {{
            add(new SharePanelAction("refresh", getString(R.string.zmas_webapp_share_refresh), R.mipmap.icon_web_share_refresh));
        }});
    }

    /**
     * 重置配置分享菜单
     */
    private void resetSharePanel() {
        List<SharePanelAction> actionList = new ArrayList<>();
        WebAppShareListener shareListener = _ZWebApp.Companion.getSInstances().getShareListener();
        if (shareListener != null) {
            // Listener menus go in first. The indexed addMenu inserts relative to the list as
            // built so far, so an index beyond its current size throws IndexOutOfBoundsException.
            shareListener.onSharePanel(this, getCurrentWebView(), new ShareObject(canShare, isMiniApp), new IShareMenu() {
                @Override
                public void addMenu(@NonNull SharePanelAction action) {
                    actionList.add(action);
                }

                @Override
                public void addMenu(int index, @NonNull SharePanelAction action) {
                    actionList.add(index, action);
                }
            });
        }
        // 分享菜单
        if (canShare) {
            // Channels are added only when canShare is true and the shared config enables each
            // one.
            if (WebAppShareConfig.INSTANCE.wechat()) {
                actionList.add(new SharePanelAction("wechat", getString(R.string.zmas_webapp_share_wechat), R.mipmap.icon_web_share_wechat));
            }
            if (WebAppShareConfig.INSTANCE.wechatTimeline()) {
                actionList.add(new SharePanelAction("moments", getString(R.string.zmas_webapp_share_moments), R.mipmap.icon_web_share_moment));
            }
            if (WebAppShareConfig.INSTANCE.dingDing()) {
                actionList.add(new SharePanelAction("dingding", getString(R.string.zmas_webapp_share_dingding), R.mipmap.icon_web_share_dingding));
            }
        }
        // 菜单操作
        if (isMiniApp) {
            actionList.add(new SharePanelAction("reopen", getString(R.string.zmas_webapp_share_reopen), R.mipmap.icon_web_share_reopen));
        } else {
            if (WebAppShareConfig.INSTANCE.browser()) {
                actionList.add(new SharePanelAction("browser", getString(R.string.zmas_webapp_share_browser), R.mipmap.icon_web_share_browser));
            }
            if (WebAppShareConfig.INSTANCE.copy()) {
                actionList.add(new SharePanelAction("link", getString(R.string.zmas_webapp_share_link), R.mipmap.icon_web_share_link));
            }
            actionList.add(new SharePanelAction("refresh", getString(R.string.zmas_webapp_share_refresh), R.mipmap.icon_web_share_refresh));
        }
        // About is always appended, so it is always the last action.
        actionList.add(new SharePanelAction("about", getString(R.string.zmas_webapp_share_about), R.mipmap.icon_web_share_about));
        // 设置菜单
        iSharePanel.setAction(actionList);
    }

    /**
     * 请求分享内容
     *
     * @param listener 监听器
     */
    private void queryShareObject(QueryShareContentListener listener) {
        // Hands out a copy of the one-shot show content and clears it. The next query falls
        // through to page or route content.
        if (jsShareShowContent != null) {
            ShareContent shareContent = new ShareContent();
            shareContent.setUrl(jsShareShowContent.getUrl());
            shareContent.setTitle(jsShareShowContent.getTitle());
            shareContent.setDesc(jsShareShowContent.getDesc());
            shareContent.setIcon(jsShareShowContent.getIcon());
            listener.onFinish(shareContent);
            jsShareShowContent = null;
            return;
        }
        if (jsShareContent != null) {
            listener.onFinish(jsShareContent);
            return;
        }
        if (appShareContent != null) {
            listener.onFinish(appShareContent);
            return;
        }
        // The raw JS result is parsed into ShareContent. The listener runs only when the
        // evaluation callback fires.
        if (getCurrentWebView() != null) {
            getCurrentWebView().evaluateJavascript("window.WebAppShare", value -> {
                listener.onFinish(GsonUtil.parseObject(value, ShareContent.class));
            });
        } else {
            listener.onFinish(null);
        }
    }

    /**
     * 网络快照，将webview内容按照 bitmap 方式返回
     *
     * @param onlyVisibleArea 是否只截取可见区域，如果是只截可区域，该方式无差别，避免错误类型
     * @param hasToolBar      是否需要与顶部标题拼接
     * @param listener        截图回调，返回null代表截图失败，需要自定义特殊处理
     */
    @Deprecated
    public void snapshot(boolean onlyVisibleArea, boolean hasToolBar, WebViewSnapShotWholePageListener listener) {
        if (listener == null) {
            return;
        }
        // Without a fragment or web view there is nothing to draw, so it reports null at once.
        if (webFragment == null || webFragment.ztoBridgeWebView == null || webFragment.ztoBridgeWebView.getWebView() == null) {
            WebLog.e("截图异常");
            listener.onSnapShot(null);
            return;
        }
        try {
            // 加载异常情况下，直接截取indicator图层
            if (webLoading.getVisibility() == View.VISIBLE) {
                WebLog.d("WebView正在加载状态");
                Bitmap loadingBitmap = Bitmap.createBitmap(webLoading.getMeasuredWidth(), webLoading.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(loadingBitmap);
                webLoading.draw(canvas);
                listener.onSnapShot(hasToolBar ? jointTitle(loadingBitmap) : loadingBitmap); // 对bitmap内容进行处理，加入导航栏
                return;
            }
            if (webError.getVisibility() == View.VISIBLE) {
                WebLog.d("WebView加载异常状态");
                Bitmap errorBitmap = Bitmap.createBitmap(webError.getMeasuredWidth(), webError.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(errorBitmap);
                webError.draw(canvas);
                listener.onSnapShot(hasToolBar ? jointTitle(errorBitmap) : errorBitmap); // 对bitmap内容进行处理，加入导航栏
                return;
            }
            // 其他类型需要获取webview内核，截图
            WebView webView = webFragment.ztoBridgeWebView.getWebView();
            // Without the X5 extension, the view is drawn through the standard View.draw into a
            // bitmap of its measured size.
            if (webView.getX5WebViewExtension() == null) { // 内核异常情况下
                WebLog.d("WebView内核异常，系统方式截图");
                Bitmap errorBitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(errorBitmap);
                webView.draw(canvas);
                listener.onSnapShot(hasToolBar ? jointTitle(errorBitmap) : errorBitmap); // 对bitmap内容进行处理，加入导航栏
                return;
            }
            // Visible-area capture fills a bitmap of the view's current size. The result arrives
            // on the extension's callback, which has its own catch so failures still report null.
            if (onlyVisibleArea) { // 截取可见区域的内容，调用截取可见图层方法
                WebLog.d("X5内核可见区域截图");
                Bitmap snapShotVisibleBitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
                webView.getX5WebViewExtension()
                        .snapshotVisible(snapShotVisibleBitmap, false, false,
                                false, false,
                                1, 1, () -> {
                                    try {
                                        listener.onSnapShot(hasToolBar ? jointTitle(snapShotVisibleBitmap) : snapShotVisibleBitmap); // 对bitmap内容进行处理，加入导航栏
                                    } catch (Throwable e) {
                                        listener.onSnapShot(null);
                                    }
                                });
                return;
            }
            // 截取长图，截取整个网页，调用snapshotWholePage方法
            WebLog.d("X5内核长截图");
            // Whole-page capture sizes the bitmap to the scroll ranges and scales content into it.
            // For example, ranges of 1080 by 4000 over content of 360 by 1333 give scale factors
            // of 3.0 and about 3.0.
            int snapShotWholePageWidth = webView.computeHorizontalScrollRange();
            int snapShotWholePageHeight = webView.computeVerticalScrollRange();
            Bitmap snapShotWholePageBitmap = Bitmap.createBitmap(snapShotWholePageWidth, snapShotWholePageHeight, Bitmap.Config.ARGB_8888);
            Canvas snapShotWholePageCanvas = new Canvas(snapShotWholePageBitmap);
            snapShotWholePageCanvas.scale((float) snapShotWholePageWidth / webView.getContentWidth(), (float) snapShotWholePageHeight / webView.getContentHeight());
            webView.getX5WebViewExtension().snapshotWholePage(snapShotWholePageCanvas, false, false, () -> {
                        try {
                            listener.onSnapShot(hasToolBar ? jointTitle(snapShotWholePageBitmap) : snapShotWholePageBitmap); // 对bitmap内容进行处理，加入导航栏
                        } catch (Throwable e) {
                            listener.onSnapShot(null);
                        }
                    }
            );
        } catch (Throwable e) {
            listener.onSnapShot(null);
        }
    }

    /**
     * Stacks the bar's image above the content and returns the result. The content is returned
     * unchanged when the bar is GONE or its drawing cache is null, and the header alone when the
     * content is null.
     */
    private Bitmap jointTitle(Bitmap contentBitmap) throws Throwable {
        WebLog.d("截图拼接导航栏");
        // 未显示时，不进行拼接
        if (webNavigationBar.getVisibility() == View.GONE) {
            return contentBitmap;
        }
        webNavigationBar.setDrawingCacheEnabled(true);
        webNavigationBar.buildDrawingCache();
        Bitmap headerBitmap = webNavigationBar.getDrawingCache();
        if (headerBitmap == null) {
            return contentBitmap;
        }
        if (contentBitmap == null) {
            return headerBitmap;
        }
        // Width is the wider of the two and height is their sum. For example, a 1080 by 150 header
        // over 1080 by 1920 content gives 1080 by 2070. The white fill covers transparent pixels
        // and any gap beside a narrower bitmap.
        int width = Math.max(headerBitmap.getWidth(), contentBitmap.getWidth());
        int height = headerBitmap.getHeight() + contentBitmap.getHeight();
        Bitmap combineBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combineBitmap);
        canvas.drawColor(Color.WHITE); // 防止透明
        canvas.drawBitmap(headerBitmap, 0, 0, null);
        canvas.drawBitmap(contentBitmap, 0, headerBitmap.getHeight(), null);
        return combineBitmap;
    }

    /**
     * Both getters return null before the fragment or its web view exist.
     */
    public ZTOBridgeWebView getWebView() {
        return webFragment != null ? webFragment.ztoBridgeWebView : null;
    }

    public WebView getCurrentWebView() {
        return (webFragment != null && webFragment.ztoBridgeWebView != null)
                ? webFragment.ztoBridgeWebView.getWebView() : null;
    }

    /**
     * Assigned only when initView gets past route parsing; it stays null after an early return.
     */
    private RecordPermissions recordPermissions;

    public RecordPermissions getRecordPermissions() {
        return recordPermissions;
    }

    /**
     * Router callback entry point, which forwards the returned data to the window API manager for
     * this activity.
     */
    @RouterActivityCallBack
    public void __onCallback(Object data) {
        ZMASWindowApiManager.getInstance().onRouterCallBack(this, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((KeyEvent.KEYCODE_BACK == keyCode)) {
            if (webFragment == null) {
                finish();
                return true;
            }
            if (webFragment.exitVideo()) {
                return true;
            }
            if (webFragment.isRedirectUrl()) {
                finish();
                return true;
            }
            if (!webError.isShown() && !webFragment.canBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!getSupportFragmentManager().getFragments().isEmpty()) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (!WebProvider.getInstance().getFragmentClass().getName().equals(savedInstanceState.getString("currentFragmentName"))) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull @org.jetbrains.annotations.NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentFragmentName", WebProvider.getInstance().getFragmentClass().getName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        recordPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
        super.finish();
        ZRouter.finish(this);
    }

    @Deprecated
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        webFragment.callJsHandler(handlerName, data, callBack);
    }

    /**
     * Title priority: singleName, then customTitle, then webAppName, then the page's own title.
     * For example, a route title "Orders" beats a page title "Home". When all four are null the
     * bar keeps its current title.
     */
    private void reSetTitle() {
        if (singleName != null) {
            setTitle(singleName);
        } else if (customTitle != null) {
            setTitle(customTitle);
        } else if (webAppName != null) {
            setTitle(webAppName);
        } else if (receivedTitle != null) {
            setTitle(receivedTitle);
        }
    }

    /**
     * Null becomes an empty string before it reaches the bar.
     */
    private void setTitle(String title) {
        webNavigationBar.setTitle(title == null ? "" : title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZMASWindowApiManager.getInstance().removeNavigationListener(this);
    }

}
