/*
 * Drives a single-selection list of navigation tabs. Assigning the list redraws every row, and
 * checkItem moves the selection by notifying the old and new rows with Boolean payloads. The
 * payload-aware onBindViewHolder catches those payloads and only restyles the checked state. A
 * full bind also sets the title with a fixed suffix. checkNext and checkPrev step the selection
 * within the list's bounds, and findPositionByType maps a type string to an index.
 */
package com.iqiyi.acg.rank.rankinglist.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.rank.R
import com.iqiyi.acg.rank.bean.NavigationBean

class RankNavigationAdapter : RecyclerView.Adapter<RankNavigationAdapter.NavigationViewHolder>() {

    /**
     * 数据源列表
     */
    var list: MutableList<NavigationBean?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * 当前选中的position
     */
    private var _checkPosition = -1
    /**
     * Holds -1 while nothing is checked. Assigning a new list leaves this value unchanged.
     */
    val currentPosition get() = _checkPosition

    fun getItem(position: Int): NavigationBean? {
        return if (position in 0 until itemCount) {
            list?.get(position)
        } else {
            null
        }
    }

    override fun getItemCount() = list?.size ?: 0

    fun checkItem(position: Int): Boolean {
        // Out-of-range positions and reselecting the current row return false without any
        // notification.
        if (position !in 0 until itemCount || position == _checkPosition) {
            return false
        }
        val checkPosition = this._checkPosition
        if (checkPosition != -1) {
            // Payload false unchecks the old row in place. This is skipped when nothing was
            // checked yet.
            notifyItemChanged(checkPosition, false)
        }
        this._checkPosition = position
        notifyItemChanged(position, true)
        return true
    }

    val isEndChecked get() = itemCount > 0 && _checkPosition == itemCount - 1
    val isFirstChecked get() = _checkPosition == 0

    /**
     * With nothing checked (-1), checkNext selects position 0, while checkPrev tries -2 and
     * returns false.
     */
    fun checkNext() = if (isEndChecked) false else checkItem(_checkPosition + 1)
    fun checkPrev() = if (isFirstChecked) false else checkItem(_checkPosition - 1)

    // 0 when type is null or no item matches, -1 when there is no list
    fun findPositionByType(type: String?) = type?.let {
        var pos = 0
        // The loop never stops early, so when several beans share the type, the last match wins.
        list?.forEachIndexed { index, navigationBean ->
            if (navigationBean?.type == type) {
                pos = index
            }
        } ?: return@let -1
        return@let pos
    } ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.rank_item_navigation, parent, false)
        return NavigationViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: NavigationViewHolder,
        position: Int
    ) {
        holder.bind(getItem(position), _checkPosition == position)
    }

    override fun onBindViewHolder(
        holder: NavigationViewHolder,
        position: Int, payloads: MutableList<Any>
    ) {
        // Only a Boolean first payload takes the restyle-only path. Anything else falls through to
        // super, which performs a full bind.
        if (!payloads.isNullOrEmpty()) {
            payloads[0].let {
                if (it is Boolean) {
                    holder.changeChecked(it)
                    return
                }
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    class NavigationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.tv_name_navigation_rank)

        fun bind(bean: NavigationBean?, isChecked: Boolean) {
            // A missing or empty title clears the text. Otherwise the title is shown with the
            // suffix 榜.
            if (bean?.title?.isNotEmpty() == true) {
                val title = bean?.title
                titleView.text = title + "榜"
            } else {
                titleView.text = ""
            }
            changeChecked(isChecked)
        }

        /**
         * Both branches set the same background, size, color, boldness and margin properties, so a
         * recycled holder does not keep the other state's styling.
         */
        fun changeChecked(isChecked: Boolean) {
            if (isChecked) {
                itemView.setBackgroundResource(R.drawable.rank_bg_tab_checked)
                titleView.textSize = 15f
                titleView.setTextColor(itemView.resources.getColor(R.color.white))
                titleView.paint.isFakeBoldText = true
                (titleView.layoutParams as? LinearLayout.LayoutParams)?.let {
                    it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    it.leftMargin = DensityUtils.dp2px(14)
                }
            } else {

                itemView.setBackgroundResource(0)
                titleView.textSize = 13f
                titleView.setTextColor(itemView.resources.getColor(R.color.color_99000000))
                titleView.paint.isFakeBoldText = false
                (titleView.layoutParams as? LinearLayout.LayoutParams)?.let {
                    it.gravity = Gravity.CENTER
                    it.leftMargin = 0
                }
            }
        }

    }

}
