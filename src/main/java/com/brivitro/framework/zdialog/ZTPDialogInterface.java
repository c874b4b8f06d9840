/*
 * Lets listeners act on a ZTPDialog without knowing its concrete type. Each callback receives the
 * dialog, so a button or row handler can call dismiss. The position passed to OnItemClickListener
 * is the index into the item array.
 */
package com.brivitro.framework.zdialog;

import android.view.View;

/**
 * What a ZTPDialog hands to its listeners. Button and item clicks leave closing the dialog to
 * the listener.
 */
public interface ZTPDialogInterface {

    void dismiss();

    interface OnClickListener {
        void onClick(ZTPDialogInterface dialog);
    }

    interface OnBindChildViewListener {
        void bindChildView(ZTPDialogInterface dialog, View view);
    }

    interface OnDismissListener {
        void onDismiss(ZTPDialogInterface dialog);
    }

    interface OnShowListener {
        void onShow(ZTPDialogInterface dialog);
    }

    interface OnItemClickListener {
        void onItemClick(ZTPDialogInterface dialog, int position);
    }
}
