/*
 * Shows the energy-coin page: a pull-to-refresh list filled by CoinPlayViewModel, under a title
 * bar that fades in as the list scrolls. onCreate runs initView and then initData, which asks for
 * main data and observes two LiveData streams. Page results drive the loading view and the
 * adapter, and draw results open a prize dialog. Main data is reloaded on pull-to-refresh, on
 * retry when the network is up, on login, and after a successful draw. The user-info listener
 * added in initView is keyed by the class's simple name and removed under the same key in
 * onDestroy.
 */
package com.iqiyi.acg.usercenter.coin

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.usercenter.CoinPlayProductDialog
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.coin.adapter.CoinPlayAdapter
import com.iqiyi.acg.usercenter.coin.viewmodel.CoinPlayViewModel
import com.iqiyi.acg.usercenter.databinding.ActivityEnergyCoinPlayBinding
import com.iqiyi.commonwidget.ptr.head.CommonHeadView
import com.iqiyi.dataloader.beans.coin.CoinPlayDraw
import com.iqiyi.dataloader.beans.coin.CoinPlayPageBean
import kotlin.math.abs
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

/**
 * 能量币主入口
 *
 */
class EnergyCoinPlayActivity : AcgBaseCompatActivity() {

    /**
     * Assigned in initView. onCreate calls initView before initData, so the binding exists before
     * any observer callback touches it.
     */
    private lateinit var binding: ActivityEnergyCoinPlayBinding

    private val mCoinPlayAdapter by lazy { CoinPlayAdapter() }
    /**
     * Lazy, so the view model is first fetched from this activity's ViewModelProvider when
     * initData runs. The provider returns the same instance across configuration changes.
     */
    private val mCoinPlayViewModel by lazy { ViewModelProvider(this).get(CoinPlayViewModel::class.java) }

    /**
     * Loading is requested before observing. LiveData still hands its current value to an observer
     * once it becomes active, so an early result is not lost.
     */
    private fun initData() {
        mCoinPlayViewModel.loadMainData()
        mCoinPlayViewModel.pageLiveData.observe(this) {
            onLoadStateChanged(it)
        }
        mCoinPlayViewModel.drawLiveData.observe(this) {
            onDrawResult(it)
        }
    }

    private fun initView() {
        // immersive mode
        setSwipeBackEnable(false)
        ScreenUtils.StatusBarBuilder(this).apply {
            setFullScreen(true)
            setLightMode(1)
            setStatusBarColor(Color.TRANSPARENT)
            build()
        }

        binding = ActivityEnergyCoinPlayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // list view
        binding.listView.run {
            setLayoutManager(LinearLayoutManager(this@EnergyCoinPlayActivity, RecyclerView.VERTICAL, false))
            setPullLoadEnable(false)
            setRefreshView(CommonHeadView(this@EnergyCoinPlayActivity))
            setAdapter(mCoinPlayAdapter)
            setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
                override fun onRefresh() {
                    mCoinPlayViewModel.loadMainData()
                }

                override fun onLoadMore() {}
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Signed sum of all vertical scroll deltas since the listener was added. A refresh
                // or data change does not reset it.
                private var totalDy = 0
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    totalDy += dy
                    // Alpha grows with scroll distance relative to the title height and is capped
                    // at 255. For example, a 200px title and totalDy 50 give 255 × 0.25 = 63.75,
                    // which becomes 63. At 200px or more it stays at 255.
                    binding.titleLayout.background.mutate().alpha = (255 * (abs(totalDy).toFloat() / (1.0f * binding.titleLayout.height)).coerceAtMost(1f)).toInt()
                }
            })
        }

        // nav bar
        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.strategyText.setOnClickListener { onStrategyClick(it) }
        // loading view
        binding.loadingView.run {
            visibility = View.VISIBLE
            setErrorListener {
                this@EnergyCoinPlayActivity.onRetryClick(this, it)
            }
            setLoadType(0)
        }

        // The title starts fully transparent until the list scrolls. mutate() keeps this alpha
        // change from affecting other users of the same drawable.
        binding.titleLayout.background.mutate().alpha = 0

        // window inset listener
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets -> onApplyWindowInsets(v, insets) }

        // 监听用户信息，以刷新数据
        UserInfoModule.addUserInfoListener(javaClass.simpleName, object : IUserInfoChangedListener {
            // Only a login triggers a reload. A logout callback leaves the shown data as it is.
            override fun onUserInfoChanged(isLogin: Boolean, oldUserInfo: AcgUserInfo?, newUserInfo: AcgUserInfo?) {
                if (isLogin) {
                    mCoinPlayViewModel.loadMainData()
                }
            }
        })
    }

    override fun onBackPressed() {
        // Back is swallowed while the view model says a payment is running, so the page cannot be
        // left mid-payment.
        if (mCoinPlayViewModel.isPayInProgress) {
            return // do nothing while pay is in progress
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener with the same key used in initView, so the module no longer calls
        // into this destroyed activity.
        UserInfoModule.removeUserInfoListener(javaClass.simpleName)
    }

    /**
     * LOADING does nothing, because the loading view is already visible from initView. On SUCCESS,
     * the adapter is refilled only when the data is a CoinPlayPageBean with a product bean and a
     * lottery product. Otherwise the list keeps its previous items. The items come from the view
     * model's buildStoreItems, not from resource.data.
     */
    private fun onLoadStateChanged(resource: Resource<*>) {
        when (resource.status) {
            Status.LOADING -> {}
            Status.SUCCESS -> {
                // stop refresh
                binding.listView.stop()
                binding.loadingView.hideLoading()
                // judge whether response is valid
                val coinPlayPageBean = resource.data as? CoinPlayPageBean ?: return
                val coinPlayProductBean = coinPlayPageBean.coinPlayProductBean ?: return
                coinPlayProductBean.lotteryProduct ?: return
                // update adapter
                mCoinPlayAdapter.setData(mCoinPlayViewModel.buildStoreItems())
            }
            else -> {
                // Any status other than LOADING or SUCCESS ends the refresh animation and shows
                // the error state.
                binding.listView.stop()
                // 2: error state
                binding.loadingView.setLoadType(2)
            }
        }
    }

    /**
     * A SUCCESS with a null winProductList shows the same network toast as ERROR. Statuses other
     * than LOADING, SUCCESS and ERROR are ignored.
     */
    private fun onDrawResult(resource: Resource<*>) {
        when (resource.status) {
            Status.LOADING -> {}
            Status.SUCCESS -> {
                val items = (resource.data as? CoinPlayDraw)?.winProductList
                if (items != null) {
                    CoinPlayProductDialog(items).show()
                    mCoinPlayViewModel.loadMainData() // 刷新数据
                } else {
                    ToastHelper.showToast(this, "网络异常，请稍后重试")
                }
            }
            Status.ERROR -> {
                ToastHelper.showToast(this, "网络异常，请稍后重试")
            }
            else -> {}
        }
    }

    private fun onStrategyClick(@Suppress("UNUSED_PARAMETER") v: View) {
        Router.route(this, "ENERGY_STRATEGY")
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") v: View) {
        finish()
    }

    private fun onRetryClick(loadingView: LoadingView, @Suppress("UNUSED_PARAMETER") v: View) {
        // With no network, no request is made and the error state is kept.
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            loadingView.setLoadType(2)
        } else {
            mCoinPlayViewModel.loadMainData()
        }
    }

    private fun onApplyWindowInsets(@Suppress("UNUSED_PARAMETER") v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The tag makes the status-bar inset get added only once. Insets can be dispatched
        // repeatedly, and without the tag each dispatch would add topInset again and keep growing
        // the padding.
        if (binding.titleLayout.getTag(R.id.tag_padding_top) == null) {
            // update padding
            val topInset = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars()).top
            binding.titleLayout.setPadding(
                    binding.titleLayout.paddingLeft,
                    binding.titleLayout.paddingTop + topInset,
                    binding.titleLayout.paddingRight,
                    binding.titleLayout.paddingBottom
            )
            // set tag
            binding.titleLayout.setTag(R.id.tag_padding_top, 1)
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
