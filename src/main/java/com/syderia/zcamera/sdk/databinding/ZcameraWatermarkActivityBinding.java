/*
 * Binds the zcamera_watermark_activity tree to typed final fields: a ConstraintLayout root holding
 * eighteen child views of several types. Each inflate overload builds the tree from the layout and
 * sends it to bind. bind looks up every child by id in a fixed order; it stops at the first one
 * not found and throws naming it, or otherwise builds one binding holding all eighteen. Callers
 * reach the views only through these fields and getRoot, so a renamed or retyped view in the
 * layout must be matched here.
 */
package com.syderia.zcamera.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syderia.zcamera.sdk.R;

public final class ZcameraWatermarkActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout cameraPreviewLayout;

  @NonNull
  public final FrameLayout fgBottom;

  @NonNull
  public final FrameLayout fgTop;

  @NonNull
  public final ImageView ivFlash;

  @NonNull
  public final ImageView ivLocationLogo;

  @NonNull
  public final ImageView ivPre;

  @NonNull
  public final ImageView ivPrePhoto;

  @NonNull
  public final ImageView ivTake;

  /**
   * A TextView despite the iv prefix. bind assigns the lookup result to a TextView, so the view in
   * the layout must be one.
   */
  @NonNull
  public final TextView ivUsePhoto;

  @NonNull
  public final ImageView ivWatermark;

  /**
   * The LinearLayout under ll_time_layout. tv_date and tv_time are looked up from the root, so
   * they are found wherever they sit in the tree.
   */
  @NonNull
  public final LinearLayout llTimeLayout;

  @NonNull
  public final RelativeLayout rlMaskingOut;

  @NonNull
  public final RelativeLayout rlWatermarkPosition;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDate;

  /**
   * Typed only as View, so any view class under tv_line_center satisfies bind.
   */
  @NonNull
  public final View tvLineCenter;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so instances come only from bind, which passes every view after checking it is
   * non-null.
   */
  private ZcameraWatermarkActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cameraPreviewLayout, @NonNull FrameLayout fgBottom,
      @NonNull FrameLayout fgTop, @NonNull ImageView ivFlash, @NonNull ImageView ivLocationLogo,
      @NonNull ImageView ivPre, @NonNull ImageView ivPrePhoto, @NonNull ImageView ivTake,
      @NonNull TextView ivUsePhoto, @NonNull ImageView ivWatermark,
      @NonNull LinearLayout llTimeLayout, @NonNull RelativeLayout rlMaskingOut,
      @NonNull RelativeLayout rlWatermarkPosition, @NonNull TextView tvCancel,
      @NonNull TextView tvDate, @NonNull View tvLineCenter, @NonNull TextView tvLocation,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.cameraPreviewLayout = cameraPreviewLayout;
    this.fgBottom = fgBottom;
    this.fgTop = fgTop;
    this.ivFlash = ivFlash;
    this.ivLocationLogo = ivLocationLogo;
    this.ivPre = ivPre;
    this.ivPrePhoto = ivPrePhoto;
    this.ivTake = ivTake;
    this.ivUsePhoto = ivUsePhoto;
    this.ivWatermark = ivWatermark;
    this.llTimeLayout = llTimeLayout;
    this.rlMaskingOut = rlMaskingOut;
    this.rlWatermarkPosition = rlWatermarkPosition;
    this.tvCancel = tvCancel;
    this.tvDate = tvDate;
    this.tvLineCenter = tvLineCenter;
    this.tvLocation = tvLocation;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcameraWatermarkActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; adding the root to a window or container is left
    // to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcameraWatermarkActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attach is forced false so the inflater returns
    // the layout's own root rather than parent, and bind always gets that root. The add below
    // happens only when asked for.
    View root = inflater.inflate(R.layout.zcamera_watermark_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcameraWatermarkActivityBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The block runs eighteen lookups, and any null breaks out with id left on the failing view,
    // skipping the return. When all views are present the block returns, so the code after it runs
    // only on failure.
    missingId: {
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

      id = R.id.iv_location_logo;
      ImageView ivLocationLogo = rootView.findViewById(id);
      if (ivLocationLogo == null) {
        break missingId;
      }

      id = R.id.iv_pre;
      ImageView ivPre = rootView.findViewById(id);
      if (ivPre == null) {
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

      id = R.id.iv_use_photo;
      TextView ivUsePhoto = rootView.findViewById(id);
      if (ivUsePhoto == null) {
        break missingId;
      }

      id = R.id.iv_watermark;
      ImageView ivWatermark = rootView.findViewById(id);
      if (ivWatermark == null) {
        break missingId;
      }

      id = R.id.ll_time_layout;
      LinearLayout llTimeLayout = rootView.findViewById(id);
      if (llTimeLayout == null) {
        break missingId;
      }

      // rl_masking_out and rl_watermark_position are looked up separately. Every lookup starts
      // from rootView, so neither is searched only within the other.
      id = R.id.rl_masking_out;
      RelativeLayout rlMaskingOut = rootView.findViewById(id);
      if (rlMaskingOut == null) {
        break missingId;
      }

      id = R.id.rl_watermark_position;
      RelativeLayout rlWatermarkPosition = rootView.findViewById(id);
      if (rlWatermarkPosition == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_line_center;
      View tvLineCenter = rootView.findViewById(id);
      if (tvLineCenter == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = rootView.findViewById(id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if rootView is not one, even though
      // every child lookup has already passed.
      return new ZcameraWatermarkActivityBinding((ConstraintLayout) rootView, cameraPreviewLayout,
          fgBottom, fgTop, ivFlash, ivLocationLogo, ivPre, ivPrePhoto, ivTake, ivUsePhoto,
          ivWatermark, llTimeLayout, rlMaskingOut, rlWatermarkPosition, tvCancel, tvDate,
          tvLineCenter, tvLocation, tvTime);
    }
    // getResourceName turns the int id back into its full name, for example package:id/tv_time
    // when only tv_time is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
