/*
 * Checks the location and navigation calls a page makes over a WindowChannel. Robolectric shadows
 * supply the permissions, the location manager, the main looper and the activity stack. A
 * permission request opens a RequestPermissionActivity, and answerOnPermissionScreen plays it out:
 * it pauses the channel's activity, feeds back the system dialog's result and then resumes it.
 * Location replies are awaited after the main looper is advanced by hand, so the five-second
 * timeout is reached in looper time, not real time. Navigation answers depend on whether the route
 * activity exists and where it sits in the stack.
 */
package com.brivitro.fw.zwindowapi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.navi.AmapRouteActivity;
import com.brivitro.fDriver.FDriverEmptyFlutterActivity;
import com.brivitro.fDriver.FlutterDart;
import com.brivitro.fDriver.permission.RequestPermissionActivity;
import com.brivitro.fDriver.util.RNSwitchStatus;
import com.brivitro.fDriver.util.ZZTCatUtil;
import com.brivitro.fDriver.util.ZZTLogUtil;
import com.brivitro.framework.zmas.window.WindowChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.Map;

import static com.brivitro.framework.zmas.window.WindowChannel.await;
import static com.brivitro.framework.zmas.window.WindowChannel.params;
import static com.brivitro.framework.zmas.window.WindowChannel.paramsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ZDBridgeLocation (over the Baidu location stand-in) and ZDNavigation as a Flutter page calls
 * them over the window channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ZDLocationNavigationTest {

    private Application app;
    private WindowChannel channel;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        channel = new WindowChannel();
    }

    @After
    public void tearDown() {
        channel.finish();
    }

    @Test
    public void requestPermissionAnswersTrueWhenTheScreenGrants_falseWhenItDenies() {
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        // send returns at once with a Reply to await later, because the answer only comes once the
        // permission screen has been played through.
        FlutterDart.Reply granted = channel.send("ZDBridgeLocation.requestPermission", null);
        answerOnPermissionScreen(fine, PackageManager.PERMISSION_GRANTED);
        assertEquals(true, paramsOf(await(granted, 2000)).get("result"));

        // a refusal the system would ask again (no settings dialog)
        shadowOf(app).denyPermissions(fine);
        // With the rationale flag true, the denial counts as one the system would ask about again.
        // That is the case whose reply is checked below: code -1, result false.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(fine, true);
        FlutterDart.Reply denied = channel.send("ZDBridgeLocation.requestPermission", null);
        answerOnPermissionScreen(fine, PackageManager.PERMISSION_DENIED);
        Map<String, Object> failure = paramsOf(await(denied, 2000));
        assertEquals(false, failure.get("status"));
        assertEquals("-1", failure.get("code"));
        assertEquals(false, failure.get("result"));
    }

    @Test
    public void requestCurrentLocationAnswersTheFix_orTimesOutAfterFiveSeconds() {
        // Permission is granted and GPS is enabled first, so the only difference between the two
        // requests below is whether a fix arrives.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // no fix comes
        FlutterDart.Reply none = channel.send("ZDBridgeLocation.requestCurrentLocation", null);
        // Looper time is advanced to 4900 ms and there is still no reply. The next 100 ms reaches
        // 5000 ms and produces the locate_time_out answer.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertEquals("no reply", none.kind);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Map<String, Object> timedOut = paramsOf(await(none, 2000));
        assertEquals(false, timedOut.get("status"));
        assertEquals("locate_time_out", timedOut.get("code"));

        FlutterDart.Reply reply = channel.send("ZDBridgeLocation.requestCurrentLocation", null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // Speed is given in metres per second: 12.5 × 3.6 = 45, the km/h value checked below.
        fix.setSpeed(12.5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) paramsOf(await(reply, 2000)).get("result");
        assertEquals(31.2304, ((Number) result.get("latitude")).doubleValue(), 1e-9);
        assertEquals(121.4737, ((Number) result.get("longitude")).doubleValue(), 1e-9);
        assertEquals(45.0, ((Number) result.get("speed")).doubleValue(), 1e-3); // km/h, as Baidu gives it
        // Integers come back as Long, like the page positions -1L, 0L and 1L in the next test.
        assertEquals(61L, result.get("locType"));
    }

    @Test
    public void navigationSwitchesPagePositionAndReopeningTheRouteInNavigation() throws Exception {
        // The switches are sent as ints: 0 turns the cat and log flags off, and 1 turns
        // location-change logging on.
        assertEquals(true, paramsOf(channel.call("ZDNavigation.updateSwitchStatus",
                params("catEnable", 0, "logEnable", 0, "locationChangeLogEnable", 1), 3000)).get("result"));
        // The private static flags are read by reflection through flag.
        assertFalse(flag(ZZTCatUtil.class, "CAT_ENABLE"));
        assertFalse(flag(ZZTLogUtil.class, "LOG_ENABLE"));
        assertTrue(RNSwitchStatus.LOCATION_CHANGE_LOG_ENABLE);

        Map<String, Object> page = params("pageName", ZDNavigation.PAGE_ROUTE_NAVIGATION);
        String url = "fdriver://flutter/open?url=%2Fnavigation";
        // With no route activity created, the position is -1 and reopening the route fails.
        assertEquals(-1L, paramsOf(channel.call("ZDNavigation.getNativePagePosition", page, 3000)).get("result"));
        assertEquals(false, paramsOf(channel.call("ZDNavigation.openRouteInNavigation", params("url", url), 3000)).get("status"));

        // Once the route activity exists it is at position 0. Reopening the route then succeeds
        // and starts FDriverEmptyFlutterActivity.
        ActivityController<AmapRouteActivity> navigation = Robolectric.buildActivity(AmapRouteActivity.class).create();
        assertEquals(0L, paramsOf(channel.call("ZDNavigation.getNativePagePosition", page, 3000)).get("result"));
        assertEquals(true, paramsOf(channel.call("ZDNavigation.openRouteInNavigation", params("url", url), 3000)).get("status"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FDriverEmptyFlutterActivity.class.getName(), opened.getComponent().getClassName());

        // A plain activity created on top moves the route activity to position 1, so positions
        // count down from the top of the stack.
        ActivityController<Activity> above = Robolectric.buildActivity(Activity.class).create();
        assertEquals(1L, paramsOf(channel.call("ZDNavigation.getNativePagePosition", page, 3000)).get("result"));
        above.destroy();
        navigation.destroy();
    }

    /** The permission screen the router started from the launcher: the system dialog's answer, then the screen closes. */
    private void answerOnPermissionScreen(String permission, int result) {
        // The intent must come from the channel's activity and must name
        // RequestPermissionActivity.
        Intent started = shadowOf(channel.activity).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), started.getComponent().getClassName());
        // The channel's activity is paused while the permission screen is in front, and resumed
        // once the screen has finished.
        channel.controller.pause();
        ActivityController<RequestPermissionActivity> screen = Robolectric.buildActivity(RequestPermissionActivity.class, started).setup();
        ShadowActivity shadow = shadowOf(screen.get());
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The permission is granted in the shadow application as well as in the result array,
            // so a later check on the app agrees with the answer.
            shadowOf(app).grantPermissions(permission);
        }
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Hands RESULT_OK, with the permission names and results as extras, back to the activity
        // the screen started for a result.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        // 400 ms of looper time lets the screen handle the result, and the screen must then be
        // finishing.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(screen.get().isFinishing());
        screen.pause();
        channel.controller.resume();
        screen.stop().destroy();
    }

    /**
     * Reads a static boolean field by name, whether private or not.
     */
    private static boolean flag(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.getBoolean(null);
    }
}
