/*
 * Runs one shared upload pool. addTask puts Runnables into an unbounded staging queue, and a loop
 * running on one of the pool's own threads takes them out in FIFO order and hands each one to the
 * ThreadPoolExecutor. The singleton is built when the class loads, so the pool and its loop are
 * running before any caller can add work.
 */
package com.brivitro.framework.zmas.power.pool;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadPoolManager {

    private static UploadPoolManager threadPoolManager = new UploadPoolManager();

    private LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();// 服务器 数据 缓存 队列
    private ThreadPoolExecutor            mThreadPoolExecutor;                         //线程池执行器

    private UploadPoolManager() {
        // Core size is 2, and the staging loop holds one of those threads for good. Extra tasks
        // wait in the 1024-slot queue and only then start more threads, which die after 1 second
        // idle. IgnorePolicy drops rejected tasks without any notice.
        mThreadPoolExecutor = new ThreadPoolExecutor(2, Integer.MAX_VALUE, 1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1024), new NameTreadFatory(), new IgnorePolicy());
        // coreThread is already set at this point because field initializers run before the
        // constructor body.
        mThreadPoolExecutor.execute(coreThread);
    }

    public static UploadPoolManager getThreadPoolManager() {
        return threadPoolManager;
    }

    /**
     * 添加 服务器数据 上报 请求
     *
     * @param request 服务器数据 请求
     *
     * @return 添加是否 成功
     */
    public boolean addTask(Runnable request) {
        if (request != null) {
            try {
                // The staging queue has no capacity bound, so false is returned only for a null
                // request or an interrupt.
                mQueue.put(request);
                return true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 停止提交 服务器数据
     *
     * @param r 任务
     *
     * @return 任务是否存在
     */
    public boolean cancelTask(Runnable r) {
        // Only a task still waiting in the executor's queue is removed. Running tasks and tasks
        // still in the staging queue are untouched.
        return mThreadPoolExecutor.remove(r);
    }

    //清空所有任务
    public void clearTask() {
        Iterator<Runnable> iterator = mThreadPoolExecutor.getQueue().iterator();
        while (iterator.hasNext()) {
            Runnable task = iterator.next();
            cancelTask(task);
        }
        // Runs after the executor queue is drained, but the staging loop may move a task across in
        // between.
        mQueue.clear();
    }

    //核心池线程
    public Runnable coreThread = new Runnable() {
        Runnable run = null;

        @Override
        public void run() {
            while (true) {
                try {
                    run = mQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mThreadPoolExecutor.execute(run);
            }

        }
    };


    //线程 池 策略（被指定的拒绝 的任务）
    static class IgnorePolicy implements RejectedExecutionHandler {
        /**
         *
         * @param r 被拒绝的任务
         * @param executor 当前线程池
         */
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        }
    }


    //设置 线程池 名称
    static class NameTreadFatory implements ThreadFactory {
        private final AtomicInteger mThreadNum = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "my-thread-" + mThreadNum.getAndIncrement());
            t.interrupt();
            return t;
        }
    }
}
