/*
 * Exposes GradientView to React Native under the JS name LinearGradient. Each prop setter turns
 * its JS value into a plain array on the view and invalidates it. Nothing is computed until
 * dispatchDraw, which builds a LinearGradient from the current colors, locations, start and end
 * and paints it behind the children. The shader is rebuilt on every draw from the view's current
 * size, so the fractional start and end points follow size changes with no extra step.
 */
package com.brivitro.framework.zrn.components.lineargradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * React Native view manager for a container painted with a linear gradient under its children.
 * Props: "colors" (at least two; numbers from processColor or "#rrggbb" strings), "locations"
 * (0..1, one per colour), "start" and "end" ({x, y} as fractions of the size; default top to
 * bottom).
 */
public class RNLinearGradient extends ViewGroupManager<RNLinearGradient.GradientView> {

    @NonNull
    @Override
    protected GradientView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new GradientView(reactContext);
    }

    @ReactProp(name = "colors")
    public void setColors(GradientView view, @Nullable ReadableArray colors) {
        int[] values = null;
        if (colors != null) {
            values = new int[colors.size()];
            for (int i = 0; i < values.length; i++) {
                // Color.parseColor reads a string entry and throws on text it cannot parse; any
                // other entry is read as an int colour.
                values[i] = colors.getType(i) == ReadableType.String ? Color.parseColor(colors.getString(i)) : colors.getInt(i);
            }
        }
        // A null array clears the colours, and dispatchDraw then paints no gradient.
        view.colors = values;
        view.invalidate();
    }

    @ReactProp(name = "locations")
    public void setLocations(GradientView view, @Nullable ReadableArray locations) {
        float[] values = null;
        if (locations != null) {
            values = new float[locations.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = (float) locations.getDouble(i);
            }
        }
        view.locations = values;
        view.invalidate();
    }

    @ReactProp(name = "start")
    public void setStart(GradientView view, @Nullable ReadableMap start) {
        // A cleared start falls back to the top-left corner (0, 0).
        view.start = toPoint(start, 0f, 0f);
        view.invalidate();
    }

    @ReactProp(name = "end")
    public void setEnd(GradientView view, @Nullable ReadableMap end) {
        // A cleared end falls back to the bottom-left corner (0, 1), so the default runs top to
        // bottom.
        view.end = toPoint(end, 0f, 1f);
        view.invalidate();
    }

    private static float[] toPoint(@Nullable ReadableMap point, float x, float y) {
        if (point == null) {
            return new float[]{x, y};
        }
        return new float[]{(float) point.getDouble("x"), (float) point.getDouble("y")};
    }

    @Override
    public String getName() {
        return "LinearGradient";
    }

    public static class GradientView extends ReactViewGroup {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] colors;
        float[] locations;
        float[] start = {0f, 0f};
        float[] end = {0f, 1f};

        public GradientView(Context context) {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // LinearGradient needs two colours or more, and positions only when one per colour.
            if (colors != null && colors.length >= 2) {
                int w = getWidth();
                int h = getHeight();
                // Example: three colours with two locations give null positions, so the colours
                // are spread evenly.
                float[] positions = locations != null && locations.length == colors.length ? locations : null;
                // Points are scaled by the current size: start (0, 0) and end (0, 1) on a 300 by
                // 200 view run from (0, 0) to (0, 200).
                paint.setShader(new LinearGradient(start[0] * w, start[1] * h, end[0] * w, end[1] * h,
                        colors, positions, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, w, h, paint);
            }
            super.dispatchDraw(canvas);
        }
    }
}
