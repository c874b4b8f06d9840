/*
 * Drives the file, picture-compression and watermark calls through a WindowChannel, as a page
 * would, on JPEG files written into the app cache. picture builds the input files, either flat
 * blue or seeded random noise. syncData wraps the synchronous path: it fails the test on any error
 * and returns the data map. Asynchronous calls go through channel.call with a timeout instead.
 * Each test gets a fresh channel in setUp, which tearDown finishes.
 */
package com.brivitro.fw.zwindowapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.brivitro.framework.zmas.window.WindowChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import static com.brivitro.framework.zmas.window.WindowChannel.params;
import static com.brivitro.framework.zmas.window.WindowChannel.paramsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * ZDBridgeFile, ZDBridgeCompressPic and ZDBridgeWatermark as a Flutter page calls them over the
 * window channel (the test tree's WindowChannel).
 */
@RunWith(RobolectricTestRunner.class)
public class ZDFilesTest {

    private WindowChannel channel;
    private File dir;

    @Before
    public void setUp() {
        channel = new WindowChannel();
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @After
    public void tearDown() {
        channel.finish();
    }

    /**
     * Writes a width by height JPEG at quality 100 into the cache directory and returns the file.
     * The seeded Random(17) makes the noise, and so the file size, the same on every run.
     */
    private File picture(String name, int width, int height, boolean noise) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (noise) {
            int[] pixels = new int[width * height];
            Random random = new Random(17);
            for (int i = 0; i < pixels.length; i++) {
                // Forces full alpha and picks a colour below 0xFFFFFF. Noise compresses poorly,
                // which leaves the zip test room to produce a smaller file.
                pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } else {
            // Flat blue gives the watermark test a known colour: blue stays high wherever the
            // picture shows.
            bitmap.eraseColor(Color.BLUE);
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> syncData(String method, Map<String, Object> params) {
        Map<String, Object> reply = channel.sync(method, params);
        // The error text is the assertion message, so a failing call shows why it failed.
        assertNull(String.valueOf(reply.get("error")), reply.get("error"));
        return (Map<String, Object>) reply.get("data");
    }

    @Test
    public void existsTellsAFileApart_removeDeletesIt() throws Exception {
        File file = picture("waybill.jpg", 10, 10, false);
        assertEquals(true, syncData("ZDBridgeFile.exists", params("path", file.getPath())).get("status"));

        Map<String, Object> removed = paramsOf(channel.call("ZDBridgeFile.remove", params("path", file.getPath()), 3000));
        assertEquals(true, removed.get("result"));
        assertFalse(file.exists());

        Map<String, Object> gone = syncData("ZDBridgeFile.exists", params("path", file.getPath()));
        assertEquals(false, gone.get("status"));
        assertEquals(false, gone.get("result"));
        // A second remove on the deleted file answers status false.
        assertEquals(false, paramsOf(channel.call("ZDBridgeFile.remove", params("path", file.getPath()), 3000)).get("status"));
    }

    @Test
    public void zipWritesASmallerPictureNoLongerThanTheScaleSize() throws Exception {
        File original = picture("photo.jpg", 1600, 1200, true);
        // The input is 1600 by 1200 noise, with a quality rate of 0.4 and a scale size of 1080.
        Map<String, Object> zipped = syncData("ZDBridgeCompressPic.zip", params("path", original.getPath(), "qualityRate", 0.4, "scaleSize", 1080));
        assertEquals("0", zipped.get("code"));
        File compressed = new File((String) zipped.get("result"));
        assertTrue(compressed.length() > 0);
        assertTrue(compressed.length() + " < " + original.length(), compressed.length() < original.length());
        // Only the bounds are decoded. Scaling 1600 by 1200 by 1080/1600 = 0.675 gives 1080 by
        // 810, and the checks expect those sides swapped.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed.getPath(), bounds);
        // landscape turns portrait, the long side scaled to 1080
        assertEquals(810, bounds.outWidth);
        assertEquals(1080, bounds.outHeight);
    }

    @Test
    public void markWritesTheTextsOntoANewPicture() throws Exception {
        File original = picture("site.jpg", 400, 300, false);
        ArrayList<Object> watermarks = new ArrayList<>();
        // Each watermark is a map of text, font size and an optional style. The list of maps goes
        // in as a single param.
        watermarks.add(params("text", "ZT100 上海", "fontSize", 20, "textStyle", "bold"));
        watermarks.add(params("text", "2026-12-14 09:00", "fontSize", 14));
        Map<String, Object> marked = paramsOf(channel.call("ZDBridgeWatermark.mark",
                params("path", original.getPath(), "watermarks", watermarks), 5000));
        assertEquals(true, marked.get("status"));
        String path = (String) marked.get("result");
        // The marked picture is written to a new path, and its size is checked against the 400 by
        // 300 original.
        assertNotEquals(original.getPath(), path);

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertEquals(400, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        // the picture is drawn under the strip of texts. (Robolectric's legacy canvas - the native
        // one cannot decode files here - draws the strip's background but no glyphs and no offset.)
        assertTrue(Color.blue(bitmap.getPixel(200, 150)) > 200);
        // More than 8000 dark pixels, that is more than 20 full rows of a 400-wide picture, shows
        // the strip's background was drawn.
        assertTrue(darkPixels(bitmap) > 400 * 20);
    }

    /**
     * Counts pixels whose blue channel is below 100. The flat blue picture sits far above that, so
     * the count comes from the drawn strip.
     */
    private static int darkPixels(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.blue(bitmap.getPixel(x, y)) < 100) {
                    count++;
                }
            }
        }
        return count;
    }
}
