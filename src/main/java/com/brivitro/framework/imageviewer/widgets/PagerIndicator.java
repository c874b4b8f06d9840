/*
 * Draws page dots on top of its children: one background bitmap per slot in a row centered
 * horizontally, and one foreground bitmap at a fractional slot position. Both bitmaps are decoded
 * once and scaled to 15dp squares. setCount and setCurrent change the row or the position and
 * trigger a redraw.
 */
package com.brivitro.framework.imageviewer.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.brivitro.framework.imageviewer.R;

public class PagerIndicator extends LinearLayout {

    private Context mContext;

    private Bitmap mForeImage, mBackImage;

    private Paint mPaint;

    /**
     * mSeq plus the fraction mRatio is the foreground position in slots, so seq 1 with ratio 0.5
     * sits halfway between the second and third dots.
     */
    private int mCount = 1, mSeq = 0;
    /**
     * Slot spacing in pixels; setCount takes it in dp and converts it.
     */
    private int mPad;
    private float mRatio = .0f;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPad = dip2px(mContext, 15);
        mBackImage = changeBitmapSize(BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_n), dip2px(mContext,15));
        mForeImage = changeBitmapSize(BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_c), dip2px(mContext,15));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Centers a row mCount*mPad wide. For example, width 300, 4 slots and pad 45 give
        // (300-180)/2 = 60, so the dots sit at 60, 105, 150 and 195.
        int currentX = (getMeasuredWidth() - mCount * mPad) / 2;

        for (int i = 0; i < mCount; i++) {
            canvas.drawBitmap(mBackImage, currentX + mPad * i, 0, mPaint);
        }

        canvas.drawBitmap(mForeImage, currentX + (mSeq + mRatio) * mPad, 0, (mPaint));
    }

    public void setCount(int count, int pad) {
        mCount = count;
        mPad = dip2px(mContext,pad);
        invalidate();
    }

    public void setCurrent(int seq, float ratio) {
        mSeq = seq;
        mRatio = ratio;
        invalidate();
    }

    //dp转换成px
    private int dip2px(Context context, float var) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15dp at density 2.75 is
        // 41.25, which gives 41.
        return (int) (var * scale + 0.5f);
    }

    /**
     *
     * @param bitmap 源图片
     * @param newSize 最终要改变的大小
     * @return Bitmap
     */
    private Bitmap changeBitmapSize(Bitmap bitmap, int newSize) {
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        float newWidth = newSize;
        float newHeight = newSize;
        Matrix matrix = new Matrix();
        float scaleWidth = newWidth / oldWidth;
        float scaleHeight = newHeight / oldHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        // Each axis is scaled on its own, so a 30x20 source becomes a 45x45 square using factors
        // 1.5 and 2.25.
        Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
        int newWidth2 = newbitmap.getWidth();
        int newHeight2 = newbitmap.getHeight();
        Log.e("newWidth", "newWidth" + newWidth2);
        Log.e("newHeight", "newHeight" + newHeight2);
        return newbitmap;
    }
}
