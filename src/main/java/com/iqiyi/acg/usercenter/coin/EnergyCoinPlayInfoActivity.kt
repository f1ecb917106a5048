/*
 * Shows a paged list of coin-play win records in a pull-to-refresh list, with a full-screen
 * loading view that switches between loading, empty and error states. onCreate builds the views
 * first, then asks the view model for the first page and observes its live data. Refresh and
 * load-more gestures call back into the view model. Each successful page either replaces or
 * extends the adapter data, depending on its page number, and its end flag turns pull-to-load and
 * the footer's no-more state on or off.
 */
package com.iqiyi.acg.usercenter.coin

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.usercenter.coin.adapter.CoinPlayInfoAdapter
import com.iqiyi.acg.usercenter.coin.viewmodel.CoinPlayInfoViewModel
import com.iqiyi.acg.usercenter.databinding.ActivityEnergyCoinPlayInfoBinding
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView
import com.iqiyi.commonwidget.ptr.head.CommonHeadView
import com.iqiyi.dataloader.beans.coin.CoinPlayInfoBean
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class EnergyCoinPlayInfoActivity : AcgBaseCompatActivity(), View.OnClickListener {

    private lateinit var energyCoinPlayInfoBinding: ActivityEnergyCoinPlayInfoBinding

    private val adapter by lazy { CoinPlayInfoAdapter() }

    /**
     * Scoped to this activity through ViewModelProvider, so the same instance and its live data
     * survive configuration changes.
     */
    private val viewModel by lazy { ViewModelProvider(this)[CoinPlayInfoViewModel::class.java] }

    /**
     * One footer instance is both installed as the list's load view and updated by the success
     * handler, so both must refer to this same object.
     */
    private val footer by lazy { CommonLoadingWeakView(this) }


    private fun initView() {
        setSwipeBackEnable(false)
        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0)

        // The lateinit binding is assigned here, which is why onCreate runs initView before
        // initData; touching it earlier throws.
        energyCoinPlayInfoBinding = ActivityEnergyCoinPlayInfoBinding.inflate(layoutInflater)
        setContentView(energyCoinPlayInfoBinding.root)

        // Replaces LinearLayoutManager's default wrap-content width so every item spans the full
        // list width while keeping wrap-content height.
        val layoutManager = object : LinearLayoutManager(this) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT)
            }
        }
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        energyCoinPlayInfoBinding.listView.run {
            setLayoutManager(layoutManager)
            setLoadView(footer)
            setRefreshView(CommonHeadView(this@EnergyCoinPlayInfoActivity))
            setAdapter(this@EnergyCoinPlayInfoActivity.adapter)
            run {
                setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
                    override fun onLoadMore() {
                        viewModel.loadNextPage()
                    }

                    override fun onRefresh() {
                        viewModel.refreshData()
                    }
                })
            }
        }
        // The loading view covers the list in its loading state until the first successful result
        // dismisses it.
        energyCoinPlayInfoBinding.loadingView.run {
            visibility = View.VISIBLE
            setErrorListener { v ->
                // Without network stay on the error state, otherwise reload
                if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                    setLoadType(2)
                } else {
                    viewModel.refreshData()
                }
            }
            // Load types: 0 loading, 1 empty, 2 error
            setLoadType(0)

        }

        energyCoinPlayInfoBinding.backButton.setOnClickListener(this)
    }

    private fun initData() {
        // Requesting before observing still works, because LiveData delivers its latest value to
        // an observer once it becomes active.
        viewModel.refreshData()

        viewModel.infoLiveData.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                }
                Status.SUCCESS -> {
                    energyCoinPlayInfoBinding.loadingView.dismiss()
                    val bean: CoinPlayInfoBean? = it.data
                    bean?.let {
                        // Page 1 is the result of a refresh, so its list replaces the adapter
                        // data, or an empty list switches the loading view to the empty state; any
                        // other page is appended.
                        if (it.pageNo == 1) {
                            if (CollectionUtils.isEmpty(bean.winProductList)) {
                                energyCoinPlayInfoBinding.loadingView.setLoadType(1)
                            } else {
                                adapter.setData(bean.winProductList)
                            }
                        } else {
                            adapter.addData(bean.winProductList)
                        }
                        with(energyCoinPlayInfoBinding.listView) {
                            // The end flag disables further load-more gestures and marks the
                            // footer as having no more items.
                            if (bean.isEnd) {
                                setPullLoadEnable(false)
                                footer.setNoMore(true)
                            } else {
                                setPullLoadEnable(true)
                                footer.setNoMore(false)
                            }
                        }
                    }
                    // Ends any running refresh or load-more indicator, even when the result
                    // carried no data.
                    energyCoinPlayInfoBinding.listView.stop()
                }
                else -> {
                    // Any status other than LOADING or SUCCESS shows the error state, whose
                    // listener retries only when the network is available.
                    energyCoinPlayInfoBinding.loadingView.setLoadType(2)
                    energyCoinPlayInfoBinding.listView.stop()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    override fun onClick(v: View?) {
        // Only the back button registers this listener, so other views never reach this check.
        if (v == energyCoinPlayInfoBinding.backButton) {
            finish()
        }
    }
}
