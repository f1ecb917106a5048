/*
 * Shows the welfare action list: a RecyclerView of banners inside a SmartRefreshLayout with
 * pull-to-refresh off and load-more on. Full loads are driven by the activity-scoped
 * WelfareViewModel's refresh flag, which calls ActionViewModel.refresh, and scrolling to the end
 * calls loadMore. The two ActionViewModel LiveData feed onListResource, which replaces the adapter
 * contents or shows the error view, and onLoadMoreResource, which appends a page and ends the
 * footer's loading state. The binding exists only between onCreateView and onDestroyView, while
 * the adapter, footer and view model outlive view recreation.
 */
package com.iqiyi.acg.usercenter.welfare.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.NetUtils
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.acg.runtime.card.action.ActionManager
import com.iqiyi.acg.usercenter.databinding.UserCenterFragmentTabWelfareBinding
import com.iqiyi.acg.usercenter.welfare.WelfareViewModel
import com.iqiyi.commonwidget.smart.SmartCommentFooterView
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class WelfareActionCenterFragment : AcgBaseCompatFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; mBinding throws if read outside that span.
     */
    private var binding: UserCenterFragmentTabWelfareBinding? = null
    private val adapterLazy = lazy { ActionAdapter() }
    private val actionViewModelLazy =
        lazy { ViewModelProvider(this).get(ActionViewModel::class.java) }

    /**
     * Created once per fragment, not once per view, so it can still be attached to an earlier
     * view's layout.
     */
    private val footerViewLazy = lazy {
        SmartCommentFooterView(requireContext())
    }

    /**
     * Called after each successful load so that both the layout and the footer match the view
     * model's end flag.
     */
    private fun updateNoMoreData() {
        mBinding.srlWelfare.setNoMoreData(actionViewModel.isEndReached)
        mFooterView.setNoMoreData(actionViewModel.isEndReached)
    }

    private val actionViewModel: ActionViewModel
        get() = actionViewModelLazy.value

    private fun initErrorListener() {
        mBinding.loadingTab.setErrorListener { v: View ->
            this.onErrorRetry(
                v
            )
        }
    }

    private val mAdapter: ActionAdapter
        get() = adapterLazy.value
    private val mBinding: UserCenterFragmentTabWelfareBinding
        get() = binding!!
    private val mFooterView: SmartCommentFooterView
        get() = footerViewLazy.value

    private fun initRecyclerView() {
        mBinding.srlWelfare.setEnableRefresh(false)
        (mFooterView.parent as? ViewGroup)?.removeView(mFooterView)
        mBinding.srlWelfare.setRefreshFooter(mFooterView)
        mBinding.srlWelfare.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // No request is made at the end, so the loading state is ended here, since nothing
                // else would end it.
                if (actionViewModel.isEndReached) {
                    mBinding.srlWelfare.finishLoadMore()
                } else {
                    actionViewModel.loadMore()
                }
            }

            // Left empty because refreshing is disabled above.
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

        })
        mBinding.rvContent.adapter = mAdapter
        mBinding.rvContent.addItemDecoration(SpaceItemDecoration(1, DensityUtils.dpToPx(16), 2))
        mBinding.rvContent.addItemDecoration(SpaceItemDecoration(1, DensityUtils.dpToPx(20), 3))
        RecyclerViewUtils.setOnItemClickListener(
            mBinding.rvContent
        ) { v: View, position: Int ->
            this.onItemClick(
                v,
                position
            )
        }
    }

    private fun initView() {
        initRecyclerView()
        initErrorListener()
    }

    private fun initViewModel() {
        // Scoped to the activity, so its flag is shared with the activity's other users. LiveData
        // replays the latest value to a new observer, so the true set when that view model was
        // created triggers a refresh here on the first view and again on every recreated view.
        ViewModelProvider(requireActivity()).get(
            WelfareViewModel::class.java
        ).refreshLiveData().observe(
            viewLifecycleOwner
        ) { refresh: Boolean ->
            this.onRefreshChanged(
                refresh
            )
        }
        // After view recreation the last list resource is replayed and applied to the new view.
        actionViewModel.getLiveData().observe(viewLifecycleOwner) { resource: Resource<List<CommunityBannerItemBean>> ->
            this.onListResource(
                resource
            )
        }
        actionViewModel.getLoadMoreLiveData().observe(viewLifecycleOwner) { stringResource: Resource<List<CommunityBannerItemBean>> ->

            this.onLoadMoreResource(
                stringResource
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            UserCenterFragmentTabWelfareBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

    private fun onRefreshChanged(refresh: Boolean) {
        if (refresh) {
            actionViewModel.refresh()
        }
    }

    private fun onListResource(resource: Resource<List<CommunityBannerItemBean>>) {
        when (resource.status) {
            Status.SUCCESS -> {
                mBinding.rvContent.visibility = View.VISIBLE
                mBinding.loadingTab.visibility = View.GONE
                // Null data clears the adapter; the list is replaced, not merged.
                mAdapter.setBanners(resource.data)
                // Scrolls back to the top because the old scroll offset belongs to the replaced
                // list.
                mBinding.rvContent.scrollToPosition(0)
                updateNoMoreData()
            }

            Status.ERROR -> {
                mBinding.rvContent.visibility = View.GONE
                mBinding.loadingTab.visibility = View.VISIBLE
                // the load type differs between a reachable network and no network
                if (NetUtils.isNetworkAvailable(context)) {
                    mBinding.loadingTab.setLoadType(3)
                } else {
                    mBinding.loadingTab.setLoadType(2)
                }
            }

            Status.LOADING -> {}
            else -> {}
        }
    }

    private fun onLoadMoreResource(resource: Resource<List<CommunityBannerItemBean>>) {
        when (resource.status) {
            Status.SUCCESS -> {
                // A stale page arrives as an empty list and appends nothing; null data is ignored
                // by addBanners.
                mAdapter.addBanners(resource.data)
                mBinding.srlWelfare.finishLoadMore()
                updateNoMoreData()
            }

            Status.ERROR -> mBinding.srlWelfare.finishLoadMore()
            Status.LOADING -> {}
            else -> mBinding.srlWelfare.finishLoadMore()
        }
    }

    private fun onErrorRetry(v: View) {
        // Resets the loading view before retrying; the retry is dropped if a refresh is already in
        // flight.
        mBinding.loadingTab.setLoadType(0)
        actionViewModel.refresh()
    }

    private fun onItemClick(v: View, position: Int) {
        // Null while the adapter has no list yet, in which case the click does nothing.
        val item = mAdapter.getItem(position)
        if (item != null) {
            ActionManager.getInstance().execRouter(v, item.clickEvent)
        }
    }
}
