/*
 * Routes window calls from JavaScript to ZMASWindowManager and returns their results, exposed as
 * the ZRNCallNativeBridge module. callToNative is the asynchronous path: lifecycle methods go to
 * ZLifeCycle, and every other request is built by parseWindowRequest. Its answer comes back later
 * as a "callToJSEvent" event tagged with the callbackId. syncCallNative builds the same request
 * but blocks the JavaScript thread and returns data and error directly. parseType turns result
 * objects into maps or lists before they go into JSON.
 */
package com.brivitro.framework.zrn.modules;

import android.content.ContextWrapper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.tools.JsonUtil;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.window.container.ZMASWindowType;
import com.brivitro.framework.zmas.window.data.ZMASWindowRequestBean;
import com.brivitro.framework.zmas.window.manager.ZMASWindowManager;
import com.brivitro.framework.zmas.window.protocol.ZMASCallProtocol;
import com.brivitro.framework.zmas.window.result.ZMASWindowResult;
import com.brivitro.framework.zmas.window.result.ZMASWindowSyncResult;
import com.brivitro.framework.zrn.ZRNEventBus;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZRNWindowBridge extends LegoRNJavaModule {

    /**
     * Context the asynchronous callback uses to emit result events back to JavaScript.
     */
    private final ReactContext reactContext;

    /**
     * Name of the event that carries asynchronous results to JavaScript; the JS side must listen
     * for exactly this string.
     */
    public static final String CALL_JS_METHOD = "callToJSEvent";
    /**
     * Keys read from the incoming params map by callToNative and parseWindowRequest.
     */
    public static final String REQUEST_CALLBACK_ID = "callbackId";
    public static final String REQUEST_JS_CONTEXT = "jsContext";
    public static final String REQUEST_METHOD = "method";
    public static final String REQUEST_PARAMS = "params";
    /**
     * Built in the constructor; callToNative consults it before routing anything to the window
     * manager.
     */
    private ZLifeCycle lifeCycle;

    /**
     * Keys of the result maps sent back. callbackId matches the request key, so JavaScript can
     * pair each answer with its request.
     */
    public static final String RESULT_CALLBACK_ID = "callbackId";
    public static final String RESULT_DATA = "data";
    public static final String RESULT_DISABLE_REMOVE = "disableRemove";
    public static final String RESULT_ERROR = "error";
    public static final String RESULT_PARAMS = "params";

    public ZRNWindowBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        ZRNLog.d("RNWindowBridge, init call");
        this.reactContext = reactContext;
        lifeCycle = new ZLifeCycle(reactContext);
    }

    /**
     * 供JS异步调用的。
     * 这个方法和syncCallNative方法唯一的区别就是前者是异步，后者是同步。
     */
    @ReactMethod
    public void callToNative(ReadableMap params) {
        ZRNLog.d("RNWindowBridge, callToNative params=" + ReadableMapUtil.toJson(params));
        // Falls back to getContext() when no activity is current, so the call still runs with a
        // context.
        ContextWrapper context = getCurrentActivity();
        if (context == null) {
            context = getContext();
        }
        // Lifecycle subscriptions are kept by the lifecycle helper, which answers on resume and pause.
        if (lifeCycle.checkSupportMethod(ReadableMapUtil.getString(params, REQUEST_METHOD))) {
            lifeCycle.addEvent(context, params);
            return;
        }
        ZMASWindowManager.getInstance().call(context, parseWindowRequest(params), new ZMASCallProtocol<Object>() {
            @Override
            public void call(ZMASWindowResult<Object> result) {
                // Built on whichever thread the window manager answers on, then handed to the UI
                // thread for sending.
                final JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put(RESULT_CALLBACK_ID, result.callbackId);
                    jsonData.put(RESULT_DISABLE_REMOVE, result.disableRemove);
                    // Params go out as a JSON string, not a nested map. org.json removes a key
                    // whose value is null, so a null params or error leaves that key out of the
                    // event.
                    jsonData.put(RESULT_PARAMS, result.params != null ? JsonUtil.toJson(result.params) : null);
                    jsonData.put(RESULT_ERROR, parseType(result.error));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZRNEventBus.INSTANCE.sendEvent(reactContext, CALL_JS_METHOD,
                                ReadableMapUtil.toWritableMap(jsonData));
                    }
                });
            }
        });
    }

    /**
     * Blocks the JavaScript thread until the window manager returns, so a slow handler stalls
     * JavaScript for that time. The context fallback mirrors callToNative.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap syncCallNative(ReadableMap params) {
        ZRNLog.d("RNWindowBridge, syncCallNative params=" + ReadableMapUtil.toJson(params));
        ContextWrapper context = getCurrentActivity();
        if (context == null) {
            context = getContext();
        }
        ZMASWindowSyncResult result = ZMASWindowManager.getInstance().call(context, parseWindowRequest(params));
        JSONObject data = new JSONObject();
        try {
            // Unlike the async path, data is kept as a parsed map or list, so JavaScript receives
            // structured values. A null data or error omits its key.
            data.put(RESULT_DATA, parseType(result.data));
            data.put(RESULT_ERROR, parseType(result.error));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WritableMap writeMap = ReadableMapUtil.toWritableMap(data);
        return writeMap;
    }

    @ReactMethod
    public void log(String message) {
        ZRNLog.d(message);
    }

    /**
     * Builds the manager request from the JS map: method, callbackId, and a params map that
     * defaults to empty. jsContext is copied as-is when the map has that key, in whatever JSON
     * type it holds; otherwise the module's context is used. Every request is marked with the RN
     * window type.
     */
    private ZMASWindowRequestBean parseWindowRequest(ReadableMap data) {
        ZMASWindowRequestBean requestBean = new ZMASWindowRequestBean();
        requestBean.method = ReadableMapUtil.getString(data, REQUEST_METHOD);
        requestBean.callbackId = ReadableMapUtil.getString(data, REQUEST_CALLBACK_ID);
        requestBean.params = ReadableMapUtil.getHashMap(data, REQUEST_PARAMS, new HashMap<String, Object>());
        JSONObject jsonObject = ReadableMapUtil.toJsonObject(data);
        if (jsonObject != null && jsonObject.has(REQUEST_JS_CONTEXT)) {
            try {
                requestBean.jsContext = jsonObject.get(REQUEST_JS_CONTEXT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            requestBean.jsContext = getContext();
        }
        requestBean.windowType = ZMASWindowType.RN;
        return requestBean;
    }

    /**
     * Round-trips the value through Gson JSON. If the result parses as a Map, that map is
     * returned. A null from that parse falls through to a List parse, and if that is null too, the
     * input comes back unchanged. For example, a bean with fields a and b becomes a map with keys
     * a and b. Null stays null.
     */
    private Object parseType(Object data) {
        if (data == null) {
            return null;
        } else {
            Map<String, Object> objectMap = GsonUtil.parse(GsonUtil.toJson(data), Map.class);
            if (objectMap != null) {
                return objectMap;
            }
            List<Object> objectList = GsonUtil.parse(GsonUtil.toJson(data), List.class);
            if (objectList != null) {
                return objectList;
            }
            return data;
        }
    }

    @Override
    public String getName() {
        return "ZRNCallNativeBridge";
    }
}
