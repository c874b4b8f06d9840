/*
 * Drives ZRNBundleManager's route resolution and bundle downloads against RnEndpoints on
 * StandInServer. Request counts on the server show when it queries versions, downloads a bundle or
 * answers from its cache. Kotlin callbacks return Unit.INSTANCE and fill an Answer, and await
 * keeps idling the main looper so that callbacks posted to the main thread run. cached rebuilds
 * the expected cache path, so tests can check where a verified bundle lands.
 */
package com.brivitro.framework.zrn.cache;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.brivitro.framework.tools.MD5Util;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.zrn.utils.ZRNRouteUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import server.RnEndpoints;
import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bundle manager as a host app drives it: LegoJSBundleManager.init(ctx, ENV_QA, log) (the
 * version service on gateway-test.example), batchQueryVersion, then the routes ZRNView and
 * ZRN.prepareLoadBusinessBundle hand to ZRNBundleManager, against the stand-in RN servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ZRNBundleManagerTest {
    /**
     * The host under which version-query requests are counted.
     */
    private static final String GATEWAY = "gateway-test.example";

    private Application app;

    /** What a bundle-manager callback answered. */
    private static final class Answer {
        /**
         * done is volatile and written last in each callback. Once the polling thread sees true,
         * the file, url and err set before it are visible too.
         */
        volatile boolean done;
        String file;
        String url;
        ZRNBundleManager.Err err;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Util keeps the first Application of the JVM (App.onCreate sets it once per process);
        // each test here has its own
        Field first = Util.class.getDeclaredField("application");
        first.setAccessible(true);
        // Points the static field at this test's application, so cache paths resolve under this
        // test's cache directory.
        first.set(null, app);
        StandInServer.start();
        // Clears requests recorded by earlier tests, so every count below is for this test alone.
        StandInServer.reset();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 1000 rounds of 10 ms, about 10 s, idling the main looper each round. The
        // final assertTrue turns a timeout into a failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Answer download(String url) throws InterruptedException {
        Answer a = new Answer();
        ZRNBundleManager.INSTANCE.getBundleDownloadFile(url, (file, err) -> {
            a.file = file;
            a.err = err;
            a.done = true;
            return Unit.INSTANCE;
        });
        await(() -> a.done);
        return a;
    }

    private static Answer downloadByAppKey(String appKey) throws InterruptedException {
        Answer a = new Answer();
        ZRNBundleManager.INSTANCE.getBundleDownloadFileByAppKey(appKey, (file, url, err) -> {
            a.file = file;
            a.url = url;
            a.err = err;
            a.done = true;
            return Unit.INSTANCE;
        });
        await(() -> a.done);
        return a;
    }

    private File cached(String appKey, String url) {
        // The cache layout is cacheDir/lego_rn/<appKey>/<appKey>_<md5 of the url>. For example,
        // rbHome and md5Url give lego_rn/rbHome/rbHome_ followed by md5(md5Url).
        return new File(app.getCacheDir(), "lego_rn/" + appKey + "/" + appKey + "_" + MD5Util.stringToMd5(url));
    }

    @Test
    public void batchQuery_resolvesAppKeyRoutes_bundlesAreDownloadedMd5CheckedAndCached() throws Exception {
        byte[] js = "AppRegistry.registerComponent('Home', () => Home);".getBytes(StandardCharsets.UTF_8);
        String androidUrl = RnEndpoints.publish("rbHome", "1.0", js);
        String bundlePath = RnEndpoints.bundlePath("rbHome", "1.0");

        // The looper is drained first, so it is idle, and the wait below ends only when the
        // query's answer is posted.
        ShadowLooper.idleMainLooper();
        LegoJSBundleManager.getInstance().init(app, LegoJSBundleManager.ENV_QA, false).batchQueryVersion(true);
        // the answer reaches the manager through a post to the main thread
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Runs the posted answer, which stores the queried versions in the manager.
        ShadowLooper.idleMainLooper();
        // The query's body carries the app's package name as appKey.
        JsonObject sent = JsonParser.parseString(StandInServer.requests(GATEWAY, RnEndpoints.QUERY).get(0).bodyText()).getAsJsonObject();
        assertEquals(app.getPackageName(), sent.get("appKey").getAsString());

        // an appKey route resolves to the standard route of the stored version, without a new query
        String downloadUrl = ZRNRouteUtil.INSTANCE.createDownloadUrl(androidUrl, "rbHome", "1.0", null);
        // The route is read right after the call with no await, so the test relies on the callback
        // running before getStandardRouteUrl returns.
        String[] route = new String[1];
        ZRNBundleManager.INSTANCE.getStandardRouteUrl("https://bundles.example/rbHome/index?moduleName=Home", (url, err) -> {
            route[0] = url;
            return Unit.INSTANCE;
        });
        assertEquals(ZRNRouteUtil.INSTANCE.createStandardRouteUrl(downloadUrl, "moduleName=Home"), route[0]);
        // Resolving the route made no second version query.
        assertEquals(1, StandInServer.requests(GATEWAY, RnEndpoints.QUERY).size());

        // the appKey's bundle file (what ZRN.prepareLoadBusinessBundle preloads) and its address
        Answer byKey = downloadByAppKey("rbHome");
        assertNull(byKey.err);
        // Without an md5, the appKey's address is the plain download url of the stored version.
        assertEquals(downloadUrl, byKey.url);
        assertArrayEquals(js, Files.readAllBytes(new File(byKey.file).toPath()));

        // a route whose bundle url carries the md5 of the served file: checked, unpacked, cached
        String md5Url = ZRNRouteUtil.INSTANCE.createDownloadUrl(androidUrl, "rbHome", "1.0", RnEndpoints.md5("rbHome"));
        String routeUrl = ZRNRouteUtil.INSTANCE.createStandardRouteUrl(md5Url, "moduleName=Home");
        // The bundle url is taken from the route's url parameter, as the route handlers would pass
        // it.
        Answer first = download(Uri.parse(routeUrl).getQueryParameter("url"));
        assertNull(first.err);
        assertEquals(cached("rbHome", md5Url), new File(first.file));
        assertArrayEquals(js, Files.readAllBytes(new File(first.file).toPath()));
        // Two bundle downloads: the appKey lookup and this md5 url, which has its own cache file.
        assertEquals(2, StandInServer.requests(RnEndpoints.BUNDLES, bundlePath).size());

        // asked again: the cached file, with no download
        Answer again = download(md5Url);
        assertEquals(first.file, again.file);
        // The second request for the same url is served from cache, and the download count stays
        // at 2.
        assertEquals(2, StandInServer.requests(RnEndpoints.BUNDLES, bundlePath).size());
    }

    @Test
    public void wrongMd5IsRefusedAndNothingCached_failingVersionQueryAnswers101() throws Exception {
        String androidUrl = RnEndpoints.publish("rbOrder", "2.0", "AppRegistry.registerComponent('Order', () => Order);".getBytes(StandardCharsets.UTF_8));
        // The manager is initialized without a version query. The md5 check below needs no stored
        // versions.
        LegoJSBundleManager.getInstance().init(app, LegoJSBundleManager.ENV_QA, false);

        String wrongMd5Url = ZRNRouteUtil.INSTANCE.createDownloadUrl(androidUrl, "rbOrder", "2.0", MD5Util.stringToMd5("other bytes"));
        Answer refused = download(wrongMd5Url);
        // An md5 that does not match the served bytes answers code 103 with no file, after a
        // single download.
        assertEquals(103, refused.err.getCode());
        assertNull(refused.file);
        assertEquals(1, StandInServer.requests(RnEndpoints.BUNDLES, RnEndpoints.bundlePath("rbOrder", "2.0")).size());
        String[] left = new File(app.getCacheDir(), "lego_rn/rbOrder").list();
        // The refused bundle leaves no file in the appKey's cache folder, which may not exist at
        // all.
        assertTrue(left == null || left.length == 0);

        // The gateway now answers 500. resetBatchQueryTime is called before the lookup, so the
        // unknown appKey makes exactly one query, which fails.
        StandInServer.fail(GATEWAY, RnEndpoints.QUERY, 500);
        LegoJSBundleManager.getInstance().resetBatchQueryTime();
        Answer failed = downloadByAppKey("rbUnknown");
        // The failed query answers code 101 with no file.
        assertEquals(101, failed.err.getCode());
        assertNull(failed.file);
        List<StandInServer.Request> queries = StandInServer.requests(GATEWAY, RnEndpoints.QUERY);
        assertEquals(1, queries.size());
    }
}
