/*
 * Shows the image as the parent round view does and, while mosaic mode is on, paints 5-pixel
 * squares over it, each filled with the color of that square's top-left pixel. init turns on the
 * drawing cache that this sampling reads. switchMosaicModel sets the flag and invalidates, so the
 * next onDraw runs the parent drawing first and then drawMosaic, which copies the cache into
 * mBitmap before sampling it.
 */
package com.brivitro.framework.zrn.components.brick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.brivitro.framework.zrn.R;

/**
 * 马赛克圆形图片
 *
 */
public class ZRNMosaicsRoundCircleImageView extends ZRNRoundCircleImageView {

    private Paint mPaint;
    private Rect mRect;
    //马赛克默认，5pX
    private static final int MOSAIC_SIZE = 5;

    private Bitmap mBitmap;

    private boolean mMosaicModel;

    public ZRNMosaicsRoundCircleImageView(Context context) {
        super(context);
        init();
    }

    public ZRNMosaicsRoundCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZRNMosaicsRoundCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lego_zrn_white));
        // getDrawingCache in initCacheBitmap reads the cache this turns on; without a cache
        // bitmap, drawMosaic returns and no squares are drawn.
        setDrawingCacheEnabled(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMosaic(canvas);
    }

    private void drawMosaic(Canvas canvas) {
        if (!mMosaicModel) {
            return;
        }
        initCacheBitmap();
        if (mBitmap == null) {
            return;
        }
        //一行的方格数
        int row = (int) Math.ceil(getWidth() / MOSAIC_SIZE);
        //一列的方格数
        int column = (int) Math.ceil(getHeight() / MOSAIC_SIZE);
        // r walks along the width and c along the height. Both counts come from integer division
        // before Math.ceil, so a width of 103 gives 20 squares covering x from 0 to 99.
        for (int r = 0; r < row; r++) {
            for (int c = 0; c < column; c++) {
                //取出每一个方块的左上角像素点
                int color = mBitmap.getPixel(r * MOSAIC_SIZE, c * MOSAIC_SIZE);
                mPaint.setColor(color);
                //确定位置
                mRect = new Rect(r * MOSAIC_SIZE, c * MOSAIC_SIZE, (r + 1) * MOSAIC_SIZE, (c + 1) * MOSAIC_SIZE);
                canvas.drawRect(mRect, mPaint);
            }
        }
    }

    private void initCacheBitmap() {

        Bitmap cacheBitmap = getDrawingCache();
        if (cacheBitmap != null) {
            // Takes a fresh copy of the whole view area on every mosaic draw; when the cache is
            // null, mBitmap keeps whatever it held before.
            mBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, getWidth(), getHeight());
        }
    }


    public void switchMosaicModel(boolean model) {
        mMosaicModel = model;
        invalidate();
    }
}
