/*
 * Exercises WebActivity's navigation bar, share panel, error page and back handling. Views are
 * reached through fixed child positions of the title layout, and the WebView client callbacks are
 * called by hand. The first test walks one page through sharing, a load error and its reload,
 * history navigation and closing. The second opens an unregistered URL through ZRouter and expects
 * it to land in WebActivity. The view helpers hard-code the layout noted above them, so reordering
 * H5TitleLayout's children breaks them.
 */
package com.brivitro.framework.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitro.router.ZRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static final String URL = "https://h5.example/index.html";

    @Test
    public void navigationBarSharePanelAndErrorPage() {
        WebPage page = WebPage.open(URL).loaded("Hello");
        // Child 0 of the navigation bar is the title layout, and its child 1 holds the title text.
        ViewGroup bar = (ViewGroup) page.activity.webNavigationBar.getChildAt(0);
        assertEquals("Hello", ((TextView) bar.getChildAt(1)).getText().toString());

        // "more" opens the share panel with the actions WebActivity built after the load; "link" copies the page's share URL
        more(bar).performClick();
        // The share panel is taken as the most recently created dialog.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        LinearLayout actions = panel.findViewById(R.id.webapp_share_actions);
        List<String> titles = new ArrayList<>();
        // Titles are collected in child order, so the assert checks the order of the actions as
        // well as their presence.
        for (int i = 0; i < actions.getChildCount(); i++) {
            titles.add(((TextView) actions.getChildAt(i).findViewById(R.id.webapp_share_item_title)).getText().toString());
        }
        assertEquals(List.of(str(R.string.zmas_webapp_share_browser), str(R.string.zmas_webapp_share_link),
                str(R.string.zmas_webapp_share_refresh), str(R.string.zmas_webapp_share_about)), titles);
        // Clicking link only evaluates window.WebAppShare, and copying waits for the page's
        // answer.
        actions.getChildAt(titles.indexOf(str(R.string.zmas_webapp_share_link))).performClick();
        assertEquals("window.WebAppShare", page.lastJs());
        // the page answers with the share content its injected WebAppFetchShareContent_js.js filled in
        page.shadow().getLastEvaluatedJavascriptCallback().onReceiveValue("{\"url\":\"" + URL + "\",\"title\":\"Hello\"}");
        // Runs any work posted from the callback before the clipboard is read.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a main-frame load error shows the error page; its reload button reloads, and the reloaded page hides it
        View error = page.activity.findViewById(R.id.webError);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, and request() always reports a main-frame GET.
        page.client().onReceivedError(page.view(), request(URL), error(-2, "net::ERR_NAME_NOT_RESOLVED"));
        // The check comes after onPageFinished, so finishing the failed load must not clear the
        // error shown for it.
        page.client().onPageFinished(page.view(), URL);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, error.getVisibility());
        ((ViewGroup) ((ViewGroup) error).getChildAt(0)).getChildAt(1).performClick();
        // The error page's button triggers exactly one WebView reload.
        assertEquals(1, page.shadow().getReloadInvocations());
        // A successful load hides the error page again.
        page.loaded("Hello");
        assertEquals(View.GONE, error.getVisibility());

        // back goes back in the page's history while it can
        page.shadow().pushEntryToHistory(URL);
        String second = "https://h5.example/second.html";
        // False means the WebView loads second.html itself instead of the activity taking over the
        // navigation.
        assertFalse(page.client().shouldOverrideUrlLoading(page.view(), second));
        // Two history entries let the WebView go back, so back navigates instead of finishing.
        page.shadow().pushEntryToHistory(second);
        page.client().onPageStarted(page.view(), second, (Bitmap) null);
        page.client().onPageFinished(page.view(), second);
        ShadowLooper.idleMainLooper();
        back(bar).performClick();
        assertEquals(1, page.shadow().getGoBackInvocations());
        assertFalse(page.activity.isFinishing());
        // close finishes
        close(bar).performClick();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void unknownRouteOpensWebActivityAndBackFinishesWithoutHistory() {
        // Sets up a screen for ZRouter to open from before routing the unknown URL.
        WebPage.hostScreen();
        String unknown = "https://nowhere.example/some/page?x=1";
        ZRouter.open(unknown);
        // Picks up the WebActivity that the router started, and the WebView must hold the unknown
        // URL unchanged.
        WebPage page = WebPage.started();
        assertEquals(unknown, page.activity.getCurrentWebView().getUrl());
        page.loaded("Nowhere");
        // With no history to go back to, back finishes the activity.
        back((ViewGroup) page.activity.webNavigationBar.getChildAt(0)).performClick();
        assertTrue(page.activity.isFinishing());
    }

    // H5TitleLayout: [left: back, close, actions] [title] [right: actions, [more, badge]]
    private static View back(ViewGroup bar) {
        return ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
    }

    private static View close(ViewGroup bar) {
        return ((ViewGroup) bar.getChildAt(0)).getChildAt(1);
    }

    private static View more(ViewGroup bar) {
        // Right group child 1 is the [more, badge] wrapper, and its child 0 is the more button.
        return ((ViewGroup) ((ViewGroup) bar.getChildAt(2)).getChildAt(1)).getChildAt(0);
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Always a main-frame GET with no redirect, no gesture and no headers, for passing to
     * onReceivedError.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Carries only the given error code and description.
     */
    private static WebResourceError error(int code, String description) {
        return new WebResourceError() {
            public int getErrorCode() {
                return code;
            }

            public CharSequence getDescription() {
                return description;
            }
        };
    }
}
