/*
 * Drives the window plugin's channel from the test side the way the Dart page does. The
 * constructor rebinds the lifecycle listener to the current Application, starts the Flutter
 * activity and keeps its engine's DartExecutor. Every call wraps the method and its params into a
 * request map with a fresh callbackId. call and sync block until a reply comes or time runs out.
 * send returns at once after idling the main looper, so a test can first answer the screen or
 * dialog the call opened, then collect the reply with await. The static helpers unpack reply maps
 * and fail the test when an error is present.
 */
package com.brivitro.framework.zmas.window;

import com.brivitro.fDriver.FDriverFlutterActivity;
import com.brivitro.fDriver.FlutterDart;
import com.brivitro.fDriver.bridge.zwindow.ZWindowPlugin;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Plays a Flutter page that calls the window API: starts the app's launcher screen (which registers
 * the plugins) and sends {method, params, callbackId} over teminal_position/window.
 */
public final class WindowChannel {

    /**
     * Kept so finish can walk the same activity down through pause, stop and destroy.
     */
    public final ActivityController<FDriverFlutterActivity> controller;
    public final FDriverFlutterActivity activity;
    /**
     * Every channel message of this page goes through this executor of the activity's own engine.
     */
    private final DartExecutor dart;
    /**
     * Last id handed out; request pre-increments it, so ids run "1", "2", … and restart for each
     * new WindowChannel.
     */
    private int callbackId;

    public WindowChannel() {
        // App.onCreate of an earlier test started the window API with that test's Application;
        // statics outlive it, so the activity lifecycle listener (top screen, page bookkeeping)
        // follows this one
        AppActivityLifeCycleListener.getInstance().init(RuntimeEnvironment.getApplication());
        // setup drives the activity through create, start and resume; per the class comment this
        // is what registers the plugins, so the engine can take channel calls right after.
        controller = Robolectric.buildActivity(FDriverFlutterActivity.class).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /** callToNative: the reply map {callbackId, disableRemove, params, error}, or null if none came within waitMillis. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> call(String method, Map<String, Object> params, long waitMillis) {
        // Any kind other than "success" becomes null, so a timeout and a channel failure look the
        // same to the caller.
        FlutterDart.Reply reply = FlutterDart.call(dart, ZWindowPlugin.CHANNEL_NAME, "callToNative", request(method, params), waitMillis);
        return "success".equals(reply.kind) ? (Map<String, Object>) reply.value : null;
    }

    /** syncCallNative: the reply map {data, error} (the handler answers after a background conversion). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> sync(String method, Map<String, Object> params) {
        // Unlike call, the reply kind is not checked here; value is cast and returned as it
        // stands, after a fixed 5000 ms limit.
        FlutterDart.Reply reply = FlutterDart.call(dart, ZWindowPlugin.CHANNEL_NAME, "syncCallNative", request(method, params), 5000);
        return (Map<String, Object>) reply.value;
    }

    /**
     * Sends a call and returns once the main looper has run what the call posted (a screen it
     * starts, a permission it asks); its reply, if any, is kept by the returned Reply.
     */
    public FlutterDart.Reply send(String method, Map<String, Object> params) {
        // A wait of 0 makes FlutterDart.call return without waiting; the Reply object is filled in
        // later, which is why await polls its kind.
        FlutterDart.Reply reply = FlutterDart.call(dart, ZWindowPlugin.CHANNEL_NAME, "callToNative", request(method, params), 0);
        ShadowLooper.idleMainLooper();
        return reply;
    }

    /** A call on another channel of this page's engine (teminal_position/sdk, /user): the value it answered. */
    public Object callOn(String channel, String method, Object arguments) {
        FlutterDart.Reply reply = FlutterDart.call(dart, channel, method, arguments, 5000);
        assertEquals("success", reply.kind);
        return reply.value;
    }

    public void finish() {
        controller.pause().stop().destroy();
    }

    /** Idles the main looper until the reply came or waitMillis passed; the same reply. */
    public static FlutterDart.Reply await(FlutterDart.Reply reply, long waitMillis) {
        // Polls every 20 ms, idling the main looper each round so work posted to the main thread
        // can deliver the reply; an interrupt stops waiting early. On timeout the same Reply comes
        // back still "no reply", and the caller's next assertion fails on it.
        long end = System.currentTimeMillis() + waitMillis;
        while ("no reply".equals(reply.kind) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return reply;
    }

    /** The params of an async reply, after checking it came without an error. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> paramsOf(Map<String, Object> reply) {
        assertNotNull("no reply", reply);
        // The error's own text is the assertion message, so a failing call shows what the handler
        // reported.
        assertNull(String.valueOf(reply.get("error")), reply.get("error"));
        return (Map<String, Object>) reply.get("params");
    }

    /** The params of a sent call's reply, after checking it came without an error. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> paramsOf(FlutterDart.Reply reply) {
        // The value is only cast after the kind is confirmed as "success".
        assertEquals("success", reply.kind);
        return paramsOf((Map<String, Object>) reply.value);
    }

    /** The error {errorType, message, code} of a reply. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> error(Map<String, Object> reply) {
        assertNotNull("no reply", reply);
        return (Map<String, Object>) reply.get("error");
    }

    /** A params map from key, value pairs. */
    public static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        // keyValues alternate key and value: params("a", 1, "b", 2) gives {a=1, b=2}. An odd count
        // reaches past the end at i + 1, and a non-String key fails the cast.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private HashMap<String, Object> request(String method, Map<String, Object> params) {
        // params is copied, so the caller's map is never changed by the plugin, and null becomes
        // an empty map; callbackId travels as a string.
        return params("method", method, "params", params == null ? new HashMap<>() : new HashMap<>(params),
                "callbackId", String.valueOf(++callbackId));
    }
}
