/*
 * Builds single-thread executors that name their threads through SimpleThreadFactory; each call
 * creates a new pool and factory, so callers own and must shut down what they get.
 */
package com.brivitro.parklocation.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {
    public static ExecutorService newSingleThreadExecutor(){
        SimpleThreadFactory simpleThreadFactory = new SimpleThreadFactory();
        // The queue is unbounded, so tasks wait in order behind the one running thread.
        return new ThreadPoolExecutor(1,1,0L,
                TimeUnit.MILLISECONDS,new LinkedBlockingQueue<>(),simpleThreadFactory,new ThreadPoolExecutor.AbortPolicy());
    }
    public static ScheduledExecutorService newScheduledThreadPool(){
        SimpleThreadFactory threadFactory = new SimpleThreadFactory();
        return new ScheduledThreadPoolExecutor(1,threadFactory);
    }
}
