package com.brivitro.router;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brivitro.router.callback.RouterBundle;
import com.brivitro.router.core.Warehouse;
import com.brivitro.router.facade.IProvider;
import com.brivitro.router.hook.RouterHookImpl;
import com.brivitro.router.log.IRouterLogger;
import com.brivitro.router.log.ZRouterLogInterface;
import com.brivitro.router.protocol.impl.PopLayerImpl;

import java.util.Map;

/**
 * This is the static facade. Almost every call forwards to ZRouterManager or Warehouse.
 */
public class ZRouter {
    //region main
    /**
     * 是否初始化过
     */
    private volatile static boolean hasInit = false;

    @Deprecated
    public static final String ROUTER_CALL_BACK_METHODS_KEY = "ROUTER_CALL_BACK_METHODS_KEY";
    public static final String ROUTER_REQUEST_KEY = "ROUTER_REQUEST_KEY";

    /**
     * 异常接口
     */
    public static IRouterLogger logger;

    /**
     * 初始化
     *
     * @param application
     */
    public static void init(Application application) {
        // hasInit becomes true only when ZRouterManager.init reports success, so a failed init
        // runs again on the next call.
        if (!hasInit) {
            // The logger is taken from ZRouterManager before init so that the start and end
            // messages below can be logged.
            logger = ZRouterManager.logger;
            logger.info("init start.");
            hasInit = ZRouterManager.init(application);
            logger.info("init over.");
        }
    }


    /**
     * 开启调试模式
     */
    public synchronized static void openDebug() {
        ZRouterManager.openDebug();
    }

    /**
     * 判断是否开启debug
     */
    public static boolean debuggable() {
        return ZRouterManager.debuggable();
    }

    /**
     * 打开日志
     */
    public synchronized static void openLog() {
        ZRouterManager.openLog();
    }

    /**
     * 设置自定义异常接口
     *
     * @param logger
     */
    public static void setLogger(IRouterLogger logger) {
        ZRouterManager.setLogger(logger);
    }

    /**
     * 路由回调
     *
     * @param requestCode 回调方法code
     * @param args        参数(可变参数)
     * @return
     */
    public static boolean callBack(String requestCode, Object... args) {
        // This overload is used for plain arguments; the RouterBundle overload below is picked
        // when a RouterBundle is passed.
        return ZRouterManager.getInstance().callBack(requestCode, args);
    }

    /**
     * 路由回调
     *
     * @param requestCode 回调方法code
     * @param bundle      {@link RouterBundle}
     * @return
     */
    public static boolean callBack(String requestCode, RouterBundle bundle) {
        return ZRouterManager.getInstance().callBack(requestCode, bundle);
    }

    /**
     * 根据指定 Activity 执行路由回调
     *
     * @param assign      {@link Activity}  or {@link Fragment}
     * @param requestCode 回调方法code
     * @param args        参数(可变参数)
     * @return
     */
    public static boolean callBackWithAssign(Object assign, String requestCode, Object... args) {
        // Unlike the RouterBundle variant, this goes through callBack rather than callBackAssign.
        return ZRouterManager.getInstance().callBack(assign, requestCode, args);
    }

    /**
     * 根据指定 Activity 执行路由回调
     *
     * @param assign      {@link Activity}  or {@link Fragment}
     * @param requestCode 回调方法code
     * @param bundle      {@link RouterBundle}
     * @return
     */
    public static boolean callBackWithAssign(Object assign, String requestCode, RouterBundle bundle) {
        return ZRouterManager.getInstance().callBackAssign(assign, requestCode, bundle);
    }

    /**
     * 路由存在
     *
     * @param url
     */
    public static boolean isExist(String url) {
        // This checks Warehouse directly, without running interceptors or the not-found listener.
        return Warehouse.hasRouter(url);
    }

    /**
     * 获取Fragment
     *
     * @param url
     * @param <T>
     * @return
     */
    @Deprecated
    public static <T> T findFragment(String url) {
        // The arguments are passed as null, so the Fragment gets no argument Bundle.
        return ZRouterManager.getInstance().findFragment(url,null);
    }
    /**
     * 获取Fragment
     *
     * @param url
     * @param arguments
     * @param <T>
     * @return
     */
    @Deprecated
    public static <T> T findFragment(String url, Bundle arguments) {
        return ZRouterManager.getInstance().findFragment(url, arguments);
    }

    /**
     * 设置全局路由拦截器
     *
     * @param routerIntercept
     * @deprecated 请使用 addGlobalPageIntercept
     */
    @Deprecated
    public static void setGlobalPageIntercept(GlobalRouterIntercept routerIntercept) {
        // This appends rather than replaces, so any earlier interceptors stay in place.
        addGlobalPageIntercept(routerIntercept);
    }

    /**
     * 追加全局路由拦截器
     *
     * @param intercepts
     */
    public static void addGlobalPageIntercept(GlobalRouterIntercept... intercepts) {
        // Interceptors keep the order given. This overload appends to the end; use the index
        // overload to place one earlier.
        Warehouse.addIntercept(intercepts);
    }

    /**
     * 在指定索引处追加自定义路由拦截器
     *
     * @param index       拦截器索引
     * @param interceptor 拦截器
     */
    public static void addGlobalPageIntercept(int index, GlobalRouterIntercept interceptor) {
        Warehouse.addIntercept(index, interceptor);
    }

    /**
     * 未找到路由监听
     *
     * @param globalRouterFoundListener
     */
    public static void setGlobalRouterFoundListener(GlobalRouterFoundListener globalRouterFoundListener) {
        Warehouse.setGlobalRouterFoundListener(globalRouterFoundListener);
    }
    //endregion


    //region new
    /**
     * open
     *
     * @param requestCode
     * @return
     */
    public static boolean open(String requestCode) {
        // A null client lets ZRouterManager apply its own defaults. An open(url) call resolves
        // here, not to the varargs overload.
        return ZRouterManager.getInstance().open(requestCode, null);
    }

    /**
     * open
     * @param requestCode
     * @param client
     * @return
     */
    public static boolean open(String requestCode, ZRouterClient client) {
        // Passing a bare null literal as the client is ambiguous with the varargs overloads and
        // needs a cast.
        return ZRouterManager.getInstance().open(requestCode, client);
    }

    public static void finish(Activity moudleActivity) {
        // This does the same as the deprecated encoreAnim.
        RouterHookImpl.encoreAnim(moudleActivity);
    }

    /**
     * 页面(弹窗)设置动画效果
     * @param popupView
     * @param resId
     */
    public static void theme(Activity popupView, int resId) {
        // This forwards to PopLayerImpl to apply resId as the page or popup animation.
        PopLayerImpl.theme(popupView, resId);
    }

    @Deprecated
    public synchronized static void enableLog(boolean enableLog) {
        // Passing false does not turn logging off; it only skips enabling it.
        if(enableLog) {
            ZRouterManager.openLog();
        }
    }

    /**
     * 获取Fragment
     * @param requestCode
     * @param <T>
     * @return
     */
    public static <T> T asFragment(String requestCode, Bundle arguments){
        return ZRouterManager.getInstance().findFragment(requestCode, arguments);
    }

    /**
     * 获取Fragment
     * @param requestCode
     * @param <T>
     * @return
     */
    public static <T> T asFragment(String requestCode){
        return ZRouterManager.getInstance().findFragment(requestCode,null);
    }

    public static <T extends IProvider> T asProvider(String requestCode){
        // The cast to T is not checked here; a wrong type fails at the caller's use.
        return ZRouterManager.getInstance().findProvider(requestCode);
    }
    //endregion

    //region old
    /**
     * 打开指定链接
     *
     * @param url
     */
    @Deprecated
    public static boolean open(String url, String... callBackMethods) {
        // With no method names, varargs gives an empty array, which matches the Builder default.
        ZRouterClient client = new ZRouterClient.Builder()
                .activityCallBack(callBackMethods)
                .build();
        return ZRouterManager.getInstance().open(url, client);
    }

    /**
     * 打开指定链接
     *
     * @param url
     * @param dataBundle    未使用
     * @param callBackFuncs 符合约定的Activity上执行的callback方法得列表
     * @return
     */
    @Deprecated
    public static boolean open(String url, Bundle dataBundle, String... callBackFuncs) {
        // dataBundle is not passed to the client; only the callback method names are used.
        ZRouterClient client = new ZRouterClient.Builder()
                .activityCallBack(callBackFuncs)
                .build();
        return ZRouterManager.getInstance().open(url, client);
    }

    /**
     * 打开指定链接
     *
     * @param url
     * @param callback  回调
     * @param routerCallback 符合约定的Activity上执行的callback方法得列表
     * @return
     */
    @Deprecated
    public static boolean open(String url, RouterCallback callback, String... routerCallback) {
        ZRouterClient client = new ZRouterClient.Builder()
                .routerCallback(callback)
                .activityCallBack(routerCallback)
                .build();
        return ZRouterManager.getInstance().open(url, client);
    }

    /**
     * 打开指定链接
     *
     * @param url
     * @param callback  回调
     * @param dataBundle 未使用
     * @param routerCallback 符合约定的Activity上执行的callback方法得列表
     * @return
     */
    @Deprecated
    public static boolean open(String url, RouterCallback callback, Bundle dataBundle, String... routerCallback) {
        // dataBundle is ignored; only the callback and the method names reach the client.
        ZRouterClient client = new ZRouterClient.Builder()
                .routerCallback(callback)
                .activityCallBack(routerCallback).build();
        return ZRouterManager.getInstance().open(url, client);
    }

    /**
     * 支持使用Map传递参数(内置参数)
     *
     * @param url       路由地址
     * @param dataModel hashMap
     * @return
     */
    @Deprecated
    public static boolean openHandlerMap(String url, Map<String, Object> dataModel) {
        // The map goes into the client params, not the dataBundle.
        ZRouterClient client = new ZRouterClient.Builder()
                .params(dataModel)
                .build();
        return ZRouterManager.getInstance().open(url, client);
    }

    /**
     * 支持使用Map传递参数(内置参数)
     *
     * @param url       路由地址
     * @param dataModel hashMap
     * @param callback  执行回调
     * @return
     */
    @Deprecated
    public static boolean openHandlerMap(String url, Map<String, Object> dataModel, RouterCallback callback) {
        ZRouterClient client = new ZRouterClient.Builder()
                .routerCallback(callback)
                .params(dataModel)
                .build();
        return ZRouterManager.getInstance().open(url, client);
    }


    /**
     * 打开指定链接传递参数(内置参数)
     *
     * @param url           路由地址
     * @param dataBundle        传输内置参数
     * @param transitionAnim    { enter,exit }，默认进场动画与离场动画
     * @param callBackMethods 符合约定的Activity上执行的callback方法得列表
     * @return
     */
    @Deprecated
    public static boolean open(String url, Bundle dataBundle, int[] transitionAnim, String... callBackMethods) {
        ZRouterClient.Builder builder = new ZRouterClient.Builder()
                .dataBundle(dataBundle)
                .activityCallBack(callBackMethods);
        // The animation is applied only when there are exactly two entries, {enter, exit}; any
        // other length keeps the default.
        if (transitionAnim != null && transitionAnim.length == 2) {
            builder.transitionAnim(transitionAnim[0],transitionAnim[1]);
        }
        return ZRouterManager.getInstance().open(url, builder.build());
    }

    /**
     * 打开指定链接传递参数(内置参数)
     *
     * @param url           路由地址
     * @param callback      执行回调
     * @param dataBundle        传输内置参数
     * @param extraBundle       未使用
     * @param transitionAnim    { enter,exit }，默认进场动画与离场动画
     * @param callBackMethods 符合约定的Activity上执行的callback方法得列表
     * @return
     */
    @Deprecated
    public static boolean open(String url, RouterCallback callback, Bundle dataBundle, Bundle extraBundle, int[] transitionAnim, String... callBackMethods) {
        // extraBundle is not used; dataBundle is.
        ZRouterClient.Builder builder = new ZRouterClient.Builder()
                .routerCallback(callback)
                .activityCallBack(callBackMethods)
                .dataBundle(dataBundle);
        if (transitionAnim != null && transitionAnim.length == 2) {
            builder.transitionAnim(transitionAnim[0],transitionAnim[1]);
        }
        return ZRouterManager.getInstance().open(url, builder.build());
    }

    /**
     * 打开指定链接
     *
     * @param url
     * @deprecated 弃用，请改用 {@link #open(String)}
     */
    @Deprecated
    public static boolean openUrl(String url) {
        return ZRouterManager.getInstance().open(url, null);
    }
    /**
     * 打开指定链接
     *
     * @param url
     * @deprecated 弃用，请改用 {@link #open(String, ZRouterClient)}
     */
    @Deprecated
    public static boolean openUrl(String url, ZRouterClient client) {
        return ZRouterManager.getInstance().open(url, client);
    }

    /**
     * 关闭Activity
     *
     * @param moudleActivity
     * @deprecated
     */
    @Deprecated
    public static void encoreAnim(Activity moudleActivity) {
        RouterHookImpl.encoreAnim(moudleActivity);
    }

    /**
     * 设置路由日志输出接口
     *
     * @param routerLogInterface
     */
    @Deprecated
    public static void setRouterLogInterface(ZRouterLogInterface routerLogInterface) {
        Warehouse.setRouterLogInterface(routerLogInterface);
    }
    //endregion
}
