// Stand-in for RxAndroid 2 (io.reactivex.rxjava2:rxandroid, not in the local repository): the main-thread scheduler.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {

    private static final Scheduler MAIN_THREAD =
            Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    private AndroidSchedulers() {
    }

    /** Runs the work on Android's main thread, posted to its looper. */
    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
