/*
 * Shows the user's coupon cards of one coupon type, filtered by a page status of normal, used or
 * expired; both values come from the launching intent. onCreate stores those two values in the
 * view model, builds the title, buttons and list from them, then observes the view model's two
 * data streams before asking it to load. Main results drive the loading view through its loading,
 * error and empty states, while additional results render only on success. The bottom buttons open
 * another instance of this same activity for the same coupon type, with the used or expired
 * status.
 */
package com.iqiyi.acg.usercenter.card

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.usercenter.databinding.ActivityCommonCardLayoutBinding
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround
import com.iqiyi.dataloader.beans.CommonCardBean

class CommonCardActivity : AcgBaseCompatActivity() {
    private lateinit var binding: ActivityCommonCardLayoutBinding

    private val linearManager by lazy {
        LinearLayoutManagerWorkaround(this, RecyclerView.VERTICAL, false)
    }

    /**
     * Created lazily and scoped to this activity, so the values handleIntent writes are the ones
     * initView, the title and renderCards read later.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(CommonCardViewModel::class.java)
    }

    private val adapter by lazy {
        CommonCardAdapter()
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    /**
     * The coupon type is carried over, so the new page lists used cards of the same kind; the
     * expired handler below does the same with status 3.
     */
    private fun onOpenUsedCoupons(view: View?) {
        val intent = Intent()
        intent.setClass(this@CommonCardActivity, CommonCardActivity::class.java)
        intent.putExtra(COUPON_TYPE_EXTRA_NAME, viewModel.couponType)
        intent.putExtra(STATUS_TYPE_EXTRA_NAME, STATUS_TYPE_USED)
        startActivity(intent)
    }

    private fun onOpenExpiredCoupons(view: View?) {
        val intent = Intent()
        intent.setClass(this@CommonCardActivity, CommonCardActivity::class.java)
        intent.putExtra(COUPON_TYPE_EXTRA_NAME, viewModel.couponType)
        intent.putExtra(STATUS_TYPE_EXTRA_NAME, STATUS_TYPE_EXPIRED)
        startActivity(intent)
    }

    private fun onErrorRetry(view: View?) {
        viewModel.requestData()
    }

    fun handleIntent() {
        viewModel.apply {
            // Missing extras fall back to the free coupon type and to the normal status 1.
            couponType = intent.getStringExtra(COUPON_TYPE_EXTRA_NAME) ?: COUPON_TYPE_FREE
            page = intent.getIntExtra(STATUS_TYPE_EXTRA_NAME, STATUS_TYPE_NORMAL)
        }
    }

    /**
     * A used or expired page takes its title from the status alone. Only the normal page, or any
     * other status value, is titled by coupon type, with a generic title for unknown types.
     */
    private fun getTitleText() = when (viewModel.page) {
        STATUS_TYPE_EXPIRED -> "已过期卡券"
        STATUS_TYPE_USED ->"已使用卡券"
        else -> {
            when (viewModel.couponType) {
                COUPON_TYPE_FREE -> "漫画章节卡"
                COUPON_TYPE_FUN_CASH -> "FUN会员代金券"
                COUPON_TYPE_DEDUCTION -> "奇豆抵扣卡"
                else -> "我的卡券"
            }
        }
    }

    fun initView() {
        binding.apply {
            cardTitleText.text = getTitleText()
            // Used and expired pages hide the bottom buttons, so browsing stops one level below
            // the normal page.
            if (viewModel.page == STATUS_TYPE_EXPIRED || viewModel.page == STATUS_TYPE_USED) {
                bottomLayout.visibility = View.GONE
            }
            cardLoadingView.setErrorListener {
                onErrorRetry(it)
            }
            cardBackImage.setOnClickListener {
                onBackClick(it)
            }
            bottomLeftButton.setOnClickListener {
                onOpenUsedCoupons(it)
            }
            bottomRightButton.setOnClickListener {
                onOpenExpiredCoupons(it)
            }
            cardList.apply {
                layoutManager = linearManager
                addItemDecoration(SpaceItemDecoration(RecyclerView.VERTICAL, DensityUtils.dpToPx(12), 2))
                adapter = this@CommonCardActivity.adapter
            }
        }
    }

    fun initViewModel() {
        // Both observers are registered before requestData so the first emissions reach them. With
        // the activity as owner, they deliver only while it is at least started.
        viewModel.mainData.observe(this) {
            dispatchMainResource(it)
        }
        viewModel.moreData.observe(this) {
            dispatchSecondaryResource(it)
        }
        viewModel.requestData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSwipeBackEnable(false)
        ScreenUtils.StatusBarBuilder(this).apply {
            setFullScreen(true)
            setLightMode(1)
            apply2()
        }

        binding = ActivityCommonCardLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // handleIntent has to run first, because initView reads page and couponType for the title
        // and the bottom bar.
        handleIntent()
        initView()
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadCardsIfNeeded()
    }

    // 加载类型：0 加载中，1 空数据，2 出错
    private fun dispatchMainResource(res: Resource<List<CommonCardBean>?>) = when (res.status) {
        Status.SUCCESS -> renderCards(res)
        Status.ERROR -> binding.cardLoadingView.setLoadType(2)
        Status.LOADING -> binding.cardLoadingView.setLoadType(0)
        else -> {}
    }

    /**
     * Only a success from moreData is rendered; its loading and error states leave the loading
     * view as it is.
     */
    private fun dispatchSecondaryResource(res: Resource<List<CommonCardBean>?>) = when (res.status) {
        Status.SUCCESS -> renderCards(res)
        else -> {}
    }

    fun renderCards(res: Resource<List<CommonCardBean>?>) {
        // An empty result picks the hint by page and switches the loading view to type 1; for
        // example, page 3 shows the expired-cards hint. In this case the adapter is left
        // untouched.
        if (CollectionUtils.isEmpty(res.data)) {
            binding.cardLoadingView.apply {
                if (viewModel.page == STATUS_TYPE_USED) {
                    setEmptyTextHint("暂时没有已使用的卡券哦~")
                } else if (viewModel.page == STATUS_TYPE_EXPIRED) {
                    setEmptyTextHint("暂时没有过期的卡券哦~")
                } else {
                    setEmptyTextHint("暂时没有可用的卡券哦~")
                }
                setLoadType(1)
            }
        } else {
            // A non-empty list replaces the adapter contents and then hides the loading view.
            adapter.setData(res.data)
            binding.cardLoadingView.hide()
        }
    }

    companion object {
        private const val COUPON_TYPE_EXTRA_NAME = "extra_coupon_type"
        private const val COUPON_TYPE_FREE = "FREE_COUPON"
        private const val COUPON_TYPE_FUN_CASH = "FUN_CASH_COUPON"
        private const val COUPON_TYPE_DEDUCTION = "DEDUCTION_COUPON"

        private const val STATUS_TYPE_EXTRA_NAME = "extra_status_type"
        private const val STATUS_TYPE_NORMAL = 1
        private const val STATUS_TYPE_USED = 2
        private const val STATUS_TYPE_EXPIRED = 3
    }
}
