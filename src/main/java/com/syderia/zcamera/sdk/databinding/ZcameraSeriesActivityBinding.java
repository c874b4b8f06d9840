/*
 * Binds the zcamera_series_activity tree to typed final fields: a ConstraintLayout root holding a
 * Button, three FrameLayouts, three ImageViews, a RecyclerView and a TextView. inflate builds the
 * tree from the layout and passes it to bind. bind checks the nine children one by one and either
 * builds the binding with all of them or throws for the first one missing. The fields are fixed
 * once built, so any change to the layout must keep every id and view class here in step.
 */
package com.syderia.zcamera.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.syderia.zcamera.sdk.R;

public final class ZcameraSeriesActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnComplete;

  /**
   * Declared as a FrameLayout, so the view under camera_preview_layout must be a FrameLayout or
   * subclass for bind to succeed.
   */
  @NonNull
  public final FrameLayout cameraPreviewLayout;

  @NonNull
  public final FrameLayout fgBottom;

  @NonNull
  public final FrameLayout fgTop;

  @NonNull
  public final ImageView ivFlash;

  @NonNull
  public final ImageView ivPrePhoto;

  @NonNull
  public final ImageView ivTake;

  /**
   * Only the RecyclerView reference is held; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView rvPhotoList;

  @NonNull
  public final TextView tvCancel;

  private ZcameraSeriesActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnComplete, @NonNull FrameLayout cameraPreviewLayout,
      @NonNull FrameLayout fgBottom, @NonNull FrameLayout fgTop, @NonNull ImageView ivFlash,
      @NonNull ImageView ivPrePhoto, @NonNull ImageView ivTake,
      @NonNull RecyclerView rvPhotoList, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.cameraPreviewLayout = cameraPreviewLayout;
    this.fgBottom = fgBottom;
    this.fgTop = fgTop;
    this.ivFlash = ivFlash;
    this.ivPrePhoto = ivPrePhoto;
    this.ivTake = ivTake;
    this.rvPhotoList = rvPhotoList;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcameraSeriesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates without a parent, so the root gets no layout params from a container and
    // stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcameraSeriesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zcamera_series_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcameraSeriesActivityBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in constructor-argument order. If btn_complete and tv_cancel are both missing,
    // the first check fails and only btn_complete is reported.
    missingId: {
      id = R.id.btn_complete;
      Button btnComplete = rootView.findViewById(id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.camera_preview_layout;
      FrameLayout cameraPreviewLayout = rootView.findViewById(id);
      if (cameraPreviewLayout == null) {
        break missingId;
      }

      id = R.id.fg_bottom;
      FrameLayout fgBottom = rootView.findViewById(id);
      if (fgBottom == null) {
        break missingId;
      }

      id = R.id.fg_top;
      FrameLayout fgTop = rootView.findViewById(id);
      if (fgTop == null) {
        break missingId;
      }

      id = R.id.iv_flash;
      ImageView ivFlash = rootView.findViewById(id);
      if (ivFlash == null) {
        break missingId;
      }

      id = R.id.iv_pre_photo;
      ImageView ivPrePhoto = rootView.findViewById(id);
      if (ivPrePhoto == null) {
        break missingId;
      }

      id = R.id.iv_take;
      ImageView ivTake = rootView.findViewById(id);
      if (ivTake == null) {
        break missingId;
      }

      id = R.id.rv_photo_list;
      RecyclerView rvPhotoList = rootView.findViewById(id);
      if (rvPhotoList == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null views.
      return new ZcameraSeriesActivityBinding((ConstraintLayout) rootView, btnComplete,
          cameraPreviewLayout, fgBottom, fgTop, ivFlash, ivPrePhoto, ivTake, rvPhotoList,
          tvCancel);
    }
    // id names the view whose lookup failed, so the message points at the exact entry to restore
    // in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
