/*
 * Binds the lego_zrn_activity_zrn layout, whose ConstraintLayout root holds a title bar, a content
 * frame and an error page with close, reload and image views. Both inflate overloads end in bind,
 * which looks each child up by id in a fixed order and throws on the first one missing, so every
 * field of a returned binding is set.
 */
package com.brivitro.framework.zrn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivitro.framework.zrn.R;
import com.brivitro.framework.zrn.widget.ZRNTitleBar;

public final class LegoZrnActivityZrnBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clErrorPage;

    /**
     * The layout root itself, the same object as rootView, not a separately found child.
     */
    @NonNull
    public final ConstraintLayout clPageRoot;

    @NonNull
    public final FrameLayout flContent;

    @NonNull
    public final ImageView imgNetError;

    @NonNull
    public final ImageView imgPopClose;

    @NonNull
    public final ZRNTitleBar titleBar;

    @NonNull
    public final TextView txtClose;

    @NonNull
    public final TextView txtNetError;

    @NonNull
    public final TextView txtReload;

    private LegoZrnActivityZrnBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clErrorPage, @NonNull ConstraintLayout clPageRoot,
            @NonNull FrameLayout flContent, @NonNull ImageView imgNetError,
            @NonNull ImageView imgPopClose, @NonNull ZRNTitleBar titleBar,
            @NonNull TextView txtClose, @NonNull TextView txtNetError,
            @NonNull TextView txtReload) {
        this.rootView = rootView;
        this.clErrorPage = clErrorPage;
        this.clPageRoot = clPageRoot;
        this.flContent = flContent;
        this.imgNetError = imgNetError;
        this.imgPopClose = imgPopClose;
        this.titleBar = titleBar;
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
    public static LegoZrnActivityZrnBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LegoZrnActivityZrnBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is kept false so the call returns the layout root rather than the parent; the
        // optional attach happens next.
        View root = inflater.inflate(R.layout.lego_zrn_activity_zrn, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent ends in NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LegoZrnActivityZrnBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block to the throw below, with id still holding the
        // id that failed.
        missingId: {
            id = R.id.cl_error_page;
            ConstraintLayout clErrorPage = rootView.findViewById(id);
            if (clErrorPage == null) {
                break missingId;
            }

            // The root is cast without a lookup; a root of another view type throws
            // ClassCastException here instead of the missing-view error.
            ConstraintLayout clPageRoot = (ConstraintLayout) rootView;

            id = R.id.fl_content;
            FrameLayout flContent = rootView.findViewById(id);
            if (flContent == null) {
                break missingId;
            }

            id = R.id.img_net_error;
            ImageView imgNetError = rootView.findViewById(id);
            if (imgNetError == null) {
                break missingId;
            }

            id = R.id.img_pop_close;
            ImageView imgPopClose = rootView.findViewById(id);
            if (imgPopClose == null) {
                break missingId;
            }

            id = R.id.title_bar;
            ZRNTitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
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

            // Reached only when all eight looked-up children were found.
            return new LegoZrnActivityZrnBinding((ConstraintLayout) rootView, clErrorPage,
                    clPageRoot, flContent, imgNetError, imgPopClose, titleBar, txtClose,
                    txtNetError, txtReload);
        }
        // Reports the resource name of the first missing id; for example, a layout without the
        // reload text names txt_reload.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
