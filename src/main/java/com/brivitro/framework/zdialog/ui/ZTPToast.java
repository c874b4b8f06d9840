/*
 * Wraps an Android Toast whose view is set from a layout or a View, then styles the text and icon
 * children of that view with chained setters. create() inflates the default layout, which holds
 * the ztp_toast_text and ztp_toast_image views. createCustom() leaves the Toast without a view
 * until setView is called. Each styling setter looks its child up again and does nothing when the
 * view or the child is absent. show() centres the toast before showing it, while showBottom()
 * shows it with whatever gravity is currently set.
 */
package com.brivitro.framework.zdialog.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.brivitro.framework.zdialog.R;

public class ZTPToast {

    private Context mContext;
    private Toast mToast;

    public ZTPToast(Context context) {
        this.mContext = context;
        // A Toast built with this constructor has no view, so getView returns null until setView
        // is called.
        this.mToast = new Toast(context);
    }

    /**
     * 获取textView
     *
     * @return TextView
     */
    private TextView getTextView() {
        // Returns null when no view is set. It also returns null when the view has no child with
        // this id, which the setters treat the same way.
        if (getView() != null) {
            return getView().findViewById(R.id.ztp_toast_text);
        }
        return null;
    }

    /**
     * 获取图标
     *
     * @return AppCompatImageView
     */
    private AppCompatImageView getIconView() {
        if (getView() != null) {
            return getView().findViewById(R.id.ztp_toast_image);
        } else {
            return null;
        }
    }

    /**
     * 设置视图
     *
     * @param view
     * @return
     */
    public ZTPToast setView(View view) {
        this.mToast.setView(view);
        return this;
    }

    /**
     * 设置视图
     *
     * @param layout
     * @return
     */
    public ZTPToast setView(@LayoutRes int layout) {
        LayoutInflater inflate = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout parameters on the layout's root element are ignored.
        View view = inflate.inflate(layout, null);
        this.mToast.setView(view);
        return this;
    }

    /**
     * 设置视图
     *
     * @param layout
     * @return
     */
    public ZTPToast setView(@LayoutRes int layout, BindToastChildViewCallBack callBack) {
        LayoutInflater inflate = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(layout, null);
        if (callBack != null) {
            // The callback gets the inflated view before it is attached to the Toast, so it can
            // fill in children first.
            callBack.onBind(view);
        }
        this.mToast.setView(view);
        return this;
    }

    /**
     * Toast视图
     * @return
     */
    public View getView(){
        return mToast.getView();
    }

    /**
     * 设置背景
     * @param drawable
     * @return
     */
    public ZTPToast setBackground(@DrawableRes int drawable){
        if (getView() != null){
            getView().setBackground(ContextCompat.getDrawable(mContext,drawable));
        }
        return this;
    }

    /**
     * 设置标题
     *
     * @param text
     * @return
     */
    public ZTPToast setText(CharSequence text) {
        if (getTextView() != null) {
            getTextView().setText(text);
        }
        return this;
    }

    public ZTPToast setText(@StringRes int resId) {
        if (getTextView() != null) {
            getTextView().setText(resId);
        }
        return this;
    }

    public ZTPToast setTextColor(@ColorRes int color) {
        if (getTextView() != null) {
            getTextView().setTextColor(ContextCompat.getColor(mContext,color));
        }
        return this;
    }

    public ZTPToast setTextSize(float textSizeSP) {
        if (getTextView() != null) {
            // TextView.setTextSize(float) takes scaled pixels, which matches the parameter name.
            getTextView().setTextSize(textSizeSP);
        }
        return this;
    }

    public ZTPToast setIcon(@DrawableRes int resId) {
        if(getIconView() != null){
            // The drawable is set as the icon view's background, not as its image source.
            getIconView().setBackground(ContextCompat.getDrawable(mContext,resId));
        }
        return this;
    }

    public ZTPToast setIconVisibility(int visibility){
        if(getIconView()!=null){
            getIconView().setVisibility(visibility);
        }
        return this;
    }

    /**
     * 不生效，直接返回自身
     *
     * @param duration
     * @return
     */
    public ZTPToast setDuration(int duration) {
        return this;
    }

    public ZTPToast setCenterGravity() {
        return setGravity(Gravity.CENTER);
    }

    public ZTPToast setGravity(int gravity) {
        return setGravity(gravity, 0, 0);
    }

    public ZTPToast setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public <T extends View> ZTPToast findChildViewById(int chilViewId, FindChildViewCallBack<T> callBack) {
        // This lookup needs a view to be set. The callback receives the child typed as the caller
        // asked, or null if no child has that id.
        T childView = getView().findViewById(chilViewId);
        if (callBack != null) {
            callBack.onChildView(childView);
        }
        return this;
    }

    public static ZTPToast showBottom(Context context, CharSequence message) {
        ZTPToast toast = create(context);
        // Shown with the current gravity, which is the Toast default unless it was changed, unlike
        // show(), which centres it.
        toast.setText(message)
                .showBottom();
        return toast;
    }


    public static ZTPToast showBottom(Context context, int message) {
        ZTPToast toast = create(context);
        // The resource id is resolved to text through the given context before being set.
        toast.setText(context.getText(message))
                .showBottom();
        return toast;
    }

    public static ZTPToast show(Context context, CharSequence message) {
        ZTPToast toast = ZTPToast
                .create(context)
                .setText(message);
        toast.show();
        return toast;
    }

    public static ZTPToast show(Context context, int messageId) {
        ZTPToast toast = ZTPToast
                .create(context)
                .setText(context.getText(messageId));
        toast.show();
        return toast;
    }

    public static ZTPToast create(Context context) {
        return new ZTPToast(context).setView(
                ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.ztp_dialog2_toast_layout, null)
        );
    }

    public static ZTPToast createCustom(Context context){
        return new ZTPToast(context);
    }

    public void show() {
        // Resets the gravity to centre with zero offsets on every call, which overrides any
        // earlier setGravity.
        setCenterGravity();
        mToast.show();
    }

    public void showBottom() {
        mToast.show();
    }

    public void cancel() {
        if (mToast != null) {
            this.mToast.cancel();
        }
    }

    public interface FindChildViewCallBack<T extends View> {
        void onChildView(T childView);
    }

    public interface BindToastChildViewCallBack {
        void onBind(View childView);
    }
}
