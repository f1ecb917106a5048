/*
 * Base screen for a tabbed decoration list. onCreate calls initData, initView and initViewModel in
 * that order. initView inflates the layout and lets a subclass put a header view into the title
 * row. It then takes the tab titles from createTitles, wires the back button and ends with
 * initViewPager, which binds the shared pager adapter to the pager and tab layout. Subclasses must
 * supply initViewModel and may override any of the open hooks.
 */
package com.iqiyi.acg.usercenter.decorate

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout
import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.ActivityDecorateListLayoutBinding
import com.iqiyi.acg.usercenter.decorate.adapter.DecorateListPagerAdapter

abstract class BaseDecorateListActiviy : AcgBaseCompatActivity() {

    protected lateinit var mBinding: ActivityDecorateListLayoutBinding

    protected var tabTitles: List<String>? = null
        private set
    protected var viewPager: MultiTouchViewPager? = null
        private set
    protected var tabLayout: GreenEpisodeTabLayout? = null
        private set
    private var loadingView: LoadingView? = null
    protected val adapter = DecorateListPagerAdapter(supportFragmentManager)

    open fun initView() {
        setSwipeBackEnable(false)

        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0)
        // mBinding is assigned before createHeaderView and createTitles run, so overrides of those
        // hooks may already use mBinding.
        mBinding = ActivityDecorateListLayoutBinding.inflate(layoutInflater)
        // Optional header view goes into the title layout at index 2
        createHeaderView()?.let {
            val parent = mBinding.root.findViewById<LinearLayout>(R.id.decorate_list_title_layout_parent)
            // ViewGroup.addView with an index throws if the index exceeds the current child count,
            // so the title layout must already hold at least two children.
            parent.addView(it, 2)
        }

        setContentView(mBinding.root)
        // Titles are read here and consumed by initViewPager below, so an override of createTitles
        // decides the tab count.
        tabTitles = createTitles()
        mBinding.backImage.setOnClickListener { v -> onBackClick(v) }
        tabLayout = mBinding.tabLayout
        viewPager = mBinding.viewPager
        loadingView = mBinding.loadingView

        // This must come after the fields above are set, or the null-safe calls in initViewPager
        // would silently do nothing.
        initViewPager()
    }

    open fun createHeaderView(): View? {
        return null
    }

    open fun initViewPager(){
        adapter.setItems(tabTitles)
        viewPager?.adapter = adapter
        tabLayout?.setUpWithViewPager(viewPager)
    }

    abstract fun initViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initView()
        initViewModel()
    }

    open fun initData(){

    }

    open fun createTitles(): MutableList<String> {
        // Default of two tab titles; subclasses can extend or replace the list.
        return arrayListOf("可使用", "未获得")
    }

    private fun onBackClick(view: View) {
        finish()
    }
}
