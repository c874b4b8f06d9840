/*
 * Inflates a layout with a RelativeLayout root and resolves seven required descendants, two
 * RelativeLayouts, three TextViews, one PickerViewAlone and one PickerViewLinkage, into final
 * fields for typed access. Both inflate overloads end in bind, the only caller of the private
 * constructor, so every instance holds non-null views. A missing descendant stops binding with a
 * NullPointerException naming its resource, and a root that is not a RelativeLayout fails the
 * cast.
 */
package com.brivitro.framework.zrn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivitro.framework.zrn.R;
import com.brivitro.framework.zrn.modules.picker.view.PickerViewAlone;
import com.brivitro.framework.zrn.modules.picker.view.PickerViewLinkage;

public final class PickerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout barLayout;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final RelativeLayout pickerLayout;

  @NonNull
  public final PickerViewAlone pickerViewAlone;

  @NonNull
  public final PickerViewLinkage pickerViewLinkage;

  @NonNull
  public final TextView title;

  /**
   * cancel, confirm and title are all TextView, and barLayout and pickerLayout are both
   * RelativeLayout, so a swapped argument in bind compiles but binds the wrong view.
   */
  private PickerViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout barLayout,
      @NonNull TextView cancel, @NonNull TextView confirm, @NonNull RelativeLayout pickerLayout,
      @NonNull PickerViewAlone pickerViewAlone, @NonNull PickerViewLinkage pickerViewLinkage,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.barLayout = barLayout;
    this.cancel = cancel;
    this.confirm = confirm;
    this.pickerLayout = pickerLayout;
    this.pickerViewAlone = pickerViewAlone;
    this.pickerViewLinkage = pickerViewLinkage;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; adding it afterwards keeps bind
    // working on the inflated root, and attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerViewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one jumps out to the error below.
    int id;
    // id is assigned before each search so a break leaves it holding the failing id, which
    // getResourceName turns into a package:type/entry name for the message.
    missingId: {
      id = R.id.barLayout;
      RelativeLayout barLayout = rootView.findViewById(id);
      if (barLayout == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.pickerLayout;
      RelativeLayout pickerLayout = rootView.findViewById(id);
      if (pickerLayout == null) {
        break missingId;
      }

      id = R.id.pickerViewAlone;
      PickerViewAlone pickerViewAlone = rootView.findViewById(id);
      if (pickerViewAlone == null) {
        break missingId;
      }

      id = R.id.pickerViewLinkage;
      PickerViewLinkage pickerViewLinkage = rootView.findViewById(id);
      if (pickerViewLinkage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed, so a root of the wrong type that also
      // lacks a descendant reports the missing id first.
      return new PickerViewBinding((RelativeLayout) rootView, barLayout, cancel, confirm,
          pickerLayout, pickerViewAlone, pickerViewLinkage, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
