package com.iqiyi.acg.usercenter.welfare.quest

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.usercenter.databinding.UserCenterItemQuestTitleBinding

/**
 * One section title of the welfare quest list, with the space kept above and below it. An empty
 * title shows no row, so a section without tasks loses its title too.
 */
class QuestTitleAdapter(private var title: String?, private val paddingTop: Int, private val paddingBottom: Int) :
    RecyclerView.Adapter<QuestTitleAdapter.QuestTitleViewHolder>() {

    fun setTitle(title: String?) {
        this.title = title
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (title.isNullOrEmpty()) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestTitleViewHolder {
        return QuestTitleViewHolder(
            UserCenterItemQuestTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: QuestTitleViewHolder, position: Int) {
        holder.binding.tvTitleQuest.text = title
        holder.binding.root.setPadding(
            holder.binding.root.paddingLeft, paddingTop, holder.binding.root.paddingRight, paddingBottom
        )
    }

    class QuestTitleViewHolder(val binding: UserCenterItemQuestTitleBinding) : RecyclerView.ViewHolder(binding.root)
}
