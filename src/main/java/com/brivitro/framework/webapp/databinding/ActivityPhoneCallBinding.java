/*
 * Typed entry point for the activity_phone_call layout, exposing just the root with no bound
 * variables. Each inflate form funnels into ViewDataBinding.inflateInternal with this layout id,
 * and the forms without a component pass DataBindingUtil's default one. bind instead attaches to
 * an existing root view. The protected constructor is reached only by the concrete subclass, so
 * callers use these static factories.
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

public abstract class ActivityPhoneCallBinding extends ViewDataBinding {
  protected ActivityPhoneCallBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityPhoneCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhoneCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // A non-null parent supplies the root's layout params; attachToParent decides whether the root
    // is also added to that parent.
    return ViewDataBinding.<ActivityPhoneCallBinding>inflateInternal(inflater, R.layout.activity_phone_call, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityPhoneCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhoneCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPhoneCallBinding>inflateInternal(inflater, R.layout.activity_phone_call, null, false, component);
  }

  public static ActivityPhoneCallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPhoneCallBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of an activity_phone_call layout; the result is cast to
    // this type.
    return (ActivityPhoneCallBinding)bind(component, view, R.layout.activity_phone_call);
  }
}
