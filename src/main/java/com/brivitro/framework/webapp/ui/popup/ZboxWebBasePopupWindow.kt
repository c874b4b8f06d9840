/*
 * Extends PopupWindow with helpers for the host activity's window and for click handling. The
 * constructors only forward to PopupWindow. setBackgroundTransparent and
 * cancelBackgroundTransparent change the activity window's alpha and dim flag, so they are meant
 * to be called as a pair. getFastDoubleClick keeps its own timestamp and uses it to throttle
 * repeated taps.
 */
package com.brivitro.framework.webapp.ui.popup

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

open class ZboxWebBasePopupWindow : PopupWindow {
    /**
     * Holds the block given to setOnItemClickListener; the Int it receives is chosen by whoever
     * invokes it.
     */
    var mListener: ((Int) -> Unit)? = null

    constructor(context: Context?) : super(context) {

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    constructor(width: Int, height: Int) : super(width, height) {}
    constructor(contentView: View?, width: Int, height: Int) : super(contentView, width, height) {}
    constructor(
        contentView: View?,
        width: Int,
        height: Int,
        focusable: Boolean
    ) : super(contentView, width, height, focusable) {
    }

    /**
     * 设置背景半透明
     */
    fun setBackgroundTransparent(activity: Activity, alpha: Float) {
        // This edits the activity window's LayoutParams, and the write-back on the last line is
        // what applies the change, so that step must stay last.
        val lp = activity.getWindow().getAttributes()
        lp.alpha = alpha
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.getWindow().attributes = lp
    }

    /**
     * 恢复背景不透明度
     */
    fun cancelBackgroundTransparent(activity: Activity) {
        val lp = activity.getWindow().getAttributes()
        // 1.0f is fully opaque, which undoes the alpha set by setBackgroundTransparent.
        lp.alpha = 1.0f
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.getWindow().attributes = lp
    }

    fun setOnItemClickListener(block: (Int) -> Unit) {
        this.mListener = block
    }

    private var mLastClickTime = 0L
    /**
     * Returns true when called again within 500 ms of the last accepted call. A rejected call does
     * not move the reference time, so the gap is always measured from the last false result.
     * Example: accepted at 1000, then called at 1300 gives a gap of 300, so true; called at 1600
     * gives a gap of 600, so false and the reference becomes 1600. A gap under 1 ms, such as a
     * clock stepping back, also counts as not fast.
     */
    fun getFastDoubleClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val circTime = currentTime - mLastClickTime
        return if (1 > circTime || 500 < circTime) {
            mLastClickTime = currentTime
            false
        } else {
            true
        }
    }
}
