// Stand-in for com.huawei.hmf.tasks.Task (Huawei HMF tasks, Huawei Maven only): work run on its own thread, outcome delivered on the main thread.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<TResult> {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /**
     * The SDK's Task is abstract and only comes back from SDK calls; this stub is built from a
     * Callable, which starts running at once on its own thread named hmf-task.
     */
    public Task(Callable<TResult> work) {
        new Thread(() -> {
            TResult r = null;
            Exception e = null;
            try {
                r = work.call();
            } catch (Exception ex) {
                e = ex;
            }
            TResult done = r;
            Exception failed = e;
            main.post(() -> complete(done, failed));
        }, "hmf-task").start();
    }

    private void complete(TResult r, Exception e) {
        complete = true;
        result = r;
        exception = e;
        if (e == null) {
            for (OnSuccessListener<TResult> l : successListeners) {
                l.onSuccess(r);
            }
        } else {
            for (OnFailureListener l : failureListeners) {
                l.onFailure(e);
            }
        }
    }

    /** Called on the main thread, like the listeners. */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (!complete) {
            successListeners.add(listener);
        } else if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!complete) {
            failureListeners.add(listener);
        } else if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
