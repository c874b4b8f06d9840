package com.brivitro.framework.zrn.react

object ZRNReactConsts {

    internal const val TAG = "lego-zrn"
    internal const val DOT = "."
    /**
     * Two literal dollar signs, escaped because "$" starts a Kotlin string template.
     */
    internal const val SEPARATOR = "\$\$"

    internal const val ZRN_SP_CACHE_NAME = "SP_ZRN_CACHE"
    internal const val LAST_VERSION_CODE = "LAST_VERSION_CODE"
    internal const val LAST_VERSION_NAME = "LAST_VERSION_NAME"

    internal const val REACT_MAP = "REACT_MAP"
    internal const val REACT_ROOT_PACKAGE = "com.brivitro.framework.zrn.react.modules"
    internal const val CLASS_NAME = "LegoJavaModule"
}
