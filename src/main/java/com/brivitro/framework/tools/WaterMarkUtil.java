/*
 * Builds a repeating tilted watermark as a view background. drawWaterMark renders one tile in
 * which the caller's text and a fixed default text each appear twice, swapped between the two
 * rows, and both addWaterMark overloads install that tile as a BitmapDrawable repeated on both
 * axes. Text is sized at 14dp through DisplayUtil.dp2px, and measurementWidth and measurementHigth
 * turn a text's pixel width into its horizontal and vertical extent once tilted. The default
 * text's extents are cached in fields on the first call, while the caller's text is measured again
 * on every call.
 */
package com.brivitro.framework.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.View;

/**
 * 此工具类用来绘制背景水印
 * 
 */
public class WaterMarkUtil {
    /** 固定ZTO 的宽度 */
    private int defaultTextWidthPx;
    /** 固定ZTO 的高度 */
    private int defaultTextHeightPx;
    /** 水印宽度间距 */
    private final int offset = 80;
    /** 由于是斜水印要留出右侧边距 */
    private final int right = 160;
    /** 水印高度间距 */
    private final int top = 100;
    /** 斜角度 */
    private float rotate = 20;
    /** 设置字体大小 单位dp */
    private final int textSize = 14;
    /** 水印文字 */
    private String defaultText = "ZTO";
    /** 真实的字体大小 */
    private int textPx;
    /** 水印文字宽度 */
    private int textLength;

    /**
     * 绘制水印
     * @param v 绘制到view上
     * 背景为白色
     */
    public void addWaterMark(View v, String warterMarkText) {
        try {
            // Any exception while building the tile is printed and the view keeps its previous
            // background.
            v.setBackground(drawWaterMark(v.getContext(), warterMarkText, Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制水印
     * @param v 绘制到view上
     * @param color 水印的背景颜色
     */
    public void addWaterMark(View v, String warterMarkText, int color) {
        try {
            v.setBackground(drawWaterMark(v.getContext(), warterMarkText, color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private BitmapDrawable drawWaterMark(Context context, String warterMarkText, int WaterMarkBgColor) {
        /** 设置字体属性 */
        TextPaint textPaintZTO = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaintZTO.density = context.getResources().getDisplayMetrics().density;

        // Stored in a field because the layout below uses it as padding as well as the font size.
        textPx = DisplayUtil.dp2px(textSize);
        textPaintZTO.setTextSize(textPx);
        textLength = (int) textPaintZTO.measureText(warterMarkText);

        int defaultLength = (int) textPaintZTO.measureText(defaultText);
        /** 计算固定ZTO的值 */
        if (defaultTextWidthPx == 0) {
            // Computed only while the cached width is still 0, so later calls on this instance
            // reuse the first measurement.
            defaultTextWidthPx = measurementWidth(defaultLength);
            defaultTextHeightPx = measurementHigth(defaultLength);
        }
        /** 计算水印值 */
        int textWidth = measurementWidth(textLength);
        int textHigth = measurementHigth(textLength);

        /** 背景图片宽度 水印间距+固定字体+应用程序字体 */
        int bgWidth = textWidth + defaultTextWidthPx + offset + right + textPx * 2;
        /** 背景图片高度 */
        int bgHigth = top * 2 + (textHigth + textPx) * 2;
        /** 创建图片 */
        final Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHigth, Bitmap.Config.ARGB_8888);
        /** 绘制背景图片 */
        Canvas canvas = new Canvas(bitmap);
        /** 设置背景 */
        canvas.drawColor(WaterMarkBgColor);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.parseColor("#FFEDEDED"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSkewX(0.0f);
        textPaint.setTextSize(textPx);
        // The first baseline sits textPx from the left and textPx+textHigth+top down, leaving room
        // for the text rising above it; e.g. textPx 42, textHigth 32, top 100 puts it at y 174 in
        // a tile 348 high.
        canvas.translate(textPx, textPx + textHigth + top);
        // A negative angle tilts the text counterclockwise so it rises to the right; each rotate
        // is undone before the next translate so that moves stay on the tile's axes.
        canvas.rotate(-rotate);
        canvas.drawText(warterMarkText, 0, 0, textPaint);
        canvas.rotate(rotate);
        // Moves right by the caller's text width plus offset and textPx to the second cell of the
        // first row.
        canvas.translate(textWidth + offset + textPx, 0);
        canvas.rotate(-rotate);
        canvas.drawText(defaultText, 0, 0, textPaint);
        canvas.rotate(rotate);
        // Returns to the left column and drops one row; this row puts the default text first, so
        // the two texts alternate diagonally when tiled.
        canvas.translate(-(textWidth + offset + textPx), textPx + textHigth + top);
        canvas.rotate(-rotate);
        canvas.drawText(defaultText, 0, 0, textPaint);
        canvas.rotate(rotate);
        canvas.translate(defaultTextWidthPx + offset + textPx, 0);
        canvas.rotate(-rotate);
        canvas.drawText(warterMarkText, 0, 0, textPaint);
        canvas.save();
        canvas.restore();

        BitmapDrawable mDrawable = new BitmapDrawable(context.getResources(), bitmap);
        // REPEAT on both axes tiles the small bitmap across the whole view instead of stretching
        // it.
        mDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mDrawable.setDither(true);
        return mDrawable;
    }

    /** 通过字符串长度计算bitmap宽 */
    private int measurementWidth(int length) {
        /** 宽 = 开方(长度平方 / 10 * 9) */
        return ceilInt(Math.sqrt(length * length / 10 * 9));
    }

    /** 通过字符串长度计算bitmap高 */
    private int measurementHigth(int length) {
        // The integer division runs before sqrt: length 100 gives sqrt(1000) ≈ 31.6, rounded up to
        // 32, and measurementWidth gives sqrt(9000) ≈ 94.9, rounded up to 95, roughly the sine and
        // cosine parts of a tilt whose tangent is 1/3, about 18.4 degrees.
        return ceilInt(Math.sqrt(length * length / 10));
    }

    /** 向上取整 */
    private int ceilInt(double num) {
        // Rounding up keeps the tile from clipping the tilted text by a fraction of a pixel.
        return (int) Math.ceil(num);
    }

}
