/*
 * Binds the zcamera_watermark_position_layout tree to typed final fields: a ConstraintLayout root
 * with three ImageViews and a TextView. inflate builds the tree and calls bind. bind looks up
 * iv_zcamera_close, iv_zcamera_left, iv_zcamera_right and tv_title in that order and returns the
 * binding only when all four are found; otherwise it throws for the first missing one.
 */
package com.syderia.zcamera.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syderia.zcamera.sdk.R;

public final class ZcameraWatermarkPositionLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivZcameraClose;

  @NonNull
  public final ImageView ivZcameraLeft;

  @NonNull
  public final ImageView ivZcameraRight;

  @NonNull
  public final TextView tvTitle;

  private ZcameraWatermarkPositionLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivZcameraClose, @NonNull ImageView ivZcameraLeft,
      @NonNull ImageView ivZcameraRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivZcameraClose = ivZcameraClose;
    this.ivZcameraLeft = ivZcameraLeft;
    this.ivZcameraRight = ivZcameraRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcameraWatermarkPositionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, no layout params from a container, and
    // the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcameraWatermarkPositionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the inflater from returning parent instead of the layout
    // root, so bind always gets the view it means to cast.
    View root = inflater.inflate(R.layout.zcamera_watermark_position_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcameraWatermarkPositionLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // If only iv_zcamera_left is absent, the close view is found first. The break then leaves id
    // at R.id.iv_zcamera_left, and the throw below names it.
    missingId: {
      id = R.id.iv_zcamera_close;
      ImageView ivZcameraClose = rootView.findViewById(id);
      if (ivZcameraClose == null) {
        break missingId;
      }

      id = R.id.iv_zcamera_left;
      ImageView ivZcameraLeft = rootView.findViewById(id);
      if (ivZcameraLeft == null) {
        break missingId;
      }

      id = R.id.iv_zcamera_right;
      ImageView ivZcameraRight = rootView.findViewById(id);
      if (ivZcameraRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ZcameraWatermarkPositionLayoutBinding((ConstraintLayout) rootView, ivZcameraClose,
          ivZcameraLeft, ivZcameraRight, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
