/*
 * Opens the geofence map from Dart through the ZTPFlutterBridge channel and checks the reply,
 * which carries AMap's device id, and the MapActivity intent it starts. That screen is then built
 * from the intent and its overlays are read through MapOverlays. The first test covers one circle
 * fence with its site panel: tapping the address copies it, navigate opens AMap's route page to
 * the site, and that page's bottom view opens the abnormal report web page. The second test hides
 * the map permissions, expects an error and a permission request, then restores them and draws a
 * circle and a polygon. Each test restores the JVM's default crash handler and points the activity
 * lifecycle listener at this test's application.
 */
package com.brivitro.fDriver.map;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.model.NaviPoi;
import com.brivitro.fDriver.FDriverFlutterActivity;
import com.brivitro.fDriver.FlutterDart;
import com.brivitro.fDriver.R;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.webapp.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The geofence map as Dart opens it: ZTPFlutterBridge → BridgePlugin → MapHandler → MapActivity.
 * AMap's navigation core is native and does not load on the JVM; instrumented, its native calls do
 * nothing, so AMap's Java side (the route page, AMapNavi's settings) runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.amap.api.navi", "com.autonavi"})
public class MapActivityTest {
    /** What MapHandler checks before it opens a map screen. */
    static final String[] MAP_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Built by startLauncher; finishLauncher takes it through pause, stop and destroy.
    private ActivityController<FDriverFlutterActivity> launcher;
    /** The JVM-wide crash handler before AMap's SDK put its own in front (put back after each test). */
    private Thread.UncaughtExceptionHandler crashHandler;

    /**
     * The PackageManager counts every permission the app's manifest asks for as granted; a
     * permission the app does not hold is one its package info does not list.
     */
    static String[] withoutMapPermissions(Application app) {
        // The shadow's stored package info is changed in place, so the removal lasts until the
        // caller puts the returned array back.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] all = info.requestedPermissions;
        List<String> kept = new ArrayList<>(Arrays.asList(all));
        // removeAll drops every listed permission, even if it appears more than once.
        kept.removeAll(Arrays.asList(MAP_PERMISSIONS));
        info.requestedPermissions = kept.toArray(new String[0]);
        // The full original array is returned so the caller can restore it.
        return all;
    }

    @Before
    public void routerStartsFromThisTestsScreens() {
        // Read before the launcher starts AMap's SDK, which puts its own handler in front.
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // the router follows the screens of the Application it was started with (an earlier test's)
        AppActivityLifeCycleListener.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void finishLauncher() {
        // Restored before the launcher is destroyed, so AMap's handler does not carry over into
        // the next test.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        launcher.pause().stop().destroy();
    }

    private DartExecutor startLauncher() {
        launcher = Robolectric.buildActivity(FDriverFlutterActivity.class).setup();
        return launcher.get().getFlutterEngine().getDartExecutor();
    }

    // Pairs up alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException on
    // the last key, a non-String key throws ClassCastException, and a repeated key keeps its last
    // value.
    static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // The two routing keys are put after the caller's pairs, so they always win over any
    // same-named key.
    static HashMap<String, Object> naviCall(String method, Object... keysAndValues) {
        HashMap<String, Object> args = map(keysAndValues);
        args.put("ZTPFlutterBridgeClass", "ZTNaviFlutterBridge");
        args.put("ZTPFlutterBridgeMethod", method);
        return args;
    }

    @Test
    public void showGeofences_drawsTheFenceWithSiteInfo_navigateAndAbnormalReportAct() {
        Application app = RuntimeEnvironment.getApplication();
        DartExecutor dart = startLauncher();
        // All values are strings, as Dart sends them; fenceType 圆 selects a circle.
        HashMap<String, Object> fence = map("fenceType", "圆", "lat", "30.2741", "lng", "120.1551", "radius", "300",
                "unloadName", "杭州转运中心", "address", "杭州市西湖区文三路1号");
        // showSiteInfo is the string "1" here; the pageTitle becomes the screen title.
        FlutterDart.Reply reply = FlutterDart.call(dart, "ZTPFlutterBridge", "ZTPFlutterBridgeCall", naviCall("showGeofences",
                "pageTitle", "卸货围栏", "showSiteInfo", "1", "abnormalReportRnUrl", "https://report.example/abnormal",
                "geofenceList", new ArrayList<>(Arrays.asList(fence))), 0);
        assertEquals("success", reply.kind);
        assertEquals(AMapNavi.getDeviceId(app), ((Map<?, ?>) reply.value).get("gaodeDeviceId"));

        // The bridge only starts MapActivity; the test builds the screen itself from that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, started).setup().get();
        assertEquals("卸货围栏", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        AMap aMap = ((MapView) screen.findViewById(R.id.mapView)).getMap();
        // The circle's centre and radius are parsed from the fence's lat, lng and radius strings.
        Circle circle = MapOverlays.ofType(aMap, Circle.class).get(0);
        assertEquals(30.2741, circle.getCenter().latitude, 1e-9);
        assertEquals(120.1551, circle.getCenter().longitude, 1e-9);
        assertEquals(300, circle.getRadius(), 0);
        // The marker takes its title from unloadName and its snippet from address.
        Marker marker = MapOverlays.ofType(aMap, Marker.class).get(0);
        assertEquals("杭州转运中心", marker.getTitle());
        assertEquals("杭州市西湖区文三路1号", marker.getSnippet());

        // the site info panel: name, address (a tap copies it)
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frame_operate_container).getVisibility());
        assertEquals("杭州转运中心", ((TextView) screen.findViewById(R.id.tv_site_name)).getText().toString());
        // Tapping the address copies it to the clipboard and shows the copy-success toast.
        screen.findViewById(R.id.tv_site_address).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("杭州市西湖区文三路1号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        // "navigate" opens AMap's route page to the site; its bottom bar is the abnormal report
        screen.findViewById(R.id.btn_start_navi).performClick();
        Intent navi = shadowOf(app).getNextStartedActivity();
        assertEquals(AmapRouteActivity.class.getName(), navi.getComponent().getClassName());
        // The destination is passed as a NaviPoi under end_poi in the "data" bundle.
        NaviPoi end = navi.getBundleExtra("data").getParcelable("end_poi");
        assertEquals("杭州转运中心", end.getName());
        assertEquals(30.2741, end.getCoordinate().latitude, 1e-9);
        // The route page's bottom view comes from the callback that AmapNaviPage holds, and its
        // first child carries the label.
        View report = AmapNaviPage.getInstance().getCallback().getCustomNaviBottomView();
        assertEquals("异常上报", ((TextView) ((android.view.ViewGroup) report).getChildAt(0)).getText().toString());
        report.performClick();
        // The click's work runs on the main looper, so it is idled before looking for the
        // WebActivity start.
        ShadowLooper.idleMainLooper();
        Intent reportPage = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), reportPage.getComponent().getClassName());
    }

    @Test
    public void showGeofences_withSeveralFencesDrawsEach_withoutPermissionsAsksForThemAndAnswersError() {
        Application app = RuntimeEnvironment.getApplication();
        // Kept so the permissions can be declared again partway through.
        String[] declared = withoutMapPermissions(app);
        DartExecutor dart = startLauncher();
        // Two fences: a circle and a polygon (多边形) whose corners come from fenceScope, in order.
        HashMap<String, Object> args = naviCall("showGeofences", "geofenceList", new ArrayList<>(Arrays.asList(
                map("fenceType", "圆", "lat", "30.1", "lng", "120.1", "radius", "100", "unloadName", "A", "address", "a"),
                map("fenceType", "多边形", "lat", "30.2", "lng", "120.2", "unloadName", "B", "address", "b",
                        "fenceScope", new ArrayList<>(Arrays.asList(map("latitude", "30.2", "longitude", "120.2"),
                                map("latitude", "30.3", "longitude", "120.2"), map("latitude", "30.3", "longitude", "120.3")))))));

        FlutterDart.Reply refused = FlutterDart.call(dart, "ZTPFlutterBridge", "ZTPFlutterBridgeCall", args, 0);
        // Without the permissions the bridge answers with an error, code "1".
        assertEquals("error", refused.kind);
        assertEquals("1", refused.errorCode);
        ShadowActivity.PermissionsRequest request = shadowOf(launcher.get()).getLastRequestedPermission();
        // Request code 100, asking for every map permission in MAP_PERMISSIONS order.
        assertEquals(100, request.requestCode);
        assertArrayEquals(MAP_PERMISSIONS, request.requestedPermissions);
        assertEquals(app.getString(R.string.miss_permissions), ShadowToast.getTextOfLatestToast());
        // the system's permission screen, and no map screen
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Restoring the declared list makes the map permissions count as granted again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = declared;
        assertEquals("success", FlutterDart.call(dart, "ZTPFlutterBridge", "ZTPFlutterBridgeCall", args, 0).kind);
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AMap aMap = ((MapView) screen.findViewById(R.id.mapView)).getMap();
        assertEquals(1, MapOverlays.ofType(aMap, Circle.class).size());
        Polygon polygon = MapOverlays.ofType(aMap, Polygon.class).get(0);
        // Corners keep fenceScope's order, so index 1 is (30.3, 120.2).
        assertEquals(30.3, polygon.getPoints().get(1).latitude, 1e-9);
        // One marker per fence.
        assertEquals(2, MapOverlays.ofType(aMap, Marker.class).size());
        // no site info without showSiteInfo, and no panel for several fences
        assertEquals(View.GONE, screen.findViewById(R.id.frame_operate_container).getVisibility());
        assertNull(screen.findViewById(R.id.tv_site_name));
    }
}
