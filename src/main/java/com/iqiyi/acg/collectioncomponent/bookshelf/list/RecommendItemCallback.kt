/*
 * Handles recommendation row events for the fragment. Item taps open the reader through
 * clickRecommendItem. Follow taps follow or unfollow depending on the adapter's current state. The
 * action button opens a dislike dialog anchored to the tapped view; confirming it reports
 * feedback, removes the row and sends a "badfeedback" pingback. Every pingback uses
 * getRecommendBuilder with the row position.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf.list

import android.view.View
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.dataloader.beans.RecommendComicBean
import com.iqiyi.acg.collectioncomponent.R

class RecommendItemCallback(private val fragment: BookshelfListFragment) : RecommendAdapter.RecommendItemClickListener {
    override fun onActionClick(position: Int, item: RecommendComicBean?, view: View) {
        // A null item shows no dialog. The confirm listener captures this row's position and bean.
        item?.let { bean ->
            DisinclineDialogFragment.newInstance()
                .apply {
                    setAnchorView(view)
                    setListener {
                        onDislikeConfirmed(fragment, bean, this, position)
                    }
                }
                .show(fragment.childFragmentManager, "disincline")
        }
    }

    override fun onFollowClick(position: Int, bean: RecommendComicBean?) {
        bean?.apply {
            // Set so the collection refresh that follows keeps the list position in filterData
            // instead of jumping to the top.
            fragment.notScrollToFirst = true
            // The state is read before the request. The pingback below is sent at once, while the
            // row is toggled only if the request succeeds.
            val followed = fragment.mRecommendAdapter.isFollowed(position)
            when {
                followed -> {
                    fragment.unFollowItem(position, this)
                    fragment.getRecommendBuilder(comicId, position, pingback).apply {
                        setAction("unfollow")
                        rseat("unfollow")
                    }.send("20")
                }
                !followed -> {
                    fragment.followItem(position, this)
                    fragment.getRecommendBuilder(comicId, position, pingback).apply {
                        setAction("follow")
                        rseat("follow")
                    }.send("20")
                }
            }
        }
    }

    override fun onItemClick(position: Int, bean: RecommendComicBean?) {
        fragment.clickRecommendItem(bean, position)
    }

    /**
     * Sends the feedback to the view model, toasts with the dialog's context, and removes the row
     * at the captured position before sending the pingback.
     */
    private fun onDislikeConfirmed(target: BookshelfListFragment, bean: RecommendComicBean, dialog: DisinclineDialogFragment, position: Int) {
        target.mViewModel.feedback(bean.comicId)
        ToastHelper.showToastRes(dialog.context, R.string.disincline_succ)
        target.mRecommendAdapter.removeItem(position)
        target.getRecommendBuilder(bean.comicId, position, bean.pingback).apply {
            setAction("badfeedback")
            rseat("badfeedback")
        }.send("20")
    }
}
