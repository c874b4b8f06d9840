/*
 * Plays the chooseImage, chooseImages and saveImage handlers under Robolectric, acting for the
 * camera, the gallery pick, the photo picker and the media scanner. Gallery registers as the
 * MediaStore provider and keeps its rows in memory, so the tests can insert rows, resolve picks
 * and inspect what was saved. AnsweringMediaScanner replaces MediaScannerConnection.scanFile for
 * the saveImage test, so scan callbacks arrive. Each test opens its own page after setting up
 * providers, routes and permissions, then drives the handler through callHandler and reply.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.photo.MediaStoreRows;
import com.brivitro.framework.photo.adapter.PhotoSelectAdapter;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.ui.PhotoSelectActivity;
import com.brivitro.framework.webapp.WebPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaHandlersTest {

    private static final String PAGE = "https://h5.example/index.html?zt_nav_title=T";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Granted before each test, so the handlers go straight to their work without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void chooseImageRepliesTheCompressedShotOrTheAlbumPick() throws Exception {
        // FileProvider keeps the roots it first read in a static; each test has its own storage dirs.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // All MediaStore inserts and queries from here on go to a fresh Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        WebPage page = WebPage.open(PAGE).loaded("T");

        page.callHandler("chooseImage", "{\"camera\":true,\"compress\":true}", "cb_camera");
        ShadowActivity.IntentForResult capture = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 400x300 JPEG where the handler's capture file sits, under ztobox/webPhonto with
        // the output URI's file name, as a camera would.
        File shot = new File(Environment.getExternalStorageDirectory(), "ztobox/webPhonto/" + output.getLastPathSegment());
        MediaStoreRows.writeJpeg(shot, 400, 300);
        // The capture result carries no data, because the photo is read from the EXTRA_OUTPUT
        // file.
        shadowOf(page.activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        JSONObject reply = page.reply("cb_camera");
        assertEquals("200", reply.getString("status"));
        File compressed = new File(reply.getJSONObject("data").getJSONArray("tempFilePaths").getString(0));
        assertEquals(shot.getParentFile(), compressed.getParentFile());
        assertTrue(compressed.getName().startsWith("Image"));
        assertTrue(compressed.length() > 0);
        // The reply points at a compressed copy beside the shot, whose name starts with "Image",
        // and the raw shot is gone.
        assertFalse(shot.exists());

        page.callHandler("chooseImage", "{\"camera\":false}", "cb_album");
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = MediaStoreRows.writeJpeg(new File(app.getExternalFilesDir(null), "DCIM/Camera/a.jpg"), 40, 40);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getPath());
        // Gallery gives the row a URI ending in its id. The handler reads the DATA column through
        // it to reply with the file's path.
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(row));
        reply = page.reply("cb_album");
        assertEquals(photo.getPath(), reply.getJSONObject("data").getJSONArray("tempFilePaths").getString(0));

        page.callHandler("chooseImage", "{\"camera\":false}", "cb_cancel");
        pick = shadowOf(page.activity).getNextStartedActivityForResult();
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick is answered with status 1008.
        assertEquals("1008", page.reply("cb_cancel").getString("status"));
    }

    @Test
    public void chooseImagesRepliesThePathsPickedInThePhotoPicker() throws Exception {
        MediaStoreRows.install();
        File dir = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        // a has the larger DATE_ADDED, and the test asserts that the picker's first item is a.
        File a = addImage(new File(dir, "a.jpg"), 2);
        File b = addImage(new File(dir, "b.jpg"), 1);
        WebPage page = WebPage.open(PAGE).loaded("T");

        page.callHandler("chooseImages", "{\"maxSelectCount\":2}", "cb_images");
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), intent.getComponent().getClassName());
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(com.brivitro.framework.photo.R.id.rvPhoto);
        // The grid fills asynchronously, so the test waits until both images are bound before
        // clicking.
        MediaStoreRows.idleUntil(() -> grid.getChildCount() == 2);
        List<?> items = ((PhotoSelectAdapter) grid.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            // Selecting in adapter order makes the reply list a before b.
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(com.brivitro.framework.photo.R.id.selectView).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(a.getPath(), ((MediaFile) items.get(0)).path);
        picker.findViewById(com.brivitro.framework.photo.R.id.btSendSelect).performClick();
        ShadowLooper.idleMainLooper();

        JSONObject reply = page.reply("cb_images");
        assertEquals("200", reply.getString("status"));
        JSONArray paths = reply.getJSONObject("data").getJSONArray("tempFilePaths");
        assertEquals(2, paths.length());
        assertEquals(a.getPath(), paths.getString(0));
        assertEquals(b.getPath(), paths.getString(1));
    }

    @Test
    @Config(shadows = AnsweringMediaScanner.class)
    public void saveImageDownloadsTheImageIntoTheGallery() throws Exception {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StandInServer.start();
        StandInServer.reset();
        // Serves the PNG bytes with an image/png type for this one path on h5.example.
        StandInServer.route("h5.example", "/img/notice.png", request -> new StandInServer.Response(200, png.toByteArray())
                .header("Content-Type", "image/png"));
        // The returned instance lets the test read the rows the handler inserted.
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The image's bytes, written to the gallery's first row (Robolectric cannot close a provider's file descriptor).
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Gallery numbers rows from 1, so the first insert lands at .../1 and its bytes go to
        // saved.
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        WebPage page = WebPage.open(PAGE).loaded("T");

        page.callHandler("saveImage", "{\"url\":\"https://h5.example/img/notice.png\"}", "cb_save");
        // The download runs off the main looper, so the test idles until the cb_save answer has
        // been sent.
        MediaStoreRows.idleUntil(() -> page.lastJs().contains("cb_save"));
        assertEquals("200", page.reply("cb_save").getString("status"));
        assertEquals(1, StandInServer.requests("h5.example", "/img/notice.png").size());
        assertEquals(1, gallery.rows.size());
        Uri row = gallery.rows.keySet().iterator().next();
        // The served PNG is stored as image/jpeg with its 60x40 size kept.
        assertEquals("image/jpeg", gallery.rows.get(row).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        BufferedImage jpeg = ImageIO.read(new ByteArrayInputStream(saved.toByteArray()));
        assertEquals(60, jpeg.getWidth());
        assertEquals(40, jpeg.getHeight());
    }

    /**
     * Adds a 40x40 JPEG and its Camera-bucket row with the given DATE_ADDED, the columns the photo
     * picker's query reads.
     */
    private File addImage(File file, long dateAdded) throws Exception {
        MediaStoreRows.writeJpeg(file, 40, 40);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** The media provider as a gallery pick and MediaStore.Images.Media.insertImage use it: each row answers at its own URI. */
    public static class Gallery extends ContentProvider {

        /**
         * Keyed by row URI in insertion order, so the first entry is the first insert.
         */
        final Map<Uri, ContentValues> rows = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids follow the row count. The first insert on the images table gives .../1, the
            // second .../2.
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            rows.put(row, new ContentValues(values));
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only an exact row URI matches. Any other URI, such as the table URI, gives an empty
            // cursor with the asked-for columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            ContentValues values = rows.get(uri);
            if (values != null) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = values.get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Merges the new values into the stored row and always reports one row changed.
            rows.get(uri).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Returns 1 if the row existed and 0 otherwise.
            return rows.remove(uri) != null ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The system media scanner answers every path it is given (Robolectric's records them only). */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringMediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                // The handler scans a path it never wrote, for which the scanner has no row.
                callback.onScanCompleted(path, new File(path).exists() ? Uri.fromFile(new File(path)) : null);
            }
        }
    }
}
