/*
 * Shows ZTOAlertDialog over a real launcher activity and checks that its title and message views
 * hold the given text. A button reports its side through the listener's which argument. With
 * auto-dismiss, which is on unless turned off, a click also closes the dialog; after
 * setAutoDismiss(false) the dialog stays up.
 */
package com.brivitro.fDriver.dialog;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.brivitro.fDriver.FDriverFlutterActivity;
import com.brivitro.fDriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTOAlertDialogTest {

    @Test
    public void dialogShowsAndItsButtonsCallBack() {
        FDriverFlutterActivity activity = Robolectric.buildActivity(FDriverFlutterActivity.class).setup().get();
        // Shared by both dialogs' listeners, so index 0 is the first dialog's click and index 1
        // the second's.
        List<Integer> clicks = new ArrayList<>();

        ZTOAlertDialog dialog = new ZTOAlertDialog(activity);
        dialog.setTitle("权限申请")
                .setMessage("需要取得权限以使用悬浮窗")
                .setNegativeCharSequence("取消", (d, which) -> clicks.add(which))
                .setPositiveCharSequence("去设置", (d, which) -> clicks.add(which))
                .show();
        // The shown Android Dialog, whose views are looked up by id.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("权限申请", ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("需要取得权限以使用悬浮窗", ((TextView) shown.findViewById(R.id.tvMessage)).getText().toString());
        // tvSubmit is the positive button, reported as ACTION_RIGHT.
        shown.findViewById(R.id.tvSubmit).performClick();
        // Runs any work the click queued on the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ZTODialog.ACTION_RIGHT, (int) clicks.get(0));
        assertFalse(dialog.isShowing());

        // Without auto-dismiss a button only calls back and the dialog stays up.
        ZTOAlertDialog kept = new ZTOAlertDialog(activity);
        kept.setMessage("请联系车队文员")
                .setNegativeCharSequence("取消", (d, which) -> clicks.add(which))
                .setAutoDismiss(false)
                .show();
        // tvCancel is the negative button, reported as ACTION_LEFT.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertEquals(ZTODialog.ACTION_LEFT, (int) clicks.get(1));
        assertTrue(kept.isShowing());
    }
}
