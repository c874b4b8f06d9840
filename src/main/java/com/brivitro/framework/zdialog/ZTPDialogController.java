/*
 * Turns ZTPDialogParams into a ready dialog view. A builder fills a ZTPDialogParams, and its apply
 * copies every setting into the controller and works out width and height. getView then inflates
 * or reuses the view, and installContent binds the title, message, buttons and item rows into it.
 * apply must run first, because getView inflates with the context that apply sets. Click handlers
 * pass the owning ZTPDialog to listeners so those listeners can close it.
 */
package com.brivitro.framework.zdialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitro.framework.ui.dialog.DialogController;
import com.brivitro.framework.ui.dialog.DialogScreenUtil;

/**
 * Holds a ZTPDialog's settings and builds its view: the given view or layout, else the default
 * ztp_dialog_layout, filled as ui.dialog's DialogController fills it.
 */
public class ZTPDialogController {

    /**
     * Handed to every listener as the ZTPDialogInterface that the listener acts on.
     */
    private final ZTPDialog mDialog;

    /**
     * Package-private so this package can read these settings after apply. mWidth and mHeight hold
     * pixels or a LayoutParams MATCH_PARENT or WRAP_CONTENT value.
     */
    int mStyle;
    boolean mCancelable;
    boolean mCanceledOnTouchOutside;
    int mAnimRes;
    int mWidth;
    int mHeight;
    float mDimAmount;
    int mGravity;
    ZTPDialogInterface.OnBindChildViewListener mOnBindChildViewListener;
    ZTPDialogInterface.OnDismissListener mOnDismissListener;
    ZTPDialogInterface.OnShowListener mOnShowListener;

    private Context mContext;
    private View mView;
    private int mDialogLayoutId;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mMessageView;
    private int mMessageLayoutResId;
    private CharSequence mPositiveText;
    private ZTPDialogInterface.OnClickListener mPositiveListener;
    private CharSequence mNegativeText;
    private ZTPDialogInterface.OnClickListener mNegativeListener;
    private CharSequence[] mItems;
    private ZTPDialogInterface.OnItemClickListener mOnItemClickListener;

    public ZTPDialogController(ZTPDialog dialog) {
        mDialog = dialog;
    }

    /**
     * The dialog's view, created on first call.
     */
    public View getView() {
        // A view set through apply is used as it is and the layout id is ignored; a layout id of 0
        // or less means the default layout. Inflating with a null parent drops the layout params
        // of the XML root.
        if (mView == null) {
            int layoutId = mDialogLayoutId > 0 ? mDialogLayoutId : R.layout.ztp_dialog_layout;
            mView = LayoutInflater.from(mContext).inflate(layoutId, null);
        }
        return mView;
    }

    /**
     * Fills the default views: title, message, message view, items and buttons.
     */
    public void installContent() {
        View view = getView();
        DialogController.bindDefaultViews(view, mTitle, mMessage, mMessageView, mMessageLayoutResId,
                mNegativeText, clickListener(mNegativeListener), mPositiveText, clickListener(mPositiveListener));
        // Item rows need a container with this id, so a custom layout without it gets no rows.
        // Each call appends the rows again, so this runs once per view.
        ViewGroup container = view.findViewById(R.id.ztp_dialog_message_container);
        if (mItems != null && container != null) {
            for (int i = 0; i < mItems.length; i++) {
                // Copied into a final local so each row's listener reports its own index; the
                // third row, for example, reports 2.
                final int position = i;
                TextView item = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, container, false);
                item.setText(mItems[i]);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so while it is null a tap on the row
                        // does nothing.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(mDialog, position);
                        }
                    }
                });
                container.addView(item);
            }
        }
    }

    /**
     * Wraps a listener that may be null so the button always gets a click handler. The dialog is
     * not closed here.
     */
    private View.OnClickListener clickListener(final ZTPDialogInterface.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(mDialog);
                }
            }
        };
    }

    /**
     * Builder-side settings with defaults: cancelable by Back and by outside touch, 0.5 dim,
     * centred, 80% of the screen wide and wrap-content high.
     */
    public static class ZTPDialogParams {
        public Context mContext;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveText;
        public ZTPDialogInterface.OnClickListener mPositiveListener;
        public CharSequence mNegativeText;
        public ZTPDialogInterface.OnClickListener mNegativeListener;
        public View mDialogView;
        public int mDialogLayoutId;
        public View mMessageView;
        public int mMessageLayoutResId;
        public boolean mCancelable = true;
        public boolean mCanceledOnTouchOutside = true;
        public float mDimAmount = 0.5f;
        public int mGravity = Gravity.CENTER;
        public int mAnimRes;
        public int mStyle;
        public ZTPDialogSizeType mWidthSizeType = ZTPDialogSizeType.PRRCENTAGE;
        public float mWidthSize = 0.8f;
        public ZTPDialogSizeType mHeightSizeType = ZTPDialogSizeType.WRAP_CONTENT;
        public float mHeightSize;
        public ZTPDialogInterface.OnBindChildViewListener mOnBindChildViewListener;
        public ZTPDialogInterface.OnDismissListener mOnDismissListener;
        public ZTPDialogInterface.OnShowListener mOnShowListener;
        public CharSequence[] mItems;
        public ZTPDialogInterface.OnItemClickListener mOnItemChildClickListener;

        public ZTPDialogParams(Context context) {
            mContext = context;
        }

        /**
         * Copies everything into the controller, mapping mDialogView to its view and
         * mOnItemChildClickListener to its item listener. The screen size is read through mContext
         * cast to an Activity, so the context must be an Activity.
         */
        public void apply(ZTPDialogController controller) {
            controller.mContext = mContext;
            controller.mTitle = mTitle;
            controller.mMessage = mMessage;
            controller.mPositiveText = mPositiveText;
            controller.mPositiveListener = mPositiveListener;
            controller.mNegativeText = mNegativeText;
            controller.mNegativeListener = mNegativeListener;
            controller.mView = mDialogView;
            controller.mDialogLayoutId = mDialogLayoutId;
            controller.mMessageView = mMessageView;
            controller.mMessageLayoutResId = mMessageLayoutResId;
            controller.mCancelable = mCancelable;
            controller.mCanceledOnTouchOutside = mCanceledOnTouchOutside;
            controller.mDimAmount = mDimAmount;
            controller.mGravity = mGravity;
            controller.mAnimRes = mAnimRes;
            controller.mStyle = mStyle;
            Activity activity = (Activity) mContext;
            controller.mWidth = size(mWidthSizeType, mWidthSize, DialogScreenUtil.getScreenWidth(activity));
            controller.mHeight = size(mHeightSizeType, mHeightSize, DialogScreenUtil.getScreenHeight(activity));
            controller.mOnBindChildViewListener = mOnBindChildViewListener;
            controller.mOnDismissListener = mOnDismissListener;
            controller.mOnShowListener = mOnShowListener;
            controller.mItems = mItems;
            controller.mOnItemClickListener = mOnItemChildClickListener;
        }

        /**
         * Turns a size type into a LayoutParams value. MATCH_PARENT gives -1; PRRCENTAGE gives
         * screen times share cut to an int, so 1080 × 0.8 = 864 and 1079 × 0.8 = 863.2 becomes
         * 863. Any other type, including null, gives WRAP_CONTENT (-2).
         */
        private static int size(ZTPDialogSizeType type, float share, int screen) {
            if (type == ZTPDialogSizeType.MATCH_PARENT) {
                return ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (type == ZTPDialogSizeType.PRRCENTAGE) {
                return (int) (screen * share);
            }
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
