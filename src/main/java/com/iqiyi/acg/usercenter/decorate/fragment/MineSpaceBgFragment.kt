/*
 * Shows one tab of space-background decorations, either available or unavailable by selectType, in
 * a two-column grid. The data comes from a view model scoped to the activity. initView builds the
 * grid, adapter and pull-to-refresh and shows the loading state, and initViewModel subscribes to
 * mainData and requestMergeDate. Each mainData result passes through onMainDataChanged to
 * updateData, which reads the view model's cached bean rather than the resource. So the cached
 * list decides between showing items and showing an empty or error state.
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
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineSpaceBgViewModel
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class MineSpaceBgFragment : CommonDecorateListFragment() {

    /**
     * Resolved on first use through requireActivity(), so viewModel must not be read before the
     * fragment is attached. Every fragment in the same activity gets the same instance.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(requireActivity()).get(MineSpaceBgViewModel::class.java)
    }

    private val viewModel: MineSpaceBgViewModel
        get() = viewModelLazy.value


    /**
     * A null bean and an empty list both fall through to showLoadingLayout. Example: with
     * selectType 1, an empty unavailableList and a failed request, state 2 is shown even if
     * availableList has items.
     */
    private fun updateData(emptyType: Int = 1) {
        val item = viewModel.getSpaceBgBean()
        val data = if (item == null) {
            null
        } else if (selectType == 0) {
            item.availableList
        } else {
            item.unavailableList
        }
        if (!CollectionUtils.isEmpty(data)) {
            adapter?.setData(data as ArrayList<BaseDecorateListBean>)
            loadingView?.hideLoading()
        } else {
            // State 1 is the one shown for EMPTY and NOMORE results; a failed request passes 2.
            showLoadingLayout(emptyType)
        }
    }

    override fun initView() {
        loadingView = _binding?.loading
        recyclerView = _binding?.list
        recyclerView?.setLayoutManager(
            GridLayoutManagerWorkaround(requireActivity(), 2))

        // Pixel sizes passed to the grid decoration; toInt drops any fractional pixel.
        val itemSpace8dp = DisplayUtils.dpToPxSafe(context, 8f).toInt()
        val itemSpace4Dp = DisplayUtils.dpToPxSafe(context, 4f).toInt()
        val startAndEnd12Dp = DisplayUtils.dpToPxSafe(context, 12f).toInt()
        recyclerView?.addItemDecoration(
            GridSpaceDecoration(
                itemSpace4Dp,
                itemSpace8dp,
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
        loadingView?.setErrorListener { view -> retryRequest(this, view) }
        //开始加载
        showLoadingLayout(0)
    }


    override fun initViewModel() {
        // Observed with the view lifecycle as owner, so callbacks arrive only while this view exists.
        viewModel.mainData.observe(viewLifecycleOwner) { resource -> onMainDataChanged(this, resource) }
        viewModel.requestMergeDate.observe(viewLifecycleOwner) { resource -> notifyAdapterChanged(this, resource) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds all items on every resume without requesting new data.
        adapter?.notifyDataSetChanged()
    }

    override fun requestFragmentData() {
        viewModel.requestMainData(selectType)
    }


    companion object{

        private fun onMainDataChanged(instance: MineSpaceBgFragment, resource: Resource<*>) {
            when (resource.status) {
                Status.SUCCESS -> {
                    instance.updateData()
                }
                Status.EMPTY, Status.NOMORE -> {
                    // The empty state is shown first, and updateData then replaces it with the
                    // cached list if that list is non-empty.
                    instance.showLoadingLayout(1)
                    instance.updateData()
                }
                Status.ERROR -> {
                    // Cached lists still win: updateData shows them when they are non-empty, and
                    // the error state otherwise.
                    instance.updateData(2)
                }
                else -> {
                }
            }
            // Runs after every status, including the ones the when ignores, so stop() is reached
            // whatever the result.
            instance.recyclerView?.stop()
        }

        private fun retryRequest(instance : MineSpaceBgFragment,view: View) {
            instance.requestFragmentData()
        }

        private fun notifyAdapterChanged(instance : MineSpaceBgFragment,resource: Resource<*>) {
            // The resource is not inspected, so any emission rebinds all items.
            instance.adapter?.notifyDataSetChanged()
        }
    }

}
