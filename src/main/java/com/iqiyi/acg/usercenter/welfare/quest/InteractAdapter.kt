/*
 * Feeds a list of task groups to a RecyclerView whose first row is a title and whose other rows
 * show one task each. Setting list refreshes the whole view. A null or empty list gives zero rows,
 * so the title appears only when there is at least one task. Adapter position p maps to list index
 * p - 1 through getItem, and getItemViewType treats only position 0 as the title. Each item row
 * reads its texts and icon from the group's name/value extras. It then shows either an action
 * label or a done icon, depending on how the day's progress compares with the daily limit.
 */
package com.iqiyi.acg.usercenter.welfare.quest

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.kotlinEx.boldWord
import com.iqiyi.acg.runtime.kotlinEx.highLightWords
import com.iqiyi.acg.usercenter.databinding.UserCenterItemInteractItemBinding
import com.iqiyi.acg.usercenter.databinding.UserCenterItemInteractTitleBinding
import com.iqiyi.dataloader.beans.task.TaskListBean

class InteractAdapter() : RecyclerView.Adapter<InteractAdapter.InteractViewHolder>() {

    /**
     * The setter rebinds everything through notifyDataSetChanged; no finer-grained change events
     * are sent.
     */
    var list: List<TaskListBean.GroupListBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun getItem(position: Int): TaskListBean.GroupListBean? {
        val listCount = list?.size ?: 0
        val index = position - 1
        // Position 0, the title row, gives index -1 and so returns null.
        return if (index < 0 || index > listCount) null
        else list?.get(index)
    }

    override fun getItemCount(): Int {
        list?.also {
            // One extra row is reserved for the title; for example, 3 groups give 4 rows.
            if (it.isNotEmpty()) return it.size + 1
        }
        return 0
    }

    override fun onBindViewHolder(holder: InteractViewHolder, position: Int) {
        // Title rows carry no data, so only item holders are bound.
        if (holder is InteractItemViewHolder) {
            holder.setData(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InteractViewHolder {
        // viewType comes from getItemViewType, so only position 0 gets the title layout.
        return if (viewType == TYPE_ITEM) {
            InteractItemViewHolder(
                UserCenterItemInteractItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            InteractTitleViewHolder(
                UserCenterItemInteractTitleBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    abstract inner class InteractViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class InteractTitleViewHolder(titleViewBinding: UserCenterItemInteractTitleBinding) :
        InteractViewHolder(titleViewBinding.root)

    inner class InteractItemViewHolder(binding: UserCenterItemInteractItemBinding) :
        InteractViewHolder(binding.root) {

        var itemViewBinding: UserCenterItemInteractItemBinding = binding
        /**
         * The group is kept here because the click listener is set once in init, while the holder
         * is rebound to different groups as it is recycled.
         */
        private var mGroupListBean: TaskListBean.GroupListBean? = null

        init {
            itemViewBinding.actionText.setOnClickListener {
                if (UserInfoModule.isLogin()) {
                    // A logged-in user whose group has a non-empty channel code is routed to the
                    // main screen with a fixed tab index and sub channel. A logged-in user without
                    // a channel code gets no action, and a user who is not logged in is sent to
                    // login.
                    if (mGroupListBean?.channelCode?.length ?: 0 > 0) {
                        val bundle = Bundle()
                        bundle.putInt("tab_index", 3)
                        bundle.putString("sub_channel", "community_recommend")
                        Router.route(itemView.context, "main", bundle)
                    }
                } else {
                    UserInfoModule.login(itemView.context)
                }
            }
        }

        fun setData(groupListBean: TaskListBean.GroupListBean?) {
            this.mGroupListBean = groupListBean
            groupListBean?.also {
                var title: String? = null
                var subTitle: String? = null
                var icon: String? = null
                var focus: String? = null
                // Unknown ext names are ignored, and when a name repeats, its last value wins. The
                // views below are updated only when exts is non-null.
                it.exts?.also { list ->
                    for (ext in list) {
                        when (ext.name) {
                            "title" -> title = ext.value
                            "sub_title" -> subTitle = ext.value
                            "icon" -> icon = ext.value
                            "focus_value" -> focus = ext.value
                        }
                    }
                    itemViewBinding.tagIcon.setImageURI(icon)
                    itemViewBinding.titleText.text = title
                    // focus is a comma-separated list of words that are both colored and bolded
                    // inside the subtitle; a null subtitle sets the text to null.
                    itemViewBinding.subtitleText.text = subTitle?.let { subT ->
                        subT.highLightWords(
                            focus?.split(","),
                            Color.parseColor("#FF7600")
                        )
                            ?.boldWord(focus?.split(","))
                    }
                }

                // Example: processCount 1 with limitPerDay 3 shows the action button, while
                // processCount 3 hides it and shows the done icon.
                if (it.processCount < it.limitPerDay) {
                    itemViewBinding.actionText.visibility = View.VISIBLE
                    itemViewBinding.haveGotIcon.visibility = View.GONE
                    if (it.channelCode?.length ?: 0 > 0) {
                        itemViewBinding.actionText.visibility = View.VISIBLE
                        // Only these three channel codes set a label; any other non-empty code
                        // leaves the button visible with whatever text it already held.
                        when (it.channelCode) {
                            "CM_kjap4" -> {
                                itemViewBinding.actionText.text = "去评论"
                            }

                            "CM_ki57d" -> {
                                itemViewBinding.actionText.text = "去发帖"
                            }

                            "CM_kjz3a" -> {
                                itemViewBinding.actionText.text = "去分享"
                            }
                        }
                    } else {
                        itemViewBinding.actionText.visibility = View.GONE
                    }
                } else {
                    itemViewBinding.actionText.visibility = View.GONE
                    itemViewBinding.haveGotIcon.visibility = View.VISIBLE
                }
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // TYPE_TITLE doubles as the title's position, 0; every other position is an item.
        return if (position == TYPE_TITLE) TYPE_TITLE else TYPE_ITEM
    }

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_ITEM = 1
    }

}
