/*
 * Covers ZCameraActivity, which takes a photo through the system camera app. The first test
 * follows the full watermark route: the SDK starts the screen from the host, and the test plays
 * the camera app by writing a solid image to the output uri. It then returns the result and checks
 * the saved path, the size and where the mark sits. Finally it draws the mark again through a
 * context whose inflater records the TextViews' texts. The second test denies the camera
 * permission and expects the screen to close. FileProvider's static root cache is cleared around
 * every test.
 */
package com.syderia.zcamera.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZCameraActivityTest {

    /**
     * An opaque colour, so pixels the mark leaves alone can be compared exactly.
     */
    private static final int SHOT = 0xFF3366CC;

    // FileProvider caches its roots statically, and each test has its own external dir: forget
    // them before and after this test so neither it nor a later one sees a stale root.
    @Before
    @After
    public void forgetFileProviderRoots() {
        // The cache field is read by reflection, and clearing it forces FileProvider to rebuild
        // its roots from this test's directories.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void fullWatermarkRouteTakesAShotThroughTheCameraAppAndReportsItMarked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppActivityLifeCycleListener.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The SDK is set up before any screen is opened, and the camera permission is already
        // granted, so the screen goes straight to the capture request.
        ZCameraSDK.INSTANCE.onInit(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // FULL_MODEL at LEFT_BOTTOM with an address, which the text capture below expects to find.
        ZCameraWaterInfo info = new ZCameraWaterInfo(true, true, true, "", "上海市浦东新区", "张三",
                35f, 14f, "", "#FFFFFF", WatermarkType.FULL_MODEL, WatermarkPosition.LEFT_BOTTOM);
        ZCameraSDK.INSTANCE.setWaterInfo(info);
        List<String> paths = new ArrayList<>();

        ZCameraSDK.INSTANCE.openWatermarkCamera((path, bitmap) -> {
            paths.add(path);
            return Unit.INSTANCE;
        });
        // The host is the current activity, so the SDK's start lands on it.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ZCameraActivity.class.getName(), started.getComponent().getClassName());
        ZCameraActivity activity = Robolectric.buildActivity(ZCameraActivity.class, started).setup().get();

        // The camera app writes its shot to the uri it was handed and answers RESULT_OK.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // 200 × 300 pixels, all SHOT.
        int[] colors = new int[200 * 300];
        Arrays.fill(colors, SHOT);
        // Written on the provider's descriptor: closing the ParcelFileDescriptor itself needs
        // java.io opened to Robolectric, which the surefire argLine does not do.
        ParcelFileDescriptor pfd = app.getContentResolver().openFileDescriptor(output, "w");
        try (OutputStream out = new FileOutputStream(pfd.getFileDescriptor())) {
            Bitmap.createBitmap(colors, 200, 300, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is handled within this call, so the shot is already marked, saved and
        // reported when the assertions run.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertEquals(1, paths.size());
        assertTrue(paths.get(0).startsWith(ZCameraSDK.INSTANCE.getRootPath() + "/image/"));
        Bitmap result = BitmapFactory.decodeFile(paths.get(0));
        assertEquals(200, result.getWidth());
        assertEquals(300, result.getHeight());
        // The mark sits in the bottom-left corner; the rest of the shot is untouched.
        assertNotEquals(SHOT, result.getPixel(2, 297));
        assertEquals(SHOT, result.getPixel(197, 2));
        assertTrue(activity.isFinishing());
        // The mark's picture is drawn from its layout's views (Robolectric's legacy canvas draws no
        // text): catch the TextViews as they are inflated and read the address and time set on them.
        List<String> texts = new ArrayList<>();
        // The cloned inflater's factory swaps each TextView for one that records its text when
        // drawn; every other tag falls back to normal inflation.
        LayoutInflater inflater = LayoutInflater.from(app).cloneInContext(app);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return "TextView".equals(name) ? new TextView(context, attrs) {
                    @Override
                    public void onDraw(Canvas canvas) {
                        super.onDraw(canvas);
                        texts.add(getText().toString());
                    }
                } : null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return null;
            }
        });
        // Inflation that goes through this context's LAYOUT_INFLATER_SERVICE gets the recording
        // inflater; every other service comes from the app.
        Context marking = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return LAYOUT_INFLATER_SERVICE.equals(name) ? inflater : super.getSystemService(name);
            }
        };
        assertTrue(ZCameraSDK.INSTANCE.createNormalWaterImage(paths.get(0), marking, info) != null);
        assertTrue(texts.contains("上海市浦东新区"));
        // The time shows as two digits, a colon and two digits.
        assertTrue(texts.stream().anyMatch(text -> text.matches("\\d\\d:\\d\\d")));
    }

    @Test
    public void deniedCameraPermissionClosesTheScreen() {
        // No permission is granted, so the screen's first result request is the permission
        // request.
        ZCameraActivity activity = Robolectric.buildActivity(ZCameraActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The answer uses the platform's permission-result extras, with CAMERA denied.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertTrue(activity.isFinishing());
    }
}
