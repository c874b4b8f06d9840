/*
 * Covers ZNet's request builders against a MockWebServer. The cases are GET with query params,
 * form and raw-string POST, multipart upload, file download with progress, caching modes,
 * coalesced single requests, cancel by tag, merged request pairs, error delivery, and the
 * retrying, cookie-keeping OkHttp client. Every result is gathered by a callback that asserts it
 * runs on the main looper. await idles that looper between short sleeps until a condition holds or
 * about five seconds pass. JSON bodies are parsed into Item, so a response's name tells which
 * request or cache entry answered.
 */
package com.brivitro.framework.network;

import android.os.Looper;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.callback.DownLoadCallBack;
import com.brivitro.framework.network.callback.MergeCallBack2;
import com.brivitro.framework.network.callback.UpLoadCallBack;
import com.brivitro.framework.network.cookie.CookieJarImpl;
import com.brivitro.framework.network.cookie.store.PersistentCookieStore;
import com.brivitro.framework.network.request.CacheType;
import com.brivitro.framework.network.response.MergeResponse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZNetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    /**
     * Target of JSON parsing; json() always sets count to 2, so only name varies between
     * responses.
     */
    public static class Item {
        String name;
        int count;
    }

    /** Records each result (Item or Exception), asserting it arrives on the main thread. */
    static class Got extends Callback<Item> {
        /**
         * Holds an Item or an Exception per callback, in arrival order.
         */
        final List<Object> results = new ArrayList<>();

        @Override
        public void onError(Exception e) {
            add(e);
        }

        @Override
        public void onResponse(Item response) {
            add(response);
        }

        void add(Object o) {
            // Loopers are compared by identity; a callback run on a thread without the main looper
            // fails here, and the failure is raised inside that callback.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            results.add(o);
        }

        /**
         * Casts without checking, so an error stored in that slot shows up as a
         * ClassCastException.
         */
        Item item(int i) {
            return (Item) results.get(i);
        }
    }

    /**
     * Runs pending main-looper tasks, then sleeps 10 ms, for at most 500 rounds; the final assert
     * turns a timeout into a clear failure instead of an index error later.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    private static MockResponse json(String name) {
        return new MockResponse().setBody("{\"name\":\"" + name + "\",\"count\":2}");
    }

    @Test
    public void getWithParamsParsedOnMainThread() throws Exception {
        server.enqueue(json("a"));
        Got got = new Got();
        // Non-string params become text in the query string, so 7 gives id=7.
        ZNet.get().url(url("/item")).addHeader("k", "v").addParams("id", 7).execute(got);
        await(() -> got.results.size() == 1);
        assertEquals("a", got.item(0).name);
        assertEquals(2, got.item(0).count);
        RecordedRequest request = server.takeRequest();
        // The recorded path includes the query.
        assertEquals("/item?id=7", request.getPath());
        assertEquals("v", request.getHeader("k"));
    }

    @Test
    public void postFormAndPostString() throws Exception {
        server.enqueue(json("form"));
        server.enqueue(json("string"));
        Got form = new Got(), string = new Got();
        // Form fields are encoded in insertion order, giving a=1&b=2 as checked below.
        ZNet.post().url(url("/form")).addParams("a", "1").addParams("b", 2).execute(form);
        await(() -> form.results.size() == 1);
        // Each request is awaited before the next starts, so the server records them in the order
        // the takeRequest calls expect.
        ZNet.postString().url(url("/string")).mediaType(MediaType.parse("application/json")).content("{\"x\":1}").execute(string);
        await(() -> string.results.size() == 1);
        assertEquals("form", form.item(0).name);
        assertEquals("string", string.item(0).name);
        assertEquals("a=1&b=2", server.takeRequest().getBody().readUtf8());
        RecordedRequest request = server.takeRequest();
        assertEquals("{\"x\":1}", request.getBody().readUtf8());
        // startsWith allows a charset suffix after the media type.
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    public void uploadFileWithParams() throws Exception {
        File file = tmp.newFile("a.txt");
        Files.write(file.toPath(), "hello upload".getBytes());
        server.enqueue(json("up"));
        List<Object> got = new ArrayList<>();
        List<Float> progress = new ArrayList<>();
        // The second argument of addFile is the filename sent in the multipart part header.
        ZNet.upLoad().url(url("/up")).addParams("appKey", "k1").addFile("file", "a.txt", file).execute(new UpLoadCallBack<Item>() {
            @Override
            public void onProgress(float p, long total) {
                progress.add(p);
            }

            @Override
            public void onError(Exception e) {
                got.add(e);
            }

            @Override
            public void onResponse(Item response) {
                got.add(response);
            }
        });
        await(() -> got.size() == 1);
        assertEquals("up", ((Item) got.get(0)).name);
        // The last progress value must be exactly 1, after the whole body has been written.
        assertEquals(1f, progress.get(progress.size() - 1), 0);
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("name=\"appKey\"") && body.contains("k1"));
        assertTrue(body.contains("filename=\"a.txt\"") && body.contains("hello upload"));
    }

    @Test
    public void downloadToFileWithProgress() throws Exception {
        String content = new String(new char[20000]).replace('\0', 'z');
        server.enqueue(new MockResponse().setBody(content));
        List<Object> got = new ArrayList<>();
        List<Float> progress = new ArrayList<>();
        // DownLoadCallBack gets a folder and a file name; the dl folder is not created beforehand.
        ZNet.downLoad().url(url("/file")).execute(new DownLoadCallBack(tmp.getRoot() + "/dl", "f.txt") {
            @Override
            public void onProgress(float p, long total) {
                // total equals the 20000-byte body length on every report.
                assertEquals(20000, total);
                progress.add(p);
            }

            @Override
            public void onError(Exception e) {
                got.add(e);
            }

            @Override
            public void onResponse(File response) {
                got.add(response);
            }
        });
        await(() -> got.size() == 1);
        File file = (File) got.get(0);
        assertEquals(new File(tmp.getRoot(), "dl/f.txt"), file);
        assertEquals(content, new String(Files.readAllBytes(file.toPath())));
        // Several reports for a 20000-byte body, the last being exactly 1.
        assertTrue(progress.size() > 1);
        assertEquals(1f, progress.get(progress.size() - 1), 0);
    }

    @Test
    public void cacheModes() throws Exception {
        server.enqueue(json("first"));
        server.enqueue(json("second"));
        // DATA answers from the cache when an entry exists, without a request; DATA_LOAD delivers
        // the cached answer and then the network answer to the same callback.
        Got data1 = new Got(), data2 = new Got(), load = new Got();
        // Nothing is cached yet, so this first DATA request goes to the network and stores
        // "first".
        ZNet.get().url(url("/cached")).cache(CacheType.DATA).execute(data1);
        await(() -> data1.results.size() == 1);
        ZNet.get().url(url("/cached")).cache(CacheType.DATA).execute(data2);
        await(() -> data2.results.size() == 1);
        assertEquals("first", data2.item(0).name);
        assertEquals(1, server.getRequestCount());
        // Two results come back: the cached "first" and then "second" from the network, which also
        // replaces the cache entry.
        ZNet.get().url(url("/cached")).cache(CacheType.DATA_LOAD).execute(load);
        await(() -> load.results.size() == 2);
        assertEquals("first", load.item(0).name);
        assertEquals("second", load.item(1).name);
        assertEquals(2, server.getRequestCount());
        // a single (coalesced) DATA request answers from the cache as well
        Got single = new Got();
        // isSingle does not bypass the cache: the answer is the stored "second", and no third
        // request is made.
        ZNet.get().url(url("/cached")).cache(CacheType.DATA).isSingle(true).execute(single);
        await(() -> single.results.size() == 1);
        assertEquals("second", single.item(0).name);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void singleRequestsWithOneKeyShareOneCall() throws Exception {
        server.enqueue(json("once"));
        Got a = new Got(), b = new Got();
        String key = url("/versions/app1");
        // With one shared single key, the second request is answered by the first one's call even
        // though the bodies differ. One request reaches the server and both callbacks get the same
        // Item instance.
        ZNet.postString().url(url("/query")).content("1").isSingle(true).singleKey(request -> key).execute(a);
        ZNet.postString().url(url("/query")).content("2").isSingle(true).singleKey(request -> key).execute(b);
        await(() -> a.results.size() == 1 && b.results.size() == 1);
        assertEquals("once", a.item(0).name);
        assertSame(a.item(0), b.item(0));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void cancelByTag() throws Exception {
        // NO_RESPONSE keeps the call waiting, so only the cancel can end it.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        Got got = new Got();
        ZNet.get().url(url("/slow")).tag("page").execute(got);
        ZNet.getInstance().cancelTag("page");
        // A cancelled call still reports once, through onError, with an IOException.
        await(() -> got.results.size() == 1);
        assertTrue(got.results.get(0) instanceof IOException);
    }

    @Test
    public void mergeOfTwoRequests() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path except /missing echoes its own name, so /a answers name a and /b
                // answers name b.
                return request.getPath().equals("/missing") ? new MockResponse().setResponseCode(404) : json(request.getPath().substring(1));
            }
        });
        List<MergeResponse<Item>> got = new ArrayList<>();
        MergeCallBack2<Item, Item> callBack = new MergeCallBack2<Item, Item>() {
            @Override
            public void onResponse(MergeResponse<Item> r1, MergeResponse<Item> r2) {
                got.add(r1);
                got.add(r2);
            }

            @Override
            public void onMergeError(Exception e) {
                throw new AssertionError(e);
            }
        };
        ZNet.merge(ZNet.get().url(url("/a")), ZNet.postString().url(url("/b")).content("{}")).execute(callBack);
        await(() -> got.size() == 2);
        // The merged responses come back in the order the requests were passed to merge.
        assertEquals("a", got.get(0).response.name);
        assertEquals("b", got.get(1).response.name);
        // one failing request still completes the merge, its slot carrying the error
        got.clear();
        ZNet.merge(ZNet.get().url(url("/a")), ZNet.get().url(url("/missing"))).execute(callBack);
        await(() -> got.size() == 2);
        assertTrue(got.get(0).isSuccess);
        assertFalse(got.get(1).isSuccess);
        // The failing slot's exception message carries the status code.
        assertTrue(got.get(1).e.getMessage().contains("404"));
    }

    @Test
    public void failuresReachOnError() throws Exception {
        // the app starts ZMAS, whose ModuleInit gives ZNet a client that retries a 5xx once
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"name\":\"x\"}"));
        // Two 500 responses are queued because the retry uses the second one; the HTML body is
        // then what /html receives.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"name\":\"x\"}"));
        server.enqueue(new MockResponse().setBody("<html>not json"));
        Got httpError = new Got(), badBody = new Got(), badUrl = new Got();
        ZNet.get().url(url("/500")).execute(httpError);
        await(() -> httpError.results.size() == 1);
        ZNet.get().url(url("/html")).execute(badBody);
        // An unparseable URL reaches onError as an IllegalArgumentException; execute itself must
        // not throw, or the test would stop here.
        ZNet.postString().url("not a url").content("").execute(badUrl);
        await(() -> badBody.results.size() == 1 && badUrl.results.size() == 1);
        assertTrue(((Exception) httpError.results.get(0)).getMessage().contains("500"));
        assertTrue(badBody.results.get(0) instanceof Exception);
        assertTrue(badUrl.results.get(0) instanceof IllegalArgumentException);
    }

    /** The client ModuleInit builds: a 5xx is retried once; cookies persist for a new store. */
    @Test
    public void retryAndPersistentCookies() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=42; Max-Age=3600"));
        server.enqueue(new MockResponse());
        // RetryIntercepter(1) follows the 503 with one more attempt, which gets the Set-Cookie
        // response, so execute returns 200.
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(RuntimeEnvironment.getApplication())))
                .addInterceptor(new RetryIntercepter(1)).build();
        assertEquals(200, client.newCall(new Request.Builder().url(url("/login")).build()).execute().code());
        // A second client with a new PersistentCookieStore over the same application must send the
        // stored cookie back.
        OkHttpClient restarted = new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(RuntimeEnvironment.getApplication()))).build();
        restarted.newCall(new Request.Builder().url(url("/me")).build()).execute().close();
        // Skips the 503 attempt and the retry that set the cookie; the third recorded request is
        // /me.
        server.takeRequest();
        server.takeRequest();
        assertEquals("sid=42", server.takeRequest().getHeader("Cookie"));
    }
}
