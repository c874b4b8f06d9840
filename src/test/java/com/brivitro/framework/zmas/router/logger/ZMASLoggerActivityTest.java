/*
 * Checks the logger screen opened by router. With a server config that turns cat logging on and
 * file logging off, its two buttons toast those states, and a line logged while the file-log
 * switch is on ends up in the LOGGER table. switchConfig publishes a config and polls until the
 * manager reports the wanted cat-log state. The test sets the config before it runs and publishes
 * an empty one in finally, so the switch is off again for later tests that share the SDK
 * singletons.
 */
package com.brivitro.framework.zmas.router.logger;

import android.app.Activity;
import android.app.Application;

import com.brivitro.framework.zmas.R;
import com.brivitro.framework.zmas.ZMAS;
import com.brivitro.framework.zmas.ZMASLogger;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.config.ZMASConfigManager;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.router.ZRouter;
import com.brivitro.router.ZRouterClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import server.PackageEndpoints;
import server.StandInServer;

import static com.brivitro.framework.zmas.ZMASTest.forgetPendingQueries;
import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.await;
import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.initOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZMASLoggerActivityTest {

    /** Publishes the SDK switch config and refreshes until the app has it (a foreground refresh may be in flight). */
    private static void switchConfig(String content, boolean catLog) throws Exception {
        PackageEndpoints.publish(null, ZMASConfigManager.ZMAS_SDK_APP_KEY, "5", content, content, null, null);
        // Polling gives up after 10 seconds, and the assertion below then fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (ZMASManager.getInstance().isEnableCatLog() != catLog && System.currentTimeMillis() < deadline) {
            ZMASConfigManager.getInstance().refreshSwitchConfig();
            // Each refresh is followed by ten rounds of idling with 20 ms sleeps, about 200 ms, so
            // work posted back to the main looper can run.
            for (int i = 0; i < 10; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        }
        assertEquals(catLog, ZMASManager.getInstance().isEnableCatLog());
    }

    @Test
    public void route_showsTheSwitchStatesTheServerConfigured() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is started and old pending queries are dropped before initOnce, so init and
        // the refreshes talk to this server.
        StandInServer.start();
        forgetPendingQueries();
        initOnce(app);
        switchConfig("{\"log\":{\"zcatLogEnable\":true,\"fileLogEnable\":false}}", true);
        try {
            // The external directory named zmas is created before the screen opens.
            ShadowEnvironment.addExternalDir("zmas");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // open returns true when the route resolved; the started intent is then taken from the
            // host's shadow and used to build the screen.
            assertTrue(ZRouter.open(ZMASLoggerActivity.ROUTER, new ZRouterClient.Builder(host).build()));
            ZMASLoggerActivity screen = Robolectric.buildActivity(ZMASLoggerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

            screen.findViewById(R.id.btCatEnable).performClick();
            // The cat button reports true and the file button false, matching the published
            // config.
            assertEquals("当前实时日志开关状态：true", ShadowToast.getTextOfLatestToast());
            screen.findViewById(R.id.btFileEnable).performClick();
            assertEquals("当前文件日志开关状态：false", ShadowToast.getTextOfLatestToast());

            // logged through the file-log strategy, a line is queued for cat as well
            String line = "sync " + UUID.randomUUID() + " failed";
            ZMAS.switchZmasLog2FileLog(true);
            try {
                ZMASLogger.e(line, "sync");
            } finally {
                // The switch is turned back off in finally, even if logging throws.
                ZMAS.switchZmasLog2FileLog(false);
            }
            // await polls until one of the first 500 LOGGER rows contains the line.
            await(() -> DBManager.getInstance().queryData(DBManager.Type.LOGGER, 0, 500).stream()
                    .anyMatch(row -> row.getContent().contains(line)));
        } finally {
            // Publishing "{}" brings cat logging back to false, and switchConfig waits until that
            // is seen.
            switchConfig("{}", false);
        }
    }
}
