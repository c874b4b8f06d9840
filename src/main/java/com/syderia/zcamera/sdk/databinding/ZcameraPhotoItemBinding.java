/*
 * Binds the zcamera_photo_item tree to typed fields: a FrameLayout root holding a TextView, a
 * ShapeableImageView and an AppCompatImageView. Inflation and binding share one path. inflate
 * builds the tree, and bind finds each child by id in the order iv_add_image, iv_preview,
 * iv_remove, building the object only when none is missing.
 */
package com.syderia.zcamera.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.syderia.zcamera.sdk.R;

public final class ZcameraPhotoItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a TextView though its id starts with iv. The view class in the layout must match this
   * type, or the assignment of the lookup result in bind fails with a ClassCastException.
   */
  @NonNull
  public final TextView ivAddImage;

  @NonNull
  public final ShapeableImageView ivPreview;

  @NonNull
  public final AppCompatImageView ivRemove;

  private ZcameraPhotoItemBinding(@NonNull FrameLayout rootView, @NonNull TextView ivAddImage,
      @NonNull ShapeableImageView ivPreview, @NonNull AppCompatImageView ivRemove) {
    this.rootView = rootView;
    this.ivAddImage = ivAddImage;
    this.ivPreview = ivPreview;
    this.ivRemove = ivRemove;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcameraPhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcameraPhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, adding getRoot() to a container is left to the caller. With true,
    // the root is added at once and parent must not be null.
    View root = inflater.inflate(R.layout.zcamera_photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcameraPhotoItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_add_image;
      TextView ivAddImage = rootView.findViewById(id);
      if (ivAddImage == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ShapeableImageView ivPreview = rootView.findViewById(id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.iv_remove;
      AppCompatImageView ivRemove = rootView.findViewById(id);
      if (ivRemove == null) {
        break missingId;
      }

      return new ZcameraPhotoItemBinding((FrameLayout) rootView, ivAddImage, ivPreview, ivRemove);
    }
    // getResourceName turns the numeric id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
