/*
 * Holds the danmaku, TabViewState and LikeStateListener that a subclass stores in bindData, and
 * exposes the danmaku read-only through currentDanmaku. dispatchLikeState forwards a like-state
 * change, keyed by danmakuId, to the stored callback.
 */
package com.iqiyi.danmaku.halfplayer.tab.viewholder

import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.danmaku.halfplayer.tab.view.LikeStateListener
import com.iqiyi.danmaku.halfplayer.tab.view.TabViewState
import com.velreren.danmaku.danmaku.model.BaseDanmaku
import org.velreren.basecard.common.utils.CardFontFamily
import org.velreren.context.QyContext

abstract class BaseHalfPlayerViewHolder(view: View, val listener: ViewHolderActionListener?) : RecyclerView.ViewHolder(view) {
    protected var danmaku: BaseDanmaku? = null
    protected var likeState: TabViewState? = null
    protected var callback: LikeStateListener? = null
    /**
     * Loaded once for each holder, using the application context.
     */
    val typeface: Typeface = CardFontFamily.getTypeFace(QyContext.getAppContext(), "DINPro_CondBlack")

    val currentDanmaku: BaseDanmaku?
        get() = danmaku

    /**
     * Does nothing until bindData has stored a callback.
     */
    protected fun dispatchLikeState(danmaku: BaseDanmaku, likeState: TabViewState) {
        this.callback?.updateLikeState(danmaku.danmakuId, likeState)
    }

    abstract fun bindData(danmaku: BaseDanmaku, likeState: TabViewState, callback: LikeStateListener)
}
