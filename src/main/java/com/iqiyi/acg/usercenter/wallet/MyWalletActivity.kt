/*
 * Shows the user's wallet as a sectioned list of currency balances, coupon counts and record
 * links, fed by MyWalletViewModel. onCreate styles the status bar and wires the loading view, back
 * button and list. It then observes two LiveData streams and issues the first requestData.
 * mainData builds the whole list from a WalletItemCountBean, while itemCountData, refreshed by
 * loadItemCount on every onResume, only rewrites the numbers of existing entries. Both paths key
 * entries by the integer codes 0 to 8, which MyWalletAdapter also uses to pick each entry's click
 * destination, so the codes must stay in step across these places.
 */
package com.iqiyi.acg.usercenter.wallet

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.ActivityMyWalletLayoutBinding
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround
import com.iqiyi.dataloader.beans.WalletItemCountBean
import unnamed.BaseBean2
import unnamed.ParamsBean

class MyWalletActivity : AcgBaseCompatActivity() {

    private lateinit var binding: ActivityMyWalletLayoutBinding

    private val linearManager by lazy {
        LinearLayoutManagerWorkaround(this, RecyclerView.VERTICAL, false)
    }

    private val adapter by lazy {
        MyWalletAdapter()
    }

    /**
     * Obtained through ViewModelProvider so the same instance outlives configuration changes; lazy
     * defers creation until initViewModel first touches it.
     */
    private val viewModel: MyWalletViewModel by lazy {
        ViewModelProvider(this).get(MyWalletViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSwipeBackEnable(false)
        val statusBarBuilder = ScreenUtils.StatusBarBuilder(this)
        statusBarBuilder.setStatusBarColor(Color.WHITE)
        statusBarBuilder.setLightMode(1)
        statusBarBuilder.apply2()

        binding = ActivityMyWalletLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Also runs right after onCreate on first display, so the count request races the main
        // request; if counts arrive first, updateData walks an empty list and changes nothing.
        viewModel.loadItemCount()
    }

    private fun onRetryClick(view: View) {
        // Reached from the loading view's error listener; reloads the full list, not just the
        // counts.
        viewModel.requestData()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onMainDataChanged(it: Resource<Any>) {
        // The list is built only when both balanceInfo and couponInfo are present; a success with
        // either one missing falls to the final branch, the same as a failure.
        if (it.status == Status.SUCCESS && (it.data as WalletItemCountBean?)?.balanceInfo != null && (it.data as WalletItemCountBean?)?.couponInfo != null) {
            binding.loadingView.hide()
            val walletItemCountBean = it.data as WalletItemCountBean? ?: return
            // Title rows are plain BaseBean2 objects and entries are ParamsBean, which the adapter
            // tells apart by type; each entry's first argument is its code.
            val mockData = ArrayList<BaseBean2>()
            mockData.add(BaseBean2("货币"))
            mockData.add(ParamsBean(0, "奇豆", "可解锁漫画付费章节和购买装扮",
                R.drawable.ic_my_wallet_item_qidou, walletItemCountBean.balanceInfo.balance.toString()))
            mockData.add(ParamsBean(1, "能量币", "可购买道具，卡劵和装扮",
                R.drawable.ic_my_wallet_item_energy, walletItemCountBean.balanceInfo.score.toString()))
            mockData.add(BaseBean2("卡券"))
            mockData.add(ParamsBean(2, "漫画章节卡", "可购买道具，可解锁一个漫画付费章节",
                R.drawable.ic_my_wallet_item_comic, walletItemCountBean.couponInfo.freeCouponCount.toString()))
            mockData.add(ParamsBean(3, "奇豆抵扣卡", "可在解锁漫画章节时，抵扣部分奇豆",
                R.drawable.ic_my_wallet_item_qidoucard, walletItemCountBean.couponInfo.deductionCouponCount.toString()))
            mockData.add(ParamsBean(4, "FUN会员代金券", "可在购买FUN会员时，抵扣部分金额",
                R.drawable.ic_my_wallet_item_fun, walletItemCountBean.couponInfo.funCashCouponCount.toString()))
            mockData.add(ParamsBean(5, "月票", "可投票给喜欢的漫画作品，永久有效不会过期",
                R.drawable.ic_my_wallet_item_month, walletItemCountBean.couponInfo.monthTicketCount.toString()))
            mockData.add(ParamsBean(6, "月票劵", "可投票给喜欢的漫画作品，每月月底自动清空",
                R.drawable.ic_my_wallet_item_monthly_ticket, walletItemCountBean.couponInfo.monthTicketCardCount.toString()))
            mockData.add(BaseBean2("其他"))
            // Codes 7 and 8 pass no count, so the adapter hides their number.
            mockData.add(ParamsBean(7, "充能记录", "为漫画作品充能的消费记录",
                R.drawable.ic_my_wallet_item_reward, null))
            mockData.add(ParamsBean(8, "已购漫画", "已经购买的漫画章节列表",
                R.drawable.ic_my_wallet_item_cart, null))
            adapter.setData(mockData)
        } else if (it.status == Status.LOADING) {
            binding.loadingView.setLoadType(0)
        } else {
            binding.loadingView.setLoadType(2)
        }
    }

    private fun onCountDataChanged(it: Resource<Any>) {
        // Non-success results are ignored here, leaving the list and the loading view as they
        // were.
        if (it.status == Status.SUCCESS && (it.data as WalletItemCountBean?)?.balanceInfo != null && (it.data as WalletItemCountBean?)?.couponInfo != null) {
            val walletItemCountBean = (it.data as WalletItemCountBean?) ?: return
            // Keyed by entry code; codes 7 and 8 are left out, so the lookup in updateData yields
            // null for them and keeps their numbers hidden.
            val mockData = LinkedHashMap<Int, String?>()
            mockData [0] = walletItemCountBean.balanceInfo.balance.toString()
            mockData [1] = walletItemCountBean.balanceInfo.score.toString()
            mockData [2] = walletItemCountBean.couponInfo.freeCouponCount.toString()
            mockData [3] = walletItemCountBean.couponInfo.deductionCouponCount.toString()
            mockData [4] = walletItemCountBean.couponInfo.funCashCouponCount.toString()
            mockData [5] = walletItemCountBean.couponInfo.monthTicketCount.toString()
            mockData [6] = walletItemCountBean.couponInfo.monthTicketCardCount.toString()
            adapter.updateData(mockData)
        }
    }

    fun initView() {
        binding.loadingView.apply {
            setErrorListener { onRetryClick(it) }
        }
        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.walletList.apply {
            layoutManager = linearManager
            adapter = this@MyWalletActivity.adapter
        }
    }

    fun initViewModel() {
        viewModel.mainData.observe(this) {
            onMainDataChanged(it)
        }
        viewModel.itemCountData.observe(this) {
            onCountDataChanged(it)
        }
        viewModel.requestData()
    }

}
