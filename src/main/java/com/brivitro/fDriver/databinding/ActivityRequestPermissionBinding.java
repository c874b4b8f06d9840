/*
 * Declares the data-binding type for activity_request_permission, exposing its LinearLayout and
 * two AppCompatTextView children as fields that a subclass constructor sets. The static inflate
 * and bind methods pass the layout id and a binding component to ViewDataBinding, which creates
 * the concrete binding for that layout. The overloads without a component use DataBindingUtil's
 * default one.
 */
package com.brivitro.fDriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivitro.fDriver.R;

public abstract class ActivityRequestPermissionBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linPermission;

  @NonNull
  public final AppCompatTextView tvBody;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observable local fields the
   * binding tracks; the subclass in ActivityRequestPermissionBindingImpl passes zero.
   */
  protected ActivityRequestPermissionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linPermission, AppCompatTextView tvBody,
      AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linPermission = linPermission;
    this.tvBody = tvBody;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityRequestPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRequestPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_request_permission and returns the binding for
    // it; root and attachToRoot act as they do in LayoutInflater.
    return ViewDataBinding.<ActivityRequestPermissionBinding>inflateInternal(inflater, R.layout.activity_request_permission, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRequestPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRequestPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRequestPermissionBinding>inflateInternal(inflater, R.layout.activity_request_permission, null, false, component);
  }

  public static ActivityRequestPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRequestPermissionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Resolves through ViewDataBinding's static bind, which returns the binding for the given view
    // and layout id; the cast assumes that binding is of this type.
    return (ActivityRequestPermissionBinding)bind(component, view, R.layout.activity_request_permission);
  }
}
