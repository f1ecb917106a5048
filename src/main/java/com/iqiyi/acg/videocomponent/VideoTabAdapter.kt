/*
 * Tab strip adapter that mirrors a ViewPager: the item count and titles are read from the pager's
 * own adapter, and only the tab at position 1 can carry a number badge, which changeNumber stores
 * and rebinds. Each holder sizes itself from the parent width and mTabOnScreenLimit, and sets the
 * shared selected and unselected colors. It styles itself by comparing currentIndicatorPosition
 * with its own position, and a tap moves the pager to that page with animation.
 */
package com.iqiyi.acg.videocomponent

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout

internal class VideoTabAdapter(viewPager: ViewPager) : GreenEpisodeTabLayout.Adapter<VideoTabAdapter.TabViewHolder>(viewPager) {

    private var mNumber: String? = null

    /**
     * Positions outside 0 until itemCount, or a pager with no adapter, give an empty title instead
     * of reaching getPageTitle.
     */
    private fun getTitle(position: Int): String {
        if (position >= 0 && position < itemCount) {
            return viewPager?.adapter?.getPageTitle(position)?.toString() ?: ""
        }
        return ""
    }

    private fun getNumber(position: Int): String? {
        // Every tab other than index 1 gets an empty string, which bind treats as no badge.
        return if (position == 1) mNumber else ""
    }

    fun changeNumber(number: String?) {
        mNumber = number
        // Only the second tab is rebound, because it is the only one that shows mNumber.
        notifyItemChanged(1)
    }

    override fun getItemCount(): Int {
        return viewPager?.adapter?.count ?: 0
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.bind(getTitle(position), getNumber(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        // For example, a parent measured at 1080 px with a limit of 4 gives 270 px per tab; a
        // limit of 0 or less keeps the inflated width.
        val width = if (mTabOnScreenLimit > 0) {
            parent.measuredWidth / mTabOnScreenLimit
        } else {
            0
        }
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.video_item_tab, parent, false)
        return TabViewHolder(itemView, width)
    }

    inner class TabViewHolder(itemView: View, width: Int) : RecyclerView.ViewHolder(itemView) {

        private val nameView: TextView = itemView.findViewById(R.id.tv_name_video_tab)
        private val numberView: TextView = itemView.findViewById(R.id.tv_number_video_tab)

        init {
            if (mTabOnScreenLimit > 0 && width > 0) {
                itemView.layoutParams?.width = width
            }
            if (mTabBackgroundResId != 0) {
                itemView.setBackgroundResource(mTabBackgroundResId)
            }
            // These adapter-wide colors are reassigned each time a holder is created, so these two
            // resources win over any earlier values.
            mTabSelectedTextColor = ContextCompat.getColor(itemView.context, R.color.color_ff8f66ff)
            mTabUnselectedTextColor= ContextCompat.getColor(itemView.context, R.color.color_99000000)
            itemView.setOnClickListener {
                // The guard skips clicks that arrive while the holder is detached from a position,
                // such as during removal.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    viewPager.setCurrentItem(bindingAdapterPosition, true)
                }
            }
        }

        fun bind(title: String, number: String?) {
            if (currentIndicatorPosition == bindingAdapterPosition) {
                nameView.setTextColor(mTabSelectedTextColor)
                nameView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                numberView.setTextColor(mTabSelectedTextColor)
            } else {
                nameView.setTextColor(mTabUnselectedTextColor)
                nameView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                numberView.setTextColor(mTabUnselectedTextColor)
            }
            nameView.text = title
            // A count of "0" hides the badge the same way as null or empty does.
            if (number.isNullOrEmpty() || number == "0") {
                numberView.visibility = View.GONE
            } else {
                numberView.visibility = View.VISIBLE
                numberView.text = number
            }
        }
    }

}
