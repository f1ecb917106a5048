/*
 * Lists the user's own emoji packs in the shared decorate list with adapter page type 4. initData
 * copies the launch intent's second-page flag and emoji id into MineExpressionViewModel, and
 * initViewModel registers nothing.
 */
package com.iqiyi.acg.usercenter.decorate

import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineExpressionViewModel

class MineExpressionActivity : BaseDecorateListActiviy() {
    override fun getOriginRpage(): String {
        return "emoji_my";
    }

    override fun initViewModel() {

    }

    override fun createTitles(): MutableList<String> {
        mBinding.titleView.text = "我的表情包"
        return super.createTitles()
    }

    override fun initData() {
        super.initData()
        // A missing extra or a null intent both give false.
        mineExpressViewModel.setCanOpenSecondPage(intent?.getBooleanExtra("open_second_page", false) ?: false)
        mineExpressViewModel.setEmojiId(intent?.getStringExtra("emoji_id"))
    }

    override fun initViewPager() {
        adapter.setPageType(4)
        adapter.setItems(tabTitles)
        viewPager?.adapter = adapter
        tabLayout?.setUpWithViewPager(viewPager)
    }

    private val mineExpressViewModel : MineExpressionViewModel by lazy {
        ViewModelProvider(this).get(MineExpressionViewModel::class.java)
    }
}
