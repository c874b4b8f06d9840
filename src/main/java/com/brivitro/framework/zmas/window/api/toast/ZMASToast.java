/*
 * Wraps a ToastFragment in a chained builder. The constructor attaches a new fragment to the
 * activity straight away under the tag ZMASToast. The setters forward to that fragment and return
 * this, and show hands off to it.
 */
package com.brivitro.framework.zmas.window.api.toast;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * 自定义 toast
 */
public class ZMASToast {

    private final ToastFragment mToastFragment;

    private static final String TAG = "ZMASToast";

    public ZMASToast(Activity activity) {
        this.mToastFragment = getToastFragment(activity);
    }

    public ZMASToast setIcon(int icon) {
        mToastFragment.setIcon(icon);
        return this;
    }
    public ZMASToast setMessage(String message) {
        mToastFragment.setMessage(message);
        return this;
    }
    public ZMASToast setDuration(int duration) {
        mToastFragment.setDuration(duration);
        return this;
    }
    public void show() {
        mToastFragment.show();
    }

    private ToastFragment getToastFragment(Activity activity) {
        ToastFragment toastFragment = new ToastFragment();
        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentManager.beginTransaction().add(toastFragment, TAG).commitAllowingStateLoss();
        // Runs the add at once so the fragment is attached before any setter or show call reaches
        // it. commitAllowingStateLoss lets the add go through even after the activity has saved
        // its state.
        fragmentManager.executePendingTransactions();
        return toastFragment;
    }
}
