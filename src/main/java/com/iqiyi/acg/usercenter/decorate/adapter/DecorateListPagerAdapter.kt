/*
 * Supplies the pages of a decoration tab pager. The items list sets how many pages there are and
 * their titles, and pageType sets which fragment class every page uses. Each fragment gets its
 * page index under type_select, and for page type 5 it also gets the matching EmojiDetailBean from
 * emojiDetails. setPageType should be called before pages are created, because
 * FragmentPagerAdapter calls getItem only for positions whose fragment is not already in the
 * FragmentManager. Both setters call notifyDataSetChanged so the pager re-reads the count.
 */
package com.iqiyi.acg.usercenter.decorate.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.usercenter.decorate.fragment.CommentBackgroundFragment
import com.iqiyi.acg.usercenter.decorate.fragment.ExpressionDetailFragment
import com.iqiyi.acg.usercenter.decorate.fragment.HeadFrameFragment
import com.iqiyi.acg.usercenter.decorate.fragment.MineExpressionFragment
import com.iqiyi.acg.usercenter.decorate.fragment.MineSpaceBgFragment
import com.iqiyi.acg.usercenter.decorate.fragment.MineSpaceDetailFragment
import com.iqiyi.acg.usercenter.decorate.fragment.MineThemeFragment
import com.iqiyi.dataloader.emojis.EmojiDetailBean

class DecorateListPagerAdapter(fm : FragmentManager) : FragmentPagerAdapter(fm){

    /**
     * Any element type is accepted, but only CharSequence elements produce a page title.
     */
    private var items: List<*>? = null
    /**
     * Codes 0 to 5 follow the same order as CommonDecorateListAdapter's view types, and 6 is the
     * space-detail list.
     */
    private var pageType = 0
    /**
     * For page type 5, getItem reads this list by page index, so it needs an entry for each page.
     * For example, three items need at least three entries.
     */
    private var emojiDetails: ArrayList<EmojiDetailBean?>? = null

    fun setPageType(type: Int) {
        pageType = type
    }

    fun setItems(items: List<*>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // A null items list yields no pages.
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        return when(pageType) {
            0 -> {
                val headFrameFragment = HeadFrameFragment()
                val args = Bundle()
                // Every branch passes the page's index, so the third tab's fragment receives 2.
                args.putInt("type_select", position)
                headFrameFragment.arguments = args

                headFrameFragment
            }
            1 -> {
                val commentBackgroundFragment = CommentBackgroundFragment()
                val args = Bundle()
                args.putInt("type_select", position)
                commentBackgroundFragment.arguments = args

                commentBackgroundFragment
            }
            2 -> {
                val mineSpaceBgFragment = MineSpaceBgFragment()
                val args = Bundle()
                args.putInt("type_select", position)
                mineSpaceBgFragment.arguments = args

                mineSpaceBgFragment
            }
            3 -> {
                val mineThemeFragment = MineThemeFragment()
                val args = Bundle()
                args.putInt("type_select", position)
                mineThemeFragment.arguments = args

                mineThemeFragment
            }
            4 -> {
                val mineThemeFragment = MineExpressionFragment()
                val args = Bundle()
                args.putInt("type_select", position)
                mineThemeFragment.arguments = args

                mineThemeFragment
            }
            5 -> {
                val expressionDetailFragment = ExpressionDetailFragment()
                val args = Bundle()
                args.putInt("type_select", position)
                // The bean is skipped when the list is empty or the entry at this position is
                // null, and the fragment then gets only type_select.
                if (!CollectionUtils.isEmpty(emojiDetails)) {
                    val bean = emojiDetails?.get(position)
                    if (bean != null) {
                        args.putSerializable("type_emoji_detail", bean)
                    }
                }
                expressionDetailFragment.arguments = args

                expressionDetailFragment
            }
            6 -> {
                val suitListFragment = MineSpaceDetailFragment()
                val args = Bundle()
                args.putInt("type_select", position)
                suitListFragment.arguments = args
                suitListFragment
            }
            else -> {
                val headFrameFragment = HeadFrameFragment()
                val args = Bundle()
                args.putInt("type_select", position)
                headFrameFragment.arguments = args

                headFrameFragment
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val item = items?.get(position)
        return if (item is CharSequence) {
            item
        } else {
            null
        }
    }

    fun getEmojiDetails(): ArrayList<EmojiDetailBean?>? {
        return emojiDetails
    }

    fun setEmojiDetails(list: List<EmojiDetailBean?>?) {
        // Callers must pass an ArrayList or null, because any other List implementation fails this
        // cast.
        emojiDetails = list as ArrayList<EmojiDetailBean?>?
        notifyDataSetChanged()
    }
}
