/*
 * Exercises camera, photo picking, saving images, QR codes, document picking, downloads and base64
 * encoding through the window channel. setUp mounts external storage and puts the public dirs at
 * its root. It also grants the camera and storage permissions, installs MediaStoreRows, clears the
 * PhotoPicker singleton and FileProvider's cached roots. Each test sends a call and plays the
 * screen it started: a capture intent result, a PhotoSelectActivity or a FilePickerActivity. It
 * then awaits the reply. Images become visible to the pickers through MediaStore rows inserted by
 * addImageRow.
 */
package com.brivitro.framework.zmas.window;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.fDriver.FlutterDart;
import com.brivitro.framework.filepicker.FilePickerActivity;
import com.brivitro.framework.filepicker.FilePickerAdapter;
import com.brivitro.framework.filepicker.FilePickerFileInfo;
import com.brivitro.framework.photo.MediaStoreRows;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.adapter.PhotoSelectAdapter;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.ui.PhotoSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

import static com.brivitro.framework.zmas.window.WindowChannel.await;
import static com.brivitro.framework.zmas.window.WindowChannel.error;
import static com.brivitro.framework.zmas.window.WindowChannel.params;
import static com.brivitro.framework.zmas.window.WindowChannel.paramsOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Camera, album, QR code, documents, downloads and encoding, called the way the Dart page does. */
@RunWith(RobolectricTestRunner.class)
public class WindowMediaTest {

    /**
     * The shared Robolectric application whose content resolver, cache and permissions the tests
     * use.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WindowChannel channel;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, Pictures and Download lie under the external storage the FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Granted up front; these tests never answer a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreRows.install();
        // PhotoPicker is a singleton, so earlier tests' state is cleared before each one.
        PhotoPicker.getInstance().clear();
        // Cleared both before the page starts and after it ends, because each test's storage dirs
        // differ.
        forgetFileProviderRoots();
        channel = new WindowChannel();
    }

    @After
    public void tearDown() {
        channel.finish();
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the roots it first read in a static; each test has its own storage dirs. */
    private static void forgetFileProviderRoots() {
        // Reads FileProvider's private static sCache by reflection and empties it, so the next
        // lookup reads the roots again.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void cameraCallAnswersWithTheTakenPicture() throws Exception {
        FlutterDart.Reply reply = channel.send("ZMCamera.call", params("type", 0));
        // The page started the capture for a result; its EXTRA_OUTPUT uri names the file the
        // camera is expected to fill.
        ShadowActivity.IntentForResult capture = shadowOf(channel.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file lies at Pictures/ZMAS/<last uri segment>; the test writes a 40x30 JPEG there
        // and a matching MediaStore row.
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "ZMAS/" + output.getLastPathSegment());
        MediaStoreRows.writeJpeg(shot, 40, 30);
        addImageRow(shot, 40, 30);

        // The result carries null data, so the reply must come from the file the test wrote.
        shadowOf(channel.activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Map<String, Object> result = paramsOf(await(reply, 5000));
        assertEquals(shot.getPath(), result.get("imagePath"));
        // size is the file's byte length; it is compared through Number because the reply type is
        // not fixed.
        assertEquals(shot.length(), ((Number) result.get("size")).longValue());
    }

    @Test
    public void photoShowAnswersWithThePickedImages() throws Exception {
        File dir = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        addImageRow(MediaStoreRows.writeJpeg(new File(dir, "a.jpg"), 40, 20), 40, 20);
        // Two images are listed, but only b is picked below.
        File b = addImageRow(MediaStoreRows.writeJpeg(new File(dir, "b.jpg"), 30, 30), 30, 30);

        FlutterDart.Reply reply = channel.send("ZMPhoto.show", params("switchType", 1, "mediaType", 1, "selectCount", 2));
        Intent pick = shadowOf(channel.activity).getNextStartedActivity();
        // The started intent is not launched on its own, so the picker activity is built from it
        // here.
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(com.brivitro.framework.photo.R.id.rvPhoto);
        // Waits until both rows are bound before clicking, since select needs their view holders.
        MediaStoreRows.idleUntil(() -> grid.getChildCount() == 2);
        select(grid, b);
        picker.findViewById(com.brivitro.framework.photo.R.id.btSendSelect).performClick();

        // selectCount 2 caps the choice; one pick gives one result.
        List<Map<String, Object>> results = (List<Map<String, Object>>) paramsOf(await(reply, 5000)).get("results");
        assertEquals(1, results.size());
        assertEquals(b.getPath(), results.get(0).get("path"));
    }

    @Test
    public void photoSaveToLocalWritesADataImageAndKeepsAPath() throws Exception {
        File jpeg = MediaStoreRows.writeJpeg(new File(app.getCacheDir(), "src.jpg"), 12, 8);
        // A data: URI with the JPEG bytes base64-encoded without line breaks.
        String data = "data:image/jpeg;base64," + Base64.encodeToString(Files.readAllBytes(jpeg.toPath()), Base64.NO_WRAP);

        File saved = new File((String) paramsOf(channel.call("ZMPhoto.saveToLocal", params("url", data), 3000)).get("path"));
        assertTrue(saved.getName().endsWith(".jpeg"));
        // The saved file decodes with the source's width of 12, so the bytes survived intact.
        assertEquals(12, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // A plain path comes back unchanged.
        assertEquals("/sdcard/x.jpg", paramsOf(channel.call("ZMPhoto.saveToLocal", params("url", "/sdcard/x.jpg"), 3000)).get("path"));
    }

    @Test
    public void qrCodeCreatedThenDetectedGivesTheTextBack() {
        // Mixes ASCII and CJK, so the round trip also checks the text's encoding.
        String text = "waybill 7731-0042 扫码";
        String path = (String) paramsOf(channel.call("ZMQRCode.create", params("text", text, "size", 300), 3000)).get("path");
        assertTrue(new File(path).isFile());

        assertEquals(text, paramsOf(channel.call("ZMQRCode.detect", params("path", path), 5000)).get("text"));
    }

    @Test
    public void documentShowAnswersWithThePickedFile() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Three zero bytes, so the reply's fileSize must be 3L.
        File doc = new File(root, "a.txt");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write(new byte[3]);
        }
        FlutterDart.Reply reply = channel.send("ZMDocument.show", params("showFileExtensions", true));
        Intent open = shadowOf(channel.activity).getNextStartedActivity();
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(com.brivitro.framework.filepicker.R.id.rv_file_list);
        awaitListing(picker, list);
        List<FilePickerFileInfo> files = ((FilePickerAdapter) list.getAdapter()).getDatas();
        // Stays -1 if a.txt is not listed; findViewHolderForAdapterPosition then gives null and
        // the click fails.
        int position = -1;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getName().equals("a.txt")) {
                position = i;
            }
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();

        Map<String, Object> result = paramsOf(await(reply, 5000));
        assertEquals(false, result.get("isCancel"));
        Map<String, Object> select = ((List<Map<String, Object>>) result.get("select")).get(0);
        assertEquals("a.txt", select.get("fileName"));
        assertEquals(doc.getAbsolutePath(), select.get("filePath"));
        assertEquals(3L, select.get("fileSize"));
    }

    @Test
    public void downloadSaveFileStoresTheServedBytes() throws Exception {
        byte[] served = "%PDF-1.4 waybill".getBytes("UTF-8");
        StandInServer.start();
        // Answers 200 with the served bytes at this route.
        StandInServer.route("files.example", "/docs/waybill.pdf", request -> new StandInServer.Response(200, served));

        Map<String, Object> reply = channel.call("ZMDownload.saveFile",
                params("url", "https://files.example/docs/waybill.pdf", "name", "waybill.pdf"), 5000);
        File file = new File((String) paramsOf(reply).get("path"));
        File zbox = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "zbox");
        // The separator is appended, so a sibling dir whose name only starts with zbox does not
        // pass the prefix check.
        assertTrue(file.getPath().startsWith(zbox.getPath() + File.separator));
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadSaveFileRefusesNoUrlAnEscapingNameAndAFailedFetch() {
        StandInServer.start();
        // The route answers 404, so the third call must come back with an error.
        StandInServer.fail("files.example", "/docs/gone.pdf", 404);

        assertEquals("下载链接不能为空", error(channel.call("ZMDownload.saveFile", params("name", "a.pdf"), 3000)).get("message"));
        // A name with parent-directory segments is refused with its own message before anything is
        // fetched.
        assertEquals("文件名不合法", error(channel.call("ZMDownload.saveFile",
                params("url", "https://files.example/docs/waybill.pdf", "name", "../../evil.pdf"), 3000)).get("message"));
        assertNotNull(error(channel.call("ZMDownload.saveFile",
                params("url", "https://files.example/docs/gone.pdf", "name", "gone.pdf"), 5000)).get("message"));
        StandInServer.fail("files.example", "/docs/gone.pdf", 0);
    }

    @Test
    public void encodeBase64GivesTheFileContent() throws Exception {
        File file = new File(app.getCacheDir(), "e.bin");
        // Includes 0 and 250 (negative as a byte), so values outside the ASCII range must survive
        // the round trip.
        byte[] bytes = {0, 1, 2, (byte) 250, 'z'};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        String data = (String) paramsOf(channel.call("ZMEncode.base64", params("path", file.getPath()), 3000)).get("data");
        // DEFAULT decoding accepts the data with or without line breaks.
        assertArrayEquals(bytes, Base64.decode(data, Base64.DEFAULT));
    }

    /** What the media scanner would record for the image. */
    private File addImageRow(File file, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        // DATE_ADDED is in seconds: a lastModified of 1500 ms gives 1.
        values.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static void select(RecyclerView grid, File file) {
        // Matches the adapter's items by path and taps that row's selectView; the row must be
        // bound, or its holder is null. The looper is idled afterwards so the selection takes
        // effect.
        List<?> items = ((PhotoSelectAdapter) grid.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (file.getPath().equals(((MediaFile) items.get(i)).path)) {
                grid.findViewHolderForAdapterPosition(i).itemView
                        .findViewById(com.brivitro.framework.photo.R.id.selectView).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The folder listing comes from a worker thread; the adapter ignores clicks for 300 ms. */
    private static void awaitListing(FilePickerActivity picker, RecyclerView list) throws InterruptedException {
        View loading = picker.findViewById(com.brivitro.framework.filepicker.R.id.loading_layout);
        // Waits at most 500 × 10 ms = 5 s while loading is shown or no adapter is set.
        for (int i = 0; i < 500 && (loading.getVisibility() == View.VISIBLE || list.getAdapter() == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Then advances the main looper 400 ms, past the adapter's 300 ms click guard, so the next
        // click counts.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }
}
