/*
 * One-method hook a container implements to free resources when memory runs low.
 */
package com.brivitro.framework.zrn.containers

/**
 * 内存不足时，由 ZRNActivityManager 通知不在前台的容器释放资源
 */
interface ZRNTrimMemoryCallback {

    fun onTrimMemory()

}
