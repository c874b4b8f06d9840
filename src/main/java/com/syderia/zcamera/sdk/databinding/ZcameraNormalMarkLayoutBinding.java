/*
 * Binds the zcamera_normal_mark_layout tree to typed fields: a FrameLayout root with an ImageView
 * and a plain View. inflate builds the tree and hands it to bind. bind looks up iv_normal and then
 * v_mark_bg, and either constructs the binding or throws for the first id it could not find.
 */
package com.syderia.zcamera.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syderia.zcamera.sdk.R;

public final class ZcameraNormalMarkLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivNormal;

  @NonNull
  public final View vMarkBg;

  private ZcameraNormalMarkLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivNormal,
      @NonNull View vMarkBg) {
    this.rootView = rootView;
    this.ivNormal = ivNormal;
    this.vMarkBg = vMarkBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcameraNormalMarkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcameraNormalMarkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zcamera_normal_mark_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcameraNormalMarkLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // If iv_normal is found but v_mark_bg is not, id is left at R.id.v_mark_bg. The message then
    // ends in that view's full resource name, of the form package:id/v_mark_bg.
    missingId: {
      id = R.id.iv_normal;
      ImageView ivNormal = rootView.findViewById(id);
      if (ivNormal == null) {
        break missingId;
      }

      id = R.id.v_mark_bg;
      View vMarkBg = rootView.findViewById(id);
      if (vMarkBg == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException if rootView is some other kind of view.
      return new ZcameraNormalMarkLayoutBinding((FrameLayout) rootView, ivNormal, vMarkBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
