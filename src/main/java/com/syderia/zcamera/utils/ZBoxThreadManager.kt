package com.syderia.zcamera.utils

import android.os.Handler
import android.os.Looper

/**
 * Thread management utility class
 */
object ZBoxThreadManager {
    
    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    
    /**
     * Check if current thread is UI thread
     */
    fun isOnUiThread(): Boolean {
        return Looper.getMainLooper().thread === Thread.currentThread()
    }
    
    /**
     * Run task on UI thread
     */
    fun runOnUiThread(runnable: Runnable) {
        // Runs synchronously when already on the main thread, so the task finishes before this
        // returns; from any other thread it is only queued.
        if (isOnUiThread()) {
            runnable.run()
        } else {
            runOnUiThread(runnable, 0)
        }
    }
    
    /**
     * Run task on UI thread after delay
     */
    fun runOnUiThread(runnable: Runnable, delayInMs: Long) {
        // Posts to the main looper's queue; a task posted here can be cancelled with
        // removeCallbacks until it runs.
        mainHandler.postDelayed(runnable, delayInMs)
    }
    
    /**
     * Remove pending task
     */
    fun removeCallbacks(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }
}
