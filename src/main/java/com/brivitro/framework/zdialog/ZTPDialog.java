/*
 * Shows a configurable dialog as a DialogFragment whose settings live in a ZTPDialogController.
 * Builder collects texts, views, sizes and listeners in a params object. create() copies them into
 * a new dialog's controller, and show() removes any fragment under the dialog's tag, then adds
 * this one with a commit that tolerates state loss. The framework lifecycle then reads the
 * controller. onCreate picks the theme, onCreateDialog makes the window untitled and transparent,
 * onViewCreated installs the content and binds child views, and onStart sizes and positions the
 * window.
 */
package com.brivitro.framework.zdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public class ZTPDialog extends BaseDialog implements ZTPDialogInterface {

    /**
     * Dialog弹窗控制器
     */
    private ZTPDialogController mDialog;

    /**
     * Dialog的Tag
     */
    private final String DIALOG_TAG = String.valueOf(new Object().hashCode());

    public ZTPDialog() {
        // The controller starts empty and the Builder fills it through create(). A dialog that the
        // framework recreates through this no-argument constructor keeps it empty.
        mDialog = new ZTPDialogController(this);
    }

    @Override
    public View getDialogView() {
        return mDialog.getView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog recreated after a configuration change has an empty controller, without the
        // Builder's texts and listeners, so it closes instead of showing blank.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        // Zero or below means no style was set, so the default dialog theme stays. setStyle has to
        // run here, before onCreateDialog builds the Dialog from that style.
        if (mDialog.mStyle > 0) {
            setStyle(DialogFragment.STYLE_NORMAL, mDialog.mStyle);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the window gets content, so it is done on
        // the fresh Dialog right after it is built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // This listener takes over the back key whenever the Builder made the dialog not
        // cancelable.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true swallows the back key's down event when the dialog is not
                // cancelable. Any other key or action, or a cancelable dialog, returns false and
                // gets the default handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !mDialog.mCancelable;
            }
        });
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        // Both flags come from the Builder and are applied to the Dialog every time the view is
        // created, so they hold after the view is rebuilt.
        dialog.setCancelable(this.mDialog.mCancelable);
        dialog.setCanceledOnTouchOutside(this.mDialog.mCanceledOnTouchOutside);

        //安装自定义视图
        mDialog.installContent();



        // This runs after installContent, so the listener sees the installed views and can look up
        // and bind their children.
        if (this.mDialog.mOnBindChildViewListener != null) {
            mDialog.mOnBindChildViewListener.bindChildView(this, getRootView());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            // The background is cleared again here as well as in onCreateDialog. An animation
            // resource id of 0 or below leaves the window's default animations in place.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (mDialog.mAnimRes > 0) {
                window.setWindowAnimations(mDialog.mAnimRes);
            }
            // Width, height, dim and gravity are copied from the controller, which holds the
            // values derived from the Builder's size settings. setAttributes is what makes the
            // window apply the changed parameters.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = mDialog.mWidth;
            lp.height = mDialog.mHeight;
            lp.dimAmount = mDialog.mDimAmount;
            lp.gravity = mDialog.mGravity;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDestroy() {
        // This fires only if onDestroyView has not already notified and cleared the listener.
        // After that, the controller is released.
        if (mDialog.mOnDismissListener != null) {
            mDialog.mOnDismissListener.onDismiss(this);
        }
        mDialog = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The dismiss listener is notified here and then cleared, so onDestroy does not notify it again.
        if (mDialog.mOnDismissListener != null) {
            mDialog.mOnDismissListener.onDismiss(this);
            mDialog.mOnDismissListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean isCancelable() {
        // Answers from the Builder's cancelable flag held in the controller, instead of the
        // DialogFragment's own field.
        return mDialog.mCancelable;
    }

    /**
     * 移除当前类型的Dialog
     *
     * @param fragmentManager
     */
    private void removePreDialog(FragmentManager fragmentManager) {
        // The transaction is committed only when a fragment with this tag exists; otherwise it is
        // left uncommitted.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (fragment != null) {
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 显示对话框并且能够丢失状态
     *
     * @param fragmentManager
     */
    private void showAllowingLoss(FragmentManager fragmentManager) {
        // The two private DialogFragment fields are set the way show() would leave them. The
        // fragment is then added with commitAllowingStateLoss, so an add after the activity saved
        // its state does not throw. If either field cannot be found or set, the plain show() with
        // the same tag is used instead.
        try {
            Field DismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            DismissedField.setAccessible(true);
            DismissedField.set(this, false);
            Field ShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            ShownByMeField.setAccessible(true);
            ShownByMeField.set(this, true);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, DIALOG_TAG);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            show(fragmentManager, DIALOG_TAG);
        } finally {
            // This runs in finally, so the show listener is called on either path. The commit is
            // asynchronous, so the listener runs before the dialog has actually appeared.
            if (this.mDialog.mOnShowListener != null) {
                mDialog.mOnShowListener.onShow(this);
            }
        }
    }

    /**
     * 构造器构造弹窗
     */
    public static class Builder {
        /**
         * Holds every setting until create() applies it to a new dialog's controller.
         */
        private final ZTPDialogController.ZTPDialogParams P;

        public Builder(@NonNull Context context) {
            // show() later casts the context to Activity and to AppCompatActivity, so any other
            // context is rejected up front.
            if (!(context instanceof AppCompatActivity)) {
                throw new IllegalArgumentException("Context must be AppCompatActivity");
            }
            P = new ZTPDialogController.ZTPDialogParams(context);
        }

        public Context getContext() {
            return P.mContext;
        }

        /**
         * 设置弹窗标题
         *
         * @param titleId
         * @return
         */
        public Builder setTitle(int titleId) {
            // Resource ids are resolved to text immediately through the context. The last call to
            // either setTitle overload wins.
            P.mTitle = P.mContext.getText(titleId);
            return this;
        }

        /**
         * 设置弹窗标题
         *
         * @param title
         * @return
         */
        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        /**
         * 设置弹窗说明
         *
         * @param messageId
         * @return
         */
        public Builder setMessage(int messageId) {
            P.mMessage = P.mContext.getText(messageId);
            return this;
        }

        /**
         * 设置弹窗说明
         *
         * @param message
         * @return
         */
        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        /**
         * 设置弹窗右边按钮标题
         *
         * @param textId
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int textId, final ZTPDialogInterface.OnClickListener listener) {
            // The text and the listener are stored together, and calling either overload again
            // replaces both.
            P.mPositiveText = P.mContext.getText(textId);
            P.mPositiveListener = listener;
            return this;
        }

        /**
         * 设置弹窗右边按钮标题
         *
         * @param text
         * @param listener
         * @return
         */
        public Builder setPositiveButton(CharSequence text, final ZTPDialogInterface.OnClickListener listener) {
            P.mPositiveText = text;
            P.mPositiveListener = listener;
            return this;
        }

        /**
         * 设置弹窗左边按钮标题
         *
         * @param textId
         * @param listener
         * @return
         */
        public Builder setNegativeButton(int textId, final ZTPDialogInterface.OnClickListener listener) {
            P.mNegativeText = P.mContext.getText(textId);
            P.mNegativeListener = listener;
            return this;
        }

        /**
         * 设置弹窗左边按钮标题
         *
         * @param text
         * @param listener
         * @return
         */
        public Builder setNegativeButton(CharSequence text, final ZTPDialogInterface.OnClickListener listener) {
            P.mNegativeText = text;
            P.mNegativeListener = listener;
            return this;
        }

        /**
         * 当前Dialog视图
         *
         * @param view
         * @return
         */
        public Builder setDialogView(View view) {
            P.mDialogView = view;
            return this;
        }

        /**
         * 当前Dialog视图
         *
         * @param dialogLayoutId
         * @return
         */
        public Builder setDialogView(int dialogLayoutId) {
            // Stored next to the View set by the other overload. Which of the two takes effect is
            // decided when the controller installs the content.
            P.mDialogLayoutId = dialogLayoutId;
            return this;
        }

        /**
         * 设置Message视图
         *
         * @param view
         * @return
         */
        public Builder setMessageView(View view) {
            P.mMessageView = view;
            return this;
        }

        /**
         * 设置Message视图
         *
         * @param layoutId
         * @return
         */
        public Builder setMessageView(int layoutId) {
            P.mMessageLayoutResId = layoutId;
            return this;
        }

        /**
         * 设置点击Back键关闭
         *
         * @param cancelable
         * @return
         */
        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        /**
         * 设置点击Dialog外部关闭
         *
         * @param canceledOnTouchOutside
         * @return
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            P.mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 设置背景透明度
         *
         * @param dimAmount
         * @return
         */
        public Builder setDimAmount(float dimAmount) {
            P.mDimAmount = dimAmount;
            return this;
        }

        /**
         * 设置Dialog位置
         *
         * @param gravity
         * @return
         */
        public Builder setGravity(int gravity) {
            P.mGravity = gravity;
            return this;
        }

        /**
         * 设置Dialog动画效果
         *
         * @param animationResId
         * @return
         */
        public Builder setAnimRes(int animationResId) {
            P.mAnimRes = animationResId;
            return this;
        }

        /**
         * Dialog主题样式
         *
         * @param style
         * @return
         */
        public Builder setStyle(int style) {
            P.mStyle = style;
            return this;
        }

        /**
         * 设置Dialog宽度
         *
         * @param sizeType
         * @return
         */
        public Builder setWidthSizeType(ZTPDialogSizeType sizeType) {
            P.mWidthSizeType = sizeType;
            return this;
        }

        /**
         * 设置Dialog宽度
         *
         * @param widthSize
         * @return
         */
        public Builder setWidthPercentage(float widthSize) {
            // Switches the width to the PRRCENTAGE type and stores the value, which is read later
            // when the params are applied.
            P.mWidthSizeType = ZTPDialogSizeType.PRRCENTAGE;
            P.mWidthSize = widthSize;
            return this;
        }

        /**
         * 设置Dialog高度
         *
         * @param sizeType
         * @return
         */
        public Builder setHeightSizeType(ZTPDialogSizeType sizeType) {
            P.mHeightSizeType = sizeType;
            return this;
        }

        /**
         * 按百分比设置Dialog高度
         *
         * @param heightSize
         * @return
         */
        public Builder setHeightPercentage(float heightSize) {
            // Works like setWidthPercentage, but for the height type and value.
            P.mHeightSizeType = ZTPDialogSizeType.PRRCENTAGE;
            P.mHeightSize = heightSize;
            return this;
        }

        /**
         * 绑定自定义视图监听器
         *
         * @param onBindChildViewListener
         * @return
         */
        public Builder setOnBindChildViewListener(OnBindChildViewListener onBindChildViewListener) {
            P.mOnBindChildViewListener = onBindChildViewListener;
            return this;
        }

        /**
         * Dialog销毁监听器
         *
         * @param onDismissListener
         * @return
         */
        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            P.mOnDismissListener = onDismissListener;
            return this;
        }

        /**
         * Dialog显示监听器
         *
         * @param onShowListener
         * @return
         */
        public Builder setOnShowListener(OnShowListener onShowListener) {
            P.mOnShowListener = onShowListener;
            return this;
        }

        /**
         * 设置列表Item条目
         *
         * @param itemsId
         * @param onItemChildClickListener
         * @return
         */
        public Builder setItems(int itemsId, OnItemClickListener onItemChildClickListener) {
            // The array resource is read once here, as a CharSequence array.
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnItemChildClickListener = onItemChildClickListener;
            return this;
        }

        /**
         * 设置列表Item条目
         *
         * @param items
         * @param onItemChildClickListener
         * @return
         */
        public Builder setItems(CharSequence[] items, OnItemClickListener onItemChildClickListener) {
            P.mItems = items;
            P.mOnItemChildClickListener = onItemChildClickListener;
            return this;
        }

        /**
         * 显示Dialog
         *
         * @return
         */
        public ZTPDialog show() {
            // The dialog is created before the activity check. A finishing or destroyed activity
            // therefore still gets a dialog back, but one that was never added to a fragment
            // manager.
            ZTPDialog dialog = this.create();
            boolean isEnabledShow;
            //如果当前Activity已关闭则不能弹出Dialog
            if (Build.VERSION.SDK_INT >= 17) {
                // isDestroyed exists only from API 17, so older versions check isFinishing alone.
                isEnabledShow = ((Activity) P.mContext).isFinishing() || ((Activity) P.mContext).isDestroyed();
            } else {
                isEnabledShow = ((Activity) P.mContext).isFinishing();
            }
            if (isEnabledShow) {
                return dialog;
            }
            final FragmentManager fragmentManager = ((AppCompatActivity) P.mContext).getSupportFragmentManager();
            /**
             * 移除当前类型的Dialog，防止逻辑容错
             */
            dialog.removePreDialog(fragmentManager);

            /**
             * 无缝展示，当Activity状态改变时不会引起Crash崩溃
             */
            dialog.showAllowingLoss(fragmentManager);
            return dialog;
        }

        /**
         * 实例化ZTPDialog
         *
         * @return ZTPDialog
         */
        private ZTPDialog create() {
            ZTPDialog dialog = new ZTPDialog();
            // Copies the params into the new dialog's controller. This has to happen before show
            // adds the fragment, because onCreate and the later callbacks read the controller.
            P.apply(dialog.mDialog);
            return dialog;
        }
    }
}
