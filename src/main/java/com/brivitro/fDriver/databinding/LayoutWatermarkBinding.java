package com.brivitro.fDriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivitro.fDriver.R;

public final class LayoutWatermarkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, since bind takes it from the root rather than by a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout conWatermark;

  @NonNull
  public final AppCompatImageView imageView2;

  @NonNull
  public final LinearLayout linWatermark;

  @NonNull
  public final View vPlaceholder;

  private LayoutWatermarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout conWatermark, @NonNull AppCompatImageView imageView2,
      @NonNull LinearLayout linWatermark, @NonNull View vPlaceholder) {
    this.rootView = rootView;
    this.conWatermark = conWatermark;
    this.imageView2 = imageView2;
    this.linWatermark = linWatermark;
    this.vPlaceholder = vPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other inflate paths, false keeps the inflated root as the return value. Attaching
    // is done by addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_watermark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWatermarkBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // The root itself is the watermark container, so it gets no lookup or null check. A root
      // that is not a ConstraintLayout raises ClassCastException here.
      ConstraintLayout conWatermark = (ConstraintLayout) rootView;

      id = R.id.imageView2;
      AppCompatImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.linWatermark;
      LinearLayout linWatermark = rootView.findViewById(id);
      if (linWatermark == null) {
        break missingId;
      }

      id = R.id.vPlaceholder;
      View vPlaceholder = rootView.findViewById(id);
      if (vPlaceholder == null) {
        break missingId;
      }

      return new LayoutWatermarkBinding((ConstraintLayout) rootView, conWatermark, imageView2,
          linWatermark, vPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
