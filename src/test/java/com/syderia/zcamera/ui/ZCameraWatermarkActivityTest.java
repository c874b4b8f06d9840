package com.syderia.zcamera.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.syderia.zcamera.sdk.R;
import com.syderia.zcamera.sdk.ZCameraSDK;
import com.syderia.zcamera.sdk.ZCameraWaterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZCameraWatermarkActivityTest {

    @Test
    public void openedFromItsRouteTheShotIsSavedAndItsPathReported() {
        Application app = RuntimeEnvironment.getApplication();
        AppActivityLifeCycleListener.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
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
        Camera camera = activity.getMCamera();
        assertNotNull(camera);

        activity.findViewById(R.id.iv_take).performClick();
        // The camera hardware hands the JPEG to the callback that takePicture registered.
        Camera.PictureCallback jpeg = ReflectionHelpers.getField(camera, "mJpegCallback");
        jpeg.onPictureTaken(jpeg(300, 400), camera);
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

    private static byte[] jpeg(int width, int height) {
        int[] colors = new int[width * height];
        Arrays.fill(colors, 0xFF808080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
