/*
 * Supplies three tab pages, each a new CoinPlayCostFragment that receives its tab index as an
 * argument. The pages are titled with three fixed strings meaning all, obtained and consumed.
 */
package com.iqiyi.acg.usercenter.coin.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.iqiyi.acg.usercenter.decorate.fragment.CoinPlayCostFragment

class CoinPlayCostPagerAdapter(fm: FragmentManager) :FragmentPagerAdapter(fm) {
    private val pageTitles = arrayOf("全部", "获取", "消耗")

    override fun getCount(): Int {
        return pageTitles.size
    }

    override fun getItem(position: Int): Fragment {
        val fragment = CoinPlayCostFragment()
        val bundle = Bundle()
        // The index 0, 1 or 2 under "EXT_TYPE_POSITION" is the only thing that tells the three
        // fragments apart.
        bundle.putInt("EXT_TYPE_POSITION", position)
        fragment.arguments = bundle
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pageTitles[position]
    }
}
