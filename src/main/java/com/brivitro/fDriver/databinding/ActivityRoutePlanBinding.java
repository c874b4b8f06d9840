/*
 * Gives typed access to the activity_route_plan layout under a ConstraintLayout root: a title bar
 * with back and to-do images, an AMap MapView, two FrameLayout containers, a ConstraintLayout
 * Placeholder and a toggle view. Callers either inflate the layout, which is created unattached,
 * optionally added to a parent and then bound, or call bind on a view they already have. bind
 * looks up nine views by id in a fixed order and builds the binding only if each one is found. The
 * first absent id is reported by resource name in a NullPointerException.
 */
package com.brivitro.fDriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.brivitro.fDriver.R;

public final class ActivityRoutePlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout conTitle;

  @NonNull
  public final FrameLayout frameOperateContainer;

  @NonNull
  public final FrameLayout frameRouteContainer;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final AppCompatImageView imgTodoList;

  @NonNull
  public final MapView mapView;

  /**
   * Held as a ConstraintLayout Placeholder, which can stand in for another view of the same
   * ConstraintLayout once its content is set.
   */
  @NonNull
  public final Placeholder placeholderOperateContainer;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so the layout may declare any view class for v_operate_toggle.
   */
  @NonNull
  public final View vOperateToggle;

  private ActivityRoutePlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout conTitle, @NonNull FrameLayout frameOperateContainer,
      @NonNull FrameLayout frameRouteContainer, @NonNull ImageView imgBack,
      @NonNull AppCompatImageView imgTodoList, @NonNull MapView mapView,
      @NonNull Placeholder placeholderOperateContainer, @NonNull TextView tvTitle,
      @NonNull View vOperateToggle) {
    this.rootView = rootView;
    this.conTitle = conTitle;
    this.frameOperateContainer = frameOperateContainer;
    this.frameRouteContainer = frameRouteContainer;
    this.imgBack = imgBack;
    this.imgTodoList = imgTodoList;
    this.mapView = mapView;
    this.placeholderOperateContainer = placeholderOperateContainer;
    this.tvTitle = tvTitle;
    this.vOperateToggle = vOperateToggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoutePlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoutePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the returned view the layout root rather than the parent. attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_route_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoutePlanBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be named in the exception.
    int id;
    // Lookups run in this order and stop at the first miss, which leaves id at that view. For
    // example, if imgTodoList is absent, four lookups succeed and the message names that resource.
    missingId: {
      id = R.id.con_title;
      ConstraintLayout conTitle = rootView.findViewById(id);
      if (conTitle == null) {
        break missingId;
      }

      id = R.id.frame_operate_container;
      FrameLayout frameOperateContainer = rootView.findViewById(id);
      if (frameOperateContainer == null) {
        break missingId;
      }

      id = R.id.frame_route_container;
      FrameLayout frameRouteContainer = rootView.findViewById(id);
      if (frameRouteContainer == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgTodoList;
      AppCompatImageView imgTodoList = rootView.findViewById(id);
      if (imgTodoList == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.placeholder_operate_container;
      Placeholder placeholderOperateContainer = rootView.findViewById(id);
      if (placeholderOperateContainer == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_operate_toggle;
      View vOperateToggle = rootView.findViewById(id);
      if (vOperateToggle == null) {
        break missingId;
      }

      // The cast requires the root given to bind to be a ConstraintLayout; otherwise a
      // ClassCastException follows even though every view was found.
      return new ActivityRoutePlanBinding((ConstraintLayout) rootView, conTitle,
          frameOperateContainer, frameRouteContainer, imgBack, imgTodoList, mapView,
          placeholderOperateContainer, tvTitle, vOperateToggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
