/*
 * Bottom sheet offering up to two custom actions from the given items plus a cancel row. Choosing
 * an action calls the callback with that item and then dismisses. Dismissing clears the callback,
 * and an instance recreated by the system closes itself at once.
 */
package com.brivitro.framework.photo.ui.pop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.brivitro.framework.photo.R
import com.brivitro.framework.photo.ui.edit.IMGActionSheetItem

class PhotoEditBottomPop(private val items: List<IMGActionSheetItem>, private var callback: ((IMGActionSheetItem) -> Unit)? = null)
    : PhotoBaseBottomSheetDialogFragment() {

    /**
     * The system recreates the sheet through this constructor, without its items and callback.
     */
    constructor() : this(emptyList())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Tapping anywhere on the root view dismisses the sheet.
        val view = LayoutInflater.from(activity).inflate(R.layout.view_photo_edit_bottom_pop, null)
        view.setOnClickListener { dismiss() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated by the system, the sheet has lost its items and callback, so it closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
            return
        }
        // Items beyond the second are never shown, and the toast only warns about them.
        if (items.size > 2) {
            Toast.makeText(activity, "最多支持自定义两个item！", Toast.LENGTH_SHORT).show()
        }

        // items[0] is read unconditionally, so at least one item is required at this point.
        view.findViewById<TextView>(R.id.tv_action1)!!.apply {
            text = items[0].name
            setOnClickListener {
                callback?.invoke(items[0])
                dismiss()
            }
        }

        // With a single item, the second row keeps whatever the layout defines.
        if (items.size > 1) {
            view.findViewById<TextView>(R.id.tv_action2)!!.apply {
                text = items[1].name
                setOnClickListener {
                    callback?.invoke(items[1])
                    dismiss()
                }
            }
        }

        view.findViewById<TextView>(R.id.tv_cancel)!!.apply {
            setOnClickListener { dismiss() }
        }
    }

    fun show(manager: FragmentManager) {
        // The fixed tag means that showing again replaces an existing pop of this kind.
        super.safeShow(manager, "PhotoEditBottomPop")
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing the callback drops the reference, so a click arriving after dismissal invokes
        // nothing.
        if (callback != null) {
            callback = null
        }
    }
}
