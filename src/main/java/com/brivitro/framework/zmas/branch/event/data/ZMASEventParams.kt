package com.brivitro.framework.zmas.branch.event.data

//==================================
//
// @Desc ZMAS日志
//
//==================================
data class ZMASEventParams(var userId: String)
