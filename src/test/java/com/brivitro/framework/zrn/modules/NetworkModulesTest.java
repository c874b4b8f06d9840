/*
 * Drives RNNetwork's request and info methods end to end. Requests go over HTTPS to StandInServer,
 * whose route echoes back the method, query, token header and parsed body as JSON, so each
 * assertion reads what the module actually sent. Answers come back asynchronously through a
 * Js.Reply promise, which await polls while idling the main looper. The info half sets Robolectric
 * shadow state on the connectivity and wifi services of Util's application, then checks the map
 * that info resolves with.
 */
package com.brivitro.framework.zrn.modules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkModulesTest {

    /**
     * Polls up to 500 times, 20 ms apart (about 10 seconds), for the reply's first value, idling
     * the main looper each round so posted callbacks can run. It takes the oldest value off the
     * list, so one Reply can be reused across calls, and converts a ReadableMap to a HashMap so it
     * can be compared with equals. If nothing ever arrives, remove(0) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private static Object await(Js.Reply reply) throws InterruptedException {
        for (int i = 0; i < 500 && reply.values.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Object value = reply.values.remove(0);
        return value instanceof ReadableMap ? ReadableMapUtil.toHashMap((ReadableMap) value) : value;
    }

    @Test
    public void requestReachesTheServerAsGetOrJsonPostAndInfoNamesTheNetwork() throws Exception {
        StandInServer.start();
        // Reset is called after start so this test runs against the server's reset state rather
        // than whatever an earlier test configured.
        StandInServer.reset();
        StandInServer.route("api.example", "/rn/orders", request -> {
            JSONObject echo = new JSONObject();
            echo.put("method", request.method);
            echo.put("query", request.query);
            echo.put("token", request.header("token"));
            // An empty body is echoed as null, so GET answers carry no body. Otherwise the text is
            // parsed as JSON, so the POST body can be compared as a map.
            echo.put("body", request.body.length == 0 ? null : JSON.parse(request.bodyText()));
            return StandInServer.Response.json(echo.toJSONString());
        });
        Js js = new Js(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        RNNetwork network = new RNNetwork(js.context);
        Js.Reply reply = new Js.Reply();

        // GET: params in the query (whole numbers without ".0"), headers sent; the JSON answer as a map
        network.request(JavaOnlyMap.of("url", "https://api.example/rn/orders", "params", JavaOnlyMap.of("page", 2.0),
                "headers", JavaOnlyMap.of("token", "t-1")), reply.promise());
        // The page param 2.0 arrives as a double, as JS numbers do, and the query must read page=2
        // with no ".0".
        Map<?, ?> answer = (Map<?, ?>) await(reply);
        assertEquals("GET", answer.get("method"));
        assertEquals("page=2", answer.get("query"));
        assertEquals("t-1", answer.get("token"));

        // POST: params as the JSON body
        network.request(JavaOnlyMap.of("url", "https://api.example/rn/orders", "method", "POST",
                "params", JavaOnlyMap.of("waybill", "ZT100")), reply.promise());
        answer = (Map<?, ?>) await(reply);
        assertEquals("POST", answer.get("method"));
        assertEquals(Map.of("waybill", "ZT100"), answer.get("body"));

        // PUT keeps its verb; in the query a millisecond timestamp stays whole and a null param is left out
        network.request(JavaOnlyMap.of("url", "https://api.example/rn/orders", "method", "PUT",
                "params", JavaOnlyMap.of("waybill", "ZT100")), reply.promise());
        assertEquals("PUT", ((Map<?, ?>) await(reply)).get("method"));
        network.request(JavaOnlyMap.of("url", "https://api.example/rn/orders",
                "params", JavaOnlyMap.of("since", 1700000000000.0, "note", null)), reply.promise());
        // 1700000000000.0 must print as since=1700000000000, not in a form like 1.7E12, and the
        // null note must be absent from the query altogether.
        assertEquals("since=1700000000000", ((Map<?, ?>) await(reply)).get("query"));

        // a failed answer rejects
        StandInServer.fail("api.example", "/rn/orders", 500);
        network.request(JavaOnlyMap.of("url", "https://api.example/rn/orders"), reply.promise());
        // A 500 answer must reject the promise, so await returns the Js.Rejected value instead of
        // a map.
        assertTrue(await(reply) instanceof Js.Rejected);

        // info: wifi with its name; no network. NetworkUtil asks Util's application (the first
        // test's: statics outlive it) for the services.
        Context app = Util.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setSSID("Depot");
        // info receives the Reply itself rather than a promise made from it.
        network.info(reply);
        assertEquals(Map.of("type", "wifi", "wifiName", "Depot"), await(reply));
        // Clearing the active network info is the no-network case: the answer has type
        // notReachable and no wifiName key.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        network.info(reply);
        assertEquals(Map.of("type", "notReachable"), await(reply));
    }
}
