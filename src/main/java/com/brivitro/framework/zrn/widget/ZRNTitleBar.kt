/*
 * Carries out the container's title bar calls on one inflated layout. Single buttons reuse the
 * fixed back and more views, while button groups are rebuilt as new ZRNTitleBarActionView children
 * of the left and right rows. Both paths share setAction, which applies text, icon url, size and
 * click listener and then shows the view.
 */
package com.brivitro.framework.zrn.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.brivitro.framework.tools.DisplayUtil
import com.brivitro.framework.zmas.window.api.navigation.action.ActionStyle
import com.brivitro.framework.zmas.window.api.navigation.action.NavigationActionsOnClickListener
import com.brivitro.framework.zrn.ZRN
import com.brivitro.framework.zrn.containers.ZRNTitleBarHelper
import com.brivitro.framework.zrn.databinding.LegoZrnTitleBarBinding

/**
 * ZRN 容器的原生导航栏：左侧返回按钮和按钮组、居中标题、右侧按钮组和更多按钮
 */
class ZRNTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ZRNTitleBarHelper {

    /**
     * Inflated straight into this frame, so the root already has layout params that init can
     * resize.
     */
    private val binding = LegoZrnTitleBarBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // 高度取 ZRN.titleBarHeightDp
        binding.root.layoutParams.height = DisplayUtil.dp2px(ZRN.titleBarHeightDp)
        // Until JS sets its own left button, the back button closes the page like the back key.
        binding.tbvBack.setOnClickListener {
            (context as? Activity)?.onBackPressed()
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden bar gives its height back to the page.
     */
    override fun showTitleBar(show: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setTitle(title: String?) {
        binding.txtTitleBarTitle.text = title
    }

    /**
     * Reuses the back view, so its default back-key listener is replaced by the one given here; a
     * null listener leaves it with no click action.
     */
    override fun setLeftButton(actionStyle: ActionStyle, listener: OnClickListener?) {
        setAction(binding.tbvBack, actionStyle, listener)
    }

    override fun setLeftButtons(actions: List<ActionStyle>, listener: NavigationActionsOnClickListener?) {
        setActions(binding.llLeft, actions, listener)
    }

    override fun setRightButton(actionStyle: ActionStyle, listener: OnClickListener?) {
        setAction(binding.tbvMore, actionStyle, listener)
    }

    override fun setRightButtons(actions: List<ActionStyle>, listener: NavigationActionsOnClickListener?) {
        setActions(binding.llRight, actions, listener)
    }

    /**
     * Text wins over the image url; a style with neither keeps the view's own icon. Width and
     * height come from JS in dp, 0 keeps the default size.
     */
    private fun setAction(view: ZRNTitleBarActionView, actionStyle: ActionStyle, listener: OnClickListener?) {
        view.text = actionStyle.text
        view.iconUrl = actionStyle.url
        // E.g. a width of 24 becomes DisplayUtil.dp2px(24) pixels, while 0 or a negative value is
        // passed on as 0.
        view.setIconSize(
            if (actionStyle.width > 0) DisplayUtil.dp2px(actionStyle.width) else 0,
            if (actionStyle.height > 0) DisplayUtil.dp2px(actionStyle.height) else 0
        )
        view.setOnClickListener(listener)
        // Made visible on every call, whatever its earlier visibility.
        view.visibility = View.VISIBLE
    }

    private fun setActions(container: LinearLayout, actions: List<ActionStyle>, listener: NavigationActionsOnClickListener?) {
        // 整组替换
        container.removeAllViews()
        // An empty list leaves the group empty, since the old views are always removed first.
        actions.forEachIndexed { position, actionStyle ->
            val view = ZRNTitleBarActionView(context)
            // Wrap width and full row height, so the buttons line up side by side at the bar's
            // height.
            container.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Each click reports its index in the list and its style; with a null listener, clicks
            // do nothing.
            setAction(view, actionStyle, OnClickListener {
                listener?.onClick(position, actionStyle)
            })
        }
    }
}
