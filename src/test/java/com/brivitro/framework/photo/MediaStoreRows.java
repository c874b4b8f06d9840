/*
 * Serves as the media content provider for picker tests and also supplies two static helpers.
 * install() registers it under the media authority. insert() appends each row and its table URI to
 * two parallel lists. query() builds a cursor from every row stored under exactly that URI, in
 * insert order. writeJpeg makes real image files of a chosen size, and idleUntil drives the main
 * looper while asynchronous loaders finish.
 */
package com.brivitro.framework.photo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;

/**
 * Test fixture: Robolectric has no media provider, so this one keeps the rows inserted under the
 * "media" authority (per table URI) and answers queries with the asked columns. Selection and
 * order are not applied: the tests insert only rows the scanners would keep, newest first.
 */
public class MediaStoreRows extends ContentProvider {

    /**
     * Parallel lists: index i of uris and of rows describes the same insert, so both are always
     * appended together.
     */
    private final List<Uri> uris = new ArrayList<>();
    private final List<ContentValues> rows = new ArrayList<>();

    public static void install() {
        // Registering under MediaStore.AUTHORITY sends every content-resolver call on media URIs
        // to this class for the rest of the test.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    /** A real JPEG of noise (noise keeps it large), w x h pixels. */
    public static File writeJpeg(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The seed depends only on the size, so the same size always gives the same pixels; 40 x
        // 40 seeds with 40 * 31 + 40 = 1280.
        Random random = new Random(w * 31L + h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Runs the main looper until the condition holds (background loaders post back to it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of idling and a 10 ms sleep, about ten seconds, before giving up.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle runs anything posted during the final sleep, then the assert fails the
        // test if the condition still does not hold.
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        uris.add(uri);
        rows.add(values);
        // The id is the 1-based count of all inserts so far, so the first insert returns its table
        // URI with /1 appended.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns absent from a row's values come back as null, because ContentValues.get returns
        // null for unknown keys.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            // Exact URI equality: a row inserted under the external images table is found only by
            // queries on that same table URI.
            if (uris.get(i).equals(uri)) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = rows.get(i).get(projection[c]);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
