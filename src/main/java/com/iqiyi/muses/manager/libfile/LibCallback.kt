/*
 * Receives library load state changes together with the load result data.
 */
package com.iqiyi.muses.manager.libfile

/**
 * 依赖库加载状态监听器
 *
 *
 */

@Deprecated(message = "使用 com.iqiyi.muses.corefile.LoadCallback 代替")
interface LibCallback {
    fun onStateChanged(
        state: LibState,
        data: LibLoadResult,
    )
}
