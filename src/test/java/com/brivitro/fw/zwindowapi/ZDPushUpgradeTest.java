/*
 * Runs the push and upgrade calls through a WindowChannel against StandInServer, then inspects the
 * requests the server recorded. result makes a call with a 20000 ms limit, fails the test unless
 * status is true, and returns only the result field. The push test goes through setup,
 * registration, the registration id, the badge and unregistration, in that order. The upgrade test
 * fakes a connected Wi-Fi network, registers, publishes a version, runs the check and waits for
 * the download request.
 */
package com.brivitro.fw.zwindowapi;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushSetup;
import com.brivitro.framework.upgrade.UpgradeManager;
import com.brivitro.framework.zmas.window.WindowChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Map;

import server.StandInServer;
import server.UpgradeEndpoints;

import static com.brivitro.framework.zmas.window.WindowChannel.params;
import static com.brivitro.framework.zmas.window.WindowChannel.paramsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ZDPushHandler and ZDBridgeUpgrade as a Flutter page calls them over the window channel, against
 * the stand-in push and upgrade servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ZDPushUpgradeTest {

    private WindowChannel channel;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        channel = new WindowChannel();
    }

    @After
    public void tearDown() {
        channel.finish();
    }

    /**
     * The whole answer is the failure message, so a failed call shows its code and message.
     */
    private Object result(String method, Map<String, Object> params) {
        Map<String, Object> answer = paramsOf(channel.call(method, params, 20000));
        assertEquals(String.valueOf(answer), true, answer.get("status"));
        return answer.get("result");
    }

    @Test
    public void pushCallsReachPushManagerAndTheTestPushServer() throws Exception {
        // PushManager and its process watcher init once per process; this test's app is a new one
        PushSetup.fresh();
        String api = "push-api.test.example";
        // Taking the count before the call keeps the check right whatever register requests the
        // server already holds. The new request is at index sent.
        int sent = StandInServer.requests(api, "/register").size();

        assertEquals(true, result("ZDPushHandler.setup", params("isProduction", "0")));
        // Tags are sent as one comma-separated string and reach the server as a JSON array:
        // north,night becomes ["north","night"].
        assertEquals(true, result("ZDPushHandler.registe", params("userId", "driver-17", "tags", "north,night")));
        List<StandInServer.Request> registers = StandInServer.requests(api, "/register");
        assertEquals(sent + 1, registers.size());
        String body = registers.get(sent).bodyText();
        assertTrue(body, body.contains("\"userId\":\"driver-17\"") && body.contains("\"tags\":[\"north\",\"night\"]"));
        String registrationId = (String) result("ZDPushHandler.registrationId", null);
        // The id the page gets must match the one PushManager holds, and must not be empty.
        assertEquals(PushManager.getInstance().getRegisterId(), registrationId);
        assertTrue(registrationId.length() > 0);

        assertEquals(true, result("ZDPushHandler.setBadge", params("badge", "5")));
        // The badge is sent as the string "5" and read back as the number 5L.
        assertEquals(5L, result("ZDPushHandler.getBadge", null));

        assertEquals(true, result("ZDPushHandler.unregiste", null));
        assertEquals("", result("ZDPushHandler.registrationId", null));
    }

    @Test
    public void upgradeChecksWithTheUserAndGrayRulesAndDownloadsInTheBackground() throws Exception {
        // The reset means the check request read at index 0 below belongs to this test.
        StandInServer.reset();
        ConnectivityManager cm = (ConnectivityManager) channel.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without this connected Wi-Fi network, the silent download checked below would not be
        // expected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(true, result("ZDBridgeUpgrade.registerUpgrade", params("env", "1", "appKey", "upgrade.window")));
        // Version 1.1.0 with code 2 and a small APK body is published after registration and
        // before the upgrade call, so the check finds it.
        UpgradeEndpoints.publish("upgrade.window", "1.1.0", 2, "修复若干问题", false, false, "apk".getBytes());

        assertEquals(true, result("ZDBridgeUpgrade.upgrade",
                params("user_code", "u17", "userid", "17", "site", "S1", "region", "north")));
        // checked for the top activity (the page); on Wi-Fi an optional version downloads silently
        ShadowDownloadManager downloads = shadowOf((DownloadManager) channel.activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Polls up to 250 times, idling the main looper and sleeping 20 ms each round (about 5 s),
        // because the check and the download request do not arrive within the call itself.
        for (int i = 0; i < 250 && downloads.getRequestCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, downloads.getRequestCount());
        // The check body must carry appKey, the user fields under camelCase names, and region
        // moved inside grayRules.
        String check = StandInServer.requests("upgrade-test.example", UpgradeEndpoints.CHECK).get(0).bodyText();
        assertTrue(check, check.contains("\"appKey\":\"upgrade.window\"") && check.contains("\"userCode\":\"u17\"")
                && check.contains("\"userId\":\"17\"") && check.contains("\"site\":\"S1\"")
                && check.contains("\"grayRules\":{\"region\":\"north\"}"));
        // Cancels the started download so it does not run past the end of the test.
        UpgradeManager.getInstance().cancelDownload();
    }
}
