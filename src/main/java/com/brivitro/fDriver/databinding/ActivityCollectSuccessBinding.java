/*
 * Holds typed references to the views of the activity_collect_success layout, so callers look them
 * up once. Either inflate overload creates the layout and passes its root to bind. bind finds
 * eight child views by id in a fixed order and builds the binding only when every one is present.
 * The first missing id stops the lookups and becomes a NullPointerException that names that
 * resource. The root must be a RelativeLayout, because bind casts it to one.
 */
package com.brivitro.fDriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baidu.idl.face.platform.ui.widget.CircleImageView;
import com.brivitro.fDriver.R;

public final class ActivityCollectSuccessBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind fills it by casting the given view to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRecollect;

  @NonNull
  public final Button btnReturnHome;

  /**
   * Typed as the face platform's CircleImageView, so the view declared for circle_head must be of
   * that class or the lookup's assignment throws a ClassCastException.
   */
  @NonNull
  public final CircleImageView circleHead;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView imageCircle;

  @NonNull
  public final ImageView imageStar;

  @NonNull
  public final RelativeLayout relativeSucHead;

  @NonNull
  public final TextView textBottom;

  private ActivityCollectSuccessBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnRecollect, @NonNull Button btnReturnHome,
      @NonNull CircleImageView circleHead, @NonNull ImageView imageBack,
      @NonNull ImageView imageCircle, @NonNull ImageView imageStar,
      @NonNull RelativeLayout relativeSucHead, @NonNull TextView textBottom) {
    this.rootView = rootView;
    this.btnRecollect = btnRecollect;
    this.btnReturnHome = btnReturnHome;
    this.circleHead = circleHead;
    this.imageBack = imageBack;
    this.imageCircle = imageCircle;
    this.imageStar = imageStar;
    this.relativeSucHead = relativeSucHead;
    this.textBottom = textBottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout params on the layout's root element are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so bind always receives the layout root itself; attaching is
    // done by hand below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_collect_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectSuccessBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be named in the exception.
    int id;
    // Labeled block: a failed lookup breaks out with id still holding the id that failed. For
    // example, if image_back is absent, the three lookups before it succeed and id ends as
    // R.id.image_back.
    missingId: {
      id = R.id.btn_recollect;
      Button btnRecollect = rootView.findViewById(id);
      if (btnRecollect == null) {
        break missingId;
      }

      id = R.id.btn_return_home;
      Button btnReturnHome = rootView.findViewById(id);
      if (btnReturnHome == null) {
        break missingId;
      }

      id = R.id.circle_head;
      CircleImageView circleHead = rootView.findViewById(id);
      if (circleHead == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.image_circle;
      ImageView imageCircle = rootView.findViewById(id);
      if (imageCircle == null) {
        break missingId;
      }

      id = R.id.image_star;
      ImageView imageStar = rootView.findViewById(id);
      if (imageStar == null) {
        break missingId;
      }

      id = R.id.relative_suc_head;
      RelativeLayout relativeSucHead = rootView.findViewById(id);
      if (relativeSucHead == null) {
        break missingId;
      }

      id = R.id.text_bottom;
      TextView textBottom = rootView.findViewById(id);
      if (textBottom == null) {
        break missingId;
      }

      return new ActivityCollectSuccessBinding((RelativeLayout) rootView, btnRecollect,
          btnReturnHome, circleHead, imageBack, imageCircle, imageStar, relativeSucHead,
          textBottom);
    }
    // Reached only after a break; getResourceName turns the failing id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
