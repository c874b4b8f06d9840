/*
 * Typed entry point for the activity_web_scan layout, carrying one bindable boolean, hideTitleBar.
 * The inflate overloads end in ViewDataBinding.inflateInternal with this layout id, and the short
 * forms use DataBindingUtil's default component. bind wraps an existing root. The value is held in
 * mHideTitleBar, and the concrete subclass implements setHideTitleBar so that a change schedules a
 * rebind.
 */
package com.brivitro.framework.webapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivitro.framework.webapp.R;

public abstract class ActivityWebScanBinding extends ViewDataBinding {
  /**
   * Last value given to setHideTitleBar; it is false until set and is read by the next
   * executeBindings.
   */
  @Bindable
  protected boolean mHideTitleBar;

  protected ActivityWebScanBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The implementation stores the value and requests a rebind; setVariable with BR.hideTitleBar is
   * routed here too.
   */
  public abstract void setHideTitleBar(boolean hideTitleBar);

  @NonNull
  public static ActivityWebScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityWebScanBinding>inflateInternal(inflater, R.layout.activity_web_scan, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityWebScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityWebScanBinding>inflateInternal(inflater, R.layout.activity_web_scan, null, false, component);
  }

  public static ActivityWebScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebScanBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_web_scan layout; the library's result is cast to
    // this type.
    return (ActivityWebScanBinding)bind(component, view, R.layout.activity_web_scan);
  }
}
