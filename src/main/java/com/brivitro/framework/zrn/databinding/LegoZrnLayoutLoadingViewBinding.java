/*
 * Binds the lego_zrn_layout_loading_view layout, whose root is a ProgressBar with no bound
 * children, so bind only checks the root and casts it.
 */
package com.brivitro.framework.zrn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivitro.framework.zrn.R;

import java.util.Objects;

public final class LegoZrnLayoutLoadingViewBinding implements ViewBinding {
    @NonNull
    private final ProgressBar rootView;

    private LegoZrnLayoutLoadingViewBinding(@NonNull ProgressBar rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ProgressBar getRoot() {
        return rootView;
    }

    @NonNull
    public static LegoZrnLayoutLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LegoZrnLayoutLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind gets the ProgressBar itself; a true attachToParent then adds
        // it and needs a non-null parent.
        View root = inflater.inflate(R.layout.lego_zrn_layout_loading_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LegoZrnLayoutLoadingViewBinding bind(@NonNull View rootView) {
        // A null root fails here with a NullPointerException carrying the message rootView, before
        // the cast is reached.
        Objects.requireNonNull(rootView, "rootView");

        // Throws ClassCastException if the root is not a ProgressBar.
        return new LegoZrnLayoutLoadingViewBinding((ProgressBar) rootView);
    }
}
