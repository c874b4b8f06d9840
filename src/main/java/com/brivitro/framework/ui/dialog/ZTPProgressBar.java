/*
 * Builds and shows a spinner dialog in one call and returns it, so the caller keeps the ZTPDialog
 * to dismiss when the work ends.
 */
package com.brivitro.framework.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with an optional line of text.
 */
public class ZTPProgressBar {

    /**
     * @param title      shown under the spinner; null or empty shows the spinner alone
     * @param cancelable whether Back and a touch outside close it
     */
    public static ZTPDialog show(Activity activity, final String title, boolean cancelable) {
        // The width wraps the content instead of taking a share of the screen, and one flag
        // governs both Back and outside touches.
        return new ZTPDialog.Builder(activity)
                .setDialogView(R.layout.ztp_progress_layout)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(cancelable)
                .setCancelableOutSide(cancelable)
                .setOnBindChildViewListener(new IDialog.OnBindChildViewListener() {
                    @Override
                    public void bindChildView(IDialog dialog, View view, int layoutRes) {
                        // Runs when the view is bound; title is final so the anonymous listener
                        // can read it, and the text is set even when empty, then hidden with GONE
                        // so it takes no space.
                        TextView text = view.findViewById(R.id.ztp_progress_text);
                        text.setText(title);
                        text.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                    }
                })
                .show();
    }
}
