/*
 * Inflates a layout whose LinearLayout root holds seven AndroidNative descendants and one nested
 * LinearLayout, resolves each by id, and keeps them in final fields for typed access. The inflate
 * overloads lead to bind, the only caller of the private constructor, so every instance holds
 * non-null views, and the root is stored twice, as rootView and as container. A missing descendant
 * ends in a NullPointerException naming its resource.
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
import com.brivitro.framework.zrn.modules.datepicker.pickers.AndroidNative;

public final class NativePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AndroidNative ampm;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AndroidNative date;

  @NonNull
  public final AndroidNative day;

  @NonNull
  public final AndroidNative hour;

  @NonNull
  public final AndroidNative minutes;

  @NonNull
  public final AndroidNative month;

  @NonNull
  public final LinearLayout pickerWrapper;

  @NonNull
  public final AndroidNative year;

  /**
   * Seven parameters are AndroidNative, so transposing two of them compiles and silently mislabels
   * fields such as day and date; keep the argument order in bind aligned with this list.
   */
  private NativePickerBinding(@NonNull LinearLayout rootView, @NonNull AndroidNative ampm,
      @NonNull LinearLayout container, @NonNull AndroidNative date, @NonNull AndroidNative day,
      @NonNull AndroidNative hour, @NonNull AndroidNative minutes, @NonNull AndroidNative month,
      @NonNull LinearLayout pickerWrapper, @NonNull AndroidNative year) {
    this.rootView = rootView;
    this.ampm = ampm;
    this.container = container;
    this.date = date;
    this.day = day;
    this.hour = hour;
    this.minutes = minutes;
    this.month = month;
    this.pickerWrapper = pickerWrapper;
    this.year = year;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params for the root; attaching is done afterwards so
    // bind gets the inflated root, and attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.native_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativePickerBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one jumps out to the error below.
    int id;
    missingId: {
      id = R.id.ampm;
      AndroidNative ampm = rootView.findViewById(id);
      if (ampm == null) {
        break missingId;
      }

      // container needs no lookup or null check because it is the root itself; this cast runs
      // after the ampm lookup, so a root that is not a LinearLayout throws ClassCastException here
      // before any later missing id is reported.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.date;
      AndroidNative date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.day;
      AndroidNative day = rootView.findViewById(id);
      if (day == null) {
        break missingId;
      }

      id = R.id.hour;
      AndroidNative hour = rootView.findViewById(id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.minutes;
      AndroidNative minutes = rootView.findViewById(id);
      if (minutes == null) {
        break missingId;
      }

      id = R.id.month;
      AndroidNative month = rootView.findViewById(id);
      if (month == null) {
        break missingId;
      }

      id = R.id.pickerWrapper;
      LinearLayout pickerWrapper = rootView.findViewById(id);
      if (pickerWrapper == null) {
        break missingId;
      }

      id = R.id.year;
      AndroidNative year = rootView.findViewById(id);
      if (year == null) {
        break missingId;
      }

      return new NativePickerBinding((LinearLayout) rootView, ampm, container, date, day, hour,
          minutes, month, pickerWrapper, year);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
