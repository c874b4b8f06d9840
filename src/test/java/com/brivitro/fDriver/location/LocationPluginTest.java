/*
 * Grants location permissions, enables GPS, starts the launcher and calls requestCurrentLocation
 * over the location channel through the launcher's Dart executor. Before any location arrives the
 * reply is a success with no value. After two simulated locations ten seconds apart, the reply
 * describes the later one, with speed given in km/h. stopLocation is answered as not implemented.
 */
package com.brivitro.fDriver.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.brivitro.fDriver.FDriverFlutterActivity;
import com.brivitro.fDriver.FlutterDart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.dart.DartExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationPluginTest {

    /**
     * Kept so the launcher can be paused, stopped and destroyed after the test.
     */
    private ActivityController<FDriverFlutterActivity> launcher;

    @After
    public void finishLauncher() {
        launcher.pause().stop().destroy();
    }

    @Test
    public void requestCurrentLocationAnswersTheLastFix() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the GPS provider are set up before the launcher is built, so they are
        // already in place when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        launcher = Robolectric.buildActivity(FDriverFlutterActivity.class).setup();
        DartExecutor dart = launcher.get().getFlutterEngine().getDartExecutor();

        // no fix yet
        FlutterDart.Reply reply = FlutterDart.call(dart, LocationPlugin.LOCATION_CHANNEL, "requestCurrentLocation", null, 0);
        assertEquals("success", reply.kind);
        assertNull(reply.value);

        // The first location, at 5 m/s.
        shadowOf(locationManager).simulateLocation(fix(30.2741, 120.1551, 5f));
        // the client asks for a fix every 10 s
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // A second, different location; the reply must describe this one, not the first.
        shadowOf(locationManager).simulateLocation(fix(30.2800, 120.1600, 10f));
        ShadowLooper.idleMainLooper();
        reply = FlutterDart.call(dart, LocationPlugin.LOCATION_CHANNEL, "requestCurrentLocation", null, 0);
        Map<?, ?> location = (Map<?, ?>) reply.value;
        assertEquals(30.2800, (double) location.get("latitude"), 1e-9);
        assertEquals(120.1600, (double) location.get("longitude"), 1e-9);
        // Speed is reported in km/h: 10 m/s × 3.6 = 36.
        assertEquals(36f, (float) location.get("speed"), 1e-3f);
        assertEquals(61, location.get("locType"));
        // streetNumber is present as an empty string rather than missing.
        assertEquals("", location.get("streetNumber"));

        assertEquals("notImplemented", FlutterDart.call(dart, LocationPlugin.LOCATION_CHANNEL, "stopLocation", null, 0).kind);
    }

    /**
     * A GPS location whose wall-clock time and elapsed-realtime time are both set to now, so it
     * carries current timestamps on both clocks.
     */
    private static Location fix(double latitude, double longitude, float speedMetresPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speedMetresPerSecond);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
