/*
 * Starts ZMAS the way the app does and checks what its init tasks leave behind, then checks that
 * its crash capture records an uncaught exception and passes it on. The methods run in name order,
 * so the init test runs first, but each calls initAsTheApp and compares against counts taken at
 * its own start rather than absolute totals. The shared state lives in the process: the Cat
 * database read by rows(), the requests StandInServer recorded, ZNet's key map cleared by
 * forgetPendingQueries, and the JVM-wide uncaught exception handler, which the crash test puts
 * back when it ends.
 */
package com.brivitro.framework.zmas;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

import com.brivitro.cache.ZCache;
import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.cat.db.entity.Track;
import com.brivitro.framework.zmas.config.ZMASConfig;
import com.brivitro.framework.zmas.config.ZMASConfigManager;
import com.brivitro.framework.zmas.crash.capture.ZCrashCapture;
import com.brivitro.framework.zmas.log.LogPagePathManager;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.manager.task.ForegroundListener;
import com.brivitro.framework.zmas.router.logger.ZMASLoggerActivity;
import com.tencent.mmkv.MMKV;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * ZMAS starts once per process (a second init is refused) and other zmas test classes in the same
 * sandbox may have started it first with their own Application, so initAsTheApp moves
 * AppActivityLifeCycleListener (which the init tasks listen on) to this test's Application. The
 * checks depend neither on test order nor on rows or requests other classes left behind.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class ZMASTest {

    /** As ZMasHelper starts it: appKey, release environment 2, no log, modules 6 (log + cat), no network report. */
    private static void initAsTheApp(Application app) {
        ZMAS.init(app, new ZMASConfig.Builder()
                .appKey("fDriver.flutter.android")
                .environment(2)
                .enableLog(false)
                .modules(6)
                .reportNetwork(false)
                .build());
        // another test class may have started ZMAS with its own Application: follow this one
        AppActivityLifeCycleListener.getInstance().init(app);
    }

    /**
     * Reads every Cat row from offset 0 with no practical limit and keeps those whose type equals
     * the given one; an empty table or no match gives an empty list.
     */
    private static List<Track> rows(String type) {
        List<Track> rows = new ArrayList<>();
        for (Track t : DBManager.getInstance().queryData(DBManager.Type.CAT, 0, Integer.MAX_VALUE)) {
            if (type.equals(t.getType())) rows.add(t);
        }
        return rows;
    }

    /** Config queries (the SDK's own appKey) the stand-in sdk server received. */
    private static long configQueries() {
        // Counts only requests whose body names the SDK's own appKey, so queries on the same path
        // for other keys do not count.
        return StandInServer.requests("sdk.example", "/versions/query").stream()
                .filter(r -> r.bodyText().contains(ZMASConfigManager.ZMAS_SDK_APP_KEY)).count();
    }

    /** A start row written at or after the time, the foreground's mark. */
    private static boolean startRowSince(long time) {
        // Compares against a time taken before the screen was built, so a start row left by an
        // earlier foreground cannot satisfy the check.
        return rows("start").stream().anyMatch(t -> t.getReportTime() >= time);
    }

    /**
     * ZNet sends one query per key at a time and frees the key when the answer reaches the main
     * looper; an answer an earlier test left unrun there (Robolectric drops it) keeps the config
     * query's key taken, so later queries only wait on it. A fresh process has none.
     */
    public static void forgetPendingQueries() {
        // requestMap is private to ZNet, so reflection reaches it; clearing it drops every key, so
        // the config query below goes out at once instead of waiting behind an answer that will
        // never run.
        ReflectionHelpers.<Map<?, ?>>getField(ZNet.getInstance(), "requestMap").clear();
    }

    @Test
    public void init_runsItsTasksAndEachLeavesItsMark() throws Exception {
        StandInServer.start();
        forgetPendingQueries();
        Application app = RuntimeEnvironment.getApplication();
        ZMAS.setAdapter(new ZMASAdapter() {
            @Override
            public String getRNActivityRouterUrl(Activity activity) {
                return "rn://secret/page";
            }

            @Override
            public List<String> screenshotBlackList() {
                return Collections.singletonList("rn://secret/.*");
            }
        });
        initAsTheApp(app);

        // init finished; module init: cache, MMKV, modules 6 = log + cat
        assertTrue(ZMASManager.getInstance().isEnable());
        ZCache.putString("zmas_test", "v");
        assertEquals("v", ZCache.getString("zmas_test"));
        assertNotNull(MMKV.getRootDir());
        assertTrue(ZMASManager.getInstance().isEnableCat());
        assertTrue(ZMASManager.getInstance().isEnableLog());
        assertFalse(ZMASManager.getInstance().isEnableFeedback());
        assertFalse(ZMASManager.getInstance().isEnableNetworkReporter());
        // crash capture (the handler is JVM-wide: a test in another sandbox may have put its own copy in front)
        assertEquals(ZCrashCapture.class.getName(), Thread.getDefaultUncaughtExceptionHandler().getClass().getName());

        // lifecycle register, foreground, access path and the screenshot helper react to a screen
        // (the logger screen asks whether it may manage all files, which needs an external dir)
        ShadowEnvironment.addExternalDir("zmas");
        // A baseline taken before the screen appears, so the later check counts only the queries
        // the foreground caused.
        long queriesBefore = configQueries();
        long shown = System.currentTimeMillis();
        Activity activity = Robolectric.buildActivity(ZMASLoggerActivity.class).setup().get();
        assertTrue(ForegroundListener.appForeground);
        assertSame(activity, ApplicationManager.getInstance().getTopActivity());
        assertEquals("ZMASLoggerActivity", LogPagePathManager.getInstance().getTop());
        // Tests only the FLAG_SECURE bit, since other window flags may be set as well.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // the foreground wrote a Cat start row on its worker thread and asked the sdk server for the config
        long deadline = System.currentTimeMillis() + 10_000;
        // The start row is written on a worker thread and the config answer comes through the main
        // looper, so each round idles the looper and sleeps 20 ms. The loop stops once both marks
        // appear or 10 seconds pass, and the asserts after it show which mark is missing.
        while ((!startRowSince(shown) || configQueries() == queriesBefore) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(startRowSince(shown));
        assertTrue(configQueries() > queriesBefore);

        // the screen's close button finishes it (its finish() also plays the router's exit animation)
        activity.findViewById(R.id.ivClose).performClick();
        // Finishing is all that is checked; the test does not drive the lifecycle further.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uncaughtException_leavesACrashRecordAndReachesThePreviousHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        initAsTheApp(app);
        // Kept so the finally block can restore the JVM-wide handler for later tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // Installed before ZCrashCapture.init, so it becomes the previous handler that the capture
        // passes exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            ZCrashCapture.getInstance().init(app, false);
            // Counted before the crash because earlier tests may have left crash rows.
            int before = rows("crash").size();
            IllegalStateException boom = new IllegalStateException("boom", new IllegalArgumentException("root cause"));

            // Called directly instead of throwing, so the exception reaches the handler without
            // ending the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

            List<Track> rows = rows("crash");
            assertEquals(before + 1, rows.size());
            Track row = rows.get(rows.size() - 1);
            // The metric key is the class of the root cause, IllegalArgumentException, not that of
            // the outer IllegalStateException.
            assertEquals(IllegalArgumentException.class.getName(), row.getMetricKey());
            assertTrue(row.getContent().contains("root cause"));
            assertTrue(row.getContent().contains("fDriver.flutter.android"));
            // The exception reached the previous handler exactly once and unchanged.
            assertEquals(Collections.singletonList(boom), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
