/*
 * Creates one RankingListFragment per title, passing its position index. The page count and the
 * titles both come from the titles list, so the pager shows zero pages until titles is assigned.
 */
package com.iqiyi.acg.rank.rankinglist.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.iqiyi.acg.rank.rankinglist.ui.RankingListFragment

class RankingListPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    var titles : MutableList<String>? = null

    override fun getCount() = titles?.size ?: 0
    
    override fun getItem(position: Int): Fragment {
        return RankingListFragment.Factory.newInstance(position)
    }

    override fun getPageTitle(position: Int) : CharSequence? {
        return titles?.get(position) ?: ""
    }
}
