/*
 * Binds the lego_zrn_title_action_layout layout, which is inflated straight into a required parent
 * instead of getting a root of its own. The binding's root is that parent, and bind finds the
 * action icon and text among its children, throwing with the resource name of the first one
 * missing.
 */
package com.brivitro.framework.zrn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brivitro.framework.zrn.R;

import java.util.Objects;

public final class LegoZrnTitleActionLayoutBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView ivActionIcon;

    @NonNull
    public final TextView tvActionText;

    private LegoZrnTitleActionLayoutBinding(@NonNull View rootView,
            @NonNull ImageView ivActionIcon, @NonNull TextView tvActionText) {
        this.rootView = rootView;
        this.ivActionIcon = ivActionIcon;
        this.tvActionText = tvActionText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LegoZrnTitleActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Required because the layout is attached to the parent during inflation and the parent
        // then becomes the binding's root.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.lego_zrn_title_action_layout, parent);
        // Binds the parent rather than the inflated view, since with a parent given this inflate
        // call attaches the views and returns the parent.
        return bind(parent);
    }

    @NonNull
    public static LegoZrnTitleActionLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivActionIcon;
            ImageView ivActionIcon = rootView.findViewById(id);
            if (ivActionIcon == null) {
                break missingId;
            }

            id = R.id.tvActionText;
            TextView tvActionText = rootView.findViewById(id);
            if (tvActionText == null) {
                break missingId;
            }

            return new LegoZrnTitleActionLayoutBinding(rootView, ivActionIcon, tvActionText);
        }
        // id is the last lookup tried, so the message names the child that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
