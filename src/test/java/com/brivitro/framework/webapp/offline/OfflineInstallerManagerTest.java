/*
 * Follows a mini-app URL through the router. It makes one version query to the SDK endpoint and
 * starts a page screen that gets the package details as native params. The package zip is then
 * downloaded, unpacked under files/zmas/webapp/offline/<appKey> and served to the web view. A
 * second test checks that a query yielding no package reaches the registered intercept-fail
 * listener and starts no screen. queries counts the query requests per app, and zip builds the
 * package.
 */
package com.brivitro.framework.webapp.offline;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebResourceResponse;

import com.brivitro.framework.webapp.WebFragment;
import com.brivitro.framework.webapp.WebPage;
import com.brivitro.framework.webapp.WebProvider;
import com.brivitro.router.RouterRequest;
import com.brivitro.router.ZRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.PackageEndpoints;
import server.StandInServer;

import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineInstallerManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity host;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        // The host screen's started activities show whether routing opened a page.
        host = WebPage.hostScreen();
    }

    @Test
    public void offlineUrl_opensTheMiniApp_fromTheDownloadedPackage() throws Exception {
        String appKey = "test.mini.orders";
        // The zip holds the index page and one script, under a folder named after the app key.
        String zipUrl = PackageEndpoints.publish(null, appKey, "8", "1.2.0", null,
                zip(appKey + "/index.html", "<html>orders</html>", appKey + "/js/app.js", "var orders = [];"), null);
        PackageEndpoints.describe(appKey, "https://cdn.example/orders.png", "Order list", "{\"internationalAppName\":{\"ZH_CN\":\"订单\"}}");
        String pageUrl = "https://app.example/miniapp/" + appKey + "/index.html";

        assertTrue(ZRouter.open(pageUrl));
        // Routing finishes later, so the test waits for a started activity before reading it.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        WebPage page = WebPage.started();
        assertEquals(1, queries(appKey));
        // The router request carried in the intent holds the package details, as strings taken
        // from the query and describe data.
        Map<String, Object> params = ((RouterRequest) page.activity.getIntent().getParcelableExtra(ZRouter.ROUTER_REQUEST_KEY)).nativeParams;
        assertEquals("true", params.get("zmini_enabled"));
        assertEquals(zipUrl, params.get("downloadUrl"));
        assertEquals("1.2.0", params.get("version"));
        // The display name comes from the ZH_CN entry of internationalAppName.
        assertEquals("订单", params.get("zmini_name"));
        assertEquals("https://cdn.example/orders.png", params.get("zmini_icon"));
        assertEquals("Order list", params.get("zmini_desc"));
        assertTrue(((WebFragment) page.activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WebFragment).findFirst().get()).isMiniApp);

        await(() -> pageUrl.equals(page.shadow().getLastLoadedUrl()));
        // The zip is fetched exactly once.
        assertEquals(1, StandInServer.requests("cdn.example", zipUrl.substring("https://cdn.example".length())).size());
        assertTrue(new File(app.getFilesDir(), "zmas/webapp/offline/" + appKey).isDirectory());
        // A query string on the resource URL still maps to the unpacked file.
        WebResourceResponse js = page.client().shouldInterceptRequest(page.view(), "https://app.example/miniapp/" + appKey + "/js/app.js?t=1");
        assertEquals("application/javascript", js.getMimeType());
        assertEquals("var orders = [];", new String(js.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void failedQuery_reachesTheInterceptFailListener() throws Exception {
        AtomicReference<String> fail = new AtomicReference<>();
        WebProvider.getInstance().registerOfflineInterceptFailListener(fail::set);
        // Unregistering in finally keeps a failed wait from leaving the listener installed for
        // later tests.
        try {
            assertTrue(ZRouter.open("https://app-test.example/miniapp/test.mini.unknown/index.html"));
            await(() -> fail.get() != null);
        } finally {
            WebProvider.getInstance().unRegisterOfflineInterceptFailListener();
        }
        assertEquals("下载链接获取失败", fail.get());
        assertEquals(1, queries("test.mini.unknown"));
        // No screen was started for the unknown app.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static long queries(String appKey) {
        // Counts version queries whose JSON body names this app key.
        return StandInServer.requests("sdk.example", "/versions/query").stream()
                .filter(r -> r.bodyText().contains("\"appKey\":\"" + appKey + "\"")).count();
    }

    /**
     * Builds a zip in memory from alternating entry names and texts, written as UTF-8. An odd
     * number of arguments throws ArrayIndexOutOfBoundsException.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // try-with-resources closes the stream, which finishes the zip before its bytes are taken.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip.toByteArray();
    }
}
