/*
 * Supplies ViewPager2 with one VerticalVideoFragment per episode, handing each the shared play
 * controller, the origin values and its position at creation time. Item ids come from each
 * episode's entity_id, and containsItem uses the same rule. This lets ViewPager2 keep or drop
 * existing fragments when episodeList is replaced. Replacing the list always triggers a full
 * refresh.
 */
package com.iqiyi.acg.videocomponent.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.iqiyi.acg.videocomponent.activity.VerticalVideoFragment
import com.iqiyi.acg.videocomponent.controllers.ComicVideoPlayController
import com.iqiyi.dataloader.beans.video.EpisodeModel

class VerticalVideoAdapter : FragmentStateAdapter {
    private val normalPlayController: ComicVideoPlayController?

    constructor(fragment: Fragment, normalPlayController: ComicVideoPlayController?) : super(fragment) {
        this.normalPlayController = normalPlayController
    }

    // VerticalVideoActivity hosts the pages itself.
    constructor(activity: FragmentActivity, normalPlayController: ComicVideoPlayController?) : super(activity) {
        this.normalPlayController = normalPlayController
    }

    /**
     * Copied into each fragment when it is created, so later changes reach only pages built
     * afterwards.
     */
    var mOriginStr: String? = null
    var mOriginExt: String? = null
    var pageOrigin = 0
    var episodeList: List<EpisodeModel>? = null
    set(value) {
        field = value
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        return VerticalVideoFragment.newInstance(getData(position)).apply {
            mNormalPlayController = normalPlayController
            mOriginStr = this@VerticalVideoAdapter.mOriginStr
            mOriginExt = this@VerticalVideoAdapter.mOriginExt
            pageOrigin = this@VerticalVideoAdapter.pageOrigin
            localPosition = position
        }
    }

    fun getData(position: Int): EpisodeModel? {
        // Out-of-range positions return null rather than throwing.
        return if (position in 0 until itemCount) episodeList?.get(position) else null
    }

    override fun getItemCount(): Int {
        return episodeList?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        val entityId = getData(position)?.entity_id
        // A missing episode or entity_id yields 0, matching the fallback in containsItem.
        return entityId?.toLong() ?: 0
    }

    override fun containsItem(itemId: Long): Boolean {
        // Must agree with getItemId, or ViewPager2 would discard or keep the wrong fragments;
        // returns false when there is no list.
        return episodeList?.any { (it.entity_id?.toLong() ?: 0) == itemId } ?: false
    }

    /**
     * Linear search by entity_id where the first match wins; -1 means no match, a null model or no
     * list.
     */
    fun getPositionByModel(episodeModel: EpisodeModel?): Int {
        if (episodeModel != null && episodeList != null) {
            for (i: IndexedValue<EpisodeModel?> in episodeList!!.withIndex()) {
                val model = i.value
                if (model?.entity_id == episodeModel.entity_id) {
                    return i.index
                }
            }
        }
        return -1
    }
}
