/*
 * Typed entry point for the fragment_web layout, exposing two FrameLayouts, flVideo and
 * webViewContainer, as public final fields. Each inflate overload reaches
 * ViewDataBinding.inflateInternal with this layout id, and the short forms use DataBindingUtil's
 * default component. bind attaches to an existing root. The fields are filled by whatever subclass
 * calls the protected constructor.
 */
package com.brivitro.framework.webapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivitro.framework.webapp.R;

public abstract class FragmentWebBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final FrameLayout webViewContainer;

  protected FragmentWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flVideo, FrameLayout webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flVideo = flVideo;
    // Both containers are assigned once here and never change, so callers may hold the references
    // for the binding's lifetime.
    this.webViewContainer = webViewContainer;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentWebBinding>inflateInternal(inflater, R.layout.fragment_web, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the fragment or other caller must return or add
    // getRoot() itself.
    return ViewDataBinding.<FragmentWebBinding>inflateInternal(inflater, R.layout.fragment_web, null, false, component);
  }

  public static FragmentWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWebBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWebBinding)bind(component, view, R.layout.fragment_web);
  }
}
