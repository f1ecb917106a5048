/*
 * Holds the single feed_item_desc row for DescAdapter and adds nothing to it.
 */
package com.iqiyi.acg.feedpublishcomponent.manga

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DescViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
