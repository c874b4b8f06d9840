/*
 * Holds the views of the fragment_route_result layout under a ConstraintLayout root: two
 * FrameLayout containers, a toggle view and a tip container. inflate creates the layout
 * unattached, optionally adds it to a parent, and calls bind. bind looks up the four children by
 * id in a fixed order. A binding is built only when all are present; otherwise the first absent id
 * is reported by resource name in a NullPointerException.
 */
package com.brivitro.fDriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivitro.fDriver.R;

public final class FragmentRouteResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameOperateContainer;

  @NonNull
  public final FrameLayout frameRouteContainer;

  /**
   * Typed as plain View, so no cast constrains what the layout declares for v_operate_toggle.
   */
  @NonNull
  public final View vOperateToggle;

  @NonNull
  public final FrameLayout yellowTipContainer;

  private FragmentRouteResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameOperateContainer, @NonNull FrameLayout frameRouteContainer,
      @NonNull View vOperateToggle, @NonNull FrameLayout yellowTipContainer) {
    this.rootView = rootView;
    this.frameOperateContainer = frameOperateContainer;
    this.frameRouteContainer = frameRouteContainer;
    this.vOperateToggle = vOperateToggle;
    this.yellowTipContainer = yellowTipContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRouteResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRouteResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind receives the layout root rather than the parent;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_route_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRouteResultBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be named in the exception.
    int id;
    // A miss breaks out with id still set. For example, if yellow_tip_container is absent, three
    // lookups succeed and the exception names that id.
    missingId: {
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

      id = R.id.v_operate_toggle;
      View vOperateToggle = rootView.findViewById(id);
      if (vOperateToggle == null) {
        break missingId;
      }

      id = R.id.yellow_tip_container;
      FrameLayout yellowTipContainer = rootView.findViewById(id);
      if (yellowTipContainer == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new FragmentRouteResultBinding((ConstraintLayout) rootView, frameOperateContainer,
          frameRouteContainer, vOperateToggle, yellowTipContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
