/*
 * Setters store the title, items and listener and return the sheet for chaining; show then builds
 * a fresh platform AlertDialog from that state on every call.
 */
package com.brivitro.framework.zrn.widget

import android.app.Activity
import android.app.AlertDialog
import com.brivitro.framework.zrn.R

/**
 * 底部操作菜单：标题可为空，按钮按顺序显示，另带取消按钮
 */
class ActionSheet(private val activity: Activity) {

    private var title: String? = null
    private var actions: List<Item> = emptyList()
    private var listener: OnActionClickListener? = null

    /**
     * 菜单按钮，由 JS 的 actions 数组经 Gson 解析而来
     */
    class Item {
        var title: String? = null
    }

    interface OnActionClickListener {
        /**
         * @param title    按钮文字
         * @param position 按钮位置
         */
        fun onClick(title: String?, position: Int)
    }

    fun setTitle(title: String?): ActionSheet {
        this.title = title
        return this
    }

    fun setActions(actions: List<Item>?): ActionSheet {
        // Null is stored as an empty list, so show then offers only the cancel button.
        this.actions = actions ?: emptyList()
        return this
    }

    fun setOnActionClickListener(listener: OnActionClickListener?): ActionSheet {
        this.listener = listener
        return this
    }

    /**
     * Cancel only closes the sheet; the listener hears about action buttons alone.
     */
    fun show() {
        // A finishing activity gets no dialog, so show does nothing then.
        if (activity.isFinishing) {
            return
        }
        // Missing item titles become empty text, so the listener receives an empty string for
        // them, never null.
        val titles = actions.map { it.title ?: "" }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(if (title.isNullOrEmpty()) null else title)
            .setItems(titles) { dialog, which ->
                dialog.dismiss()
                // Which is the index into actions, and the dialog is already dismissed when the
                // listener runs.
                listener?.onClick(titles[which], which)
            }
            .setNegativeButton(R.string.lego_zrn_cancel, null)
            .show()
    }
}
