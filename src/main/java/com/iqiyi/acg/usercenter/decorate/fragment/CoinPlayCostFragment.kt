/*
 * Shows a pull-to-refresh, paged list of coin cost entries for one page type, fed by
 * CoinPlayCostViewModel. onCreateView inflates the binding and reads pageType from the
 * EXT_TYPE_POSITION argument. onViewCreated then runs initView, which builds the adapter and wires
 * refresh, load-more and retry to the view model, followed by initViewModel, which starts the
 * first load and observes costLiveData. That order matters because the observer writes into the
 * adapter, list and loading view that initView creates, and the adapter needs pageType already
 * set.
 */
package com.iqiyi.acg.usercenter.decorate.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.usercenter.coin.adapter.CoinPlayCostAdapter
import com.iqiyi.acg.usercenter.coin.viewmodel.CoinPlayCostViewModel
import com.iqiyi.acg.usercenter.databinding.FragmentCoinPlayCostLayoutBinding
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView
import com.iqiyi.commonwidget.ptr.head.CommonHeadView

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class CoinPlayCostFragment: AcgBaseCompatFragment() {
    /**
     * Scoped to the fragment rather than to its view, so the same view model and its page state
     * outlive a view recreation.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(CoinPlayCostViewModel::class.java)
    }

    private var binding: FragmentCoinPlayCostLayoutBinding? = null
    var recyclerView: CommonPtrRecyclerView? = null
        private set
    var adapter: CoinPlayCostAdapter? = null
        private set

    var pageType: Int = 0
        private set

    var loadingView: LoadingView? = null
        private set

    /**
     * Created on first use in initView, when the fragment has a context. The observer reuses this
     * same footer to show or hide the no-more state.
     */
    private val footerView by lazy {
        CommonLoadingWeakView(context)
    }

    /**
     * Only valid between onCreateView and onDestroyView. Outside that window binding is null and
     * this getter throws.
     */
    protected val mBinding: FragmentCoinPlayCostLayoutBinding
        get() = binding!!

    fun initView() {
        recyclerView = binding?.coinPlayCostList
        loadingView = binding?.coinPlayCostLoading

        val layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = CoinPlayCostAdapter(pageType)

        recyclerView?.run {
            setLayoutManager(layoutManager)
            setLoadView(footerView)
            setRefreshView(CommonHeadView(context))
            setAdapter(this@CoinPlayCostFragment.adapter)
            setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
                override fun onRefresh() {
                    viewModel.requestMainData(pageType)
                }

                override fun onLoadMore() {
                    viewModel.loadNextPage(pageType)
                }

            })
        }
        loadingView?.run {
            visibility = View.VISIBLE
            // A retry tap with no network only sets load type 2 again. With a network, it requests
            // the main data for this pageType.
            setErrorListener {
                if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                    setLoadType(2)
                } else {
                    viewModel.requestMainData(pageType)
                }
            }
            // Type 0 is set at start. The observer later sets 1 for an empty first page and 2 for
            // a failed load.
            setLoadType(0)
        }
    }

    fun initViewModel() {
        viewModel.loadPage(false, pageType)

        // Observed with the view lifecycle as owner, so updates arrive only while this view exists.
        viewModel.costLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> {

                }
                // Both statuses update the list, and NOMORE differs only in turning pull-to-load
                // off. For example, a page 2 NOMORE result is appended, then pull-load is disabled
                // and the footer is marked no-more.
                Status.SUCCESS, Status.NOMORE -> {
                    loadingView?.hideLoading()
                    resource.data?.let { data ->
                        val currentPage = viewModel.getPageNumber(pageType)
                        // Page 1 replaces the adapter contents and later pages append. Load type 1
                        // is set only when CollectionUtils.isEmpty(data) is true.
                        if (currentPage == 1) {
                            if (CollectionUtils.isEmpty(data)) {
                                adapter?.setData(data)
                                loadingView?.setLoadType(1)
                            } else {
                                adapter?.setData(data)
                            }
                        } else {
                            adapter?.addData(data)
                        }
                        recyclerView?.let {
                            if (resource.status == Status.NOMORE) {
                                it.setPullLoadEnable(false)
                                footerView.setNoMore(true)
                            } else {
                                it.setPullLoadEnable(true)
                                footerView.setNoMore(false)
                            }
                        }
                    }
                    recyclerView?.stop()
                }
                else -> {
                    loadingView?.setLoadType(2)
                    recyclerView?.stop()
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        binding = FragmentCoinPlayCostLayoutBinding.inflate(inflater, container, false)
        // Read here so it is set before initView builds CoinPlayCostAdapter(pageType). With no
        // arguments it defaults to 0.
        pageType = arguments?.getInt("EXT_TYPE_POSITION") ?: 0
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the views are not held after destruction. mBinding must not be
        // used after this point.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

    companion object
}
