/*
 * Hosts a VideoPlayer inflated from a layout and turns a one-finger vertical drag into
 * swipe-to-dismiss. dispatchTouchEvent sees each event before the children. Past four times the
 * touch slop, it claims the gesture from the parent, shrinks and shifts this view, and reports
 * onDrag. On lift it calls onRelease, or calls onRestore and animates back. Playback calls go to
 * the inner player, whose close callback also ends in onRelease. setListener must be called before
 * the first touch or close.
 */
package com.brivitro.framework.imageviewer.widgets.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.brivitro.framework.imageviewer.R;

public class VideoPlayer2 extends FrameLayout {

    /**
     * Set once a drag is under way, and cleared on lift or cancel.
     */
    public boolean longClicking;
    private VideoPlayer videoView;
    /**
     * 0 means no drag has begun. Otherwise it holds the slop, signed by direction, which is
     * subtracted so the view starts moving from where the threshold was crossed instead of
     * jumping.
     */
    private float fakeDragOffset = 0;
    private Context context;
    private float lastX = 0;
    private float lastY = 0;
    private Listener listener;
    private float scaledTouchSlop;


    private boolean singleTouch = true;
    public VideoPlayer2(Context context) {
        this(context, null);
    }

    public VideoPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        // If the system slop is 24 px, for example, a drag needs 96 px of vertical movement to
        // begin.
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;

        View view = LayoutInflater.from(context).inflate(R.layout.imageviewer_video_layout, null, false);
        videoView = view.findViewById(R.id.videoView);
        videoView.setCloseListener(new VideoPlayer.CloseListener() {
            @Override
            public void onClose() {
                listener.onRelease(VideoPlayer2.this);
            }
        });
        addView(view);


    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Long presses land on the inner video view, so the listener is set there instead of on
        // this frame.
        videoView.setOnLongClickListener(l);
    }

    public void setPreImage(String url){
        videoView.setPreImage(url);
    }

    public void setVideoUrl(String url){
        videoView.setVideoUrl(url);
    }

    public void exit(){
        videoView.exit();
    }

    public void start(){
        videoView.start();
    }

    public void release(){
        videoView.release();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Once a second finger touches, dragging stays off until the gesture ends.
                singleTouch = false;
                animate().translationX(0)
                        .translationY(0)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(200)
                        .start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                fakeDragOffset = 0;
                lastX = 0;
                lastY = 0;

                // The dismiss threshold is 24% of the height in either direction, e.g. 480 px for
                // a 2000 px tall view.
                if (Math.abs(getTranslationY()) > 0.24F * getHeight()) {
                    listener.onRelease(VideoPlayer2.this);
                } else {
                    // A plain tap with no drag also lands here, reporting ratio 0 and running the
                    // restore animation. The ratio is negative after an upward drag.
                    float ratio = Math.min(1F, getTranslationY() / getHeight());
                    listener.onRestore(VideoPlayer2.this, ratio);

                    animate().translationX(0)
                            .translationY(0)
                            .scaleX(1)
                            .scaleY(1)
                            .setDuration(200)
                            .start();
                }
                longClicking = false;
                singleTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (singleTouch) {
                    if (lastX == 0) {
                        lastX = ev.getRawX();
                    }
                    if (lastY == 0) {
                        lastY = ev.getRawY();
                    }
                    // Example with a 96 px threshold: the gesture starts at rawY 500 and moves to
                    // 620. The offset of 120 passes 96, so fakeDragOffset becomes 96 and the view
                    // moves down by only 24.
                    float dragOffset = ev.getRawY() - lastY;
                    if (fakeDragOffset == 0) {
                        if (dragOffset > scaledTouchSlop) {
                            fakeDragOffset = scaledTouchSlop;
                        } else if (dragOffset < -scaledTouchSlop) {
                            fakeDragOffset = -scaledTouchSlop;
                        }
                    }
                    if (fakeDragOffset != 0) {
                        dragOffset -= fakeDragOffset;

                        if (getParent() != null) {
                            // Keeps an enclosing parent from taking over the gesture until lift or
                            // cancel releases it.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }

                        // ratio is the share of the height dragged, capped at 1. The scale shrinks
                        // by at most 0.4, so the view never drops below 60% size.
                        float ratio = Math.abs(Math.max(-1F, Math.min(1F, dragOffset / getHeight())));
                        float scale = 1 - Math.min(0.4F, ratio);
                        setScaleX(scale);
                        setScaleY(scale);
                        setTranslationX((ev.getRawX() - lastX) / 2);
                        setTranslationY(dragOffset);
                        listener.onDrag(this, ratio);
                        longClicking = true;
                    }
                }
                break;
        }
        // Every path passes the event on to the children, so taps and long presses still reach the
        // player.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running animation so it no longer changes a detached view.
        animate().cancel();
    }

    public interface Listener {
        void onDrag(VideoPlayer2 view, float ratio);

        void onRestore(VideoPlayer2 view, float ratio);

        void onRelease(VideoPlayer2 view);
    }
}
