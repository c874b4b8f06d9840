/*
 * Reports the first frame of a container to JS as onRender. RenderView sends a topRender event
 * from its first dispatchDraw. getExportedCustomDirectEventTypeConstants maps that native name to
 * the onRender prop. Both must use the same EVENT_RENDER string for the event to arrive.
 */
package com.brivitro.framework.zrn.components.renderview;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.view.ReactViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * React Native view manager for a container that reports when it is first drawn on screen with its
 * children: onRender({timestamp}) once per view, timestamp in ms since the epoch.
 */
public class ZRNRenderView extends ViewGroupManager<ZRNRenderView.RenderView> {
    private static final String EVENT_RENDER = "topRender";

    @NonNull
    @Override
    protected RenderView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new RenderView(reactContext);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The base constants are copied into a new map so the parent's map is left unchanged, then
        // onRender is added.
        Map<String, Object> constants = new HashMap<>();
        Map<String, Object> base = super.getExportedCustomDirectEventTypeConstants();
        if (base != null) {
            constants.putAll(base);
        }
        Map<String, Object> registration = new HashMap<>();
        registration.put("registrationName", "onRender");
        constants.put(EVENT_RENDER, registration);
        return constants;
    }

    @Override
    public String getName() {
        return "ZRNRenderView";
    }

    public static class RenderView extends ReactViewGroup {
        /**
         * This flag is per view and never reset: a view that has drawn once stays silent for the
         * rest of its life.
         */
        private boolean rendered;

        public RenderView(Context context) {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children are drawn before the event is sent, so the timestamp is taken after the
            // first complete draw pass.
            super.dispatchDraw(canvas);
            if (rendered) {
                return;
            }
            // The flag is set before the dispatcher lookup, so a draw with no dispatcher still
            // uses up the single event.
            rendered = true;
            final long timestamp = System.currentTimeMillis();
            EventDispatcher dispatcher = UIManagerHelper.getEventDispatcherForReactTag((ReactContext) getContext(), getId());
            if (dispatcher == null) {
                return;
            }
            dispatcher.dispatchEvent(new Event(UIManagerHelper.getSurfaceId(this), getId()) {
                @Override
                public String getEventName() {
                    return EVENT_RENDER;
                }

                @Override
                protected WritableMap getEventData() {
                    WritableMap data = Arguments.createMap();
                    // The timestamp is stored as a double because WritableMap has no long entry;
                    // milliseconds since the epoch still fit exactly.
                    data.putDouble("timestamp", timestamp);
                    return data;
                }
            });
        }
    }
}
