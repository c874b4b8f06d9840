package com.brivitro.framework.zrn.containers

import com.brivitro.framework.zrn.bean.LaunchOption

/**
 * 持有启动参数的容器，供原生模块取 appKey、回调方法等
 */
interface ZRNLaunchOptionOwner {

    /**
     * Null until the page's route url has been resolved.
     */
    val launchOption: LaunchOption?

}
