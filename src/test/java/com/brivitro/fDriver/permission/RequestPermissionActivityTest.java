/*
 * Tests the permission request screen that the router opens from the Flutter launcher activity.
 * The screen asks each listed permission in turn, shows an explanation panel before each one, and
 * reports one result map to the caller. The tests also check that PermissionUtil.checkPermissionV4
 * goes through the same screen and calls back granted or denied. Helpers replay Android's steps:
 * open takes the intent the launcher started and builds the screen over the paused launcher,
 * explanation waits out the panel delay, and answer feeds a system permission result back to the
 * screen.
 */
package com.brivitro.fDriver.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.brivitro.fDriver.FDriverFlutterActivity;
import com.brivitro.fDriver.R;
import com.brivitro.fDriver.util.EncodeUtil;
import com.brivitro.fDriver.util.PermissionUtil;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.fw.zrouter.ZRouterUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    /**
     * Set only by startLauncher, and finishLauncher uses it after every test, so each test must
     * call startLauncher before anything else.
     */
    private ActivityController<FDriverFlutterActivity> launcher;

    @After
    public void finishLauncher() {
        // Ends the launcher in lifecycle order so that the next test starts with no activity left
        // from this one.
        launcher.pause().stop().destroy();
    }

    private FDriverFlutterActivity startLauncher() {
        // App.onCreate of an earlier test started the router's activity bookkeeping with that
        // test's Application; statics outlive it, so the lifecycle listener follows this one
        AppActivityLifeCycleListener.getInstance().init(RuntimeEnvironment.getApplication());
        launcher = Robolectric.buildActivity(FDriverFlutterActivity.class).setup();
        return launcher.get();
    }

    /**
     * Two permissions joined by a comma form one entry, and the system asks them at once. The same
     * joined string is that entry's key in the result map.
     */
    private static final String BLUETOOTH = Manifest.permission.BLUETOOTH_CONNECT + "," + Manifest.permission.BLUETOOTH_SCAN;

    @Test
    public void routeWalksThePermissionsAndCallsBackGrantedDeniedAndNeverAsk() {
        Application app = RuntimeEnvironment.getApplication();
        // With a rationale to show, a refusal of BLUETOOTH_SCAN counts as one the system would ask
        // again. BODY_SENSORS has no rationale, so its refusal counts as never ask.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN, true);
        FDriverFlutterActivity opener = startLauncher();
        List<Object> results = new ArrayList<>();

        String json = "[{\"permission\":\"" + Manifest.permission.CAMERA + "\",\"remindTitle\":\"扫码\",\"remindBody\":\"扫描运单\"},"
                + "{\"permission\":\"" + BLUETOOTH + "\",\"bizScene\":\"print\"},"
                + "{\"permission\":\"" + Manifest.permission.BODY_SENSORS + "\"}]";
        // The JSON array travels URL-encoded in extra_data. results::add receives the screen's
        // single callback value.
        ZRouterUtil.openPage(opener, "fdriver://permission/request?extra_data=" + EncodeUtil.encode(json), results::add);
        ActivityController<RequestPermissionActivity> screen = open();
        RequestPermissionActivity page = screen.get();

        // the caller's own explanation, then the grant
        assertEquals("扫码: 扫描运单", explanation(page));
        answer(page, PackageManager.PERMISSION_GRANTED, Manifest.permission.CAMERA);
        // After an answer the panel is hidden again, and explanation() waits once more for the
        // next entry's panel.
        assertEquals(View.GONE, page.findViewById(R.id.lin_permission).getVisibility());
        // "a,b" asked at once; no text for the scene, so the permission's built-in one; a refusal
        // the system would ask again
        assertEquals("蓝牙连接权限说明: ‘中通优运’需要申请蓝牙权限，开启后‘中通优运’可搜索连接打印机打印面单。", explanation(page));
        answer(page, PackageManager.PERMISSION_DENIED, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // no text at all: the generic one; "never ask": the settings dialog, cancelled
        assertEquals("权限使用说明: '中通优运'需要此权限，禁止此权限可能会导致部分功能无法正常使用。", explanation(page));
        answer(page, PackageManager.PERMISSION_DENIED, Manifest.permission.BODY_SENSORS);
        // Cancelling the settings dialog and idling past the delay lets the screen finish and send
        // its callback.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);

        Map<String, Integer> expected = new HashMap<>();
        expected.put(Manifest.permission.CAMERA, RequestPermissionActivity.PERMISSION_GRANTED);
        expected.put(BLUETOOTH, RequestPermissionActivity.PERMISSION_DENIED_AND_NEXT_REMIND);
        expected.put(Manifest.permission.BODY_SENSORS, RequestPermissionActivity.PERMISSION_DENIED);
        // One callback carries all three outcomes, keyed by the entries' permission strings:
        // granted, denied but ask again, and denied.
        assertEquals(1, results.size());
        assertEquals(expected, results.get(0));
        assertTrue(page.isFinishing());
        close(screen);
    }

    @Test
    public void checkPermissionV4CallsBackGrantedOrDenied() {
        FDriverFlutterActivity opener = startLauncher();
        List<String> outcome = new ArrayList<>();
        PermissionUtil.PermissionResult callback = new PermissionUtil.PermissionResult() {
            @Override
            public void onPermissionGranted() {
                outcome.add("granted");
            }

            @Override
            public void onPermissionDenied() {
                outcome.add("denied");
            }
        };

        // The callback fires once for the whole array, and only here, after both location answers
        // are granted, is it granted.
        PermissionUtil.checkPermissionV4(opener, PermissionUtil.PERMISSIONS_LOCATION, callback);
        ActivityController<RequestPermissionActivity> screen = open();
        RequestPermissionActivity page = screen.get();
        // each permission of the array is its own entry: both asked in turn
        answer(page, PackageManager.PERMISSION_GRANTED, Manifest.permission.ACCESS_FINE_LOCATION);
        answer(page, PackageManager.PERMISSION_GRANTED, Manifest.permission.ACCESS_COARSE_LOCATION);
        close(screen);

        // The rationale makes the camera refusal one the system would ask again. No dialog needs a
        // click before denied arrives.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionUtil.checkPermissionV4(opener, new String[]{Manifest.permission.CAMERA}, callback);
        screen = open();
        answer(screen.get(), PackageManager.PERMISSION_DENIED, Manifest.permission.CAMERA);
        close(screen);
        // Each checkPermissionV4 call gave exactly one callback, in call order.
        assertEquals("[granted, denied]", outcome.toString());
    }

    /** The screen the router started from the launcher, brought up over it as Android would. */
    private ActivityController<RequestPermissionActivity> open() {
        // getNextStartedActivity takes the intent off the launcher's queue of started activities.
        // Checking its class confirms that the router's target is the permission screen.
        Intent started = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), started.getComponent().getClassName());
        // The launcher is paused before the screen is set up, as when a new activity comes on top.
        launcher.pause();
        return Robolectric.buildActivity(RequestPermissionActivity.class, started).setup();
    }

    /** The finished screen goes away and the launcher is back on top. */
    private void close(ActivityController<RequestPermissionActivity> screen) {
        // Pausing the screen, resuming the launcher and then stopping the screen follows Android's
        // order when a top activity finishes.
        screen.pause();
        launcher.resume();
        screen.stop().destroy();
    }

    /** The explanation panel once its 400 ms delay has passed. */
    private static String explanation(RequestPermissionActivity page) {
        // Runs the main looper 400 ms ahead so that the panel's delayed show has run before its
        // views are read.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_permission).getVisibility());
        return ((android.widget.TextView) page.findViewById(R.id.tv_title)).getText() + ": "
                + ((android.widget.TextView) page.findViewById(R.id.tv_body)).getText();
    }

    /** The system permission dialog's answer to the request the screen made, then the screen's next step. */
    private static void answer(RequestPermissionActivity page, int result, String... permissions) {
        ShadowActivity shadow = shadowOf(page);
        // The screen's permission request is recorded as a started-for-result intent. If the
        // screen made no request this is null, and request.intent fails.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = result;
            if (result == PackageManager.PERMISSION_GRANTED) {
                // Granting in the application makes later permission checks see the grant. A
                // denial leaves the permission ungranted.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions[i]);
            }
        }
        // The names and results arrays must be the same length and in the same order, as the
        // system returns them.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivers the reply as the result of the recorded request, then idles so that the screen
        // can move to its next entry or finish.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
