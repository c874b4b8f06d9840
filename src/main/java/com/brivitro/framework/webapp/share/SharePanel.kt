/*
 * Bottom-sheet share panel built from webapp_share_panel: a title, a container for host views, and
 * a row of action items inflated from webapp_share_item. The dialog and all views are created once
 * per instance by create(activity), and the dialog's show and dismiss events go to the current
 * status listener. Tapping an item dismisses the dialog and then passes the action's id to the
 * click listener. The listener is read at tap time, so setting it after setAction still works.
 */
package com.brivitro.framework.webapp.share

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brivitro.framework.webapp.R
import com.brivitro.framework.webapp.share.data.SharePanelAction
import com.brivitro.framework.webapp.share.listener.OnSharePanelStatusListener

/**
 * 底部分享面板：标题、自定义布局、一行菜单（图标 + 名称），点击菜单回调其 id
 */
class SharePanel private constructor(private val activity: Activity) : ISharePanel {

    /**
     * 菜单点击
     */
    fun interface OnActionClickListener {
        fun onClick(id: String)
    }

    companion object {
        fun create(activity: Activity): SharePanel = SharePanel(activity)
    }

    private val dialog = BottomSheetDialog(activity)
    private val contentView: View = LayoutInflater.from(activity).inflate(R.layout.webapp_share_panel, null)
    /**
     * The !! makes construction throw if the layout lacks any of these ids, rather than failing on
     * first use.
     */
    private val titleView: TextView = contentView.findViewById(R.id.webapp_share_title)!!
    private val customLayout: LinearLayout = contentView.findViewById(R.id.webapp_share_custom)!!
    private val actionLayout: LinearLayout = contentView.findViewById(R.id.webapp_share_actions)!!

    private var actionClickListener: OnActionClickListener? = null
    private var statusListener: OnSharePanelStatusListener? = null

    init {
        dialog.setContentView(contentView)
        dialog.setCanceledOnTouchOutside(true)
        // Listeners are read when the event fires, so setOnPanelStatusListener works before or
        // after show, and a null listener simply silences the events.
        dialog.setOnShowListener { statusListener?.onShow() }
        dialog.setOnDismissListener { statusListener?.onDismiss() }
    }

    fun title(title: String): SharePanel {
        titleView.text = title
        return this
    }

    override fun setAction(actions: List<SharePanelAction>): SharePanel {
        // Replaces rather than appends: calling setAction twice leaves only the second list's
        // items, in list order, and an empty list leaves the row empty.
        actionLayout.removeAllViews()
        val inflater = LayoutInflater.from(activity)
        for (action in actions) {
            val item = inflater.inflate(R.layout.webapp_share_item, actionLayout, false)
            item.findViewById<ImageView>(R.id.webapp_share_item_icon)!!.setImageResource(action.iconRes)
            item.findViewById<TextView>(R.id.webapp_share_item_title)!!.text = action.title
            item.setOnClickListener {
                // 先关闭面板，处理菜单时可能会关闭当前页面
                dialog.dismiss()
                actionClickListener?.onClick(action.id)
            }
            actionLayout.addView(item)
        }
        return this
    }

    fun setOnActionClickListener(listener: OnActionClickListener): ISharePanel {
        actionClickListener = listener
        return this
    }

    override fun show() {
        dialog.show()
    }

    override fun dismiss() {
        dialog.dismiss()
    }

    override fun getPanelVisibility(): Boolean = dialog.isShowing

    override fun setOnPanelStatusListener(listener: OnSharePanelStatusListener?) {
        statusListener = listener
    }

    override fun removeAllViews() {
        customLayout.removeAllViews()
    }

    override fun addView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        customLayout.addView(view)
    }

    override fun hiddenTitle(hidden: Boolean) {
        titleView.visibility = if (hidden) View.GONE else View.VISIBLE
    }
}
