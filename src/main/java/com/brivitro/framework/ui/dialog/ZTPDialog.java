/*
 * Shows a DialogFragment whose layout, size, gravity, dimming, animation and cancel behaviour all
 * come from a DialogController. The nested Builder fills a DialogController.Params, create copies
 * it into a new dialog's controller through params.apply and attaches the listeners, and show adds
 * the fragment under one shared tag after removing any fragment already under that tag. Once the
 * view exists, onViewCreated hands it to the controller and then lets the bind listener fill it.
 * The controller is dropped in onDestroy and recreated empty in onCreate. The static
 * showConfirmation and showInfo helpers build one- or two-button dialogs on the default layout.
 */
package com.brivitro.framework.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class ZTPDialog extends BaseDialog implements IDialog {

    /**
     * Copied from the Builder in create and called once the dialog view exists.
     */
    private OnBindChildViewListener buildListener;

    /**
     * Initialised with the field so that Builder.create can apply params right after construction,
     * before any lifecycle callback runs.
     */
    private DialogController dialogController = new DialogController(this);

    /**
     * Shared by every ZTPDialog, so showing a new one through the Builder removes the fragment
     * shown before it under this tag.
     */
    private static final String DIALOG_TAG = "dialogTag";

    private OnDismissListener dismissListener;

    /**
     * Set in onAttach and returned by getContext, so it stays null until the fragment is attached.
     */
    private Activity mActivity;

    /**
     * No layout is set, so Builder.show falls back to the default layout, centred at 70% of the
     * screen width.
     */
    static public ZTPDialog showConfirmation(Context context,String str,OnClickListener listener) {
        return new ZTPDialog.Builder(context)
                .setContent(str)
                .setNegativeButton(R.string.dialog_cancel,null)
                .setPositiveButton(R.string.dialog_confirm,listener)
                .show();
    }

    static public ZTPDialog showConfirmation(Context context,int strId,OnClickListener listener) {
        return showConfirmation(context,context.getString(strId),listener);
    }

    static public ZTPDialog showInfo(Context context,String str,OnClickListener listener) {
        return new ZTPDialog.Builder(context)
                .setContent(str)
                .setPositiveButton(R.string.dialog_confirm,listener)
                .show();
    }
    static public ZTPDialog showInfo(Context context,String str) {
        return new ZTPDialog.Builder(context)
                .setContent(str)
                .setPositiveButton(R.string.dialog_confirm,null)
                .show();
    }

    static public ZTPDialog showInfo(Context context,int strId,OnClickListener listener) {
        return showInfo(context,context.getString(strId),listener);
    }


    @Override
    public void dismiss() {
        // Acts only while the fragment is attached to a FragmentManager; before it is shown, the
        // call does nothing.
        if (getFragmentManager() != null) {
            // 为防止在onSaveInstanceState方法调用后提交dialog，使用下面的方法
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast relies on the host being an Activity, which the Builder enforces.
        this.mActivity = (Activity) context;
    }

    @Override
    public int getLayoutRes() {
        return dialogController.getLayoutRes();
    }

    @Override
    public View getDialogView() {
        return dialogController.getDialogView();
    }

    /**
     * The return type is inferred from the caller's variable; null while the controller holds no
     * view.
     */
    public <T extends View> T findViewById(int viewId) {
        if (getDialogView() != null) {
            return getDialogView().findViewById(viewId);
        }
        return null;
    }


    @Override
    protected int getDialogWidth() {
        return dialogController.getDialogWidth();
    }

    @Override
    protected int getDialogHeight() {
        return dialogController.getDialogHeight();
    }

    @Override
    public boolean isCancelable() {
        // Replaces DialogFragment's own cancelable flag with the value the Builder stored in the
        // controller.
        return dialogController.isCancelable();
    }

    @Override
    protected boolean isCancelableOutside() {
        return dialogController.isCancelableOutside();
    }

    @Override
    protected float getDimAmount() {
        return dialogController.getDimAmount();
    }

    @Override
    protected int getGravity() {
        return dialogController.getGravity();
    }

    @Override
    protected int getAnimRes() {
        return dialogController.getAnimRes();
    }

    @Override
    public Context getContext() {
        // Returns the attached Activity rather than the fragment host's context.
        return mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // A controller rebuilt here is empty: a dialog recreated after a configuration change has
        // lost its Builder parameters and listeners, so it closes instead of showing blank.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
        // dialogController 在 onDestroy 中被置空，需要时重新创建
        if (dialogController == null) {
            dialogController = new DialogController(this);
        }


    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller gets the created view first; the bind listener then receives the root
        // view and layout id, and only when getRootView is non-null.
        dialogController.setChildView(view);

        if (buildListener != null) {
            if (getRootView() != null) {
                buildListener.bindChildView(this, getRootView(), getLayoutRes());
            }
        }

    }

    @Override
    public void onDestroy() {
        // Fires from onDestroy, so it runs on any destruction of the fragment, including removal
        // by a later dialog shown under the same tag, not only when the user closes it.
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
        if (dialogController != null) {
            dialogController = null;
        }
        super.onDestroy();
    }

    private void showAllowingLoss(FragmentManager manager, String tag) {
        // Sets DialogFragment's private mDismissed to false and mShownByMe to true, the same state
        // DialogFragment.show sets, and then commits with commitAllowingStateLoss so that showing
        // after the activity has saved its state does not throw.
        try {
            Class dialogFragmentClazz = DialogFragment.class;
            Field mDismissed = dialogFragmentClazz.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);

            Field mShownByMe = dialogFragmentClazz.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception e) {
            // If the reflective access fails, it falls back to the normal show and returns, so the
            // fragment is not added a second time below.
            show(manager, tag);
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }


    public static class Builder {
        private DialogController.Params params;

        private OnBindChildViewListener buildListener;

        private OnDismissListener dismissListener;

        public Builder(Context context) {

            // An Activity is required because both the FragmentManager and the screen width used
            // for sizing come from it.
            if (context == null) {
                throw new IllegalArgumentException("Context can't be null");
            }
            if (!(context instanceof Activity)) {
                throw new IllegalArgumentException("Context must be Activity");
            }

            this.params = new DialogController.Params();
            // The platform FragmentManager, matching the android.app DialogFragment this class
            // extends.
            params.fragmentManager = ((Activity) context).getFragmentManager();
            params.context = context;
        }

        public Builder setDialogView(int layoutRes) {
            params.layoutRes = layoutRes;

            // 设置 dialog 宽度为屏幕的 0.85
            params.dialogWidth = (int) (DialogScreenUtil.getScreenWidth((Activity) params.context) * 0.85f);

            return this;
        }

        public Builder setDialogView(View dialogView) {
            params.dialogView = dialogView;

            // 设置 dialog 宽度为屏幕的 0.85
            params.dialogWidth = (int) (DialogScreenUtil.getScreenWidth((Activity) params.context) * 0.85f);
            return this;
        }

        /**
         * 设置 Dialog 位置
         *
         * @param gravity
         * @return
         */
        public Builder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        /**
         * 设置 Dialog 是否可以取消
         *
         * @param cancelable
         * @return
         */
        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * 设置是否点击外部取消
         *
         * @param isCancelableOutside
         * @return
         */
        public Builder setCancelableOutSide(boolean isCancelableOutside) {
            params.isCancelableOutside = isCancelableOutside;
            return this;
        }

        public Builder setTitle(int titleId) {
            // Resource strings are resolved immediately through the Builder's context.
            return setTitle(getString(titleId));
        }

        public Builder setTitle(String titleStr) {
            params.titleStr = titleStr;
            return this;
        }

        public Builder setContent(int contentStrId) {
            return setContent(getString(contentStrId));
        }

        public Builder setContent(String contentStr) {
            params.contentStr = contentStr;
            return this;
        }

        public Builder setMessageView(View mMessageView) {
            params.mMessageView = mMessageView;
            return this;
        }

        public Builder setMessageView(int mMessageLayoutResId) {
            params.mMessageLayoutResId = mMessageLayoutResId;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            return setPositiveButton(R.string.dialog_confirm, listener);
        }

        public Builder setPositiveButton(int textId, OnClickListener positiveBtnListener) {
            params.positiveBtnListener = positiveBtnListener;
            params.positiveStr = getString(textId);
            return this;
        }

        public Builder setPositiveButton(String positiveStr, OnClickListener positiveBtnListener) {
            params.positiveBtnListener = positiveBtnListener;
            params.positiveStr = positiveStr;
            return this;
        }

        public Builder setNegativeButton(String negativeStr) {
            params.negativeStr = negativeStr;
            return this;
        }


        public Builder setNegativeButton(int textId, OnClickListener negativeBtnListener) {
            params.negativeBtnListener = negativeBtnListener;
            params.negativeStr = getString(textId);
            return this;
        }

        public Builder setNegativeButton(String negativeStr, OnClickListener negativeBtnListener) {
            params.negativeBtnListener = negativeBtnListener;
            params.negativeStr = negativeStr;
            return this;
        }

        public ZTPDialog show() {
            // The defaults apply only when neither a layout nor a view was given, and they
            // overwrite gravity, dim, width and height set earlier; for example, setWidth(500)
            // with no layout ends up as 70% of the screen width.
            if (params.layoutRes <= 0 && params.dialogView == null) {
                setDefaultOption();
            }

            // The dialog is built before the activity checks, so a finishing or destroyed activity
            // still gets a non-null dialog that is never shown.
            ZTPDialog dialogFragment = create();

            if (params.context == null) {
                return dialogFragment;
            }

            //上下文如果是Activity需要进行过滤finish以及destory情况
            if (params.context instanceof Activity) {
                Activity activity = (Activity) params.context;
                // isDestroyed exists only from API 17, so older versions check isFinishing alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return dialogFragment;
                    }
                } else {
                    if (activity.isFinishing()) {
                        return dialogFragment;
                    }
                }
            }

            // The previous dialog is removed in its own transaction before the new one is added
            // under the same tag.
            removePreDialog();
            dialogFragment.showAllowingLoss(params.fragmentManager, DIALOG_TAG);

            // An activity implementing OnCreateListener is told about the dialog right after the
            // commit; since commits run asynchronously, the dialog's view may not exist yet at
            // that point.
            if (params.context instanceof OnCreateListener) {
                ((OnCreateListener) (params.context)).onDialogCreate(dialogFragment);
            }

            return dialogFragment;
        }

        public Builder setWidth(int dialogWidth) {
            params.dialogWidth = dialogWidth;
            return this;
        }

        public Builder setHeight(int dialogHeight) {
            params.dialogHeight = dialogHeight;
            return this;
        }

        /**
         * 设置 Dialog 的背景透明度
         *
         * @param dimAmount
         * @return
         */
        public Builder setWindowBackgroundP(float dimAmount) {
            // Stored as the dim amount that the dialog later reads through getDimAmount.
            params.dimAmount = dimAmount;
            return this;
        }

        public Builder setOnBindChildViewListener(OnBindChildViewListener buildListener) {
            this.buildListener = buildListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setAnimStyle(int animRes) {
            params.animRes = animRes;
            return this;
        }

        /**
         * Params are applied to the new dialog's controller before it is shown, which is why the
         * controller is created with the field rather than in onCreate.
         */
        private ZTPDialog create() {
            // 实例化 ZTPDialog
            final ZTPDialog dialog = new ZTPDialog();
            // 将参数应用到 DialogController
            params.apply(dialog.dialogController);
            // Listeners are held on the Builder rather than in Params, so they are copied straight
            // onto the dialog's fields.
            dialog.buildListener = buildListener;
            dialog.dismissListener = dismissListener;
            return dialog;
        }

        private void setDefaultOption() {
            params.gravity = Gravity.CENTER;
            params.layoutRes = R.layout.ztp_dialog_layout;
            // Dims the content behind the dialog by half.
            params.dimAmount = 0.5F;

            // 设置 dialog 宽度为屏幕的 0.7
            params.dialogWidth = (int) (DialogScreenUtil.getScreenWidth((Activity) params.context) * 0.7f);

            // Height follows the layout's content.
            params.dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        private void removePreDialog() {
            // The transaction is committed even when no previous fragment is found, in which case
            // it contains no operations.
            FragmentTransaction transaction = params.fragmentManager.beginTransaction();
            Fragment prev = params.fragmentManager.findFragmentByTag(DIALOG_TAG);
            if (prev != null) {
                transaction.remove(prev);
            }
            transaction.commitAllowingStateLoss();
        }

        private String getString(int stringId) {
            return params.context.getString(stringId);
        }
    }





}
