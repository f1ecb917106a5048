/*
 * Shows a short-video collection as tab pages in a ViewPager, fed by the shared HalfPlayViewModel.
 * initView builds the pager adapter and ties the tab strip to it. initViewModel then observes two
 * values: the collection, which refills the adapter, and the current episode, which moves the tab
 * strip to the page that holds it.
 */
package com.iqiyi.acg.videocomponent.activity.episode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.videocomponent.databinding.VideoFragmentVideoVpBinding
import com.iqiyi.dataloader.beans.video.ShortVideoBean
import com.iqiyi.dataloader.beans.video.ShortVideoCollectionBean
import kotlin.math.ceil

/**
 * desc : 短视频剧集合集Fragment
 */
class ShortVideoCollectionVPFragment : BaseVideoEpisodeFragment() {

    private var _binding: VideoFragmentVideoVpBinding? = null

    /**
     * Non-null access to the binding, valid only between onCreateView and onDestroyView; it throws
     * outside that window.
     */
    private val mBinding
        get() = _binding!!

    private var tabPagerAdapter: ShortVideoTabPagerAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = VideoFragmentVideoVpBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    private fun updateShortVideos(shortVideoCollectionBean: ShortVideoCollectionBean) {
        mBinding.tabLayout.visibility =
            if (CollectionUtils.isEmpty(shortVideoCollectionBean.content) || shortVideoCollectionBean.content.size >= 20)
                View.VISIBLE
            else View.GONE
        tabPagerAdapter?.setVideoList(shortVideoCollectionBean.content)
        // Re-applies the current episode after the list changes, because the episode may have been
        // set before the collection arrived.
        updateTabSelectedIndex(halfPlayViewModel.shortVideoEpisodeLiveData().value)
    }

    /**
     * Pages hold 20 episodes each, so an order of 25 gives ceil(1.25) = 2 and tab index 1, while
     * an order of 20 gives index 0. When the episode is null or not found, order stays 0 and -1 is
     * passed to setCurrentItem.
     */
    private fun updateTabSelectedIndex(shortVideoBean: ShortVideoBean?) {
        var order = 0
        tabPagerAdapter?.findVideoById(shortVideoBean)?.let {
            order = it.order
        }
        // each tab page holds 20 episodes
        val pageIndex = ceil(order / 20.0).toInt()
        mBinding.tabLayout.setCurrentItem(pageIndex - 1, true)
    }

    override fun initView() {
        // Uses childFragmentManager so the page fragments belong to this fragment; initView runs
        // before initViewModel, so the adapter exists when the observers fire.
        tabPagerAdapter = ShortVideoTabPagerAdapter(childFragmentManager)
        mBinding.viewPager.adapter = tabPagerAdapter
        mBinding.tabLayout.setUpWithViewPager(mBinding.viewPager)
        mBinding.tabLayout.setTxtColor(getTabLayoutUnSelectedColor(), getTabLayoutSelectedColor())

    }

    override fun initViewModel() {
        halfPlayViewModel.shortVideoCollectionLiveData().observe(viewLifecycleOwner, {
            it?.run {
                updateShortVideos(this)
            }
        })
        halfPlayViewModel.shortVideoEpisodeLiveData().observe(viewLifecycleOwner, {
            it?.run {
                updateTabSelectedIndex(this)
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding does not outlive the fragment's view.
        _binding = null
    }
}
