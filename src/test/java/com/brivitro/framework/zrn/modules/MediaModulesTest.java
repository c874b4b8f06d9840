/*
 * Exercises the photo, permission and camera modules end to end through real activities. Each test
 * opens the activity a module started, drives its UI or answers its request, and reads the
 * module's reply from a Js.Reply. Images are genuine 40x30 JPEG files registered as MediaStore
 * rows, and bitmap decoding is made strict so reported sizes come from the file bytes. Background
 * work is awaited with idleUntil, while permission answers and activity results are delivered by
 * hand through Robolectric's activity shadow.
 */
package com.brivitro.framework.zrn.modules;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.brivitro.framework.photo.MediaStoreRows;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.adapter.PhotoSelectAdapter;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.ui.PhotoSelectActivity;
import com.brivitro.framework.photo.ui.edit.IMGEditActivity;
import com.brivitro.framework.zrn.R;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import server.StandInServer;

import static com.brivitro.framework.photo.MediaStoreRows.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaModulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a 40x30 JPEG to the file and inserts a Camera bucket image row with its path and the
     * given DATE_ADDED, so media store queries list it. It returns the same file.
     */
    private File addImage(File file, long dateAdded) throws Exception {
        MediaStoreRows.writeJpeg(file, 40, 30);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * Clicks the select control of the grid row whose MediaFile path matches the file; a file that
     * is not in the adapter gets no click. It then idles so the selection is applied.
     */
    private static void tapSelect(PhotoSelectActivity picker, File file) {
        RecyclerView grid = picker.findViewById(R.id.rvPhoto);
        List<?> items = ((PhotoSelectAdapter) grid.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (file.getPath().equals(((MediaFile) items.get(i)).path)) {
                grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.selectView).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void photosArePickedEditedAndSavedThroughThePhotoParts() throws Exception {
        // Invalid bytes now fail to decode instead of producing a placeholder bitmap, so width and
        // height must come from the real file.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MediaStoreRows.install();
        File dir = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        // a gets the later DATE_ADDED of the two.
        File a = addImage(new File(dir, "a.jpg"), 2);
        File b = addImage(new File(dir, "b.jpg"), 1);
        // Granted so the picker is allowed to read the media store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // PhotoPicker is a singleton, so any selection left over from another test is dropped.
        PhotoPicker.getInstance().clear();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Js js = new Js(page);
        RNPhotos photos = new RNPhotos(js.context);
        Js.Reply reply = new Js.Reply();

        // showPhotos: the picker's selection, each with its size and pixels
        photos.showPhotos(JavaOnlyMap.of("maxSelectCount", 2.0), reply);
        // The picker is built from the intent the module started from the page, so it receives the
        // module's options.
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rvPhoto);
        // Waits until both rows are bound, since tapSelect looks up view holders by adapter
        // position.
        idleUntil(() -> grid.getChildCount() == 2);
        tapSelect(picker, a);
        tapSelect(picker, b);
        picker.findViewById(R.id.btSendSelect).performClick();
        // The module replies asynchronously once sending finishes the picker, so the test idles
        // until the callback has run.
        idleUntil(() -> !reply.values.isEmpty());
        // Removing the reply leaves the list empty for the next call's answer.
        ReadableArray picked = (ReadableArray) reply.values.remove(0);
        assertEquals(2, picked.size());
        Map<String, Object> first = ReadableMapUtil.toHashMap(picked.getMap(0));
        assertEquals("image", first.get("type"));
        assertEquals(a.getPath(), first.get("path"));
        // Sizes come back as doubles, the way numbers travel to JS.
        assertEquals(40.0, first.get("pixelWidth"));
        assertEquals(30.0, first.get("pixelHeight"));
        assertEquals((double) a.length(), first.get("size"));
        // The reply keeps the selection order, a then b.
        assertEquals(b.getPath(), picked.getMap(1).getString("path"));

        // editImage: the editor's output path with errorFlag false
        photos.editImage(a.getPath(), reply);
        // The editor is started for a result from the page, so the test builds it from that intent
        // and returns its result by hand.
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.etText)).setText("ok");
        editor.findViewById(R.id.tvDone).performClick();
        // Hands the editor's result code and intent back to the page, which routes them to the
        // module.
        shadowOf(page).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The callback got two arguments, so Reply stored them as a list: the error flag, then the
        // output path.
        List<?> edited = (List<?>) reply.values.remove(0);
        assertEquals(false, edited.get(0));
        assertTrue(new File((String) edited.get(1)).length() > 0);

        // saveToCameraRoll: a local file and a downloaded one are copied into the album and scanned;
        // an album outside Pictures is refused
        StandInServer.start();
        // The remote copy serves b's bytes, so the two album files can be told apart by their
        // content.
        byte[] served = Files.readAllBytes(b.toPath());
        // Requests for this host and path are answered locally with status 200 and b's bytes.
        StandInServer.route("files.example", "/rn/photo.jpg", request -> new StandInServer.Response(200, served));
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "fDriver");
        photos.saveToCameraRoll(a.getPath(), JavaOnlyMap.of("album", "fDriver"), reply.promise());
        photos.saveToCameraRoll("https://files.example/rn/photo.jpg", JavaOnlyMap.of("album", "fDriver"), reply.promise());
        // Both copies are done once the media scanner has been asked for both target paths; the
        // downloaded copy is named after the URL's last segment.
        idleUntil(() -> ShadowMediaScannerConnection.getSavedPaths().containsAll(
                List.of(new File(album, "a.jpg").getPath(), new File(album, "photo.jpg").getPath())));
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(album, "a.jpg").toPath()));
        assertArrayEquals(served, Files.readAllBytes(new File(album, "photo.jpg").toPath()));
        // "../Music" would leave the Pictures directory, so the module rejects it instead of
        // copying.
        photos.saveToCameraRoll(a.getPath(), JavaOnlyMap.of("album", "../Music"), reply.promise());
        idleUntil(() -> !reply.values.isEmpty());
        // The rejection arguments are the code, then the message.
        assertEquals(List.of("E_UNABLE_TO_SAVE", "Invalid album name"), ((Js.Rejected) reply.values.get(0)).args);
    }

    @Test
    public void cameraShotComesBackAfterThePermissionAndPermissionsReportTheirStatus() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Js js = new Js(page);
        Js.Reply reply = new Js.Reply();

        // RNPermissions: denied, then asked and refused without a rationale is blocked; unknown is
        // unavailable
        RNPermissions permissions = new RNPermissions(js.context);
        // The camera permission starts out denied.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        permissions.checkPermission(Manifest.permission.CAMERA, reply.promise());
        // requestPermission starts the system request, which is answered below as refused.
        permissions.requestPermission(Manifest.permission.CAMERA, reply.promise());
        answer(page, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        permissions.checkMultiplePermissions(JavaOnlyArray.of(Manifest.permission.CAMERA, "android.permission.NOPE"), reply.promise());
        // The replies arrive in call order: single check, request, then the multiple check.
        assertEquals("denied", reply.values.get(0));
        // Refused with no rationale to show gives "blocked" rather than "denied".
        assertEquals("blocked", reply.values.get(1));
        // A permission name the platform does not know is reported as unavailable rather than
        // denied.
        assertEquals(Map.of(Manifest.permission.CAMERA, "denied", "android.permission.NOPE", "unavailable"),
                ReadableMapUtil.toHashMap((ReadableMap) reply.values.get(2)));
        reply.values.clear();

        // ZRNCamera: the camera permission is asked, the system camera writes the photo where it
        // is told, and its result brings the photo back
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it first read in a static; each test has its own storage dirs
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the module finds a camera app to
        // launch.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera";
        cameraApp.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // showCamera first asks for the camera permission; the capture intent is started only
        // after the grant below.
        new RNCamera(js.context).showCamera("photo", reply);
        answer(page, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the JPEG under DCIM/Camera, named after the URI's last path segment,
        // which is where the module later reports the photo to be.
        File shot = MediaStoreRows.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + output.getLastPathSegment()), 40, 30);
        // The result carries no data intent, so the module must find the photo from the output it
        // chose before launching.
        js.context.onActivityResult(page, capture.requestCode, Activity.RESULT_OK, null);
        // The photo comes back as type 1.0 with its path and its byte size as a double.
        assertEquals(Map.of("type", 1.0, "imagePath", shot.getPath(), "size", (double) shot.length()),
                ReadableMapUtil.toHashMap((ReadableMap) reply.last()));
    }

    /** The user answers the system permission dialog the page asked for. */
    private void answer(Activity page, String permission, int result) {
        // The permission request is the page's next activity started for result; only a grant
        // changes the app's permission state.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(permission);
        }
        // The extras under which the platform returns the requested names and their results to the
        // activity that asked.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // The result code is always RESULT_OK; a refusal is carried by the results array instead.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, data);
    }
}
