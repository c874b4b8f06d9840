/*
 * Deprecated alias that only extends ZRNExtraParamAdapter and adds no members.
 */
package com.brivitro.framework.zrn.adapters

import com.brivitro.framework.zrn.interfaces.ZRNExtraParamAdapter

@Deprecated(message = "请使用ZRNExtraParamAdapter代替，后续版本会移除该接口类")
interface RNExtraParamAdapter: ZRNExtraParamAdapter
