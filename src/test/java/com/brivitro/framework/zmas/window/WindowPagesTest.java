/*
 * Sends navigator, page-registry and status-bar calls through WindowChannel and checks their
 * effect on the native side. A RecordingBar registered with ZMASWindowApiManager for the channel's
 * activity records navigator calls. The finishing state of activities shows what page removal did.
 * The window's flags and decor system UI visibility show status-bar changes. tearDown removes the
 * listener before finishing the activity, so the manager singleton keeps no bar from one test for
 * the next.
 */
package com.brivitro.framework.zmas.window;

import android.view.View;
import android.view.WindowManager;

import com.brivitro.fDriver.FlutterDart;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zmas.window.api.navigation.NavigationListener;
import com.brivitro.framework.zmas.window.api.navigation.action.ActionStyle;
import com.brivitro.framework.zmas.window.api.navigation.action.NavigationActionOnClickListener;
import com.brivitro.framework.zmas.window.api.navigation.action.NavigationActionsOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.brivitro.framework.zmas.window.WindowChannel.await;
import static com.brivitro.framework.zmas.window.WindowChannel.error;
import static com.brivitro.framework.zmas.window.WindowChannel.params;
import static com.brivitro.framework.zmas.window.WindowChannel.paramsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WindowPagesTest {

    private WindowChannel channel;

    @Before
    public void setUp() {
        channel = new WindowChannel();
    }

    @After
    public void tearDown() {
        // The listener is keyed by the activity, so it is removed while that activity still
        // exists, then the activity is finished.
        ZMASWindowApiManager.getInstance().removeNavigationListener(channel.activity);
        channel.finish();
    }

    @Test
    public void navigator_drivesTheBarOfThePageThatRegisteredAListener() {
        RecordingBar bar = new RecordingBar();
        // as WebActivity does for its own bar
        ZMASWindowApiManager.getInstance().addNavigationListener(channel.activity, bar);

        // setTitle answers at once, and its reply holds a callbackId.
        assertTrue(channel.call("ZMNavigator.setTitle", params("title", "运单"), 1000).containsKey("callbackId"));
        channel.call("ZMNavigator.hidden", params("hidden", true), 1000);
        // send is used instead of call because setRightButtons leaves its reply open. It answers
        // only when a button is tapped.
        FlutterDart.Reply clicked = channel.send("ZMNavigator.setRightButtons",
                params("datas", List.of(params("text", "扫码"), params("text", "筛选", "imageUrl", "https://files.example/f.png", "imageWidth", 24))));
        // Waiting 300 ms and then seeing "no reply" shows that nothing is answered before a tap.
        await(clicked, 300);

        // Only title and hidden are recorded, in the order the calls were made. The button call is
        // kept in the fields below.
        assertEquals(List.of("title 运单", "hidden true"), bar.calls);
        assertEquals("筛选", bar.rightActions[1].text);
        assertEquals("https://files.example/f.png", bar.rightActions[1].url);
        // The second button's imageUrl and imageWidth arrive as the url and width of its
        // ActionStyle, and its text as text.
        assertEquals(24, bar.rightActions[1].width);
        assertEquals("no reply", clicked.kind);

        // Simulates a tap on the second button through the listener the window handed to the bar.
        bar.rightClick.onClick(1, bar.rightActions[1]);
        // The tapped index comes back as 1L on the reply that was left open, and the reply is
        // marked disableRemove true.
        assertEquals(1L, paramsOf(await(clicked, 2000)).get("buttonIndex"));
        assertEquals(true, ((Map<?, ?>) clicked.value).get("disableRemove"));
    }

    @Test
    public void uiPage_registersQueriesAndRemovesAPage_andForgetsItOnceDestroyed() {
        // A second channel is a separate activity that registers the page. This lets the test show
        // that removal finishes that page and not the caller.
        WindowChannel page = new WindowChannel();
        // The nanoTime suffix keeps the id unique, so no page registered earlier in the same JVM
        // can be matched.
        String id = "orders-" + System.nanoTime();

        page.call("ZUIPage.registerPage", params("id", id), 1000);
        assertEquals(1L, paramsOf(channel.call("ZUIPage.queryPage", params("id", id), 1000)).get("count"));

        assertEquals(true, paramsOf(channel.call("ZUIPage.removePage", params("id", id), 1000)).get("result"));
        // removePage finishes only the registered page's activity. The asking channel's activity
        // stays up.
        assertTrue(page.activity.isFinishing());
        assertFalse(channel.activity.isFinishing());

        // Once the page's activity is finished, the registry no longer counts it. A second
        // removePage answers error code 406 instead of result true.
        page.finish();
        assertEquals(0L, paramsOf(channel.call("ZUIPage.queryPage", params("id", id), 1000)).get("count"));
        assertEquals("406", error(channel.call("ZUIPage.removePage", params("id", id), 1000)).get("code"));
    }

    @Test
    public void statusBar_hidesAndStylesTheActivityWindow() {
        // The window's attributes object is read after each call below, so flag changes made
        // through this window show on it.
        WindowManager.LayoutParams attrs = channel.activity.getWindow().getAttributes();
        View decor = channel.activity.getWindow().getDecorView();

        channel.call("ZMStatusBar.hidden", params("hidden", true), 1000);
        // hidden true sets FLAG_FULLSCREEN, and hidden false clears it again.
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        channel.call("ZMStatusBar.hidden", params("hidden", false), 1000);
        assertEquals(0, attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Style "dark" sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which Android uses for dark
        // status-bar icons. Style "light" clears it.
        channel.call("ZMStatusBar.setStyle", params("style", "dark"), 1000);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        channel.call("ZMStatusBar.setStyle", params("style", "light"), 1000);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** A page's native bar: records what the window asked for and keeps the buttons' click hooks. */
    private static class RecordingBar implements NavigationListener {
        /**
         * Holds "title …" and "hidden …" entries in call order. The other bar methods record
         * nothing.
         */
        final List<String> calls = new ArrayList<>();
        ActionStyle[] rightActions;
        NavigationActionsOnClickListener rightClick;

        @Override
        public void setTitle(String title) {
            calls.add("title " + title);
        }

        @Override
        public void onHidden(boolean hidden) {
            calls.add("hidden " + hidden);
        }

        @Override
        public void setRightButtons(ActionStyle[] actions, NavigationActionsOnClickListener listener) {
            // Keeps the last buttons and their listener, so the test can fire a tap later as the
            // real bar would.
            rightActions = actions;
            rightClick = listener;
        }

        @Override
        public void setBackgroundColor(int rgb) {
        }

        @Override
        public void setTitleColor(int color) {
        }

        @Override
        public void onClose() {
        }

        @Override
        public void setLeftButton(ActionStyle actionStyle, NavigationActionOnClickListener listener) {
        }

        @Override
        public void setRightButton(ActionStyle actionStyle, NavigationActionOnClickListener listener) {
        }

        @Override
        public void addRightButton(ActionStyle actionStyle, NavigationActionOnClickListener listener) {
        }

        @Override
        public void addLeftButton(ActionStyle actionStyle, NavigationActionOnClickListener listener) {
        }

        @Override
        public void setLeftButtons(ActionStyle[] actionStyle, NavigationActionsOnClickListener listener) {
        }
    }
}
