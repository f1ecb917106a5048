/*
 * Supplies a two-page pager whose pages are comment-list fragments obtained through March routing,
 * both bound to the same feed id and uid. Both fragments are built once in init and then returned
 * by position, so the pager always gets the same two instances back.
 */
package com.iqiyi.acg.communitycomponent.circle.manga.drought

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.passportsdk.model.AppContextHolder
import com.iqiyi.acg.march.March

class MangaDroughtPagerAdapter(fm: FragmentManager, private var feedId: String, private var uid: String) : FragmentPagerAdapter(fm) {

    private var tabTitles = arrayListOf("\u7cbe\u9009", "\u6700\u65b0")
    private val fragments = ArrayList<AcgBaseCompatFragment>()

    init {
        // The order of these adds fixes page order: index 0 gets the HOT place and index 1 the NEW
        // place, which lines up with the order of tabTitles.
        fragments.add(createFragment("PAGE_PLACE_MULTI_TAB_HOT", feedId, uid))
        fragments.add(createFragment("PAGE_PLACE_MULTI_TAB_NEW", feedId, uid))
    }

    private fun createFragment(place: String, feedId: String, uid: String): AcgBaseCompatFragment {
        val bundle = Bundle().apply {
            putString("page_place", place)
            putString("FEED_ID", feedId)
            putString("feed_uid", uid)
            putBoolean("is_show_title", false)
            putBoolean("is_show_input", false)
        }
        // Any routed result that is not an AcgBaseCompatFragment makes this cast throw, and
        // because it runs from init, constructing the adapter fails.
        return March.obtain("COMIC_COMMENT_DETAIL", AppContextHolder.appContext, "ACTION_MANGA_COMMENT_LIST_FRAGMENT")
                .extra(bundle)
                .build()
                .executeAndGetResult<Any>() as AcgBaseCompatFragment
    }


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    override fun getCount(): Int {
        return 2
    }

    companion object
}
