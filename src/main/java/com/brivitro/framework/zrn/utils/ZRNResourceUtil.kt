/*
 * Resolves a drawable by its name in the app's own package; getDrawable builds on
 * getDrawableResourceId and only loads a Drawable when the id is non-zero.
 */
package com.brivitro.framework.zrn.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * 按名称查找应用的 drawable 资源
 */
object ZRNResourceUtil {

    /**
     * 没有该名称的资源时返回 null
     */
    fun getDrawable(context: Context, name: String): Drawable? {
        val id = getDrawableResourceId(context, name)
        return if (id != 0) ContextCompat.getDrawable(context, id) else null
    }

    /**
     * 没有该名称的资源时返回 0
     */
    fun getDrawableResourceId(context: Context, name: String): Int {
        // The name is the bare entry name, such as "ic_back", with no folder or extension.
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }
}
