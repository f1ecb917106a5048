/*
 * Shows one tab of theme decorations, either available or unavailable by selectType, in a
 * three-column grid. The lists it reads are held on a view model scoped to the activity. The setup
 * order matches the space-background tab: initView builds the grid, adapter and refresh hooks and
 * shows the loading state. initViewModel then routes mainData results to onMainDataChanged and
 * treats any mergeData emission as a full rebind. Unlike that tab, only SUCCESS reads the cached
 * lists, so empty and error results show a state view even when items are cached.
 */
package com.iqiyi.acg.usercenter.decorate.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.basewidget.GridSpaceDecoration
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.skin.BaseDecorateListBean
import com.iqiyi.acg.usercenter.decorate.adapter.CommonDecorateListAdapter
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineThemeViewModel
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class MineThemeFragment : CommonDecorateListFragment() {

    private val viewModelLazy = lazy {
        ViewModelProvider(requireActivity()).get(MineThemeViewModel::class.java)
    }

    private val viewModel: MineThemeViewModel
        get() = viewModelLazy.value

    /**
     * An empty or null list shows state 1; the error state is never chosen here.
     */
    fun updateData() {
        val data = if(selectType == 0) viewModel.availableList else viewModel.unavailableList
        if (!CollectionUtils.isEmpty(data)) {
            adapter?.setData(data as ArrayList<BaseDecorateListBean>)
            loadingView?.hideLoading()
        } else {
            showLoadingLayout(1)
        }
    }

    override fun initView() {
        loadingView = _binding?.loading
        recyclerView = _binding?.list
        recyclerView?.setLayoutManager(
            GridLayoutManagerWorkaround(requireActivity(), 3))

        // Pixel sizes passed to the grid decoration; toInt drops any fractional pixel.
        val itemSpace6dp = DisplayUtils.dpToPxSafe(context, 6f).toInt()
        val itemSpace1Dp = DisplayUtils.dpToPxSafe(context, 1f).toInt()
        val startAndEnd12Dp = DisplayUtils.dpToPxSafe(context, 12f).toInt()
        recyclerView?.addItemDecoration(
            GridSpaceDecoration(
                itemSpace1Dp,
                itemSpace6dp,
                startAndEnd12Dp,
                startAndEnd12Dp,
                0,
                startAndEnd12Dp
            )
        )

        adapter = CommonDecorateListAdapter(selectType)
        recyclerView?.let {
            it.setAdapter(adapter)
            it.setPullRefreshEnable(true)
            it.setPullLoadEnable(false)
            it.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Refresh requests with -1, not with this tab's selectType as
                    // requestFragmentData does.
                    viewModel.requestMainData(-1)
                }

                override fun onLoadMore() {
                }
            })
        }
        // Retry ignores the clicked view and repeats the tab's normal request.
        loadingView?.setErrorListener { view -> retryRequest(this, view) }
        //开始加载
        showLoadingLayout(0)
    }


    override fun initViewModel() {
        // Activity-scoped view model: all theme tabs receive the same results while their views
        // exist, and each picks its own list in updateData.
        viewModel.mainData.observe(viewLifecycleOwner) { resource -> onMainDataChanged(this, resource) }
        viewModel.mergeData.observe(viewLifecycleOwner) { resource -> notifyAdapterChanged(this, resource) }
    }

    override fun requestFragmentData() {
        viewModel.requestMainData(selectType)
    }

    companion object{
        private fun onMainDataChanged(instance: MineThemeFragment, resource: Resource<*>) {
            when (resource.status) {
                Status.SUCCESS -> {
                    instance.updateData()
                }
                Status.EMPTY, Status.NOMORE -> {
                    // This path does not consult the cached lists, so the empty state is shown
                    // even if the selected list still holds items.
                    instance.showLoadingLayout(1)
                }
                Status.ERROR -> {
                    instance.showLoadingLayout(2)
                }
                else -> {
                }
            }
            // Called after every status, including the ones the when ignores, so stop() is reached
            // on every result.
            instance.recyclerView?.stop()
        }

        private fun retryRequest(instance: MineThemeFragment, view: View) {
            instance.requestFragmentData()
        }

        private fun notifyAdapterChanged(instance: MineThemeFragment, resource: Resource<*>) {
            instance.adapter?.notifyDataSetChanged()
        }
    }
}
