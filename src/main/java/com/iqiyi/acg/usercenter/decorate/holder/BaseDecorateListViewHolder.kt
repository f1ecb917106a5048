/*
 * Shared base type for the decorate-list holders; adds nothing to RecyclerView.ViewHolder.
 */
package com.iqiyi.acg.usercenter.decorate.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseDecorateListViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
}
