/*
 * Hosts the ranking screen: a collapsing app bar above a ViewPager of ranking fragments, driven by
 * a tab strip. onCreate sets a transparent full-screen status bar before super.onCreate, then
 * builds the views, then the listeners, then the initial data. This order means the pager adapter
 * exists before the tab jumps to the requested page. Scrolling the app bar fades in a background
 * and switches the back icon and status bar mode, while window insets pad the action bar below the
 * status bar.
 */
package com.iqiyi.acg.rank.rankinglist.ui

import android.graphics.Color
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.iqiyi.acg.rank.R
import com.iqiyi.acg.rank.databinding.RankActivityRankingListBinding
import com.iqiyi.acg.rank.rankinglist.adapter.RankingListPagerAdapter
import com.iqiyi.acg.rank.rankinglist.viewmodel.RankTypeViewModel
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.baseutils.ScreenUtils

import kotlin.math.abs
import kotlin.math.min

class RankingListActivity : AcgBaseCompatActivity() {

    private lateinit var mBinding: RankActivityRankingListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        val statusBarBuilder = ScreenUtils.StatusBarBuilder(this)
        statusBarBuilder.setFullScreen(true)
        statusBarBuilder.setStatusBarColor(Color.TRANSPARENT)
        statusBarBuilder.setLightMode(0)
        statusBarBuilder.apply()
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
        mBinding = RankActivityRankingListBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initView()
        setupListeners()
        initData()
    }

    private fun initView() {
        // App Bar
        updateAppBar()

        // The insets provide the status bar height used to pad the action bar.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root, ::onApplyWindowInsets)
    }

    private fun setupListeners() {
        mBinding.ivBackRank.setOnClickListener(::onBackClick)

        mBinding.vpContentRank.apply {
            adapter = RankingListPagerAdapter(supportFragmentManager).also {
                // The titles come from a string array resource, so the array's length sets the
                // page count.
                val titles = this@RankingListActivity.resources.getStringArray(R.array.ranking_list_title).toMutableList()
                it.titles = titles
            }
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
                override fun onPageSelected(position: Int) {
                    // Page 0 shows the rank_ic_comic_top hint image, and every other page shares
                    // rank_ic_cartoon_top.
                    if (position == 0) {
                        mBinding.ivHintRank.setImageResource(R.drawable.rank_ic_comic_top)
                    } else {
                        mBinding.ivHintRank.setImageResource(R.drawable.rank_ic_cartoon_top)
                    }
                }
            })
        }
        mBinding.rankTab.apply {
            // The cast requires the pager in the layout to be a MultiTouchViewPager. Any other
            // type throws ClassCastException here.
            setUpWithViewPager(mBinding.vpContentRank as MultiTouchViewPager)
        }

        mBinding.ablTopRank.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onOffsetChanged(appBarLayout, verticalOffset)
        })
    }

    private fun initData() {
        val viewModel = ViewModelProvider(this).get(RankTypeViewModel::class.java)
        intent?.also {
            // Intent extras choose the starting page (default 0) and a name, both stored on the
            // ViewModel scoped to this activity.
            viewModel.typeId = it.getIntExtra("first_fragment_index", 0)
            viewModel.typeName = it.getStringExtra("second_fragment_index")
            // Jumps to the page without animation. This works because setupListeners has already
            // attached the adapter.
            mBinding.rankTab.setCurrentItem(viewModel.typeId, false)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Gives the fraction of the collapse. For example, an offset of -150 with a range of 300
        // gives 0.5, which makes the background half opaque and crosses the icon threshold below.
        val scale = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
        mBinding.viewBgRank.alpha = min(1f, scale)
        // At half collapse or more, the screen switches to the black back icon and status bar
        // light mode 1. Below that, it returns to the white icon and mode 0.
        if (scale >= 0.5f) {
            mBinding.ivBackRank.setImageResource(R.drawable.nav_ic_back_black)
            ScreenUtils.setStatusBarLightModeActivity(this, 1)
        } else {
            mBinding.ivBackRank.setImageResource(R.drawable.nav_ic_back_white)
            ScreenUtils.setStatusBarLightModeActivity(this, 0)
        }
    }

    private fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat) : WindowInsetsCompat {
        // Padding is set only while it is still zero or less, so later inset dispatches do not
        // change it. An inset of 0 leaves it open for a retry.
        if (mBinding.layoutActionbarRank.paddingTop <= 0) {
            mBinding.layoutActionbarRank.setPadding(0, compat.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0)
        }
        // The insets are returned unchanged, so dispatch continues with them.
        return compat
    }

    private fun updateAppBar() {
        mBinding.layoutActionbarRank.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Waits for the first layout with a real height, then pins the collapsing
                // toolbar's minimum height to the action bar so the bar stays visible when
                // collapsed. It then removes itself so it runs only once.
                if (mBinding.layoutActionbarRank.height > 0) {
                    mBinding.collapsingToolbarRank.minimumHeight = mBinding.layoutActionbarRank.height
                    mBinding.layoutActionbarRank.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

}
