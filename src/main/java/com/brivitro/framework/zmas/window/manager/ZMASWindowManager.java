/*
 * Singleton dispatcher that routes front-end calls named "ApiName.MethodName" to API classes
 * registered in Warehouse and invokes them by reflection. The call with a ZMASCallProtocol posts
 * to the UI thread and runs only non-sync APIs, whose public (ZMASWindowRequest,
 * ZMASWindowApiCallBack) method replies through the callback. The two-argument call runs on the
 * caller's thread and runs only sync APIs, whose public (ZMASWindowRequest) method returns a value
 * directly. init must run first, otherwise both paths answer with an INIT_ERROR. One instance of
 * each API class is created lazily and shared across calls. The manager also holds a camera
 * adapter and a work queue for other code to use.
 */
package com.brivitro.framework.zmas.window.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.brivitro.framework.tools.UiThreadUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.tools.WorkQueueUtil;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.ZMASWindowLog;
import com.brivitro.framework.zmas.window.annotation.ApiMeat;
import com.brivitro.framework.zmas.window.camera.ZMASWindowCameraAdapter;
import com.brivitro.framework.zmas.window.container.ZMASWindowType;
import com.brivitro.framework.zmas.window.core.LogisticsCenter;
import com.brivitro.framework.zmas.window.core.Warehouse;
import com.brivitro.framework.zmas.window.data.ZMASError;
import com.brivitro.framework.zmas.window.data.ZMASErrorCode;
import com.brivitro.framework.zmas.window.data.ZMASErrorMethod;
import com.brivitro.framework.zmas.window.data.ZMASErrorType;
import com.brivitro.framework.zmas.window.data.ZMASExceptionType;
import com.brivitro.framework.zmas.window.data.ZMASWindowRequestBean;
import com.brivitro.framework.zmas.window.log.IWindowLogger;
import com.brivitro.framework.zmas.window.log.ZWindowLog;
import com.brivitro.framework.zmas.window.protocol.ZMASCallProtocol;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.framework.zmas.window.request.impl.ObjectRequestImpl;
import com.brivitro.framework.zmas.window.request.impl.ParamsRequestImpl;
import com.brivitro.framework.zmas.window.result.ZMASWindowResult;
import com.brivitro.framework.zmas.window.result.ZMASWindowSyncResult;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 端口调用管理
 */
public final class ZMASWindowManager {
    /**
     * Created once in the constructor and only exposed through getWorkQueueUtil; neither call path
     * posts to it.
     */
    private final WorkQueueUtil mWorkQueueUtil;
    /**
     * Static and shared by all callers; replaced only through setLogger, which ignores null.
     */
    public static IWindowLogger logger = new ZWindowLog();
    /**
     * 调试模式
     */
    private static volatile boolean debuggable = false;

    /**
     * Set only by init and read by both call paths before any lookup; volatile so the UI thread
     * and the caller's thread see the change.
     */
    private static volatile boolean hasInit = false;

    /**
     * volatile is required for the double-checked locking in getInstance, so no thread can see a
     * half-constructed manager.
     */
    private static volatile ZMASWindowManager mInstance = null;

    private final Map<String, Object> classInstance;

    /**
     * Stays null until setZMASWindowCameraAdapter is called, so getZMASWindowCameraAdapter may
     * return null.
     */
    private ZMASWindowCameraAdapter mCameraAdapter;

    private ZMASWindowManager() {
        this.mCameraAdapter = null;
        this.mWorkQueueUtil = WorkQueueUtil.create("zwindow_work_thread");
        // Keyed by the API name before the first dot, so one instance is shared by all methods of
        // an API class. A plain HashMap is enough because it is only touched from the synchronized
        // lookup below.
        this.classInstance = new HashMap();
    }

    /**
     * ZMAS 初始化操作
     *
     * @param app 架构应用的 Application
     * @return true 初始化成功
     */
    public synchronized static boolean init(Application app) {
        // hasInit is set only after both calls return; if either throws, the flag stays false and
        // later calls report INIT_ERROR. The method never returns false.
        LogisticsCenter.init(app);
        Util.setApplication(app);
        hasInit = true;
        return true;
    }

    public static ZMASWindowManager getInstance() {
        // The check outside the lock skips synchronization once the instance exists; the second
        // check inside stops two racing threads from each creating one.
        if (mInstance == null) {
            synchronized (ZMASWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new ZMASWindowManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 开启调试模式
     */
    public synchronized static void openDebug() {
        // Only readable through debuggable(); nothing in the dispatch paths here changes behaviour
        // on it.
        debuggable = true;
        logger.info("openDebug");
    }

    /**
     * 开启日志输出
     */
    public synchronized static void openLog() {
        // Enables output on whichever logger is current; a logger installed later through
        // setLogger does not get showLog(true) from this call.
        ZMASWindowLog.INSTANCE.setDebug(true);
        //输出ZMAS调试日志
        logger.showLog(true);
        logger.info("openLog");
    }

    public static boolean debuggable() {
        return debuggable;
    }

    /**
     * A null argument is ignored and the current logger stays in place.
     */
    public static void setLogger(IWindowLogger customLogger) {
        if (null != customLogger) {
            logger = customLogger;
        }
    }

    /**
     * 在UI线程中与前端进行交互
     *
     * @param context    当前容器的 Context
     * @param request    前端传入的参数
     * @param iCallProtocol 回调接口
     * @param <T>        回调数据类型
     */
    public <T> void call(final Context context, final ZMASWindowRequestBean request, final ZMASCallProtocol<T> iCallProtocol) {
        // The whole check-and-dispatch sequence runs later on the UI thread, so this method
        // returns at once. Every early exit below reports through iCallProtocol when it is
        // non-null, checking in order: null request, init, illegal-use marker, unknown method,
        // sync mismatch.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (request == null) {
                    if (iCallProtocol != null) {
                        // There is no request to read a callbackId from, so the error result
                        // carries a null id.
                        iCallProtocol.call(errorResult(null, false, ZMASError.exception(ZMASErrorType.FORMAT_ERROR, ZMASExceptionType.FORMAT_ERROR)));
                    }
                    logger.error(ZMASExceptionType.FORMAT_ERROR.getValue());
                    return;
                }
                //1. 初始化检查
                if (!hasInit) {
                    if (iCallProtocol != null) {
                        iCallProtocol.call(errorResult(request.callbackId, false, ZMASError.exception(ZMASErrorType.STATUS, ZMASExceptionType.INIT_ERROR)));
                    }
                    return;
                }
                // The method string is compared against a reserved marker value; a match is
                // rejected before any registry lookup.
                if (TextUtils.equals(request.method, ZMASErrorMethod.ILLEGAL_USE.getValue())) {
                    //不合法的api调用
                    if (iCallProtocol != null) {
                        iCallProtocol.call(errorResult(request.callbackId, false, ZMASError.exception(ZMASErrorCode.ILLEGAL_USE, ZMASErrorType.ILLEGAL_USE, ZMASExceptionType.ILLEGAL_USE)));
                    }
                    logger.error(ZMASExceptionType.ILLEGAL_USE.getValue());
                    return;
                }

                // A null or unregistered method name yields null here and is reported as
                // METHOD_NOT_FOUND.
                final ApiMeat apiMeat = findClassOfApi(request.method);
                if (apiMeat == null) {
                    if (iCallProtocol != null) {
                        iCallProtocol.call(errorResult(request.callbackId, false, ZMASError.exception(ZMASErrorType.METHOD_NOT_FOUND, ZMASExceptionType.METHOD_NOT_FOUND)));
                    }
                    logger.error(ZMASExceptionType.METHOD_NOT_FOUND.getValue() + "\"" + request.method + "\"");
                    return;
                }
                // Sync APIs belong to the other call overload; they are rejected here with
                // disableRemove false.
                if (apiMeat.isSync()) {
                    if (iCallProtocol != null) {
                        iCallProtocol.call(errorResult(request.callbackId, false, ZMASError.exception(ZMASExceptionType.METHOD_CALL_ERROR)));
                    }
                    logger.error(ZMASExceptionType.METHOD_CALL_ERROR.getValue());
                    return;
                }
                try {
                    //根据API名称解析Class和Method
                    final Class<?> clazz = apiMeat.getApiClass();
                    final String methodName = apiMeat.getMethodName();
                    // getMethod finds only a public method with exactly these two parameter types;
                    // a missing one throws NoSuchMethodException, which the catch below turns into
                    // a THROWABLE error.
                    Method method = clazz.getMethod(methodName, ZMASWindowRequest.class, ZMASWindowApiCallBack.class);
                    // The receiver is the shared per-API instance. The anonymous callback keeps
                    // request and apiMeat, so it can be fired at any later time and still route
                    // the result to the right callbackId.
                    method.invoke(findClassInstanceOfClassApiName(clazz, request.method), build_js_request(context, request.jsContext, request.params, request.windowType, request.windowObj, method), new ZMASWindowApiCallBack<T>() {
                        @Override
                        public void onCall(T ret) {
                            // The one-argument form sets disableRemove from isEvent(), so event
                            // APIs keep their front-end callback registered for repeated results.
                            onCall(ret, apiMeat.isEvent());
                        }

                        @Override
                        public void onCall(T result, boolean disableRemove) {
                            logger.info(request.method + "(" + request.callbackId + "，" + disableRemove + ") 异步方法回调成功，返回值：" + JSONObject.toJSONString(result));
                            if (iCallProtocol != null) {
                                ZMASWindowResult<T> webJsResult = new ZMASWindowResult<>();
                                webJsResult.callbackId = request.callbackId;
                                webJsResult.disableRemove = disableRemove;
                                // For a kept-alive callback a null result is replaced by an empty
                                // map, so the front end gets {} rather than null; a non-event call
                                // with a null result passes null to parse.
                                webJsResult.params = iCallProtocol.parse((disableRemove && result == null) ? new HashMap<String, Object>() : result);
                                webJsResult.error = null;
                                iCallProtocol.call(webJsResult);
                            }
                        }

                        @Override
                        public void onError(ZMASError error) {
                            logger.info(request.method + "(" + request.callbackId + ") 异步方法回调失败" + error.toString());
                            if (iCallProtocol != null) {
                                // 回调接口，透出错误信息
                                iCallProtocol.call(errorResult(request.callbackId, apiMeat.isEvent(), error));
                            }
                        }
                    });
                    // This logs when invoke returns, not when the callback fires; an API may call
                    // back later or not at all.
                    logger.info("方法调用成功");
                } catch (Throwable e) {
                    // The catch covers reflection failures, instantiation failures and anything
                    // the API method throws; the front end gets only the generic THROWABLE
                    // message, and the original text goes to the log.
                    logger.error("Throwable: " + e.getMessage());
                    if (iCallProtocol != null) {
                        // 回调接口，透出错误信息
                        iCallProtocol.call(errorResult(request.callbackId, apiMeat.isEvent(), ZMASError.exception(ZMASExceptionType.THROWABLE)));
                    }
                }
            }
        });

    }

    /**
     * 在H5容器的JS线程中与前端进行交互
     *
     * @param context 当前容器的 Context
     * @param request 前端传入的参数
     * @param <T>     回调数据类型
     * @return 同步结果
     */
    public <T> ZMASWindowSyncResult<T> call(final Context context, final ZMASWindowRequestBean request) {
        if (request == null) {
            logger.error(ZMASExceptionType.FORMAT_ERROR.getValue());
            // Unlike the async path, failures here come back as a result with data null instead of
            // through a callback.
            return errorSyncResult(ZMASError.exception(ZMASErrorType.FORMAT_ERROR, ZMASExceptionType.FORMAT_ERROR));
        }
        //1. 初始化检查
        if (!hasInit) {
            return errorSyncResult(ZMASError.exception(ZMASErrorType.STATUS, ZMASExceptionType.INIT_ERROR));
        }
        if (TextUtils.equals(request.method, ZMASErrorMethod.ILLEGAL_USE.getValue())) {
            //不合法的api调用
            return errorSyncResult(ZMASError.exception(ZMASErrorCode.ILLEGAL_USE, ZMASErrorType.ILLEGAL_USE, ZMASExceptionType.ILLEGAL_USE));
        }
        final ApiMeat apiMeat = findClassOfApi(request.method);
        if (apiMeat == null) {
            logger.error(ZMASErrorType.METHOD_NOT_FOUND.getValue() + "\"" + request.method + "\"");
            return errorSyncResult(ZMASError.exception(ZMASErrorType.METHOD_NOT_FOUND, ZMASExceptionType.METHOD_NOT_FOUND));
        }
        // Non-sync APIs must go through the callback overload, so they are rejected here.
        if (!apiMeat.isSync()) {
            logger.error(ZMASExceptionType.METHOD_CALL_ERROR.getValue());
            return errorSyncResult(ZMASError.exception(ZMASExceptionType.METHOD_CALL_ERROR));
        }
        try {
            //根据API名称解析Class和Method
            final Class<?> clazz = apiMeat.getApiClass();
            //根据Method查找Method并执行
            final String methodName = apiMeat.getMethodName();
            // Requires a public method taking only a ZMASWindowRequest; a missing method ends in
            // the THROWABLE result below.
            Method method = clazz.getMethod(methodName, ZMASWindowRequest.class);
            Class<?> methodReturn = method.getReturnType();
            logger.info("调用方法的返回值类型: " + methodReturn);
            Object methodInvoke = method.invoke(findClassInstanceOfClassApiName(clazz, request.method), build_js_request(context, request.jsContext, request.params, request.windowType, request.windowObj, method));
            logger.info(request.method + "(" + request.callbackId + ") 方法调用成功，返回值: " + JSONObject.toJSONString(methodInvoke));
            ZMASWindowSyncResult<T> webJsResult = new ZMASWindowSyncResult<>();
            // The return value is serialized to JSON and parsed back into the method's declared
            // return class, so data is a rebuilt copy rather than the returned object, and any
            // generic type arguments of the return type are lost.
            webJsResult.data = JSONObject.parseObject(JSONObject.toJSONString(methodInvoke), (Type) methodReturn, new Feature[0]);
            return webJsResult;
        } catch (Throwable e) {
            // Only the log keeps the exception text; the caller sees the generic THROWABLE
            // message.
            logger.error("Throwable: " + e.getMessage());
            return errorSyncResult(ZMASError.exception(ZMASExceptionType.THROWABLE));
        }
    }

    /**
     * 组装调用的结果 同步 (Web Sync Result)
     */
    private <T> ZMASWindowSyncResult<T> errorSyncResult(ZMASError error) {
        // data is null on every error result, so callers must check error before using data.
        ZMASWindowSyncResult<T> webJsResult = new ZMASWindowSyncResult<>();
        webJsResult.data = null;
        webJsResult.error = error;
        return webJsResult;
    }

    /**
     * 组装调用的结果 非同步 (Web Result)
     */
    final <T> ZMASWindowResult<T> errorResult(String callbackId, boolean disableRemove, ZMASError error) {
        // params is null on every error result; disableRemove is passed through so event callbacks
        // survive an error.
        ZMASWindowResult<T> webJsResult = new ZMASWindowResult<>();
        webJsResult.params = null;
        webJsResult.error = error;
        webJsResult.callbackId = callbackId;
        webJsResult.disableRemove = disableRemove;
        return webJsResult;
    }

    public void log(String log) {
        logger.info(log);
    }

    /**
     * 根据API查找Warehouse#ApiMeat对象
     *
     * @param methodCall 调用的函数，约定为：ApiName.MethodName
     * @return ApiMeat
     */
    private ApiMeat findClassOfApi(String methodCall) {
        logger.info("调用API：\"" + methodCall + "\"");
        // hasApi is checked before apiMeat, and a null name short-circuits without touching
        // Warehouse.
        return methodCall != null && Warehouse.hasApi(methodCall) ? Warehouse.apiMeat(methodCall) : null;
    }

    /**
     * synchronized because the UI-thread path and the caller-thread path can both reach here. The
     * key is the text before the first dot, e.g. "device.getInfo" gives "device". A name with no
     * dot uses the whole string, and an empty name gives the key "". The cache is keyed by that
     * name alone, so later calls get the cached object whatever targetClass they pass. newInstance
     * needs an accessible no-argument constructor, and its failures propagate to the caller's
     * catch.
     */
    private synchronized Object findClassInstanceOfClassApiName(Class<?> targetClass, String fullApiName) throws Throwable {
        final String classApi = fullApiName.split("\\.")[0];
        if (classInstance.containsKey(classApi)) {
            return classInstance.get(classApi);
        } else {
            final Object instance = targetClass.newInstance();
            classInstance.put(classApi, instance);
            return instance;
        }
    }

    private ZMASWindowRequest<?> build_js_request(Context context, Object jsContext, Object params, ZMASWindowType windowType, Object windowObj, Method method) {
        try {
            logger.info("API指定转换类型实现");
            // Reads the type argument of the method's first parameter, e.g. a parameter declared
            // ZMASWindowRequest<Foo> gives Foo. A raw ZMASWindowRequest parameter makes this cast
            // throw ClassCastException, which selects the fallback below.
            ParameterizedType methodPT = (ParameterizedType) method.getGenericParameterTypes()[0];
            Type requestType = methodPT.getActualTypeArguments()[0];
            return new ParamsRequestImpl<>(context, jsContext, windowType, windowObj, params, requestType);
        } catch (Throwable e) {
            logger.error("API默认Map转换类型实现");
            // The fallback builds an untyped request, and the error-level log line marks that the
            // raw-parameter path was taken.
            return new ObjectRequestImpl(context, jsContext, windowType, windowObj, params);
        }
    }

    /**
     * Plain unsynchronized field write; null clears the adapter.
     */
    public void setZMASWindowCameraAdapter(ZMASWindowCameraAdapter adapter) {
        this.mCameraAdapter = adapter;
    }

    public ZMASWindowCameraAdapter getZMASWindowCameraAdapter() {
        return this.mCameraAdapter;
    }

    /**
     * Returns the queue built in the constructor, shared by everyone who asks.
     */
    public WorkQueueUtil getWorkQueueUtil() {
        return this.mWorkQueueUtil;
    }

}
