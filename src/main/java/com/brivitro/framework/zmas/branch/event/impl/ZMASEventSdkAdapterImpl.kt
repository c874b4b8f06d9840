/*
 * Replaces the file log adapter's formatting so each line is written as the bare message. Time,
 * level and tag are dropped, and a null message becomes an empty line.
 */
package com.brivitro.framework.zmas.branch.event.impl

import com.brivitro.framework.zmas.branch.adapter.ZMASFileLogSdkAdapter

//==================================
//
// @Desc ZMAS日志
//
//==================================
//这里不需要替代sdk自带的格式化，sdk传递过来的内容就是最终日志文本，直接返回就好了
class ZMASEventSdkAdapterImpl : ZMASFileLogSdkAdapter() {

    override fun formatContent(
        time: String,
        level: Char,
        tag: String,
        msg: String?
    ): String {
        return msg?:""
    }

}
