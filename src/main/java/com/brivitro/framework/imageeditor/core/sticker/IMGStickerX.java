/*
 * Base sticker that keeps a box, starting empty at the origin; subclasses size the box and draw
 * into it.
 */
package com.brivitro.framework.imageeditor.core.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A sticker drawn onto the edited image. mFrame is its box; the subclass sizes it in onMeasure and
 * draws its content inside it.
 */
public abstract class IMGStickerX {

    protected RectF mFrame = new RectF();

    public IMGStickerX() {
    }

    /**
     * The box keeps its top-left corner and takes the new size.
     */
    public void onMeasure(float width, float height) {
        // Example: a box at (10, 20) measured 100 by 50 becomes (10, 20, 110, 70).
        mFrame.set(mFrame.left, mFrame.top, mFrame.left + width, mFrame.top + height);
    }

    /**
     * Moves the box so its centre is at (x, y).
     */
    public void moveCenterTo(float x, float y) {
        // Example: a centre at (60, 45) moved to (0, 0) shifts the box by (-60, -45) and keeps its
        // size.
        mFrame.offset(x - mFrame.centerX(), y - mFrame.centerY());
    }

    /**
     * The base draws nothing; the sticker's content is the subclass's.
     */
    public void onDraw(Canvas canvas) {
    }
}
