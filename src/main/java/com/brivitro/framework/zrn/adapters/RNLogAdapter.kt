/*
 * Deprecated alias that only extends ZRNLogAdapter and adds nothing else.
 */
package com.brivitro.framework.zrn.adapters

import com.brivitro.framework.zrn.interfaces.ZRNLogAdapter

@Deprecated(message = "请使用ZRNLogAdapter代替，后续版本会移除该接口类")
interface RNLogAdapter: ZRNLogAdapter
