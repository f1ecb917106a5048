/*
 * Draws the tab strip for a ViewPager, where each tab shows the pager adapter's page title above a
 * count string. Tab count and titles come from the pager's adapter, while counts come from a local
 * list that setNumbers replaces. A tab is bound only when a count exists at its index. The tab at
 * the current indicator position is drawn bold in the selected color, and the others are drawn
 * normal in the unselected color. Tapping a tab scrolls the pager to that position with animation.
 */
package com.iqiyi.acg.communitycomponent.circle.manga.list

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout
import com.iqiyi.acg.communitycomponent.R

class MangaTabAdapter(viewPager: ViewPager) : GreenEpisodeTabLayout.Adapter<MangaTabAdapter.TabViewHolder>(viewPager) {

    /**
     * Holds count text indexed by tab position; it starts as three "0" entries until setNumbers
     * supplies real values.
     */
    private val tabNumbers: ArrayList<String> = arrayListOf("0", "0", "0")

    /**
     * Asks the pager's adapter for the title; it falls back to an empty string when the position
     * is outside 0 until itemCount, or when the pager, adapter or title is null.
     */
    private fun getPageTitleText(position: Int): String {
        return if (position >= 0 && position < itemCount) {
           getViewPager()?.adapter?.getPageTitle(position)?.toString() ?: ""
        } else {
            ""
        }
    }
    /**
     * 设置数字
     */
    fun setNumbers(numberList :List<String>) {
        // Replaces all counts and then rebinds every tab, because entry i is shown on tab i.
        tabNumbers.clear()
        tabNumbers.addAll(numberList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        // A tab with no count at its index is left as it was; the title lookup does its own range
        // check.
        if (position >= 0 && position < tabNumbers.size) {
            val title = getPageTitleText(position)
            val number = tabNumbers[position]
            holder.bind(title, number)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        // For example, a parent measured at 1080px with a limit of 3 gives 360px per tab; a limit
        // of 0 gives 0, which the holder ignores, so the layout's own width stays.
        val tabWidth = if (mTabOnScreenLimit > 0) parent.measuredWidth / mTabOnScreenLimit else 0
        val view = LayoutInflater.from(parent.context).inflate(R.layout.manga_item_tab, parent, false)
        return TabViewHolder(view, tabWidth)
    }

    override fun getItemCount(): Int {
        return getViewPager()?.adapter?.count ?: 0
    }

    inner class TabViewHolder(itemView: View, width: Int) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_name_manga_tab)
        private val numberView: TextView = itemView.findViewById(R.id.tv_number_manga_tab)

        init {
            if (mTabOnScreenLimit > 0 && width > 0) {
                itemView.layoutParams?.width = width
            }
            if (mTabBackgroundResId != 0) {
                itemView.setBackgroundResource(mTabBackgroundResId)
            }
            // These colors are adapter-wide fields, so each new holder overwrites them with the
            // same resource values before any bind reads them.
            mTabSelectedTextColor = ContextCompat.getColor(itemView.context, R.color.acg_base_theme_color)
            mTabUnselectedTextColor = ContextCompat.getColor(itemView.context, R.color.color_FFACAAB3)
            itemView.setOnClickListener { onItemClick(it) }
        }

        private fun onItemClick(view: View) {
            // A holder that is no longer bound reports NO_POSITION, so its click is dropped
            // instead of moving the pager.
            val pos = bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                this@MangaTabAdapter.getViewPager().setCurrentItem(pos, true)
            }
        }

        fun bind(title: String, number: String?) {
            val typeNormal: Int
            // The indicator position decides the style, and the color follows from it on the next
            // line.
            if (this@MangaTabAdapter.getCurrentIndicatorPosition() == bindingAdapterPosition) {
                typeNormal = Typeface.BOLD
            } else {
                typeNormal = Typeface.NORMAL
            }

            val currentColor = if(Typeface.NORMAL != typeNormal)  mTabSelectedTextColor else mTabUnselectedTextColor
            titleView.setTextColor(currentColor)
            titleView.setTypeface(Typeface.defaultFromStyle(typeNormal))
            numberView.setTextColor(currentColor)

            titleView.text = title
            // A null count is shown as "0".
            numberView.text = number ?: "0"

            numberView.visibility = View.VISIBLE
        }
    }
}
