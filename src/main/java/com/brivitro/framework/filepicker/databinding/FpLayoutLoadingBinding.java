/*
 * Binds the loading overlay layout, whose root is a LinearLayout holding a single hint text.
 * inflate builds the layout and passes its root to bind, which finds the hint by id or throws with
 * that id's resource name.
 */
package com.brivitro.framework.filepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivitro.framework.filepicker.R;

public final class FpLayoutLoadingBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView txtLoadingHint;

    private FpLayoutLoadingBinding(LinearLayout rootView, TextView txtLoadingHint) {
        this.rootView = rootView;
        this.txtLoadingHint = txtLoadingHint;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FpLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FpLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false, because it is dereferenced when
        // attaching.
        View root = inflater.inflate(R.layout.fp_layout_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FpLayoutLoadingBinding bind(@NonNull View rootView) {
        // With only one required view, a plain if check replaces the labeled block used where
        // several lookups share one throw.
        int id = R.id.txt_loading_hint;
        TextView txtLoadingHint = rootView.findViewById(id);
        if (txtLoadingHint == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Throws ClassCastException if the root is not a LinearLayout.
        return new FpLayoutLoadingBinding((LinearLayout) rootView, txtLoadingHint);
    }
}
