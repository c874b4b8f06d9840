/*
 * Supplies extra key-value parameters to attach during error handling.
 */
package com.brivitro.framework.zrn.interfaces

interface ZRNExtraParamAdapter {

    /**
     * 错误处理时返回的额外参数
     */
    fun errorExtraParam(): Map<String, Any>

}
