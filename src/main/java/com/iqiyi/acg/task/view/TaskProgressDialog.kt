/*
 * Shows a full-screen dialog with the day's progress through a list of timed quest groups passed
 * in the arguments. On view creation it sets up the RecyclerView and its two decorations, then
 * reads the list and the type from the arguments. It closes at once when the list is empty;
 * otherwise changeView works out the minutes and texts and gives the list to the adapter and the
 * node decoration.
 */
package com.iqiyi.acg.task.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.runtime.kotlinEx.DialogFragmentViewBindingProperty
import com.iqiyi.acg.task.AcgTaskManagerV2
import com.iqiyi.acg.task.R
import com.iqiyi.acg.task.databinding.TaskDialogTaskProgressBinding
import com.iqiyi.commonwidget.task.ProgressAdapter
import com.iqiyi.commonwidget.task.QuestNodeItemDecoration
import com.iqiyi.dataloader.beans.task.TaskListBean

class TaskProgressDialog : DialogFragment() {
    private val mBinding: TaskDialogTaskProgressBinding by DialogFragmentViewBindingProperty {
        TaskDialogTaskProgressBinding.bind(it.requireView())
    }
    private var questList: List<TaskListBean.GroupListBean>? = null
    /**
     * Read from KEY_TASK_TYPE. The value 1 picks the reading texts and any other value the
     * watching texts; it is also passed to getLocalTime.
     */
    private var type: Int = 1

    private val mAdapter by lazy {
        ProgressAdapter(true)
    }
    private val nodeItemDecoration by lazy { QuestNodeItemDecoration() }

    companion object {
        @JvmOverloads
        fun newInstance(bundle: Bundle? = null): TaskProgressDialog {
            val extras = Bundle().apply {
                bundle?.let { putAll(it) }
            }
            return TaskProgressDialog().apply {
                arguments = extras
            }
        }
    }

    private fun changeView() {
        if (questList != null) {
            //这里先判断是否有未完成的任务，使用未完成的任务来更新进度时间
            nodeItemDecoration.nodeList = questList!!
            // The first group still below its daily limit is the running one. Its channel's local
            // time, in seconds, is the live progress. If every group is done or its channel code
            // is null or empty, currentTime is 0.
            val task = questList!!.firstOrNull {
                it.processCount < it.limitPerDay
            }
            val channelCode = task?.channelCode
            val currentTime =
                if (channelCode.isNullOrEmpty()) 0 else AcgTaskManagerV2.getInstance().getLocalTime(
                    type,
                    channelCode
                ) //秒
            nodeItemDecoration.currentTime = currentTime
            var finishTime = 0
            var totalTime = 0
            // Example: groups of 5, 10 and 15 minutes with the first two done give finishTime 15
            // and totalTime 30. With currentTime 130 seconds, 130 / 60 = 2, so the subtitle shows
            // 17/30.
            questList!!.forEach {
                //完成的时间
                val time = it.exts?.find {
                    it.name == "count_down_value"
                }?.value?.toInt() ?: 0
                totalTime += time
                if (it.processCount >= it.limitPerDay) {
                    finishTime += time
                }
            }
            if (type == 1) {
                mBinding.titleView.text = "看漫画领福利"
                mBinding.subtitleView.text = "已累计阅读(${finishTime + (currentTime / 60)}/$totalTime)分钟"
            } else {
                mBinding.titleView.text = "看动画领福利"
                mBinding.subtitleView.text = "已累计观看(${finishTime + (currentTime / 60)}/$totalTime)分钟"
            }
            //设置下角提示文本
            questList!!.lastOrNull()?.let {
                // Only the last group decides the footer. If it is below its limit, the continue
                // prompt is shown; otherwise the footer shows the finished text.
                val hasAllFinish = (it.processCount < it.limitPerDay)
                mBinding.closeView.text = if (hasAllFinish) {
                    if (type == 1) "继续阅读，好礼不断" else "继续观看，好礼不断"
                } else {
                    "已完成"
                }
            }
        }
        mAdapter.groupList = questList
    }

    private fun initData() {
        questList =
            arguments?.getSerializable("data_list") as? List<TaskListBean.GroupListBean>
        // Bundle.getInt returns 0 for a missing key, so the 1 fallback applies only when arguments
        // are null.
        type = arguments?.getInt("KEY_TASK_TYPE") ?: 1
    }

    private fun initView() {
        mBinding.content.adapter = mAdapter
        mBinding.content.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dip2px(15), 2))
        mBinding.content.addItemDecoration(nodeItemDecoration)
        mBinding.closeView.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NO_TITLE, R.style.dialog_style_full_screen)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.task_dialog_task_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        // A missing or empty list closes the dialog without filling the views.
        if (questList.isNullOrEmpty()) {
            dismissAllowingStateLoss()
        } else {
            changeView()
        }
    }
}
