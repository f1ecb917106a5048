/*
 * Supplies the two pages of the manga square. Position 0 maps to channel "14" and position 1 to
 * channel "15", and each page gets a new MangaFeedListFragment for its channel. Titles are fixed
 * per position.
 */
package com.iqiyi.acg.communitycomponent.community.manga

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MangaSquareAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {


    private val channelList : List<String> by lazy { mutableListOf("14","15") }

    fun getChannelId(position : Int) : String {
        // A position outside 0..1 throws IndexOutOfBoundsException.
        return channelList[position]
    }

    override fun getCount(): Int {
        // The page count follows the channel list, so adding a channel here adds a page.
        return channelList.size
    }

    override fun getItem(position: Int): Fragment {
        val fragment = MangaFeedListFragment.newInstance(getChannelId(position))
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Positions other than 0 and 1 get an empty title.
        var titleStr = ""
        when(position){
            0 -> {
                titleStr = "漫单广场"
            }
            1 -> {
                titleStr = "漫荒广场"
            }
        }
        return titleStr
    }

}
