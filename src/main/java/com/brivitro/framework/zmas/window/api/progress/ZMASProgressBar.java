/*
 * Builder-style loading indicator. The setters store a layout id, a cancel flag and a bind
 * callback, and each returns this for chaining. show then inflates the layout into a new untitled
 * Dialog with a transparent window background. Setters take effect only on the next show, and
 * dismiss closes the most recently shown dialog.
 */
package com.brivitro.framework.zmas.window.api.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 加载框：用 Dialog 显示传入的布局
 */
public class ZMASProgressBar {

    private final Context mContext;

    /**
     * Read only by show, which inflates it exactly as given, so set it before calling show.
     */
    private int mLayoutId;

    private boolean mCancelable;

    private OnBindChildViewListener mOnBindChildViewListener;

    private Dialog mDialog;

    public ZMASProgressBar(Context context) {
        this.mContext = context;
    }

    /**
     * @param layoutId 加载框布局
     */
    public ZMASProgressBar setProgressView(int layoutId) {
        this.mLayoutId = layoutId;
        return this;
    }

    /**
     * @param cancelable 返回键和点击外部是否关闭加载框
     */
    public ZMASProgressBar setCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
        return this;
    }

    public ZMASProgressBar setOnBindChildViewListener(OnBindChildViewListener onBindChildViewListener) {
        this.mOnBindChildViewListener = onBindChildViewListener;
        return this;
    }

    /**
     * 显示加载框；布局加载后先回调 OnBindChildViewListener 再显示
     */
    public ZMASProgressBar show() {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        if (mOnBindChildViewListener != null) {
            mOnBindChildViewListener.onBindChildView(view);
        }
        // A new Dialog is built on each call and replaces mDialog, so dismiss can reach only the
        // latest one.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        // getWindow can return null, hence the check. The transparent background lets the layout's
        // own shape show without the default dialog frame.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.setCancelable(mCancelable);
        // One flag governs both back-key and outside-touch cancelling. The default, false, keeps
        // the dialog up until dismiss is called.
        mDialog.setCanceledOnTouchOutside(mCancelable);
        mDialog.show();
        return this;
    }

    public void dismiss() {
        // Calling dismiss before show, or twice, does nothing because of the null and isShowing
        // checks.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 加载框布局加载完成
     */
    public interface OnBindChildViewListener {
        void onBindChildView(View view);
    }
}
