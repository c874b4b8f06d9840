/*
 * Lets subclasses describe a dialog through abstract getters, read in two phases: onCreateView
 * picks the content view, then onStart applies cancel behaviour, background, animation, size, dim
 * and gravity to the Dialog's window. The chosen view is kept and handed out by getRootView.
 */
package com.brivitro.framework.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * DialogFragment whose content view and window attributes come from the subclass: the view is
 * getDialogView() when set, else inflated from getLayoutRes().
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * Set in onCreateView; null before then, or when neither a layout nor a view is supplied.
     */
    private View rootView;

    public abstract int getLayoutRes();

    public abstract View getDialogView();

    /**
     * Window width in pixels; 0 means wrap content.
     */
    protected abstract int getDialogWidth();

    /**
     * Window height in pixels; 0 means wrap content.
     */
    protected abstract int getDialogHeight();

    protected abstract boolean isCancelableOutside();

    protected abstract float getDimAmount();

    protected abstract int getGravity();

    protected abstract int getAnimRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature has to be requested before the dialog gets its content, which
            // DialogFragment sets only after onCreateView returns, so the default title bar is
            // removed here.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = null;
        if (getLayoutRes() > 0) {
            view = inflater.inflate(getLayoutRes(), container, false);
        }
        // A supplied view wins even when a layout was just inflated; the inflated view is then
        // discarded.
        if (getDialogView() != null) {
            view = getDialogView();
        }
        rootView = view;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // DialogFragment copies its own cancelable flag to the Dialog in onActivityCreated, so
        // the dialog's values are applied here, after it.
        dialog.setCancelable(isCancelable());
        dialog.setCanceledOnTouchOutside(isCancelableOutside());
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the content view's own background
            // visible, so rounded or partial layouts are not framed by the default dialog
            // background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (getAnimRes() > 0) {
                window.setWindowAnimations(getAnimRes());
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            // Any non-zero value is used as it is, so returning
            // ViewGroup.LayoutParams.MATCH_PARENT (-1) fills the width.
            lp.width = getDialogWidth() != 0 ? getDialogWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = getDialogHeight() != 0 ? getDialogHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = getDimAmount();
            lp.gravity = getGravity();
            // The changes to lp take effect once setAttributes hands them back to the window.
            window.setAttributes(lp);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
