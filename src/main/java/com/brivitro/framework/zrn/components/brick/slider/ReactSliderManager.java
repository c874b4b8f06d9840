/*
 * Backs the JS slider with a SeekBar whose integer progress is mapped onto a double range. Each
 * prop setter stores its value on the Slider and calls update. update recomputes the SeekBar max
 * and the thumb position from value, min, max and step together, so props may arrive in any order.
 * Thumb moves come back through the listener from addEventEmitters, which turns progress into a
 * value and dispatches a change event. update and the listener share the updating flag, which
 * keeps prop-driven moves from being echoed back to JS.
 */
package com.brivitro.framework.zrn.components.brick.slider;

import android.content.Context;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;

/**
 * React Native view manager for a slider (the JS name of @react-native-community/slider, RNCSlider)
 * on a SeekBar. Props: "value", "minimumValue" (default 0), "maximumValue" (default 1), "step"
 * (0 = smooth). Moving the thumb sends onChange({value, fromUser}).
 */
public class ReactSliderManager extends SimpleViewManager<ReactSliderManager.Slider> {
    // Handled by React Native as onChange.
    private static final String EVENT_CHANGE = "topChange";

    @NonNull
    @Override
    protected Slider createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new Slider(reactContext);
    }

    @ReactProp(name = "value")
    public void setValue(Slider view, double value) {
        view.value = value;
        view.update();
    }

    @ReactProp(name = "minimumValue", defaultDouble = 0d)
    public void setMinimumValue(Slider view, double min) {
        view.min = min;
        view.update();
    }

    @ReactProp(name = "maximumValue", defaultDouble = 1d)
    public void setMaximumValue(Slider view, double max) {
        view.max = max;
        view.update();
    }

    @ReactProp(name = "step", defaultDouble = 0d)
    public void setStep(Slider view, double step) {
        view.step = step;
        view.update();
    }

    @Override
    protected void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull final Slider view) {
        view.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, final boolean fromUser) {
                // setMax and setProgress inside update can fire this callback; those prop-driven
                // changes stop here.
                if (view.updating) {
                    return;
                }
                // The stored value follows the thumb, so a later update for another prop keeps
                // this position.
                view.value = view.toValue(progress);
                final double value = view.value;
                EventDispatcher dispatcher = UIManagerHelper.getEventDispatcherForReactTag((ReactContext) view.getContext(), view.getId());
                // With no dispatcher the event is skipped, but value has already been updated.
                if (dispatcher == null) {
                    return;
                }
                dispatcher.dispatchEvent(new Event(UIManagerHelper.getSurfaceId(view), view.getId()) {
                    @Override
                    public String getEventName() {
                        return EVENT_CHANGE;
                    }

                    @Override
                    protected WritableMap getEventData() {
                        WritableMap data = Arguments.createMap();
                        data.putInt("target", getViewTag());
                        data.putDouble("value", value);
                        data.putBoolean("fromUser", fromUser);
                        return data;
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public String getName() {
        return "RNCSlider";
    }

    /**
     * SeekBar over [min, max]: steps of "step", or 128 steps when step is 0.
     */
    public static class Slider extends SeekBar {
        private static final int DEFAULT_STEPS = 128;
        double value;
        double min;
        double max = 1d;
        double step;
        // Set while props move the thumb, so only the user's moves are reported.
        boolean updating;

        public Slider(Context context) {
            super(context);
        }

        private int steps() {
            // Example: min 0, max 1, step 0.25 gives 4 steps; a step of 0 or below gives 128.
            return step > 0 ? (int) Math.round((max - min) / step) : DEFAULT_STEPS;
        }

        double toValue(int progress) {
            // The last position returns max exactly because the step count is rounded. Example:
            // min 0, max 10, step 3 gives 3 steps, so progress 3 is 10, not 9.
            return progress == getMax() ? max : min + progress * (max - min) / steps();
        }

        void update() {
            updating = true;
            // The new max is set first, so the setProgress below is clamped against the current
            // range.
            setMax(steps());
            // value is clamped into the range first: min 0, max 10, value 15 gives fraction 1 and
            // the thumb at the end. An empty or inverted range puts the thumb at 0.
            double fraction = max > min ? (Math.min(Math.max(value, min), max) - min) / (max - min) : 0d;
            setProgress((int) Math.round(fraction * getMax()));
            updating = false;
        }
    }
}
