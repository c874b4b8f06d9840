/*
 * Loads a drawable resource for this module through ContextCompat and returns it, or null.
 */
package com.syderia.zcamera

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

internal fun getDrawableRes(context: Context, resId: Int): Drawable? {
    return ContextCompat.getDrawable(context, resId)
}
