/*
 * Registers one shared lifecycle callback with the Application and passes each activity event on
 * to a list of framework listeners. A count of started activities turns start and stop events into
 * foreground and background events. The first start raises foreground before its own start event,
 * and the last stop raises background after its own stop event. init must run with the Application
 * before any events arrive, while listeners can be added at any time.
 */
package com.brivitro.framework.original.core.app.life;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One registration of Application.ActivityLifecycleCallbacks shared by the framework: it passes
 * every activity event to the added ActivityLifeCallbacks, and tells them when the app comes to the
 * foreground (first activity started) or goes to the background (last one stopped).
 */
public class AppActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppActivityLifeCycle";

    private volatile static AppActivityLifeCycleListener instance;

    /**
     * Copy-on-write lets listeners be added while an event is being sent. A loop already running
     * sees the list as it was when it began.
     */
    private final List<ActivityLifeCallbacks> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    /**
     * Counts activities that are between onStart and onStop. It is reset to 0 when a new
     * application takes over.
     */
    private int startedCount;

    private AppActivityLifeCycleListener() {
    }

    public static AppActivityLifeCycleListener getInstance() {
        if (instance == null) {
            synchronized (AppActivityLifeCycleListener.class) {
                if (instance == null) {
                    instance = new AppActivityLifeCycleListener();
                }
            }
        }
        return instance;
    }

    /**
     * Registers with the application. Several parts call it: a further call with the same
     * application does nothing; another application (a new process start, as each Robolectric test
     * makes) takes the place of the earlier one.
     */
    public synchronized void init(Application application) {
        // Null is ignored. The identity check stops a second registration that would deliver every
        // event twice.
        if (application == null || this.application == application) {
            return;
        }
        if (this.application != null) {
            // The earlier application is unregistered first, so its events stop reaching the
            // listeners.
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        // The count restarts because starts seen from the earlier application will have no
        // matching stops here.
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(ActivityLifeCallbacks listener) {
        // Null listeners are dropped, but duplicates are not: a listener added twice gets every
        // event twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    private interface Event {
        void send(ActivityLifeCallbacks listener) throws Throwable;
    }

    /**
     * A listener that throws is logged and the others still get the event.
     */
    private void dispatch(Event event) {
        // Listeners run in the order they were added, on whichever thread delivered the lifecycle
        // event.
        for (ActivityLifeCallbacks listener : listeners) {
            try {
                event.send(listener);
            } catch (Throwable e) {
                Log.e(TAG, "listener failed", e);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatch(l -> l.onCreate(activity, savedInstanceState));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The pre-increment makes the step from 0 to 1, the first started activity, raise
        // onAppForeground. Opening a second activity moves the count from 1 to 2 and raises
        // nothing.
        if (++startedCount == 1) {
            dispatch(l -> l.onAppForeground(activity));
        }
        dispatch(l -> l.onStart(activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatch(l -> l.onResume(activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(l -> l.onPause(activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatch(l -> l.onStop(activity));
        // The startedCount > 0 guard keeps the count from going below zero when a stop arrives
        // with no matching start seen here, such as for an activity started before init. Only the
        // step from 1 to 0 raises onAppBackground.
        if (startedCount > 0 && --startedCount == 0) {
            dispatch(l -> l.onAppBackground(activity));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        dispatch(l -> l.onSaveInstanceState(activity, outState));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatch(l -> l.onDestroy(activity));
    }
}
