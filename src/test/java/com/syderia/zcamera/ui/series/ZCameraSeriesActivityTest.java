package com.syderia.zcamera.ui.series;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.syderia.zcamera.sdk.R;
import com.syderia.zcamera.sdk.ZCameraSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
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
        AppActivityLifeCycleListener.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<List<String>> results = new ArrayList<>();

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
            // The camera hardware hands the JPEG to the callback that takePicture registered.
            Camera camera = ReflectionHelpers.getField(activity, "mCamera");
            Camera.PictureCallback jpeg = ReflectionHelpers.getField(camera, "mJpegCallback");
            jpeg.onPictureTaken(jpeg(300, 400), camera);
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        activity.findViewById(R.id.btn_complete).performClick();

        String dir = app.getExternalFilesDir(null) + "/photo/";
        assertEquals(Arrays.asList(dir + "2.png", dir + "1.png"), results.get(0));
        assertTrue(new File(dir + "1.png").length() > 0 && new File(dir + "2.png").length() > 0);
        assertTrue(activity.isFinishing());
    }

    private static byte[] jpeg(int width, int height) {
        int[] colors = new int[width * height];
        Arrays.fill(colors, 0xFF808080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
