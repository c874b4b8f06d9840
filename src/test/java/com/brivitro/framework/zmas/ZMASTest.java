package com.brivitro.framework.zmas;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

import com.brivitro.cache.ZCache;
import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.cat.db.entity.Track;
import com.brivitro.framework.zmas.config.ZMASConfig;
import com.brivitro.framework.zmas.crash.capture.ZCrashCapture;
import com.brivitro.framework.zmas.log.LogPagePathManager;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.manager.task.ForegroundListener;
import com.brivitro.framework.zmas.router.logger.ZMASLoggerActivity;
import com.brivitro.framework.zmas.router.resource.ZMASResourceActivity;
import com.brivitro.router.ZRouter;
import com.brivitro.router.ZRouterClient;
import com.tencent.mmkv.MMKV;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ZMAS starts once per process (a second init is refused), so the tests share one start and the
 * init test runs first: its tasks register with the Application of that test. Other test classes
 * start ZMAS too, so this class gets a sandbox of its own (the package named in @Config holds no
 * classes; it only makes the sandbox differ).
 */
@Config(instrumentedPackages = "com.brivitro.framework.zmas.own_sandbox")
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
    }

    private static List<Track> crashRows() {
        List<Track> rows = new ArrayList<>();
        for (Track t : DBManager.getInstance().queryData(DBManager.Type.CAT, 0, 500)) {
            if ("crash".equals(t.getType())) rows.add(t);
        }
        return rows;
    }

    @Test
    public void init_runsItsTasksAndEachLeavesItsMark() throws Exception {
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
        // crash capture
        assertSame(ZCrashCapture.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // lifecycle register, foreground, access path and the screenshot helper react to a screen
        // (the logger screen asks whether it may manage all files, which needs an external dir)
        ShadowEnvironment.addExternalDir("zmas");
        Activity activity = Robolectric.buildActivity(ZMASLoggerActivity.class).setup().get();
        assertTrue(ForegroundListener.appForeground);
        assertSame(activity, ApplicationManager.getInstance().getTopActivity());
        assertEquals("ZMASLoggerActivity", LogPagePathManager.getInstance().getTop());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // the foreground wrote Cat records (app start, enter) into the database on its worker thread
        long deadline = System.currentTimeMillis() + 5000;
        while (DBManager.getInstance().queryCount() == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(DBManager.getInstance().queryCount() > 0);

        // the debug screens' routes reach their activities
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(ZRouter.open(ZMASResourceActivity.ROUTER, new ZRouterClient.Builder(activity).build()));
        assertEquals(ZMASResourceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the screen's close button finishes it (its finish() also plays the router's exit animation)
        activity.findViewById(R.id.ivClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uncaughtException_leavesACrashRecordAndReachesThePreviousHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        initAsTheApp(app);
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            ZCrashCapture.getInstance().init(app, false);
            int before = crashRows().size();
            IllegalStateException boom = new IllegalStateException("boom", new IllegalArgumentException("root cause"));

            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

            List<Track> rows = crashRows();
            assertEquals(before + 1, rows.size());
            Track row = rows.get(rows.size() - 1);
            assertEquals(IllegalArgumentException.class.getName(), row.getMetricKey());
            assertTrue(row.getContent().contains("root cause"));
            assertTrue(row.getContent().contains("fDriver.flutter.android"));
            assertEquals(Collections.singletonList(boom), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
