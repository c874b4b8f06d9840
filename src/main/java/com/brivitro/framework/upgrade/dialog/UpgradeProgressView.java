/*
 * Builds its two children in code with no layout file: a horizontal bar over a right-aligned
 * label, each as wide as the view.
 */
package com.brivitro.framework.upgrade.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivitro.framework.tools.DisplayUtil;

/**
 * Progress bar (0..100) with a text under it, for custom download dialogs.
 */
public class UpgradeProgressView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView tvProgress;

    public UpgradeProgressView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp converted to pixels for the current density, applied on all four sides.
        int padding = DisplayUtil.dp2px(16);
        setPadding(padding, padding, padding, padding);
        // The three-argument constructor with the horizontal style attribute gives a flat bar
        // instead of the default spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvProgress = new TextView(context);
        tvProgress.setGravity(Gravity.END);
        addView(tvProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * progress is a percent against the maximum of 100; text is shown as given, so the caller
     * formats it, e.g. 40 with "40%".
     */
    public void setProgress(int progress, String text) {
        progressBar.setProgress(progress);
        tvProgress.setText(text);
    }
}
