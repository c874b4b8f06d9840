/*
 * Binds the toast layout, whose root view is itself the message text view, so the binding holds
 * one widget under two references. Callers either inflate the layout, which always ends in bind,
 * or pass an already inflated view straight to bind.
 */
package com.brivitro.fDriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.brivitro.fDriver.R;

public final class LayoutCustomToastBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView tvToastMsg;

  private LayoutCustomToastBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView tvToastMsg) {
    this.rootView = rootView;
    this.tvToastMsg = tvToastMsg;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters. The view is added below only when
    // asked, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_custom_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomToastBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed because the root is the message field; a root of another type raises
    // ClassCastException here.
    AppCompatTextView tvToastMsg = (AppCompatTextView) rootView;

    return new LayoutCustomToastBinding((AppCompatTextView) rootView, tvToastMsg);
  }
}
