/*
 * Inflates a layout with a LinearLayout root and resolves three required LoopView descendants into
 * final fields for typed access. bind, reached from both inflate overloads, is the only caller of
 * the private constructor, and it throws a NullPointerException naming the first id it cannot
 * find.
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
import com.brivitro.framework.zrn.modules.picker.view.LoopView;

public final class PickerViewLinkageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoopView loopViewOne;

  @NonNull
  public final LoopView loopViewThree;

  @NonNull
  public final LoopView loopViewTwo;

  /**
   * All three parameters are LoopView and are ordered One, Three, Two; bind passes them in that
   * same order, so reordering either side alone silently swaps views between fields.
   */
  private PickerViewLinkageBinding(@NonNull LinearLayout rootView, @NonNull LoopView loopViewOne,
      @NonNull LoopView loopViewThree, @NonNull LoopView loopViewTwo) {
    this.rootView = rootView;
    this.loopViewOne = loopViewOne;
    this.loopViewThree = loopViewThree;
    this.loopViewTwo = loopViewTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerViewLinkageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerViewLinkageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation so bind receives the inflated root rather than parent;
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.picker_view_linkage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerViewLinkageBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one jumps out to the error below.
    int id;
    missingId: {
      // id is set before each search so that, after a break, it still names the missing view for
      // the message below.
      id = R.id.loopViewOne;
      LoopView loopViewOne = rootView.findViewById(id);
      if (loopViewOne == null) {
        break missingId;
      }

      id = R.id.loopViewThree;
      LoopView loopViewThree = rootView.findViewById(id);
      if (loopViewThree == null) {
        break missingId;
      }

      id = R.id.loopViewTwo;
      LoopView loopViewTwo = rootView.findViewById(id);
      if (loopViewTwo == null) {
        break missingId;
      }

      return new PickerViewLinkageBinding((LinearLayout) rootView, loopViewOne, loopViewThree,
          loopViewTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
