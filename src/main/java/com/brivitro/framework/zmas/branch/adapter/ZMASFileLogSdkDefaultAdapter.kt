/*
 * Default formatter that writes each entry as one newline-terminated line.
 */
package com.brivitro.framework.zmas.branch.adapter

class ZMASFileLogSdkDefaultAdapter : ZMASFileLogSdkAdapter() {
    override fun formatContent(time: String, level: Char, tag: String, msg: String?): String {
        // A null msg is printed as the text null.
        return "${time} ${level}/Thread ID : ${Thread.currentThread().id} $tag $msg\n"
    }
}
