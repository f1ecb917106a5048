/*
 * Hosts a screen with two tabs, quest and action, that share one fragment container, under a
 * collapsing app bar with pull-to-refresh. onCreate sets a full-screen status bar, inflates the
 * binding, then wires views, listeners and the ViewModel before initData picks the starting tab
 * from the "tab_index" extra. Pulling the refresh header fades the toolbar out, and scrolling the
 * app bar fades the toolbar background in. A refresh asks WelfareViewModel to reload, and any
 * emission from its task LiveData ends the refresh animation. currentTab stops a tab from being
 * shown again when it is already active.
 */
package com.iqiyi.acg.usercenter.welfare

import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.UserCenterActivityWelfareBinding
import com.iqiyi.acg.usercenter.welfare.action.WelfareActionCenterFragment
import com.iqiyi.acg.usercenter.welfare.quest.WelfareQuestFragment
import com.iqiyi.commonwidget.smart.RefreshMoveListener
import com.iqiyi.commonwidget.smart.SmartBudLogoHeadView
import kotlin.math.abs
import kotlin.math.min

class WelfareActivity : AcgBaseCompatActivity() {

    private val mViewModel by lazy { ViewModelProvider(this).get(WelfareViewModel::class.java) }
    /**
     * Built on first access in initView, and its listener reads mBinding, which is assigned before
     * initView runs.
     */
    private val mHeaderView by lazy {
        SmartBudLogoHeadView(this).apply {
            refreshMoveListener = object : RefreshMoveListener {
                override fun onPullMove(isPulling: Boolean, percent: Float, offset: Int) {
                    // The toolbar fades linearly with the pull: percent 0 gives alpha 1, percent
                    // 0.5 gives 0.5, and 1 or more gives 0.
                    mBinding.layoutToolbar.alpha = (1f - percent).coerceAtLeast(0f)
                }
            }
        }
    }
    private lateinit var mBinding: UserCenterActivityWelfareBinding
    /**
     * 0 means no tab shown yet, 1 is the quest tab and 2 is the action tab.
     */
    private var currentTab: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
        ScreenUtils.StatusBarBuilder(this).apply {
            setFullScreen(true)
            setLightMode(0)
            apply()
        }
        mBinding = UserCenterActivityWelfareBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initView()
        bindListeners()
        initViewModel()
        initData()
    }

    private fun bindListeners() {
        mBinding.appbarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            appBarLayout?.let {
                // The background reaches full opacity after 30% of the scroll range; with a range
                // of 600 and an offset of -90, alpha is 90/180 = 0.5, giving 127.
                val alpha = min(abs(verticalOffset) / (it.totalScrollRange * 0.3f) , 1f)
                mBinding.layoutToolbar.background.alpha = (alpha * 255).toInt()
            }
        })

        mBinding.tvQuest.setOnClickListener {
            showQuestTab()
        }
        mBinding.tvAction.setOnClickListener {
            showActionTab()
        }
    }

    private fun initData() {
        // The default is 1, and only the value 2 opens the action tab; any other value opens the
        // quest tab.
        val index = intent.getIntExtra("tab_index", 1)
        if (index == 2) {
            // performClick goes through the click listeners, so bindListeners must run before
            // initData.
            mBinding.tvAction.performClick()
        } else {
            mBinding.tvQuest.performClick()
        }
    }

    private fun initView() {
        mBinding.srlWelfare.setRefreshHeader(mHeaderView)
        mBinding.srlWelfare.setEnableRefresh(true)
        mBinding.srlWelfare.setEnableLoadMore(false)
        mBinding.srlWelfare.setOnRefreshListener {
            mViewModel.refresh()
        }
        mBinding.ivBack.setOnClickListener {
            finish()
        }
        mBinding.tvStrategy.setOnClickListener {
            mViewModel.goToStrategy(this@WelfareActivity)
        }
        // Waits for the first layout in which the toolbar has a height, so the collapsing toolbar
        // can stop at exactly that height, then removes itself so this runs only once.
        mBinding.layoutToolbar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if(mBinding.layoutToolbar.height > 0){
                    mBinding.collapsingToolbar.minimumHeight = mBinding.layoutToolbar.height
                    mBinding.layoutToolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        // The padding is applied only while the toolbar's top padding is still zero or less. Using
        // insets that ignore visibility keeps the padding in place in full-screen mode, and the
        // insets are passed on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { v, insets ->
            if(mBinding.layoutToolbar.paddingTop <= 0){
                val statusBinsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())
                mBinding.layoutToolbar.setPadding(0, statusBinsets.top, 0, 0)
                mBinding.layoutTop.setPadding(0, statusBinsets.top, 0, 0)
            }
            insets
        }
    }

    private fun initViewModel() {
        // Every emission ends the refresh spinner, whatever its result.
        mViewModel.getTaskLiveData().observe(this) {
            mBinding.srlWelfare.finishRefresh()
        }

        mViewModel.getData()
    }

    private fun showQuestTab() {
        // Tapping the tab that is already active does nothing.
        if (currentTab == 1) {
            return
        }
        currentTab = 1

        mBinding.ivBgTab.setImageResource(R.drawable.user_center_bg_quest_welfare)
        mBinding.tvQuest.isSelected = true
        mBinding.tvAction.isSelected = false

        val questFragment = supportFragmentManager.findFragmentByTag("quest")
        if (questFragment == null) {
            // Replace clears whatever fragment fills the container, and show is used only when a
            // fragment with this tag is still found. commitAllowingStateLoss lets the commit go
            // through even after state has been saved.
            supportFragmentManager.beginTransaction()
                .replace(R.id.layout_content_welfare, WelfareQuestFragment(), "quest")
                .commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction().show(questFragment).commitAllowingStateLoss()
        }
    }

    private fun showActionTab() {
        // Mirrors showQuestTab, using the "action" tag and WelfareActionCenterFragment.
        if (currentTab == 2) {
            return
        }
        currentTab = 2
        mBinding.ivBgTab.setImageResource(R.drawable.user_center_bg_action_welfare)
        mBinding.tvAction.isSelected = true
        mBinding.tvQuest.isSelected = false

        val actionFragment = supportFragmentManager.findFragmentByTag("action")
        if (actionFragment == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.layout_content_welfare, WelfareActionCenterFragment(), "action")
                .commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction().show(actionFragment).commitAllowingStateLoss()
        }
    }
}
