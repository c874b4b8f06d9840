package com.brivitro.framework.webapp.zt.help;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.brivitro.framework.webapp.api._ZWebApp;
import com.brivitro.framework.webapp.bridge.BridgeUtil;
import com.brivitro.framework.webapp.bridge.Message;
import com.brivitro.framework.webapp.config.WebAppConfig;
import com.brivitro.framework.webapp.zt.CallBackFunction;
import com.brivitro.framework.webapp.zt.IJSBridgeHandler;
import com.brivitro.framework.webapp.zt.JSBridgeHandler;
import com.brivitro.framework.webapp.zt.response.JSBridgeResponse;
import com.brivitro.framework.webapp.zt.response.JSBridgeResponseFail;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.base.util.UrlUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 原生Bridge接口处理器
 */
public class JsBridgeImpl implements JsBridgeInter {

    /**
     * Reset to false whenever progress drops below the threshold, so each new page load injects
     * the script again.
     */
    private boolean injected;

    /**
     * Load progress, in percent, from which the bridge script is injected.
     */
    private static final int PROGRESS = 80;

    /**
     * Keyed by generated JAVA_CB_ ids from callHandler and by function names parsed from loadUrl
     * URLs. Entries are removed once answered.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, IJSBridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Incremented on each callHandler call. Combined with the thread time, it makes each callback
     * id distinct.
     */
    private long uniqueId = 0;

    /**
     * Holds messages created before injection, in creation order.
     */
    private final List<Message> messageList = new ArrayList<>();

    public JsBridgeImpl() {
    }

    @Override
    public synchronized void injected(WebView view, int progress) {
        // Example: progress 50 clears the flag and returns, 80 injects once, and a later 100 on
        // the same load returns at the next check.
        if (progress < PROGRESS) {
            injected = false;
            return;
        }
        if (injected) {
            return;
        }
        // The script is loaded before the queue is drained, so the dispatched calls find the
        // bridge object in the page.
        BridgeUtil.loadLocalJs(view);
        if (!messageList.isEmpty()) {
            for (Message m : messageList) {
                dispatchMessage(view, m);
            }
            // Cleared only after every message has been sent, so none is sent twice or lost.
            messageList.clear();
        }
        injected = true;
    }


    @Override
    public void injectRetry(WebView webView) {
        BridgeUtil.loadLocalJs2(webView);
    }

    @Override
    public void registerJsHandler(JSBridgeHandler<?, ?> handler) {
        messageHandlers.put(handler.getName(), handler);
    }

    @Override
    public boolean handleMessage(Context context, WebView view, String uri) {
        // Return URLs carry the data for a pending native callback. The log step has its own try,
        // so a logging failure does not stop the handling.
        if (null != uri && uri.startsWith("yy://return/")) {
            try {
                _ZWebApp.Companion.getSInstances().getLogger().debug("ztApi request => " + UrlUtils.urlDecoder(uri.replace("yy://return/_fetchQueue/", "")));
            } catch (Exception e) {
                _ZWebApp.Companion.getSInstances().getLogger().error("ZT日志解析异常 => " + e.getMessage());
            }
            try {
                handlerReturnData(URLDecoder.decode(uri, "UTF-8"));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (null != uri && uri.startsWith("yy://")) {
            flushMessageQueue(context, view);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void callHandler(Context context, WebView view, String handlerName, String params, CallBackFunction callBack) {
        Message message = new Message();
        if (!TextUtils.isEmpty(params)) {
            message.setData(params);
        }
        // Example: the first call, on a thread with 42 ms of CPU time, gets id JAVA_CB_1_42.
        String callbackStr = String.format("JAVA_CB_%s", ++uniqueId + ("_" + SystemClock.currentThreadTimeMillis()));
        // The callback is stored before the message is sent, so a reply is found even when
        // dispatch happens at once.
        responseCallbacks.put(callbackStr, callBack);
        message.setCallbackId(callbackStr);
        if (!TextUtils.isEmpty(handlerName)) {
            message.setHandlerName(handlerName);
        }
        queueMessage(view, message);
    }

    @Override
    public void clear() {
        // Replies arriving after clearing find no callback and are ignored.
        responseCallbacks.clear();
        messageHandlers.clear();
        messageList.clear();
    }

    private void dispatchMessage(WebView view, Message m) {
        String messageJson = m.toJson();
        _ZWebApp.Companion.getSInstances().getLogger().debug("ztApi return => " + messageJson);
        //escape special characters for json string
        messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                .replace("'", "\\'");
        // The escaped JSON sits inside a single-quoted JavaScript literal, which is why the
        // apostrophes were escaped above.
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJson);
        // Off the main thread nothing is evaluated, and the message is not put back in the queue.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            view.evaluateJavascript(javascriptCommand, null);
        }
    }

    /**
     * 获取h5返回的相关数据
     */
    private void handlerReturnData(String url) {
        // The function name selects the callback stored by loadUrl, such as the one for the queue
        // fetch.
        final String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        final CallBackFunction f = responseCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        // A callback runs at most once and is then removed. Unknown names are ignored.
        if (f != null) {
            f.onCallBack(data);
            responseCallbacks.remove(functionName);
        }
    }

    public <T> void flushMessageQueue(Context context, WebView view) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        loadUrl(view, "javascript:WebViewJavascriptBridge._fetchQueue();", response -> {
            // response 数据样例
            // [{"handlerName":"_handSetSubMenu","responseData":"{\"code\":200,\"msg\":\"成功\"}"}]
            List<Message> messageList;
            try {
                // If parsing fails, the whole flush ends and none of the fetched messages are
                // handled.
                messageList = Message.toArrayList(response);
            } catch (Exception e) {
                // data为空,会抛出该异常
                return;
            }
            for (int i = 0; i < messageList.size(); i++) {
                Message message = messageList.get(i);
                String responseId = message.getResponseId();
                //是否是response  CallBackFunction
                if (!TextUtils.isEmpty(responseId)) {
                    // A message with a response id answers an earlier callHandler call. Its
                    // callback is removed even when none was stored.
                    String responseData = message.getResponseData();
                    CallBackFunction function = responseCallbacks.get(responseId);
                    if (function != null) {
                        function.onCallBack(responseData);
                    }
                    responseCallbacks.remove(responseId);

                } else {
                    // 原生回调js 的method
                    final String callbackId = message.getCallbackId();
                    String method = message.getHandlerName();
                    IJSBridgeHandler handler;
                    // A message with no handler name gets a fixed placeholder reply.
                    if (TextUtils.isEmpty(method)) {
                        handler = (context1, data, function) -> function.onCallBack("EmptyHandler response data");
                    } else {
                        // A registered handler is still refused with code 2003 when the view's
                        // current URL is flagged. An unknown name gets code 1001.
                        if (messageHandlers.containsKey(method)) {
                            // 判断 如果没有权限
                            if (WebAppConfig.illegality(view.getUrl())) {
                                //非法操作
                                handler = (context12, data, function) -> function.onCallBack(GsonUtil.toJson(new JSBridgeResponse<>(false, null, new JSBridgeResponseFail("2003", "无权限操作"), 12)));
                            } else {
                                handler = messageHandlers.get(method);
                            }
                        } else {
                            handler = (context13, data, function) -> function.onCallBack(GsonUtil.toJson(new JSBridgeResponse<>(false, null, new JSBridgeResponseFail("1001", "原生接口不存在"), 12)));
                        }
                    }
                    if (null != handler) {
                        // The handler's reply is wrapped as a response addressed by the caller's
                        // callback id and sent through the queue. Without a callback id, the reply
                        // is dropped.
                        handler.handler(context, message.getData(), responseData -> {
                            // 有回调id时才把结果回传给js
                            if (!TextUtils.isEmpty(callbackId)) {
                                Message responseMsg = new Message();
                                responseMsg.setResponseId(callbackId);
                                responseMsg.setResponseData(responseData);
                                queueMessage(view, responseMsg);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 将Message放入队列中
     */
    private void queueMessage(WebView view, Message m) {
        // Until the bridge script is injected, messages wait in the queue; injected() sends them in order.
        if (!injected) {
            // Kept until injected() drains the list.
            messageList.add(m);
        } else {
            dispatchMessage(view, m);
        }
    }

    /**
     * 本地调用h5的方法
     */
    public void loadUrl(WebView view, String url, CallBackFunction callBack) {
        // Registering a name that is already stored replaces the earlier callback.
        responseCallbacks.put(BridgeUtil.parseFunctionName(url), callBack);
        view.loadUrl(url);
    }
}
