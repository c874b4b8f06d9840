/*
 * Callback contract between a dialog and its users: every listener gets the dialog as an IDialog,
 * whose only action is dismiss, while OnCreateListener alone receives the concrete ZTPDialog.
 */
package com.brivitro.framework.ui.dialog;

import android.view.View;

/**
 * What a ZTPDialog hands to its listeners.
 */
public interface IDialog {

    void dismiss();

    interface OnClickListener {
        void onClick(IDialog dialog);
    }

    interface OnBindChildViewListener {
        /**
         * @param view      the dialog's root view
         * @param layoutRes the layout it was inflated from, 0 for a view given directly
         */
        void bindChildView(IDialog dialog, View view, int layoutRes);
    }

    interface OnDismissListener {
        void onDismiss(IDialog dialog);
    }

    /**
     * Implemented by an Activity that wants to know about each dialog the Builder shows on it.
     */
    interface OnCreateListener {
        void onDialogCreate(ZTPDialog dialog);
    }
}
