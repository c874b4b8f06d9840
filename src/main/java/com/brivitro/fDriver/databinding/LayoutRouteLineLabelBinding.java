package com.brivitro.fDriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivitro.fDriver.R;

public final class LayoutRouteLineLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvRouteLineName;

  @NonNull
  public final TextView tvRouteMileage;

  @NonNull
  public final TextView tvRoutePrescription;

  private LayoutRouteLineLabelBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvRouteLineName, @NonNull TextView tvRouteMileage,
      @NonNull TextView tvRoutePrescription) {
    this.rootView = rootView;
    this.tvRouteLineName = tvRouteLineName;
    this.tvRouteMileage = tvRouteMileage;
    this.tvRoutePrescription = tvRoutePrescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRouteLineLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRouteLineLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView below rather than by the inflater, so bind gets the
    // inflated root even when it is attached to parent, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_route_line_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRouteLineLabelBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // Ids are checked in name, mileage, prescription order. The first null lookup leaves its id in
    // id and jumps past the constructor to the error.
    missingId: {
      id = R.id.tv_route_line_name;
      TextView tvRouteLineName = rootView.findViewById(id);
      if (tvRouteLineName == null) {
        break missingId;
      }

      id = R.id.tv_route_mileage;
      TextView tvRouteMileage = rootView.findViewById(id);
      if (tvRouteMileage == null) {
        break missingId;
      }

      id = R.id.tv_route_prescription;
      TextView tvRoutePrescription = rootView.findViewById(id);
      if (tvRoutePrescription == null) {
        break missingId;
      }

      return new LayoutRouteLineLabelBinding((ConstraintLayout) rootView, tvRouteLineName,
          tvRouteMileage, tvRoutePrescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
