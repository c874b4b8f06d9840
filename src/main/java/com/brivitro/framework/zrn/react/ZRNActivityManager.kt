/*
 * Keeps a process-wide stack of activities and treats the last one added as current. Activities
 * can be finished from the top by count, or from just below the top. Every targeted finish removes
 * the activity from the stack before calling finish(). triggerInactiveActivityTrimMemory asks
 * every activity except the bottom and the top to trim memory, but only those that implement
 * ZRNTrimMemoryCallback.
 */
package com.brivitro.framework.zrn.react

import android.app.Activity
import com.brivitro.framework.zrn.containers.ZRNTrimMemoryCallback
import java.util.ArrayList
import java.util.Stack

object ZRNActivityManager {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun currentActivity(): Activity? {
        return if (activityStack.isEmpty()) {
            null
        } else activityStack.lastElement()

    }

    fun finishActivity() {
        val activity = currentActivity()
        finishActivity(activity)
    }

    fun finishActivity(activity: Activity?) {
        activity?.let {
            removeActivity(it)
            it.finish()
        }
    }

    /**
     * For example, with 4 activities and a count of 2, the top two are finished. A count at or
     * above the size finishes all of them.
     */
    fun finishActivityWithCount(count:Int) {
        if (count >= activityStack.size){
            finishAllActivity()
        }else{
            var c = count
            while (c > 0){
                finishActivity()
                c--
            }
        }
    }

    fun finishBeforeActivityWithCount(count:Int){
        if (count <= 0){
            return
        }

        val size = activityStack.size
        // The targets are collected first because finishActivity removes entries from the stack,
        // which shifts the indices.
        val list:ArrayList<Activity> = ArrayList()
        // The top activity is kept and up to count activities below it are finished. For example,
        // with size 5 and count 2, s is 2 and indices 2 and 3 are finished.
        val s = if (count >= size) 0 else size - 1 - count

        for (i in s until size - 1){
            list.add(activityStack[i])
        }

        for (it in list){
            finishActivity(it)
        }
        list.clear()
    }

    fun finishAllActivity() {
        for (i in 0 until activityStack.size) {
            val activity = activityStack[i]
            activity?.finish()
        }
        activityStack.clear()
    }

    fun size() : Int{
        return activityStack.size
    }

    fun triggerInactiveActivityTrimMemory(){
        if (activityStack.size <= 2){
            return
        }

        // Index 0 and the top index are skipped, so at least three activities are needed for
        // anything to run.
        for (s in 1 until activityStack.size - 1){
            val i = activityStack[s]
            if (i is ZRNTrimMemoryCallback) {
                try {
                    i.onTrimMemory()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
