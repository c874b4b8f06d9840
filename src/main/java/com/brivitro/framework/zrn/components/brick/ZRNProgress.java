/*
 * Exposes ProgressView to React Native as ZRNProgress, passing each JS prop straight to the view
 * setter of the same name. React Native passes null when JS clears a string prop. The setter then
 * substitutes a fixed fallback ("line", "round" or one of the view's DEFAULT colour constants), so
 * the view never receives null. When cleared, the numeric props fall back to their defaultInt
 * values, 10 and 13.
 */
package com.brivitro.framework.zrn.components.brick;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.brivitro.framework.zrn.widget.ProgressView;

/**
 * React Native view manager for {@link ProgressView}: each prop sets the view property of the same
 * name (colours are "#rrggbb" strings, strokeWidth in dp, fontSize in sp).
 */
public class ZRNProgress extends SimpleViewManager<ProgressView> {

    @NonNull
    @Override
    protected ProgressView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new ProgressView(reactContext);
    }

    /**
     * percent has no defaultInt, so clearing it from JS passes 0 to the view.
     */
    @ReactProp(name = "percent")
    public void setPercent(ProgressView view, int percent) {
        view.setPercent(percent);
    }

    @ReactProp(name = "shape")
    public void setShape(ProgressView view, String shape) {
        // A null shape arrives only when JS removes the prop, and it resets the view to the line
        // shape.
        view.setShape(shape == null ? "line" : shape);
    }

    @ReactProp(name = "strokeColor")
    public void setStrokeColor(ProgressView view, String color) {
        view.setStrokeColor(color == null ? ProgressView.DEFAULT_STROKE_COLOR : color);
    }

    @ReactProp(name = "strokeBackgroundColor")
    public void setStrokeBackgroundColor(ProgressView view, String color) {
        view.setStrokeBackgroundColor(color == null ? ProgressView.DEFAULT_STROKE_BACKGROUND_COLOR : color);
    }

    @ReactProp(name = "strokeWidth", defaultInt = 10)
    public void setStrokeWidth(ProgressView view, int width) {
        view.setStrokeWidth(width);
    }

    @ReactProp(name = "strokeShape")
    public void setStrokeShape(ProgressView view, String shape) {
        view.setStrokeShape(shape == null ? "round" : shape);
    }

    @ReactProp(name = "color")
    public void setColor(ProgressView view, String color) {
        view.setColor(color == null ? ProgressView.DEFAULT_COLOR : color);
    }

    @ReactProp(name = "fontSize", defaultInt = 13)
    public void setFontSize(ProgressView view, int fontSize) {
        view.setFontSize(fontSize);
    }

    @Override
    public String getName() {
        return "ZRNProgress";
    }
}
