/*
 * Opens route planning from Dart (startNaviRoutePlan) and through the router (ROUTE_PLAN and
 * GEOFENCE), with ShadowAMapNavi standing in for AMapNavi and recording the truck info and each
 * route it is asked to calculate. The screen calculates one route per mpid over consecutive
 * points, then the chosen mpid's route again, and draws the whole line and its panels. With
 * autoStartNavi it opens AMap's navigation to the end of the chosen segment. An mpid with no
 * following point, or an empty mpid list, leads to the data-error toast. Each test restores the
 * JVM's crash handler and destroys the launcher.
 */
package com.brivitro.fDriver.map;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.brivitro.fDriver.FDriverFlutterActivity;
import com.brivitro.fDriver.FlutterDart;
import com.brivitro.fDriver.R;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.fDriver.zrouter.RouterConstant;
import com.brivitro.router.ZRouter;
import com.brivitro.router.ZRouterClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

import static com.brivitro.fDriver.map.MapActivityTest.map;
import static com.brivitro.fDriver.map.MapActivityTest.naviCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Route planning as Dart (startNaviRoutePlan) and the router (fdriver://route/plan) open it. AMap's
 * route calculation answers through ShadowAMapNavi; AMap's native navigation core is instrumented,
 * so its native calls do nothing (see MapActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapNavi.class, instrumentedPackages = {"com.amap.api.navi", "com.autonavi"})
public class RoutePlanActivityTest {
    private Application app;
    private ActivityController<FDriverFlutterActivity> launcher;
    /** The JVM-wide crash handler before AMap's SDK put its own in front (put back after each test). */
    private Thread.UncaughtExceptionHandler crashHandler;

    @Before
    public void startLauncher() {
        // AMapNavi keeps its instance in a static: one that MapActivityTest made in this sandbox,
        // without ShadowAMapNavi, has no such shadow; drop it so this test's is made as in a fresh process
        AMapNavi.destroy();
        // Read before the launcher starts AMap's SDK, so it can be put back after the test.
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        // Points the router at this test's screens rather than an earlier test's application.
        AppActivityLifeCycleListener.getInstance().init(app);
        launcher = Robolectric.buildActivity(FDriverFlutterActivity.class).setup();
    }

    @After
    public void finishLauncher() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        launcher.pause().stop().destroy();
    }

    // A mutable ArrayList holding the given items.
    private static ArrayList<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Three sites A→B→C, mpid 1001 for A→B and 1002 for B→C (numbers, as Dart sends them). */
    private static HashMap<String, Object> route(Object... more) {
        // mpid entries are ints while the truck and line fields are strings, matching what Dart
        // sends; the points are A, B and C in route order.
        HashMap<String, Object> args = naviCall("startNaviRoutePlan",
                "mpid", list(1001, 1002),
                "points", list(map("lat", "30.10", "lng", "120.10", "siteName", "杭州中心", "address", "地址A"),
                        map("lat", "30.20", "lng", "120.20", "siteName", "嘉兴分拨", "address", "地址B"),
                        map("lat", "31.20", "lng", "121.40", "siteName", "上海中心", "address", "地址C")),
                "plate", "浙A12345", "axlesNumber", "3", "height", "4.0", "length", "9.6", "width", "2.5", "truckType", "3",
                "weight", "18", "loadWeight", "10", "lineName", "杭沪干线", "distance", "196", "speed", "3.5");
        // Pairs in more are put last, so they replace defaults of the same key, such as mpid in
        // the later tests.
        args.putAll(map(more));
        return args;
    }

    private RoutePlanActivity open(Intent intent) {
        // Idles the main looper so work the screen queued during setup has run before any
        // assertion.
        RoutePlanActivity screen = Robolectric.buildActivity(RoutePlanActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    // Compares coordinates to within 1e-9 degrees.
    private static void assertLatLng(double lat, double lng, NaviLatLng point) {
        assertEquals(lat, point.getLatitude(), 1e-9);
        assertEquals(lng, point.getLongitude(), 1e-9);
    }

    @Test
    public void startNaviRoutePlan_calculatesEachMpid_drawsTheRoute_showsThePanels_startsNavigation() throws Exception {
        DartExecutor dart = launcher.get().getFlutterEngine().getDartExecutor();
        // navigate mpid index 0 (A→B), automatically
        FlutterDart.Reply reply = FlutterDart.call(dart, "ZTPFlutterBridge", "ZTPFlutterBridgeCall",
                route("naviMpidIndex", 0, "autoStartNavi", 1), 0);
        assertEquals("success", reply.kind);
        // The reply carries the same AMap device id as showGeofences.
        assertEquals(AMapNavi.getDeviceId(app), ((Map<?, ?>) reply.value).get("gaodeDeviceId"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RoutePlanActivity.class.getName(), started.getComponent().getClassName());

        RoutePlanActivity screen = open(started);
        // The shadow of the AMapNavi instance the screen used, holding the recorded car info and
        // calculations.
        ShadowAMapNavi navi = Shadow.extract(AMapNavi.getInstance(app));
        // the truck as given: total weight and rated load each to its own field
        assertEquals("浙A12345", navi.carInfo.getCarNumber());
        // weight "18" goes to vehicle weight and loadWeight "10" to vehicle load; both come back
        // as strings.
        assertEquals(18f, Float.parseFloat(navi.carInfo.getVehicleWeight()), 0);
        assertEquals(10f, Float.parseFloat(navi.carInfo.getVehicleLoad()), 0);
        // A→B, B→C, then A→B again so the navigation uses the chosen mpid's route
        List<List<NaviLatLng>> calculated = navi.calculated.subList(navi.calculated.size() - 3, navi.calculated.size());
        assertLatLng(30.10, 120.10, calculated.get(0).get(0));
        assertLatLng(31.20, 121.40, calculated.get(1).get(1));
        assertLatLng(30.20, 120.20, calculated.get(2).get(1));

        AMap aMap = ((MapView) screen.findViewById(R.id.mapView)).getMap();
        List<LatLng> line = MapOverlays.ofType(aMap, Polyline.class).get(0).getPoints();
        // One polyline covers the whole trip, starting at A's latitude (30.10) and ending at C's
        // (31.20).
        assertEquals(4, line.size());
        assertEquals(30.10, line.get(0).latitude, 1e-9);
        assertEquals(31.20, line.get(3).latitude, 1e-9);
        assertEquals(2, MapOverlays.ofType(aMap, Marker.class).size());
        // The screen made a dialog, and it is no longer showing once setup has run.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertEquals("杭州中心", ((TextView) screen.findViewById(R.id.tv_start_site_name)).getText().toString());
        assertEquals("上海中心", ((TextView) screen.findViewById(R.id.tv_end_site_name)).getText().toString());
        assertEquals("杭沪干线", ((TextView) screen.findViewById(R.id.tv_route_line_name)).getText().toString());
        // The mileage text is the route_mileage string formatted with distance "196".
        assertEquals(screen.getString(R.string.route_mileage, "196"), ((TextView) screen.findViewById(R.id.tv_route_mileage)).getText().toString());

        // autoStartNavi opened AMap's navigation to the end of the chosen mpid's segment (B)
        Intent navigation = shadowOf(app).getNextStartedActivity();
        assertEquals(AmapRouteActivity.class.getName(), navigation.getComponent().getClassName());
        NaviPoi end = navigation.getBundleExtra("data").getParcelable("end_poi");
        // naviMpidIndex 0 is A→B, so the navigation ends at B (30.20, 120.20).
        assertEquals(30.20, end.getCoordinate().latitude, 1e-9);
        assertEquals(120.20, end.getCoordinate().longitude, 1e-9);

        // the toggle swaps the panel to its one-line form
        screen.findViewById(R.id.v_operate_toggle).performClick();
        // After the toggle the one-line panel's start name is shown and the full panel's is not.
        assertTrue(screen.findViewById(R.id.tv_start_site_name1).isShown());
        assertFalse(screen.findViewById(R.id.tv_start_site_name).isShown());
    }

    @Test
    public void routerOpensTheRoutePlanAndTheGeofenceScreens() throws Exception {
        // naviMpidIndex 1 selects B→C; the same argument map goes through the router rather than
        // the bridge.
        HashMap<String, Object> params = route("naviMpidIndex", 1);
        assertTrue(ZRouter.open(RouterConstant.ROUTE_PLAN, new ZRouterClient.Builder(launcher.get()).params(params).build()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RoutePlanActivity.class.getName(), started.getComponent().getClassName());
        // The router records the opening path in the source extra.
        assertEquals(RouterConstant.ROUTE_PLAN, started.getStringExtra("source"));
        RoutePlanActivity screen = open(started);
        assertEquals("上海中心", ((TextView) screen.findViewById(R.id.tv_end_site_name)).getText().toString());
        // The router-opened screen draws the same four-point line as the bridge-opened one.
        assertEquals(4, MapOverlays.ofType(((MapView) screen.findViewById(R.id.mapView)).getMap(), Polyline.class).get(0).getPoints().size());

        // Through the router showSiteInfo is a boolean true rather than the string "1", and a
        // single fence gets the site panel.
        HashMap<String, Object> fences = map("showSiteInfo", true, "geofenceList",
                list(map("fenceType", "圆", "lat", "30.1", "lng", "120.1", "radius", "50", "unloadName", "A", "address", "a")));
        assertTrue(ZRouter.open(RouterConstant.GEOFENCE, new ZRouterClient.Builder(launcher.get()).params(fences).build()));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().get();
        assertEquals("A", ((TextView) map.findViewById(R.id.tv_site_name)).getText().toString());
    }

    @Test
    public void theChosenMpidWithoutAFollowingPointSaysTheDataIsWrong() throws Exception {
        // mpid 1003 has no point after C, so it has no segment; it is routed again last (message 1)
        HashMap<String, Object> args = route("mpid", list(1001, 1002, 1003), "naviMpidIndex", 2);
        // Opened directly with the arguments under extra_data, the key the screen reads them from.
        open(new Intent(app, RoutePlanActivity.class).putExtra("extra_data", args));
        // Three points give only two segments, so the chosen mpid 1003 has none and the screen
        // shows the data-error toast.
        assertEquals("数据异常，请联系开发人员", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutMpidsNothingIsCalculated_andTheNavigateButtonSaysTheDataIsWrong() throws Exception {
        ShadowAMapNavi navi = Shadow.extract(AMapNavi.getInstance(app));
        // Counted first, so the check below looks only at calculations this screen would add.
        int before = navi.calculated.size();
        HashMap<String, Object> args = route("mpid", list());
        Intent intent = new Intent(app, RoutePlanActivity.class).putExtra("extra_data", args);
        RoutePlanActivity screen = open(intent);
        // An empty mpid list adds no calculation.
        assertEquals(before, navi.calculated.size());
        // No dialog is created at all when there is nothing to calculate.
        assertNull(ShadowDialog.getLatestDialog());

        screen.findViewById(R.id.btn_start_navi).performClick();
        // With no route, navigate shows the data-error toast and starts no activity.
        assertEquals("数据异常，请联系开发人员", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
