/*
 * Deprecated holder of two adapters: setting either one stores it here and also pushes it into
 * ZRN, cast to the matching ZRN interface, so both places hold the same object.
 */
package com.brivitro.framework.zrn

import com.brivitro.framework.zrn.adapters.RNExtraParamAdapter
import com.brivitro.framework.zrn.adapters.RNLogAdapter
import com.brivitro.framework.zrn.interfaces.ZRNExtraParamAdapter
import com.brivitro.framework.zrn.interfaces.ZRNLogAdapter

@Deprecated("请使用ZRN代替")
object LegoReactAdapter {
    var rnExtraParamAdapter: RNExtraParamAdapter? = null
        set(value) {
            field = value
            // A null value passes the nullable cast, so clearing this property also clears ZRN's
            // adapter.
            ZRN.extraParamAdapter = value as ZRNExtraParamAdapter?
        }

    var rnLogAdapter: RNLogAdapter? = null
        set(value) {
            field = value
            ZRN.logAdapter = value as ZRNLogAdapter?
        }
}
