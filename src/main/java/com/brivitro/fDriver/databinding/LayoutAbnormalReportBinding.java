/*
 * Wraps the layout_abnormal_report layout, which exposes no child views, so the binding holds only
 * its ConstraintLayout root. inflate creates the layout unattached, optionally adds it to a
 * parent, and passes the root to bind.
 */
package com.brivitro.fDriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivitro.fDriver.R;

public final class LayoutAbnormalReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private LayoutAbnormalReportBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAbnormalReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAbnormalReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.layout_abnormal_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAbnormalReportBinding bind(@NonNull View rootView) {
    // No lookups follow, so besides this null check bind can fail only at the cast below, which
    // requires a ConstraintLayout root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutAbnormalReportBinding((ConstraintLayout) rootView);
  }
}
