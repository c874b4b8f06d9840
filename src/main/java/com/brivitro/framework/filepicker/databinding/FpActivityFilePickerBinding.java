/*
 * Binds the file picker screen's layout to typed view fields. inflate builds the view tree from
 * R.layout.fp_activity_file_picker and hands its root to bind, which looks up each required child
 * by id and builds the binding only when all seven are found. Callers either inflate fresh views
 * or bind an existing root, then reach the views through the public fields and getRoot. A missing
 * child makes bind throw with the resource name of the first id that was not found.
 */
package com.brivitro.framework.filepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brivitro.framework.filepicker.FilePickerLoadingLayout;
import com.brivitro.framework.filepicker.R;

public final class FpActivityFilePickerBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout clTitleBar;

    public final ImageView imgBack;

    public final FilePickerLoadingLayout loadingLayout;

    public final RecyclerView rvFileList;

    public final TextView txtEmptyHint;

    public final TextView txtSend;

    public final TextView txtTitle;

    private FpActivityFilePickerBinding(ConstraintLayout rootView, ConstraintLayout clTitleBar,
        ImageView imgBack, FilePickerLoadingLayout loadingLayout, RecyclerView rvFileList,
        TextView txtEmptyHint, TextView txtSend, TextView txtTitle) {
        this.rootView = rootView;
        this.clTitleBar = clTitleBar;
        this.imgBack = imgBack;
        this.loadingLayout = loadingLayout;
        this.rvFileList = rvFileList;
        this.txtEmptyHint = txtEmptyHint;
        this.txtSend = txtSend;
        this.txtTitle = txtTitle;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FpActivityFilePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attach set to false makes the inflater return the layout root itself, which
     * bind needs; when attachToParent is true the root is then added by hand, so parent must not
     * be null in that case.
     */
    @NonNull
    public static FpActivityFilePickerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fp_activity_file_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FpActivityFilePickerBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Any failed lookup breaks out of this labeled block straight to the throw below; when
        // every view is found the return inside the block is reached, so the code after it runs
        // only for a missing view.
        missingId: {
            id = R.id.cl_title_bar;
            // Lookups stop at the first null, so when several views are absent only the earliest
            // one in this order is named.
            ConstraintLayout clTitleBar = rootView.findViewById(id);
            if (clTitleBar == null) {
                break missingId;
            }

            id = R.id.img_back;
            ImageView imgBack = rootView.findViewById(id);
            if (imgBack == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            FilePickerLoadingLayout loadingLayout = rootView.findViewById(id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.rv_file_list;
            RecyclerView rvFileList = rootView.findViewById(id);
            if (rvFileList == null) {
                break missingId;
            }

            id = R.id.txt_empty_hint;
            TextView txtEmptyHint = rootView.findViewById(id);
            if (txtEmptyHint == null) {
                break missingId;
            }

            id = R.id.txt_send;
            TextView txtSend = rootView.findViewById(id);
            if (txtSend == null) {
                break missingId;
            }

            id = R.id.txt_title;
            TextView txtTitle = rootView.findViewById(id);
            if (txtTitle == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a root of another type throws
            // ClassCastException here even when every child was found.
            return new FpActivityFilePickerBinding((ConstraintLayout) rootView, clTitleBar, imgBack,
                loadingLayout, rvFileList, txtEmptyHint, txtSend, txtTitle);
        }
        // id still holds the id whose lookup returned null, and getResourceName turns it into the
        // package:type/name form used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
