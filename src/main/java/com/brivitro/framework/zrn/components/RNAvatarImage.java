/*
 * React Native view "AvatarImage" that loads the "avatar" string from its params prop into a
 * ReactImageView with Glide, using 16dp rounded corners. The method logs the map, returns on a
 * null map or a finishing Activity, and catches any load exception so it is only printed.
 */
package com.brivitro.framework.zrn.components;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ReactImageView;
import com.brivitro.framework.tools.DisplayUtil;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

public class RNAvatarImage extends LegoRNViewManager<ReactImageView> {
    @Override
    protected ReactImageView createViewInstance(ThemedReactContext reactContext) {
        // ReactImageView's constructor requires a Fresco controller builder, although the image
        // itself is set by Glide in setParams.
        return new ReactImageView(reactContext, Fresco.newDraweeControllerBuilder(), null, reactContext);
    }

    @ReactProp(name = "params")
    public void setParams(ReactImageView view, ReadableMap param) {
        ZRNLog.d("RNAvatarImage, params data=" + (param != null ? ReadableMapUtil.toJson(param) : ""));
        // A null map leaves whatever image the view already shows.
        if (param == null) {
            return;
        }

        String value = ReadableMapUtil.getString(param, "avatar");
        Context context = view.getContext();
        // Glide.with rejects a destroyed Activity, so the load is skipped while the Activity is
        // finishing or destroyed.
        if (checkActivityDestroyed(context)) {
            return;
        }

        try {
            // The 16dp radius is converted to pixels for the current screen density; exceptions
            // are printed instead of thrown.
            Glide.with(context).load(value).apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(16.0F)))).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        // The component name that JavaScript uses to render this view.
        return "AvatarImage";
    }
}
