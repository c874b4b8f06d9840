/*
 * Robolectric tests that drive the user and ZMAS method channels through a WindowChannel page,
 * then check what the process-wide ZMAS manager and the window API's sync calls report.
 * setUserInfo only keeps the user, and ZMAS learns of it when ZMasHelper.init runs again as on the
 * next start. setupZmas logs ZMAS in at once and sets the window user and env. Each test starts
 * from a logged-out state because those singletons outlive a single test.
 */
package com.brivitro.fDriver.bridge;

import android.app.Application;

import com.brivitro.fDriver.bridge.user.UserMethodCallHandlerImpl;
import com.brivitro.fDriver.bridge.user.UserPlugin;
import com.brivitro.fDriver.bridge.zmas.ZMasPlugin;
import com.brivitro.framework.zmas.ZMAS;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.window.WindowChannel;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.fw.zmas.ZMasHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.brivitro.framework.zmas.window.WindowChannel.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The teminal_position/user and teminal_position/sdk channels, played from the Dart side of the
 * launcher screen, and what the window API's ZMUser/ZMEnv then answer.
 */
@RunWith(RobolectricTestRunner.class)
public class UserChannelTest {

    /**
     * The page both channel calls and window sync calls go through; a new one is made before each
     * test and finished after it.
     */
    private WindowChannel page;

    @Before
    public void startLauncher() {
        // nobody logged in (ZMAS and the window API's user are process-wide)
        ZMAS.logout();
        // Cleared as well as logging ZMAS out, so a user set by an earlier test cannot answer
        // ZMUser.info here.
        ZMASWindowApiManager.getInstance().setUserInfo(null);
        page = new WindowChannel();
    }

    @After
    public void finishLauncher() {
        page.finish();
    }

    /** A sync window call as the page makes it: the data of the reply. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> windowInfo(String method) {
        // A sync reply is a map with "error" and "data"; the error must be absent before the data
        // is returned, unchecked-cast to a map.
        Map<String, Object> map = page.sync(method, null);
        assertNull(map.get("error"));
        return (Map<String, Object>) map.get("data");
    }

    private static Map<String, Object> user() {
        // The user as Dart sends it, built from alternating keys and values; mobile is the value
        // later seen as the user id.
        return params("mobile", "13900001111", "truckTeamId", "T8", "siteId", "S5", "nickname", "Li", "siteName", "North");
    }

    @Test
    public void setUserInfo_isKeptAndLogsInOnTheNextStart_clearAndLogoutDropIt() {
        // Keeping the user does not log ZMAS in: the user id stays null until the next start.
        assertEquals("setUserInfo 方法调用成功", page.callOn(UserPlugin.CHANNEL_NAME, "setUserInfo", user()));
        assertEquals("13900001111", UserMethodCallHandlerImpl.getCurUserInfo().get("mobile"));
        assertNull(ZMASManager.getInstance().getUserId());

        // the next start finds the kept user: ZMAS and the window API know it
        Application app = RuntimeEnvironment.getApplication();
        // Running init again on the same application plays the next start, which picks up the kept
        // user.
        ZMasHelper.init(app);
        assertEquals("13900001111", ZMASManager.getInstance().getUserId());
        // The window API renames fields: mobile answers as userId and nickname as nickName.
        Map<String, Object> info = windowInfo("ZMUser.info");
        assertEquals("13900001111", info.get("userId"));
        assertEquals("T8", info.get("truckTeamId"));
        assertEquals("Li", info.get("nickName"));
        assertEquals("S5", info.get("siteId"));

        // clearUserInfo drops the kept user without setting another.
        page.callOn(UserPlugin.CHANNEL_NAME, "clearUserInfo", null);
        assertNull(UserMethodCallHandlerImpl.getCurUserInfo());

        // Set again first so logout has a kept user and a ZMAS login to drop.
        page.callOn(UserPlugin.CHANNEL_NAME, "setUserInfo", user());
        page.callOn(UserPlugin.CHANNEL_NAME, "logout", null);
        assertNull(UserMethodCallHandlerImpl.getCurUserInfo());
        assertNull(ZMASManager.getInstance().getUserId());
    }

    @Test
    public void setupZmas_logsZmasInAndSetsTheWindowUserAndEnv() {
        // Unlike setUserInfo, setupZmas takes effect without a restart.
        page.callOn(ZMasPlugin.CHANNEL_NAME, "setupZmas", user());
        assertEquals("13900001111", ZMASManager.getInstance().getUserId());
        // Here the nickname answers as userName, and mobile under its own key.
        assertEquals("Li", windowInfo("ZMUser.info").get("userName"));
        assertEquals("13900001111", windowInfo("ZMUser.info").get("mobile"));
        assertEquals("pro", windowInfo("ZMEnv.info").get("env"));
    }
}
