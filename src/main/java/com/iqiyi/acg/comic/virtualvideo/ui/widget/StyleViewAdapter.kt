/*
 * Supplies the two pages of the style pager: a style page at index 0 and a background page at
 * index 1, with titles taken from setTitles.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 虚拟视听 - 风格 ViewPager
 */

class StyleViewAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    private var titles: Array<String>? = null

    fun setTitles(titles: Array<String>?) {
        this.titles = titles
    }

    override fun getItem(position: Int) : Fragment {
        // 第二页为背景，其余为风格
        return if (position == 1) {
            VirtualBackgroundFragment()
        }else {
            VirtualStyleFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A null array gives no title, and an array with fewer than two entries throws for the
        // missing index.
        return titles?.get(position)
    }

    override fun getCount(): Int {
        return 2
    }
}
