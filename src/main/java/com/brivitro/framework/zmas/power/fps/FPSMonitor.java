/*
 * Estimates frames per second by registering itself as a Choreographer frame callback that
 * re-posts itself every frame. init must run first, and its posted task must finish on the main
 * thread before start or stop is called; until then choreographer is null. getFps returns the last
 * estimate, which starts at 60.
 */
package com.brivitro.framework.zmas.power.fps;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.concurrent.TimeUnit;

public class FPSMonitor implements Choreographer.FrameCallback {

    private static final FPSMonitor fpsMonitor = new FPSMonitor();
    private Choreographer choreographer;
    private long mFrameStartTime = 0;
    private int mFramesRenderedCount = 0;
    private int fps = 60;

    private FPSMonitor() {
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FPSMonitor getInstance() {
        return fpsMonitor;
    }

    public void init() {
        // Choreographer.getInstance is bound to the calling thread's looper, so it is fetched on
        // the main thread through the handler.
        mainHandler.post(() -> choreographer = Choreographer.getInstance());
    }

    public void start() {
        choreographer.postFrameCallback(this);
    }

    /**
     * Resets the counters so the next start treats its first frame as a fresh baseline.
     */
    public void stop() {
        mFrameStartTime = 0;
        mFramesRenderedCount = 0;
        choreographer.removeFrameCallback(this);
    }

    public int getFps() {
        return fps;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        long nowTime = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
        if (mFrameStartTime > 0) {
            long timeSpan = nowTime - mFrameStartTime;
            int frameSpan = ++mFramesRenderedCount;
            // The rate is recomputed only after more than 500 ms. For example, 31 frames over 510
            // ms gives 31000 / 510 = 60 after integer division, and higher results are capped at
            // 60.
            if (timeSpan > 500) {
                fps = (int) (1000 * frameSpan / timeSpan);
                if (fps > 60) {
                    fps = 60;
                }
                mFrameStartTime = nowTime;
                mFramesRenderedCount = 0;
            }
        } else {
            mFrameStartTime = nowTime;
        }
        // Re-registering every frame keeps sampling going until stop removes the callback.
        choreographer.postFrameCallback(this);
    }
}
