package com.brivitro.framework.zmas.window;

import com.brivitro.fDriver.FDriverFlutterActivity;
import com.brivitro.fDriver.FlutterDart;
import com.brivitro.fDriver.bridge.zwindow.ZWindowPlugin;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Plays a Flutter page that calls the window API: starts the app's launcher screen (which registers
 * the plugins) and sends {method, params, callbackId} over teminal_position/window.
 */
public final class WindowChannel {

    public final ActivityController<FDriverFlutterActivity> controller;
    public final FDriverFlutterActivity activity;
    private final DartExecutor dart;
    private int callbackId;

    public WindowChannel() {
        controller = Robolectric.buildActivity(FDriverFlutterActivity.class).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /** callToNative: the reply map {callbackId, disableRemove, params, error}, or null if none came within waitMillis. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> call(String method, Map<String, Object> params, long waitMillis) {
        FlutterDart.Reply reply = FlutterDart.call(dart, ZWindowPlugin.CHANNEL_NAME, "callToNative", request(method, params), waitMillis);
        return "success".equals(reply.kind) ? (Map<String, Object>) reply.value : null;
    }

    /** syncCallNative: the reply map {data, error} (the handler answers after a background conversion). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> sync(String method, Map<String, Object> params) {
        FlutterDart.Reply reply = FlutterDart.call(dart, ZWindowPlugin.CHANNEL_NAME, "syncCallNative", request(method, params), 5000);
        return (Map<String, Object>) reply.value;
    }

    /** Sends a call and returns at once; its reply, if any, is kept by the returned Reply. */
    public FlutterDart.Reply send(String method, Map<String, Object> params) {
        return FlutterDart.call(dart, ZWindowPlugin.CHANNEL_NAME, "callToNative", request(method, params), 0);
    }

    public void finish() {
        controller.pause().stop().destroy();
    }

    /** A params map from key, value pairs. */
    public static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private HashMap<String, Object> request(String method, Map<String, Object> params) {
        return params("method", method, "params", params == null ? new HashMap<>() : new HashMap<>(params),
                "callbackId", String.valueOf(++callbackId));
    }
}
