/*
 * Holds the shared fluent configuration for the app's dialogs: title, message, two buttons with
 * their text, color, size, boldness and listeners, plus the cancel and auto-dismiss behaviour.
 * Building the actual window is left to a subclass's show(). Each setter stores a value and
 * returns this for chaining. The subclass reads the values back through the getters when show()
 * runs and keeps the resulting AlertDialog in mAlertDialog, which dismiss() and isShowing() then
 * use. The context is held softly, so methods that need it first check getContext() for null.
 */
package com.brivitro.fDriver.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spanned;
import android.view.Gravity;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.lang.ref.SoftReference;

public abstract class ZTODialog {
    /**
     * 点击动作 左
     */
    public static final int ACTION_LEFT = -1;
    /**
     * 点击动作 右
     */
    public static final int ACTION_RIGHT = 1;

    /**
     * 标题
     */
    protected String title;
    /**
     * A SoftReference lets the context be reclaimed under memory pressure. getContext then returns
     * null, and the color setters and the subclass's show() skip their work.
     */
    private SoftReference<Context> mReference;
    private DialogInterface.OnShowListener onShowListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private OnClickListener onPositiveListener;
    private OnClickListener onNegativeListener;
    private CharSequence message;
    private boolean multipleMessage;
    private int gravity = Gravity.CENTER;
    private CharSequence positiveCharSequence;
    private String negativeCharSequence;
    private String hint;
    /**
     * Only negativeEnable has an initializer. positiveEnable starts false, like any boolean field
     * without one.
     */
    private boolean positiveEnable, negativeEnable = true;

    /**
     * -1 means no color was chosen, and the subclass then keeps the layout's color. An opaque
     * white parses to the same int value -1, so choosing it has the same effect.
     */
    private int negativeColor = -1;
    private int positiveColor = -1;
    /**
     * A size of -1 means unset, and ZTOAlertDialog applies a size only when it is above 0. These
     * package-private fields can also be read by other classes in this package.
     */
    int positiveSize = -1;
    boolean positiveBold = false;
    int negativeSize = -1;
    boolean negativeBold = false;
    int messageSize = -1;
    int titleSize = -1;
    boolean titleBold = false;
    private Spanned spannedMsg;
    private int maxLength = -1;
    /**
     * 是否显示关闭图标
     */
    private boolean isShowCloseIcon = true;
    /**
     * 是否可以取消
     */
    private boolean cancelable = false;
    /**
     * When true, the dialog closes after a button listener has run. ZTOAlertDialog reads this
     * field directly.
     */
    protected boolean isAutoDismiss = true;
    /**
     * Stays null until a subclass's show() creates the dialog. dismiss() and isShowing() both
     * check it for null.
     */
    protected AlertDialog mAlertDialog;

    public ZTODialog(Context context) {
        mReference = new SoftReference<>(context);
    }

    public Context getContext() {
        if (mReference != null && mReference.get() != null) {
            return mReference.get();
        }
        return null;
    }

    public CharSequence getMessage() {
        return message;
    }

    public ZTODialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ZTODialog setMultipleMessage(boolean multiple) {
        this.multipleMessage = multiple;
        return this;
    }

    public boolean isMultipleMessage() {
        return multipleMessage;
    }

    public int getGravity() {
        return gravity;
    }

    public ZTODialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ZTODialog setTitle(String tile) {
        this.title = tile;
        return this;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getNegativeCharSequence() {
        return negativeCharSequence;
    }

    public boolean isNegativeEnable() {
        return negativeEnable;
    }

    public boolean isPositiveEnable() {
        return positiveEnable;
    }

    public ZTODialog setNegativeCharSequence(String negativeCharSequence) {
        this.negativeCharSequence = negativeCharSequence;
        return this;
    }

    public ZTODialog setNegativeCharSequence(String negativeCharSequence, OnClickListener listener) {
        this.negativeCharSequence = negativeCharSequence;
        this.onNegativeListener = listener;
        return this;
    }

    public ZTODialog setNegativeEnable(boolean negativeEnable) {
        this.negativeEnable = negativeEnable;
        return this;
    }

    public ZTODialog setPositiveEnable(boolean positiveEnable) {
        this.positiveEnable = positiveEnable;
        return this;
    }

    public CharSequence getPositiveCharSequence() {
        return positiveCharSequence;
    }

    public ZTODialog setPositiveCharSequence(CharSequence positiveCharSequence) {
        this.positiveCharSequence = positiveCharSequence;
        return this;
    }

    public ZTODialog setPositiveCharSequence(CharSequence positiveCharSequence, OnClickListener listener) {
        this.positiveCharSequence = positiveCharSequence;
        this.onPositiveListener = listener;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public ZTODialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public boolean isPositiveBold() {
        return positiveBold;
    }

    public ZTODialog setPositiveBold(boolean positiveBold) {
        this.positiveBold = positiveBold;
        return this;
    }

    public boolean isNegativeBold() {
        return negativeBold;
    }

    public ZTODialog setNegativeBold(boolean negativeBold) {
        this.negativeBold = negativeBold;
        return this;
    }

    public boolean isTitleBold() {
        return titleBold;
    }

    public ZTODialog setTitleBold(boolean titleBold) {
        this.titleBold = titleBold;
        return this;
    }

    public int getNegativeColor() {
        return negativeColor;
    }

    /**
     * The resource is resolved to a color int right away, so the context must still exist. If it
     * has been reclaimed, the previous color is kept.
     */
    public ZTODialog setNegativeColor(@ColorRes int colorRes) {
        if (getContext() != null) {
            this.negativeColor = ContextCompat.getColor(getContext(), colorRes);
        }
        return this;
    }

    /**
     * A malformed string makes Color.parseColor throw. The error is printed and the previous color
     * stays. Like the resource overload, this one returns early when the context is gone.
     */
    public ZTODialog setNegativeColor(String color) {
        if (getContext() == null)
            return this;
        try {
            this.negativeColor = Color.parseColor(color);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return this;
    }

    public int getPositiveColor() {
        return positiveColor;
    }

    public ZTODialog setPositiveColor(@ColorRes int colorRes) {
        if (getContext() != null) {
            this.positiveColor = ContextCompat.getColor(getContext(), colorRes);
        }
        return this;
    }

    public ZTODialog setPositiveColor(String color) {
        if (getContext() == null)
            return this;
        try {
            this.positiveColor = Color.parseColor(color);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return this;
    }

    public int getPositiveSize() {
        return positiveSize;
    }

    public ZTODialog setPositiveSize(int positiveSize) {
        this.positiveSize = positiveSize;
        return this;
    }

    public int getNegativeSize() {
        return negativeSize;
    }

    public ZTODialog setNegativeSize(int negativeSize) {
        this.negativeSize = negativeSize;
        return this;
    }

    public int getMessageSize() {
        return messageSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public ZTODialog setMessageSize(int messageSize) {
        this.messageSize = messageSize;
        return this;
    }

    public ZTODialog setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public boolean isShowCloseIcon() {
        return isShowCloseIcon;
    }

    public ZTODialog setShowCloseIcon(boolean showCloseIcon) {
        this.isShowCloseIcon = showCloseIcon;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * The value is passed to AlertDialog.Builder.setCancelable in ZTOAlertDialog. Because it
     * defaults to false, the back key does not cancel the dialog unless this is enabled.
     */
    public ZTODialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ZTODialog setAutoDismiss(boolean autoDismiss) {
        this.isAutoDismiss = autoDismiss;
        return this;
    }

    public abstract void show();

    public DialogInterface.OnShowListener getOnShowListener() {
        return onShowListener;
    }

    public ZTODialog setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
        return this;
    }

    public DialogInterface.OnCancelListener getOnCancelListener() {
        return onCancelListener;
    }

    public ZTODialog setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public OnClickListener getOnNegativeListener() {
        return onNegativeListener;
    }

    public ZTODialog setOnNegativeListener(OnClickListener onNegativeListener) {
        this.onNegativeListener = onNegativeListener;
        return this;
    }

    public OnClickListener getOnPositiveListener() {
        return onPositiveListener;
    }

    public ZTODialog setOnPositiveListener(OnClickListener onPositiveListener) {
        this.onPositiveListener = onPositiveListener;
        return this;
    }

    public interface OnClickListener {
        /**
         * 事件回调
         *
         * @param dialog 弹出窗口
         * @param which  按钮，1：右； -1：左
         */
        void onClick(ZTODialog dialog, int which);
    }

    /**
     * Uses cancel() rather than dismiss(), so a registered OnCancelListener also runs. A dialog
     * that was never shown or is already closed is ignored, and any exception from the window is
     * printed, not thrown.
     */
    public void dismiss() {
        try {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only after show() has created the dialog and while its window is still showing.
     */
    public boolean isShowing() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    public Spanned getSpannedMsg() {
        return spannedMsg;
    }

    public void setSpannedMsg(Spanned spannedMsg) {
        this.spannedMsg = spannedMsg;
    }

    /**
     * Stores nothing and only returns this.
     */
    public ZTODialog setEtInputContent(String content){
        return this;
    }

    /**
     * In this class it only returns this. ZTOAlertDialog overrides it to apply the line count to
     * its message view.
     */
    public ZTODialog setMessageLine(int line) {
        return this;
    }
}
