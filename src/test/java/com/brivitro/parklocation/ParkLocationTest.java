package com.brivitro.parklocation;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.brivitro.fDriver.FDriverFlutterActivity;
import com.brivitro.fDriver.FlutterDart;
import com.brivitro.fDriver.park.ParkLocationPlugin;
import com.brivitro.parklocation.client.ParkLocationClient;
import com.brivitro.parklocation.service.LocationService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.dart.DartExecutor;
import server.ParkEndpoints;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * park_position_channel as Dart calls it, with the park gateway served by the stand-in server.
 * Bound services run for real here (Robolectric's robolectric.bindRealServices).
 */
@RunWith(RobolectricTestRunner.class)
public class ParkLocationTest {

    private static final String CHANNEL = ParkLocationPlugin.PARK_LOCATION_CHANNEL;
    /**
     * The car code, centre and host here have to match what ParkEndpoints and StandInServer
     * record, because the assertions look those records up by these values.
     */
    private static final String CAR = "浙A12345";
    private static final int CENTRE = 101;
    private static final String HOST = "location.parkgateway.example";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FDriverFlutterActivity> launcher;
    private DartExecutor dart;
    private LocationManager locationManager;
    private long fixNanos;

    @Before
    public void setUp() {
        // Set before the activity is built, so that the services bound during the test run their
        // real code.
        System.setProperty("robolectric.bindRealServices", "true");
        // reset clears the requests and records kept from an earlier test in the same JVM, so that
        // later checks such as the isSupport count start from zero.
        StandInServer.start();
        StandInServer.reset();
        ParkEndpoints.reset();
        // A 200 x 100 m yard whose map origin is at 30.0000, 120.0000.
        ParkEndpoints.publishFence(CENTRE, 30.0, 120.0);
        // Reference corners (30.0, 120.0) → (0, 0) and (30.0009, 120.002) → (200, 100): in the
        // shadow's fit, x rises 100000 per degree of longitude and y about 111111 per degree of
        // latitude.
        ParkEndpoints.publishCentre(CENTRE, true, "杭州中心", 200, 100,
                new double[]{30.0, 120.0, 0, 0}, new double[]{30.0009, 120.002, 200, 100});
        // Centre 202 is published as unsupported; only
        // anUnsupportedCentreOrARefusedSignatureStartsNothing uses it.
        ParkEndpoints.publishCentre(202, false, "未开通中心", 200, 100,
                new double[]{31.0, 121.0, 0, 0}, new double[]{31.0009, 121.002, 200, 100});
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With location and the GPS provider both enabled, the fixes that simulateLocation injects
        // reach the client's listeners.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // setup() takes the activity through create, start and resume, so its Flutter engine and
        // channel handlers exist before any call.
        launcher = Robolectric.buildActivity(FDriverFlutterActivity.class).setup();
        dart = launcher.get().getFlutterEngine().getDartExecutor();
    }

    @After
    public void tearDown() {
        // debug is static; the refused-signature test sets it, and it would otherwise carry into
        // later tests.
        ParkLocationClient.debug = false;
        launcher.pause().stop().destroy();
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void parkLocationStartsTheServiceWhichReportsFixesUntilStopLocation() {
        // Opening a session must produce both a started LocationService and an open record on the
        // gateway.
        call("parkLocation", args(CENTRE));
        assertEquals(LocationService.class.getName(), awaitStartedService().getComponent().getClassName());
        await(() -> ParkEndpoints.isOpen(CAR, CENTRE));

        // The first fix in the fence loads the park map; the fixes after it are reported.
        feedUntil(30.00045, 120.001, () -> !ParkEndpoints.reported().isEmpty());
        JsonObject report = ParkEndpoints.reported().get(0);
        assertEquals(100, report.get("x").getAsInt());
        assertEquals(50, report.get("y").getAsInt());
        assertEquals(CENTRE, report.get("centerId").getAsInt());
        assertEquals(CAR, report.get("carCode").getAsString());

        // After the stop, the gateway session must close; the second parkLocation then shows that
        // a new session can open.
        call("stopLocation", null);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        await(() -> !ParkEndpoints.isOpen(CAR, CENTRE));

        call("parkLocation", args(CENTRE));
        assertEquals(LocationService.class.getName(), awaitStartedService().getComponent().getClassName());
        await(() -> ParkEndpoints.isOpen(CAR, CENTRE));
    }

    @Test
    public void enteringAndLeavingTheYardReportEntryAndExitTimes() {
        call("parkLocation", args(CENTRE));
        awaitStartedService();
        // Waits only for the entry record, then stops this session.
        feedUntil(30.00045, 120.001, () -> !ParkEndpoints.carCenterTimes().isEmpty());
        call("stopLocation", null);

        // A later session whose fixes are in the fence but off the yard map: the car has left.
        call("parkLocation", args(CENTRE));
        awaitStartedService();
        // At (30.005, 120.005) the fit gives x = 500 and y ≈ 556, well outside the 200 x 100 map,
        // so this fix reads as the car having left.
        feedUntil(30.005, 120.005, () -> ParkEndpoints.carCenterTimes().size() > 1);

        List<JsonObject> times = ParkEndpoints.carCenterTimes();
        // uType "1" is the entry record and "2" the exit record, kept in the order the gateway
        // received them.
        assertEquals("1", times.get(0).get("uType").getAsString());
        assertEquals("2", times.get(1).get("uType").getAsString());
        for (JsonObject time : times) {
            assertEquals(CAR, time.get("carNumber").getAsString());
            assertEquals(CENTRE, time.get("centerId").getAsInt());
            assertTrue(time.has("time"));
        }
        // Leaving also ends the session: the service stops itself.
        await(() -> shadowOf(app).getNextStoppedService() != null);
        await(() -> !ParkEndpoints.isOpen(CAR, CENTRE));
    }

    @Test
    public void anUnsupportedCentreOrARefusedSignatureStartsNothing() {
        call("parkLocation", args(202));
        // The client built its gateway client for the release host; in debug it then signs with
        // the test gateway key, which the release gateway refuses.
        ParkLocationClient.debug = true;
        // The call for 202 must already have answered before debug is set, so that only the second
        // session is affected.
        call("parkLocation", args(CENTRE));

        // Waiting for both isSupport requests makes sure both sessions were decided before the
        // checks below run.
        await(() -> StandInServer.requests(HOST, "/isSupport").size() == 2);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(StandInServer.requests(HOST, "/openLocation").isEmpty());
        assertFalse(ParkEndpoints.isOpen(CAR, CENTRE));
    }

    private void call(String method, Object args) {
        // Every call must get a success reply, including calls that start nothing, as in the
        // refused-signature test.
        assertEquals("success", FlutterDart.call(dart, CHANNEL, method, args, 500).kind);
    }

    /**
     * Builds the argument map Dart sends for parkLocation; only centerId changes between calls,
     * and the car code is always CAR.
     */
    private static HashMap<String, Object> args(int centerId) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("centerId", centerId);
        args.put("carCode", CAR);
        args.put("userId", 7);
        args.put("driverName", "张三");
        args.put("driverMobile", "13800000000");
        args.put("senderCode", "S001");
        args.put("senderName", "杭州转运");
        args.put("arriveCode", "A002");
        args.put("arriveName", "上海转运");
        args.put("batchCode", "B20261214");
        args.put("uType", 1);
        args.put("carSignCode", "QZ0001");
        return args;
    }

    private Intent awaitStartedService() {
        Intent[] started = new Intent[1];
        // getNextStartedService removes what it returns, so the intent is kept in a one-slot
        // array; the lambda cannot assign a local.
        await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        return started[0];
    }

    /** Feeds GPS fixes at one point, 1 s apart in fix time, until the condition holds. */
    private void feedUntil(double latitude, double longitude, BooleanSupplier condition) {
        // Each polling round feeds one more fix, so fixes keep coming until the client has acted
        // on enough of them.
        await(() -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setTime(System.currentTimeMillis());
            // fixNanos is kept across calls within a test, so elapsed-realtime only ever grows, by
            // 1 s per fix.
            fix.setElapsedRealtimeNanos(fixNanos += 1_000_000_000L);
            shadowOf(locationManager).simulateLocation(fix);
            return condition.getAsBoolean();
        });
    }

    private static void await(BooleanSupplier condition) {
        // Fails with "timed out" after 10 s of wall time. Each round idles the main looper and
        // then sleeps 50 ms, so posted work and background threads can move on.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }
}
