/*
 * Exercises the dialog builder, the confirmation and info helpers, the progress helper and the
 * bottom toast inside activities built by Robolectric. Each show or click is followed by idling
 * the main looper, because queued fragment and window work only runs then. The first test shares
 * one activity and one clicks list across three dialogs, so later checks still expect only the
 * first "positive" entry. The second test checks the loading dialog's text and cancelability, then
 * the custom view of a toast.
 */
package com.brivitro.framework.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brivitro.framework.ui.ZTPToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ZTPDialogTest {

    @Test
    public void builderShowsADialogWhoseButtonsCallBackAndClose_andClosesItWhenTheScreenIsRecreated() {
        // setup() takes the activity through create, start and resume, so dialogs can be added to
        // its fragment manager.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        List<String> clicks = new ArrayList<>();
        ZTPDialog dialog = new ZTPDialog.Builder(activity).setTitle("提示").setContent("确定删除？")
                .setNegativeButton("取消", d -> clicks.add("negative"))
                .setPositiveButton("删除", d -> clicks.add("positive"))
                .setCancelable(false)
                .show();
        // Idling runs the queued show; without it the dialog would not yet be showing when it is
        // asserted.
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("确定删除？", ((TextView) dialog.findViewById(R.id.ztp_dialog_content)).getText().toString());
        dialog.findViewById(R.id.ztp_dialog_positive).performClick();
        shadowOf(getMainLooper()).idle();
        // The positive click ran its listener once, and isAdded is false afterwards even though
        // the listener never dismissed the dialog.
        assertEquals(List.of("positive"), clicks);
        assertFalse(dialog.isAdded());

        // A confirmation's cancel button only closes it.
        ZTPDialog confirmation = ZTPDialog.showConfirmation(activity, "继续？", d -> clicks.add("confirmed"));
        shadowOf(getMainLooper()).idle();
        TextView cancel = confirmation.findViewById(R.id.ztp_dialog_negative);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        shadowOf(getMainLooper()).idle();
        // The list is unchanged, so the cancel button did not call the confirm listener.
        assertEquals(List.of("positive"), clicks);
        assertFalse(confirmation.isAdded());

        // Rotated while showing: the recreated dialog has lost its texts and listeners.
        ZTPDialog.showInfo(activity, "已保存");
        shadowOf(getMainLooper()).idle();
        // recreate destroys and rebuilds the activity while the info dialog is still up.
        screen.recreate();
        shadowOf(getMainLooper()).idle();
        // Null under the tag "dialogTag" means the recreated dialog was removed instead of being
        // shown without its texts.
        assertNull(screen.get().getFragmentManager().findFragmentByTag("dialogTag"));
    }

    @Test
    public void progressBarAndToastShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument, false, is what the isCancelable check below reflects.
        ZTPDialog loading = ZTPProgressBar.show(activity, "加载中", false);
        shadowOf(getMainLooper()).idle();
        assertTrue(loading.getDialog().isShowing());
        assertFalse(loading.isCancelable());
        TextView text = loading.findViewById(R.id.ztp_progress_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("加载中", text.getText().toString());
        loading.dismiss();
        shadowOf(getMainLooper()).idle();
        assertFalse(loading.isAdded());

        // RNToast passes an application context.
        ZTPToast.showBottom(RuntimeEnvironment.getApplication(), "已保存");
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("已保存", ((TextView) view.findViewById(R.id.ztp_toast_text)).getText().toString());
        // showedCustomToast checks both the text and that it is shown in the view with id
        // ztp_toast_text.
        assertTrue(ShadowToast.showedCustomToast("已保存", R.id.ztp_toast_text));
    }
}
