/*
 * Exercises the dialog, toast and vibration bridge calls on a loaded page. confirm replies through
 * its callback only after a button is tapped, and the reply carries that button's title and index.
 * confirm and showLoading both show a DialogFragment tagged "dialogTag", and dismiss removes it.
 * The helpers look that fragment up only after flushing pending fragment transactions, so shows
 * and dismissals that were just committed are seen.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.brivitro.framework.webapp.WebPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UiHandlersTest {

    @Test
    public void confirmAnswersWithTheTappedButtonAndDismissClosesDialogs() throws Exception {
        WebPage page = WebPage.open("https://h5.example/index.html?zt_nav_title=T").loaded("T");

        // The reply to cb_confirm is read only after the tap below.
        page.callHandler("confirm", "{\"title\":\"提示\",\"content\":\"确定删除？\",\"buttons\":[\"不要\",\"删除\"]}", "cb_confirm");
        View dialog = shownDialog(page);
        assertNotNull(WebPage.text(dialog, "提示"));
        assertNotNull(WebPage.text(dialog, "确定删除？"));
        assertNotNull(WebPage.text(dialog, "删除"));
        WebPage.text(dialog, "不要").performClick();
        ShadowLooper.idleMainLooper();
        JSONObject tapped = page.reply("cb_confirm").getJSONObject("data");
        assertEquals("不要", tapped.getString("title"));
        // The index follows the order of the buttons array, so the first button is 0.
        assertEquals(0, tapped.getInt("buttonIndex"));
        assertNull(dialogFragment(page));

        // With no title or buttons given, the dialog still shows its content.
        page.callHandler("confirm", "{\"content\":\"还在吗\"}", "cb_confirm2");
        assertNotNull(WebPage.text(shownDialog(page), "还在吗"));
        page.call("dismiss", null);
        assertNull(dialogFragment(page));

        // The loading dialog uses the same tag, so the same dismiss call closes it.
        page.call("showLoading", "{\"title\":\"加载中\"}");
        assertNotNull(WebPage.text(shownDialog(page), "加载中"));
        page.call("dismiss", null);
        assertNull(dialogFragment(page));
    }

    @Test
    public void toastShowsTheTitleAndVibrateVibrates() throws Exception {
        WebPage page = WebPage.open("https://h5.example/index.html?zt_nav_title=T").loaded("T");

        assertEquals("200", page.call("toast", "{\"title\":\"已保存\"}").getString("status"));
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(WebPage.text(toast.getView(), "已保存"));

        assertEquals("200", page.call("vibrate", "{\"duration\":150}").getString("status"));
        Vibrator vibrator = (Vibrator) page.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(Shadows.shadowOf(vibrator).isVibrating());
        // The shadow vibrator records the requested length, so the duration from the call must
        // arrive unchanged, in milliseconds.
        assertEquals(150, Shadows.shadowOf(vibrator).getMilliseconds());
    }

    private static DialogFragment dialogFragment(WebPage page) {
        // Shows and dismissals are committed as fragment transactions; running pending ones first
        // makes the tag lookup reflect them.
        page.activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) page.activity.getFragmentManager().findFragmentByTag("dialogTag");
    }

    private static View shownDialog(WebPage page) {
        DialogFragment fragment = dialogFragment(page);
        assertNotNull("no dialog", fragment);
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog().getWindow().getDecorView();
    }
}
