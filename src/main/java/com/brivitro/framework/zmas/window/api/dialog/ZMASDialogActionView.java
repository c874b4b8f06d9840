/*
 * A FrameLayout that shows a dialog's action buttons. init inflates a container once and keeps its
 * llRoot LinearLayout. Each addChildView call rebuilds that container with one equally weighted
 * button per label and reports the tapped label and its index to the callback.
 */
package com.brivitro.framework.zmas.window.api.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitro.framework.zmas.window.api.R;

public class ZMASDialogActionView extends FrameLayout {
    private LinearLayout mRootView;

    private Context mContext;

    public ZMASDialogActionView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ZMASDialogActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZMASDialogActionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_zmas_dialog_action_layout, null);
        mRootView = rootView.findViewById(R.id.llRoot);

        addView(rootView);
    }

    /**
     * actions must not be null. A null clickLister still builds the buttons, but taps on them do
     * nothing.
     */
    public void addChildView(String[] actions, ZMASDialogActionOnClick clickLister) {
        mRootView.removeAllViews();
        for (int i = 0; i < actions.length; i++) {
            String action = actions[i];
            View alertActionView = LayoutInflater.from(mContext).inflate(R.layout.item_zmas_dialog_action_layout, null);
            // The item is inflated with a null parent, so it has no layout params until addView
            // gives it the LinearLayout defaults. Reading the params before this line would return
            // null and fail at the weight assignment.
            mRootView.addView(alertActionView);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) alertActionView.getLayoutParams();
            // Every button gets weight 1, so all buttons split the container's space equally along
            // its orientation.
            layoutParams.weight = 1;
            alertActionView.setLayoutParams(layoutParams);

            Button btAction = alertActionView.findViewById(R.id.btAction);
            btAction.setText(action);
            btAction.setTextColor(Color.GRAY);
            // i is copied into an effectively final local for the lambda. For example, {"Cancel",
            // "OK"} reports ("Cancel", 0) and ("OK", 1).
            int position = i;
            btAction.setOnClickListener(v -> {
                if (clickLister != null) {
                    clickLister.onClick(action, position);
                }
            });
        }
    }


}
