/*
 * Exercises the net package against a MockWebServer. A Retrofit interface built by Networking
 * posts a JSON map and receives an HttpResult on the main looper. DownloadManager streams a body
 * to a file, reports percent strings, and ends with either success or an error code and message.
 * Retrofit callbacks are awaited by idling the main looper; downloads use a latch that whichever
 * terminal callback fires counts down.
 */
package com.brivitro.framework.net;

import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    /**
     * Payload of the HttpResult; name is read from the result object of the response JSON.
     */
    public static class Item {
        String name;
    }

    interface Api {
        /**
         * The relative "./echo" resolves against the base URL's /push/ path, giving /push/echo as
         * asserted below.
         */
        @POST("./echo")
        Call<HttpResult<Item>> echo(@Body Map<String, Object> body);
    }

    @Test
    public void networkingServiceParsesHttpResultOnMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"message\":\"ok\",\"result\":{\"name\":\"a\"}}"));
        Api api = new Networking(server.url("/push/").toString()).setEnableLog(true).setTimeOut(5)
                .addHeader("appKey", "k1").addHeader("unset", null).build(Api.class);
        List<HttpResult<Item>> got = new ArrayList<>();
        api.echo(Collections.singletonMap("id", 1)).enqueue(new Callback<HttpResult<Item>>() {
            @Override
            public void onResponse(Call<HttpResult<Item>> call, Response<HttpResult<Item>> response) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                got.add(response.body());
            }

            @Override
            public void onFailure(Call<HttpResult<Item>> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        // got stays empty until onResponse runs on the main looper, so the looper is idled on each
        // round, for about five seconds at most.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        HttpResult<Item> result = got.get(0);
        assertTrue(result.isStatus() && result.isSuccess());
        assertEquals("ok", result.getMessage());
        assertEquals("a", result.getResult().name);
        RecordedRequest request = server.takeRequest();
        assertEquals("/push/echo", request.getPath());
        assertEquals("k1", request.getHeader("appKey"));
        assertNull(request.getHeader("unset"));
        // The map body is sent as compact JSON with the number kept as an integer.
        assertEquals("{\"id\":1}", request.getBody().readUtf8());
    }

    /** Runs a download and returns its events: percents, then "ok" or "error code message". */
    private List<String> download(String url, File file) throws InterruptedException {
        // Synchronized, since the callbacks may run on another thread than the one waiting on the
        // latch.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        DownloadManager.getInstance().start(url, file.getPath(), new DownloadManager.DownloadListener() {
            @Override
            public void onDownloadSuccess(File f) {
                events.add("ok");
                done.countDown();
            }

            @Override
            public void onDownloading(String percent, long current, long total) {
                events.add(percent);
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code + " " + message);
                done.countDown();
            }
        });
        // No main-looper idling happens while waiting, so the download callbacks must arrive
        // without it; five seconds without success or error fails the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return events;
    }

    @Test
    public void downloadManagerSavesFileWithPercents() throws Exception {
        // With "100%" and "ok" as the last two events, events.size() > 3 below requires at least
        // two earlier percent reports for this 50000-byte body.
        String content = new String(new char[50000]).replace('\0', 'd');
        server.enqueue(new MockResponse().setBody(content));
        // The sub folder does not exist yet, so the download has to create it.
        File file = new File(tmp.getRoot(), "sub/app.apk");
        List<String> events = download(server.url("/app.apk").toString(), file);
        assertEquals("ok", events.get(events.size() - 1));
        assertEquals("100%", events.get(events.size() - 2));
        assertTrue(events.size() > 3);
        assertEquals(content, new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void downloadManagerErrors() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        // A 404 reports its status code and the reason phrase MockWebServer sends for client
        // errors, and nothing else.
        assertEquals(Collections.singletonList("error 404 Client Error"), download(server.url("/gone").toString(), tmp.newFile()));
        // A malformed URL and a refused connection both report code -1; only the first eight
        // characters, "error -1", are compared because the message varies.
        assertEquals("error -1", download("not a url", tmp.newFile()).get(0).substring(0, 8));
        String refused = server.url("/").toString();
        // Shutting the server down after taking its URL leaves nothing listening on that port.
        server.shutdown();
        assertEquals("error -1", download(refused, tmp.newFile()).get(0).substring(0, 8));
    }
}
