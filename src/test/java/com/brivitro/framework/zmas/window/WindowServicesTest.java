/*
 * Sends location, notify, life-cycle, store, link, call and clipboard calls through a
 * WindowChannel on Robolectric. Each result is checked against the Android state it touches:
 * shadow location and clipboard services, started intents, and the router's activity tracking.
 * Calls that answer later use send and await on a FlutterDart.Reply, whose kind stays "no reply"
 * until something is delivered. clear resets such a reply, so a later delivery, or its absence,
 * can be seen.
 */
package com.brivitro.framework.zmas.window;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.brivitro.fDriver.FDriverEmptyFlutterActivity;
import com.brivitro.fDriver.FDriverFlutterActivity;
import com.brivitro.fDriver.FlutterDart;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowLifeCycle;
import com.brivitro.fw.zrouter.ZRouterUtil;
import com.brivitro.router.app.AppActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.brivitro.framework.zmas.window.WindowChannel.await;
import static com.brivitro.framework.zmas.window.WindowChannel.error;
import static com.brivitro.framework.zmas.window.WindowChannel.params;
import static com.brivitro.framework.zmas.window.WindowChannel.paramsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location, notify, life cycle, store, link, call and clipboard from a Flutter page.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowServicesTest {

    private Application app;
    private WindowChannel channel;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        channel = new WindowChannel();
    }

    @After
    public void tearDown() {
        // The life-cycle test finishes the channel itself, so teardown finishes the activity only
        // if it is not already destroyed.
        if (!channel.activity.isDestroyed()) {
            channel.finish();
        }
    }

    /** Forgets a kept reply, so the next delivery of the same call shows. */
    private static void clear(FlutterDart.Reply reply) {
        // A reply keeps its last kind and value. Without this reset, an await after a delivery
        // would see the old success and could not show that nothing new arrived.
        reply.kind = "no reply";
        reply.value = null;
    }

    @Test
    public void locationGetAnswersTheFixOfTheLocationManager() {
        // Permissions, location and the GPS provider are enabled before the request is sent, so
        // the handler can start listening for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The reply is requested first and the fix simulated after. The answer comes only from a
        // fix delivered while the request is waiting.
        FlutterDart.Reply reply = channel.send("ZMLocation.get", null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);

        Map<String, Object> result = paramsOf(await(reply, 1000));
        // A tolerance of 1e-9 allows for the coordinates passing through a double conversion.
        assertEquals(31.2304, ((Number) result.get("latitude")).doubleValue(), 1e-9);
        assertEquals(121.4737, ((Number) result.get("longitude")).doubleValue(), 1e-9);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void notifyAddedListenerGetsPostedDataUntilItIsRemoved() {
        // An added listener stays unanswered until a post with its name arrives. The first await
        // shows "no reply".
        FlutterDart.Reply listener = channel.send("ZMNotify.add", params("name", "orderChanged"));
        assertEquals("no reply", await(listener, 1000).kind);

        channel.call("ZMNotify.post", params("name", "orderChanged", "params", params("id", "ZT100")), 1000);
        assertEquals("ZT100", paramsOf(await(listener, 1000)).get("id"));
        // Each delivery carries the posted params plus disableRemove true, and the same reply
        // receives later posts too.
        assertEquals(true, ((Map<String, Object>) listener.value).get("disableRemove"));

        // The reply is cleared before removing the listener, so a post after removal would show as
        // a new delivery.
        clear(listener);
        assertNotNull(channel.call("ZMNotify.remove", params("name", "orderChanged"), 1000));
        channel.call("ZMNotify.post", params("name", "orderChanged", "params", params("id", "ZT101")), 1000);
        assertEquals("no reply", await(listener, 1000).kind);
    }

    @Test
    public void lifeCycleListenersHearTheirPagesViewEventsAndTheAppGoingToBackground() {
        // Both listeners are registered before any event, so each can be checked to hear only its
        // own event.
        FlutterDart.Reply appeared = channel.send("ZMLifeCycle.viewDidAppear", null);
        FlutterDart.Reply background = channel.send("ZMLifeCycle.didEnterBackground", null);
        assertEquals("no reply", await(appeared, 1000).kind);

        // a container reports its page's view events under the key its calls carry (the web
        // container does so for its WebView; nothing in the app does it for a Flutter page yet)
        ZMASWindowLifeCycle.viewDidAppear(channel.activity);
        // Reporting viewDidAppear for the channel's activity answers only that listener. The
        // background listener is still untouched.
        assertEquals("success", await(appeared, 1000).kind);
        assertEquals("no reply", background.kind);

        // the page, the app's only screen, goes away: the app is in the background
        channel.finish();
        // Finishing the only activity is what delivers didEnterBackground to the waiting listener.
        assertEquals("success", await(background, 1000).kind);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storeKeepsAValueUntilItIsRemoved() {
        // A map value is stored and comes back as a map under "value" on get.
        channel.call("ZMStore.set", params("key", "draft", "value", params("waybill", "ZT100")), 1000);
        Map<String, Object> value = paramsOf(channel.call("ZMStore.get", params("key", "draft"), 1000));
        assertEquals("ZT100", ((Map<String, Object>) value.get("value")).get("waybill"));

        channel.call("ZMStore.remove", params("key", "draft"), 1000);
        // After remove, get still succeeds, with value null rather than an error.
        assertNull(paramsOf(channel.call("ZMStore.get", params("key", "draft"), 1000)).get("value"));
    }

    @Test
    public void linkOpenStartsTheRoutedScreen() {
        // The url's query carries an encoded path. A routed url answers without an error key and
        // starts FDriverEmptyFlutterActivity.
        Map<String, Object> reply = channel.call("ZMLink.open", params("url", "fdriver://flutter/open?url=%2Forders"), 1000);
        assertNull(reply.get("error"));
        Intent started = shadowOf(channel.activity).getNextStartedActivity();
        assertEquals(FDriverEmptyFlutterActivity.class.getName(), started.getComponent().getClassName());

        // A url with no route answers with an error map.
        assertNotNull(error(channel.call("ZMLink.open", params("url", "fdriver://no/such/page"), 1000)));
    }

    @Test
    public void linkOpenWithCallbackAnswersWhatTheOpenedScreenSendsBack() {
        // openWithCallback leaves its reply open until the opened screen sends a result back.
        FlutterDart.Reply reply = channel.send("ZMLink.openWithCallback", params("url", "fdriver://flutter/open?url=%2Fsign"));
        Intent started = shadowOf(channel.activity).getNextStartedActivity();
        // The started intent is turned into a live activity, so the router can track it as the
        // current screen.
        FDriverEmptyFlutterActivity opened = Robolectric.buildActivity(FDriverEmptyFlutterActivity.class, started).setup().get();
        assertEquals("no reply", await(reply, 1000).kind);

        // The opened screen hands its result back with ZRouterUtil.callback; the router finds the
        // page that opened it and calls that page's @RouterActivityCallBack __onCallback.
        assertEquals(FDriverFlutterActivity.class, AppActivityManager.getInstance().getRouterActivity(opened).getClass());
        // The callback names no target. The router delivers it to the page that opened the current
        // screen, and that page's reply is then answered with the map.
        ZRouterUtil.callback(params("signed", true));
        assertEquals(true, paramsOf(await(reply, 1000)).get("signed"));
        opened.finish();
    }

    @Test
    public void callOpensTheDialerWithTheNumber() {
        // The number is handed over as a tel: uri with ACTION_DIAL, which opens the dialer without
        // placing the call.
        channel.call("ZMCall.call", params("phone", "10086"), 1000);
        Intent dial = shadowOf(channel.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void clipboardSetThenGetReturnsTheText() {
        channel.call("ZMClipboard.set", params("text", "ZT100"), 1000);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // set writes item 0 of the system primary clip, and get reads it back with null params.
        assertEquals("ZT100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ZT100", paramsOf(channel.call("ZMClipboard.get", null, 1000)).get("text"));
    }
}
