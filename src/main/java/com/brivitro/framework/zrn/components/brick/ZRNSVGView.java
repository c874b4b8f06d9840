/*
 * Exposes androidsvg's SVGImageView to React Native as ZRNSVGView, driven by one source prop.
 * setSource takes one of three paths. Inline xml is parsed at once. An http(s) uri is fetched on a
 * new background thread and applied through view.post. Any other non-empty uri goes to
 * setImageURI. The prop setter and the download threads share the view's tag, which holds the uri
 * of the latest source, so only the download that matches the newest prop is shown.
 */
package com.brivitro.framework.zrn.components.brick;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * React Native view manager that shows an SVG (androidsvg). The "source" map holds either "xml"
 * (the SVG text itself) or "uri": an http(s) address, loaded off the UI thread, or a local file
 * path / file:// or content:// uri.
 */
public class ZRNSVGView extends SimpleViewManager<SVGImageView> {

    @NonNull
    @Override
    protected SVGImageView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new SVGImageView(reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(final SVGImageView view, @Nullable ReadableMap source) {
        ZRNLog.d("ZRNSVGView, source data=" + (source == null ? "" : ReadableMapUtil.toJson(source)));
        // A null source leaves the current picture as it is; nothing is cleared.
        if (source == null) {
            return;
        }
        String xml = ReadableMapUtil.getString(source, "xml");
        final String uri = ReadableMapUtil.getString(source, "uri");
        // The latest source is kept on the view, so a slower earlier download cannot overwrite it.
        view.setTag(uri);
        try {
            // xml takes priority: if both keys are set the uri is not loaded, though it is still
            // stored as the tag.
            if (!TextUtils.isEmpty(xml)) {
                view.setSVG(SVG.getFromString(xml));
            } else if (uri != null && (uri.startsWith("http://") || uri.startsWith("https://"))) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try (InputStream in = new URL(uri).openStream()) {
                            final SVG svg = SVG.getFromInputStream(in);
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: source changes from a.svg to b.svg while a.svg is
                                    // still downloading; the tag is now b.svg, so the a.svg result
                                    // is dropped.
                                    if (uri.equals(view.getTag())) {
                                        view.setSVG(svg);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            ZRNLog.e("ZRNSVGView, load failure uri=" + uri + " " + e.getMessage());
                        }
                    }
                }).start();
            } else if (!TextUtils.isEmpty(uri)) {
                // A bare path such as /data/x.svg becomes a file uri; anything with a scheme is
                // parsed as given.
                view.setImageURI(uri.contains("://") ? Uri.parse(uri) : Uri.fromFile(new File(uri)));
            }
        } catch (Exception e) {
            // If inline xml fails to parse, the failure is only logged and setSVG is never
            // reached.
            ZRNLog.e("ZRNSVGView, parse failure " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "ZRNSVGView";
    }
}
