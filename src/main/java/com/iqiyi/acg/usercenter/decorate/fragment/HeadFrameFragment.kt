/*
 * Lists head frames from an activity-scoped HeadFrameViewModel: the available list when selectType
 * is 0, otherwise the unavailable list. requestFragmentData and pull-to-refresh both ask the view
 * model for main data. Results come back through mainData, which rebuilds the adapter list and
 * stops the refresh indicator. The other three observed values only redraw the existing items.
 */
package com.iqiyi.acg.usercenter.decorate.fragment

import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.basewidget.GridSpaceDecoration
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.skin.BaseDecorateListBean
import com.iqiyi.acg.usercenter.decorate.viewmodel.HeadFrameViewModel
import com.iqiyi.dataloader.beans.decorate.HeadFrameBean
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class HeadFrameFragment : CommonDecorateListFragment() {

    /**
     * Scoped to the activity, so every fragment in the same activity that asks for
     * HeadFrameViewModel gets this instance and its data.
     */
    private val viewModel: HeadFrameViewModel by lazy {
        ViewModelProvider(requireActivity()).get(HeadFrameViewModel::class.java)
    }

    private fun onMainDataChanged(resource: Resource<*>) {
        // Empty, no-more and error states set the loading layout first and then still rebuild the
        // list. Any other status only stops the refresh.
        when (resource.status) {
            Status.SUCCESS -> {
                updateAdapterData()
            }
            Status.EMPTY, Status.NOMORE -> {
                showLoadingLayout(1)
                updateAdapterData()
            }
            Status.ERROR -> {
                showLoadingLayout(2)
                updateAdapterData()
            }
            else -> {
            }
        }
        // Runs for every status, so a pull refresh ends whatever the result.
        recyclerView?.stop()
    }

    private fun onSelectedFrameChanged(frame: HeadFrameBean.IconFrame) {
        adapter?.notifyDataSetChanged()
    }

    private fun onChangeHeadFrameResult(resource: Resource<*>) {
        if (resource.status == Status.SUCCESS) {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun onMergeDataChanged(resource: Resource<*>) {
        adapter?.notifyDataSetChanged()
    }

    /**
     * If headFrameBean is null the list is null and the empty state is shown. For example,
     * selectType 1 with an empty unavailableList also shows state 1.
     */
    fun updateAdapterData() {
        val list = viewModel.headFrameBean?.run {
            if (selectType == 0) {
                availableList
            } else {
                unavailableList
            }
        }
        val hasData = !CollectionUtils.isNullOrEmpty(list)
        if (hasData) {
            adapter?.setData(list as ArrayList<BaseDecorateListBean>)
            loadingView?.hideLoading()
        } else if (!hasData) {
            //空白页面
            showLoadingLayout(1)
        }
    }

    override fun initView() {
        super.initView()
        recyclerView?.addItemDecoration(GridSpaceDecoration(DisplayUtils.dpToPxSafe(context, 6f), DisplayUtils.dpToPxSafe(context, 6f), DisplayUtils.dpToPxSafe(context, 12f), DisplayUtils.dpToPxSafe(context, 12f), DisplayUtils.dpToPxSafe(context, 3f), DisplayUtils.dpToPxSafe(context, 10f)))
        // Unlike the base layout, pull refresh is enabled here, and each pull requests main data
        // with -1.
        recyclerView?.setPullRefreshEnable(true)
        recyclerView?.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.requestMainData(-1)
            }

            override fun onLoadMore() {

            }
        })
    }

    override fun initViewModel() {
        // All four observers use this fragment as owner and end with it.
        viewModel.mainData.observe(this, { onMainDataChanged(it) })
        // Selection changes, head-frame change results and merged data all leave the list
        // unchanged and only redraw the visible items.
        viewModel.selectedIconFrame.observe(this, { onSelectedFrameChanged(it) })
        viewModel.changeHeadFrameResponse.observe(this, { onChangeHeadFrameResult(it) })
        viewModel.mergeData.observe(this, { onMergeDataChanged(it) })
    }


    override fun requestFragmentData() {
        // Passes this fragment's selectType to the shared view model.
        viewModel.requestMainData(selectType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
