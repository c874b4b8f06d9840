/*
 * Draws a scan viewfinder: a semi-transparent mask over everything outside a square frame, plus an
 * L-shaped mark at each of the frame's corners. computeFramingRect is the single source of the
 * frame, called from onSizeChanged, updateViewFinder and getFramingRect. onDraw only reads the
 * cached framingRect, so a new mTopOffset shows on screen only after updateViewFinder or a size
 * change.
 */
package com.brivitro.framework.webapp.scan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brivitro.framework.tools.DisplayUtil;
import com.brivitro.framework.webapp.R;

/**
 * 居中的扫码框：框外半透明遮罩，四角描边。框为正方形，边长取宽高较小值的 70%，
 * 水平居中，垂直居中后再偏移 mTopOffset（负数上移）
 */
public class ZWACenterFinderView extends View {

    private static final float FRAME_RATIO = 0.7f;

    /**
     * 扫码框垂直方向的偏移，单位 px，修改后调用 updateViewFinder 生效
     */
    public int mTopOffset;

    private final Rect framingRect = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int cornerColor;
    private final int cornerWidth;
    private final int cornerLength;

    public ZWACenterFinderView(Context context) {
        this(context, null);
    }

    public ZWACenterFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colors and dp sizes are resolved once at construction, so the corner marks are 3dp thick
        // and 18dp long.
        maskColor = getResources().getColor(R.color.webapp_ui_scan_mask);
        cornerColor = getResources().getColor(R.color.webapp_ui_scan_corner);
        cornerWidth = DisplayUtil.dp2px(3);
        cornerLength = DisplayUtil.dp2px(18);
    }

    /**
     * 按当前大小与 mTopOffset 重新计算扫码框并重绘
     */
    public void updateViewFinder() {
        computeFramingRect();
        invalidate();
    }

    /**
     * 扫码框在本 View 中的位置
     */
    public Rect getFramingRect() {
        computeFramingRect();
        // Recomputes first, which picks up a changed mTopOffset without redrawing. It returns a
        // copy so callers cannot move the cached rectangle onDraw uses.
        return new Rect(framingRect);
    }

    private void computeFramingRect() {
        int width = getWidth();
        int height = getHeight();
        // Example: a 1080x1920 view gives side 756, left 162 and top 582 plus mTopOffset. The int
        // cast truncates any fraction.
        int side = (int) (Math.min(width, height) * FRAME_RATIO);
        int left = (width - side) / 2;
        int top = (height - side) / 2 + mTopOffset;
        framingRect.set(left, top, left + side, top + side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeFramingRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Rect frame = framingRect;

        paint.setColor(maskColor);
        // Four mask bands: full-width strips above and below the frame, and two side strips
        // spanning only its height. No area is painted twice and the frame itself stays clear.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(cornerColor);
        // Each corner is two rectangles meeting at the corner point, one horizontal and one
        // vertical, drawn inside the frame edges.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);
    }
}
