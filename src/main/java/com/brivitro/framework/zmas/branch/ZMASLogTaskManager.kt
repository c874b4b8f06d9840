/*
 * Queues runnables until execute, runs them once in order, then runs later ones immediately on the
 * caller's thread.
 */
package com.brivitro.framework.zmas.branch

import java.util.concurrent.CopyOnWriteArrayList

object ZMASLogTaskManager {

    @Volatile
    private var dispatched: Boolean = false

    private val runnableList: CopyOnWriteArrayList<Runnable> = CopyOnWriteArrayList()

    fun addRunnable(runnable: Runnable) {
        if (dispatched) {
            runnable.run()
        } else {
            // Equal runnables are queued at most once.
            if (!runnableList.contains(runnable))
                runnableList.add(runnable)
        }
    }

    fun execute() {
        dispatched = true
        // A failing task's exception is printed and skipped so later tasks still run.
        runnableList.forEach {
            try {
                it.run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        runnableList.clear()
    }

}
