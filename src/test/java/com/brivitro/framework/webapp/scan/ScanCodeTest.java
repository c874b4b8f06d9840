/*
 * Runs the scan flows end to end. A page's scanCode call opens ZWAScanActivity, whose RemoteView
 * camera is fed a synthetic preview frame of a CODE_128 barcode, and the decoded text comes back
 * to the page. In one-shot mode the result arrives as an activity result, with a saved image the
 * page can load. In continuous mode an overlay page drives start, pause, flash and close, and
 * receives results as pushed messages. A back camera registered in setUp and the list of started
 * controllers, torn down after each test, are the shared state.
 */
package com.brivitro.framework.webapp.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;

import com.brivitro.framework.scan.ScanFragment;
import com.brivitro.framework.scan.camera.CameraManager;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.WebFragment;
import com.brivitro.framework.webapp.WebPage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.huawei.hms.hmsscankit.RemoteView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

    private static final String PAGE = "https://h5.example/index.html?zt_nav_title=T";
    private static final String CODE = "ZT7300012345";
    private final ArrayList<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // One back camera mounted at 90 degrees, as on a portrait phone; frame() draws its image
        // to match that rotation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // The permission is granted up front so the scan screens can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Scan screens leave EventBus when destroyed.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Camera info lives in static shadow state, so it is cleared and the next setUp starts
        // again from one camera.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void scanOnceRepliesTheCodeAndAnImageAddressThePageCanLoad() throws Exception {
        WebPage page = WebPage.open(PAGE).loaded("T");
        page.callHandler("scanCode", "{}", "cb_scan");
        // One-shot mode starts the scan screen for a result; the test pins 4097 as its request
        // code.
        ShadowActivity.IntentForResult asked = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(ZWAScanActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(4097, asked.requestCode);

        ZWAScanActivity scan = start(ZWAScanActivity.class, asked.intent);
        Camera camera = remoteCamera(scan);
        shadowOf(camera).invokePreviewCallback(frame(camera));
        // Decoding is awaited, not assumed done when the callback returns.
        await(scan::isFinishing);
        assertEquals(ZWAScanActivity.SCAN_RESULT_CODE, shadowOf(scan).getResultCode());
        // The scan screen's result is handed to the page activity explicitly, as if the system had
        // delivered it.
        shadowOf(page.activity).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        JSONObject reply = page.reply("cb_scan");
        assertEquals("200", reply.getString("status"));
        assertEquals(CODE, reply.getJSONObject("data").getString("result"));
        // The page shows the scanned image from the address it got.
        String localPath = reply.getJSONObject("data").getString("localPath");
        // localPath is answered by the page's own client, and those bytes must equal the file the
        // scan screen saved.
        WebResourceResponse image = page.client().shouldInterceptRequest(page.view(), localPath);
        assertNotNull(localPath, image);
        File saved = new File(shadowOf(scan).getResultIntent().getStringExtra(ZWAScanActivity.SCAN_RESULT_PATH));
        assertArrayEquals(Files.readAllBytes(saved.toPath()), image.getData().readAllBytes());
    }

    @Test
    public void continuousScanPushesResultsToTheOverlayPageWhileStarted() throws Exception {
        WebPage page = WebPage.open(PAGE).loaded("T");
        ZWAScanActivity scan = openContinuous(page);
        WebPage overlay = overlay(scan);
        Camera camera = remoteCamera(scan);
        byte[] frame = frame(camera);

        // Results wait for startScanCode.
        String before = overlay.lastJs();
        // Before startScanCode a decoded frame pushes nothing, so the last script stays the same.
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
        assertEquals(before, overlay.lastJs());
        overlay.callHandler("startScanCode", "{}", "cb_start");
        assertEquals("200", overlay.reply("cb_start").getString("status"));
        shadowOf(camera).invokePreviewCallback(frame);
        // The pushed message's data is itself a JSON string, parsed again to reach data.result.
        await(() -> overlay.lastJs().contains("\"handlerName\":\"scanCode\""));
        JSONObject pushed = WebPage.message(overlay.lastJs());
        assertEquals("scanCode", pushed.getString("handlerName"));
        assertEquals(CODE, new JSONObject(pushed.getString("data")).getJSONObject("data").getString("result"));

        // pause is checked only by its reply, read after the next frame has been given time to be
        // processed.
        overlay.callHandler("pauseScanCode", "{}", "cb_pause");
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
        assertEquals("200", overlay.reply("cb_pause").getString("status"));

        overlay.callHandler("closeScanCode", "{}", "cb_close");
        // closeScanCode finishes the scan screen.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void switchFlashLightTogglesTheTorchOnlyOnTheScanScreen() throws Exception {
        WebPage page = WebPage.open(PAGE).loaded("T");
        page.callHandler("switchFlashLight", null, "cb_page");
        // Called on the plain page, the call gets status 1005 instead of 200.
        assertEquals("1005", page.reply("cb_page").getString("status"));

        ZWAScanActivity scan = openContinuous(page);
        WebPage overlay = overlay(scan);
        Camera camera = remoteCamera(scan);
        overlay.callHandler("switchFlashLight", "{}", "cb_on");
        assertEquals("200", overlay.reply("cb_on").getString("status"));
        // Each call toggles: first to torch, then back to off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        overlay.callHandler("switchFlashLight", "{}", "cb_off");
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void webScanActivityReturnsTheBarcode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebScanActivity.class);
        WebScanActivity scan = start(WebScanActivity.class, intent);
        ScanFragment fragment = (ScanFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_web_scan);
        // WebScanActivity's camera belongs to ScanFragment's CameraManager; it is read by
        // reflection after the surface exists.
        createSurface(fragment.getView().findViewById(com.brivitro.framework.scan.R.id.preview_view));
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(fragment.getCameraManager());
        // The viewfinder's first draw places the scan frame (position 0: at the top).
        View finder = fragment.getViewfinderView();
        // One draw into a bitmap the size of the view is enough; the canvas is then discarded.
        finder.draw(new Canvas(Bitmap.createBitmap(finder.getWidth(), finder.getHeight(), Bitmap.Config.ARGB_8888)));

        shadowOf(camera).invokePreviewCallback(frame(camera));
        await(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(CODE, shadowOf(scan).getResultIntent().getStringExtra(WebScanActivity.WEB_SCAN_RESULT));
    }

    private ZWAScanActivity openContinuous(WebPage page) throws Exception {
        // With continuous and a url, scanCode replies 200 at once and starts the scan screen
        // without asking for a result; interval is 1.
        page.callHandler("scanCode", "{\"continuous\":true,\"url\":\"https://h5.example/scan.html\",\"interval\":1}", "cb_scan");
        assertEquals("200", page.reply("cb_scan").getString("status"));
        Intent asked = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ZWAScanActivity.class.getName(), asked.getComponent().getClassName());
        return start(ZWAScanActivity.class, asked);
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible; the controller is
        // kept for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        // Runs the work the screen posted while starting.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The HMS view's camera, opened once its preview surface exists. */
    private static Camera remoteCamera(ZWAScanActivity scan) throws Exception {
        RemoteView remote = (RemoteView) ((ViewGroup) scan.findViewById(R.id.fl_scan)).getChildAt(0);
        // The camera opens only once the preview surface reports that it was created.
        createSurface(remote.getChildAt(0));
        Field field = RemoteView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(remote);
        assertTrue(shadowOf(camera).isPreviewing());
        return camera;
    }

    private static void createSurface(View preview) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) preview).getFakeSurfaceHolder();
        // The callbacks are copied first, so one that adds or removes callbacks during
        // surfaceCreated does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** Time for a frame to be decoded and its result (if any) handed on. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds of 20 ms, about 300 ms in all; each round runs the work posted to the
        // main thread, which gives a result time to appear.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * An NV21 preview frame as a portrait phone's back camera (sensor turned 90 degrees) delivers
     * it, of a CODE_128 barcode lying level a fifth of the way down the screen, where
     * WebScanActivity puts its scan frame by default (position 0, top).
     */
    private static byte[] frame(Camera camera) throws Exception {
        // The preview size set on the camera defines the frame, which the sensor delivers width
        // wide and height tall.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // Upright, the frame is height wide and width tall.
        BitMatrix code = new MultiFormatWriter().encode(CODE, BarcodeFormat.CODE_128, height * 3 / 5, height / 5);
        // The code is centred across, with its middle 22% of the way down the upright frame. For a
        // 640x480 preview the upright frame is 480x640, so a 288x96 code gives left 96 and top 140
        // - 48 = 92.
        int left = (height - code.getWidth()) / 2;
        int top = width * 22 / 100 - code.getHeight() / 2;
        // NV21 is a full-size Y plane followed by interleaved V and U at a quarter of that size,
        // so width*height*3/2 bytes; 460800 for 640x480.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 in every chroma byte means no colour; only the Y plane is overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Turns sensor pixel (x, y) back by 90 degrees: sensor row y becomes upright
                // column height-1-y and sensor column x becomes upright row x, both shifted by the
                // code's offset.
                int ux = height - 1 - y - left;
                int uy = x - top;
                boolean bar = ux >= 0 && uy >= 0 && ux < code.getWidth() && uy < code.getHeight() && code.get(ux, uy);
                // 16 and 235 are the video-range black and white of the luma plane.
                frame[x + y * width] = (byte) (bar ? 16 : 235);
            }
        }
        return frame;
    }

    /** The page ZWAScanActivity lays over the camera, loaded. */
    private static WebPage overlay(ZWAScanActivity scan) {
        // The overlay page is the WebFragment in fl_custom_scan.
        WebPage overlay = WebPage.of((WebFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_custom_scan));
        String url = overlay.view().getUrl();
        // The scan screen adds query parameters, starting with left, to the url passed to
        // scanCode.
        assertTrue(url, url.startsWith("https://h5.example/scan.html?left="));
        return overlay.loaded(null);
    }
}
