/*
 * Checks that Cat rows written by ZMASCat reach the track server and leave the database. It also
 * checks that a failing server keeps the rows, counts their retries and triggers a timed back-off.
 * Writes and uploads both run on the zmas-cat-db-thread worker, reached through the main looper,
 * so every step calls drainCatWorker before it reads rows or server records. Both tests reset the
 * server and empty the table first, then compare server records with counts taken beforehand,
 * since records may already be there.
 */
package com.brivitro.framework.zmas.cat;

import android.os.Handler;
import android.os.HandlerThread;

import com.brivitro.framework.zmas.ZMASCat;
import com.brivitro.framework.zmas.cat.constants.ErrorLevelEnum;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.cat.db.entity.Track;
import com.brivitro.framework.zmas.cat.task.CatTaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.CatEndpoints;
import server.StandInServer;

import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.initOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Cat classes read System.currentTimeMillis() for row times, the purge and the back-off; being
 * instrumented, they read Robolectric's clock, which the test moves.
 */
@Config(instrumentedPackages = "com.brivitro.framework.zmas.cat")
@RunWith(RobolectricTestRunner.class)
public class CatUploadTest {

    /**
     * Host and path under which the server records Cat uploads.
     */
    private static final String HOST = CatEndpoints.CAT_HOST;
    private static final String PATH = CatEndpoints.PATH;

    /** Lets the main handler hand its posts to the Cat worker, then waits until the worker has run them. */
    private static void drainCatWorker() throws InterruptedException {
        // Idling the main looper first lets posts bound for the worker reach its queue.
        ShadowLooper.idleMainLooper();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && "zmas-cat-db-thread".equals(t.getName()) && t.isAlive()) {
                CountDownLatch done = new CountDownLatch(1);
                // The worker's looper runs messages in order, so this latch counts down only after
                // everything queued before it has run; with no such thread the method returns at
                // once.
                new Handler(((HandlerThread) t).getLooper()).post(done::countDown);
                // Fails the test if the worker does not get there within 10 seconds.
                assertTrue(done.await(10, TimeUnit.SECONDS));
            }
        }
    }

    private static void upload() throws InterruptedException {
        // Queues the upload, then waits until the worker has finished it, so the request counts
        // read right after are final.
        CatTaskManager.getInstance().uploadTask();
        drainCatWorker();
    }

    private static List<Track> rows() {
        // Reads at most 500 rows from offset 0, far more than either test writes.
        return DBManager.getInstance().queryData(DBManager.Type.CAT, 0, 500);
    }

    private static Map<String, Object> args(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void catRows_reachTheTrackServerAndGo_aFailingServerKeepsThemAndBacksOff() throws Exception {
        initOnce(RuntimeEnvironment.getApplication());
        StandInServer.start();
        // Resetting and draining first lets earlier writes land before the table is emptied;
        // delete(0, 0, 0) is expected to leave the table empty, as the exact row list below
        // requires.
        StandInServer.reset();
        drainCatWorker();
        DBManager.getInstance().delete(0, 0, 0);

        // event/page/custom land in the database on the worker thread
        ZMASCat.event("cat_test_event", args("k", "v1"));
        ZMASCat.page(null, "catModule", "CatTestPage", 1234L, args("p", "v2"));
        ZMASCat.custom("cat_test_custom", args("c", "v3"));
        drainCatWorker();
        List<String> stored = new ArrayList<>();
        for (Track t : rows()) stored.add(t.getType() + ":" + t.getMetricKey());
        Collections.sort(stored);
        // Sorting makes the check independent of the order in which the worker wrote the rows.
        assertEquals("[custom:cat_test_custom, event:cat_test_event, page:CatTestPage]", stored.toString());

        // the upload delivers them to the track server and the rows go
        int before = CatEndpoints.records(HOST).size();
        upload();
        List<Map<String, Object>> received = CatEndpoints.records(HOST);
        assertEquals(before + 3, received.size());
        Map<String, String> argByKey = new HashMap<>();
        for (Map<String, Object> r : received.subList(before, received.size())) {
            Map<?, ?> data = (Map<?, ?>) r.get("data");
            // Each record's argument key follows its type: k for event, p for page and c for
            // custom.
            String arg = r.get("type").equals("event") ? "k" : r.get("type").equals("page") ? "p" : "c";
            argByKey.put((String) r.get("metricKey"), (String) data.get(arg));
        }
        assertEquals("v1", argByKey.get("cat_test_event"));
        assertEquals("v2", argByKey.get("CatTestPage"));
        assertEquals("v3", argByKey.get("cat_test_custom"));
        StandInServer.Request sent = StandInServer.requests(HOST, PATH).get(0);
        assertEquals("fDriver.flutter.android", sent.header("_domain"));
        assertEquals("", sent.header("_channel")); // the app sets no channel
        // A successful upload leaves no rows.
        assertEquals(0, DBManager.getInstance().queryCount());

        // a failing server: the rows stay and count one more retry per upload (each upload is two
        // requests: the client's RetryIntercepter sends it once more on a 5xx)
        StandInServer.fail(HOST, PATH, 500);
        ZMASCat.event("cat_test_kept");
        drainCatWorker();
        for (int attempt = 1; attempt <= 5; attempt++) {
            upload();
            // One request came from the earlier successful upload and each failing upload adds
            // two, so attempt 1 gives 3 and attempt 5 gives 11.
            assertEquals(1 + 2 * attempt, StandInServer.requests(HOST, PATH).size());
            assertEquals(1, rows().size());
            assertEquals(attempt, rows().get(0).getRetry());
        }
        // after 5 failures it backs off for 5 minutes: a new row waits unsent (the old one, at the
        // retry limit, is purged)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        ZMASCat.event("cat_test_waiting");
        drainCatWorker();
        upload();
        // Still 11 requests, so the back-off kept the upload from sending anything.
        assertEquals(11, StandInServer.requests(HOST, PATH).size());
        assertEquals(1, rows().size());
        assertEquals("cat_test_waiting", rows().get(0).getMetricKey());
        // The new row has never been tried, so its retry count is 0.
        assertEquals(0, rows().get(0).getRetry());

        // past 5 minutes the upload is tried again, and the healthy server takes the row
        StandInServer.fail(HOST, PATH, 0);
        // Four minutes plus 61 seconds is 5 minutes 1 second, just past the back-off.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        upload();
        // Exactly one more request and no resend, since the server now answers normally.
        assertEquals(12, StandInServer.requests(HOST, PATH).size());
        received = CatEndpoints.records(HOST);
        assertEquals("cat_test_waiting", received.get(received.size() - 1).get("metricKey"));
        assertEquals(0, DBManager.getInstance().queryCount());
    }

    @Test
    public void webAndRnErrors_eachUploadedRecordKeepsItsOwnErrorLevel() throws Exception {
        initOnce(RuntimeEnvironment.getApplication());
        StandInServer.start();
        StandInServer.reset();
        drainCatWorker();
        DBManager.getInstance().delete(0, 0, 0);

        // all four tasks are built before the worker runs the first one's call()
        ZMASCat.webError("cat_h5_error", ErrorLevelEnum.ERROR, args("line", 1));
        ZMASCat.webError("cat_h5_warn", ErrorLevelEnum.WARN, args("line", 2));
        ZMASCat.rnError("cat_rn_error", ErrorLevelEnum.ERROR, args("line", 3));
        ZMASCat.rnError("cat_rn_warn", ErrorLevelEnum.WARN, args("line", 4));
        drainCatWorker();
        int before = CatEndpoints.records(HOST).size();
        upload();
        List<Map<String, Object>> received = CatEndpoints.records(HOST);
        Map<String, Object> levelByKey = new HashMap<>();
        // Keyed by type and metric key, so h5error and rnerror records stay apart; each value is
        // the errorLevel that the record carried.
        for (Map<String, Object> r : received.subList(before, received.size())) {
            levelByKey.put(r.get("type") + ":" + r.get("metricKey"), ((Map<?, ?>) r.get("data")).get("errorLevel"));
        }
        // Each record keeps its own level even though all four tasks were built before the first
        // one ran.
        assertEquals("ERROR", levelByKey.get("h5error:cat_h5_error"));
        assertEquals("WARN", levelByKey.get("h5error:cat_h5_warn"));
        assertEquals("ERROR", levelByKey.get("rnerror:cat_rn_error"));
        assertEquals("WARN", levelByKey.get("rnerror:cat_rn_warn"));
    }
}
