/*
 * Deprecated alias that only extends ZRNLoadingViewAdapter and adds nothing else.
 */
package com.brivitro.framework.zrn.adapters

import com.brivitro.framework.zrn.interfaces.ZRNLoadingViewAdapter

@Deprecated(message = "请使用ZRNLoadingViewAdapter代替，后续版本会移除该接口类")
interface RNLoadingViewAdapter: ZRNLoadingViewAdapter
