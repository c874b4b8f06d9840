/*
 * Tests that each dialog-like window method (alert, action sheet, date picker, picker, toast,
 * loading) puts up the expected native UI, and that the user's choice comes back in the reply.
 * Each test starts a fresh page. Calls that wait for a tap go out through send. The test then
 * finds the dialog with shownDialog, acts on its views through withText/click or its NumberPicker
 * columns, and collects the reply with await. Toast and loading answer without user input, so they
 * use the blocking call. Alert and action sheet need an AppCompat screen on top, opened by
 * openNativeScreen before the call.
 */
package com.brivitro.framework.zmas.window;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitro.fDriver.FlutterDart;
import com.brivitro.framework.zmas.window.api.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.brivitro.framework.zmas.window.WindowChannel.await;
import static com.brivitro.framework.zmas.window.WindowChannel.params;
import static com.brivitro.framework.zmas.window.WindowChannel.paramsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The window API's dialogs, toast and loading as a Flutter page calls them, answered by what the
 * user taps.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowDialogsTest {

    /**
     * A new page for every test, built in startPage.
     */
    private WindowChannel page;

    /**
     * Stays null unless the test called openNativeScreen; finishPage checks for that.
     */
    private ActivityController<AppCompatActivity> nativeScreen;

    @Before
    public void startPage() {
        page = new WindowChannel();
    }

    @After
    public void finishPage() {
        // The native screen sits over the page, so it is torn down first, then the page.
        if (nativeScreen != null) {
            nativeScreen.pause().stop().destroy();
        }
        page.finish();
    }

    /**
     * The alert and the action sheet are ZTPDialogs, which need an AppCompat screen: from the
     * Flutter page (a plain Activity) they go to the top screen, here a native one opened over it.
     */
    private void openNativeScreen() {
        nativeScreen = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    /** The dialog the call put up, once it shows. */
    private static Dialog shownDialog() throws InterruptedException {
        // Waits up to 3 s, because the dialog is shown from work posted to the main looper.
        // getLatestDialog is the most recently created dialog, so when one test opens several
        // dialogs, each lookup picks the newest. Fails the test if nothing is showing by the
        // deadline.
        long end = System.currentTimeMillis() + 3000;
        Dialog dialog = null;
        while ((dialog == null || !dialog.isShowing()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Depth-first search in child order for the first TextView whose whole text equals text; a
     * partial match does not count; null if none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(Dialog dialog, String text) {
        // Searches the dialog window's full decor view; the text is the assertion message, so a
        // missing button names itself.
        View view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    @Test
    public void alertAnswersTheTappedButtonAndTheTypedText() throws Exception {
        openNativeScreen();

        // send, not call, because this reply only comes after a button is tapped.
        FlutterDart.Reply reply = page.send("ZMAlert.show", params("title", "删除", "message", "确定删除？", "titles", Arrays.asList("否", "是")));
        Dialog dialog = shownDialog();
        assertNotNull(withText(dialog.getWindow().getDecorView(), "确定删除？"));
        click(dialog, "是");
        Map<String, Object> params = paramsOf(await(reply, 3000));
        assertEquals("是", params.get("title"));
        // Zero-based: "是" is the second of two titles, so index 1; compared as a Long because that
        // is how the reply carries it.
        assertEquals(1L, params.get("buttonIndex"));
        assertFalse(dialog.isShowing());

        // No titles: the default buttons 取消/确定; the input's text comes back in inputs.
        reply = page.send("ZMAlert.show", params("title", "备注", "inputs", Collections.singletonList(params("placeholder", "请输入"))));
        // The dialog with an input has an EditText etDialogInput, whose hint is the placeholder
        // passed in inputs.
        dialog = shownDialog();
        EditText input = dialog.findViewById(R.id.etDialogInput);
        assertEquals("请输入", input.getHint().toString());
        input.setText("晚到十分钟");
        click(dialog, "确定");
        params = paramsOf(await(reply, 3000));
        // "确定" is the second default button, so again index 1.
        assertEquals(1L, params.get("buttonIndex"));
        assertEquals(Collections.singletonList("晚到十分钟"), params.get("inputs"));
    }

    @Test
    public void actionSheetAnswersThePickedAction() throws Exception {
        openNativeScreen();

        // Three actions; "百度" is at zero-based index 1, which the reply must echo along with its
        // title.
        FlutterDart.Reply reply = page.send("ZMActionSheet.show", params("title", "导航方式", "actions", Arrays.asList("高德", "百度", "腾讯")));
        Dialog dialog = shownDialog();
        click(dialog, "百度");
        Map<String, Object> params = paramsOf(await(reply, 3000));
        assertEquals("百度", params.get("title"));
        assertEquals(1L, params.get("buttonIndex"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void datePickerAnswersTheChosenDateOrCancel() throws Exception {
        Calendar select = Calendar.getInstance();
        // clear zeroes every field, so the timestamp holds only the set year, month and day, with
        // no time of day or stray milliseconds.
        select.clear();
        select.set(2024, Calendar.MARCH, 5);

        FlutterDart.Reply reply = page.send("ZMDatePicker.show", params("format", "yyyy-MM-dd", "selecttimestamp", select.getTimeInMillis()));
        Dialog dialog = shownDialog();
        List<NumberPicker> columns = numberPickers(dialog.getWindow().getDecorView(), new ArrayList<>());
        // yyyy-MM-dd gives three columns, found in layout order; the third is the day.
        assertEquals(3, columns.size());
        // Only the day column changes, so the year and month in the reply still come from
        // selecttimestamp.
        columns.get(2).setValue(9);
        click(dialog, "确定");
        Map<String, Object> params = paramsOf(await(reply, 3000));
        assertEquals(false, params.get("isCancel"));
        @SuppressWarnings("unchecked")
        Map<String, Object> date = (Map<String, Object>) params.get("select");
        assertEquals(2024L, date.get("year"));
        // Calendar.MARCH is the zero-based 2, yet the reply says 3, so the reply's month counts
        // from 1.
        assertEquals(3L, date.get("month"));
        assertEquals(9L, date.get("day"));

        // Without selecttimestamp; a cancel still answers with params (isCancel true) rather than
        // an error.
        reply = page.send("ZMDatePicker.show", params("format", "yyyy-MM-dd"));
        click(shownDialog(), "取消");
        params = paramsOf(await(reply, 3000));
        assertEquals(true, params.get("isCancel"));
    }

    @Test
    public void pickerAnswersTheChosenIndexes() throws Exception {
        // data holds one list per column; select maps a column index, as a string key, to the
        // initially chosen row.
        FlutterDart.Reply reply = page.send("ZMPicker.show", params("column", 2,
                "data", Arrays.asList(Arrays.asList("白班", "夜班", "全天"), Arrays.asList("一号线", "二号线")),
                "select", params("0", 0, "1", 1)));
        Dialog dialog = shownDialog();
        List<NumberPicker> columns = numberPickers(dialog.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(2, columns.size());
        // The initial values follow select: column "1" starts at row 1.
        assertEquals(1, columns.get(1).getValue());
        assertEquals("全天", columns.get(0).getDisplayedValues()[2]);
        columns.get(0).setValue(2);
        click(dialog, "确定");
        Map<String, Object> params = paramsOf(await(reply, 3000));
        assertEquals(false, params.get("isCancel"));
        // The reply carries an entry for key "2" with 0, although only two columns were shown.
        assertEquals(params("0", 2L, "1", 1L, "2", 0L), params.get("select"));

        // cascade: each column lists the children of the item chosen to its left.
        reply = page.send("ZMPicker.show", params("column", 2, "type", "cascade", "select", params("0", 1),
                "data", Arrays.asList(
                        params("name", "浙江", "list", Collections.singletonList(params("name", "杭州"))),
                        params("name", "江苏", "list", Arrays.asList(params("name", "南京"), params("name", "苏州"))))));
        dialog = shownDialog();
        columns = numberPickers(dialog.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(Arrays.asList("南京", "苏州"), Arrays.asList(columns.get(1).getDisplayedValues()));
        columns.get(1).setValue(1);
        click(dialog, "确定");
        assertEquals(params("0", 1L, "1", 1L, "2", 0L), paramsOf(await(reply, 3000)).get("select"));
    }

    @Test
    public void toastShowsTheTitleWithTheTypesIcon() {
        // The toast answers at once, so the blocking call is used. Its view is looked up under the
        // activity's content view.
        assertNotNull(page.call("ZMToast.show", params("title", "已保存", "type", "success"), 3000));
        View toast = withText(page.activity.findViewById(android.R.id.content), "已保存");
        assertNotNull(toast);
        // The icon is a sibling of the title, so it is searched from the title view's parent.
        ImageView icon = ((View) toast.getParent()).findViewById(R.id.ztp_toast_image);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // getCreatedFromResId proves the drawable was loaded from the success mipmap chosen by
        // type "success".
        assertEquals(R.mipmap.icon_zmas_toast_success, shadowOf(icon.getDrawable()).getCreatedFromResId());

        page.call("ZMToast.show", params("title", "保存失败", "type", "error"), 3000);
        // The second toast is found by its own text, and its icon must now come from the error
        // mipmap.
        icon = ((View) withText(page.activity.findViewById(android.R.id.content), "保存失败").getParent()).findViewById(R.id.ztp_toast_image);
        assertEquals(R.mipmap.icon_zmas_toast_error, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loadingShowsThenHides() throws Exception {
        assertNotNull(page.call("ZMLoading.show", params("title", "上传中"), 3000));
        Dialog dialog = shownDialog();
        // The loading dialog's progressBarMsg shows the title that was passed.
        assertEquals("上传中", ((TextView) dialog.findViewById(R.id.progressBarMsg)).getText().toString());

        // call waits for the reply, so the same dialog must already be dismissed when isShowing is
        // checked.
        assertNotNull(page.call("ZMLoading.hidden", params(), 3000));
        assertFalse(dialog.isShowing());
    }

    /**
     * Collects every NumberPicker depth-first into found, in layout order, and does not look
     * inside a picker; returns found itself.
     */
    private static List<NumberPicker> numberPickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                numberPickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
