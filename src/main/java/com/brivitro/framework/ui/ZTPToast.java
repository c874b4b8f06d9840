/*
 * Wraps an Android Toast so that its content view, text, icon, background and placement are set
 * through chained calls, each returning the same instance. The static create inflates the
 * library's ztp_toast_layout. The text and icon setters look up fixed child ids in whatever view
 * is currently set, so they take effect only once a view containing those ids is in place;
 * otherwise they do nothing. createCustom leaves the toast without a view, so a setView call is
 * needed before showing it. show forces centred gravity before displaying, while showBottom keeps
 * whatever gravity the toast already has.
 */
package com.brivitro.framework.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.brivitro.framework.ui.dialog.R;

/**
 * 支持自定义样式的Toast
 */
public class ZTPToast {
    /**
     * Used to inflate layouts and to resolve the drawable and color resource ids passed to the
     * setters.
     */
    private Context mContext;
    private Toast mToast;


    /**
     * The Toast is created once here and reused by every setter; it starts with no view.
     */
    public ZTPToast(Context context) {
        mContext = context;
        mToast = new Toast(mContext);

    }

    public ZTPToast setView(View view) {
        mToast.setView(view);
        return this;
    }

    /**
     * Inflating with a null parent means the layout's root layout attributes are not applied.
     */
    public ZTPToast setView(int layoutId) {
        View inflate = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);

        mToast.setView(inflate);
        return this;
    }

    /**
     * The callback runs on the freshly inflated view before it is attached to the toast, so the
     * caller can fill child views first.
     */
    public ZTPToast setView(int layoutId, BindToastChildViewCallBack callBack) {
        View inflate = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);

        if (callBack != null) {
            callBack.onBind(inflate);
        }
        mToast.setView(inflate);
        return this;
    }

    public View getView() {
        return mToast.getView();
    }

    /**
     * The argument is a drawable resource id resolved through ContextCompat, and it is ignored
     * while no view is set.
     */
    public ZTPToast setBackground(int background) {
        if (getView() != null) {
            getView().setBackground(ContextCompat.getDrawable(mContext, background));
        }
        return this;
    }


    /**
     * 设置文字内容
     *
     * @param text
     * @return
     */
    public ZTPToast setText(CharSequence text) {
        // Quietly does nothing when no view is set or the view has no child with the
        // ztp_toast_text id.
        if (getTextView() != null) {
            getTextView().setText(text);
        }
        return this;
    }

    public ZTPToast setText(int resId) {
        if (getTextView() != null) {
            getTextView().setText(resId);
        }
        return this;
    }

    /**
     * @param color 颜色资源
     * @return
     */
    public ZTPToast setTextColor(int color) {
        // The argument is resolved as a color resource id through ContextCompat, so a raw ARGB
        // value is not accepted here.
        if (getTextView() != null) {
            getTextView().setTextColor(ContextCompat.getColor(mContext, color));
        }
        return this;
    }

    /**
     * 设置文字大小 sp
     *
     * @param textSize 24
     * @return
     */
    public ZTPToast setTextSize(float textSize) {
        if (getTextView() != null) {
            getTextView().setTextSize(textSize);
        }
        return this;
    }

    public ZTPToast setIcon(int imageResId) {
        if (getIconView() != null) {
            // The drawable goes in as the image view's background rather than its image source, so
            // it is stretched to the view's bounds.
            getIconView().setBackground(ContextCompat.getDrawable(mContext, imageResId));
        }
        return this;
    }

    /**
     * Set the visibility state of this view.
     *
     * @param visibility View.VISIBLE, View.INVISIBLE, or View.GONE.
     * @return
     */
    public ZTPToast setIconVisibility(int visibility) {
        if (getIconView() != null) {
            getIconView().setVisibility(visibility);
        }
        return this;
    }

    public ZTPToast setDuration(int duration) {
        return this;
    }

    public ZTPToast setCenterGravity() {
        setGravity(Gravity.CENTER);
        return this;
    }

    public ZTPToast setGravity(int gravity) {
        // Uses zero x and y offsets.
        setGravity(gravity, 0, 0);
        return this;
    }


    public ZTPToast setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public <T extends View> ZTPToast findChildViewById(int id, FindChildViewCallBack<T> callBack) {
        // The found view is cast to the caller's T through generic inference and may be null when
        // no child has the id; the callback receives it either way.
        T view = getView().findViewById(id);
        if (callBack != null) {
            callBack.onChildView(view);
        }
        return this;
    }

    public static ZTPToast showBottom(Context context, CharSequence text) {
        ZTPToast toast = create(context);
        // Gravity is left untouched here, so the toast appears at its default bottom position
        // unless a gravity was set earlier.
        toast.setText(text).showBottom();
        return toast;
    }

    public static ZTPToast showBottom(Context context, int textId) {
        ZTPToast toast = create(context);
        // getText keeps any styled spans in the string resource, which getString would drop.
        toast.setText(context.getText(textId)).showBottom();
        return toast;
    }


    public static ZTPToast show(Context context, CharSequence text) {
        ZTPToast toast = ZTPToast.create(context).setText(text);
        toast.show();
        return toast;
    }

    public static ZTPToast show(Context context, int textId) {
        ZTPToast toast = ZTPToast.create(context).setText(context.getText(textId));
        toast.show();
        return toast;
    }

    @SuppressLint("InflateParams")
    public static ZTPToast create(Context context) {
        // Uses the library layout that holds the ztp_toast_text and ztp_toast_image children the
        // setters look for; the lint suppression covers inflating with a null parent.
        return new ZTPToast(context)
                .setView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ztp_toast_layout, null));
    }

    public static ZTPToast createCustom(Context context) {
        return new ZTPToast(context);
    }

    public void show() {
        // Always recentres with zero offsets, overriding any earlier setGravity call.
        setCenterGravity();
        mToast.show();
    }

    public void showBottom() {
        mToast.show();
    }


    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * 获取toast的 TextView
     *
     * @return
     */
    private TextView getTextView() {
        if (getView() != null) {
            // The id is looked up on every call rather than cached, so a view swapped in later
            // through setView is still found.
            TextView textView = getView().findViewById(R.id.ztp_toast_text);
            return textView;
        }
        return null;
    }

    private AppCompatImageView getIconView() {
        if (getView() != null) {
            AppCompatImageView imageView = getView().findViewById(R.id.ztp_toast_image);
            return imageView;
        }
        return null;
    }

    public interface BindToastChildViewCallBack {
        public void onBind(View view);
    }

    public interface FindChildViewCallBack<T extends View> {
        public void onChildView(T view);
    }
}
