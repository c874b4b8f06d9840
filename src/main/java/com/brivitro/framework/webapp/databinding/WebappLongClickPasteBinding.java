/*
 * Declares the typed binding for the long-click paste layout and exposes its paste TextView as a
 * final field. Every static factory ends in ViewDataBinding with R.layout.webapp_long_click_paste.
 * The overloads without a component pass DataBindingUtil's default component to the deprecated
 * overloads that take one, and those do the inflating or binding.
 */
package com.brivitro.framework.webapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivitro.framework.webapp.R;

public abstract class WebappLongClickPasteBinding extends ViewDataBinding {
  @NonNull
  public final TextView paste;

  protected WebappLongClickPasteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView paste) {
    super(_bindingComponent, _root, _localFieldCount);
    // The view is assigned once here, from the subclass constructor, and is never reassigned.
    this.paste = paste;
  }

  @NonNull
  public static WebappLongClickPasteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WebappLongClickPasteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent false, the parent only supplies layout params and the inflated root is
    // not added to it.
    return ViewDataBinding.<WebappLongClickPasteBinding>inflateInternal(inflater, R.layout.webapp_long_click_paste, parent, attachToParent, component);
  }

  @NonNull
  public static WebappLongClickPasteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WebappLongClickPasteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root gets no parent layout params and stays detached.
    return ViewDataBinding.<WebappLongClickPasteBinding>inflateInternal(inflater, R.layout.webapp_long_click_paste, null, false, component);
  }

  public static WebappLongClickPasteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WebappLongClickPasteBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view of this layout that is already inflated, rather than inflating a new one.
    return (WebappLongClickPasteBinding)bind(component, view, R.layout.webapp_long_click_paste);
  }
}
