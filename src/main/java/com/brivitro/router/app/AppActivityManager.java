/*
 * Tracks live activities through lifecycle callbacks registered in init, which must run before the
 * queries return anything. Each created activity is recorded in order and paired with the activity
 * that was on top when it was created, so a pushed page can be traced back to its host. Creating a
 * root activity finishes all earlier ones.
 */
package com.brivitro.router.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.router.protocol.impl.RootRouterImpl;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用程序 Activity管理类
 */
public class AppActivityManager {

    private static AppActivityManager mInstance;
    private WeakReference<Activity> sCurrentActivityWeakRef;
    // 路由跳转的host Activity缓存
    private final Map<Activity, Activity> routerCacheMap = new ConcurrentHashMap<>();
    private final List<Activity> mActivity = new CopyOnWriteArrayList<>();

    private AppActivityManager() {

    }

    /**
     * Creates the single instance on first use, checking again under the class lock so racing
     * callers build only one.
     */
    public static AppActivityManager getInstance() {
        if (mInstance == null) {
            synchronized (AppActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new AppActivityManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Application application) {
        AppActivityLifeCycleListener.getInstance().init(application);
        // 添加全局 activity 声明周期管理，进行自定义缓存。 无论是否是动态路由，都有一个实体的宿主 Activity。
        AppActivityLifeCycleListener.getInstance().addListener(new ActivityLifeCallbacks() {
            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) throws Throwable {
                // The top is the last activity resumed, which here is still the previous page, so
                // the pair maps host to new page; with no top, no pair is stored.
                Activity top = getTopActivity();
                if (top != null) {
                    routerCacheMap.put(top, activity);
                }
                mActivity.add(activity);
                //结束多余的Activity来保证是SingleTask模式
                if(RootRouterImpl.isRoot(activity)){
                    singleTask();
                }
            }

            @Override
            public void onResume(final Activity activity) throws Throwable {
                setTopActivity(activity);
            }

            @Override
            public void onDestroy(Activity activity) throws Throwable {
                mActivity.remove(activity);
                // 清除缓存
                Iterator<Activity> iterator = routerCacheMap.keySet().iterator();
                // Drops every pair in which the destroyed activity is either the host or the
                // pushed page, so no pair outlives either side.
                while (iterator.hasNext()) {
                    Activity temp = iterator.next();
                    if (temp == activity || routerCacheMap.get(temp) == activity) {
                        routerCacheMap.remove(temp);
                        iterator.remove();
                    }
                }
            }
        });
    }

    public void setTopActivity(Activity activity){
        sCurrentActivityWeakRef = new WeakReference<>(activity);
    }

    public Activity getTopActivity(){
        return sCurrentActivityWeakRef != null ? sCurrentActivityWeakRef.get() : null;
    }

    // 根据 ZRouter push activity 的 宿主 activity
    public Activity getRouterActivity(Activity activity) {
        // Returns the host that pushed the given activity, or null for null input or an activity
        // with no recorded host.
        if (activity != null && routerCacheMap.containsValue(activity)) {
            for (Activity obj : routerCacheMap.keySet()) {
                if (routerCacheMap.get(obj) == activity) {
                    return obj;
                }
            }
        }
        return null;
    }

    public void singleTask() {
        //结束多余的Activity
        List<Activity> finishList = mActivity.subList(0, mActivity.size() - 1);
        // The sub-list covers all but the last recorded activity: with A, B and C created in
        // order, A and B are finished and C stays. Failures are printed so one bad finish does not
        // stop the rest.
        for(Activity activity : finishList){
            try {
                activity.finish();
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
    }

}
