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

public final class LayoutRouteOperateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnStartNavi;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final ImageView imgEndPoint;

  /**
   * Separate from imgEndPoint: it has its own id, img_end_point1, so the layout carries both
   * views, and both must exist for bind to succeed.
   */
  @NonNull
  public final ImageView imgEndPoint1;

  @NonNull
  public final ImageView imgStartPoint;

  @NonNull
  public final ImageView imgStartPoint1;

  @NonNull
  public final LinearLayout linEndSiteAddress;

  @NonNull
  public final LinearLayout linStartSiteAddress;

  @NonNull
  public final TextView tvEndSiteAddress;

  @NonNull
  public final TextView tvEndSiteName;

  @NonNull
  public final TextView tvEndSiteName1;

  @NonNull
  public final TextView tvStartSiteAddress;

  @NonNull
  public final TextView tvStartSiteName;

  @NonNull
  public final TextView tvStartSiteName1;

  @NonNull
  public final View vDottedLine;

  private LayoutRouteOperateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnStartNavi, @NonNull ImageView imgArrow, @NonNull ImageView imgEndPoint,
      @NonNull ImageView imgEndPoint1, @NonNull ImageView imgStartPoint,
      @NonNull ImageView imgStartPoint1, @NonNull LinearLayout linEndSiteAddress,
      @NonNull LinearLayout linStartSiteAddress, @NonNull TextView tvEndSiteAddress,
      @NonNull TextView tvEndSiteName, @NonNull TextView tvEndSiteName1,
      @NonNull TextView tvStartSiteAddress, @NonNull TextView tvStartSiteName,
      @NonNull TextView tvStartSiteName1, @NonNull View vDottedLine) {
    this.rootView = rootView;
    this.btnStartNavi = btnStartNavi;
    this.imgArrow = imgArrow;
    this.imgEndPoint = imgEndPoint;
    this.imgEndPoint1 = imgEndPoint1;
    this.imgStartPoint = imgStartPoint;
    this.imgStartPoint1 = imgStartPoint1;
    this.linEndSiteAddress = linEndSiteAddress;
    this.linStartSiteAddress = linStartSiteAddress;
    this.tvEndSiteAddress = tvEndSiteAddress;
    this.tvEndSiteName = tvEndSiteName;
    this.tvEndSiteName1 = tvEndSiteName1;
    this.tvStartSiteAddress = tvStartSiteAddress;
    this.tvStartSiteName = tvStartSiteName;
    this.tvStartSiteName1 = tvStartSiteName1;
    this.vDottedLine = vDottedLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRouteOperateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes are not applied until the caller
    // adds it to a container with its own parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRouteOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters for the root from the
    // parent type while still returning the root itself, which bind needs.
    View root = inflater.inflate(R.layout.layout_route_operate, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRouteOperateBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // Each step stores the id before the lookup, so a null result leaves id naming the missing
    // view. For example, if both tv_end_site_name1 and v_dotted_line are absent, only
    // tv_end_site_name1 is reported because it is checked first.
    missingId: {
      id = R.id.btn_start_navi;
      Button btnStartNavi = rootView.findViewById(id);
      if (btnStartNavi == null) {
        break missingId;
      }

      id = R.id.img_arrow;
      ImageView imgArrow = rootView.findViewById(id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.img_end_point;
      ImageView imgEndPoint = rootView.findViewById(id);
      if (imgEndPoint == null) {
        break missingId;
      }

      id = R.id.img_end_point1;
      ImageView imgEndPoint1 = rootView.findViewById(id);
      if (imgEndPoint1 == null) {
        break missingId;
      }

      id = R.id.img_start_point;
      ImageView imgStartPoint = rootView.findViewById(id);
      if (imgStartPoint == null) {
        break missingId;
      }

      id = R.id.img_start_point1;
      ImageView imgStartPoint1 = rootView.findViewById(id);
      if (imgStartPoint1 == null) {
        break missingId;
      }

      id = R.id.lin_end_site_address;
      LinearLayout linEndSiteAddress = rootView.findViewById(id);
      if (linEndSiteAddress == null) {
        break missingId;
      }

      id = R.id.lin_start_site_address;
      LinearLayout linStartSiteAddress = rootView.findViewById(id);
      if (linStartSiteAddress == null) {
        break missingId;
      }

      id = R.id.tv_end_site_address;
      TextView tvEndSiteAddress = rootView.findViewById(id);
      if (tvEndSiteAddress == null) {
        break missingId;
      }

      id = R.id.tv_end_site_name;
      TextView tvEndSiteName = rootView.findViewById(id);
      if (tvEndSiteName == null) {
        break missingId;
      }

      id = R.id.tv_end_site_name1;
      TextView tvEndSiteName1 = rootView.findViewById(id);
      if (tvEndSiteName1 == null) {
        break missingId;
      }

      id = R.id.tv_start_site_address;
      TextView tvStartSiteAddress = rootView.findViewById(id);
      if (tvStartSiteAddress == null) {
        break missingId;
      }

      id = R.id.tv_start_site_name;
      TextView tvStartSiteName = rootView.findViewById(id);
      if (tvStartSiteName == null) {
        break missingId;
      }

      id = R.id.tv_start_site_name1;
      TextView tvStartSiteName1 = rootView.findViewById(id);
      if (tvStartSiteName1 == null) {
        break missingId;
      }

      id = R.id.v_dotted_line;
      View vDottedLine = rootView.findViewById(id);
      if (vDottedLine == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the root cast requires the inflated root
      // to be a ConstraintLayout.
      return new LayoutRouteOperateBinding((ConstraintLayout) rootView, btnStartNavi, imgArrow,
          imgEndPoint, imgEndPoint1, imgStartPoint, imgStartPoint1, linEndSiteAddress,
          linStartSiteAddress, tvEndSiteAddress, tvEndSiteName, tvEndSiteName1, tvStartSiteAddress,
          tvStartSiteName, tvStartSiteName1, vDottedLine);
    }
    // id still holds the resource id of the first missing view, and getResourceName turns it into
    // its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
