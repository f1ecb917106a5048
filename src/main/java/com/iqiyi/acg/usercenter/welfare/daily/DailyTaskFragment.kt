/*
 * Shows the daily sign-in card and, for monthly members, an extra reward row. Task groups come
 * from the activity-scoped WelfareViewModel and are sorted by channel code into signBean and
 * funBean on the fragment's DailyTaskViewModel. checkSignView and checkFunView then render those
 * beans. A tap sends a "complete_task" request through March, and the outcome comes back as a
 * message event with code 80. That event raises processCount, copies signDays and re-renders. The
 * binding is only valid between onCreateView and onDestroyView.
 */
package com.iqiyi.acg.usercenter.welfare.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.GridSpaceDecoration
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.UserCenterFragmentDailyTaskBinding
import com.iqiyi.acg.usercenter.welfare.WelfareViewModel
import com.iqiyi.commonwidget.common.CommonRuleDialog
import com.iqiyi.dataloader.beans.task.CompleteTaskResult

class DailyTaskFragment : AcgBaseCompatFragment() {

    private var _binding: UserCenterFragmentDailyTaskBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val mBinding get() = _binding!!
    private val mAdapter by lazy {
        DailyTaskAdapter()
    }

    private val mDailyViewModel by lazy {
        // Scoped to this fragment, so the sorted beans live as long as the fragment does.
        ViewModelProvider(this).get(DailyTaskViewModel::class.java)
    }
    private val mWelfareViewModel by lazy {
        // Scoped to the activity, so this fragment sees the same task data as the other welfare
        // screens.
        ViewModelProvider(requireActivity()).get(WelfareViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return UserCenterFragmentDailyTaskBinding.inflate(inflater, container, false).also {
            _binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and the adapter are wired before the observers are registered, since every
        // observer ends in a render call that uses them.
        initView()
        initViewModel()
    }

    override fun onDestroyView() {
        // Clears the binding so the destroyed view hierarchy is not held by the fragment.
        _binding = null
        super.onDestroyView()
    }

    private fun initView() {
        mBinding.ivQuestion.setOnClickListener {
            showRuleDialog()
        }

        mBinding.ivSignIn.setOnClickListener {
            signIn()
        }

        mBinding.rvTasks.apply {
            adapter = mAdapter
            addItemDecoration(
                GridSpaceDecoration(
                    DensityUtils.dpToPx(5),
                    DensityUtils.dpToPx(5)
                )
            )
        }

        mBinding.ivFunGet.setOnClickListener {
            getFunFuli()
        }

    }

    private fun initViewModel() {
        mWelfareViewModel.getTaskLiveData().observe(viewLifecycleOwner) {
            // Both beans are reset first so that a group missing from the new list does not keep
            // its previous value. If a channel code appears twice, the last match wins.
            mDailyViewModel.signBean = null
            mDailyViewModel.funBean = null
            it?.signGroupList?.forEach { bean ->
                when (bean.channelCode) {
                    "CM_SIGN_IN" -> {
                        mDailyViewModel.signBean = bean
                    }
                    "CM_l6x0h" -> {
                        mDailyViewModel.funBean = bean
                    }
                }
            }
            checkSignView()
            checkFunView()
        }

        mDailyViewModel.signLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    // A success result is applied only when a sign group is currently known.
                    mDailyViewModel.signBean?.let { bean ->
                        bean.signDays = it.data!!.signDays
                        checkSignView()
                    }
                }
                else -> {}
            }
        }
        mDailyViewModel.funLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    mDailyViewModel.funBean?.let { bean ->
                        bean.signDays = it.data!!.signDays
                        checkFunView()
                    }
                }
                else -> {}
            }
        }


    }


    private fun checkFunView() {
        mDailyViewModel.funBean?.let { bean ->
            if (UserInfoModule.hasMonthlyMember()) {
                funMargin()
                mBinding.groupFun.isVisible = true
                mBinding.ivBg.setImageResource(R.drawable.user_center_bg_fun_daily_sign_in)
                bean.exts?.let {
                    var imageUrl: String? = null
                    var subTitle: String? = null
                    // Only the "image" and "sub_title" entries are read, and the last entry of
                    // each name wins. A missing entry passes null to the image and text.
                    it.forEach { extBean ->
                        when (extBean.name) {
                            "image" -> {
                                imageUrl = extBean.value
                            }
                            "sub_title" -> {
                                subTitle = extBean.value
                            }
                            else -> {

                            }
                        }
                    }
                    mBinding.ivFun.setImageURI(imageUrl)
                    mBinding.tvFunHint.text = subTitle
                }
                // With limitPerDay 1, the button is enabled at processCount 0 and disabled after
                // one successful claim raises it to 1.
                mBinding.ivFunGet.isEnabled = bean.processCount < bean.limitPerDay
            } else {
                normalMargin()
                mBinding.ivBg.setImageResource(R.drawable.user_center_bg_daily_sign_in)
                mBinding.groupFun.isVisible = false
            }
            // Returns so the fallback below runs only when there is no fun group at all.
            return
        }
        normalMargin()
        mBinding.ivBg.setImageResource(R.drawable.user_center_bg_daily_sign_in)
        mBinding.groupFun.isVisible = false
    }

    private fun funMargin() {
        (mBinding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // The bottom margin is 10dp when the reward row is shown and 14dp otherwise. The
            // params are reassigned so the change triggers a new layout.
            it.bottomMargin = DensityUtils.dpToPx(10)
            mBinding.root.layoutParams = it
        }
    }

    private fun normalMargin() {
        (mBinding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.bottomMargin = DensityUtils.dpToPx(14)
            mBinding.root.layoutParams = it
        }
    }

    private fun checkSignView() {
        val groupList = mDailyViewModel.signBean
        if (groupList == null) {
            // Uses invisible rather than gone, so the card keeps its space while no sign group is
            // available.
            mBinding.root.isInvisible = true
        } else {
            mBinding.root.isVisible = true

            // If the group has no extMap, the active-time label keeps its previous visibility and
            // text.
            groupList.extMap?.let { extMap ->
                extMap["signRuleDes"]?.let {
                    mBinding.tvActiveTime.isVisible = true
                    mBinding.tvActiveTime.text = it.toString()
                } ?: run {
                    mBinding.tvActiveTime.isVisible = false
                }
            }

            // Passes a fresh copy of the reward list along with both counts, which the adapter
            // needs to label "today" and grey out signed days.
            mAdapter.setData(
                groupList.rewardItemDetailList?.toMutableList(),
                groupList.signDays,
                groupList.processCount
            )
            // The sign-in button stays enabled only while today's completions are below the daily
            // limit.
            mBinding.ivSignIn.isEnabled = groupList.processCount < groupList.limitPerDay
        }
    }

    private fun showRuleDialog() {
        // Uses the first "task_rule_desc" entry and turns its commas into line breaks. If that
        // entry has a null value, no dialog is shown.
        mDailyViewModel.signBean?.exts?.forEach {
            if (it.name == "task_rule_desc") {
                val info = it.value?.replace(",", "\n") ?: return
                CommonRuleDialog("签到规则", info, null).show()
                return
            }
        }
    }

    private fun signIn() {
        mDailyViewModel.signBean?.let { bean ->
            if (UserInfoModule.isLogin() && bean.limitPerDay > bean.processCount) {
                bean.channelCode?.let {
                    March.newRequest("ACG_TASK_COMPONENT", context, "complete_task")
                        .extra("channel_code", it).build().execute()
                }
            } else {
                UserInfoModule.login(context)
            }
        }
    }

    private fun getFunFuli() {
        mDailyViewModel.funBean?.let { bean ->
            if (bean.processCount >= bean.limitPerDay) return
            bean.channelCode?.let {
                March.newRequest("ACG_TASK_COMPONENT", context, "complete_task")
                    .extra("channel_code", it).build().execute()
            }
        }
    }

    override fun onMessageEvent(event: ValueHolder?) {
        // Any event code other than 80 is handed to the base class.
        if (event?.code != 80)
            return super.onMessageEvent(event)

        // A payload that is not a CompleteTaskResult is ignored.
        val result = event.payload as? CompleteTaskResult ?: return

        // The result is matched to a group by channel code. Both checks run independently, so a
        // code matching both groups updates both.
        if (mDailyViewModel.signBean?.channelCode == result.channelCode) {
            if (result.status != 0) {
                ToastHelper.showToast(context, "签到失败，请稍后再试～")
            } else {
                mDailyViewModel.signBean?.let {
                    // Counts the completion locally instead of reloading the task list, which is
                    // enough to disable the button at the limit.
                    it.processCount++
                    it.signDays = result.signDays
                    checkSignView()
                    ToastHelper.showToast(context, "签到成功！")
                }
            }
        }

        if (mDailyViewModel.funBean?.channelCode == result.channelCode) {
            if (result.status != 0) {
                ToastHelper.showToast(context, "领取失败，请稍后再试～")
            } else {
                mDailyViewModel.funBean?.let {
                    it.processCount++
                    it.signDays = result.signDays
                    checkFunView()
                    ToastHelper.showToast(context, "领取成功！")
                }
            }
        }

    }
}
