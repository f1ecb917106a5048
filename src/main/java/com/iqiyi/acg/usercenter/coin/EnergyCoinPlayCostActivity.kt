package com.iqiyi.acg.usercenter.coin

import android.os.Bundle
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.usercenter.coin.adapter.CoinPlayCostPagerAdapter
import com.iqiyi.acg.usercenter.databinding.ActivityEnergyCoinPlayCostBinding

/**
 * The energy coin records: three tabs (all, gained, spent), each a CoinPlayCostFragment
 * (CoinPlayCostPagerAdapter).
 */
class EnergyCoinPlayCostActivity : AcgBaseCompatActivity() {

    private lateinit var binding: ActivityEnergyCoinPlayCostBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0)
        binding = ActivityEnergyCoinPlayCostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.energyCoinPlayCostBack.setOnClickListener { finish() }
        binding.energyCoinPlayCostViewpager.adapter = CoinPlayCostPagerAdapter(supportFragmentManager)
        binding.energyCoinPlayCostListTab.setUpWithViewPager(binding.energyCoinPlayCostViewpager)
    }
}
