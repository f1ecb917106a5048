/*
 * Backs a two-page pager: position 0 is a WorkListFragment and any other position a
 * WorkHistoryFragment, each with a fixed tab title.
 */
package com.iqiyi.acg.feedpublishcomponent.worklist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class WorkListPaterAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return if (position == 0) WorkListFragment() else WorkHistoryFragment()
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if(position == 0) "热门作品" else "我看过的"
    }
}
