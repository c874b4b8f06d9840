/*
 * Wraps the activity_fdriver_flutter layout, whose root FrameLayout is itself the only bound view.
 * The inflate overloads create the layout unattached, optionally add it to a parent, and hand the
 * root to bind.
 */
package com.brivitro.fDriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivitro.fDriver.R;

public final class ActivityFdriverFlutterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  private ActivityFdriverFlutterBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frameContainer) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFdriverFlutterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFdriverFlutterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fdriver_flutter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFdriverFlutterBinding bind(@NonNull View rootView) {
    // This is the only check bind makes; no child lookup is needed because the container is the
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // frameContainer and rootView are the same object; a root that is not a FrameLayout fails here
    // with a ClassCastException.
    FrameLayout frameContainer = (FrameLayout) rootView;

    return new ActivityFdriverFlutterBinding((FrameLayout) rootView, frameContainer);
  }
}
