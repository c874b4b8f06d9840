/*
 * Creates plain threads for the executors above, naming each with the wall-clock milliseconds at
 * which it was created.
 */
package com.brivitro.parklocation.concurrent;

import java.util.concurrent.ThreadFactory;

public class SimpleThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("thread create time:" + System.currentTimeMillis());
        return thread;
    }
}
