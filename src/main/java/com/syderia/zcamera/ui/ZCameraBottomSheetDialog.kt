/*
 * Bottom sheet that lets the user pick one of two watermark positions, stored in the shared
 * ZCameraSDK.isLeftTop flag. onViewCreated paints both icons from that flag. On a tap that changes
 * the flag, it flips it, swaps the icons and asks the hosting ZCameraWatermarkActivity to redraw.
 * onStart makes the sheet and window transparent, sets the dim, and fixes the sheet's height and
 * expanded state. show first removes any earlier instance under the same tag.
 */
package com.syderia.zcamera.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syderia.zcamera.getDrawableRes
import com.syderia.zcamera.sdk.R
import com.syderia.zcamera.sdk.ZCameraSDK
import com.syderia.zcamera.sdk.databinding.ZcameraWatermarkPositionLayoutBinding

class ZCameraBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * Assigned in setPeekHeight once the sheet container exists; null until onStart has run.
     */
    private var mBehavior: BottomSheetBehavior<View>? = null
    private var mPeekHeightEnable: Boolean = true
    private var mDefaultDimAmount = 0.5f
    /**
     * Sheet height in dp, converted to pixels with the display density in setPeekHeight.
     */
    private var mTargetHeight = 200
    private var mViewBinding: ZcameraWatermarkPositionLayoutBinding? = null
    companion object {
        fun newInstance(): ZCameraBottomSheetDialog {
            val fragment = ZCameraBottomSheetDialog()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the style is set before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.ZCameraBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewBinding = ZcameraWatermarkPositionLayoutBinding.inflate(inflater, container, false)
        // Kept for the listeners and icon updates; every use goes through safe calls, so a null
        // binding skips that work.
        mViewBinding = viewBinding
        return mViewBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mViewBinding?.ivZcameraClose?.setOnClickListener {
            dismiss()
        }



        // The initial icons mirror the shared flag: true selects the right (left-top) icon, false
        // selects the left (left-bottom) icon.
        if (ZCameraSDK.isLeftTop) {
            mViewBinding?.ivZcameraLeft?.let { img ->
                img.setImageDrawable(getDrawableRes(requireContext(), R.drawable.zcamera_left_bottom_unselect))
            }
            mViewBinding?.ivZcameraRight?.let { img ->
                img.setImageDrawable(getDrawableRes(requireContext(), R.drawable.zcamera_left_top_select))
            }
        } else {
            mViewBinding?.ivZcameraLeft?.let { img ->
                img.setImageDrawable(getDrawableRes(requireContext(), R.drawable.zcamear_left_bottom_select))
            }
            mViewBinding?.ivZcameraRight?.let { img ->
                img.setImageDrawable(getDrawableRes(requireContext(), R.drawable.zcamera_left_top_unselect))
            }
        }

        mViewBinding?.ivZcameraLeft?.setOnClickListener {
            // Acts only when the selection changes; tapping the icon that is already selected does
            // nothing.
            if (ZCameraSDK.isLeftTop) {
                ZCameraSDK.isLeftTop = false
                mViewBinding?.ivZcameraLeft?.let { img ->
                    img.setImageDrawable(getDrawableRes(requireContext(), R.drawable.zcamear_left_bottom_select))
                }
                mViewBinding?.ivZcameraRight?.let { img ->
                    img.setImageDrawable(getDrawableRes(requireContext(), R.drawable.zcamera_left_top_unselect))
                }
                updateWatermarkPosition()
            }
        }

        mViewBinding?.ivZcameraRight?.setOnClickListener {
            if (!ZCameraSDK.isLeftTop) {
                ZCameraSDK.isLeftTop = true
                mViewBinding?.ivZcameraLeft?.let { img ->
                    img.setImageDrawable(getDrawableRes(requireContext(), R.drawable.zcamera_left_bottom_unselect))
                }
                mViewBinding?.ivZcameraRight?.let { img ->
                    img.setImageDrawable(getDrawableRes(requireContext(), R.drawable.zcamera_left_top_select))
                }
                updateWatermarkPosition()
            }
        }

    }

    private fun updateWatermarkPosition() {
        (requireActivity() as ZCameraWatermarkActivity).updateWatermarkPosition()
    }

    override fun onStart() {
        super.onStart()
        // A plain cast, relying on BottomSheetDialogFragment to supply a BottomSheetDialog.
        val dialog = dialog as BottomSheetDialog
        val window = dialog.window
        if (null != window) {
            // design_bottom_sheet is the Material container around the inflated layout; clearing
            // its background leaves only the layout's own background visible.
            val bottomSheet = window.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (null != bottomSheet) {
                bottomSheet.background = ColorDrawable(Color.TRANSPARENT);
                this.setPeekHeight();
            }

            val lp = window.attributes
            // A value of 0.5 dims the content behind the sheet to half.
            lp.dimAmount = mDefaultDimAmount
            window.attributes = lp
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setCanceledOnTouchOutside(true)
    }

    fun show(manager: FragmentManager) {
        safeShow(manager)
    }

    private fun safeShow(manager: FragmentManager) {
        // Removing a prior instance found under the same tag avoids stacking two sheets; failures
        // in either step are printed and ignored.
        val dialog = manager.findFragmentByTag("ZCameraBottomSheetDialog")
        if (dialog != null) {
            try {
                manager.beginTransaction().remove(dialog).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            show(manager, "ZCameraBottomSheetDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setPeekHeight() {
        if (!mPeekHeightEnable) {
            return
        }

        val bottomSheetDialog = dialog as? BottomSheetDialog
        val bottomSheet = bottomSheetDialog?.window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            mBehavior = BottomSheetBehavior.from(bottomSheet)
            if (mPeekHeightEnable) {
                val params = bottomSheet.layoutParams
                // 200 dp at density 3.0 gives 600+0.5, truncated to 600 px; that value becomes
                // both the layout height and the peek height, and the sheet opens expanded.
                val peekHeight = (mTargetHeight * resources.displayMetrics.density + 0.5f).toInt()
                params.height = peekHeight
                bottomSheet.layoutParams = params
                mBehavior?.peekHeight = peekHeight
                mBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

}
