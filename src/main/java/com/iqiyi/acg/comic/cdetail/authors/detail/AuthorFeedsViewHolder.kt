/*
 * Wraps a FeedItemView as the list row for one author feed. It sets fixed flags when created and
 * passes the listener and three control calls on to that view. On bind it passes the model and its
 * trended flag, which is false when the model is null.
 */
package com.iqiyi.acg.comic.cdetail.authors.detail

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.commonwidget.feed.FeedItemListener
import com.iqiyi.commonwidget.feed.FeedItemView
import com.iqiyi.dataloader.beans.community.FeedModel

/**
 * 作者详情-动态
 */
class AuthorFeedsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * itemView must be a FeedItemView, or construction fails with a ClassCastException.
     */
    private val feedItemView = itemView as FeedItemView

    init {
        feedItemView.setFeedItemFlags(4)
    }

    fun setFeedItemListener(listener: FeedItemListener?) {
        feedItemView.setOnFeedItemListener(listener)
    }

    fun releaseVideo() {
        feedItemView.refresh()
    }

    fun startVideo() {
        feedItemView.updateFollowState()
    }

    fun stopVideo() {
        feedItemView.e()
    }

    fun bindFeedModel(model: FeedModel?) {
        feedItemView.bind(model)
        feedItemView.setFeedTrendStatus2(model?.isTrended ?: false)
    }

}
