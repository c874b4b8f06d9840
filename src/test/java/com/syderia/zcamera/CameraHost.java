/*
 * Sets up what the Camera1 screen tests share. A started host activity acts as the current page
 * for routes, on an app with camera and storage permissions and one back camera registered with
 * Robolectric. deliverShot then stands in for the camera hardware: it invokes the JPEG callback
 * that the screen's takePicture left on the Camera, so it has to be called after the screen's take
 * button.
 */
package com.syderia.zcamera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** What the camera screens' tests share: a host activity on a device with a back camera, and a shot. */
public final class CameraHost {

    /**
     * Only static helpers; no instances.
     */
    private CameraHost() {
    }

    /** Grants camera and storage, adds a back camera and returns a started activity to open routes from. */
    public static Activity withBackCamera(Application app) {
        // Points the lifecycle listener at this test's Application, so the routes opened from the
        // host can find it.
        AppActivityLifeCycleListener.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers the camera under the back-facing id, so the screens can open a back camera.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The camera hardware hands a grey 300x400 JPEG to the callback that takePicture registered. */
    public static void deliverShot(Camera camera) {
        // 0xFF808080 is an opaque mid-grey; 300 × 400 pixels.
        int[] colors = new int[300 * 400];
        Arrays.fill(colors, 0xFF808080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(colors, 300, 400, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The callback is read from the Camera's field and called directly with the JPEG bytes,
        // just as the hardware's answer would be.
        Camera.PictureCallback jpeg = ReflectionHelpers.getField(camera, "mJpegCallback");
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
