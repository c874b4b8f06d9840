/*
 * Shows a wrap-content dialog with the progress layout and keeps a handle so the caller can close
 * it later. With both cancel paths turned off, dismiss is the only way to close it.
 */
package com.brivitro.framework.zdialog.ui;

import android.app.Activity;

import com.brivitro.framework.zdialog.R;
import com.brivitro.framework.zdialog.ZTPDialog;
import com.brivitro.framework.zdialog.ZTPDialogSizeType;

/**
 * Loading dialog that Back and outside touches do not close; the caller dismisses it.
 */
public class ZTPProgressBar {

    private final ZTPDialog mDialog;

    private ZTPProgressBar(ZTPDialog dialog) {
        mDialog = dialog;
    }

    /**
     * @param activity an AppCompatActivity, as ZTPDialog.Builder requires
     */
    public static ZTPProgressBar show(Activity activity) {
        // Builds and shows the dialog in one step; keep the returned object, because it is needed
        // to call dismiss.
        return new ZTPProgressBar(new ZTPDialog.Builder(activity)
                .setDialogView(R.layout.ztp_progress_layout)
                .setWidthSizeType(ZTPDialogSizeType.WRAP_CONTENT)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show());
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
