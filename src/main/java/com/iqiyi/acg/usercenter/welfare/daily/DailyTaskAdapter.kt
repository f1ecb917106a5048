/*
 * Displays the reward days of a sign-in group in a RecyclerView. setData stores the reward list
 * together with the group's signed-day count and today's completion count, then redraws every row.
 * Each holder takes both counts to pick which row reads "today" and to grey out the days already
 * signed.
 */
package com.iqiyi.acg.usercenter.welfare.daily

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.UserCenterItemDailyBinding
import com.iqiyi.dataloader.beans.task.TaskListBean

class DailyTaskAdapter : RecyclerView.Adapter<DailyTaskAdapter.DailyTaskViewHolder>() {

    /**
     * Null until setData is called, and then the adapter reports zero items.
     */
    private var detailList: MutableList<TaskListBean.RewardItemDetailListBean>? = null
    private var signDays: Int = 0
    private var processCount: Int = 0

    /**
     * Returns null only when no list is set. An index outside the list is not guarded.
     */
    fun getItem(position: Int): TaskListBean.RewardItemDetailListBean? = detailList?.get(position)

    override fun getItemCount(): Int = detailList?.size ?: 0

    fun setData(
        list: MutableList<TaskListBean.RewardItemDetailListBean>?,
        signDays: Int = 0,
        processCount: Int = 0
    ) {
        this.detailList = list
        this.signDays = signDays
        this.processCount = processCount
        // Redraws every row because signDays and processCount can change the look of all rows, not
        // only the rows whose items changed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DailyTaskViewHolder, position: Int) =
        holder.bindData(getItem(position), signDays, processCount)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DailyTaskViewHolder =
        DailyTaskViewHolder(
            UserCenterItemDailyBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    inner class DailyTaskViewHolder(val binding: UserCenterItemDailyBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindData(
            bean: TaskListBean.RewardItemDetailListBean?,
            signDays: Int,
            processCount: Int
        ) {
            // A null item leaves the recycled row showing whatever it was last bound to.
            bean ?: return
            bean.extMap?.let {
                binding.rewardIcon.setImageURI(it["image"]?.toString())
            }
            binding.rewardText.text = "+${bean.itemCount}"
            // Once signed in today, today is signDays itself; otherwise it is the next day
            binding.dayText.text =
                if (processCount >= 1) {
                    if (signDays != bean.signDay) {
                        "第${bean.signDay}天"
                    } else {
                        "今天"
                    }
                } else {
                    if ((signDays + 1) != bean.signDay) {
                        "第${bean.signDay}天"
                    } else {
                        "今天"
                    }
                }
            // With signDays = 3, items 1 to 3 get the disabled background, the faded text colour
            // and the sign-in mark, and items 4 and up stay active.
            if (signDays >= bean.signDay) {
                binding.bgLayout.isEnabled = false
                binding.rewardText.setBackgroundResource(R.drawable.user_center_shape_26000000_1111_12)
                binding.dayText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.color_26000000
                    )
                )
                binding.signInIcon.isVisible = true
            } else {
                binding.bgLayout.isEnabled = true
                binding.rewardText.setBackgroundResource(R.drawable.user_center_shape_ff8119_1111_12)
                binding.dayText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.color_E6000000
                    )
                )
                binding.signInIcon.isVisible = false
            }
        }
    }
}
