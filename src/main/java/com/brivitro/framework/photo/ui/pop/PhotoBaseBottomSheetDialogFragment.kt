/*
 * Bottom sheet dialog base that, on start, makes the sheet and window backgrounds transparent,
 * applies the dim amount and outside-touch flag, and forces the sheet to a target height in the
 * expanded state. setPeekHeight is the only place mBehavior is assigned, so setHideable works only
 * after it has run. Show and dismiss print exceptions instead of throwing them.
 */
package com.brivitro.framework.photo.ui.pop

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivitro.framework.photo.R

open class PhotoBaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var mLastClickTime: Long = 0L
    /**
     * When no height was set, the getter falls back to the current screen height in pixels, and
     * requireContext throws if the fragment is detached.
     */
    protected var mTargetHeight: Int? = null
    protected set
    get() {
        return field ?: requireContext().resources.displayMetrics.heightPixels
    }
    protected var mBehavior: BottomSheetBehavior<View>? = null
    protected var mCanceledOnTouchOutside: Boolean = true
    protected var mDefaultDimAmount: Float = 0.5f
    protected var mPeekHeightEnable: Boolean = true

    /**
     * Returns true for a call 1 to 500 ms after the last accepted click without updating that
     * time. For example, with the last click at 1000, a call at 1300 gives true, while a call at
     * 1600 gives false and records 1600. A zero gap also returns false.
     */
    fun getFastDoubleClick(): Boolean {
        val time: Long = System.currentTimeMillis()
        if (1 <= time - mLastClickTime && 500 >= time - mLastClickTime) {
            return true
        }
        mLastClickTime = time
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.image_bottomSheetDialogTheme)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the height, so an unset target height follows the new display metrics.
        setPeekHeight()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as BottomSheetDialog
        dialog.window?.apply {
            val bottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.apply {
                background = ColorDrawable(Color.TRANSPARENT)//将底部sheet背景设置为透明
                setPeekHeight()
            }
            //设置window背景
            val lp = this.attributes
            lp.dimAmount = mDefaultDimAmount
            this.attributes = lp
            this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun setPeekHeight() {
        if (!mPeekHeightEnable) return

        // The safe cast and null chaining make this a no-op before the dialog or its sheet view
        // exists.
        val dialog = dialog as? BottomSheetDialog
        dialog?.apply {
            val bottomSheet = window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.apply {
                mBehavior = BottomSheetBehavior.from(bottomSheet)
                if (mPeekHeightEnable) {
                    //获取到底部sheet的LayoutParams
                    val layoutParams = layoutParams
                    //重新设置底部sheet的布局高度
                    layoutParams.height = mTargetHeight!!
                    //为底部sheet重新设置布局参数
                    setLayoutParams(layoutParams)
                    mBehavior?.peekHeight = mTargetHeight!!
                    mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    fun safeShow(manager: FragmentManager, tag: String) {
        // An existing fragment with the same tag is removed first so the new sheet replaces it,
        // and both steps only print their exceptions.
        val existingDialog = manager.findFragmentByTag(tag)
        existingDialog?.let {
            try {
                manager.beginTransaction().remove(it).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setHideable(hideable: Boolean) {
        // Has no effect while mBehavior is still null, that is, before setPeekHeight has found the
        // sheet.
        mBehavior?.isHideable = hideable
    }
}
