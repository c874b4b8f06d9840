/*
 * Covers the AppCompat dialog library: a builder-made dialog whose buttons call back without
 * closing it, a custom layout bound through a listener and sized through window attributes,
 * removal on recreation, and the progress bar and centered toast. Events go into one list in
 * order, so the show listener firing before any click is part of what is checked. Looper idling
 * after each show and dismissal applies the queued fragment and window work before the assertions.
 */
package com.brivitro.framework.zdialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitro.framework.zdialog.ui.ZTPProgressBar;
import com.brivitro.framework.zdialog.ui.ZTPToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTPDialogTest {

    @Test
    public void builderShowsADialogWhoseButtonsCallBack_andClosesItWhenTheScreenIsRecreated() {
        // An AppCompatActivity is used so that getSupportFragmentManager is available for the
        // recreation check.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = screen.get();
        List<String> events = new ArrayList<>();
        ZTPDialog dialog = new ZTPDialog.Builder(activity).setTitle("提示").setMessage("确定是否提交？")
                .setNegativeButton("取消", d -> events.add("negative"))
                .setPositiveButton("提交", d -> {
                    events.add("positive");
                    // The listener dismisses on its own; without this call the dialog would stay
                    // up, as the negative click shows.
                    d.dismiss();
                })
                .setOnShowListener(d -> events.add("show"))
                .show();
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        View root = dialog.getRootView();
        assertEquals("确定是否提交？", ((TextView) root.findViewById(R.id.ztp_dialog_content)).getText().toString());
        // Buttons leave closing to their listener.
        root.findViewById(R.id.ztp_dialog_negative).performClick();
        // Still showing after the negative click: that button only ran its listener.
        assertTrue(dialog.getDialog().isShowing());
        root.findViewById(R.id.ztp_dialog_positive).performClick();
        shadowOf(getMainLooper()).idle();
        // "show" comes first because the show listener ran when the dialog appeared, before both
        // clicks.
        assertEquals(List.of("show", "negative", "positive"), events);
        assertFalse(dialog.isAdded());

        // A custom view is bound by the listener; the size types reach the window.
        List<View> bound = new ArrayList<>();
        // Reuses the progress layout as the custom view, so ztp_progress_bar exists for the bind
        // listener to find.
        ZTPDialog sheet = new ZTPDialog.Builder(activity).setDialogView(R.layout.ztp_progress_layout)
                .setOnBindChildViewListener((d, view) -> bound.add(view.findViewById(R.id.ztp_progress_bar)))
                .setWidthSizeType(ZTPDialogSizeType.MATCH_PARENT).setGravity(Gravity.BOTTOM)
                .show();
        shadowOf(getMainLooper()).idle();
        // The bind listener received the inflated view and found the bar in it.
        assertNotNull(bound.get(0));
        // -1 is the value of WindowManager.LayoutParams.MATCH_PARENT, set from the MATCH_PARENT
        // width type.
        assertEquals(-1, sheet.getDialog().getWindow().getAttributes().width);
        assertEquals(Gravity.BOTTOM, sheet.getDialog().getWindow().getAttributes().gravity);

        // Rotated while showing: the recreated dialog has lost its texts and listeners.
        screen.recreate();
        shadowOf(getMainLooper()).idle();
        // No fragments are left after recreation, so the sheet was not restored.
        assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void progressBarAndToastShow() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ZTPProgressBar loading = ZTPProgressBar.show(activity);
        shadowOf(getMainLooper()).idle();
        // The helper is not a dialog itself, so the shown dialog is read back through
        // ShadowDialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        loading.dismiss();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ZTPToast.show(activity, "意见反馈成功");
        assertTrue(ShadowToast.showedCustomToast("意见反馈成功", R.id.ztp_toast_text));
        // This toast is placed at Gravity.CENTER.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }
}
