/*
 * Lazily creates one shared single-thread executor, so submitted tasks run in order.
 */
package com.brivitro.framework.lbase

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ZBoxLogExecutor {
    val commonEx: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
}
