/*
 * Small shared helpers: run a block on the UI thread with its exceptions swallowed, convert dp and
 * sp to rounded pixels, substitute defaults for nulls, URL-encode with a fallback, and join lists.
 */
package com.syderia.zcamera.sdk

import android.content.Context
import com.brivitro.framework.tools.UiThreadUtil
import java.net.URLEncoder

fun runOnUiThread(block: () -> Unit) {
    if (!UiThreadUtil.isOnUiThread()) {
        UiThreadUtil.runOnUiThread {
            // Both branches wrap the block in tryCatch, so a throw is printed rather than
            // propagated.
            tryCatch { block() }
        }
    } else {
        tryCatch { block() }
    }
}

fun tryCatch(printStackTrace: Boolean = true, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        if (printStackTrace) {
            e.printStackTrace()
        }
    }
}

fun Context.dp2px(dp: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive values: 10 dp at density 2.75 gives 27.5+0.5,
    // which is 28.
    return (dp * scale + 0.5f).toInt()
}

fun Context.sp2px(dp: Float): Int {
    val scale = resources.displayMetrics.scaledDensity
    return (dp * scale + 0.5f).toInt()
}

fun String?.safe(defaultValue: String = ""): String {
    return this ?: defaultValue
}

fun Long?.safe(defaultValue: Long = 0): Long {
    return this ?: defaultValue
}

fun String.encode(enc: String = "UTF-8"): String {
    return try {
        URLEncoder.encode(this, enc)
    } catch (e: Exception) {
        e.printStackTrace()
        // On an unsupported encoding, the input is returned unencoded.
        this
    }
}

fun <T> List<T>.componentsJoinedByString(str: String = ","): String {
    val sb = StringBuilder()
    for (index in 0 until size) {
        // The separator follows every element but the last, and an empty list yields an empty
        // string.
        if (index == size - 1) {
            sb.append(this[index])
        } else {
            sb.append(this[index])
            sb.append(str)
        }
    }
    return sb.toString()
}
