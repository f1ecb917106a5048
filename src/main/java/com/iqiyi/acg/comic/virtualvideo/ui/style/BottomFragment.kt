/*
 * Shows a bottom panel of style pages as a tab strip over a pager that cannot be swiped, so pages
 * change only through tab taps. onViewCreated first builds the tabs and pager, then starts
 * watching a StyleViewModel taken from the activity's store, which shares that instance with other
 * fragments of the same activity. Each style change re-reads styleId and turns the second tab off
 * while the style is AR.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.style

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.iqiyi.acg.comic.virtualvideo.R
import com.iqiyi.acg.comic.virtualvideo.bean.StyleBean
import com.iqiyi.acg.comic.virtualvideo.ui.widget.NoScrollViewPager
import com.iqiyi.acg.comic.virtualvideo.ui.widget.StyleViewAdapter

class BottomFragment : Fragment() {

    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: NoScrollViewPager

    private val mAdapter by lazy {
        StyleViewAdapter(childFragmentManager).apply {
            // The titles come from a string array, and the tab loop in initView reads them back
            // through getPageTitle.
            setTitles(resources.getStringArray(R.array.Virtual_Tab_Names))
        }
    }
    /**
     * Falls back to the fragment's own store when no activity is attached, and the model is then
     * not shared with anything else.
     */
    private val mViewModel: StyleViewModel by lazy {
        ViewModelProvider(
            activity?.viewModelStore ?: viewModelStore,
            ViewModelProvider.NewInstanceFactory()
        ).get(
            StyleViewModel::class.java
        )
    }

    private fun initView(view: View) {
        mTabLayout = view.findViewById(R.id.tl_bottom_bottom_fragment)
        mViewPager = view.findViewById(R.id.vp_style_bottom_fragment)
        // The tab loop below must run after the adapter is set, since the tabs are only built from
        // the adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager)
        mViewPager.scrollable = false
        mViewPager.adapter = mAdapter

        // 替换Tab
        for (i in 0 until mTabLayout.tabCount) {
            mTabLayout.getTabAt(i)?.let {
                // A tab that is not found is skipped, and it keeps its default view.
                it.customView = createTabView(mAdapter.getPageTitle(i)?.toString())
            }
        }
    }

    private fun initViewModel() {
        // viewLifecycleOwner needs the view to exist, which is why this runs from onViewCreated
        // after initView; the observer ignores the emitted value and reads styleId instead.
        mViewModel.styleChangeLiveData.observe(viewLifecycleOwner, Observer {
            //更新AR tab状态：AR模式下第二个Tab不可选
            mTabLayout.getTabAt(1)?.customView?.isEnabled = !StyleBean.isAR(mViewModel.styleId)
            mTabLayout.getTabAt(1)?.view?.isClickable = !StyleBean.isAR(mViewModel.styleId)
        })
    }


    /**
     * 创建Tab View
     */
    private fun createTabView(tabName: String?): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.virtual_item_tab, null, false)
        val tvTabView = view.findViewById<TextView>(R.id.tv_name_tab)
        tvTabView.text = tabName
        return view
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.virtual_fragment_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initViewModel()
    }
}
