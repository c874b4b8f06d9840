/*
 * Follows the SDK's series route: a request for two shots opens ZCameraSeriesActivity, which
 * collects pictures and reports their paths when completed. Each round taps take, delivers a shot
 * through CameraHost and runs the main looper for 300 ms. Then complete is tapped, and the test
 * checks the paths reported, their order and that the files are not empty.
 */
package com.syderia.zcamera.ui.series;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.syderia.zcamera.CameraHost;
import com.syderia.zcamera.sdk.R;
import com.syderia.zcamera.sdk.ZCameraSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZCameraSeriesActivityTest {

    @Test
    public void openedFromItsRouteTwoShotsAreReportedOnDone() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = CameraHost.withBackCamera(app);
        List<List<String>> results = new ArrayList<>();

        // Asks for two shots; the callback receives the whole list of paths once.
        ZCameraSDK.INSTANCE.openSeriesCamera(2, paths -> {
            results.add(paths);
            return Unit.INSTANCE;
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ZCameraSeriesActivity.class.getName(), started.getComponent().getClassName());
        ZCameraSeriesActivity activity =
                Robolectric.buildActivity(ZCameraSeriesActivity.class, started).setup().get();

        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.iv_take).performClick();
            // The screen's camera is read from its mCamera field to answer the take tap.
            CameraHost.deliverShot(ReflectionHelpers.getField(activity, "mCamera"));
            // Runs 300 ms of main-looper work after each shot, so the screen finishes handling it
            // before the next tap.
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        activity.findViewById(R.id.btn_complete).performClick();

        String dir = app.getExternalFilesDir(null) + "/photo/";
        // The newest shot comes first: 2.png, then 1.png, both in the photo folder of the external
        // files dir.
        assertEquals(Arrays.asList(dir + "2.png", dir + "1.png"), results.get(0));
        assertTrue(new File(dir + "1.png").length() > 0 && new File(dir + "2.png").length() > 0);
        assertTrue(activity.isFinishing());
    }
}
