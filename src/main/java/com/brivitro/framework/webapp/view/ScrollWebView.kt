/*
 * A Tencent X5 WebView that also acts as a NestedScrollingChild. Once enableScroll(true) is
 * called, onTouchEvent splits each vertical move three ways. First the nested parent may
 * pre-consume part of it, then the WebView scrolls, then any leftover goes to the parent. All
 * nested-scrolling calls go to a NestedScrollingChildHelper only while that flag is set, and
 * otherwise fall back to super. Per-gesture state lives in mLastMotionY, mNestedYOffset and the
 * two reused out-arrays. Scroll changes are forwarded to onScrollChangeListener.
 */
package com.brivitro.framework.webapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.MotionEventCompat
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import com.tencent.smtt.sdk.WebView
import com.brivitro.framework.webapp.view.scroll.OnWebViewScrollChangeListener

class ScrollWebView : WebView, NestedScrollingChild {

    /**
     * Gates both the custom touch handling and the delegation to the helper.
     */
    private var mEnableScroll = false
    private var mChildHelper = NestedScrollingChildHelper(this)

    /**
     * Raw Y of the previous event, corrected for any movement the parent caused.
     */
    private var mLastMotionY = 0

    /**
     * Out-parameter for how far this view moved in the window during a dispatch; index 1 is Y.
     */
    private val mScrollOffset = IntArray(2)
    /**
     * Total Y shift caused by the parent during the current gesture, added to events so
     * coordinates stay stable.
     */
    private var mNestedYOffset = 0

    private val mScrollConsumed = IntArray(2)

    var onScrollChangeListener: OnWebViewScrollChangeListener? = null

    /**
     * context!! throws a NullPointerException on a null context.
     */
    constructor(context: Context?) : super(context!!) {}

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context!!, attributeSet) {}

    constructor(
        context: Context?,
        attributeSet: AttributeSet?,
        i: Int
    ) : super(context!!, attributeSet, i) {

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mEnableScroll) {
            // 移动时使用的事件副本，只叠加嵌套滚动的偏移
            val copiedEvent: MotionEvent = MotionEvent.obtain(event)
            val actionMasked = MotionEventCompat.getActionMasked(event)
            var result = false
            // 0 is ACTION_DOWN, so each new gesture starts with no accumulated offset.
            if (actionMasked == 0) {
                mNestedYOffset = 0
            }

            // Y方向的触摸坐标
            val eventY = event.y.toInt()
            event.offsetLocation(0f, mNestedYOffset.toFloat())
            copiedEvent.offsetLocation(0f, mNestedYOffset.toFloat())

            when (actionMasked) {
                MotionEvent.ACTION_MOVE -> {

                    // Y方向需要滚动的距离
                    var needScrollDetal = mLastMotionY - eventY
                    //先判断父View是否优先滑动
                    if (dispatchNestedPreScroll(0, needScrollDetal, mScrollConsumed, mScrollOffset)) {
                        // Removes the part the parent took first. Example: need 30 and the parent
                        // consumes 10, leaving 20.
                        needScrollDetal -= mScrollConsumed[1]
                        copiedEvent.offsetLocation(0f, mScrollOffset[1].toFloat())
                        mNestedYOffset += mScrollOffset[1]
                    }

                    // The view moved with the parent, so that movement is subtracted to keep the
                    // next delta from counting it twice.
                    mLastMotionY = eventY - mScrollOffset[1]

                    //滑动自身
                    val oldY = webScrollY
                    // Clamps only at the top. Example: oldY 5 with need -20 gives newScrollY 0,
                    // dyConsumed -5 and dyUnconsumed -15 for the parent.
                    val newScrollY = Math.max(0, oldY + needScrollDetal)
                    val dyConsumed = newScrollY - oldY
                    val dyUnconsumed = needScrollDetal - dyConsumed

                    // The parent gets the leftover, for example a pull-down past the top.
                    if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, mScrollOffset)) {
                        mLastMotionY -= mScrollOffset[1]
                        copiedEvent.offsetLocation(0f, mScrollOffset[1].toFloat())
                        mNestedYOffset += mScrollOffset[1]
                    }

                    // The actual WebView scroll happens here; the values above serve only for the
                    // nested dispatch.
                    result = super.onTouchEvent(copiedEvent)
                    copiedEvent.recycle()
                }

                MotionEvent.ACTION_DOWN -> {
                    mLastMotionY = eventY
                    // Lets a vertical nested-scrolling ancestor join the gesture.
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                    result = super.onTouchEvent(event)
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP,
                MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                    stopNestedScroll()
                    result = super.onTouchEvent(event)
                }
            }

            return result
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * While the flag is false, this call is ignored.
     */
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        if (mEnableScroll) {
            mChildHelper.isNestedScrollingEnabled = enabled
        }
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return if (mEnableScroll) {
            mChildHelper.isNestedScrollingEnabled
        } else {
            super.isNestedScrollingEnabled()
        }
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return if (mEnableScroll) {
            mChildHelper.startNestedScroll(axes)
        } else {
            super.startNestedScroll(axes)
        }
    }

    override fun stopNestedScroll() {
        if (mEnableScroll) {
            mChildHelper.stopNestedScroll()
        }
    }

    override fun hasNestedScrollingParent(): Boolean {
        return if (mEnableScroll) {
            mChildHelper.hasNestedScrollingParent()
        } else {
            super.hasNestedScrollingParent()
        }
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return if (mEnableScroll) {
            mChildHelper.dispatchNestedScroll(
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                offsetInWindow
            )
        } else {
            super.dispatchNestedScroll(
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                offsetInWindow
            )
        }
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return if (mEnableScroll) {
            mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
        } else {
            super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
        }
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return if (mEnableScroll) {
            mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed)
        } else {
            super.dispatchNestedFling(velocityX, velocityY, consumed)
        }
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return if (mEnableScroll) {
            mChildHelper.dispatchNestedPreFling(velocityX, velocityY)
        } else {
            super.dispatchNestedPreFling(velocityX, velocityY)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {

        super.onScrollChanged(l, t, oldl, oldt)
        // Called after super, so the listener sees the already-updated scroll position.
        onScrollChangeListener?.onScrollChanged(this, l, t, oldl, oldt)
    }

    fun enableScroll(enable: Boolean = false) {
        // Set first, because setNestedScrollingEnabled forwards only while this flag is true.
        mEnableScroll = enable
        setNestedScrollingEnabled(enable)
        // The first child gets the same setting. View.setNestedScrollingEnabled exists only from
        // API 21, hence the version check.
        if (childCount > 0) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                val child = getChildAt(0)
                child.setNestedScrollingEnabled(enable)
            }
        }
    }
}
