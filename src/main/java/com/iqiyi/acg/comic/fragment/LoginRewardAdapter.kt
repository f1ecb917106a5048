/*
 * RecyclerView adapter that shows each LoginRewardData as one row, binding its name, description
 * and expiration text to the row's title, tips and time labels.
 */
package com.iqiyi.acg.comic.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.comic.databinding.ItemLoginRewardJuliangBinding
import com.iqiyi.dataloader.beans.LoginRewardData

class LoginRewardAdapter : RecyclerView.Adapter<LoginRewardAdapter.LoginRewardViewHolder>() {
    /**
     * Assigning a new list redraws all rows through notifyDataSetChanged. Changing the current
     * list in place sends no notification.
     */
    var mLoginRewardList: MutableList<LoginRewardData> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class LoginRewardViewHolder(private val binding: ItemLoginRewardJuliangBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(loginRewardData: LoginRewardData) {
            binding.apply {
                titleText.text = loginRewardData.name
                useTipsText.text = loginRewardData.desc
                limitTimeText.text = loginRewardData.expiration
            }
        }
    }

    override fun getItemCount(): Int {
        return mLoginRewardList.size
    }

    override fun onBindViewHolder(holder: LoginRewardViewHolder, position: Int) {
        // The position indexes straight into mLoginRewardList, so the list must not shrink between
        // the count and the bind.
        holder.bind(mLoginRewardList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginRewardViewHolder {
        val binding = ItemLoginRewardJuliangBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LoginRewardViewHolder(binding)
    }
}
