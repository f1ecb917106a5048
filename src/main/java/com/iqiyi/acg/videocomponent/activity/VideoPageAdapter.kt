/*
 * Supplies the fragments for a tabbed video page from a list of string maps, where each map's
 * "type" entry picks the fragment and its "title" entry labels the tab. Assigning tabList calls
 * notifyDataSetChanged, and because every page reports POSITION_NONE, the pager then discards all
 * its pages and rebuilds them from the new list.
 */
package com.iqiyi.acg.videocomponent.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.videocomponent.activity.comment.VideoCommentFragment
import com.iqiyi.acg.videocomponent.activity.detail.VideoDetailFragment

class VideoPageAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    var tabList: List<Map<String, String>>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int {
        return tabList?.size ?: 0
    }

    /**
     * An unrecognised or missing type, including the case where tabList is null, falls through to
     * an empty Fragment; the circle tab is requested through March, and the returned object is
     * cast to Fragment.
     */
    override fun getItem(position: Int): Fragment {
        val vm = tabList?.get(position)
        return when {
            TYPE_DETAIL.equals(vm?.get(KEY_TYPE)) -> VideoDetailFragment()
            TYPE_COMMENT.equals(vm?.get(KEY_TYPE)) -> VideoCommentFragment()
            TYPE_CIRCLE.equals(vm?.get(KEY_TYPE)) -> March.newRequest("COMMUNITY_COMPONENT",
                    AppGlobals.appContext,
                    "action_get_video_circle_fragment")
                    .build().executeAndGet<Any>() as Fragment
            else -> Fragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabList?.get(position)?.get(KEY_TITLE)
    }

    /**
     * Returns the index of the first tab whose type matches, or -1 when none matches or tabList is
     * null.
     */
    fun getPositionByType(type: String): Int {
        tabList?.forEachIndexed { index, map ->
            if (map[KEY_TYPE] == type) {
                return index
            }
        }
        return -1
    }

    override fun getItemPosition(`object`: Any) = POSITION_NONE

    companion object {
        const val KEY_TYPE = "type"
        const val KEY_TITLE = "title"
        const val TYPE_DETAIL = "detail"
        const val TYPE_COMMENT = "comment"
        const val TYPE_CIRCLE = "circle"
    }
}
