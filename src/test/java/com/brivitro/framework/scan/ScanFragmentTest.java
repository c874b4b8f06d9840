/*
 * Checks that a ScanFragment decodes a barcode from a camera frame. A back camera at orientation
 * 90 is registered with ShadowCamera. The fragment is added to an activity, and its preview
 * surface is reported as created, so CameraManager opens the camera and starts the preview. A
 * generated NV21 frame holding a CODE_128 barcode is then passed through the preview callback.
 * Results reach the listener through the main looper, so awaitResults polls and idles. The test
 * also checks that no further result comes until reStartScan, and that removing the fragment
 * releases the camera.
 */
package com.brivitro.framework.scan;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import com.brivitro.framework.scan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {

    @After
    public void tearDown() {
        // ShadowCamera's camera list is static, so the camera added by a test is cleared to keep
        // it out of later tests.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void decodesABarcodeFromAPreviewFrame() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Orientation 90 is the back sensor of a portrait device; nv21WithBarcode lays the barcode
        // out turned to match this.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScanFragment fragment = ScanFragment.getInstance(ScanType.BR);
        List<Result> results = new ArrayList<>();
        // Each decoded Result is appended to the list, which awaitResults then counts.
        fragment.setScanResult(results::add);
        fragment.setOffset(5);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SurfaceView preview = fragment.getView().findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The holder does not create a surface on its own, so each registered callback is told
        // here. Iterating over a copy keeps the loop valid if a callback changes the list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The camera opens only once the surface exists, so this check is also the point where a
        // failed open shows.
        assertTrue(fragment.getCameraManager().isOpen());

        // CameraManager keeps the Camera in a private field, read by reflection to reach its
        // shadow.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(fragment.getCameraManager());
        assertTrue(shadowOf(camera).isPreviewing());
        // The frame is built at the preview size the camera parameters report, as a real preview
        // frame would be.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = nv21WithBarcode(size.width, size.height, "ZT7300012345");
        shadowOf(camera).invokePreviewCallback(frame);
        awaitResults(results, 1);
        assertEquals("ZT7300012345", results.get(0).getText());
        assertEquals(BarcodeFormat.CODE_128, results.get(0).getBarcodeFormat());

        // After a result no frame is taken until the page restarts the scan.
        shadowOf(camera).invokePreviewCallback(frame);
        // Still exactly one result: the second frame was not decoded.
        awaitResults(results, 1);
        // The restart's work is posted to the main looper, so the looper is idled before the next
        // frame is sent.
        fragment.reStartScan(0);
        ShadowLooper.idleMainLooper();
        shadowOf(camera).invokePreviewCallback(frame);
        awaitResults(results, 2);

        // Pausing stops the decode thread and gives the camera back.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Removing the fragment with commitNow runs its teardown at once, so the camera is already
        // released here.
        assertTrue(shadowOf(camera).isReleased());
    }

    /**
     * Polls up to 100 times at 20 ms, about 2 s. It then waits another 100 ms and idles again so a
     * late extra result is still counted. The exact count check catches both too few results and
     * too many.
     */
    private static void awaitResults(List<Result> results, int count) throws InterruptedException {
        for (int i = 0; i < 100 && results.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(count, results.size());
    }

    /**
     * An NV21 frame as a portrait phone's back camera (sensor turned 90 degrees) delivers it, of a
     * CODE_128 barcode lying level in the middle of the screen.
     */
    private static byte[] nv21WithBarcode(int width, int height, String text) throws Exception {
        // Upright, the frame is height wide and width tall.
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, height * 3 / 5, height / 5);
        // left and top center the barcode in upright coordinates. For example, a 640x480 preview
        // asks for a code 288x96; if it comes back that size, left is (480-288)/2 = 96 and top is
        // (640-96)/2 = 272.
        int left = (height - code.getWidth()) / 2;
        int top = (width - code.getHeight()) / 2;
        // NV21 is a full-size Y plane followed by interleaved V and U at a quarter of the size
        // each, 3/2 bytes per pixel in total. Filling with 128 leaves the chroma neutral.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Sensor pixel (x, y) shows upright pixel (height-1-y, x); subtracting left and
                // top gives barcode coordinates. For example, y = 0 maps to the rightmost upright
                // column, height-1.
                int ux = height - 1 - y - left;
                int uy = x - top;
                boolean bar = ux >= 0 && uy >= 0 && ux < code.getWidth() && uy < code.getHeight() && code.get(ux, uy);
                // Only luma is written: 16 for a bar and 235 for a space, the black and white ends
                // of the video luma range.
                frame[x + y * width] = (byte) (bar ? 16 : 235);
            }
        }
        return frame;
    }
}
