package com.iqiyi.acg.usercenter.reward

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.usercenter.databinding.ActivityRewardListBinding
import com.iqiyi.acg.usercenter.wallet.MyWalletViewModel
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView
import com.iqiyi.commonwidget.ptr.head.CommonHeadView

/**
 * The user's reward (gift) orders, page by page (MyWalletViewModel's reward orders): pull to
 * refresh from the first page, load more until a page comes back empty.
 */
class RewardGiftListActivity : AcgBaseCompatActivity() {

    private lateinit var binding: ActivityRewardListBinding

    private val adapter by lazy { RewardListAdapter() }

    private val viewModel by lazy { ViewModelProvider(this)[MyWalletViewModel::class.java] }

    private val footer by lazy { CommonLoadingWeakView(this) }

    private var refreshing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        setSwipeBackEnable(false)
        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0)
        binding = ActivityRewardListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backImage.setOnClickListener { finish() }
        binding.closeRecordImage.setOnClickListener { finish() }
        binding.rewardList.run {
            setLayoutManager(LinearLayoutManager(this@RewardGiftListActivity))
            setLoadView(footer)
            setRefreshView(CommonHeadView(this@RewardGiftListActivity))
            setAdapter(this@RewardGiftListActivity.adapter)
            setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
                override fun onRefresh() {
                    refresh()
                }

                override fun onLoadMore() {
                    viewModel.loadRewardOrders(viewModel.currentPage)
                }
            })
        }
        binding.loadingView.run {
            visibility = View.VISIBLE
            setErrorListener { refresh() }
            // Load types: 0 loading, 1 empty, 2 error
            setLoadType(0)
        }
    }

    private fun refresh() {
        refreshing = true
        viewModel.currentPage = viewModel.initialPage
        viewModel.loadRewardOrders(viewModel.initialPage)
    }

    private fun initData() {
        viewModel.getRewardOrders().observe(this) {
            when (it.status) {
                Status.LOADING -> {
                }
                Status.SUCCESS -> {
                    binding.rewardList.stop()
                    val orders = it.data.orEmpty()
                    // The adapter appends: a refresh's first page replaces what was shown.
                    if (refreshing) {
                        refreshing = false
                        adapter.clearData()
                    }
                    if (orders.isEmpty()) {
                        if (adapter.itemCount == 0) {
                            binding.loadingView.setLoadType(1)
                        } else {
                            binding.loadingView.dismiss()
                        }
                        binding.rewardList.setPullLoadEnable(false)
                        footer.setNoMore(true)
                    } else {
                        binding.loadingView.dismiss()
                        adapter.setData(orders)
                        binding.rewardList.setPullLoadEnable(true)
                        footer.setNoMore(false)
                    }
                }
                else -> {
                    refreshing = false
                    binding.rewardList.stop()
                    if (adapter.itemCount == 0) {
                        binding.loadingView.setLoadType(2)
                    }
                }
            }
        }
        refresh()
    }
}
