/*
 * Gathers episode change, watermark, jump, recommend, collect, like, feed and push-dialog
 * callbacks into one reader contract, plus isWithdraw and finish.
 */
package com.iqiyi.acg.comic.creader.core

import com.iqiyi.acg.comic.creader.PushDialogListener
import com.iqiyi.acg.comic.creader.ReaderCollectListener
import com.iqiyi.acg.componentmodel.community.CommunityFeedView

/**
 * 阅读器接口
 */
interface ReaderPage: EpisodeChangeListener, WaterMarkController, JumpListener, RecommendClickListener
        , ReaderCollectListener, LikeListener, CommunityFeedView.FeedViewCallback, PushDialogListener {

    fun isWithdraw(): Boolean
    fun finish()
}
