/*
 * Stores a dialog's settings, copied in from Params by apply(), and returns them through getters
 * for the dialog to use, while setChildView binds title, content, message view and two buttons
 * onto the created view. Button clicks are wrapped so that the IDialog listener runs before the
 * dialog is dismissed. bindDefaultViews is static, so it can fill any view tree that uses the
 * ztp_dialog ids without a controller.
 */
package com.brivitro.framework.ui.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds what ZTPDialog.Builder collected and fills the views of the default layout
 * (ztp_dialog_layout). A button click calls its listener, then dismisses the dialog.
 */
public class DialogController {

    /**
     * The dialog passed to button listeners and dismissed after every button click.
     */
    private final IDialog dialog;

    /**
     * Window settings, set only by Params.apply and read back through the getters below.
     */
    private int layoutRes;
    private View dialogView;
    private int dialogWidth;
    private int dialogHeight;
    private int gravity;
    private boolean cancelable;
    private boolean isCancelableOutside;
    private float dimAmount;
    private int animRes;

    /**
     * Text and message content, used only when setChildView binds the view.
     */
    private String titleStr;
    private String contentStr;
    private View messageView;
    /**
     * Used only when messageView is null; 0 or less means no message layout.
     */
    private int messageLayoutResId;
    private String positiveStr;
    private IDialog.OnClickListener positiveBtnListener;
    private String negativeStr;
    private IDialog.OnClickListener negativeBtnListener;

    public DialogController(IDialog dialog) {
        this.dialog = dialog;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public View getDialogView() {
        return dialogView;
    }

    public int getDialogWidth() {
        return dialogWidth;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isCancelableOutside() {
        return isCancelableOutside;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public int getAnimRes() {
        return animRes;
    }

    /**
     * Keeps the created view as the dialog view and fills whatever default-layout views it has.
     */
    public void setChildView(View view) {
        dialogView = view;
        // Wrappers are made even for null listeners, so a button that has text but no listener
        // still dismisses the dialog.
        bindDefaultViews(view, titleStr, contentStr, messageView, messageLayoutResId,
                negativeStr, clickListener(negativeBtnListener), positiveStr, clickListener(positiveBtnListener));
    }

    private View.OnClickListener clickListener(final IDialog.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener first, then dismiss: the listener still sees the dialog showing, and
                // dismiss runs afterwards unless the listener throws.
                if (listener != null) {
                    listener.onClick(dialog);
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Fills the views of ztp_dialog_layout found under root (used by zdialog's controller too):
     * an empty title, content or button text hides that view, the message view (or the layout
     * inflated from messageLayoutResId) goes below the content. Views a custom layout lacks are
     * skipped.
     */
    public static void bindDefaultViews(View root, CharSequence title, CharSequence content,
                                        View messageView, int messageLayoutResId,
                                        CharSequence negative, View.OnClickListener negativeListener,
                                        CharSequence positive, View.OnClickListener positiveListener) {
        if (root == null) {
            return;
        }
        // A null listener also clears any click handler that the layout or an earlier bind left on
        // the title and content.
        setText(root.findViewById(R.id.ztp_dialog_title), title, null);
        setText(root.findViewById(R.id.ztp_dialog_content), content, null);
        ViewGroup messageContainer = root.findViewById(R.id.ztp_dialog_message_container);
        if (messageContainer != null) {
            if (messageView == null && messageLayoutResId > 0) {
                // Inflated with the container as parent but not attached, so it gets the
                // container's layout params; addView below attaches it.
                messageView = LayoutInflater.from(root.getContext()).inflate(messageLayoutResId, messageContainer, false);
            }
            if (messageView != null) {
                // addView throws IllegalStateException for a view that already has a parent, which
                // happens when the same message view is bound again, so it is detached first.
                if (messageView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) messageView.getParent()).removeView(messageView);
                }
                messageContainer.addView(messageView);
            }
        }
        boolean hasNegative = setText(root.findViewById(R.id.ztp_dialog_negative), negative, negativeListener);
        boolean hasPositive = setText(root.findViewById(R.id.ztp_dialog_positive), positive, positiveListener);
        View line = root.findViewById(R.id.ztp_dialog_button_line);
        if (line != null) {
            // The divider shows only between two visible buttons; a missing button view counts as
            // not shown.
            line.setVisibility(hasNegative && hasPositive ? View.VISIBLE : View.GONE);
        }
    }

    private static boolean setText(View view, CharSequence text, View.OnClickListener listener) {
        // A missing view, or one that is not a TextView, gives false, so callers treat it like a
        // hidden button.
        if (!(view instanceof TextView)) {
            return false;
        }
        // The text is set even when empty so an old value does not linger; empty or null text
        // hides the view and drops its click listener.
        boolean shown = !TextUtils.isEmpty(text);
        ((TextView) view).setText(text);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        view.setOnClickListener(shown ? listener : null);
        return shown;
    }

    /**
     * Builder-side values with their defaults: centred, cancelable by back and by touching
     * outside, dim 0.2, and width and height 0.
     */
    public static class Params {
        /**
         * fragmentManager and context stay in Params; apply copies every other field.
         */
        public FragmentManager fragmentManager;
        public Context context;
        public int layoutRes;
        public View dialogView;
        public int dialogWidth;
        public int dialogHeight;
        public int gravity = Gravity.CENTER;
        public boolean cancelable = true;
        public boolean isCancelableOutside = true;
        public String titleStr;
        public String contentStr;
        public View mMessageView;
        public int mMessageLayoutResId;
        public String positiveStr;
        public IDialog.OnClickListener positiveBtnListener;
        public String negativeStr;
        public IDialog.OnClickListener negativeBtnListener;
        public float dimAmount = 0.2f;
        public int animRes;

        /**
         * Values and references are copied as they are, so the controller shares the same View and
         * listener objects with these Params.
         */
        public void apply(DialogController controller) {
            controller.layoutRes = layoutRes;
            controller.dialogView = dialogView;
            controller.dialogWidth = dialogWidth;
            controller.dialogHeight = dialogHeight;
            controller.gravity = gravity;
            controller.cancelable = cancelable;
            controller.isCancelableOutside = isCancelableOutside;
            controller.dimAmount = dimAmount;
            controller.animRes = animRes;
            controller.titleStr = titleStr;
            controller.contentStr = contentStr;
            controller.messageView = mMessageView;
            controller.messageLayoutResId = mMessageLayoutResId;
            controller.positiveStr = positiveStr;
            controller.positiveBtnListener = positiveBtnListener;
            controller.negativeStr = negativeStr;
            controller.negativeBtnListener = negativeBtnListener;
        }
    }
}
