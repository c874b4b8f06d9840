/*
 * Contract for a cookie refresh that reports completion through the given callback.
 */
package com.brivitro.framework.webapp.auth

/**
 * 刷新 cookie
 */

interface WebRefreshCookieListener {

    fun onRefresh(callback: () -> Unit)

}
