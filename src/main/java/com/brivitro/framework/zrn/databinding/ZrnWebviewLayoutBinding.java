/*
 * Inflates a layout with a FrameLayout root and resolves three required descendants, one
 * FrameLayout and two LinearLayouts, into final fields for typed access. Both inflate overloads
 * lead to bind, the only caller of the private constructor, which throws a NullPointerException
 * naming the first missing id.
 */
package com.brivitro.framework.zrn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivitro.framework.zrn.R;

public final class ZrnWebviewLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout webContainer;

  @NonNull
  public final LinearLayout zrnWebLoadError;

  @NonNull
  public final LinearLayout zrnWebLoading;

  /**
   * zrnWebLoadError and zrnWebLoading are both LinearLayout, so exchanging them in the call from
   * bind compiles yet binds each field to the other view.
   */
  private ZrnWebviewLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout webContainer, @NonNull LinearLayout zrnWebLoadError,
      @NonNull LinearLayout zrnWebLoading) {
    this.rootView = rootView;
    this.webContainer = webContainer;
    this.zrnWebLoadError = zrnWebLoadError;
    this.zrnWebLoading = zrnWebLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZrnWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZrnWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but attaching separately keeps the returned view the inflated root;
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.zrn_webview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZrnWebviewLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one jumps out to the error below.
    int id;
    missingId: {
      id = R.id.webContainer;
      FrameLayout webContainer = rootView.findViewById(id);
      if (webContainer == null) {
        break missingId;
      }

      id = R.id.zrnWebLoadError;
      LinearLayout zrnWebLoadError = rootView.findViewById(id);
      if (zrnWebLoadError == null) {
        break missingId;
      }

      id = R.id.zrnWebLoading;
      LinearLayout zrnWebLoading = rootView.findViewById(id);
      if (zrnWebLoading == null) {
        break missingId;
      }

      return new ZrnWebviewLayoutBinding((FrameLayout) rootView, webContainer, zrnWebLoadError,
          zrnWebLoading);
    }
    // getResourceName gives the package:type/entry form of the id left by the last assignment
    // before the break, so the message points at the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
