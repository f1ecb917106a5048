/*
 * Shows the welfare tab's tasks in one RecyclerView backed by a ConcatAdapter of title and section
 * adapters. The daily and welfare sections are always present. The timed-task title and list are
 * inserted at the top while the shared WelfareViewModel's timed list is non-empty, and removed
 * when it is empty. A tapped timed task is stored in mTimeTaskBean, and the next onResume triggers
 * a reload of that list.
 */
package com.iqiyi.acg.usercenter.welfare.quest

import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.kotlinEx.DialogFragmentViewBindingProperty
import com.iqiyi.acg.runtime.kotlinEx.FragmentViewBindingProperty
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.UserCenterFragmentTabWelfareBinding
import com.iqiyi.acg.usercenter.welfare.WelfareViewModel
import com.iqiyi.dataloader.beans.task.TimedTaskBean

class WelfareQuestFragment : AcgBaseCompatFragment(R.layout.user_center_fragment_tab_welfare) {

    /**
     * The binding delegate is picked by whether this fragment is a DialogFragment. Both branches
     * bind the already inflated layout through requireView, so mBinding can only be read once the
     * view exists.
     */
    private val mBinding by if ((this as Fragment) is DialogFragment) {
        DialogFragmentViewBindingProperty<WelfareQuestFragment, UserCenterFragmentTabWelfareBinding> {
            UserCenterFragmentTabWelfareBinding.bind(requireView())
        }
    } else {
        FragmentViewBindingProperty<WelfareQuestFragment, UserCenterFragmentTabWelfareBinding> {
            UserCenterFragmentTabWelfareBinding.bind(requireView())
        }
    }
    /**
     * Scoping to requireActivity gives every fragment of the same activity one shared
     * WelfareViewModel instance.
     */
    private val mViewModel by lazy { ViewModelProvider(requireActivity()).get(WelfareViewModel::class.java) }
    /**
     * TimedTaskListenerImpl sets this when a timed task is tapped; a non-null value at onResume
     * triggers the reload.
     */
    internal var mTimeTaskBean: TimedTaskBean? = null

    private val fuliTitleAdapter by lazy { QuestTitleAdapter("福利任务",  DensityUtils.dip2px(16), DensityUtils.dip2px(16)) }
    private val fuliAdapter  by lazy { QuestFuliAdapter() }
    private val dailyTitleAdapter  by lazy { QuestTitleAdapter("每日任务",  DensityUtils.dip2px(16), 0) }
    private val dailyComicAdapter  by lazy { QuestDailyAdapter(1) }
    private val dailyAnimeAdapter  by lazy { QuestDailyAdapter(2) }
    private val interactAdapter by lazy { InteractAdapter() }
    private val timeQuestTitleAdapter  by lazy { QuestTitleAdapter("限时任务",  DensityUtils.dip2px(16),  DensityUtils.dip2px(1)) }
    private val timeTaskAdapter by lazy { TimeTaskAdapter(TimedTaskListenerImpl(this)) }
    /**
     * The timed-task adapters start out of this list; initViewModel adds them at positions 0 and 1
     * once timed tasks arrive.
     */
    private val mAdapter by lazy {
        ConcatAdapter(dailyTitleAdapter, dailyComicAdapter, dailyAnimeAdapter, interactAdapter, fuliTitleAdapter, fuliAdapter)
    }

    private fun initView() {
        mBinding.srlWelfare.setEnableRefresh(false)
        mBinding.srlWelfare.setEnableLoadMore(false)
        mBinding.rvContent.adapter = mAdapter
        mBinding.rvContent.addItemDecoration(
            SpaceItemDecoration(RecyclerView.VERTICAL, DensityUtils.dip2px(16), 0)
        )
    }

    private fun initViewModel() {
        mViewModel.getTimedTaskListLiveData().observe(viewLifecycleOwner) {
            // A null or empty list removes both timed adapters; removeAdapter simply returns false
            // when they are not present.
            if (it.isNullOrEmpty()) {
                mAdapter.removeAdapter(timeQuestTitleAdapter)
                mAdapter.removeAdapter(timeTaskAdapter)
            } else {
                // The title goes at index 0 and the list at index 1, so the timed section sits
                // above the daily title.
                mAdapter.addAdapter(0, timeQuestTitleAdapter)
                mAdapter.addAdapter(1, timeTaskAdapter)
                timeTaskAdapter.timeTaskBeanList = it
            }

        }
        mViewModel.getTaskLiveData().observe(viewLifecycleOwner) {

            dailyComicAdapter.setQuestList(it?.comicTimingGroupList)
            dailyAnimeAdapter.setQuestList((it?.animeTimingGroupList))
            interactAdapter.list = it?.interactiveShareGroupList

            // The daily title shows when any of the three daily sections has items, and is set to
            // empty text otherwise.
            if (dailyComicAdapter.itemCount != 0 || dailyAnimeAdapter.itemCount != 0
                || interactAdapter.itemCount != 0) {
                dailyTitleAdapter.setTitle("每日任务")
            } else {
                dailyTitleAdapter.setTitle("")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        // a timed task was opened before leaving the page: reload the timed task list
        mTimeTaskBean?.let {
            mTimeTaskBean = null
            mViewModel.getTimedTaskList()
        }
    }
}
