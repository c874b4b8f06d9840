package com.brivitro.framework.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.brivitro.framework.scan.camera.CameraManager;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 20L;
    private static final int POINT_SIZE = 6;
    private static final int CORNER_WIDTH_SIZE = 6;
    private static final int CORNER_LENGHT_SIZE = 36;
    private CameraManager cameraManager;
    private final Paint paint;
    private final Bitmap mBitmap;
    private final int maskColor;
    private final int cornerColor;
    private int offset = 5;

    private int laserY;


    public interface ScanPreViewDrawListener {
        void onDraw(Rect rect);
    }

    private ViewfinderView.ScanPreViewDrawListener scanPreViewDrawListener;

    /**
     * @param scanPreViewDrawListener the scanPreViewDrawListener to set
     */
    public void setScanPreViewDrawListener(ViewfinderView.ScanPreViewDrawListener scanPreViewDrawListener) {
        this.scanPreViewDrawListener = scanPreViewDrawListener;
    }

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        cornerColor = resources.getColor(R.color.viewfinder_laser);

        mBitmap = BitmapFactory.decodeResource(resources, R.mipmap.oval);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        // The offset moves the framing rect; a null rect skips drawing until the camera can supply
        // one.
        Rect frame = cameraManager.getFramingRect(getWidth(), getHeight(), offset);
        if (frame == null) {
            return;
        }

        // The listener receives the frame on every draw, which includes each animation tick.
        if (scanPreViewDrawListener != null) {
            scanPreViewDrawListener.onDraw(frame);
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(cornerColor);
        //四个边的外框
        canvas.drawLine(frame.left, frame.top, frame.left + 1, frame.bottom, paint);
        canvas.drawLine(frame.left, frame.top, frame.right, frame.top + 1, paint);
        canvas.drawLine(frame.right, frame.top, frame.right + 1, frame.bottom, paint);
        canvas.drawLine(frame.left, frame.bottom, frame.right, frame.bottom + 1, paint);

        // Each corner is two rectangles 6 px thick and 36 px long, forming an L at that corner.
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH_SIZE, frame.top + CORNER_LENGHT_SIZE, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_LENGHT_SIZE, frame.top + CORNER_WIDTH_SIZE, paint);
        canvas.drawRect(frame.right - CORNER_LENGHT_SIZE, frame.top, frame.right, frame.top + CORNER_WIDTH_SIZE, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH_SIZE, frame.top, frame.right, frame.top + CORNER_LENGHT_SIZE, paint);

        canvas.drawRect(frame.left, frame.bottom - CORNER_LENGHT_SIZE, frame.left + CORNER_WIDTH_SIZE, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH_SIZE, frame.left + CORNER_LENGHT_SIZE, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_LENGHT_SIZE, frame.bottom - CORNER_WIDTH_SIZE, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH_SIZE, frame.bottom - CORNER_LENGHT_SIZE, frame.right, frame.bottom, paint);


        //扫描线左右
        if (laserY >= frame.bottom - frame.top - mBitmap.getHeight()) {
            laserY = 0;
        }
        Matrix matrix = new Matrix();
        // The bitmap is stretched to the frame width and keeps its height; a 300 px frame with a
        // 100 px bitmap scales by 3.
        matrix.postScale((float) frame.width() / mBitmap.getWidth(), 1);
        matrix.postTranslate(frame.left, frame.top + laserY);
        canvas.drawBitmap(mBitmap, matrix, paint);
        // The line moves 3 px every 20 ms, about 150 px per second.
        laserY += 3;


        // Request another update at the animation interval, but only repaint the laser line,
        // not the entire viewfinder mask.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left - CORNER_WIDTH_SIZE, frame.top - CORNER_WIDTH_SIZE,
                frame.right + CORNER_WIDTH_SIZE, frame.bottom + CORNER_WIDTH_SIZE);
    }

    public void drawViewfinder() {
        invalidate();
    }

    /**
     * Redraws the view; the given image is not drawn.
     *
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        invalidate();
    }

    // Result points are not displayed.
    public void addPossibleResultPoint(ResultPoint point) {
    }

    /**
     * 设置背景层的Alpha值
     */
    public void setViewAlpha(float alpha) {
        if (getBackground() != null) {
            // mutate keeps the alpha change from reaching other views that share the same
            // background drawable.
            getBackground().mutate().setAlpha((int) (255 * alpha));
        }
        setAlpha(alpha);
    }

    /**
     * 设置扫描框向上偏移量的绝对值
     *
     * @param offset 向上偏移的像素
     */
    public void setOffset(int offset) {
        // invalidate redraws at once so the framing rect moves with the new offset.
        this.offset = offset;
        invalidate();
    }
}
