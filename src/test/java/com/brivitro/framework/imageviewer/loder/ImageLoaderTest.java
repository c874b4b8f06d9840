/*
 * Checks that ImageLoader fetches a URL once and stores the downloaded file's path in ZCache under
 * the MD5 of the URL. Later loads decode that file without a request, and a deleted cached file
 * leads to a fresh download. The server queues two identical 7 by 3 PNG responses, one for each
 * download the test expects.
 */
package com.brivitro.framework.imageviewer.loder;

import android.graphics.Bitmap;
import android.os.Looper;

import com.brivitro.cache.ZCache;
import com.brivitro.framework.imageviewer.ZImageViewer;
import com.brivitro.framework.imageviewer.utils.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** Records the callbacks: "start", a Bitmap's width, or "fail". */
    static class Got implements ImageLoader.ImageLoaderCallBack {
        /**
         * A download reports "start" before the width; a cache hit reports only the width.
         */
        final List<Object> events = new ArrayList<>();

        @Override
        public void onLoadStart() {
            events.add("start");
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            events.add(bitmap.getWidth());
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onFail(String reason) {
            events.add("fail");
        }
    }

    private static Got load(String url) throws InterruptedException {
        Got got = new Got();
        ImageLoader.getInstance().load(url, got);
        // Polls up to 500 times, about five seconds, while nothing or only "start" has arrived. It
        // runs main-looper tasks between sleeps so that callbacks posted there are delivered.
        for (int i = 0; i < 500 && (got.events.isEmpty() || got.events.get(got.events.size() - 1).equals("start")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got;
    }

    @Test
    public void urlIsDownloadedOnceThenReadFromZCache() throws Exception {
        ZImageViewer.getInstance().init(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        String url = server.url("/a.png").toString();

        assertEquals("[start, 7]", load(url).events.toString());
        assertEquals(1, server.getRequestCount());
        // The cache key is the MD5 string of the full URL, port included.
        String path = ZCache.getString(MD5Util.getMD5String(url));
        assertTrue(path, new File(path).exists());

        // Second time: straight from the cached file, no request.
        assertEquals("[7]", load(url).events.toString());
        assertEquals(1, server.getRequestCount());

        // A cached path whose file is gone is dropped and the URL fetched again.
        assertTrue(new File(path).delete());
        assertEquals("[start, 7]", load(url).events.toString());
        assertEquals(2, server.getRequestCount());
    }
}
