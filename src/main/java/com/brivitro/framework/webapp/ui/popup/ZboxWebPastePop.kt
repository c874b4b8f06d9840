/*
 * Builds a paste popup from an inflated layout binding, held in a full-width, wrap-height
 * ZboxWebBasePopupWindow. A tap anywhere on the root view dismisses the popup and reports 0 to the
 * optional callback. show places the popup at absolute coordinates in the window of the given
 * parent.
 */
package com.brivitro.framework.webapp.ui.popup

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.brivitro.framework.webapp.databinding.WebappLongClickPasteBinding

internal class ZboxWebPastePop(activity: Activity, private val mOnItemClickListener: ((Int) -> Unit)? = null) {

    private lateinit var mPopupWindow: ZboxWebBasePopupWindow
    private lateinit var mRootViewBinding: WebappLongClickPasteBinding

    init {
        mRootViewBinding = WebappLongClickPasteBinding.inflate(LayoutInflater.from(activity))
        // The lambda reads mPopupWindow only when tapped, and by then init has already assigned it
        // below.
        mRootViewBinding.root.setOnClickListener {
            mPopupWindow.dismiss()
            // 0 is the only value this popup reports.
            mOnItemClickListener?.invoke(0)
        }
        mPopupWindow = ZboxWebBasePopupWindow(
            mRootViewBinding.root,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The popup asks for the input method, and the window resizes around the soft keyboard
        // instead of being covered by it.
        mPopupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        mPopupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // A focusable PopupWindow receives key events such as back, and it is dismissed by touches
        // outside it.
        mPopupWindow.isFocusable = true
    }


    fun show(parent: View, x: Int, y: Int) {
        // With NO_GRAVITY, x and y are offsets from the top-left of the parent's window.
        mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y)
    }

}
