package com.iqiyi.acg.usercenter.decorate

import android.os.Bundle
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.usercenter.databinding.ActivityDecorateStoreBinding
import com.iqiyi.acg.usercenter.decorate.adapter.DecorateStorePageAdapter

/**
 * The decorate store: two tabs, the store's suits and the user's own decorations
 * (DecorateStorePageAdapter), which share this activity's DecorateViewModel.
 */
class DecorateStoreActivity : AcgBaseCompatActivity() {

    private lateinit var mBinding: ActivityDecorateStoreBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0)
        mBinding = ActivityDecorateStoreBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.backImage.setOnClickListener { finish() }
        mBinding.viewPager.adapter = DecorateStorePageAdapter(supportFragmentManager)
        mBinding.tabLayout.setUpWithViewPager(mBinding.viewPager)
    }

    override fun getOriginRpage(): String {
        return "decorate"
    }
}
