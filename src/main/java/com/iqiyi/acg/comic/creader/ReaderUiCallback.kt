/*
 * Combines reader, collect and push-dialog callbacks with hooks to show or hide a danmaku item and
 * to pass mini-game config.
 */
package com.iqiyi.acg.comic.creader

import com.iqiyi.acg.comic.creader.core.ReaderCallback
import com.velreren.danmaku.danmaku.model.BaseDanmaku
import com.iqiyi.acg.runtime.config.ConfigInfo

interface ReaderUiCallback : ReaderCallback, ReaderCollectListener, PushDialogListener {
    fun showDanmaku(danmaku:BaseDanmaku?, show:Boolean)
    fun isShowMiniGame(configInfo: ConfigInfo?)
}
