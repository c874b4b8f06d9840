/*
 * Renders a text sticker: the text is laid out in a StaticLayout, its widest line and height go to
 * onMeasure, and onDraw paints it from the frame's top-left corner. The paint is built before
 * setText because setText sets its color.
 */
package com.brivitro.framework.imageeditor.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.brivitro.framework.imageeditor.core.IMGText;
import com.brivitro.framework.imageeditor.core.sticker.IMGStickerX;

/**
 * @Description: 文字贴图
 */
public class IMGStickerXText extends IMGStickerX {

    private IMGText mText;

    private StaticLayout mTextLayout;

    private TextPaint mTextPaint;

    public IMGStickerXText(IMGText text) {
        mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // 22sp is turned into pixels with the system display metrics.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, Resources.getSystem().getDisplayMetrics()));

        setText(text);
    }

    public void setText(IMGText text) {
        this.mText = text;

        mTextPaint.setColor(text.getColor());

        // Lines wrap at 80% of the screen width, e.g. 864 px on a 1080 px screen. The frame width
        // is the widest line, not this wrap width.
        mTextLayout = new StaticLayout(text.getText(), mTextPaint, Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 0.8f),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

        float textWidth = 0;
        for (int i = 0; i < mTextLayout.getLineCount(); i++) {
            textWidth = Math.max(textWidth, mTextLayout.getLineWidth(i));
        }

        onMeasure(textWidth, mTextLayout.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Save and restore keep this translation out of later drawing on the same canvas.
        canvas.translate(mFrame.left, mFrame.top);
        mTextLayout.draw(canvas);
        canvas.restore();
    }
}
