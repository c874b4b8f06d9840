/*
 * A padded title-bar action that shows either a text label or an icon from the inflated layout,
 * not both. Each content setter reruns showAction, which picks text first, then iconUrl loaded
 * through Glide, then iconResId. The init block reads icon and text from XML attributes and
 * applies them through those setters once the child views are found.
 */
package com.brivitro.framework.zrn.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.brivitro.framework.tools.DisplayUtil
import com.brivitro.framework.tools.Util
import com.brivitro.framework.zrn.R

class ZRNTitleBarActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val default_padding = 5f
        const val default_icon_width = 20f
        const val default_icon_height = 20f
    }

    private var mActionIcon: ImageView
    private var mActionText: TextView

    var iconResId: Int = 0
        set(value) {
            field = value
            showAction()
        }
        get() = field

    var iconUrl: String? = null
        set(value) {
            field = value
            showAction()
        }

    var text: String? = null
        set(value) {
            field = value
            showAction()
        }
        get() = field

    /**
     * The initializer stores the field without running the setter, so the label keeps its layout
     * color until this is assigned.
     */
    var textColor: Int = Util.getColor(R.color.lego_zrn_title_bar_sub_text)
        set(value) {
            field = value
            mActionText.setTextColor(value)
        }
        get() = field

    var textSize: Float = 14f
        set(value) {
            field = value
            mActionText.textSize = value
        }
        get() = field

    init {
        // The attributes are read and recycled before inflating. The child views must be found
        // before text and iconResId are assigned, because those setters call showAction, which
        // touches them.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationBarActionView)
        val resId = typedArray.getResourceId(R.styleable.NavigationBarActionView_icon, 0)
        val title = typedArray.getString(R.styleable.NavigationBarActionView_text)
        typedArray.recycle()
        inflate(context, R.layout.lego_zrn_title_action_layout, this)
        mActionIcon = findViewById(R.id.ivActionIcon)!!
        mActionText = findViewById(R.id.tvActionText)!!
        text = title
        iconResId = resId
        val padding = DisplayUtil.dp2px(default_padding)
        setPadding(padding, padding, padding, padding)
    }

    private fun showAction() {
        // Copied to a local so the null check smart-casts.
        val currentText = text
        if (!currentText.isNullOrEmpty()) {
            mActionIcon.visibility = View.GONE
            mActionText.visibility = View.VISIBLE
            mActionText.text = currentText
            return
        }
        val currentIconUrl = iconUrl
        if (!currentIconUrl.isNullOrEmpty()) {
            mActionText.visibility = View.GONE
            mActionIcon.visibility = View.VISIBLE
            try {
                Glide.with(context).load(iconUrl).into(mActionIcon)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // With no text, no URL and no positive resource id, both views keep their current
        // visibility.
        if (iconResId > 0) {
            mActionText.visibility = View.GONE
            mActionIcon.visibility = View.VISIBLE
            mActionIcon.setImageResource(iconResId)

        }
    }

    fun setIconSize(width: Int, height: Int) {
        // Does nothing while text is showing, so call it after icon content has been set.
        if (mActionIcon.visibility != View.VISIBLE) {
            return
        }
        val params = mActionIcon.layoutParams
        // A zero dimension falls back to 20 dp converted to pixels; any other value is used as
        // pixels as given.
        params.width = if (width == 0) DisplayUtil.dp2px(default_icon_width) else width
        params.height = if (height == 0) DisplayUtil.dp2px(default_icon_height) else height
        mActionIcon.layoutParams = params
    }

}
