// Stand-in for the vinpin selector-helper library, which no registry serves here: builds a
// state-list drawable from one drawable per state and a default one.
package com.vinpin.selectorhelper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorHelper {

    public static ShapeSelector shapeSelector() {
        return new ShapeSelector();
    }

    public static class ShapeSelector {
        private final StateListDrawable mDrawable = new StateListDrawable();
        private Drawable mDefault;

        /** The drawable shown while the view's enabled state equals the given one. */
        public ShapeSelector enabled(boolean enabled, Drawable drawable) {
            mDrawable.addState(new int[]{enabled ? android.R.attr.state_enabled : -android.R.attr.state_enabled}, drawable);
            return this;
        }

        public ShapeSelector defaultShape(Drawable drawable) {
            mDefault = drawable;
            return this;
        }

        public StateListDrawable create() {
            if (mDefault != null) {
                mDrawable.addState(new int[]{}, mDefault);
            }
            return mDrawable;
        }
    }
}
