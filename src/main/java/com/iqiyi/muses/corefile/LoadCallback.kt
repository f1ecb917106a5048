/*
 * A single callback that receives each load state together with the current load result.
 */
package com.iqiyi.muses.corefile

/**
 * 资源加载进度接口
 */
interface LoadCallback {
    fun onStateChanged(
        state: LibState,
        result: LoadResult,
    )
}
