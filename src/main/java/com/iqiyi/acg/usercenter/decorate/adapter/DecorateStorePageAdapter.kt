/*
 * Provides the two tabs of the decoration store pager: the store list first and the user's own
 * decorations second. The tab titles and the fragments use the same positions, so the page count
 * follows the size of the title list.
 */
package com.iqiyi.acg.usercenter.decorate.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.usercenter.decorate.fragment.DecorateStoreFragment
import com.iqiyi.acg.usercenter.decorate.fragment.MineDecorateFragment

class DecorateStorePageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val titles = listOf("装扮商城", "我的装扮")
    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItem(position: Int): AcgBaseCompatFragment {

        // Any position other than 0 yields MineDecorateFragment. Each call builds a new fragment,
        // which FragmentStatePagerAdapter asks for whenever a page must be created.
        return if (position == 0) DecorateStoreFragment() else MineDecorateFragment()

    }

}
