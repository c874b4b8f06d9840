/*
 * Routes URL strings to registered destinations and serves as the static-initialized singleton
 * entry point for the router. init stores the Application, prepares AppActivityManager and
 * LogisticsCenter, and only then lets getInstance hand out the instance. open runs global
 * interceptors and the client's RouterCallback, then builds a RouterRequest from the URL. It looks
 * up the RouterMeat in Warehouse and dispatches to openActivity or openHandler, reporting misses
 * to a notFound listener. findFragment and findProvider instantiate registered classes by
 * reflection, and the callBack methods deliver results to the routed activity found through
 * AppActivityManager.
 */
package com.brivitro.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.brivitro.router.annotation.RouterMeat;
import com.brivitro.router.annotation.RouterType;
import com.brivitro.router.app.AppActivityManager;
import com.brivitro.router.callback.IRouterCallBack;
import com.brivitro.router.callback.RouterBundle;
import com.brivitro.router.core.LogisticsCenter;
import com.brivitro.router.core.Warehouse;
import com.brivitro.router.exception.InitException;
import com.brivitro.router.facade.IProvider;
import com.brivitro.router.log.IRouterLogger;
import com.brivitro.router.log.ZRouterLogger;
import com.brivitro.router.protocol.impl.PopLayerImpl;
import com.brivitro.router.util.BoolUtils;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.router.util.RouterUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;

@SuppressWarnings("unused")
public class ZRouterManager {

    /**
     * Application context saved by init; it is the component context for every Intent built here
     * and the last-resort context for starting activities and handlers, so it is null until init
     * runs.
     */
    private static Context mContext;

    private volatile static boolean debuggable = false;
    /**
     * Set only at the end of init; getInstance checks it before creating the singleton.
     */
    private volatile static boolean hasInit = false;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static ZRouterManager instance = null;
    /**
     * Shared by all instances and replaceable through setLogger; every log call in this class goes
     * through whatever object this holds at call time.
     */
    static IRouterLogger logger = new ZRouterLogger();

    private ZRouterManager() {
        // 单例者，私有构造函数
    }

    /**
     * @param context 必须是Application
     * @return true 初始化成功
     */
    public synchronized static boolean init(Application context) {
        /**
         * 初始化Application的生命周期
         *  */
        mContext = context;
        // mContext is assigned before these calls and hasInit only after both return, so if either
        // initializer throws, getInstance keeps refusing with InitException.
        AppActivityManager.getInstance().init(context);
        LogisticsCenter.init(context);
        hasInit = true;
        return true;
    }

    /**
     * Return the manager instance in single mode
     *
     * @return the router manager
     */
    public static ZRouterManager getInstance() {
        if (!hasInit) {
            throw new InitException("ZRouter: Invoke init(context) first!");
        } else {
            // Double-checked locking: the unsynchronized check avoids locking on every call once
            // the instance exists, and the second check inside the lock stops two racing threads
            // from each creating one.
            if (instance == null) {
                synchronized (ZRouterManager.class) {
                    if (instance == null) {
                        instance = new ZRouterManager();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 打开debug模式
     */
    synchronized static void openDebug() {
        debuggable = true;
        logger.info("openDebug");
    }

    /**
     * Package-private accessor; the flag only becomes true through openDebug and is never reset
     * here.
     */
    static boolean debuggable() {
        return debuggable;
    }

    /**
     * 显示日志
     */
    synchronized static void openLog() {
        logger.showLog(true);
        logger.info("openLog");
    }

    /**
     * 替换自定义日志
     *
     * @param customLogger 日志接口
     */
    public static void setLogger(IRouterLogger customLogger) {
        // A null argument is ignored, so the previous logger stays in place instead of leaving the
        // field null.
        if (customLogger != null) {
            logger = customLogger;
        }
    }

    /**
     * 跳转路由
     *
     * @param url    The router to navigation.
     * @param client 路由请求实体
     * @return 跳转结果
     */
    public boolean open(String url, ZRouterClient client) {
        logger.debug("Router open start");
        //全局路由拦截器
        boolean isIntercept = false;
        // A null client counts as opting into global interception, and isIntercept is reused later
        // to decide whether the global notFound listener may run.
        if (client == null || client.isGlobalIntercept()) {
            isIntercept = true;
        }
        if (isIntercept) {
            for (GlobalRouterIntercept intercept : Warehouse.getGlobalPageIntercepts()) {
                // Interceptors are consulted in Warehouse order; the first one returning true ends
                // routing and open reports true even though no page or handler was opened.
                if (intercept.onIntercept(url, client)) {
                    logger.debug("intercept expense is " + intercept.getClass().getSimpleName());
                    return true;
                }
            }
        }

        RouterCallback callback = null;
        if (client != null) {
            if (client.getRouterCallback() != null) {
                callback = client.getRouterCallback();
            }
        }
        if (callback != null) {
            // beforeOpen returning true cancels the route and returns false before the notFound
            // block, so no notFound listener hears about a cancelled route.
            if (callback.beforeOpen(url)) {
                logger.debug("beforeOpen expense is true");
                return false;
            }
        }

        boolean result = false;
        // Any exception from URL parsing, lookup or dispatch is only logged; result then stays
        // false and control falls through to the notFound handling below.
        try {
            RouterRequest request = new RouterRequest();
            request.path = url;
            logger.info("path is " + url);
            request.host = RouterUtil.resolveHost(url);
            logger.info("host is " + request.host);
            //解析数据
            request.params = RouterUtil.resolveParams(url);
            logger.info("UrlParams " + GsonUtil.toJson(request.params));
            if (client != null) {
                // extParams and nativeParams receive the same map from the client; nativeParams is
                // left unset when that map is null.
                request.extParams = client.getParams();
                //透传参数
                if (client.getParams() != null) {
                    request.nativeParams = client.getParams();
                    logger.info("NativeParams " + GsonUtil.toJson(request.nativeParams));
                }
                request.callBackMethods = client.getActivityCallBackMethods();
                logger.info("CallBack methods" + GsonUtil.toJson(client.getActivityCallBackMethods()));
            }
            // The lookup key is the route resolved from the URL, not the full URL, so query
            // parameters do not affect which registration matches.
            RouterMeat routerMeat = Warehouse.routerMeat(RouterUtil.resolveRouter(url));
            if (routerMeat == null) {
                result = false;
            } else {
                logger.info("Open Type is " + routerMeat.getType());
                // Only ACTIVITY and HANDLER routes can be opened here; FRAGMENT and PROVIDER
                // registrations produce false and go through the notFound path, being reachable
                // only via findFragment and findProvider.
                if (routerMeat.getType() == RouterType.ACTIVITY) {
                    result = openActivity(url, client, request);
                } else if (routerMeat.getType() == RouterType.HANDLER) {
                    result = openHandler(url, client, request);
                } else {
                    result = false;
                }
            }
            if (routerMeat != null) {
                try {
                    // PopLayerImpl.url is called for every URL with a registration, whatever the
                    // dispatch result; its exceptions are logged and never change result.
                    PopLayerImpl.url(url);
                } catch (Exception e) {
                    logger.error("Open PopLayer Exception is " + e.getMessage());
                }
            }
        } catch (Exception e) {
            logger.error("Open router Exception is " + e.getMessage());
        }
        // This block also runs when a registration exists but dispatch threw or returned false, so
        // notFound means "not opened", not only "not registered".
        if (!result) {
            logger.error("NotFound router is " + RouterUtil.resolveRouter(url));
            if (client != null) {
                //自定义notFound监听
                isIntercept = client.isGlobalFoundListener();
            }

            // At most one listener is told: the client's RouterCallback wins, and the global
            // listener runs only when there is no callback and the flag allows it.
            if (callback != null) {
                logger.debug("NotFound router Listener");
                callback.notFound(url);
            } else if (isIntercept) {
                if (Warehouse.getGlobalRouterFoundListener() != null) {
                    logger.debug("RNotFound router Global Listener");
                    Warehouse.getGlobalRouterFoundListener().notFound(url, client);
                }
            }
        }
        logger.debug("Router open over");
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> T findFragment(String url, Bundle bundle) {
        Object fragment = null;
        // The RouterMeat is looked up with the url exactly as given, while the class comes from
        // getRouterClass, which resolves the route from the url first.
        RouterMeat routerMeat = Warehouse.routerMeat(url);
        if (routerMeat != null) {
            if (routerMeat.getType() == RouterType.FRAGMENT) {
                Class clazz = getRouterClass(url);
                try {
                    // newInstance needs an accessible no-argument constructor; either failure is
                    // logged and null is returned, and a null bundle leaves the fragment's
                    // arguments untouched for both AndroidX and framework fragments.
                    fragment = clazz.newInstance();
                    if (fragment instanceof Fragment) {
                        if (bundle != null) {
                            ((Fragment) fragment).setArguments(bundle);
                        }
                    } else if (fragment instanceof android.app.Fragment) {
                        if (bundle != null) {
                            ((android.app.Fragment) fragment).setArguments(bundle);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    logger.error("asFragment error is " + e.getMessage());
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    logger.error("asFragment error is " + e.getMessage());
                }
            }
        }
        // Unchecked cast: a type mismatch with the caller's T surfaces as a ClassCastException at
        // the caller's assignment, not here; a missing or non-FRAGMENT route yields null.
        return (T) fragment;
    }

    public <T extends IProvider> T findProvider(String url) {
        IProvider provider = null;
        RouterMeat routerMeat = Warehouse.routerMeat(url);
        if (routerMeat != null) {
            if (routerMeat.getType() == RouterType.PROVIDER) {
                // An instance already stored in Warehouse for this url is reused; only when none
                // is stored is a new one created and handed to Warehouse.addProviderInstance.
                provider = Warehouse.getProviderInstance(url);
                if (provider == null) {
                    Class clazz = getRouterClass(url);
                    try {
                        provider = (IProvider) clazz.newInstance();
                        Warehouse.addProviderInstance(url, provider);
                    } catch (IllegalAccessException e) {
                        logger.error("asProvider error is " + e.getMessage());
                    } catch (InstantiationException e) {
                        logger.error("asProvider error is " + e.getMessage());
                    }
                }
            }
        }
        // Null when the url is unregistered, is not a PROVIDER route, or instantiation failed.
        return (T) provider;
    }

    /**
     * @param methodName 回调方法
     * @param params     可变参数
     * @return 是否调用成功
     */
    public boolean callBack(String methodName, Object... params) {
        logger.debug("Call methodName is " + methodName);
        //找到路由页面，并判断
        Activity callBackActivity = AppActivityManager.getInstance().getRouterActivity(AppActivityManager.getInstance().getTopActivity());
        if (callBackActivity == null) {
            logger.error("CallBack activity is not find");
            return false;
        }
        logger.debug("CallBack Activity find is " + callBackActivity.getClass().getSimpleName());
        // A finishing activity is rejected so the callback is not delivered to a page that is
        // closing.
        if (callBackActivity.isFinishing()) {
            logger.error("CallBack Activity is finished");
            return false;
        }
        return callBack(callBackActivity, methodName, params);
    }

    /**
     * @param target 调用的类
     * @param params 参数
     * @return 是否调用成功
     */
    public boolean callBack(Object target, String methodName, Object... params) {
        logger.debug("Call activity find is " + target.getClass().getSimpleName());
        //创建反射执行方法
        Method[] methods = target.getClass().getMethods();
        for (Method method : methods) {
            RouterActivityCallBack callBack = method.getAnnotation(RouterActivityCallBack.class);
            if (callBack != null) {
                if (TextUtils.equals(method.getName(), methodName)) {
                    try {
                        // An empty varargs array means a no-argument call; otherwise the array is
                        // spread as the method's arguments, so two params need a two-parameter
                        // method.
                        if (params.length == 0) {
                            method.invoke(target);
                        } else {
                            method.invoke(target, params);
                        }
                        logger.debug("CallBack success !!!");
                        return true;
                    } catch (Exception e) {
                        logger.error("CallBack method invoke exception is " + e.getMessage());
                    }
                }
            }
        }
        // False when no annotated method with that name accepted the call.
        return false;
    }

    public boolean callBack(String methodName, RouterBundle bundle) {
        logger.debug("Call methodName is " + methodName);
        //找到路由页面，并判断
        Activity callBackActivity = AppActivityManager.getInstance().getRouterActivity(AppActivityManager.getInstance().getTopActivity());
        if (callBackActivity == null) {
            logger.error("CallBack activity is not find");
            return false;
        }
        logger.debug("CallBack Activity find is " + callBackActivity.getClass().getSimpleName());
        if (callBackActivity.isFinishing()) {
            logger.error("CallBack Activity is finished");
            return false;
        }
        // Unlike the varargs overload, delivery here goes through the IRouterCallBack interface
        // instead of reflection.
        return callBackAssign(callBackActivity, methodName, bundle);
    }

    /**
     * @param target 调用的类
     * @param key    回调标识
     * @return 是否调用成功
     */
    public boolean callBackAssign(Object target, String key, RouterBundle bundle) {
        logger.debug("Call activity find is " + target.getClass().getSimpleName());
        // True as soon as onCallBack has been called, whatever it does with the key and bundle;
        // other targets only get a warning log.
        if (target instanceof IRouterCallBack) {
            ((IRouterCallBack)target).onCallBack(key, bundle);
            return true;
        }
        logger.warning("请在" + target.getClass().getSimpleName() + "实现IRouterCallBack接口完成逻辑处理");
        return false;
    }


    /**
     * Launch an Activity router
     */
    private boolean openActivity(String url, ZRouterClient client, RouterRequest request) {
        // Extras are layered in order, each later step overwriting the same key: URL params as
        // strings, the callback method names, the client's data bundle, then typed native params.
        // For example, ?id=1 with native param id=2 (Integer) ends with the int 2 under "id".
        Class<?> destination = getRouterClass(url);
        logger.debug("Router class to " + destination.getName());
        Intent intent = new Intent().setClass(mContext, destination);
        Bundle bundle = new Bundle();
        if (request.params != null) {
            for (String key : request.params.keySet()) {
                bundle.putString(key, request.params.get(key));
            }
        }
        if (client != null) {
            if (client.getActivityCallBackMethods() != null) {
                bundle.putStringArray("ROUTER_CALL_BACK_METHODS_KEY", client.getActivityCallBackMethods());
            }
            if (client.getDataBundle() != null) {
                bundle.putAll(client.getDataBundle());
            }
        }
        // Values that are none of these types, such as an object that is neither Parcelable nor
        // Serializable, are skipped without any log.
        if (request.nativeParams != null) {
            for (String key : request.nativeParams.keySet()) {
                Object obj = request.nativeParams.get(key);
                if (obj instanceof String) {
                    bundle.putString(key, (String) obj);
                } else if (obj instanceof Integer) {
                    bundle.putInt(key, (int) obj);
                } else if (obj instanceof Boolean) {
                    bundle.putBoolean(key, (boolean) obj);
                } else if (obj instanceof Float) {
                    bundle.putFloat(key, (float) obj);
                } else if (obj instanceof Double) {
                    bundle.putDouble(key, (double) obj);
                } else if (obj instanceof Long) {
                    bundle.putLong(key, (long) obj);
                } else if (obj instanceof Parcelable) {
                    bundle.putParcelable(key, (Parcelable) obj);
                } else if (obj instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable) obj);
                }
            }
        }
        // The whole RouterRequest travels as a Parcelable so the destination can read path, host
        // and params together.
        bundle.putParcelable("ROUTER_REQUEST_KEY", request);
        intent.putExtras(bundle);
        Bundle optionBundle = null;
        int[] transitionAnim = null;
        int[] encoreAnim = null;
        // Client animations are the defaults; URL flags below override them, and later checks win:
        // _present, then _poplayer, then _root. With both _present and _root true the result is
        // {0, 0}.
        if (client != null) {
            transitionAnim = client.getTransitionAnim();
            encoreAnim = client.getEncoreAnim();
        }
        if (request.params != null) {
            if (request.params.containsKey("_present") &&
                    BoolUtils.isTrue(request.params.get("_present"))) {
                transitionAnim = new int[]{R.anim.anim_zmas_transition_enter, R.anim.anim_zmas_transition_exit};
                encoreAnim = new int[]{R.anim.anim_zmas_encore_enter, R.anim.anim_zmas_encore_exit};
                logger.debug("Router protocol is present");
            }
            if (request.params.containsKey("_poplayer")) {
                String popLayer = request.params.get("_poplayer");
                // An empty value is ignored entirely; a true value turns off animations and sets
                // _POP_LAYER and _ALPHA, while a non-true value only sets _POP_LAYER to false and
                // keeps the animations.
                if (!TextUtils.isEmpty(popLayer)) {
                    if (BoolUtils.isTrue(popLayer)) {
                        transitionAnim = new int[]{0, 0};
                        encoreAnim = new int[]{0, 0};
                        intent.putExtra("_POP_LAYER", true);
                        // Default alpha when _alpha is absent or unparsable: _alpha=0.8 gives
                        // 0.8f, while _alpha=abc logs the exception and keeps 0.5f.
                        float alpha = 0.5F;
                        if(request.params.containsKey("_alpha")){
                            String alphaStr = request.params.get("_alpha");
                            if(alphaStr != null){
                                try {
                                    alpha = Float.parseFloat(alphaStr);
                                    logger.error("Pop alpha is " + alpha);
                                } catch (NumberFormatException e) {
                                    logger.error("Pop alpha parseFloat Exception is " + e.getMessage());
                                }
                            }
                        }
                        intent.putExtra("_ALPHA", alpha);
                    } else {
                        intent.putExtra("_POP_LAYER", false);
                    }
                    logger.debug("Router protocol is popLayer");
                }
            }
            if (request.params.containsKey("_root")) {
                String root = request.params.get("_root");
                if (!TextUtils.isEmpty(root)) {
                    // _ROOT is always written with the parsed value, but animations are zeroed
                    // only when it is true.
                    if (BoolUtils.isTrue(root)) {
                        transitionAnim = new int[]{0, 0};
                        encoreAnim = new int[]{0, 0};
                    }
                    intent.putExtra("_ROOT", BoolUtils.isTrue(root));
                    logger.debug("Router protocol is root");
                }
            }
        }
        // The encore pair is only passed on for the destination to use later; just a two-element
        // array is accepted, otherwise no extra is added.
        if (encoreAnim != null && encoreAnim.length == 2) {
            intent.putExtra("_ENCORE_ANIM", encoreAnim);
        }
        if (request.params != null && request.params.containsKey("_statusBarStyle")) {
            intent.putExtra("_STATUS_BAR_STYLE", request.params.get("_statusBarStyle"));
        }
        Context context = null;
        // Start context priority: the client's context, then the top activity, then the
        // Application in the else branch below.
        if (client != null && client.getContext() != null) {
            context = client.getContext();
        } else {
            context = AppActivityManager.getInstance().getTopActivity();
        }
        if (context != null) {
            if (client != null && client.getOptions() != null) {
                logger.debug("Activity options");
                optionBundle = client.getOptions().toBundle();
            }
            // A request code only takes effect when the start context is an Activity; otherwise
            // the start falls through to startActivity, adding FLAG_ACTIVITY_NEW_TASK because a
            // non-activity context has no task to join.
            if (client != null && client.getRequestCode() != null && context instanceof Activity) {
                logger.debug("StartActivityForResult of context, requestCode is " + client.getRequestCode());
                ((Activity) context).startActivityForResult(intent, client.getRequestCode(), optionBundle);
            } else {
                logger.debug("StartActivity of context");
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent, optionBundle);
            }
            // overridePendingTransition must follow the start call to apply to it, and only an
            // Activity can override transitions.
            if (context instanceof Activity && transitionAnim != null && transitionAnim.length == 2) {
                ((Activity) context).overridePendingTransition(transitionAnim[0], transitionAnim[1]);
                logger.debug("Activity transition");
            }
        } else {
            // Application fallback: options, request code and transition animations are all
            // dropped, and NEW_TASK is needed to start from a non-activity context.
            logger.debug("StartActivity of application");
            // Application
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        // afterOpen runs only after the start call returned; an exception thrown earlier
        // propagates to open, which skips afterOpen and reports notFound.
        if (client != null) {
            if (client.getRouterCallback() != null) {
                client.getRouterCallback().afterOpen(url);
            }
        }
        return true;
    }

    private boolean openHandler(String url, ZRouterClient client, RouterRequest request) throws Exception {
        Class<?> destination = getRouterClass(url);
        logger.debug("Router class to " + destination.getName());
        // Instantiation or the cast failing propagates to open and yields false; exceptions from
        // onHandler itself are only logged, and the method still returns true.
        ZTPRouterProtocol zRouterHandler = ((ZTPRouterProtocol) destination.newInstance());
        try {
            Context context = null;
            if (client != null && client.getContext() != null) {
                context = client.getContext();
            } else {
                context = AppActivityManager.getInstance().getTopActivity();
            }
            // Uses the same context priority as openActivity, with the Application as the last
            // fallback.
            zRouterHandler.onHandler(context == null ? mContext : context, request);
        } catch (Exception e) {
            logger.error("Handler implCode Exception is " + e.getMessage());
        }
        if (client != null) {
            if (client.getRouterCallback() != null) {
                client.getRouterCallback().afterOpen(url);
            }
        }
        return true;
    }

    @Deprecated
    public void setTopActivity(Activity activity) {
        AppActivityManager.getInstance().setTopActivity(activity);
    }

    /**
     * Resolves the route key from the url and returns its registered destination class; the
     * callers in open only reach it after a RouterMeat was found for that key.
     */
    private Class<?> getRouterClass(String url) {
        return Warehouse.routerMeat(RouterUtil.resolveRouter(url)).getDestination();
    }
}
