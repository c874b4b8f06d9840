/*
 * A single no-argument callback, so a lambda can serve as the listener.
 */
package com.brivitro.framework.sound.record;

/**
 * Called when a recording reaches its time limit and AudioRecordManager has stopped it.
 */
public interface AudioRecordCountDownListener {
    void onFinish();
}
