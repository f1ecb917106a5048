/*
 * Shows a list of strings, one per row, through MineThemeDetailViewHolder. setData replaces the
 * contents and notifies the adapter of a range change.
 */
package com.iqiyi.acg.usercenter.decorate.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.holder.MineThemeDetailViewHolder

class MineThemeDetailAdapter : RecyclerView.Adapter<MineThemeDetailViewHolder>() {

    val data: MutableList<String> = mutableListOf()

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A null list empties the data.
     */
    fun setData(list: List<String>?) {
        data.clear()
        if (list != null) {
            data.addAll(list)
        }
        // The notified range covers only the new size. For example, going from five items to three
        // reports positions 0 to 2 as changed.
        notifyItemRangeChanged(0, data.size)
    }

    override fun onBindViewHolder(holder: MineThemeDetailViewHolder, position: Int) {
        holder.bindViewHolder(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineThemeDetailViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.decorate_item_theme_detail_layout, parent, false)
        return MineThemeDetailViewHolder(view)

    }

}
