/*
 * Checks the synchronous info methods (device, app, config, env, user) and the permission
 * check/request flow, all through the window channel. syncInfo first publishes a package config
 * and waits for ZMASPackage to load it; the config, env and user answers follow what was published
 * and what setupZmas set. The permission test denies the permissions first, then sends each
 * request and answers the resulting system request intent by hand through answer. Two static await
 * imports coexist: ZMASLoggerTest's takes a condition, and WindowChannel's takes a Reply.
 */
package com.brivitro.framework.zmas.window;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.brivitro.fDriver.FDriverFlutterActivity;
import com.brivitro.fDriver.FlutterDart;
import com.brivitro.fDriver.bridge.zmas.ZMasPlugin;
import com.brivitro.framework.zmas.ZMASPackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.Map;

import server.PackageEndpoints;
import server.StandInServer;

import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.await;
import static com.brivitro.framework.zmas.window.WindowChannel.await;
import static com.brivitro.framework.zmas.window.WindowChannel.params;
import static com.brivitro.framework.zmas.window.WindowChannel.paramsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindowInfoTest {

    /**
     * A fresh page per test; tearDown finishes it.
     */
    private WindowChannel channel;

    @Before
    public void setUp() {
        // Started before the page is built.
        StandInServer.start();
        channel = new WindowChannel();
    }

    @After
    public void tearDown() {
        channel.finish();
    }

    @Test
    public void syncInfo_answersDeviceAppConfigAndWhatTheSdkLoginSet() throws Exception {
        FDriverFlutterActivity activity = channel.activity;
        // Publishes a config whose maxPhotos is "9" under the test appKey.
        PackageEndpoints.publish("fDriver.flutter.android", "test.window.config", "5", "1", "{\"maxPhotos\":\"9\"}", null, null);
        ZMASPackage.refresh();
        // refresh may finish later, so the test polls until the appKey is known before asking for
        // the config.
        await(() -> ZMASPackage.getAppInfo("test.window.config") != null);

        // null params go out as an empty map, since request copies or replaces them.
        Map<?, ?> device = data(channel.sync("ZMDevice.info", null));
        DisplayMetrics real = new DisplayMetrics();
        // Real metrics include the system bars and are what screenW and screenH must equal, as
        // longs.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // The status bar height is read from the framework's own dimen, looked up by name.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals("android", device.get("device"));
        assertEquals((long) real.widthPixels, device.get("screenW"));
        assertEquals((long) real.heightPixels, device.get("screenH"));
        assertEquals((long) statusBar, device.get("statusBarH"));
        // no native bar registered for the Flutter page: the status bar only
        assertEquals((long) statusBar, device.get("navigationH"));

        Map<?, ?> app = data(channel.sync("ZMApp.info", null));
        assertEquals(activity.getPackageName(), app.get("bundleId"));
        assertEquals(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(), app.get("name"));

        // The published "9" wins over defaultValue "0"; the default would only show if the key
        // were missing.
        assertEquals("9", data(channel.sync("ZMConfig.getConfig", params("appKey", "test.window.config", "key", "maxPhotos", "defaultValue", "0"))).get("value"));

        // the Dart side logs the user in to the SDK
        channel.callOn(ZMasPlugin.CHANNEL_NAME, "setupZmas",
                params("mobile", "13800000001", "truckTeamId", "T7", "siteId", "S3", "nickname", "李师傅"));
        // After setupZmas, the env answers "pro".
        assertEquals(Map.of("env", "pro"), data(channel.sync("ZMEnv.info", null)));
        Map<?, ?> user = data(channel.sync("ZMUser.info", null));
        // userId comes back equal to the mobile given to setupZmas.
        assertEquals("13800000001", user.get("userId"));
        assertEquals("13800000001", user.get("mobile"));
        assertEquals("T7", user.get("truckTeamId"));
        assertEquals("S3", user.get("siteId"));
        assertEquals("李师傅", user.get("nickName"));
    }

    @Test
    public void permissions_checkAndApply_grantedAndDenied() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // Both permissions start denied, so each first check must answer "denied".
        shadowApp.denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);

        // location: framework PermissionManager
        assertEquals("denied", paramsOf(channel.call("ZMLocationPermission.check", null, 1000)).get("status"));
        // send returns with the permission request already started, so answer can pick it up.
        FlutterDart.Reply refused = channel.send("ZMLocationPermission.request", null);
        // Answering denied does not grant anything, so the reply is "denied"; the next request is
        // answered granted.
        answer(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_DENIED);
        assertEquals("denied", paramsOf(await(refused, 2000)).get("status"));
        FlutterDart.Reply allowed = channel.send("ZMLocationPermission.request", null);
        answer(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
        assertEquals("granted", paramsOf(await(allowed, 2000)).get("status"));
        // The grant is recorded by answer on the application, so a later check also sees it.
        assertEquals("granted", paramsOf(channel.call("ZMLocationPermission.check", null, 1000)).get("status"));

        // camera: ZMASPermission fragment over RxPermissions; a plain refusal (the system would
        // ask again) answers denied
        assertEquals("denied", paramsOf(channel.call("ZMCameraPermission.check", null, 1000)).get("status"));
        // Rationale true marks the refusal as one the system would ask again, the case the comment
        // above says answers denied.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        refused = channel.send("ZMCameraPermission.request", null);
        answer(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertEquals("denied", paramsOf(await(refused, 2000)).get("status"));
        allowed = channel.send("ZMCameraPermission.request", null);
        answer(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        assertEquals("granted", paramsOf(await(allowed, 2000)).get("status"));
        assertEquals("granted", paramsOf(channel.call("ZMCameraPermission.check", null, 1000)).get("status"));
    }

    private static Map<?, ?> data(Map<?, ?> reply) {
        // The data map is only read after the reply is confirmed to carry no error.
        assertNull(reply.get("error"));
        return (Map<?, ?>) reply.get("data");
    }

    /** The system permission dialog answers the request the page is waiting on. */
    private void answer(String permission, int result) {
        ShadowActivity shadow = shadowOf(channel.activity);
        // Precondition: a send must have started a request first, otherwise request is null and
        // the next line fails.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // A grant is also recorded on the application, so later checks agree with the
            // delivered result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // The extras carry the permission and its result under the platform's request-permission
        // result keys, so receiveResult reaches the page's permission callback.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
    }
}
