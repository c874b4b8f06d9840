package com.brivitro.fDriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivitro.fDriver.R;

public final class LayoutSiteInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnStartNavi;

  @NonNull
  public final ImageView imgLocation;

  @NonNull
  public final LinearLayout linSiteAddress;

  @NonNull
  public final TextView tvSiteAddress;

  @NonNull
  public final TextView tvSiteName;

  private LayoutSiteInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnStartNavi,
      @NonNull ImageView imgLocation, @NonNull LinearLayout linSiteAddress,
      @NonNull TextView tvSiteAddress, @NonNull TextView tvSiteName) {
    this.rootView = rootView;
    this.btnStartNavi = btnStartNavi;
    this.imgLocation = imgLocation;
    this.linSiteAddress = linSiteAddress;
    this.tvSiteAddress = tvSiteAddress;
    this.tvSiteName = tvSiteName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSiteInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller adds getRoot to a
    // container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSiteInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it returns the inflated root and not the parent.
    // Attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_site_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSiteInfoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // The order is button, image, row, address, name; if several ids are absent, the error names
    // the first of these that is missing.
    missingId: {
      id = R.id.btn_start_navi;
      Button btnStartNavi = rootView.findViewById(id);
      if (btnStartNavi == null) {
        break missingId;
      }

      id = R.id.img_location;
      ImageView imgLocation = rootView.findViewById(id);
      if (imgLocation == null) {
        break missingId;
      }

      id = R.id.lin_site_address;
      LinearLayout linSiteAddress = rootView.findViewById(id);
      if (linSiteAddress == null) {
        break missingId;
      }

      id = R.id.tv_site_address;
      TextView tvSiteAddress = rootView.findViewById(id);
      if (tvSiteAddress == null) {
        break missingId;
      }

      id = R.id.tv_site_name;
      TextView tvSiteName = rootView.findViewById(id);
      if (tvSiteName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new LayoutSiteInfoBinding((ConstraintLayout) rootView, btnStartNavi, imgLocation,
          linSiteAddress, tvSiteAddress, tvSiteName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
