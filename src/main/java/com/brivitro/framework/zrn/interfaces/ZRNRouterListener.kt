/*
 * Reports a routing result: success, or failure with a code and message.
 */
package com.brivitro.framework.zrn.interfaces

interface ZRNRouterListener {

    fun onSuccess()

    fun onFailure(code: Int, msg: String)

}
