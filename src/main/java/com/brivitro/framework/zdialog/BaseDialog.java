/*
 * Lets a DialogFragment subclass supply its content by returning a ready view instead of inflating
 * one.
 */
package com.brivitro.framework.zdialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * DialogFragment whose content is the subclass's getDialogView().
 */
public abstract class BaseDialog extends DialogFragment {

    public abstract View getDialogView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getDialogView();
    }

    /**
     * Returns the fragment's view, which is null before onCreateView runs and after the view is
     * destroyed.
     */
    public View getRootView() {
        return getView();
    }
}
