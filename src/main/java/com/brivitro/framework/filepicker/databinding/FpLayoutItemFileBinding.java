/*
 * Binds one file row layout, fp_layout_item_file, to its check mark and icon images and its name
 * and info texts. inflate creates the row from the layout and delegates to bind, which finds the
 * four children by id in a fixed order. It either returns a binding holding them together with the
 * root, or throws naming the first id that was not found.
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
import androidx.viewbinding.ViewBinding;

import com.brivitro.framework.filepicker.R;

public final class FpLayoutItemFileBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView imgFileCheck;

    public final ImageView imgFileIcon;

    public final TextView txtFileInfo;

    public final TextView txtFileName;

    private FpLayoutItemFileBinding(ConstraintLayout rootView, ImageView imgFileCheck,
        ImageView imgFileIcon, TextView txtFileInfo, TextView txtFileName) {
        this.rootView = rootView;
        this.imgFileCheck = imgFileCheck;
        this.imgFileIcon = imgFileIcon;
        this.txtFileInfo = txtFileInfo;
        this.txtFileName = txtFileName;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FpLayoutItemFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attach false returns the row root itself, which bind needs; when
     * attachToParent is true the row is added afterwards, so parent must be non-null in that case.
     */
    @NonNull
    public static FpLayoutItemFileBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fp_layout_item_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FpLayoutItemFileBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A null lookup breaks out of this block to the throw below and skips the return, leaving
        // id set to the lookup that failed.
        missingId: {
            id = R.id.img_file_check;
            ImageView imgFileCheck = rootView.findViewById(id);
            if (imgFileCheck == null) {
                break missingId;
            }

            id = R.id.img_file_icon;
            ImageView imgFileIcon = rootView.findViewById(id);
            if (imgFileIcon == null) {
                break missingId;
            }

            id = R.id.txt_file_info;
            TextView txtFileInfo = rootView.findViewById(id);
            if (txtFileInfo == null) {
                break missingId;
            }

            id = R.id.txt_file_name;
            TextView txtFileName = rootView.findViewById(id);
            if (txtFileName == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new FpLayoutItemFileBinding((ConstraintLayout) rootView, imgFileCheck,
                imgFileIcon, txtFileInfo, txtFileName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
