/*
 * Drives the share bridge calls through a loaded page and checks what the share panel does with
 * them. Content from updateShareContent backs every panel opened from the navigation bar's more
 * button. showShare opens the panel at once, with content used for that one share only. The
 * helpers take the latest dialog, tap an action by its label and read the clipboard, so each share
 * is checked by the URL the share_link action leaves there.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.WebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareHandlersTest {

    @Test
    public void sharePanelSharesTheContentThePageGave() throws Exception {
        WebPage page = WebPage.open("https://h5.example/index.html?zt_nav_title=T").loaded("T");

        // updateShareContent: every later share uses it
        assertEquals("200", page.call("updateShareContent",
                "{\"url\":\"https://h5.example/share-1\",\"title\":\"标题一\",\"desc\":\"描述一\"}").getString("status"));
        moreButton(page.activity.findViewById(R.id.title)).performClick();
        tap(panel(), page.activity.getString(R.string.zmas_webapp_share_link));
        assertEquals("https://h5.example/share-1", clipboard(page));

        // showShare opens the panel with its own content, for that share only
        assertEquals("200", page.call("showShare",
                "{\"url\":\"https://h5.example/share-2\",\"title\":\"标题二\",\"desc\":\"描述二\"}").getString("status"));
        // No moreButton click here: showShare itself must have shown a new panel, or panel()
        // fails.
        tap(panel(), page.activity.getString(R.string.zmas_webapp_share_link));
        assertEquals("https://h5.example/share-2", clipboard(page));

        // Reopening from the bar copies nothing; the about dialog then shows the first title and
        // description, which proves showShare did not replace what updateShareContent stored.
        moreButton(page.activity.findViewById(R.id.title)).performClick();
        tap(panel(), page.activity.getString(R.string.zmas_webapp_share_about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        View aboutView = about.getWindow().getDecorView();
        assertNotNull(WebPage.text(aboutView, "标题一"));
        assertNotNull(WebPage.text(aboutView, "描述一"));
    }

    private static Dialog panel() {
        Dialog panel = ShadowDialog.getLatestDialog();
        // The latest dialog may be one that an earlier tap already dismissed, so it must also be
        // showing to count as a fresh panel.
        assertTrue("share panel not shown", panel != null && panel.isShowing());
        return panel;
    }

    private static void tap(Dialog panel, String action) {
        // Finding the action by its visible label keeps the test independent of item order; the
        // click is sent to the label's parent view.
        View title = WebPage.text(panel.getWindow().getDecorView(), action);
        assertNotNull(action, title);
        ((View) title.getParent()).performClick();
        // Idling runs the work the click posted, after which the panel has to be closed.
        ShadowLooper.idleMainLooper();
        assertFalse(panel.isShowing());
    }

    private static String clipboard(WebPage page) {
        ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; with nothing copied getPrimaryClip() returns
        // null and this line throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The navigation bar's "more" button (its icon's parent). */
    private static View moreButton(View view) {
        // Depth-first search from the title bar. An image view matches when its drawable was
        // created from webapp_ui_ic_more, and the first match's parent is returned; null when
        // nothing in the tree matches.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.webapp_ui_ic_more) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = moreButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
