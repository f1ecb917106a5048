/*
 * Shows one fixed row inflated from feed_item_desc. getItemCount is always 1 and onBindViewHolder
 * binds nothing, so the row shows only what the layout itself defines.
 */
package com.iqiyi.acg.feedpublishcomponent.manga

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.feedpublishcomponent.R

class DescAdapter : RecyclerView.Adapter<DescViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DescViewHolder {
        return DescViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feed_item_desc, parent, false))
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: DescViewHolder, position: Int) {

    }
}
