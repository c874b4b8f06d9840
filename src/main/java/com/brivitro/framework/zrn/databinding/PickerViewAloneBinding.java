/*
 * Inflates a layout whose root is a LinearLayout and wraps it, exposing the root both through
 * getRoot and as pickerViewAloneLayout, so the two always refer to the same view.
 */
package com.brivitro.framework.zrn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivitro.framework.zrn.R;

public final class PickerViewAloneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pickerViewAloneLayout;

  private PickerViewAloneBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pickerViewAloneLayout) {
    this.rootView = rootView;
    this.pickerViewAloneLayout = pickerViewAloneLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerViewAloneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerViewAloneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.picker_view_alone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerViewAloneBinding bind(@NonNull View rootView) {
    // With no descendants to find there is no id to report, so a null root raises a
    // NullPointerException carrying only the parameter name, and a root of any other type fails
    // the LinearLayout cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PickerViewAloneBinding((LinearLayout) rootView, (LinearLayout) rootView);
  }
}
