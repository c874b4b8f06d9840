/*
 * Drives the React Native UI modules against a Robolectric activity through the Js helper: its
 * context goes to each module, Reply records callback values, and events() lists emitted JS
 * events. One test walks through the action sheet, alert, loading, toast, status bar, picker and
 * date picker in turn. latest() idles the main looper before fetching the newest dialog, so each
 * step sees the dialog it just opened. Replies are reused, so each check reads reply.last(), and
 * indices come back as doubles such as 1.0.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brivitro.framework.zrn.R;
import com.brivitro.framework.zrn.modules.datepicker.DatePickerModule;
import com.brivitro.framework.zrn.modules.picker.PickerViewModule;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UiModulesTest {

    /**
     * Idling first lets a posted show run; without it the previous dialog could be returned.
     */
    private static Dialog latest() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Turns a ReadableMap reply into a plain map, so it can be compared with Map.of values.
     */
    private static Map<String, Object> map(Object value) {
        return ReadableMapUtil.toHashMap((ReadableMap) value);
    }

    @Test
    public void dialogsSheetsPickersToastsAndTheStatusBarAnswerJs() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Js js = new Js(page);
        Js.Reply reply = new Js.Reply();

        // ZRNActionSheet: the tapped action's title and index
        new RNActionSheet(js.context).show(JavaOnlyMap.of("title", "导航",
                "actions", JavaOnlyArray.of(JavaOnlyMap.of("title", "高德"), JavaOnlyMap.of("title", "百度"))), reply);
        // Item 1 is the second action, so the answer is its title with buttonIndex 1.0.
        shadowOf((AlertDialog) latest()).clickOnItem(1);
        assertEquals(Map.of("title", "百度", "buttonIndex", 1.0), map(reply.last()));

        // ZRNAlert: two titles are cancel (0) and confirm (1); type text adds the trimmed inputs
        RNAlert alert = new RNAlert(js.context);
        // With two titles, index 0 is cancel and 1 is confirm, so the positive click answers with
        // 1.0.
        alert.show(JavaOnlyMap.of("title", "提示", "message", "确定卸货？", "titles", JavaOnlyArray.of("取消", "确定")), reply);
        Dialog dialog = latest();
        assertEquals("确定卸货？", ((TextView) dialog.findViewById(R.id.ztp_dialog_content)).getText().toString());
        dialog.findViewById(R.id.ztp_dialog_positive).performClick();
        assertEquals(Map.of("title", "确定", "buttonIndex", 1.0), map(reply.last()));
        // With a single title, that title is the positive button and answers with index 0.0.
        alert.show(JavaOnlyMap.of("title", "车牌", "type", "text", "titles", JavaOnlyArray.of("好"),
                "inputs", JavaOnlyArray.of(JavaOnlyMap.of("placeholder", "车牌号"), JavaOnlyMap.of("placeholder", "密码", "secure", true))), reply);
        dialog = latest();
        // The inputs sit in the first child of the message container, in the order they were
        // given.
        ViewGroup inputs = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.ztp_dialog_message_container)).getChildAt(0);
        ((EditText) inputs.getChildAt(0)).setText(" 沪A1 ");
        dialog.findViewById(R.id.ztp_dialog_positive).performClick();
        assertEquals(Map.of("title", "好", "buttonIndex", 0.0, "inputs", List.of("沪A1", "")), map(reply.last()));

        // ZRNLoading: a progress dialog with the title until hidden
        RNLoading loading = new RNLoading(js.context);
        loading.showTitle("加载中");
        dialog = latest();
        assertEquals("加载中", ((TextView) dialog.findViewById(R.id.ztp_progress_text)).getText().toString());
        // hidden dismisses the dialog once the looper is idled.
        loading.hidden();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // ZRNToast: all three are bottom toasts
        RNToast toast = new RNToast(js.context);
        toast.show("已保存");
        toast.showSuccess("已签收");
        toast.showError("网络错误");
        // The first toast is not checked by text, but the count of three includes it.
        assertTrue(ShadowToast.showedCustomToast("已签收", R.id.ztp_toast_text));
        assertTrue(ShadowToast.showedCustomToast("网络错误", R.id.ztp_toast_text));
        assertEquals(3, ShadowToast.shownToastCount());

        // ZRNStatusBar: hidden is full screen; style dark is dark icons (a light status bar)
        RNStatusBar statusBar = new RNStatusBar(js.context);
        // hidden true sets FLAG_FULLSCREEN on the window, and hidden false clears it again.
        statusBar.setStatusBarHidden(JavaOnlyMap.of("hidden", true));
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        statusBar.setStatusBarHidden(JavaOnlyMap.of("hidden", false));
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Style dark sets the light-status-bar flag for dark icons; light clears it.
        statusBar.setStatusBarStyle(JavaOnlyMap.of("style", "dark"));
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        statusBar.setStatusBarStyle(JavaOnlyMap.of("style", "light"));
        assertEquals(0, page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // BEEPickerManager: linked two levels, preselected by value; confirm is a pickerEvent
        PickerViewModule picker = new PickerViewModule(js.context);
        // Before _init, isPickerShow answers with an error string instead of a list.
        picker.isPickerShow(reply);
        assertEquals("please initialize the component first", reply.last());
        picker._init(JavaOnlyMap.of("pickerTitleText", "线路",
                "pickerData", JavaOnlyArray.of(JavaOnlyMap.of("浙江", JavaOnlyArray.of("杭州", "宁波")), JavaOnlyMap.of("江苏", JavaOnlyArray.of("南京"))),
                "selectedValue", JavaOnlyArray.of("浙江", "宁波")));
        picker.show();
        dialog = latest();
        assertEquals("线路", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        picker.isPickerShow(reply);
        // Arrays.asList is used because the expected list holds null, which List.of rejects.
        assertEquals(java.util.Arrays.asList(null, true), reply.last());
        dialog.findViewById(R.id.btnSubmit).performClick();
        // Confirm is sent as the first pickerEvent, not through the reply.
        assertEquals(Map.of("type", "confirm", "selectedValue", List.of("浙江", "宁波"), "selectedIndex", List.of(0.0, 1.0)),
                map(js.events("pickerEvent").get(0)));

        // RNDatePicker: confirm gives the shown time back as ISO (UTC); cancel calls onCancel
        DatePickerModule datePicker = new DatePickerModule(js.context);
        Js.Reply confirmed = new Js.Reply();
        Js.Reply cancelled = new Js.Reply();
        datePicker.openPicker(JavaOnlyMap.of("mode", "date", "date", "2024-05-01T12:00:00.000Z"), confirmed, cancelled);
        dialog = latest();
        // The third column is the day, so setting it to 3 picks the 3rd.
        NumberPicker day = (NumberPicker) ((ViewGroup) dialog.findViewById(R.id.picker_columns)).getChildAt(2);
        day.setValue(3);
        dialog.findViewById(R.id.btnSubmit).performClick();
        // Only the day changed: 2024-05-01T12:00 UTC comes back as 2024-05-03T12:00 UTC.
        assertEquals(List.of("2024-05-03T12:00:00.000Z"), confirmed.values);
        datePicker.openPicker(JavaOnlyMap.of("mode", "time"), confirmed, cancelled);
        latest().findViewById(R.id.btnCancel).performClick();
        // Cancel reaches the cancel callback exactly once.
        assertEquals(1, cancelled.values.size());
        // opened again while open: the first caller is answered as cancelled
        Js.Reply firstCancelled = new Js.Reply();
        datePicker.openPicker(JavaOnlyMap.of("mode", "time"), confirmed, firstCancelled);
        // A second open while the first picker is up answers the first caller once through its
        // cancel callback.
        datePicker.openPicker(JavaOnlyMap.of("mode", "time"), confirmed, cancelled);
        ShadowLooper.idleMainLooper();
        assertEquals(1, firstCancelled.values.size());
    }
}
