/*
 * Base for account-list row holders; each subclass binds one PsdkLoginInfoBean along with its
 * adapter position.
 */
package com.iqiyi.pui.account.change.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean

abstract class SwitchBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(data: PsdkLoginInfoBean, position: Int)

}
