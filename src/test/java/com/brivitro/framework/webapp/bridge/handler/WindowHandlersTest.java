/*
 * Drives the window bridge calls of a loaded page. The first test covers navigation: opening a
 * page in a new screen, replacing the location by script, handing a URL to the browser or to a
 * native route, and closing. The second checks how the page restyles its bars, and that the
 * buttons it sets answer taps, with only the close button finishing the screen. Wherever the state
 * can be seen, each step asserts the change, not just a 200 status.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.WebPage;
import com.brivitro.framework.zmas.router.logger.ZMASLoggerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WindowHandlersTest {

    @Test
    public void pageOpensReplacesAndClosesWindows() throws Exception {
        WebPage page = WebPage.open("https://h5.example/index.html?zt_nav_title=T").loaded("T");

        // Both calls start a new page screen. WebPage.started() returns the newest one, whose web
        // view must hold the requested URL.
        for (String api : new String[]{"openURL", "openWindow"}) {
            String url = "https://h5.example/" + api + ".html";
            assertEquals("200", page.call(api, "{\"url\":\"" + url + "\"}").getString("status"));
            assertEquals(url, WebPage.started().activity.getCurrentWebView().getUrl());
        }

        // The URL is written into the script as a JSON string, which escapes each slash as \/,
        // hence the expected text.
        page.callHandler("replaceURL", "{\"url\":\"https://h5.example/other.html\"}", "cb_replace");
        assertEquals("window.location.replace(\"https:\\/\\/h5.example\\/other.html\")", page.lastJs());

        assertEquals("200", page.call("invokeBrowser", "{\"url\":\"https://h5.example/b.html\"}").getString("status"));
        // The browser gets a plain ACTION_VIEW intent for the URL, recorded by the application
        // shadow.
        Intent browser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://h5.example/b.html"), browser.getData());

        // A native route resolves to its activity class rather than to a web page.
        assertEquals("200", page.call("openNativeURL", "{\"url\":\"" + ZMASLoggerActivity.ROUTER + "\"}").getString("status"));
        Intent nativePage = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZMASLoggerActivity.class.getName(), nativePage.getComponent().getClassName());

        // Checked first so that the later true can only come from closeWindow.
        assertFalse(page.activity.isFinishing());
        assertEquals("200", page.call("closeWindow", null).getString("status"));
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void pageStylesTheBarsAndTheButtonsAnswerTaps() throws Exception {
        WebPage page = WebPage.open("https://h5.example/index.html?zt_nav_title=T").loaded("T");
        View root = page.activity.getWindow().getDecorView();
        View bar = page.activity.findViewById(R.id.title);

        page.call("setNavigationStatus", "{\"hidden\":true}");
        assertEquals(View.GONE, bar.getVisibility());
        page.call("setNavigationStatus", "{\"hidden\":false}");
        assertEquals(View.VISIBLE, bar.getVisibility());

        // the theme is a style resource: its android:textColor colours the bar's texts
        int style = android.R.style.TextAppearance_Material_Inverse;
        // Reads textColor from the style itself, with 0 as the default when the style sets none.
        int themeColor = page.activity.obtainStyledAttributes(style, new int[]{android.R.attr.textColor}).getColor(0, 0);
        TextView title = WebPage.text(root, "T");
        // The title must differ from the theme colour before the call, or the later equality would
        // prove nothing.
        assertNotEquals(themeColor, title.getCurrentTextColor());
        page.call("setThemeStyle", "{\"theme\":" + style + "}");
        assertEquals(themeColor, title.getCurrentTextColor());

        page.call("setStatusBarStyle", "{\"style\":\"dark\"}");
        // A dark style means dark status bar icons, which Android gets from
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; light clears that flag again.
        assertTrue((root.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        page.call("setStatusBarStyle", "{\"style\":\"light\"}");
        assertEquals(0, root.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        page.call("setCloseStyle", "{\"style\":\"dark\"}");
        ImageView fullScreenClose = page.activity.findViewById(R.id.close);
        // dark selects the black close icon on the full-screen close view.
        assertEquals(R.drawable.fp_ic_close_black, Shadows.shadowOf(fullScreenClose.getDrawable()).getCreatedFromResId());

        // setLeft and setRight answer when the user taps the button; setClose answers at once and the button still closes
        page.callHandler("setLeft", "{\"text\":\"首页\"}", "cb_left");
        page.callHandler("setRight", "{\"text\":\"提交\"}", "cb_right");
        assertEquals("200", page.call("setClose", "{\"text\":\"关闭\"}").getString("status"));
        TextView left = WebPage.text(root, "首页");
        TextView right = WebPage.text(root, "提交");
        TextView close = WebPage.text(root, "关闭");
        assertNotNull(left);
        assertNotNull(right);
        assertNotNull(close);
        ((View) left.getParent()).performClick();
        assertEquals("200", page.reply("cb_left").getString("status"));
        ((View) right.getParent()).performClick();
        assertEquals("200", page.reply("cb_right").getString("status"));
        // Neither custom button closes the screen.
        assertFalse(page.activity.isFinishing());

        page.call("setLandscape", "{\"landscape\":true}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());

        ((View) close.getParent()).performClick();
        // The button set by setClose still closes the screen.
        assertTrue(page.activity.isFinishing());
    }
}
