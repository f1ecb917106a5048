/*
 * Shows the user's own themes in a tabbed pager built by the base decorate list screen, backed by
 * MineThemeViewModel. The view model loads the main data once at setup, then merges fresh data on
 * every later resume and whenever event code 75 arrives on the main thread.
 */
package com.iqiyi.acg.usercenter.decorate

import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.R
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineThemeViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineThemeActivity : BaseDecorateListActiviy() {

    private val viewModel by lazy {
        ViewModelProvider(this)[MineThemeViewModel::class.java]
    }

    /**
     * Skips the first resume because initViewModel has already issued the initial request; only
     * later resumes re-fetch with requestMergeData.
     */
    private var isFirstResume = true

    override fun getOriginRpage(): String {
        return "theme_my"
    }

    override fun createTitles(): MutableList<String> {
        mBinding.titleView.text = getString(R.string.decorate_list_mine_theme_title)
        return super.createTitles()
    }

    override fun initViewModel() {
        viewModel.requestMainData(-1)
    }

    override fun initViewPager() {
        adapter.setPageType(3)
        adapter.setItems(tabTitles)
        viewPager?.adapter = adapter
        tabLayout?.setUpWithViewPager(viewPager)
    }

    override fun onResume() {
        super.onResume()

        if (!isFirstResume) {
            viewModel.requestMergeData()
        } else {
            isFirstResume = false
        }
    }

    /**
     * Codes other than 75 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(messageEvent: ValueHolder) {
        when (messageEvent.code) {
            75 -> {
                viewModel.requestMergeData()
            }

            else -> {}
        }
    }
}
