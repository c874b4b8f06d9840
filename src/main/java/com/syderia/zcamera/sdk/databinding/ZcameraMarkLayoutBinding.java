/*
 * Binds the zcamera_mark_layout view tree to typed final fields: a RelativeLayout root holding
 * three TextViews and one plain View. Either inflate overload creates the tree from the layout and
 * passes it to bind. bind looks up each child by id in a fixed order and builds the object only
 * when all four are found; otherwise it throws, naming the first missing id. Callers then read the
 * children straight from the public fields.
 */
package com.syderia.zcamera.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syderia.zcamera.sdk.R;

public final class ZcameraMarkLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final View tvLineCenter;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSj;

  private ZcameraMarkLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvAddress,
      @NonNull View tvLineCenter, @NonNull TextView tvName, @NonNull TextView tvSj) {
    this.rootView = rootView;
    this.tvAddress = tvAddress;
    this.tvLineCenter = tvLineCenter;
    this.tvName = tvName;
    this.tvSj = tvSj;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcameraMarkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcameraMarkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attach is false gives the root the parent's layout params without
    // adding it. attachToParent true then adds the root by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.zcamera_mark_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcameraMarkLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block to the throw below, with id still holding the id
    // that was not found. Reaching the return means all four views exist.
    missingId: {
      id = R.id.tv_address;
      TextView tvAddress = rootView.findViewById(id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_line_center;
      View tvLineCenter = rootView.findViewById(id);
      if (tvLineCenter == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_sj;
      TextView tvSj = rootView.findViewById(id);
      if (tvSj == null) {
        break missingId;
      }

      return new ZcameraMarkLayoutBinding((RelativeLayout) rootView, tvAddress, tvLineCenter,
          tvName, tvSj);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
