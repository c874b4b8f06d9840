/*
 * Forwards host lifecycle changes to JavaScript as named events, but only for events the JS side
 * has asked for. Calling viewWillAppear and the other three methods from JS records that event
 * name in mAcceptEvents. When the host resumes, the listener sends the will and did appear events
 * in that order, and when it pauses it sends the will and did disappear events. Each event goes
 * out through ZRNEventBus with no payload. Names are never removed, so once subscribed an event
 * keeps being delivered.
 */
package com.brivitro.framework.zrn.modules;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.brivitro.framework.zrn.ZRNEventBus;
import com.brivitro.framework.zrn.ZRNLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: Life cycle module class, which allows Native to push life cycle events to the js side.
 */
public class RNLifeCycle extends LegoRNJavaModule {

    public static final String viewWillAppearEvent = "viewWillAppear";
    public static final String viewDidAppearEvent = "viewDidAppear";
    public static final String viewWillDisappearEvent = "viewWillDisappear";
    public static final String viewDidDisappearEvent = "viewDidDisappear";

    /**
     * Life cycle events the js side has subscribed to.
     */
    private final List<String> mAcceptEvents = new ArrayList<>();

    public RNLifeCycle(ReactApplicationContext context) {
        super(context);

        // The listener is registered in the constructor, so dispatch works from the moment the
        // module exists and depends only on the subscriptions recorded since.
        context.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                dispatchEvent(viewWillAppearEvent);
                dispatchEvent(viewDidAppearEvent);
            }

            @Override
            public void onHostPause() {
                dispatchEvent(viewWillDisappearEvent);
                dispatchEvent(viewDidDisappearEvent);
            }

            @Override
            public void onHostDestroy() {

            }
        });
    }

    @Override
    public String getName() {
        return "ZRNLifeCycle";
    }

    /**
     * Calling this from JS subscribes to the event and does not fire it; delivery waits for the
     * next host resume.
     */
    @ReactMethod
    public void viewWillAppear() {
        ZRNLog.d("RNLifeCycle, viewWillAppear");
        addEvent(viewWillAppearEvent);
    }

    @ReactMethod
    public void viewDidAppear() {
        ZRNLog.d("RNLifeCycle, viewDidAppear");
        addEvent(viewDidAppearEvent);
    }

    @ReactMethod
    public void viewWillDisappear() {
        ZRNLog.d("RNLifeCycle, viewWillDisappear");
        addEvent(viewWillDisappearEvent);
    }

    @ReactMethod
    public void viewDidDisappear() {
        ZRNLog.d("RNLifeCycle, viewDidDisappear");
        addEvent(viewDidDisappearEvent);
    }

    /**
     * Duplicates are ignored, so the list holds at most the four event names however often JS
     * subscribes.
     */
    private void addEvent(String event) {
        if (!mAcceptEvents.contains(event)) {
            mAcceptEvents.add(event);
        }
    }

    /**
     * Events that JS has not subscribed to are dropped silently.
     */
    private void dispatchEvent(String event) {
        if (mAcceptEvents.contains(event)) {
            ZRNLog.d("RNLifeCycle, dispatchEvent eventName=" + event);
            ZRNEventBus.INSTANCE.sendEvent(getReactApplicationContext(), event, null);
        }
    }
}
