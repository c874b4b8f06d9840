/*
 * Base type whose subclasses must supply release to reset their state.
 */
package com.brivitro.framework.webapp.restore

/**
 * 定义页面还原管理类公用函数
 */

abstract class ZboxWebRestoreBaseManager {

    abstract fun release()

}
