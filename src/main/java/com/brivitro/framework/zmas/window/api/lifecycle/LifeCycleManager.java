/*
 * A deprecated singleton that turns Activity lifecycle callbacks into view
 * appear/disappear/dismiss events. init registers one callback with AppActivityLifeCycleListener.
 * That callback looks up the resumed, paused or destroyed Activity in mListenerMap and calls the
 * matching listeners. Foreground and background changes go to at most one listener each. Each
 * listener kind is an abstract class, so a listener object can belong to only one kind and fires
 * in only one branch. Events are only dispatched after init has run.
 */
package com.brivitro.framework.zmas.window.api.lifecycle;

import android.app.Activity;
import android.app.Application;

import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 弃用
 */
@Deprecated
public class LifeCycleManager {
    private static LifeCycleManager mInstance;
    /**
     * Keyed by the Activity instance. An entry is removed only when that Activity's onDestroy
     * callback arrives.
     */
    private final Map<Object, List<ViewListener>> mListenerMap = new HashMap<Object, List<ViewListener>>();
    /**
     * Each of these two slots holds a single listener. Setting one replaces the previous listener,
     * and null disables it.
     */
    private BecameBackgroundListener mBecameBackgroundListener;
    private BecameForegroundListener mBecameForegroundListener;

    private LifeCycleManager() {
    }

    @Deprecated
    public static LifeCycleManager getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (mInstance == null) {
            mInstance = new LifeCycleManager();
        }
        return mInstance;
    }

    @Deprecated
    public void init(Application context) {
        AppActivityLifeCycleListener.getInstance().init(context);
        AppActivityLifeCycleListener.getInstance().addListener(new ActivityLifeCallbacks() {

            @Override
            public void onResume(Activity activity) throws Throwable {
                // Activities that never had a listener added get no lookup result and are skipped.
                List<ViewListener> listenerList = mListenerMap.get(activity);
                if (listenerList != null) {
                    for (ViewListener viewListener : listenerList) {
                        if (viewListener instanceof ViewWillAppearListener) {
                            ((ViewWillAppearListener) viewListener).viewWillAppear();
                        }

                        if (viewListener instanceof ViewDidAppearListener) {
                            ((ViewDidAppearListener) viewListener).viewDidAppear();
                        }
                    }
                }
            }

            @Override
            public void onPause(Activity activity) throws Throwable {
                List<ViewListener> listenerList = mListenerMap.get(activity);
                if (listenerList != null) {
                    for (ViewListener viewListener : listenerList) {
                        if (viewListener instanceof ViewWillDisappearListener) {
                            ((ViewWillDisappearListener) viewListener).viewWillDisappear();
                        }

                        if (viewListener instanceof ViewDidDisappearListener) {
                            ((ViewDidDisappearListener) viewListener).viewDidDisappear();
                        }
                    }
                }
            }

            @Override
            public void onDestroy(Activity activity) throws Throwable {
                List<ViewListener> listenerList = mListenerMap.get(activity);
                if (listenerList != null) {
                    for (ViewListener viewListener : listenerList) {
                        if (viewListener instanceof ViewWillDismissListener) {
                            ((ViewWillDismissListener) viewListener).viewWillDismiss();
                        }
                    }
                }

                // Removed after dispatch, so the destroyed Activity's listeners never fire again.
                // A later addListener for the same Activity starts a fresh list.
                mListenerMap.remove(activity);
            }

            @Override
            public void onAppForeground(Activity activity) throws Throwable {
                if (mBecameForegroundListener != null) {
                    mBecameForegroundListener.onBecameForeground();
                }
            }

            @Override
            public void onAppBackground(Activity activity) throws Throwable {
                if (mBecameBackgroundListener != null) {
                    mBecameBackgroundListener.onBecameBackground();
                }
            }
        });
    }

    @Deprecated
    public void addListener(Activity activity, ViewListener viewListener) {
        // Duplicates are not filtered, so a listener added twice is called twice per event.
        List<ViewListener> listenerList = mListenerMap.get(activity);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        listenerList.add(viewListener);
        // The put is what stores a newly created list. For an existing list it stores the same
        // list again.
        mListenerMap.put(activity, listenerList);
    }

    @Deprecated
    public void setBecameBackgroundListener(BecameBackgroundListener becameBackgroundListener) {
        mBecameBackgroundListener = becameBackgroundListener;
    }

    @Deprecated
    public void setBecameForegroundListener(BecameForegroundListener becameForegroundListener) {
        mBecameForegroundListener = becameForegroundListener;
    }

    @Deprecated
    public interface BecameForegroundListener {
        @Deprecated
        void onBecameForeground();
    }

    @Deprecated
    public interface BecameBackgroundListener {
        @Deprecated
        void onBecameBackground();
    }

    @Deprecated
    public interface ViewListener {
    }

    @Deprecated
    public static abstract class ViewWillAppearListener implements ViewListener {
        @Deprecated
        public abstract void viewWillAppear();
    }

    @Deprecated
    public static abstract class ViewDidAppearListener implements ViewListener {
        @Deprecated
        public abstract void viewDidAppear();
    }

    @Deprecated
    public static abstract class ViewWillDisappearListener implements ViewListener {
        @Deprecated
        public abstract void viewWillDisappear();
    }

    @Deprecated
    public static abstract class ViewDidDisappearListener implements ViewListener {
        @Deprecated
        public abstract void viewDidDisappear();
    }

    @Deprecated
    public static abstract class ViewWillDismissListener implements ViewListener {
        @Deprecated
        public abstract void viewWillDismiss();
    }
}
