/*
 * Abstract ViewHolder base that each holder shown alongside it extends.
 */
package com.iqiyi.acg.usercenter.coin.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseCoinViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
