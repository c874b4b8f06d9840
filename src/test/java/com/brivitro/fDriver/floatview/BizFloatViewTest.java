/*
 * Puts a BizFloatView holding an inflated layout over the launcher activity and checks that it is
 * attached, that hiding and showing only change its visibility, and that removal detaches it.
 * Touch events sent straight to the view check that a tap without movement calls the click
 * listener, while a drag does not and snaps the view to the nearer side edge. The position where
 * it was left is kept and handed to the next float view.
 */
package com.brivitro.fDriver.floatview;

import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.brivitro.fDriver.FDriverFlutterActivity;
import com.brivitro.fDriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BizFloatViewTest {

    /**
     * Built per test, because JUnit makes a new instance of the class for each test.
     */
    private final FDriverFlutterActivity activity = Robolectric.buildActivity(FDriverFlutterActivity.class).setup().get();

    /**
     * Inflated with no parent; the looper is idled after showing so the window attach has run
     * before callers check it.
     */
    private BizFloatView showFloatView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_abnormal_report, null);
        BizFloatView floatView = new BizFloatView(activity, view);
        floatView.showFloatView();
        shadowOf(Looper.getMainLooper()).idle();
        return floatView;
    }

    @Test
    public void floatViewShowsOverTheActivityAndHides() {
        BizFloatView floatView = showFloatView();
        View view = floatView.getBindView();
        assertTrue(view.isAttachedToWindow());
        assertEquals(View.VISIBLE, view.getVisibility());

        // Hiding and showing again keep the view attached and only switch GONE and VISIBLE.
        floatView.hideFloatView();
        assertEquals(View.GONE, view.getVisibility());
        floatView.showFloatView();
        assertEquals(View.VISIBLE, view.getVisibility());

        floatView.removeFloatView();
        // Removal finishes on the main looper, so it is idled before checking the view is
        // detached.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isAttachedToWindow());
    }

    /**
     * A single-pointer event whose down and event times are both now, dispatched to the view
     * directly and recycled afterwards.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapClicksAndDragSnapsToTheNearerEdgeAndIsKept() {
        BizFloatView floatView = showFloatView();
        View view = floatView.getBindView();
        // A one-element array, so the lambda can count clicks.
        int[] clicks = {0};
        floatView.setOnClickListener(v -> clicks[0]++);

        // Down and up at the same point with no move in between counts as one click.
        touch(view, MotionEvent.ACTION_DOWN, 100, 300);
        touch(view, MotionEvent.ACTION_UP, 100, 300);
        assertEquals(1, clicks[0]);

        // Released right of the middle: snaps to the right edge, moved down by the drag.
        int screenWidth = floatView.mWindowWidth;
        touch(view, MotionEvent.ACTION_DOWN, 100, 300);
        // Moves 50 px short of the right side and 50 px down.
        touch(view, MotionEvent.ACTION_MOVE, screenWidth - 50, 350);
        touch(view, MotionEvent.ACTION_UP, screenWidth - 50, 350);
        // Still one click: a drag does not call the listener.
        assertEquals(1, clicks[0]);
        // x appears to be measured from the window's centre, so the right edge is half the
        // leftover width; for example a 1080 px window and a 200 px view give (1080 - 200) / 2 =
        // 440.
        int rightEdge = (screenWidth - view.getMeasuredWidth()) / 2;
        assertTrue(view.getMeasuredWidth() > 0);
        assertEquals(rightEdge, floatView.mLayoutParams.x);
        // y follows the drag: 350 - 300 = 50.
        assertEquals(50, floatView.mLayoutParams.y);
        floatView.removeFloatView();

        // The next float view starts where the last one was left.
        FloatViewPosition kept = showFloatView().getFloatViewPosition();
        assertEquals(rightEdge, kept.x);
        assertEquals(50, kept.y);
    }
}
