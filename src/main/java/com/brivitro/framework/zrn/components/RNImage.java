/*
 * React Native view "ZImage": its source prop sets the scale type and a placeholder, then loads
 * one image with Glide. Sources are tried in order: uri, base64, a local file path, and finally a
 * drawable resource derived from that local path. setSource guards against null input and
 * finishing Activities and wraps setSourceInternal, which subclasses can override, in a catch that
 * only prints.
 */
package com.brivitro.framework.zrn.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ReactImageView;
import com.brivitro.framework.tools.Base64Util;
import com.brivitro.framework.tools.FileUtil;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;
import com.brivitro.framework.zrn.utils.ZRNResourceUtil;

import java.io.File;
import java.util.Locale;

public class RNImage extends LegoRNViewManager<ReactImageView> {
    @Override
    protected ReactImageView createViewInstance(ThemedReactContext reactContext) {
        return new ReactImageView(reactContext, Fresco.newDraweeControllerBuilder(), null, reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(ReactImageView view, ReadableMap param) {
        ZRNLog.d("RNImage, source data=" + (param != null ? ReadableMapUtil.toJson(param) : ""));
        if (param == null) {
            return;
        }

        Context context = view.getContext();
        if (checkActivityDestroyed(context)) {
            return;
        }

        try {
            setSourceInternal(context, view, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setSourceInternal(Context context, ReactImageView view, ReadableMap param) {
        // Defaults to "cover"; values other than cover, contain or stretch leave the current scale
        // type as it is.
        String resize = ReadableMapUtil.getString(param, "resize", "cover");
        if ("cover".equals(resize)) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if ("contain".equals(resize)) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if ("stretch".equals(resize)) {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        Drawable placeholder = null;
        String placeholderImage = ReadableMapUtil.getString(param, "placeholderImage", "");
        if (placeholderImage != null && !placeholderImage.isEmpty()) {
            // Slashes become underscores to form a resource name, for example "img/loading"
            // becomes "img_loading"; if the name is missing or no drawable is found, a
            // CircularProgressDrawable spinner is used.
            String resourceName = placeholderImage.replaceAll("/", "_");
            placeholder = ZRNResourceUtil.INSTANCE.getDrawable(context, resourceName);
        }

        if (placeholder == null) {
            placeholder = new CircularProgressDrawable(context);
        }

        // The first non-empty source wins, and each branch returns so later sources are ignored.
        String uri = ReadableMapUtil.getString(param, "uri");
        if (!TextUtils.isEmpty(uri)) {
            Glide.with(context).load(uri).placeholder(placeholder).into(view);
            return;
        }

        String base64 = ReadableMapUtil.getString(param, "base64");
        if (!TextUtils.isEmpty(base64)) {
            // The base64 text is decoded to a bitmap before it is handed to Glide.
            Glide.with(context).load(Base64Util.base64ToBitmap(base64)).placeholder(placeholder).into(view);
            return;
        }

        String local = ReadableMapUtil.getString(param, "local");
        // An existing file path is loaded through a file Uri.
        if (FileUtil.isExist(local)) {
            Uri localUri = Uri.fromFile(new File(local));
            Glide.with(context).load(localUri).placeholder(placeholder).into(view);
            return;
        }

        // The fallback lowercases the name and replaces slashes, so "icons/Back" becomes
        // "icons_back"; a resource id of 0 means no match, and the view keeps its previous content
        // while an error is logged.
        String resourceName = local.replaceAll("/", "_").toLowerCase(Locale.ROOT);
        int resourceId = ZRNResourceUtil.INSTANCE.getDrawableResourceId(context, resourceName);
        if (resourceId != 0) {
            Glide.with(context).load(resourceId).placeholder(placeholder).into(view);
        } else {
            ZRNLog.e("RNImage, load failure because " + local + " no found");
        }
    }

    @Override
    public String getName() {
        return "ZImage";
    }
}
