/*
 * Shows a two-level ranking screen: a horizontal list of ranking categories and, below it, the
 * ranked items of the checked category, backed by a cartoon or a comic view model chosen from the
 * "type" argument. On view creation the lists and refresh layout are wired, then the view model
 * loads the category list; its success checks the category named by the activity-scoped
 * RankTypeViewModel, and selectNavigation requests that category's items. Pull-to-refresh and
 * load-more do not page within one list but step the checked category back or forward. Three
 * LiveData streams drive the header, footer and loading views; the footer shows "no more" only
 * when the last category is checked.
 */
package com.iqiyi.acg.rank.rankinglist.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.rank.R
import com.iqiyi.acg.rank.bean.AnimeData
import com.iqiyi.acg.rank.bean.NavigationBean
import com.iqiyi.acg.rank.bean.RecItem
import com.iqiyi.acg.rank.databinding.RankFragmentRankListBinding
import com.iqiyi.acg.rank.rankinglist.adapter.CartoonRankItemAdapter
import com.iqiyi.acg.rank.rankinglist.adapter.ComicRankItemAdapter
import com.iqiyi.acg.rank.rankinglist.adapter.RankItemAdapter
import com.iqiyi.acg.rank.rankinglist.adapter.RankNavigationAdapter
import com.iqiyi.acg.rank.rankinglist.viewmodel.CartoonRankViewModel
import com.iqiyi.acg.rank.rankinglist.viewmodel.ComicRankViewModel
import com.iqiyi.acg.rank.rankinglist.viewmodel.RankTypeViewModel
import com.iqiyi.acg.rank.rankinglist.viewmodel.RankViewModel
import com.iqiyi.acg.rank.rankinglist.widgt.RankFooterView
import com.iqiyi.acg.rank.rankinglist.widgt.RankHeaderView
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.NetUtils
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.velreren.baselib.utils.ui.DensityUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class RankingListFragment : AcgBaseCompatFragment() {
    private var binding: RankFragmentRankListBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, because binding is cleared
     * in onDestroyView.
     */
    private val mBinding get() = binding!!
    /**
     * Both views are created in initView, which must run before any observer calls
     * updateLoadingState or updateRefreshHeader.
     */
    private lateinit var mHeaderView: RankHeaderView
    private lateinit var mFooterView: RankFooterView
    private val navigationAdapter by lazy { RankNavigationAdapter() }
    /**
     * rankType is read at first access, so onViewCreated must set rankType before initView first
     * touches this adapter; a later change of rankType would not swap the adapter.
     */
    private val rankAdapter: RankItemAdapter by lazy {
        // type 1 is the cartoon ranking, everything else the comic ranking
        if (rankType == 1) {
            CartoonRankItemAdapter()
        } else {
            ComicRankItemAdapter()
        }
    }
    /**
     * Set from the "type" argument in onViewCreated, defaulting to 0 when arguments are absent.
     */
    private var rankType = 0
    private lateinit var mViewModel: RankViewModel

    private fun initCartoonViewModel() {
        mViewModel = ViewModelProvider(this).get(CartoonRankViewModel::class.java)
    }

    private fun initComicViewModel() {
        mViewModel = ViewModelProvider(this).get(ComicRankViewModel::class.java)
    }

    /**
     * Used after a NOMORE result: ends any running refresh or load-more and marks "no more" only
     * when the last category is checked, since load-more moves to the next category.
     */
    private fun updateLoadingState() {
        mBinding.srlContentRank.closeHeaderOrFooter()
        val isEnd = navigationAdapter.isEndChecked
        mBinding.srlContentRank.setNoMoreData(isEnd)
        mFooterView.updateNoMoreState(isEnd)
    }

    /**
     * Used after a SUCCESS result: clears any "no more" mark so load-more can move on to the next
     * category.
     */
    private fun resetLoadingState() {
        mBinding.srlContentRank.closeHeaderOrFooter()
        mBinding.srlContentRank.setNoMoreData(false)
        mFooterView.updateNoMoreState(false)
    }

    private fun initView() {
        val navigationList = mBinding.rvNavigationRank
        navigationList.isNestedScrollingEnabled = false
        navigationList.adapter = navigationAdapter
        navigationList.addItemDecoration(SpaceItemDecoration(1, DensityUtils.dpToPx(18), 3))
        // The category is reloaded only when checkItem reports true for the tapped position.
        RecyclerViewUtils.setOnItemClickListener(navigationList) { _, position ->
            if (navigationAdapter.checkItem(position)) {
                // 切换排行类型
                selectNavigation(navigationAdapter.getItem(position))
            }
        }

        mHeaderView = RankHeaderView(requireContext())
        mFooterView = RankFooterView(requireContext())
        mBinding.srlContentRank.apply {
            setRefreshHeader(mHeaderView)
            setRefreshFooter(mFooterView)

            setEnableRefresh(true)
            setEnableLoadMore(true)
            // Load-more fires only from an explicit drag on the footer, not when the list is
            // scrolled to its end.
            setEnableAutoLoadMore(false)
        }

        mBinding.srlContentRank.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // At the first category there is nothing earlier to switch to, so the refresh is
                // just finished; otherwise checkPrev moves the check back and that category is
                // loaded.
                if (navigationAdapter.isFirstChecked) {
                    mBinding.srlContentRank.finishRefresh()
                } else if(navigationAdapter.checkPrev()) {
                    // 切换到上一个排行类型
                    selectNavigation(navigationAdapter.getItem(navigationAdapter.currentPosition))
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Mirrors onRefresh: at the last category the drag is finished without a request,
                // otherwise checkNext advances and the next category is loaded.
                if (navigationAdapter.isEndChecked) {
                    mBinding.srlContentRank.finishLoadMore()
                } else if (navigationAdapter.checkNext()) {
                    // 切换到下一个排行类型
                    selectNavigation(navigationAdapter.getItem(navigationAdapter.currentPosition))
                }
            }
        })

        val rankList = mBinding.rvContentRank
        rankList.adapter = rankAdapter
        rankList.addItemDecoration(SpaceItemDecoration(1, DensityUtils.dpToPx(8), 3))
        // Comic items open the reader by comic id; anime items open video detail, passing
        // VIDEO_TYPE 1 for vertical video and 0 otherwise.
        RecyclerViewUtils.setOnItemClickListener(rankList) { _, position ->
            val bean = rankAdapter.getItem(position)
            if (bean is RecItem) {
                val bundle = Bundle()
                bundle.putString("comicId", bean.id)
                Router.route(context, "comic_reader", bundle)
            } else if (bean is AnimeData) {
                val qipuId = bean.qipu_id
                // An anime item without a qipu_id ignores the tap.
                if (qipuId != null) {
                    val bundle = Bundle()
                    bundle.putString("QIPU_ID", qipuId)
                    bundle.putInt("VIDEO_TYPE", if (bean.video_vertical) 1 else 0)
                    Router.route(activity, "video_detail", bundle)
                }
            }
        }
    }

    private fun initLoadingView() {
        mBinding.loadViewRank.setWeakLoading(true)
        mBinding.loadViewRank.setErrorText(getString(R.string.rank_net_error))
        // Retrying the whole screen reloads the category list only when the network is reachable;
        // otherwise a toast is shown and nothing is requested.
        mBinding.loadViewRank.setErrorListener {
            if (NetUtils.isNetworkAvailable(it.context)) {
                mViewModel.getNavigationList()
            } else {
                ToastHelper.showToastRes(it.context, R.string.loadingview_network_failed_try_later)
            }
        }
        mBinding.loadViewContentRank.setErrorText(getString(R.string.rank_net_error))
        mBinding.loadViewContentRank.setErrorListener {
            if (NetUtils.isNetworkAvailable(it.context)) {
                // The content loading view is reset before the checked category's items are
                // requested again.
                mBinding.loadViewContentRank.setLoadType(0)
                mViewModel.getRankList(navigationAdapter.getItem(navigationAdapter.currentPosition))
            } else {
                ToastHelper.showToastRes(it.context, R.string.loadingview_network_failed_try_later)
            }
        }
    }

    private fun initViewModel() {
        // Scoped to the activity, so typeName comes from the host and picks which category is
        // checked first.
        val parentViewModel = ViewModelProvider(requireActivity()).get(RankTypeViewModel::class.java)
        if (rankType == 1) {
            initCartoonViewModel()
        } else {
            initComicViewModel()
        }
        mViewModel.navigationBeanLiveData().observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.LOADING -> {
                    mBinding.ivSkeletonRank.visibility = View.VISIBLE
                }

                Status.SUCCESS -> {
                    mBinding.ivSkeletonRank.visibility = View.GONE
                    mBinding.loadViewRank.loadSuccess()

                    navigationAdapter.list = it.data?.toMutableList()
                    // For example, if typeName matches the third category, position is 2 and that
                    // category's items are requested; if checkItem returns false, no rank request
                    // is made.
                    val position = navigationAdapter.findPositionByType(parentViewModel.typeName)
                    if (navigationAdapter.checkItem(position)) {
                        selectNavigation(navigationAdapter.getItem(position))
                    }
                }

                Status.ERROR -> {
                    mBinding.ivSkeletonRank.visibility = View.GONE
                    mBinding.loadViewRank.setLoadType(2)
                }

                else -> {
                    mBinding.ivSkeletonRank.visibility = View.GONE
                }
            }
        })
        // Handles a fresh list for a newly checked category: the list is replaced and scrolled
        // back to the top.
        mViewModel.comicLiveData().observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.LOADING -> {
                }

                Status.SUCCESS -> {
                    // The header's "no more" mark is shown while the first category is checked,
                    // since pull-to-refresh moves to the previous one.
                    updateRefreshHeader()
                    resetLoadingState()
                    mBinding.loadViewContentRank.loadSuccess()
                    rankAdapter.setList(it.data?.toMutableList())
                    if (rankAdapter.itemCount > 0) {
                        mBinding.rvContentRank.scrollToPosition(0)
                    }
                }

                Status.ERROR -> {//显示错误重试界面
                    // Ends any running gesture so the refresh layout is not left waiting while the
                    // error view is shown.
                    mBinding.srlContentRank.closeHeaderOrFooter()
                    mBinding.loadViewContentRank.setLoadType(2)
                }
                // Same as SUCCESS except the footer state comes from updateLoadingState, and the
                // scroll to the top is posted so it runs after the new list is handed to the view.
                Status.NOMORE -> {
                    updateRefreshHeader()
                    updateLoadingState()
                    mBinding.loadViewContentRank.loadSuccess()
                    rankAdapter.setList(it.data?.toMutableList())
                    if (rankAdapter.itemCount > 0) {
                        mBinding.rvContentRank.post {
                            mBinding.rvContentRank.scrollToPosition(0)
                        }
                    }
                }

                else -> mBinding.srlContentRank.closeHeaderOrFooter()
            }
        })
        // Appends items to the current list through moreList instead of replacing it.
        mViewModel.comicMoreLiveData().observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.LOADING -> {

                }

                Status.SUCCESS -> {
                    resetLoadingState()
                    rankAdapter.moreList(it.data?.toMutableList())
                }

                Status.NOMORE -> {//显示提示
                    updateLoadingState()
                    rankAdapter.moreList(it.data?.toMutableList())
                }

                else -> mBinding.srlContentRank.closeHeaderOrFooter()
            }
        })
        // Starts the chain: the category list result triggers the first rank list request.
        mViewModel.getNavigationList()
    }

    private fun updateRefreshHeader() {
        mHeaderView.updateNoMoreState(navigationAdapter.isFirstChecked)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = RankFragmentRankListBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * Dropping the binding lets the views be released while the fragment itself survives;
     * observers stop as well because they use viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must precede initView and initViewModel, which both pick the cartoon or comic variant
        // from rankType.
        rankType = arguments?.getInt("type") ?: 0
        initView()
        initLoadingView()
        initViewModel()
    }

    /**
     * Maps the category's type string to the adapter's rank type before requesting items: for
     * comics MONTH_TICKET gives 0, SALES 2, COMIC_TIP 3, others -1; for cartoons RISE gives 2,
     * others -1. A null bean maps to -1.
     */
    private fun selectNavigation(bean: NavigationBean?) {
        if(rankType == 0) {
            (rankAdapter as? ComicRankItemAdapter)?.setRankType(when (bean?.type) {
                "MONTH_TICKET" -> {
                    0
                }
                "COMIC_TIP" -> {
                    3
                }
                "SALES" -> {
                    2
                }
                else -> {
                    -1
                }
            })
        } else if(rankType == 1) {
            (rankAdapter as? CartoonRankItemAdapter)?.setRankType(when (bean?.type) {
                "RISE" -> {
                    2
                }
                else -> {
                    -1
                }
            })
        }
        // The request is made even when bean is null; the result arrives through comicLiveData.
        mViewModel.getRankList(bean)
    }

    companion object Factory {
        /**
         * The type passed here becomes rankType in onViewCreated, with 1 selecting the cartoon
         * ranking.
         */
        fun newInstance(type: Int): RankingListFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = RankingListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
