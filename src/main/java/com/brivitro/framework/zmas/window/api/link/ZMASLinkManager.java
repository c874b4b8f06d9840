/*
 * Keeps one result listener per opener page in a concurrent map. addListener writes the entry,
 * onCall reads it, and an onDestroy hook registered in init deletes it. Entries are keyed by the
 * Context object itself, so a result is delivered only when onCall receives that same page
 * instance as its key.
 */
package com.brivitro.framework.zmas.window.api.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 链路管理：页面经路由打开另一页面后，被打开页面回传的结果（宿主页面的 __onCallback →
 * ZMASWindowApiManager.onRouterCallBack）按宿主页面交给它登记的监听者。
 * <p>
 * 每个页面只保留最后登记的一个监听者，可多次回传；页面销毁时移除。
 */
public class ZMASLinkManager {

    private volatile static ZMASLinkManager mInstance;

    /**
     * ConcurrentHashMap rejects null keys and values, which is why addListener and onCall check
     * for null before touching it.
     */
    private final Map<Object, CallApiListener> mListenerMap = new ConcurrentHashMap<>();

    private ZMASLinkManager() {
    }

    public static ZMASLinkManager getInstance() {
        if (mInstance == null) {
            synchronized (ZMASLinkManager.class) {
                if (mInstance == null) {
                    mInstance = new ZMASLinkManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 页面销毁时移除它的监听者
     */
    public void init(Application application) {
        // The shared lifecycle listener is initialised before the destroy hook below is added to
        // it.
        AppActivityLifeCycleListener.getInstance().init(application);
        AppActivityLifeCycleListener.getInstance().addListener(new ActivityLifeCallbacks() {
            @Override
            public void onDestroy(Activity activity) {
                // Without this removal, the map would keep destroyed Activities and their
                // listeners reachable. A key that is not an Activity is never removed here.
                mListenerMap.remove(activity);
            }
        });
    }

    /**
     * 登记监听者
     *
     * @param context  打开路由的页面（回传结果时的 key）
     * @param listener 结果监听者，替换该页面之前登记的
     */
    public void addListener(Context context, CallApiListener listener) {
        if (context != null && listener != null) {
            mListenerMap.put(context, listener);
        }
    }

    /**
     * 回传结果
     *
     * @param key  宿主页面
     * @param data 被打开页面回传的数据
     */
    public void onCall(Object key, Object data) {
        // A null key or a page with no listener drops the result silently. The listener stays
        // registered after a call, so later results for the same page also arrive.
        CallApiListener listener = key == null ? null : mListenerMap.get(key);
        if (listener != null) {
            listener.onCall(data);
        }
    }

    public interface CallApiListener {
        void onCall(Object data);
    }
}
