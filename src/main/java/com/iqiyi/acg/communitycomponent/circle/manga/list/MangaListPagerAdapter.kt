/*
 * Builds a three-page pager of MangaListFragment tabs, each created fresh from a type string that
 * the fragment uses to choose which part of the shared manga list it shows.
 */
package com.iqiyi.acg.communitycomponent.circle.manga.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MangaListPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {
    private var pageTitles = arrayListOf("\u5168\u90e8", "\u52a8\u753b", "\u6f2b\u753b")
    /**
     * Position 1 maps to the cartoon type and 2 to the comic type, matching the order of
     * pageTitles; any other position falls back to the total type.
     */
    override fun getItem(position: Int) = when (position) {
        0 -> MangaListFragment.newInstance(TYPE_FRAGMENT_TOTAL)
        1 -> MangaListFragment.newInstance(TYPE_FRAGMENT_CARTOON)
        2 -> MangaListFragment.newInstance(TYPE_FRAGMENT_COMIC)
        else -> MangaListFragment.newInstance(TYPE_FRAGMENT_TOTAL)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pageTitles[position]
    }

    override fun getCount() =  3

    companion object {
        val TYPE_FRAGMENT_TOTAL = "fragment_total"
        val TYPE_FRAGMENT_CARTOON = "fragment_cartoon"
        val TYPE_FRAGMENT_COMIC = "fragment_comic"
    }

}
