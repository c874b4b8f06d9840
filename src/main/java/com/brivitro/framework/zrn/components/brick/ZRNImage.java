/*
 * A React Native view manager that creates Fresco-backed ReactImageView instances and loads each
 * "source" prop into them with Glide. For every source it sets a scale type from "resize" and a
 * placeholder, then tries these in order, using the first that applies: "uri", "base64", an
 * existing file at "local", and finally a drawable resource named after "local". Any exception
 * thrown while loading is caught and printed, so a bad source leaves the view as it was.
 */
package com.brivitro.framework.zrn.components.brick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ReactImageView;
import com.brivitro.framework.tools.Base64Util;
import com.brivitro.framework.tools.FileUtil;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.components.LegoRNViewManager;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;
import com.brivitro.framework.zrn.utils.ZRNResourceUtil;

import java.io.File;
import java.util.Locale;

public class ZRNImage extends LegoRNViewManager<ReactImageView> {

    @Override
    protected ReactImageView createViewInstance(@NonNull ThemedReactContext reactContext) {
        AbstractDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        // The null argument means no global image load listener. The themed context is passed both
        // as the view context and as the caller context.
        return new ReactImageView(reactContext, draweeControllerBuilder, null, reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(ReactImageView view, @Nullable ReadableMap source) {
        ZRNLog.d("ZRNImage, source data=" + (source == null ? "" : ReadableMapUtil.toJson(source)));
        if (source == null) {
            return;
        }
        Context context = view.getContext();
        // Stops before Glide.with, which does not accept an activity that is already destroyed.
        if (checkActivityDestroyed(context)) return;
        try {
            setSourceInternal(context,view,source);
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    protected void setSourceInternal(Context context,ReactImageView view,@Nullable ReadableMap source) {

        // Defaults to "cover" (CENTER_CROP). Any value other than the three below leaves the
        // view's current scale type unchanged.
        String resizeMethod = ReadableMapUtil.getString(source, "resize", "cover");
        if ("cover".equals(resizeMethod)) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if ("contain".equals(resizeMethod)){
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if ("stretch".equals(resizeMethod)){
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        Drawable placeholderDrawable = null;
        String placeHolderPicName = ReadableMapUtil.getString(source,"placeholderImage","");
        if (placeHolderPicName != null && !placeHolderPicName.isEmpty()) {
            // Resource names cannot contain "/", so "icons/empty" is looked up as "icons_empty".
            placeHolderPicName = placeHolderPicName.replaceAll("/", "_");
            placeholderDrawable = ZRNResourceUtil.INSTANCE.getDrawable(context, placeHolderPicName);
        }

        // When no placeholder is named, or the name does not resolve, a spinner is shown while the
        // image loads.
        if (placeholderDrawable == null) {
            placeholderDrawable = new CircularProgressDrawable(context);
        }

        String uri = ReadableMapUtil.getString(source, "uri");
        // A non-empty uri takes precedence, even if base64 or local are also set.
        if (!TextUtils.isEmpty(uri)) {
            //加载网络图片
            Glide.with(context).load(uri).placeholder(placeholderDrawable).into(view);
            return;
        }

        String base64 = ReadableMapUtil.getString(source, "base64");
        if (!TextUtils.isEmpty(base64)) {
            Bitmap bitmap = Base64Util.base64ToBitmap(base64);
            Glide.with(context).load(bitmap).placeholder(placeholderDrawable).into(view);
            return;
        }



        String local = ReadableMapUtil.getString(source, "local");
        // A path to an existing file is loaded through a file Uri.
        if (FileUtil.isExist(local)) {
            Uri imageUri = Uri.fromFile(new File(local));
            Glide.with(context).load(imageUri).placeholder(placeholderDrawable).into(view);
            return;
        }

        //假定是图片资源,先去除"/"，否则系统无法正常处理
        String resName = local.replaceAll("/", "_").toLowerCase(Locale.ROOT);
        // For example, "Img/Logo" becomes "img_logo". A result of 0 means no drawable has that
        // name.
        int imageResourcesId = ZRNResourceUtil.INSTANCE.getDrawableResourceId(context, resName);
        if (imageResourcesId != 0) {
            Glide.with(context).load(imageResourcesId).placeholder(placeholderDrawable).into(view);
        }else{
            ZRNLog.e("RNImage, load failure because " + local + " no found");

        }


    }

    @Override
    public String getName() {
        return "ZRNImage";
    }

}
