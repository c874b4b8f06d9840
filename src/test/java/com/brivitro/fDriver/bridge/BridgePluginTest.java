package com.brivitro.fDriver.bridge;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivitro.fDriver.FDriverFlutterActivity;
import com.brivitro.fDriver.FlutterDart;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushSetup;
import com.brivitro.framework.upgrade.UpgradeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.dart.DartExecutor;
import server.StandInServer;
import server.UpgradeEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ZTPFlutterBridge channel as Dart calls it: BridgePlugin hands ZTPFlutterBridgeCall to the
 * handler its ZTPFlutterBridgeClass names (upgrade, push), which answer from UpgradeManager and
 * PushManager against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgePluginTest {
    /**
     * Set afresh by startLauncher before each test.
     */
    private Application app;
    private ActivityController<FDriverFlutterActivity> launcher;
    private DartExecutor dart;

    @Before
    public void startLauncher() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        launcher = Robolectric.buildActivity(FDriverFlutterActivity.class).setup();
        dart = launcher.get().getFlutterEngine().getDartExecutor();
    }

    @After
    public void finishLauncher() {
        launcher.pause().stop().destroy();
    }

    /**
     * keysAndValues come in pairs, key then value, so an odd count throws; all values are strings,
     * and the 20 s wait covers handlers that answer from background work.
     */
    private FlutterDart.Reply call(String bridgeClass, String method, String... keysAndValues) {
        HashMap<String, Object> args = new HashMap<>();
        args.put(BridgePlugin.BRIDGE_CLASS, bridgeClass);
        args.put(BridgePlugin.BRIDGE_METHOD, method);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return FlutterDart.call(dart, BridgePlugin.BRIDGE_CHANNEL, BridgePlugin.BRIDGE_CALL, args, 20_000);
    }

    /**
     * Writes a static field, private or not, through reflection; the receiver is null because the
     * field is static.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void upgrade_setupEnvThenUpgradeChecksWithTheUserAndDownloadsTheServersVersion() throws Exception {
        // as a fresh process: Util keeps the first Application of the JVM, UpgradeManager a listener
        setStatic(com.brivitro.framework.tools.Util.class, "application", null);
        StandInServer.reset();
        UpgradeManager.getInstance().setOnShowCustomUIListener(null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, which the silent download path below needs.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String apk = UpgradeEndpoints.publish("upgrade.bridge", "2.0.0", 3, "新版本", false, false, "apk".getBytes());

        // env "1" is the test server
        assertEquals(true, call("ZTPUpgradeFlutterBridge", "setupEnv", "env", "1", "appKey", "upgrade.bridge").value);
        // A marker task on WorkThread; the await fails the test if the thread hasn't run it within
        // 10 s, and upgrade is sent only after it has.
        CountDownLatch idle = new CountDownLatch(1);
        com.brivitro.framework.upgrade.util.WorkThread.getInstance().run(idle::countDown);
        assertTrue(idle.await(10, TimeUnit.SECONDS));

        assertEquals(true, call("ZTPUpgradeFlutterBridge", "upgrade", "user_code", "u21", "userid", "21",
                "site", "杭州", "region", "east").value);
        // a background check: on Wi-Fi the optional 2.0.0 downloads silently through the system
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Polls for up to 500 rounds of 20 ms, about 10 s, until the shadow DownloadManager has a
        // request.
        for (int i = 0; i < 500 && shadowOf(downloads).getRequestCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        long id;
        try (Cursor c = downloads.query(new DownloadManager.Query())) {
            assertTrue(c.moveToFirst());
            // The first row's id is the request's; getRequest(id) below gives the URI the app
            // asked for.
            id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        assertEquals("https://upgrade-test.example" + apk, shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        // the user and the leftover arguments (as gray rules) went to the server with the check
        List<StandInServer.Request> checks = StandInServer.requests("upgrade-test.example", UpgradeEndpoints.CHECK);
        // The last check request is the one this upgrade sent; its body must name the user code
        // and the extra region pair.
        String check = checks.get(checks.size() - 1).bodyText();
        assertTrue(check, check.contains("u21") && check.contains("region") && check.contains("east"));
    }

    @Test
    public void push_setupRegisteRegistrationIdBadgeUnregiste() throws Exception {
        PushSetup.fresh();
        // isProduction "0": the test push server
        assertEquals(true, call("ZTPPushFlutterBridge", "setup", "isProduction", "0").value);
        // the push server fails the register: the call answers code "1"
        StandInServer.fail("push-api.test.example", "/register", 500);
        FlutterDart.Reply failed = call("ZTPPushFlutterBridge", "registe", "userId", "driver-21", "tags", "north,night");
        // Status 0 takes the failure off again before the asserts, so the retry below reaches the
        // server normally.
        StandInServer.fail("push-api.test.example", "/register", 0);
        assertEquals("error", failed.kind);
        assertEquals(BridgePlugin.ERROR_CODE_COMMON, failed.errorCode);
        assertEquals(true, call("ZTPPushFlutterBridge", "registe", "userId", "driver-21", "tags", "north,night").value);
        List<StandInServer.Request> registers = StandInServer.requests("push-api.test.example", "/register");
        String register = registers.get(registers.size() - 1).bodyText();
        // The tags string "north,night" must reach the server as a JSON array of two tags.
        assertTrue(register, register.contains("\"userId\":\"driver-21\"") && register.contains("\"tags\":[\"north\",\"night\"]"));
        String id = PushManager.getInstance().getRegisterId();
        assertFalse(id.isEmpty());
        assertEquals(id, call("ZTPPushFlutterBridge", "registrationId").value);

        // The badge goes over as the string "7"; getBadge's answer is read through Number, so
        // Integer or Long both pass.
        assertEquals(true, call("ZTPPushFlutterBridge", "setBadge", "badge", "7").value);
        assertEquals(7, ((Number) call("ZTPPushFlutterBridge", "getBadge").value).intValue());

        assertEquals(true, call("ZTPPushFlutterBridge", "unregiste").value);
        assertEquals("", PushManager.getInstance().getRegisterId());
    }

    @Test
    public void otherMethodsAreNotImplemented_aThrowingHandlerAnswersError1_anUnknownClassIsNotImplemented() {
        // A method other than BridgePlugin.BRIDGE_CALL on the channel answers notImplemented.
        assertEquals("notImplemented", FlutterDart.call(dart, BridgePlugin.BRIDGE_CHANNEL, "somethingElse", new HashMap<>(), 1000).kind);

        // env must be a number: UpgradeHandler throws, BridgePlugin answers code "1"
        FlutterDart.Reply reply = call("ZTPUpgradeFlutterBridge", "setupEnv", "env", "test", "appKey", "k");
        assertEquals("error", reply.kind);
        assertEquals(BridgePlugin.ERROR_CODE_COMMON, reply.errorCode);
        // The answer carries the exception's message as it stands.
        assertEquals("For input string: \"test\"", reply.errorMessage);

        HashMap<String, Object> unknown = new HashMap<>();
        unknown.put(BridgePlugin.BRIDGE_CLASS, "ZTUnknownBridge");
        unknown.put(BridgePlugin.BRIDGE_METHOD, "anything");
        // An unknown bridge class also answers notImplemented, and with a wait of 0 that answer
        // must come synchronously.
        assertEquals("notImplemented", FlutterDart.call(dart, BridgePlugin.BRIDGE_CHANNEL, BridgePlugin.BRIDGE_CALL, unknown, 0).kind);
    }
}
