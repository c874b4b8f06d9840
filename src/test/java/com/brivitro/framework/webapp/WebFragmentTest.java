/*
 * Drives web pages through the WebPage helper in three cases: cookie sharing with the X5
 * CookieManager, reuse of a kept WebView for a float page, and a camera or microphone request that
 * is answered through a dialog. The float-page test depends on order: the first page must load and
 * its activity be destroyed before the second opens the same URL with the __restoreFloatWebKey__
 * parameter, so its WebView can be handed over. The title helper reads the title text from the
 * navigation bar.
 */
package com.brivitro.framework.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitro.framework.webapp.bridge.ZTOBridgeWebView;
import com.brivitro.framework.webapp.x5.ZboxWebProxyWebChromeClientExtension;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Test
    public void cookiesSetThroughWebProviderAreInX5CookieManagerForThePage() {
        // The cookie is set before the page opens, and the same URL is then read back from the X5
        // manager.
        WebProvider.getInstance().setCookie("https://cookie.h5.example", "token=abc123");
        WebPage.open("https://cookie.h5.example/account/index.html");
        String cookies = CookieManager.getInstance().getCookie("https://cookie.h5.example/account/index.html");
        assertNotNull(cookies);
        // The cookie string is the failure message, so a mismatch shows what was actually stored.
        assertTrue(cookies, cookies.contains("token=abc123"));
    }

    @Test
    public void floatPageWebViewIsRestoredIntoTheNextActivityForItsKeyAndLaterPagesStillLoad() {
        String url = "https://h5.example/float.html?__restoreFloatWebKey__=url";
        WebPage first = WebPage.open(url).loaded("Float page");
        ZTOBridgeWebView kept = first.activity.getWebView();
        // Destroying the first activity releases its WebView, which the second activity then gets
        // for the key value "url".
        first.controller.pause().stop().destroy();

        WebPage second = WebPage.open(url);
        assertSame(kept, second.activity.getWebView());
        assertEquals("Float page", title(second));

        // a plain page opened while the restored one is up gets a new WebView and loads its own URL
        String plain = "https://h5.example/plain.html";
        WebPage third = WebPage.open(plain);
        assertNotSame(kept, third.activity.getWebView());
        // The shadow's last loaded URL shows the third page loaded its own address, not the
        // restored float page.
        assertEquals(plain, third.shadow().getLastLoadedUrl());
    }

    @Test
    public void x5CameraOrMicrophoneRequestIsGrantedOnlyWhenTheUserAllowsIt() {
        WebPage page = WebPage.open("https://h5.example/plain.html");
        List<Boolean> answers = new ArrayList<>();
        new ZboxWebProxyWebChromeClientExtension(page.activity)
                .onPermissionRequest("https://h5.example", 6L, (origin, resources, allow) -> answers.add(allow));
        ShadowLooper.idleMainLooper();
        // No answer is given before the user acts on the dialog.
        assertTrue(answers.isEmpty());
        // Clicking the positive button of the newest dialog must produce exactly one answer, true.
        ShadowDialog.getLatestDialog().findViewById(com.brivitro.framework.zdialog.R.id.ztp_dialog_positive).performClick();
        assertEquals(List.of(true), answers);
    }

    /**
     * Reads the navigation bar's first child as a group and that group's second child as the title
     * TextView.
     */
    private static String title(WebPage page) {
        return ((TextView) ((ViewGroup) page.activity.webNavigationBar.getChildAt(0)).getChildAt(1)).getText().toString();
    }
}
