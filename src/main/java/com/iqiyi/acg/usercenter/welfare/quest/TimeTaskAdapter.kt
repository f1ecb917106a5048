/*
 * Shows a list of timed-task beans in a RecyclerView and picks one of three row layouts for each:
 * a read/watch row when the bean has works, otherwise the bean's imageType. Each holder stores its
 * bean through bindData and then fills its views in _bindData. changeAction redraws only the
 * action button, and it runs when a partial update carries the "action" payload. A button click
 * passes through dispatchClick, which either claims the reward through a March request or runs the
 * task's route and tells actionCallback. A successful claim sets isReward on the shared bean and
 * posts that "action" payload.
 */
package com.iqiyi.acg.usercenter.welfare.quest

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.card.action.ActionManager
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.UserViewTimeTaskBigBinding
import com.iqiyi.acg.usercenter.databinding.UserViewTimeTaskReadBinding
import com.iqiyi.acg.usercenter.databinding.UserViewTimeTaskSmallBinding
import com.iqiyi.dataloader.beans.task.TimedTaskBean
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * 限时任务列表适配器
 */
class TimeTaskAdapter(var actionCallback: TaskListener? = null) :
    RecyclerView.Adapter<TimeTaskAdapter.TimeTaskViewHolder>() {

    /**
     * Setting a new list redraws every row, because notifyDataSetChanged gives no position-level
     * diff; a null list counts as empty.
     */
    var timeTaskBeanList: List<TimedTaskBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun getItem(position: Int): TimedTaskBean? {
        // The range check against itemCount guarantees the list is non-null before it is indexed,
        // so out-of-range or empty positions return null.
        if (position in 0 until itemCount) {
            return timeTaskBeanList!![position]
        }
        return null
    }

    override fun getItemCount(): Int {
        return timeTaskBeanList?.size ?: 0
    }

    /**
     * A bean with a non-empty workList always gets TYPE_READ, whatever its imageType. Any other
     * bean gets its imageType, which onCreateViewHolder treats as small unless it equals TYPE_BIG
     * or TYPE_READ.
     */
    override fun getItemViewType(position: Int): Int {
        // The inner return leaves getItemViewType directly. The super fallback is reached only
        // when there is no bean at the position.
        return getItem(position)?.run {
            return if (workList.isNullOrEmpty()) {
                imageType
            } else {
                TYPE_READ
            }
        } ?: super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeTaskViewHolder {
        // Any view type other than TYPE_READ or TYPE_BIG, including the fallback type for a
        // missing bean, builds a small row.
        return when (viewType) {
            TYPE_READ -> ReadViewHolder(
                UserViewTimeTaskReadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            TYPE_BIG -> BigViewHolder(
                UserViewTimeTaskBigBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            else -> SmallViewHolder(
                UserViewTimeTaskSmallBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: TimeTaskViewHolder, position: Int) {
        // A missing bean is passed on as null, and each subclass's _bindData then leaves its views
        // unchanged or hidden.
        holder.bindData(getItem(position))
    }

    override fun onBindViewHolder(holder: TimeTaskViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads the super call routes back to the two-argument onBindViewHolder for a
        // full rebind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is inspected, and any payload other than "action" triggers no
            // rebinding at all.
            if (payloads[0] == "action") {
                holder.changeAction()
            }
        }
    }

    /** 大任务*/
    inner class BigViewHolder(var userViewTimeTaskBigBinding: UserViewTimeTaskBigBinding) :
        TimeTaskViewHolder(userViewTimeTaskBigBinding) {

        init {
            // The listener is attached once per holder, so rebinding does not stack listeners, and
            // it always acts on whichever bean is bound at click time.
            userViewTimeTaskBigBinding.tvActionTimeTaskBig.setOnClickListener { dispatchClick() }
        }

        override fun _bindData() {
            mTimeTaskBean?.run {
                userViewTimeTaskBigBinding.timeRangeText.text = timeRange
                userViewTimeTaskBigBinding.titleText.text = title
                userViewTimeTaskBigBinding.rewardText.text = reward
                updateLayoutForAction(
                    userViewTimeTaskBigBinding.ivHaveGotTimeTaskBig,
                    userViewTimeTaskBigBinding.tvActionTimeTaskBig
                )
                userViewTimeTaskBigBinding.image.setImageURI(image)
                // Browsing, renewal and purchase tasks have no measurable progress, so the
                // progress block is hidden for them.
                if (taskType == TimedTaskBean.BROWSING_TASK
                    || taskType == TimedTaskBean.FUN_RENEWAL_TASK
                    || taskType == TimedTaskBean.FUN_PURCHASE_TASK) {
                    userViewTimeTaskBigBinding.progressLayout.visibility = View.GONE

                } else {
                    userViewTimeTaskBigBinding.progressLayout.visibility = View.VISIBLE
                    userViewTimeTaskBigBinding.progressBar.max = targetValue
                    // A negative currentValue is clamped to 0 for the bar only; the text below
                    // still shows the raw value.
                    userViewTimeTaskBigBinding.progressBar.progress = currentValue.coerceAtLeast(0)
                    userViewTimeTaskBigBinding.currentText.text = formatProgressText(currentValue, targetValue)
                }
            }
        }

        override fun changeAction() {
            updateLayoutForAction(
                userViewTimeTaskBigBinding.ivHaveGotTimeTaskBig,
                userViewTimeTaskBigBinding.tvActionTimeTaskBig
            )
        }
    }


    /** 小任务*/
    inner class SmallViewHolder(var userViewTimeTaskSmallBinding: UserViewTimeTaskSmallBinding) :
        TimeTaskViewHolder(userViewTimeTaskSmallBinding) {

        init {
            userViewTimeTaskSmallBinding.tvActionTimeTaskSmall.setOnClickListener { dispatchClick() }
        }

        override fun _bindData() {
            mTimeTaskBean?.run {
                userViewTimeTaskSmallBinding.timeRangeText.text = timeRange
                userViewTimeTaskSmallBinding.titleText.text = title
                userViewTimeTaskSmallBinding.rewardText.text = reward
                updateLayoutForAction(
                    userViewTimeTaskSmallBinding.ivHaveGotTimeTaskSmall,
                    userViewTimeTaskSmallBinding.tvActionTimeTaskSmall
                )
                userViewTimeTaskSmallBinding.image.setImageURI(image)
                // Progress follows the same rules as the big row. In addition, the title may wrap
                // to two lines when the progress block is hidden and is kept to one line when it
                // is shown.
                if (taskType == TimedTaskBean.BROWSING_TASK
                    || taskType == TimedTaskBean.FUN_RENEWAL_TASK
                    || taskType == TimedTaskBean.FUN_PURCHASE_TASK) {
                    userViewTimeTaskSmallBinding.progressLayout.visibility = View.GONE
                    userViewTimeTaskSmallBinding.titleText.isSingleLine = false
                    userViewTimeTaskSmallBinding.titleText.maxLines = 2
                } else {
                    userViewTimeTaskSmallBinding.progressLayout.visibility = View.VISIBLE
                    userViewTimeTaskSmallBinding.progressBar.max = targetValue
                    userViewTimeTaskSmallBinding.progressBar.progress = currentValue.coerceAtLeast(0)
                    userViewTimeTaskSmallBinding.currentText.text = formatProgressText(currentValue, targetValue)
                    userViewTimeTaskSmallBinding.titleText.maxLines = 1
                    userViewTimeTaskSmallBinding.titleText.isSingleLine = true

                }
            }
        }

        override fun changeAction() {
            updateLayoutForAction(
                userViewTimeTaskSmallBinding.ivHaveGotTimeTaskSmall,
                userViewTimeTaskSmallBinding.tvActionTimeTaskSmall
            )
        }
    }

    /** 阅读/观看任务*/
    inner class ReadViewHolder(var userViewTimeTaskReadBinding: UserViewTimeTaskReadBinding) : TimeTaskViewHolder(
        userViewTimeTaskReadBinding
    ) {
        /**
         * Each read row owns one work adapter, created lazily on first use and reused across
         * rebinds.
         */
        private val mWorkAdapter by lazy { WorkAdapter() }

        init {
            userViewTimeTaskReadBinding.actionText.setOnClickListener { dispatchClick() }

            userViewTimeTaskReadBinding.run {
                // The decoration is added in init rather than on bind, so recycled holders do not
                // collect duplicate spacing; the 12 is converted from dp to pixels.
                rvContentTimeTaskRead.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dp2px(12), 3))
                rvContentTimeTaskRead.adapter = mWorkAdapter
            }
        }

        /**
         * Chooses between three button states. Rewarded shows the have-got image. Completed shows
         * the claim styling and keeps the buttonText set in _bindData. Otherwise the state depends
         * on the seconds in pair: above 0 means in progress, and 0 or a null pair means waiting to
         * watch or read.
         */
        private fun updateLayoutAction(pair: Pair<String, Int>?) {
            if (mTimeTaskBean!!.isReward) {
                userViewTimeTaskReadBinding.haveGotImage.visibility = View.VISIBLE
                userViewTimeTaskReadBinding.actionText.visibility = View.GONE
            } else {
                userViewTimeTaskReadBinding.haveGotImage.visibility = View.GONE
                userViewTimeTaskReadBinding.actionText.visibility = View.VISIBLE
                if (mTimeTaskBean!!.isCompleted) {
                    userViewTimeTaskReadBinding.actionText.setBackgroundResource(R.drawable.user_bg_get_reward)
                    userViewTimeTaskReadBinding.actionText.setTextColor(
                        ContextCompat.getColor(
                            itemView.context, R.color
                                .black
                        )
                    )
                } else {
                    // changeAction passes null here, so an incomplete task always falls back to
                    // the not-started style on a partial refresh.
                    val value = pair?.second ?: 0
                    if (value > 0) {
                        userViewTimeTaskReadBinding.actionText.setBackgroundResource(R.drawable.user_center_bg_quest_action)
                        userViewTimeTaskReadBinding.actionText.setTextColor(
                            ContextCompat.getColor(
                                itemView.context, R.color
                                    .white
                            )
                        )
                        userViewTimeTaskReadBinding.actionText.text = "进行中"

                    } else {
                        userViewTimeTaskReadBinding.actionText.setBackgroundResource(R.drawable.user_bg_not_started)
                        userViewTimeTaskReadBinding.actionText.setTextColor(
                            ContextCompat.getColor(
                                itemView.context, R.color
                                    .c_66000000
                            )
                        )
                        // Animation reading tasks say waiting to watch; every other task type says
                        // waiting to read.
                        userViewTimeTaskReadBinding.actionText.text = if (mTimeTaskBean?.taskType == TimedTaskBean.ANIMATION_READING_TASK) "待观看" else "待阅读"
                    }
                }
            }
        }

        /**
         * The response reports time in seconds, while targetValue is compared as minutes. For
         * example, 125 seconds truncates to 2 minutes, so with a target of 10 the bar shows 2 of
         * 10.
         */
        private fun updateLayoutProgress(pair: Pair<String, Int>?) {
            userViewTimeTaskReadBinding.progressBar.max = mTimeTaskBean!!.targetValue
            var currentValue = TimeUnit.SECONDS.toMinutes((pair?.second ?: 0).toLong()).toInt()
            userViewTimeTaskReadBinding.progressBar.progress = currentValue
            userViewTimeTaskReadBinding.currentText.text =
                formatProgressText(currentValue, mTimeTaskBean!!.targetValue)
        }

        override fun _bindData() {
            val workList = mTimeTaskBean?.workList
            // A read row whose bean has no works is hidden rather than removed, and it keeps its
            // place in the adapter.
            if (workList.isNullOrEmpty()) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                userViewTimeTaskReadBinding.timeRangeText.text = mTimeTaskBean!!.timeRange
                userViewTimeTaskReadBinding.titleText.text = mTimeTaskBean!!.title
                userViewTimeTaskReadBinding.rewardText.text = mTimeTaskBean!!.reward
                userViewTimeTaskReadBinding.actionText.text = mTimeTaskBean!!.buttonText
                // The work adapter receives 2 for animation reading tasks and 1 for every other
                // type.
                mWorkAdapter.type = if (mTimeTaskBean?.taskType == TimedTaskBean.ANIMATION_READING_TASK) 2 else 1
                mWorkAdapter.workList = workList
                // workList is known to be non-empty here, so reduce always has a first element.
                // For example, ids 11 and 12 become "11,12".
                val taskWorkId = workList.map { it.id }.reduce { acc, i -> "$acc,$i" }
                // The bean is captured so a late response can be matched against the bean bound
                // when the request started.
                val boundBean = mTimeTaskBean
                // The guard inside the callback drops any response that arrives after this holder
                // has been rebound to another bean, which keeps progress from landing on the wrong
                // row.
                March.newRequest("ACG_TASK_COMPONENT", itemView.context, "get_max_time_timed_task")
                    .extra("task_id", mTimeTaskBean?.taskId?.toString() ?: "")
                    .extra("data_list", taskWorkId)
                    .build().enqueue { response ->
                        if (mTimeTaskBean !== boundBean) return@enqueue
                        // The result is expected to pair an id, which becomes the adapter's max
                        // work id, with a number of seconds. A missing result becomes a null pair,
                        // giving zero progress and the not-started state.
                        val pair = response?.marchResult?.getResult<Any?>() as Pair<String, Int>?
                        updateLayoutProgress(pair)
                        updateLayoutAction(pair)
                        mWorkAdapter.setMaxWorkId(pair?.first)
                    }
            }
        }

        override fun changeAction() {
            updateLayoutAction(null)
        }

    }


    /** 限时任务ViewHolder基类*/
    abstract inner class TimeTaskViewHolder(VB: ViewBinding) : RecyclerView.ViewHolder(VB.root) {
        /**
         * The bean is shared by reference with the adapter's list, so flags changed here, such as
         * isLoading and isReward, stay on the list item.
         */
        protected var mTimeTaskBean: TimedTaskBean? = null

        /**
         * The bean must be stored before _bindData runs, since every subclass reads it from the
         * field.
         */
        fun bindData(timeTaskBean: TimedTaskBean?) {
            mTimeTaskBean = timeTaskBean
            _bindData()
        }

        /**
         * Each subclass fills its own binding from mTimeTaskBean and must cope with a null bean.
         */
        protected abstract fun _bindData()

        /**
         * Redraws only the action area, and is called for the "action" partial update.
         */
        abstract fun changeAction()

        /**
         * A logged-out user is sent to login, and the click is otherwise dropped. Beans that are
         * not tasks, or are already rewarded, ignore the click. A completed bean starts a reward
         * claim. Any other bean runs its route and tells the listener, but only when clickEvent is
         * non-null.
         */
        fun dispatchClick() {
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(itemView.context)
                return
            }
            mTimeTaskBean?.apply {
                if (isTask) {
                    if (isReward) {
                        return
                    } else if (isCompleted) {
                        getReward(this)
                        return
                    }
                    clickEvent?.let {
                        ActionManager.getInstance().execRouter(itemView.context, it)
                        actionCallback?.onTaskChanged(this)
                    }
                }
            }
        }

        private fun getReward(timeTaskBean: TimedTaskBean) {
            // isLoading on the bean blocks a second claim while one is in flight, and it is
            // cleared when the response arrives, whether or not the claim succeeded.
            if (!timeTaskBean.isLoading) {
                timeTaskBean.isLoading = true
                March.newRequest(
                    "ACG_TASK_COMPONENT",
                    itemView.context,
                    "get_reward_timed_task"
                ).extra("time_task_bean", timeTaskBean as? Serializable)
                    .build().enqueue { response ->
                        timeTaskBean.isLoading = false
                        // A non-empty result string means success and is also the toast text. A
                        // null or empty result leaves isReward false and shows a failure toast.
                        val reward = response?.marchResult?.getResult<Any?>() as String?
                        timeTaskBean.isReward = !reward.isNullOrEmpty()
                        if (timeTaskBean.isReward) {
                            ToastHelper.show(itemView.context, reward)
                            // The "action" payload makes onBindViewHolder call only changeAction,
                            // so the button switches to the have-got image without a full rebind.
                            notifyItemChanged(bindingAdapterPosition, "action")
                        } else {
                            ToastHelper.show(itemView.context, "领取失败")
                        }

                    }
            }
        }

        /**
         * Builds a prefix for the task type, then "current/max" with only the current number
         * colored, then a unit. For example, a sign-in task with 3 of 7 gives "已登录3/7天", with "3"
         * colored. A null bean yields an empty string.
         */
        protected fun formatProgressText(currentValue: Int, maxValue: Int): CharSequence {
            return mTimeTaskBean?.run {
                val text = SpannableStringBuilder()

                if (taskType == TimedTaskBean.QIDOU_RECHARGE_TASK) {
                    // 充钱
                    text.append("已充值")
                } else if (taskType == TimedTaskBean.SIGN_IN_TASK) {
                    // 签到
                    text.append("已登录")
                } else if (taskType == TimedTaskBean.COMIC_READING_TASK || taskType == TimedTaskBean.ANIMATION_READING_TASK) {
                    text.append("已观看")
                } else {
                    text.append("已消耗")
                }

                // The start index is taken after the prefix, so the span covers exactly the digits
                // of currentValue, including the minus sign when the value is negative.
                var index = text.length
                text.append("$currentValue/$maxValue")
                text.setSpan(
                    ForegroundColorSpan(Color.parseColor("#8F66FF")),
                    index,
                    index + currentValue.toString().length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Types that match no branch get no unit; both the recharge and consumption tasks
                // share the same currency unit.
                if (taskType == TimedTaskBean.QIDOU_RECHARGE_TASK || taskType == TimedTaskBean.QIDOU_CONSUMPTION_TASK) {
                    text.append("奇豆")
                } else if (taskType == TimedTaskBean.COUPONS_CONSUMPTION_TASK) {
                    text.append("章节卡")
                } else if (taskType == TimedTaskBean.MONTH_TICKET_CONSUMPTION_TASK) {
                    text.append("月票")
                } else if (taskType == TimedTaskBean.ENERGY_COIN_CONSUMPTION_TASK) {
                    text.append("能量币")
                }  else if (taskType == TimedTaskBean.SIGN_IN_TASK) {
                    text.append("天")
                }  else if (taskType == TimedTaskBean.COMIC_READING_TASK || taskType == TimedTaskBean.ANIMATION_READING_TASK) {
                    text.append("分钟")
                } else {
                    text.append("")
                }
                return@run text
            } ?: ""

        }

        /**
         * Uses the same three-state rule as the read row, except that the not-completed state
         * always uses the action styling and every non-rewarded state shows buttonText.
         */
        protected fun updateLayoutForAction(imageView: ImageView, textView: TextView) {
            mTimeTaskBean?.run {
                if (isReward) {
                    imageView.visibility = View.VISIBLE
                    textView.visibility = View.GONE
                } else {
                    imageView.visibility = View.GONE
                    textView.visibility = View.VISIBLE
                    if (isCompleted) {
                        textView.setBackgroundResource(R.drawable.user_bg_get_reward)
                        textView.setTextColor(ContextCompat.getColor(itemView.context, R.color.c_e6000000))
                    } else {
                        textView.setBackgroundResource(R.drawable.user_center_bg_quest_action)
                        textView.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                    }
                    textView.text = buttonText
                }
            }
        }
    }


    /**
     * These values are compared against a bean's imageType and against TYPE_READ; any value other
     * than TYPE_BIG or TYPE_READ produces a small row.
     */
    companion object {
        const val TYPE_SMALL = 1
        const val TYPE_BIG = 2
        const val TYPE_READ = 3
    }
}
