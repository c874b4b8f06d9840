/*
 * Tests the H5 cache for a built-in page. Opening the page posts one check for its app. A file
 * listed in the check is fetched from the CDN once, stored at H5Util's path and served to the web
 * view from there. A file whose listed md5 does not match its bytes is neither stored nor
 * intercepted.
 */
package com.brivitro.framework.webapp.h5cache;

import android.webkit.WebResourceResponse;

import com.brivitro.framework.webapp.WebPage;
import com.brivitro.framework.webapp.util.H5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.H5CacheEndpoints;
import server.StandInServer;

import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class H5CacheManagerTest {

    @Before
    public void setUp() {
        // reset drops the recorded requests, so each count below covers this test only.
        StandInServer.start();
        StandInServer.reset();
    }

    @Test
    public void builtInPage_servesTheListedFilesFromTheCache_butNotOneFailingItsMd5() throws Exception {
        String appId = "h5orders";
        H5CacheEndpoints.publish(appId, "3");
        // The js entry has a null md5 and is cached below; the css entry carries an md5 that is
        // not the hash of "body{}".
        String jsUrl = H5CacheEndpoints.addFile(appId, "/js/app.js", "var orders = [];".getBytes(StandardCharsets.UTF_8), null);
        String cssUrl = H5CacheEndpoints.addFile(appId, "/css/app.css", "body{}".getBytes(StandardCharsets.UTF_8), "0123456789abcdef0123456789abcdef");
        String pageUrl = "http://127.0.0.1/" + appId + "/index.html";

        WebPage page = WebPage.open(pageUrl);
        await(() -> pageUrl.equals(page.shadow().getLastLoadedUrl()));
        List<StandInServer.Request> checks = StandInServer.requests("h5cache.example", H5CacheEndpoints.CHECK);
        assertEquals(1, checks.size());
        assertEquals("POST", checks.get(0).method);
        assertTrue(checks.get(0).bodyText(), checks.get(0).bodyText().contains("\"appKey\":\"" + appId + "\""));

        // Two intercepts but a single CDN request show that the second answer comes from the
        // stored file.
        for (int i = 0; i < 2; i++) {
            WebResourceResponse js = page.client().shouldInterceptRequest(page.view(), "http://127.0.0.1/" + appId + "/js/app.js");
            assertEquals("application/javascript", js.getMimeType());
            assertEquals("var orders = [];", new String(js.getData().readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(1, StandInServer.requests("cdn.example", jsUrl.substring("https://cdn.example".length())).size());
        assertEquals("var orders = [];", new String(Files.readAllBytes(new File(H5Util.getFilePath(appId, "/js/app.js")).toPath()), StandardCharsets.UTF_8));

        // null tells the web view to load the css itself; the file was downloaded once, failed its
        // md5 and was not kept.
        assertNull(page.client().shouldInterceptRequest(page.view(), "http://127.0.0.1/" + appId + "/css/app.css"));
        assertEquals(1, StandInServer.requests("cdn.example", cssUrl.substring("https://cdn.example".length())).size());
        assertFalse(new File(H5Util.getFilePath(appId, "/css/app.css")).exists());
    }
}
