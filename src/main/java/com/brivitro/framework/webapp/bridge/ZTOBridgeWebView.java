package com.brivitro.framework.webapp.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brivitro.framework.tools.UiThreadUtil;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.handler.JSBridgeHandler;
import com.brivitro.framework.webapp.config.WebAppConfig;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.webapp.view.ScrollWebView;
import com.brivitro.framework.webapp.x5.ZboxWebProxyWebChromeClientExtension;
import com.brivitro.framework.webapp.x5.ZboxWebProxyWebViewClientExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * X5 WebView 外层容器，并实现 "yy://" 协议的 WebViewJavascriptBridge：
 * 1、页面 -> 原生：页面把消息放入队列后打开 yy://__QUEUE_MESSAGE__/，WebViewClient 拦截后调用
 * {@link #flushMessageQueue()}，原生执行 WebViewJavascriptBridge._fetchQueue()，页面以
 * yy://return/_fetchQueue/{消息数组} 交回，WebViewClient 拦截后调用 {@link #handlerReturnData(String)}；
 * 2、原生 -> 页面：{@link #callJsHandler(String, Object, CallBackFunction)} 生成消息，
 * 以 WebViewJavascriptBridge._handleMessageFromNative('{消息}') 发给页面；
 * 3、JS桥注入（{@link #jsBridgeInject()}）之前的消息先放入 startupMessage，注入后再派发。
 * 桥的状态只在主线程读写。
 */
public class ZTOBridgeWebView extends FrameLayout {

    /**
     * Either a ScrollWebView or a plain WebView, chosen once in the constructor; every other
     * method delegates to it.
     */
    private final WebView webView;

    /**
     * 等待回复的回调：callbackId -> 回调；"_fetchQueue" -> 取回消息队列
     */
    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<>();
    /**
     * 已注册的原生接口：getName() -> handler
     */
    private final Map<String, JSBridgeHandler<?, ?>> messageHandlers = new ConcurrentHashMap<>();
    /**
     * While non-null, outgoing messages collect here. Null means queueMessage sends at once.
     * ArrayList is not synchronized, so it is only touched inside runOnMain blocks.
     */
    private List<Message> startupMessage = new ArrayList<>();
    /**
     * Combined with uptime millis to make each callback id unique; incremented only inside the
     * main-thread runnable in callJsHandler.
     */
    private long uniqueId = 0;

    /**
     * @param enableScroll 是否把页面内上下滑动交给嵌套滚动的父布局
     */
    public ZTOBridgeWebView(Context context, boolean enableScroll) {
        super(context);
        if (enableScroll) {
            ScrollWebView scrollWebView = new ScrollWebView(context);
            scrollWebView.enableScroll(true);
            webView = scrollWebView;
        } else {
            webView = new WebView(context);
        }
        // The WebView fills this container, so sizing and layout params apply to the container.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initSetting() {
        WebSettings settings = webView.getSettings();
        // Js调用
        settings.setJavaScriptEnabled(true);
        // Js允许打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持Dom Storage
        settings.setDomStorageEnabled(true);
        // 打开定位功能
        settings.setGeolocationEnabled(true);
        // 文件访问
        settings.setAllowFileAccess(true);
        // File access stays on, but pages loaded from file URLs can neither read other files nor
        // reach other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 支持viewport，缩放至屏幕大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 支持缩放，不显示缩放按钮
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // 排版方式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 不需要初始化获取焦点
        settings.setNeedInitialFocus(false);
        // 允许自动播放
        settings.setMediaPlaybackRequiresUserGesture(false);
        // 提高渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Mixed-content mode and setAcceptThirdPartyCookies both need API 21, hence the version
        // check; third-party cookies are enabled for this WebView only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合内容使用兼容模式
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    public String getUserAgentString() {
        return webView.getSettings().getUserAgentString();
    }

    public void setUserAgentString(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    public void setWebViewLayerType(int layerType, Paint paint) {
        webView.setLayerType(layerType, paint);
    }

    /**
     * X5内核：页面使用摄像头和麦克风前询问用户；无X5内核时不处理
     */
    public void setWebProxyWebChromeClientExtension() {
        IX5WebViewExtension extension = webView.getX5WebViewExtension();
        if (extension != null) {
            extension.setWebChromeClientExtension(new ZboxWebProxyWebChromeClientExtension(getContext()));
        }
    }

    /**
     * X5内核：长按弹出菜单时提供剪贴板粘贴；无X5内核时不处理
     */
    public void setWebViewClientExtension() {
        IX5WebViewExtension extension = webView.getX5WebViewExtension();
        if (extension != null) {
            extension.setWebViewClientExtension(new ZboxWebProxyWebViewClientExtension(webView));
        }
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    /**
     * 注册JS可调用的原生接口，以 getName() 区分，同名后注册的替换先注册的
     */
    public void registerHandler(JSBridgeHandler<?, ?> handler) {
        // Null handlers and handlers with an empty name are dropped without a log.
        if (handler != null && !TextUtils.isEmpty(handler.getName())) {
            messageHandlers.put(handler.getName(), handler);
        }
    }

    /**
     * 注入JS桥
     */
    public void jsBridgeInject() {
        BridgeUtil.loadLocalJs(webView);
    }

    /**
     * 页面 body 未就绪导致注入失败时重新注入
     */
    public void jsBridgeInjectRetry() {
        BridgeUtil.loadLocalJs2(webView);
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        // Passing null ends buffering, so later messages go straight to dispatchMessage; this
        // class does not send anything left in the old list.
        this.startupMessage = startupMessage;
    }

    /**
     * 把消息发给页面：WebViewJavascriptBridge._handleMessageFromNative('{消息}')
     */
    public void dispatchMessage(Message m) {
        // The JSON is escaped so it fits inside the single-quoted JS string argument; for example,
        // data containing it's becomes it\'s and a newline becomes \n, so the literal stays
        // intact.
        String command = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, escapeJsString(m.toJson()));
        // The formatted command starts with the BridgeUtil.JAVASCRIPT_STR prefix, which is cut off
        // because loadJavaScript evaluates bare script.
        loadJavaScript(command.substring(BridgeUtil.JAVASCRIPT_STR.length()));
    }

    /**
     * 处理页面交回的数据：yy://return/{function}/{data}，交给对应回调（如 _fetchQueue）
     *
     * @param url 已URL解码的地址
     */
    public void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        // remove makes each return callback one-shot, so a repeated return for the same name finds
        // nothing; a null function name or no waiting callback drops the data.
        CallBackFunction f = functionName == null ? null : responseCallbacks.remove(functionName);
        if (f != null) {
            f.onCallBack(data);
        }
    }

    /**
     * 页面有新消息（yy://__QUEUE_MESSAGE__/），取回页面消息队列
     */
    public void flushMessageQueue() {
        // Re-enters on the main thread, since getUrl, evaluateJavascript and responseCallbacks
        // ordering all belong there.
        if (!UiThreadUtil.isOnUiThread()) {
            UiThreadUtil.runOnUiThread(this::flushMessageQueue);
            return;
        }
        // 发出消息的页面地址，用于权限判断
        final String pageUrl = webView.getUrl();
        // Registers a one-shot callback under the fetch function's parsed name, which
        // handlerReturnData looks up when the page answers with its return URL.
        responseCallbacks.put(BridgeUtil.parseFunctionName(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA), data -> handleQueue(data, pageUrl));
        loadJavaScript(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA.substring(BridgeUtil.JAVASCRIPT_STR.length()));
    }

    /**
     * 处理页面交回的消息数组：回复消息交给等待的回调，调用消息交给注册的原生接口
     */
    private void handleQueue(String data, String pageUrl) {
        List<Message> list;
        try {
            // Unparseable data is logged and the whole batch is dropped, so no message in it gets
            // a reply.
            list = Message.toArrayList(data);
        } catch (Exception e) {
            WebLog.e("JSBridge消息解析异常：" + data);
            return;
        }
        for (Message message : list) {
            // A message with a responseId is the page's answer to an earlier callJsHandler call.
            // Its callback is removed so it runs at most once, and unknown ids are ignored.
            String responseId = message.getResponseId();
            if (!TextUtils.isEmpty(responseId)) {
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(message.getResponseData());
                }
                continue;
            }
            final String callbackId = message.getCallbackId();
            // The reply is wrapped as a response message and goes back through queueMessage on the
            // main thread, so handlers may call it from any thread or later.
            CallBackFunction responseFunction = responseData -> {
                // 页面带了 callbackId 才回传结果
                if (!TextUtils.isEmpty(callbackId)) {
                    Message response = new Message();
                    response.setResponseId(callbackId);
                    response.setResponseData(responseData);
                    runOnMain(() -> queueMessage(response));
                }
            };
            String handlerName = message.getHandlerName();
            // An empty handler name is treated as an unknown handler and ends in failure 1001.
            JSBridgeHandler<?, ?> handler = TextUtils.isEmpty(handlerName) ? null : messageHandlers.get(handlerName);
            if (handler == null) {
                WebLog.e("JSBridge原生接口不存在：" + handlerName);
                responseFunction.onCallBack(WebResponseBean.createFail("1001", "原生接口不存在").toString());
            } else if (WebAppConfig.illegality(pageUrl)) {
                WebLog.e("JSBridge无权限操作：" + handlerName + "，" + pageUrl);
                responseFunction.onCallBack(WebResponseBean.createFail("2003", "无权限操作").toString());
            } else {
                WebLog.d("JSBridge调用：" + handlerName + "，" + message.getData());
                // 页面打开其他界面后，handler 在 onActivityResult 中用 callBack 回传结果
                handler.setCallBack(responseFunction);
                try {
                    // Any Throwable from the handler, errors included, becomes a 1005 failure
                    // reply carrying the exception message.
                    handler.handler(message.getData(), responseFunction);
                } catch (Throwable e) {
                    WebLog.e("JSBridge调用异常：" + handlerName + "，" + e.getMessage());
                    responseFunction.onCallBack(WebResponseBean.createFail("1005", e.getMessage()).toString());
                }
            }
        }
    }

    /**
     * 调用页面 registerHandler 注册的方法
     *
     * @param name     方法名
     * @param data     参数，字符串原样传递，其他对象转为JSON
     * @param function 页面回复后回调，可为空
     */
    public void callJsHandler(String name, Object data, CallBackFunction function) {
        // Runs on the main thread because uniqueId and startupMessage are not synchronized.
        runOnMain(() -> {
            Message m = new Message();
            if (data != null) {
                // Strings pass unchanged, so a JSON string is not encoded twice; other objects go
                // through Gson.
                m.setData(data instanceof String ? (String) data : new Gson().toJson(data));
            }
            if (function != null) {
                // The id is the incremented counter plus UNDERLINE_STR plus uptime, put into
                // CALLBACK_ID_FORMAT. For example, counter 3 at uptime 12345 gives 3, the
                // underline and 12345. The page echoes it as responseId, which handleQueue
                // matches.
                String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT, ++uniqueId + BridgeUtil.UNDERLINE_STR + SystemClock.uptimeMillis());
                responseCallbacks.put(callbackId, function);
                m.setCallbackId(callbackId);
            }
            if (!TextUtils.isEmpty(name)) {
                m.setHandlerName(name);
            }
            queueMessage(m);
        });
    }

    /**
     * JS桥注入前放入 startupMessage，注入后直接派发
     */
    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 执行一段JS（不带 "javascript:" 前缀），在主线程执行
     */
    public void loadJavaScript(String script) {
        // The result callback is null, so any value the script returns is discarded.
        runOnMain(() -> webView.evaluateJavascript(script, null));
    }

    public void reload() {
        webView.reload();
    }

    public void goBack() {
        webView.goBack();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * 是否可以返回上一页
     *
     * @param url 上一个页面地址，为空说明还没有离开过首个页面
     */
    public boolean canGoBack(String url) {
        // Both conditions must hold, so an empty previous url returns false even when the WebView
        // has history.
        return !TextUtils.isEmpty(url) && webView.canGoBack();
    }

    /**
     * 回到历史记录中的第一个页面
     */
    public void backHome() {
        WebBackForwardList list = webView.copyBackForwardList();
        // A null history list gives index 0 and nothing happens. At index 3, goBackOrForward(-3)
        // jumps straight to entry 0.
        int index = list == null ? 0 : list.getCurrentIndex();
        if (index > 0) {
            webView.goBackOrForward(-index);
        }
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void destroy() {
        // Pending callbacks are dropped without being called, so anyone waiting on a page reply
        // gets no answer; the view is detached before stopLoading and destroy.
        responseCallbacks.clear();
        messageHandlers.clear();
        removeView(webView);
        webView.stopLoading();
        webView.destroy();
    }

    /**
     * 长按位置的图片地址，不是图片时返回 null
     */
    public String getHitTestResult() {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null) {
            return null;
        }
        int type = result.getType();
        // Only plain images and linked images return their URL from getExtra; links, text and
        // other hit types give null.
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return result.getExtra();
        }
        return null;
    }

    public void setWebViewOnLongClickListener(OnLongClickListener listener) {
        webView.setOnLongClickListener(listener);
    }

    public void webViewPerformClick() {
        contentView().performClick();
    }

    public void webViewInvalidate() {
        contentView().invalidate();
    }

    /**
     * 实际绘制页面的View（X5内核或系统WebView）
     */
    private View contentView() {
        // With X5, getView returns the inner view that actually draws; when it is null the WebView
        // itself is used.
        View view = webView.getView();
        return view != null ? view : webView;
    }

    public void setWebViewBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    /**
     * Runs inline when already on the main thread, keeping order with the caller; otherwise the
     * runnable is posted.
     */
    private static void runOnMain(Runnable runnable) {
        if (UiThreadUtil.isOnUiThread()) {
            runnable.run();
        } else {
            UiThreadUtil.runOnUiThread(runnable);
        }
    }

    /**
     * 转为JS单引号字符串内容
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                // Line and paragraph separators count as line terminators in JavaScript before
                // ES2019, so a raw one would break the string literal just as a newline would.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    // Everything else, double quotes included, passes through because the literal
                    // is single-quoted.
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
