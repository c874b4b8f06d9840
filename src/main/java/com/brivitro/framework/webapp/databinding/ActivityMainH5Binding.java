/*
 * Typed entry point for the activity_main_h5 layout, which exposes only its root and no variables.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and the
 * short forms supply DataBindingUtil's default component. bind wraps a root that is already
 * inflated. Callers obtain the concrete subclass through these static methods, since the
 * constructor is protected.
 */
package com.brivitro.framework.webapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivitro.framework.webapp.R;

public abstract class ActivityMainH5Binding extends ViewDataBinding {
  protected ActivityMainH5Binding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityMainH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainH5Binding>inflateInternal(inflater, R.layout.activity_main_h5, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityMainH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent and attachToParent false, so the caller must add getRoot()
    // to a view hierarchy itself.
    return ViewDataBinding.<ActivityMainH5Binding>inflateInternal(inflater, R.layout.activity_main_h5, null, false, component);
  }

  public static ActivityMainH5Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainH5Binding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_main_h5 layout; the library's result is cast to
    // this type.
    return (ActivityMainH5Binding)bind(component, view, R.layout.activity_main_h5);
  }
}
