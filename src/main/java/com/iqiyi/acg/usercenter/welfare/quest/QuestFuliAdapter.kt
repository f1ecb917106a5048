package com.iqiyi.acg.usercenter.welfare.quest

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.usercenter.databinding.UserCenterItemQuestFuliBinding

/**
 * The welfare section's one row under its title: the picture that its layout holds. No task data
 * feeds it.
 */
class QuestFuliAdapter : RecyclerView.Adapter<QuestFuliAdapter.QuestFuliViewHolder>() {

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestFuliViewHolder {
        return QuestFuliViewHolder(
            UserCenterItemQuestFuliBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: QuestFuliViewHolder, position: Int) {
    }

    class QuestFuliViewHolder(val binding: UserCenterItemQuestFuliBinding) : RecyclerView.ViewHolder(binding.root)
}
