/*
 * Times one page load. startRecord stores the identifiers and a start timestamp, and either end
 * call sets loadTime as the wall-clock difference along with the outcome. An end call made without
 * startRecord measures from 0, so loadTime becomes the full epoch time.
 */
package com.brivitro.framework.zrn.bean

/**
 * 一次页面加载的埋点数据：从 startRecord 到加载成功或失败的耗时
 */
class PageCatInfo {

    var url: String? = null

    var appKey: String? = null

    var version: String? = null

    var moduleName: String? = null

    var loadTime = 0L

    var isWhite = false

    var isFailure = false

    var failureReason: String? = null

    private var startTime = 0L

    fun startRecord(loadUrl: String?, appKey: String?, version: String?, moduleName: String?) {
        this.url = loadUrl
        this.appKey = appKey
        this.version = version
        this.moduleName = moduleName
        startTime = System.currentTimeMillis()
    }

    fun endRecordForSuccess() {
        loadTime = System.currentTimeMillis() - startTime
        isFailure = false
        failureReason = null
    }

    fun endRecordForFailure(reason: String) {
        loadTime = System.currentTimeMillis() - startTime
        isFailure = true
        failureReason = reason
    }
}
