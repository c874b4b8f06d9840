/*
 * Inflates one layout, resolves seven required descendant views by id and keeps them, with the
 * ConstraintLayout root, in final fields so callers get typed references without repeated lookups.
 * Both inflate overloads funnel into bind, which is the only caller of the private constructor, so
 * every instance holds non-null views. A missing descendant stops construction with a
 * NullPointerException naming its resource, and a root of another type fails the ConstraintLayout
 * cast.
 */
package com.brivitro.framework.zrn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivitro.framework.zrn.R;
import com.brivitro.framework.zrn.widget.ZRNTitleBarActionView;

public final class LegoZrnTitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llLeft;

  @NonNull
  public final LinearLayout llRight;

  @NonNull
  public final LinearLayout llTitleBarLeft;

  @NonNull
  public final LinearLayout llTitleBarRight;

  @NonNull
  public final ZRNTitleBarActionView tbvBack;

  @NonNull
  public final ZRNTitleBarActionView tbvMore;

  @NonNull
  public final TextView txtTitleBarTitle;

  /**
   * Both ZRNTitleBarActionView parameters share a type, as do the four LinearLayout ones, so
   * swapping two arguments still compiles and silently binds a field to the wrong view; bind must
   * pass them in exactly this order.
   */
  private LegoZrnTitleBarBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llLeft,
      @NonNull LinearLayout llRight, @NonNull LinearLayout llTitleBarLeft,
      @NonNull LinearLayout llTitleBarRight, @NonNull ZRNTitleBarActionView tbvBack,
      @NonNull ZRNTitleBarActionView tbvMore, @NonNull TextView txtTitleBarTitle) {
    this.rootView = rootView;
    this.llLeft = llLeft;
    this.llRight = llRight;
    this.llTitleBarLeft = llTitleBarLeft;
    this.llTitleBarRight = llTitleBarRight;
    this.tbvBack = tbvBack;
    this.tbvMore = tbvMore;
    this.txtTitleBarTitle = txtTitleBarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegoZrnTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LegoZrnTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params built for the
    // parent's type, while attaching separately keeps the returned view the inflated root rather
    // than the parent, which is what bind needs; attachToParent set to true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.lego_zrn_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegoZrnTitleBarBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one jumps out to the error below.
    int id;
    // Each step assigns id before searching, so when a break lands below, id still holds the id
    // that failed and getResourceName can report it in package:type/entry form.
    missingId: {
      id = R.id.ll_left;
      LinearLayout llLeft = rootView.findViewById(id);
      if (llLeft == null) {
        break missingId;
      }

      id = R.id.ll_right;
      LinearLayout llRight = rootView.findViewById(id);
      if (llRight == null) {
        break missingId;
      }

      id = R.id.ll_title_bar_left;
      LinearLayout llTitleBarLeft = rootView.findViewById(id);
      if (llTitleBarLeft == null) {
        break missingId;
      }

      id = R.id.ll_title_bar_right;
      LinearLayout llTitleBarRight = rootView.findViewById(id);
      if (llTitleBarRight == null) {
        break missingId;
      }

      id = R.id.tbv_back;
      ZRNTitleBarActionView tbvBack = rootView.findViewById(id);
      if (tbvBack == null) {
        break missingId;
      }

      id = R.id.tbv_more;
      ZRNTitleBarActionView tbvMore = rootView.findViewById(id);
      if (tbvMore == null) {
        break missingId;
      }

      id = R.id.txt_title_bar_title;
      TextView txtTitleBarTitle = rootView.findViewById(id);
      if (txtTitleBarTitle == null) {
        break missingId;
      }

      return new LegoZrnTitleBarBinding((ConstraintLayout) rootView, llLeft, llRight,
          llTitleBarLeft, llTitleBarRight, tbvBack, tbvMore, txtTitleBarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
