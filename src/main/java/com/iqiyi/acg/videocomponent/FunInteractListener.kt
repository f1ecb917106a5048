/*
 * Callback contract that receives the loaded interaction result beans on success, or the throwable
 * on failure.
 */
package com.iqiyi.acg.videocomponent

import com.iqiyi.dataloader.beans.video.FunInteract

/**
 * 互动版块
 */
interface FunInteractListener {
    /**
     * 返回互动数据
     */
    fun onLoadSucceeded(results: List<@JvmSuppressWildcards FunInteract.ResultBean>)

    fun onLoadFailed(e: Throwable)
}
