/*
 * Defines the contract for a logging backend: init with an Application and a LogConfig, the level
 * methods v through e that each take a target, tag and message, and calls for upload control, a
 * tag name and release.
 */
package com.brivitro.framework.zmas.branch.service

import android.app.Application

import com.brivitro.framework.zmas.branch.common.LogConfig

interface ILogBaseService {
    fun setUploadingStatus(uploading: Boolean)
    fun uploadLocalLog()
    fun init(application: Application, config: LogConfig)
    fun v(target: String, tag: String, msg: String?)
    fun d(target: String, tag: String, msg: String?)
    fun i(target: String, tag: String, msg: String?)
    fun w(target: String, tag: String, msg: String?)
    fun e(target: String, tag: String, msg: String?)
    fun logTag(): String
    fun release()
}
