/*
 * Keeps a process-wide registry of named event listeners and catch-all post listeners, each
 * grouped under a caller-chosen key object, and delivers posted events to them on the main thread.
 * Callers register with add or addPostListener, fire events with post, and unregister with remove
 * or removePostListener. post only queues callbacks on the main looper, so listeners run after it
 * returns, in the order they were queued. Once init has run, destroying an activity drops every
 * entry keyed by that activity, so activities can be used as keys without explicit cleanup.
 */
package com.brivitro.framework.zmas.window.api.notify;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @desc ZMAS 全局通知管理
 */
public class ZMASNotifyManager {

    private static ZMASNotifyManager mInstance;
    /**
     * Key to that key's named subscriptions. ConcurrentHashMap rejects null keys, so a null path
     * throws NullPointerException in add, remove and the post-listener methods.
     */
    private final Map<Object, List<NotifyEvent>> mNotifyMap = new ConcurrentHashMap<>();
    /**
     * At most one catch-all listener per key, which receives every posted event whatever its name.
     */
    private final Map<Object, NotifyPostListener> mNotifyListenerMap = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ZMASNotifyManager() {
    }

    public static ZMASNotifyManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZMASNotifyManager();
        }
        return mInstance;
    }

    /**
     * Must run before activity-keyed entries are cleaned up automatically; without it they stay
     * until removed by hand.
     */
    public void init(Application application) {
        AppActivityLifeCycleListener.getInstance().init(application);
        AppActivityLifeCycleListener.getInstance().addListener(new ActivityLifeCallbacks() {
            @Override
            public void onDestroy(Activity activity) throws Throwable {
                mNotifyMap.remove(activity);
                mNotifyListenerMap.remove(activity);
            }
        });
    }

    /**
     * 添加通知监听
     *
     * @param path           对象标识
     * @param name           事件名称
     * @param notifyListener 事件回调
     */
    public void add(Object path, String name, NotifyListener notifyListener) {
        // Fetches the key's list or starts a new one, appends, then stores it back. Adding the
        // same name twice keeps both entries, and each is called once per matching post.
        List<NotifyEvent> notifyEvents = mNotifyMap.get(path);
        if (notifyEvents == null) {
            notifyEvents = new ArrayList<>();
        }
        NotifyEvent notifyEvent = new NotifyEvent();
        notifyEvent.name = name;
        notifyEvent.notifyListener = notifyListener;
        notifyEvents.add(notifyEvent);
        mNotifyMap.put(path, notifyEvents);
    }

    /**
     * 发送通知
     *
     * @param name    事件名称
     * @param dataMap 事件内容
     */
    public void post(String name, Map<String, Object> dataMap) {
        // Delivery goes to every key that has named listeners or a post listener.
        Set<Object> paths = new HashSet<>(mNotifyMap.keySet());
        paths.addAll(mNotifyListenerMap.keySet());
        // Works over a snapshot of keys, so keys added or removed during the loop do not affect
        // this pass.
        Iterator<Object> iterator = paths.iterator();
        while (iterator.hasNext()) {
            Object path = iterator.next();
            //通知Post监听
            NotifyPostListener notifyPostListener = mNotifyListenerMap.get(path);
            if (notifyPostListener != null)
                mMainHandler.post(() -> {
                    try {
                        notifyPostListener.onPost(name, dataMap);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
            //通知监听
            List<NotifyEvent> notifyEvents = mNotifyMap.get(path);
            if (notifyEvents == null)
                continue;
            for (NotifyEvent notifyEvent : notifyEvents) {
                // Names match through TextUtils.equals, which also treats two nulls as equal.
                // Example: a key with events "x" and "y" and a post listener, on post("x", m),
                // queues onPost("x", m) and then only the "x" listener's onNotify(m). Every
                // listener receives the same dataMap object.
                if (TextUtils.equals(notifyEvent.name, name) && notifyEvent.notifyListener != null)
                    mMainHandler.post(() -> {
                        try {
                            notifyEvent.notifyListener.onNotify(dataMap);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    });
            }
        }
    }

    /**
     * 移除事件订阅
     *
     * @param path 对象标识
     * @param name 事件名称
     */
    public void remove(Object path, String name) {
        List<NotifyEvent> notifyEvents = mNotifyMap.get(path);
        if (notifyEvents == null)
            return;
        Iterator<NotifyEvent> iterator = notifyEvents.iterator();
        while (iterator.hasNext()) {
            NotifyEvent notifyEvent = iterator.next();
            // Removes every entry under this key with the given name, not just the first.
            if (TextUtils.equals(notifyEvent.name, name))
                iterator.remove();
        }
        // An empty list is dropped so that post finds no named listeners for this key.
        if (notifyEvents.isEmpty())
            mNotifyMap.remove(path);
    }

    /**
     * 添加Post监听，收发任意事件
     *
     * @param path               对象标识
     * @param notifyPostListener 监听
     */
    public void addPostListener(Object path, NotifyPostListener notifyPostListener) {
        // Replaces any post listener already stored for this key.
        mNotifyListenerMap.put(path, notifyPostListener);
    }

    /**
     * 移除Post监听
     *
     * @param path 对象标识
     */
    public void removePostListener(Object path) {
        mNotifyListenerMap.remove(path);
    }

    /**
     * Post监听
     */
    public interface NotifyPostListener {
        /**
         * Post
         *
         * @param name    事件名称
         * @param dataMap 事件内容
         */
        void onPost(String name, Map<String, Object> dataMap);
    }

    /**
     * 事件监听
     */
    public interface NotifyListener {
        /**
         * 事件
         *
         * @param dataMap 事件内容
         */
        void onNotify(Map<String, Object> dataMap);
    }

    /**
     * Pairs an event name with its callback inside a key's list.
     */
    private static class NotifyEvent {
        public String name;
        public NotifyListener notifyListener;
    }

}
