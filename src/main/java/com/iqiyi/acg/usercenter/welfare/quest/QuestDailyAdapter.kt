package com.iqiyi.acg.usercenter.welfare.quest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.usercenter.databinding.UserCenterItemQuestDailyBinding
import com.iqiyi.dataloader.beans.task.TaskListBean

/**
 * The daily timing tasks of one kind (1 comic, 2 anime): one row a task group of the server's
 * answer, none for a null or empty list.
 */
class QuestDailyAdapter(val type: Int) : RecyclerView.Adapter<QuestDailyAdapter.QuestDailyViewHolder>() {

    private var questList: List<TaskListBean.GroupListBean>? = null

    fun setQuestList(list: List<TaskListBean.GroupListBean>?) {
        questList = list
        notifyDataSetChanged()
    }

    fun getItem(position: Int): TaskListBean.GroupListBean? = questList?.getOrNull(position)

    override fun getItemCount(): Int = questList?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestDailyViewHolder {
        return QuestDailyViewHolder(
            UserCenterItemQuestDailyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: QuestDailyViewHolder, position: Int) {
        holder.setData(getItem(position))
    }

    class QuestDailyViewHolder(val binding: UserCenterItemQuestDailyBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Logged-out users are led to sign in; the task itself counts while the user reads or
            // watches.
            binding.layoutActionQuestDaily.setOnClickListener {
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(itemView.context)
                }
            }
        }

        fun setData(bean: TaskListBean.GroupListBean?) {
            bean ?: return
            var title: String? = bean.channelName
            var subTitle: String? = bean.description
            bean.exts?.forEach { ext ->
                // Name/value pairs, as the interactive tasks give them; they win over the plain fields.
                when (ext.name) {
                    "title" -> title = ext.value
                    "sub_title" -> subTitle = ext.value
                }
            }
            binding.tvTitleQuestDaily.text = title
            binding.tvSubtitleQuestDaily.text = subTitle
            // Once the day's count reaches the limit, the action gives way to the got icon.
            val done = bean.processCount >= bean.limitPerDay
            binding.layoutActionQuestDaily.visibility = if (done) View.GONE else View.VISIBLE
            binding.ivHaveGotQuestDaily.visibility = if (done) View.VISIBLE else View.GONE
        }
    }
}
