/*
 * Single accessor returning the Application held by the ApplicationManager singleton.
 */
package com.brivitro.framework.zmas.branch.utils

import android.app.Application
import com.brivitro.framework.zmas.app.ApplicationManager

object Utils {

    /**
     * The application ZMAS was started with.
     */
    fun getApp(): Application {
        return ApplicationManager.getInstance().application
    }
}
