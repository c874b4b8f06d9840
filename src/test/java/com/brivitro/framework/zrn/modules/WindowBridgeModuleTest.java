/*
 * Sends window API calls through ZRNWindowBridge in both of its forms. callToNative is
 * asynchronous: a ZMStore.set and then a ZMStore.get, with callback ids 1 and 2, are each answered
 * later by a callToJSEvent that the test polls for. syncCallNative returns a map with data and
 * error directly. The lifecycle listener is first pointed at this test's Application, so the page
 * built afterwards is the one it tracks.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WindowBridgeModuleTest {

    @Test
    public void callsGoToTheWindowApiAndAnswerAsEventOrReturnValue() throws Exception {
        AppActivityLifeCycleListener.getInstance().init(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Js js = new Js(page);
        ZRNWindowBridge bridge = new ZRNWindowBridge(js.context);

        bridge.callToNative(JavaOnlyMap.of("method", "ZMStore.set", "callbackId", "1",
                "params", JavaOnlyMap.of("key", "draft", "value", JavaOnlyMap.of("waybill", "ZT100"))));
        bridge.callToNative(JavaOnlyMap.of("method", "ZMStore.get", "callbackId", "2", "params", JavaOnlyMap.of("key", "draft")));
        // Polls up to 100 times, 20 ms apart, idling the main looper so posted answers get
        // delivered, and stops as soon as both events are in.
        for (int i = 0; i < 100 && js.events("callToJSEvent").size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // async: each answer is the JS event callToJSEvent with the call's id and the params as JSON
        Map<String, Object> stored = ReadableMapUtil.toHashMap((ReadableMap) js.events("callToJSEvent").get(0));
        Map<String, Object> read = ReadableMapUtil.toHashMap((ReadableMap) js.events("callToJSEvent").get(1));
        assertEquals("1", stored.get("callbackId"));
        assertNull(stored.get("error"));
        assertEquals("2", read.get("callbackId"));
        // params is a JSON string, not a map, and the get answer holds the nested map the set
        // stored, under value.
        assertEquals("{\"value\":{\"waybill\":\"ZT100\"}}", read.get("params"));

        // sync: {data, error} returned
        Map<String, Object> info = ReadableMapUtil.toHashMap(bridge.syncCallNative(JavaOnlyMap.of("method", "ZMApp.info")));
        // ZMApp.info's data must report the page's package name as bundleId, with a null error.
        assertEquals(page.getPackageName(), ((Map<?, ?>) info.get("data")).get("bundleId"));
        assertNull(info.get("error"));
    }
}
