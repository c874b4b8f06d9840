/*
 * Binds the lego_zrn_error_page layout, a ConstraintLayout holding an error image, an error
 * message, and reload and close texts. inflate creates the layout and hands the root to bind,
 * which finds the four children by id and either returns a binding holding all of them or throws,
 * naming the first one absent.
 */
package com.brivitro.framework.zrn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivitro.framework.zrn.R;

public final class LegoZrnErrorPageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgNetError;

    @NonNull
    public final TextView txtClose;

    @NonNull
    public final TextView txtNetError;

    @NonNull
    public final TextView txtReload;

    private LegoZrnErrorPageBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imgNetError, @NonNull TextView txtClose,
            @NonNull TextView txtNetError, @NonNull TextView txtReload) {
        this.rootView = rootView;
        this.imgNetError = imgNetError;
        this.txtClose = txtClose;
        this.txtNetError = txtNetError;
        this.txtReload = txtReload;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LegoZrnErrorPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LegoZrnErrorPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the returned view is the layout root; attaching is done by hand
        // next, which needs a non-null parent.
        View root = inflater.inflate(R.layout.lego_zrn_error_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LegoZrnErrorPageBinding bind(@NonNull View rootView) {
        int id;
        // Children are checked in this order, and the first null jumps past the return with id
        // still set to that child's id.
        missingId: {
            id = R.id.img_net_error;
            ImageView imgNetError = rootView.findViewById(id);
            if (imgNetError == null) {
                break missingId;
            }

            id = R.id.txt_close;
            TextView txtClose = rootView.findViewById(id);
            if (txtClose == null) {
                break missingId;
            }

            id = R.id.txt_net_error;
            TextView txtNetError = rootView.findViewById(id);
            if (txtNetError == null) {
                break missingId;
            }

            id = R.id.txt_reload;
            TextView txtReload = rootView.findViewById(id);
            if (txtReload == null) {
                break missingId;
            }

            // The root is cast here; a root that is not a ConstraintLayout throws
            // ClassCastException instead of the missing-view error.
            return new LegoZrnErrorPageBinding((ConstraintLayout) rootView, imgNetError, txtClose,
                    txtNetError, txtReload);
        }
        // getResourceName turns the id into package:type/entry text for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
