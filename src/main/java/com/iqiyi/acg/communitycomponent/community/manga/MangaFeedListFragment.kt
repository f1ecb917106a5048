/*
 * Shows one channel's feed list: newInstance stores the channel id under "channelId" in the
 * arguments, and getPresenter hands the inherited channelId to a MangaFeedListPresenter. The list
 * hides like counts, enables nested scrolling, and skips the base padding.
 */
package com.iqiyi.acg.communitycomponent.community.manga

import android.os.Bundle
import android.view.View

import com.iqiyi.acg.communitycomponent.community.channel.BaseChannelFragment

/**
 * 漫单&漫荒广场
 */
class MangaFeedListFragment : BaseChannelFragment() {

    companion object {
        fun newInstance(channelId: String): MangaFeedListFragment {
            val bundle = Bundle()
            bundle.putString("channelId", channelId)
            val fragment = MangaFeedListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getPresenter(): MangaFeedListPresenter {
        return MangaFeedListPresenter(context, channelId)
    }

    override fun initRecycleView() {
        super.initRecycleView()
        // Like counts are hidden in this channel list.
        mFeedListAdapter.setShowLikeCount(false)
        // 嵌套滚动
        feedRecycleView.setNestedScrollingEnabled(true)
        // The inner content view needs nested scrolling too, not only its wrapper.
        feedRecycleView.contentView.setNestedScrollingEnabled(true)
    }

    /**置空*/
    override fun initPadding(view: View?) { }
}
