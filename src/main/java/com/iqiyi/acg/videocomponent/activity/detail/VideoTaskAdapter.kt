/*
 * Shows one task row whose subtitle reports watch progress, and looks up task groups by channel
 * code. setTime stores the watched and target minutes, and finishCountDown marks completion with
 * -1. Both refresh item 0, where onBindViewHolder passes the stored values to the holder. Tapping
 * the row forwards to the optional TaskClickListener.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.videocomponent.databinding.VideoItemTaskBinding
import com.iqiyi.dataloader.beans.task.TaskListBean.GroupListBean

class VideoTaskAdapter(var groupListBeans: List<GroupListBean>, private var videoTaskListener: TaskClickListener?) :
    RecyclerView.Adapter<VideoTaskAdapter.TaskViewHolder>() {

    private var mDoneTime: Int = 0

    private var mCountDownTime: Int = 0

    fun findTask(channelCode: String?): GroupListBean? {
        if(channelCode.isNullOrEmpty()) return null
        // Returns null for a null or empty code; otherwise returns the first group with a matching
        // code, even if several match.
        return groupListBeans.firstOrNull { it.channelCode == channelCode }
    }

    fun finishCountDown() {
        // -1 is the completion marker that updateTaskText detects through doneTime < 0.
        mDoneTime = -1
        notifyItemChanged(0)
    }

    fun setTime(doneTime: Int, countDown: Int) {
        mDoneTime = doneTime
        mCountDownTime = countDown

        notifyItemChanged(0)
    }

    inner class TaskViewHolder(private var binding: VideoItemTaskBinding): RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.setOnClickListener {
                videoTaskListener?.onTaskClick()
            }
        }

        fun updateTaskText(doneTime: Int, countDownTime: Int) {
            // Login state is read at bind time. Logged-out users see the log-in-for-reward prompt.
            // A logged-in user after setTime(12, 30) sees 12/30 minutes watched, and any negative
            // doneTime shows the completion message.
            if (UserInfoModule.isLogin()) {
                binding.subtitle.text = if (doneTime < 0) {
                    "恭喜你！任务已完成～"
                } else {
                    "已累计观看${doneTime}/${countDownTime}分钟"
                }
            } else {
                binding.subtitle.text = "登录领奖励"
            }
        }
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        holder.updateTaskText(mDoneTime, mCountDownTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val holder = TaskViewHolder(
            VideoItemTaskBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        return holder
    }

    override fun getItemCount(): Int {
        return 1
    }
}
