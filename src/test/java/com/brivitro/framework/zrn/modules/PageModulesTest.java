/*
 * Exercises the bridge modules that work on a ZRNActivity: RNLink, RNNavigator and RNCall in one
 * test, RNLog and ZRNCat in the other. openPage calls ZRN.open while the Opener is current, builds
 * the started intent into a real ZRNActivity, and wraps it in a Js whose context the modules are
 * built from. setUp has to run before any of this, because ZRN and the lifecycle listener are
 * statics still bound to an earlier test's Application. Results are checked on the opener's
 * callback list, on the page's views, in the zmas log file and in the CAT table.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.zmas.ZMAS;
import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.cat.db.entity.Track;
import com.brivitro.framework.zmas.logger.LoggerManager;
import com.brivitro.framework.zrn.R;
import com.brivitro.framework.zrn.ZRN;
import com.brivitro.framework.zrn.containers.ZRNActivity;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;
import com.brivitro.router.RouterActivityCallBack;
import com.brivitro.router.RouterRequest;
import com.brivitro.router.ZRouter;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Modules that act on the RN page (ZRNActivity) they run in. The page's bundle url carries no
 * moduleName, so the page resolves its launch option (appKey, callback methods) without starting
 * the JS runtime, which does not load on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PageModulesTest {

    /**
     * The url parameter is percent-encoded. Its nested bundle url carries appKey=home, which is
     * why the log line and the cat event below expect "home".
     */
    private static final String RN_URL = "https://portal.example/rn/index.htm?url=assets%3A%2F%2Frn%2Fhome.bundle%3FappKey%3Dhome";

    /** A page that opens RN pages through the router and takes their results, as WebActivity does. */
    public static class Opener extends Activity {
        /**
         * Each call of __onCallback appends its data, so the first entry is the first result an RN
         * page sent back.
         */
        final List<Object> results = new ArrayList<>();

        /**
         * This name must match the "__onCallback" that openPage passes to ZRN.open, because the
         * page answers the method named there.
         */
        @RouterActivityCallBack
        public void __onCallback(Object data) {
            results.add(data);
        }
    }

    private Opener opener;

    @Before
    public void setUp() {
        // App.onCreate ran ZRN.init (and ZRouter.init) in the first test's process; statics outlive
        // it, so their activity tracking is moved to this test's Application.
        Application app = RuntimeEnvironment.getApplication();
        AppActivityLifeCycleListener.getInstance().init(app);
        // The check skips the reflective call when ZRN already holds this test's Application, so
        // its callbacks are registered on that Application once from here.
        if (ZRN.INSTANCE.getApplication() != app) {
            ReflectionHelpers.callInstanceMethod(ZRN.INSTANCE, "registerActivityLifecycleCallbacks",
                    ReflectionHelpers.ClassParameter.from(Application.class, app));
        }
        // The opener is created after the lifecycle tracking has moved, so it is the current
        // activity when ZRN.open and RNLink start pages.
        opener = Robolectric.buildActivity(Opener.class).setup().get();
    }

    /** The RN page ZRN.open starts from the opener (the window API's openWithCallback way). */
    private ZRNActivity openPage() {
        // Only the url and the callback method name are given; the four arguments between them are
        // null.
        ZRN.INSTANCE.open(RN_URL, null, null, null, null, "__onCallback");
        // Robolectric records the start without launching anything, so the recorded intent is
        // built into the page by hand. Idling the looper then runs the work the page posted during
        // setup.
        ZRNActivity page = Robolectric.buildActivity(ZRNActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /**
     * The router carries a RouterRequest as a parcelable extra under ROUTER_REQUEST_KEY; its url
     * param is the address it will open, which lets the tests check the appended closeNumber.
     */
    private static String routedUrl(Intent intent) {
        return ((RouterRequest) intent.getParcelableExtra(ZRouter.ROUTER_REQUEST_KEY)).params.get("url");
    }

    @Test
    public void linkOpensPagesNavigatorDrivesTheTitleBarAndCallAnswersTheOpener() {
        // ZRNLink: RN routes open a ZRN page with closeNumber; other urls go to the native router
        // with the params as extras
        RNLink link = new RNLink(new Js(opener).context);
        link.open(RN_URL);
        // RN_URL already has a query, so open appends "&closeNumber=0".
        assertEquals(RN_URL + "&closeNumber=0", routedUrl(shadowOf(opener).getNextStartedActivity()));
        link.openWithClose(RN_URL, 2);
        Intent started = shadowOf(opener).getNextStartedActivity();
        assertEquals(ZRNActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(RN_URL + "&closeNumber=2", routedUrl(started));
        // This url is not an RN route, so it goes to the native router, and orderId is expected
        // back as a plain string extra on the started intent.
        link.openWithNativeParams("https://h5.m.router.example/watermark/full/index.html", JavaOnlyMap.of("orderId", "A1"));
        assertEquals("A1", shadowOf(opener).getNextStartedActivity().getStringExtra("orderId"));

        // ZRNNavigator: the page's title bar
        ZRNActivity page = openPage();
        Js js = new Js(page);
        RNNavigator navigator = new RNNavigator(js.context);
        View titleBar = page.findViewById(R.id.title_bar);
        navigator.setTitle("签收");
        assertEquals("签收", ((TextView) page.findViewById(R.id.txt_title_bar_title)).getText().toString());
        navigator.hidden(true);
        assertEquals(View.GONE, titleBar.getVisibility());
        navigator.hidden(false);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        navigator.setRightButton("完成");
        page.findViewById(R.id.tbv_more).performClick();
        assertEquals(1, js.events("rightBarButtonEvent").size());
        // The list mixes maps with the bare string "skipped". Clicking the second child of ll_left
        // must send leftButtonsEvent with index 1.0, a double, as JS numbers are.
        navigator.setLeftButtons(JavaOnlyArray.of(JavaOnlyMap.of("title", "扫码"), "skipped", JavaOnlyMap.of("title", "帮助")));
        ((ViewGroup) page.findViewById(R.id.ll_left)).getChildAt(1).performClick();
        assertEquals(Map.of("index", 1.0), ReadableMapUtil.toHashMap((ReadableMap) js.events("leftButtonsEvent").get(0)));

        // ZRNCall: the result goes to the opener's callback method named by the route
        new RNCall(js.context).callback(JavaOnlyMap.of("signed", true));
        assertEquals(Map.of("signed", true), ((ReadableMap) opener.results.get(0)).toHashMap());

        // close finishes only the RN page; the opener that started it stays open.
        navigator.close();
        assertTrue(page.isFinishing());
        assertFalse(opener.isFinishing());
    }

    @Test
    public void logAndCatGoToZmasUnderThePagesAppKey() throws Exception {
        ZRNActivity page = openPage();
        Js js = new Js(page);

        // ZRNLog: a line of today's zmas log under the appKey, type ZRN
        ZMAS.switchZmasLog2FileLog(false);
        File logDir = new File(ApplicationManager.getInstance().getApplication().getFilesDir(), "zmas/log");
        // The directory is created so the reads below find a path even before the logger has
        // written anything.
        logDir.mkdirs();
        // The random UUID makes the content unique, so the search cannot match a line left by
        // another run in the same files dir.
        String content = "rn log " + UUID.randomUUID();
        new RNLog(js.context).logW(content);
        // flush pushes buffered lines out. ZMASLoggerTest.await then polls the condition until
        // today's file holds the content.
        LoggerManager.getInstance().flush();
        // The log file is named by the current date in yyyy-MM-dd form plus ".log".
        File today = new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log");
        await(() -> read(today).contains(content));
        // Splitting on the content keeps everything before it; the part after the last newline is
        // the prefix of that same line, which must carry the appKey, the ZRN type and the warn
        // level in brackets. Neither "rn log " nor a UUID contains regex metacharacters, so split
        // matches the content literally.
        String line = read(today).split(content)[0];
        assertTrue(line, line.substring(line.lastIndexOf('\n') + 1).contains("[home] [ZRN] [warn]"));

        // ZRNCat: pageTrack names the page (module = appKey); an event then carries both
        ZRNCat cat = new ZRNCat(js.context);
        // pageTrack comes first so the event tracked next carries pageName SignPage along with its
        // own args.
        cat.pageTrack(JavaOnlyMap.of("name", "SignPage"));
        cat.eventTrack(JavaOnlyMap.of("name", "rn_tap_sign", "args", JavaOnlyMap.of("no", "W9")));
        // The CAT row is written asynchronously, so the table is polled until the event shows up.
        await(() -> event("rn_tap_sign") != null);
        Track event = event("rn_tap_sign");
        assertEquals("home", event.getModuleId());
        assertTrue(event.getContent(), event.getContent().contains("\"pageName\":\"SignPage\""));
        assertTrue(event.getContent(), event.getContent().contains("\"no\":\"W9\""));
    }

    /**
     * Scans up to the first 500 CAT rows and returns the first one whose metric key equals name,
     * or null; the polling condition waits on that null.
     */
    private static Track event(String name) {
        for (Track t : DBManager.getInstance().queryData(DBManager.Type.CAT, 0, 500)) {
            if (name.equals(t.getMetricKey())) {
                return t;
            }
        }
        return null;
    }

    /**
     * A missing or unreadable file reads as "", so a polling condition is just false until the
     * logger writes, instead of throwing.
     */
    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
