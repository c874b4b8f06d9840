package com.syderia.zcamera.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZCameraActivityTest {

    private static final int SHOT = 0xFF3366CC;

    @Test
    public void fullWatermarkRouteOpensTheCaptureScreenAndTheShotGetsTheMark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppActivityLifeCycleListener.getInstance().init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZCameraWaterInfo info = new ZCameraWaterInfo(true, true, true, "", "上海市浦东新区", "张三",
                35f, 14f, "", "#FFFFFF", WatermarkType.FULL_MODEL, WatermarkPosition.LEFT_BOTTOM);
        ZCameraSDK.INSTANCE.setWaterInfo(info);

        ZCameraSDK.INSTANCE.openWatermarkCamera((path, bitmap) -> Unit.INSTANCE);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ZCameraActivity.class.getName(), started.getComponent().getClassName());

        // What ZCameraActivity does with the camera app's shot: compose the mark into it in place.
        File shot = new File(ZCameraSDK.INSTANCE.getRootPath() + "/image/1.png");
        shot.getParentFile().mkdirs();
        int[] colors = new int[200 * 300];
        Arrays.fill(colors, SHOT);
        try (OutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(colors, 200, 300, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = ZCameraSDK.INSTANCE.createWatermarkImage(shot.getPath(), host, info);

        assertEquals(shot.getPath(), path);
        Bitmap result = BitmapFactory.decodeFile(path);
        assertEquals(200, result.getWidth());
        assertEquals(300, result.getHeight());
        // The mark sits in the bottom-left corner; the rest of the shot is untouched.
        assertNotEquals(SHOT, result.getPixel(2, 297));
        assertEquals(SHOT, result.getPixel(197, 2));
    }
}
