/*
 * Shows a short-lived toast by laying a view over an activity's content. The caller sets the icon,
 * message and duration, attaches the fragment, then calls show. show inflates the layout, centers
 * it on android.R.id.content and posts dismiss on a main-looper handler. dismiss removes the view
 * and then the fragment itself, while onDestroy cancels a pending dismiss if the page closes
 * first. removeToastView nulls mToastView, so a second call does nothing.
 */
package com.brivitro.framework.zmas.window.api.toast;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitro.framework.zmas.window.api.R;

/**
 * 无界面的 Fragment：把 toast 盖在所在页面的内容上，到时后移除 toast 和自己
 */
public class ToastFragment extends Fragment {

    //未设置或不大于 0 时的显示时长（毫秒）
    private static final int DEFAULT_DURATION = 2000;

    /**
     * The handler is owned by this fragment, so removeCallbacksAndMessages(null) in onDestroy
     * drops only this fragment's pending dismiss.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int mIcon = -1;

    private String mMessage;

    private int mDuration;

    private View mToastView;

    /**
     * @param icon 图标资源，不大于 0 时不显示图标
     */
    public void setIcon(int icon) {
        this.mIcon = icon;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * @param duration 显示时长（毫秒）
     */
    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * 显示 toast，时长到后移除
     */
    public void show() {
        Activity activity = getActivity();
        // Nothing is shown until the fragment is attached, because the content view is found
        // through the activity.
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        mToastView = LayoutInflater.from(activity).inflate(R.layout.ztp_toast_layout, content, false);

        ImageView ivIcon = mToastView.findViewById(R.id.ztp_toast_image);
        if (mIcon > 0) {
            ivIcon.setImageResource(mIcon);
            ivIcon.setVisibility(View.VISIBLE);
        }
        TextView tvMessage = mToastView.findViewById(R.id.ztp_toast_text);
        tvMessage.setText(mMessage);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        content.addView(mToastView, layoutParams);

        handler.postDelayed(this::dismiss, mDuration > 0 ? mDuration : DEFAULT_DURATION);
    }

    private void dismiss() {
        removeToastView();
        // The isAdded check skips removing a fragment that is already gone, and
        // commitAllowingStateLoss lets the removal run even after the activity has saved its
        // state.
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private void removeToastView() {
        if (mToastView != null && mToastView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mToastView.getParent()).removeView(mToastView);
        }
        mToastView = null;
    }

    @Override
    public void onDestroy() {
        // 页面先关闭时不再等待，直接移除
        handler.removeCallbacksAndMessages(null);
        removeToastView();
        super.onDestroy();
    }
}
