/*
 * Shows a view as a draggable system overlay window. The constructor reads the real screen size,
 * builds the WindowManager layout parameters and attaches a touch listener. That listener moves
 * the window, snaps it to the left or right edge on release and persists the spot for the next
 * run. Add, remove, hide and show check an added flag and the softly held view, and position
 * changes reach the window through notifyFloatView. Gravity is left unset, so x and y are offsets
 * from the screen center, and the default position sits on the left edge at mid-height.
 */
package com.brivitro.fDriver.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.util.DensityUtil;
import com.brivitro.fDriver.util.SpUtil;
import com.brivitro.fDriver.util.ThrowableUtil;

import java.lang.ref.SoftReference;

public class BizFloatView implements IFloatView {
    protected WindowManager.LayoutParams mLayoutParams;
    protected WindowManager mWindowManager;
    /**
     * True only between a successful addView and the next removeFloatView; hide and show rely on
     * it to tell whether the window exists.
     */
    protected boolean isAddFloatingButton = false;

    /**
     * Held softly, so the view can be cleared by the collector; every method goes through
     * getBindView and returns early when it yields null.
     */
    protected SoftReference<View> mRootView;

    /**
     * Real display size in pixels including system bars, taken once in the constructor; nothing
     * here refreshes it later.
     */
    protected int mWindowWidth;
    protected int mWindowHeight;
    protected View.OnClickListener mOnClickListener;

    public BizFloatView(Context ctx, View view) {
        mRootView = new SoftReference<>(view);
        // The listener is built before the screen size is read; it only needs the view, to turn 20
        // dp into its bottom margin.
        mRootView.get().setOnTouchListener(new FloatingOnTouchListener(this));
        // 设置阴影亮度
        mRootView.get().setElevation(15f);

        mWindowManager = (WindowManager) ctx.getSystemService(
                Context.WINDOW_SERVICE);

        // 获取屏幕的尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        mWindowWidth = metrics.widthPixels;// 屏幕宽度
        mWindowHeight = metrics.heightPixels;// 屏幕高度

        FLog.d(getClass().getSimpleName(), "windowWidth = " + mWindowWidth + "\t"
                + "windowHeight = " + mWindowHeight);

        // Must run after the size is known, because the default position is computed from
        // mWindowWidth.
        initWindowParams();
    }

    @Override
    public void initWindowParams() {
        mLayoutParams = new WindowManager.LayoutParams();
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android 8.0 on; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.gravity = Gravity.NO_GRAVITY;
        // Not focusable and not touch-modal, so key input and touches outside the view go to
        // whatever lies underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        FloatViewPosition position = getFloatViewPosition();
        mLayoutParams.x = position.x;
        mLayoutParams.y = position.y;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public View getBindView() {
        if (null != mRootView && null != mRootView.get()) {
            return mRootView.get();
        }
        return null;
    }

    @Override
    public FloatViewPosition getFloatViewPosition() {
        FloatViewPosition position = SpUtil.getObjectJson("fdriver_biz_float_view_position", FloatViewPosition.class);
        if (null == position) {
            // With no saved position, x = -((W - w) / 2) puts the view's left edge on the screen
            // edge, e.g. W = 1080 and w = 120 give -480, and y = 0 is the vertical center. w is 0
            // if the view has not been measured yet, giving -540.
            position = new FloatViewPosition(-((mWindowWidth - (null == getBindView()?0:getBindView().getMeasuredWidth()))/2), 0);
        }
        return position;
    }

    @Override
    public void saveFloatViewPosition(int x, int y) {
        // Stored under the same key that getFloatViewPosition reads, so the next instance starts
        // here.
        SpUtil.putObjectJson("fdriver_biz_float_view_position", new FloatViewPosition(x, y));
    }

    @Override
    public void removeFloatView() {
        if (mWindowManager == null) {
            return;
        }

        if (null == getBindView()) {
            return;
        }

        try {
            if (isAddFloatingButton) {
                // The flag is cleared before removeView, so a removal that throws still leaves the
                // view counted as detached.
                isAddFloatingButton = false;
                mWindowManager.removeView(getBindView());
            }
        } catch (Throwable e) {
            ThrowableUtil.printThrowable(e);
        }
    }

    @Override
    public void addFloatView() {
        if (mWindowManager == null) {
            return;
        }

        if (null == getBindView()) {
            return;
        }

        try {
            if (isAddFloatingButton) {
                return;
            }

            // Set before addView so a second call returns early; the catch rolls it back when the
            // window cannot be added.
            isAddFloatingButton = true;
            mWindowManager.addView(getBindView(), mLayoutParams);
        } catch (Throwable e) {
            isAddFloatingButton = false;
            ThrowableUtil.printThrowable(e);
        }
    }

    @Override
    public void hideFloatView() {
        if (!isAddFloatingButton) {
            return;
        }

        if (getBindView() == null) {
            return;
        }

        try {
            // GONE keeps the window attached, so showFloatView can bring it back without another
            // addView.
            getBindView().setVisibility(View.GONE);
        } catch (Throwable e) {
            ThrowableUtil.printThrowable(e);
        }
    }

    @Override
    public void showFloatView() {
        if (!isAddFloatingButton) {
            // A fresh addView already applies mLayoutParams, so no layout update follows.
            addFloatView();
            return;
        }

        if (null != getBindView()) {
            getBindView().setVisibility(View.VISIBLE);
        }

        notifyFloatView();
    }

    @Override
    public void notifyFloatView() {
        if (mWindowManager == null) {
            return;
        }

        if (getBindView() == null) {
            return;
        }

        try {
            // Pushes the current mLayoutParams, which the drag listener edits in place.
            mWindowManager.updateViewLayout(getBindView(), mLayoutParams);
        } catch (Throwable e) {
            ThrowableUtil.printThrowable(e);
        }
    }

    /**
     * Works in raw screen coordinates, so drag deltas are not skewed by the window moving under
     * the finger.
     */
    public static class FloatingOnTouchListener implements View.OnTouchListener{

        private int x;
        private int y;

        private int downX;
        private int downY;

        /**
         * Tap tolerance in pixels, checked on each axis separately.
         */
        private final int offset = 10;

        private int bottomOffset;

        private SoftReference<BizFloatView> softReference;

        public <T extends BizFloatView> FloatingOnTouchListener(T view) {
            softReference = new SoftReference<>(view);

            if (null != view && view.getBindView() != null) {
                bottomOffset = DensityUtil.dip2px(view.getBindView().getContext(), 20f);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    downX = x;
                    downY = y;
                    // Returning false leaves the down event to the view's own handling as well.
                    return false;

                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // The fields start at 0, so a move with no recorded down takes the current
                    // point as its baseline instead of jumping by the whole raw coordinate.
                    if (x == 0 && y == 0) {
                        x = nowX;
                        y = nowY;
                    }
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    if (null != softReference
                            && null != softReference.get()
                            && null != softReference.get().mLayoutParams
                            && null != softReference.get().getBindView()) {
                        softReference.get().mLayoutParams.x += movedX;
                        // y may grow only up to H/2 - bottomOffset - h; e.g. H = 2340,
                        // bottomOffset 60 and h = 150 cap it at 960. Only this downward limit is
                        // applied.
                        softReference.get().mLayoutParams.y = Math.min((softReference.get().mWindowHeight / 2) - bottomOffset - softReference.get().getBindView().getMeasuredHeight(), softReference.get().mLayoutParams.y + movedY);
                    }
                    if (null != softReference && null != softReference.get()) {
                        softReference.get().notifyFloatView();
                    }
                    return true;

                case MotionEvent.ACTION_UP:
                    // x and y hold the last move point, so a gesture whose net travel from the
                    // down point is under 10 px on both axes counts as a click, e.g. down at 500
                    // and last move at 508.
                    if (Math.abs(downX - x) < offset && Math.abs(downY - y) < offset) {
                        if (null != softReference
                                && null != softReference.get()
                                && null != softReference.get().mOnClickListener) {
                            softReference.get().mOnClickListener.onClick(v);
                        }
                    } else {
                        if (null != softReference
                                && null != softReference.get()
                                && null != softReference.get().mLayoutParams
                                && null != softReference.get().getBindView()) {
                            // Snaps by which half holds the last raw x of the finger, keeping y as
                            // dragged.
                            if (x < (softReference.get().mWindowWidth / 2)) {
                                softReference.get().mLayoutParams.x = -((softReference.get().mWindowWidth
                                        - softReference.get().getBindView().getMeasuredWidth()) / 2);// 左侧吸边
                            } else {
                                softReference.get().mLayoutParams.x = (softReference.get().mWindowWidth
                                        - softReference.get().getBindView().getMeasuredWidth()) / 2; // 右侧吸边
                            }
                        }

                        if (null != softReference && null != softReference.get()) {
                            softReference.get().notifyFloatView();
                            if (null != softReference.get().mLayoutParams) {
                                // Only drags are saved; a click leaves the stored position
                                // unchanged.
                                softReference.get().saveFloatViewPosition(softReference.get().mLayoutParams.x, softReference.get().mLayoutParams.y);// 保存坐标
                            }
                        }
                    }
                    return true;
            }
            return false;
        }
    }
}
