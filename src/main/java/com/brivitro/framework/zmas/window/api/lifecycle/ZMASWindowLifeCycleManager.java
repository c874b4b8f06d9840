/*
 * A singleton that keeps lifecycle listeners grouped under caller-chosen keys. Callers drive the
 * per-key events by calling onViewWillAppear, onViewDidAppear, onViewWillDisappear,
 * onViewDidDisappear and onViewWillDismiss; each runs only that key's listeners of the matching
 * type. After init, app foreground/background changes from AppActivityLifeCycleListener reach
 * every key's listeners of the matching type. mWindowLock guards every read and write of the map,
 * and listeners are called while it is held.
 */
package com.brivitro.framework.zmas.window.api.lifecycle;

import android.app.Activity;
import android.app.Application;

import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.BecameBackListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.BecameForegroundListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.LifeCycleListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.ViewDidDisappearListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.ViewDidListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.ViewWillAppearListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.ViewWillDisappearListener;
import com.brivitro.framework.zmas.window.api.lifecycle.listener.ViewWillDismissListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 窗口：页面生命周期回调
 * <p>
 * 按 key 分发出现、消失、销毁回调；并向所有页面分发前台、后台切换回调
 */
public class ZMASWindowLifeCycleManager {
    private final Object mWindowLock = new Object();

    /**
     * Each key maps to the list of listeners added under it, in insertion order. An entry lives
     * until removeLifeCycleListener or onViewWillDismiss removes it.
     */
    private final Map<Object, List<LifeCycleListener>> mWindowListenerMap = new HashMap<>();

    private static ZMASWindowLifeCycleManager mInstance;

    /**
     * 单例
     * @return ZMASWindowLifeCycleManager
     */
    public static ZMASWindowLifeCycleManager getInstance() {
        // Created lazily on the first call, then the same instance is returned.
        if (mInstance == null) {
            mInstance = new ZMASWindowLifeCycleManager();
        }
        return mInstance;
    }

    private ZMASWindowLifeCycleManager() {
    }

    /**
     * Only the foreground/background events depend on this call. The per-key methods work whether
     * or not init has run.
     */
    public void init(Application context) {
        AppActivityLifeCycleListener.getInstance().init(context);
        AppActivityLifeCycleListener.getInstance().addListener(new ActivityLifeCallbacks() {
            @Override
            public void onAppForeground(Activity activity) throws Throwable {
                onBecameForeground();
            }

            @Override
            public void onAppBackground(Activity activity) throws Throwable {
                onBecameBack();
            }
        });
    }

    /**
     * A missing key gets a new list. Adding the same listener twice makes it fire twice per
     * matching event.
     */
    public void putLifeCycleListener(Object key, LifeCycleListener listener) {
        synchronized (mWindowLock) {
            List<LifeCycleListener> listenerList = mWindowListenerMap.get(key);
            if (listenerList == null) {
                listenerList = new ArrayList<>();
            }
            listenerList.add(listener);
            mWindowListenerMap.put(key, listenerList);
        }
    }

    /**
     * Drops every listener under the key at once. An unknown key leaves the map unchanged.
     */
    public void removeLifeCycleListener(Object key) {
        synchronized (mWindowLock) {
            mWindowListenerMap.remove(key);
        }
    }


    /**
     * 页面即将出现回调
     *
     * @param key     key
     */
    public void onViewWillAppear(Object key) {
        // Listeners in the list that are not of the matching type are skipped. For example, if key
        // "A" holds a ViewWillAppearListener L1 and a BecameForegroundListener L2, only L1 runs
        // here.
        synchronized (mWindowLock) {
            List<LifeCycleListener> listenerList = mWindowListenerMap.get(key);
            if (listenerList != null) {
                for (LifeCycleListener viewListener : listenerList) {
                    if (viewListener instanceof ViewWillAppearListener) {
                        ((ViewWillAppearListener) viewListener).onChange();
                    }
                }
            }
        }
    }

    /**
     * The did-appear event is delivered to ViewDidListener instances.
     */
    public void onViewDidAppear(Object key) {
        synchronized (mWindowLock) {
            List<LifeCycleListener> listenerList = mWindowListenerMap.get(key);
            if (listenerList != null) {
                for (LifeCycleListener viewListener : listenerList) {
                    if (viewListener instanceof ViewDidListener) {
                        ((ViewDidListener) viewListener).onChange();
                    }
                }
            }
        }
    }

    public void onViewWillDisappear(Object key) {
        synchronized (mWindowLock) {
            List<LifeCycleListener> listenerList = mWindowListenerMap.get(key);
            if (listenerList != null) {
                for (LifeCycleListener viewListener : listenerList) {
                    if (viewListener instanceof ViewWillDisappearListener) {
                        ((ViewWillDisappearListener) viewListener).onChange();
                    }
                }
            }
        }
    }

    public void onViewDidDisappear(Object key) {
        synchronized (mWindowLock) {
            List<LifeCycleListener> listenerList = mWindowListenerMap.get(key);
            if (listenerList != null) {
                for (LifeCycleListener viewListener : listenerList) {
                    if (viewListener instanceof ViewDidDisappearListener) {
                        ((ViewDidDisappearListener) viewListener).onChange();
                    }
                }
            }
        }
    }

    /**
     * After dispatch the key's whole entry is removed, so its listeners get no further events
     * until they are added again.
     */
    public void onViewWillDismiss(Object key) {
        synchronized (mWindowLock) {
            List<LifeCycleListener> listenerList = mWindowListenerMap.get(key);
            if (listenerList != null) {
                for (LifeCycleListener viewListener : listenerList) {
                    if (viewListener instanceof ViewWillDismissListener) {
                        ((ViewWillDismissListener) viewListener).onChange();
                    }
                }
            }
        }

        // Called after the synchronized block ends, and it takes the lock again itself for the
        // removal.
        removeLifeCycleListener(key);
    }

    /**
     * 切换到前台生命周期回调
     */
    private void onBecameForeground() {
        synchronized (mWindowLock) {
            for (Object next : mWindowListenerMap.keySet()) {
                List<LifeCycleListener> listenerList = mWindowListenerMap.get(next);
                if (listenerList != null) {
                    for (LifeCycleListener viewListener : listenerList) {
                        if (viewListener instanceof BecameForegroundListener) {
                            ((BecameForegroundListener) viewListener).onChange();
                        }
                    }
                }
            }
        }
    }

    /**
     * 切换到后台生命周期回调
     */
    private void onBecameBack() {
        // Mirrors onBecameForeground, but calls BecameBackListener instances when the app goes to
        // the background.
        synchronized (mWindowLock) {
            for (Object next : mWindowListenerMap.keySet()) {
                List<LifeCycleListener> listenerList = mWindowListenerMap.get(next);
                if (listenerList != null) {
                    for (LifeCycleListener viewListener : listenerList) {
                        if (viewListener instanceof BecameBackListener) {
                            ((BecameBackListener) viewListener).onChange();
                        }
                    }
                }
            }
        }
    }
}
