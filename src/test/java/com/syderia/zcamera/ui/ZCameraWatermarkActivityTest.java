/*
 * Follows the SDK's watermark route when a back camera is present: the route opens
 * ZCameraWatermarkActivity, which takes a picture, saves it and reports the path. The test taps
 * take, delivers a grey shot through CameraHost, and taps use-photo. It then compares the saved
 * image with the on-screen masking view: the same size, and the mark's background colour at the
 * mark's corner.
 */
package com.syderia.zcamera.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syderia.zcamera.CameraHost;
import com.syderia.zcamera.sdk.R;
import com.syderia.zcamera.sdk.ZCameraSDK;
import com.syderia.zcamera.sdk.ZCameraWaterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on Robolectric with its legacy canvas, which the pixel checks below allow for.
 */
@RunWith(RobolectricTestRunner.class)
public class ZCameraWatermarkActivityTest {

    @Test
    public void openedFromItsRouteTheShotIsSavedAndItsPathReported() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = CameraHost.withBackCamera(app);
        // Default watermark info, with the output image path set in the app's cache dir.
        ZCameraWaterInfo info = new ZCameraWaterInfo();
        info.setImagePath(new File(app.getCacheDir(), "marked.png").getPath());
        ZCameraSDK.INSTANCE.setWaterInfo(info);
        List<String> paths = new ArrayList<>();

        ZCameraSDK.INSTANCE.openWatermarkCamera((path, bitmap) -> {
            paths.add(path);
            return Unit.INSTANCE;
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ZCameraWatermarkActivity.class.getName(), started.getComponent().getClassName());
        ZCameraWatermarkActivity activity =
                Robolectric.buildActivity(ZCameraWatermarkActivity.class, started).setup().get();
        // The screen must have opened a camera during setup, or there is nothing for deliverShot
        // to answer.
        Camera camera = activity.getMCamera();
        assertNotNull(camera);

        // The take tap leads to takePicture, which leaves the JPEG callback that deliverShot
        // calls, so the order of these three steps matters.
        activity.findViewById(R.id.iv_take).performClick();
        CameraHost.deliverShot(camera);
        activity.findViewById(R.id.iv_use_photo).performClick();

        assertEquals(1, paths.size());
        // The saved image is the masking view's capture with the mark in it. (Robolectric's legacy
        // canvas fills rects but draws no scaled bitmap, text or offset, so the shot in ivPre stays
        // blank and the mark lands at the origin; PNG keeps the mark's translucent background.)
        View masking = activity.findViewById(R.id.rl_masking_out);
        View mark = activity.findViewById(R.id.rl_watermark_position);
        Bitmap saved = BitmapFactory.decodeFile(paths.get(0));
        assertEquals(masking.getWidth(), saved.getWidth());
        assertEquals(masking.getHeight(), saved.getHeight());
        assertEquals(ContextCompat.getColor(activity, R.color.zcamera_mark_bg),
                saved.getPixel(mark.getLeft() + 2, mark.getTop() + 2));
        assertTrue(activity.isFinishing());
    }
}
