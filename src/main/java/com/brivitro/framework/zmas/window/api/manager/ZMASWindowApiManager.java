/*
 * Process-wide hub through which windows reach shared services. It holds user-info and environment
 * maps, owner-keyed navigation and tracking listeners, and pluggable camera, photo, QR code,
 * loading, network and tracking adapters. init wires up the framework's singleton managers once.
 * The notification and routing methods pass straight through to ZMASNotifyManager and
 * ZMASLinkManager. Listener maps are keyed by the owning object, which must later be passed to the
 * matching remove call.
 */
package com.brivitro.framework.zmas.window.api.manager;

import android.app.Application;

import com.brivitro.framework.zmas.window.api.cat.ApplicationActivitySelfManager;
import com.brivitro.framework.zmas.window.api.cat.WindowCatListener;
import com.brivitro.framework.zmas.window.api.lifecycle.LifeCycleManager;
import com.brivitro.framework.zmas.window.api.lifecycle.ZMASWindowLifeCycleManager;
import com.brivitro.framework.zmas.window.api.link.ZMASLinkManager;
import com.brivitro.framework.zmas.window.api.navigation.NavigationListener;
import com.brivitro.framework.zmas.window.api.navigation.ZMASNavigationManager;
import com.brivitro.framework.zmas.window.api.network.ZMASWindowNetWorkAdapter;
import com.brivitro.framework.zmas.window.api.notify.ZMASNotifyManager;
import com.brivitro.framework.zmas.window.api.store.DiskStoreManager;

import java.util.HashMap;
import java.util.Map;

public class ZMASWindowApiManager {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static ZMASWindowApiManager mInstance;

    /**
     * Set only after every manager in init has initialised, so if one of them throws, the next
     * init call runs the whole sequence again.
     */
    private static volatile boolean hasInit = false;

    /**
     * 提供给各个窗口的用户信息对象，用户的desk信息之类的
     * 暂时使用Map容器
     */
    private Map<String, Object> mUserInfo = new HashMap<>();
    /**
     * 窗口运行环境
     */
    private Map<String, Object> mEnv = new HashMap<>();
    /**
     * 自定义导航栏监听者集合
     */
    public final Map<Object, NavigationListener> navigationListenerMap = new HashMap<>();

    /**
     * These adapters are assigned directly by the host and stay null until then, so readers must
     * check for null.
     */
    public ZMASWindowApiCameraAdapter cameraAdapter;
    public ZMASWindowApiPhotoAdapter photoAdapter;
    public ZMASWindowApiQRCodeAdapter qrCodeAdapter;
    public ZMASWindowApiLoadingAdapter loadingAdapter;

    private ZMASWindowNetWorkAdapter zmasWindowNetWorkAdapter;
    /**
     * 埋点监听者集合
     */
    public final Map<Object, WindowCatListener> windowCatListenerMap = new HashMap<>();
    /**
     * Public like the adapters above, yet it also has a setter and getter below; both routes write
     * the same field.
     */
    public ZMASWindowCatEventAdapter windowCatEventAdapter;

    /**
     * The unsynchronised first check avoids locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static ZMASWindowApiManager getInstance() {
        if (mInstance == null) {
            synchronized (ZMASWindowApiManager.class) {
                if (mInstance == null) {
                    mInstance = new ZMASWindowApiManager();
                }
            }
        }
        return mInstance;
    }

    private ZMASWindowApiManager() {
    }

    public void init(Application application) {
        if (!hasInit) {
            //优先初始化
            ApplicationActivitySelfManager.getInstance().init(application);
            //初始化磁盘管理工具
            DiskStoreManager.getInstance().init(application);
            //初始化生命周期管理
            LifeCycleManager.getInstance().init(application);
            ZMASWindowLifeCycleManager.getInstance().init(application);
            //初始化通知管理
            ZMASNotifyManager.getInstance().init(application);
            //初始化链路管理
            ZMASLinkManager.getInstance().init(application);
            //初始化窗口管理
            ZMASNavigationManager.getInstance().init(application);
            hasInit = true;
        }
    }


    public Map<String, Object> getUserInfo() {
        // Returns the live map, not a copy, so changes a caller makes are seen by every other
        // reader.
        return mUserInfo;
    }

    public void setUserInfo(Map<String, Object> userInfo) {
        // Replaces the map reference wholesale; passing null makes later getUserInfo calls return
        // null.
        mUserInfo = userInfo;
    }

    public void setEnv(Map<String, Object> env) {
        mEnv = env;
    }

    public Map<String, Object> getEnv() {
        return mEnv;
    }

    /**
     * 新增自定义导航栏监听者
     */
    public void addNavigationListener(Object selfObj, NavigationListener navigationListener) {
        // Registering again with the same owner replaces its previous listener, and the owner
        // stays strongly referenced until removeNavigationListener is called with it.
        navigationListenerMap.put(selfObj, navigationListener);
    }

    /**
     * 移除自定义导航栏监听者
     */
    public void removeNavigationListener(Object selfObj) {
        navigationListenerMap.remove(selfObj);
    }

    public NavigationListener getNavigationListener(Object selfObj) {
        // Null when nothing was registered for this owner or it has been removed.
        return navigationListenerMap.get(selfObj);
    }

    /**
     *新增 埋点监听器
     */
    public void addWindowCatListener(Object selfObj, WindowCatListener windowCatListener) {
        // Same rules as the navigation listeners: one listener per owner, held until removed.
        windowCatListenerMap.put(selfObj, windowCatListener);
    }

    /**
     * 移除 埋点监听器
     */
    public void removeWindowCatListener(Object selfObj) {
        windowCatListenerMap.remove(selfObj);
    }

    public WindowCatListener getWindowCatListener(Object selfObj) {
        return windowCatListenerMap.get(selfObj);
    }

    /**
     * 添加原生跨窗口通知监听
     *
     * @param selfObj      when destroy remove; 删除的时候需要
     * @param notification 通知
     * @param observer     监听者
     */
    public void addNotifyListener(Object selfObj, String notification, ZMASNotifyManager.NotifyListener observer) {
        ZMASNotifyManager.getInstance().add(selfObj, notification, observer);
    }

    /**
     * 移除原生跨窗口通知监听
     *
     * @param selfObj      删除的时候需要
     * @param notification 通知
     */
    public void removeNotifyListener(Object selfObj, String notification) {
        ZMASNotifyManager.getInstance().remove(selfObj, notification);
    }

    /**
     * 发布原生跨窗口通知
     *
     * @param notification 通知标记
     * @param params       传递消息
     */
    public void postNotify(String notification, Map<String, Object> params) {
        ZMASNotifyManager.getInstance().post(notification, params);
    }

    /**
     * 添加H5跨窗口通知监听
     *
     * @param selfObj      自己
     * @param postListener 监听者
     */
    public void addPostNotifyListener(Object selfObj, ZMASNotifyManager.NotifyPostListener postListener) {
        ZMASNotifyManager.getInstance().addPostListener(selfObj, postListener);
    }

    /**
     * 移除remove notification listener
     *
     * @param selfObj 自己
     */
    public void removePostNotifyListener(Object selfObj) {
        ZMASNotifyManager.getInstance().removePostListener(selfObj);
    }

    public void onRouterCallBack(Object key,Object data){
        ZMASLinkManager.getInstance().onCall(key,data);
    }

    public void setNetWorkAdapter(ZMASWindowNetWorkAdapter zmasWindowNetWorkAdapter) {
        this.zmasWindowNetWorkAdapter = zmasWindowNetWorkAdapter;
    }

    public ZMASWindowNetWorkAdapter getNetWorkAdapter() {
        // Null until setNetWorkAdapter has been called.
        return zmasWindowNetWorkAdapter;
    }

    public void setWindowCatEventAdapter(ZMASWindowCatEventAdapter windowCatEventAdapter) {
        this.windowCatEventAdapter = windowCatEventAdapter;
    }

    public ZMASWindowCatEventAdapter getWindowCatEventAdapter() {
        return windowCatEventAdapter;
    }

}
