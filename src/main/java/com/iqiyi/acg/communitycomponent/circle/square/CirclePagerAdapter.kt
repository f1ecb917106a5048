/*
 * Serves a fixed fragment list to a pager: each position returns its fragment, and the list size
 * sets the page count.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CirclePagerAdapter (fm: FragmentManager, val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int {
        return fragments.size
    }
}
