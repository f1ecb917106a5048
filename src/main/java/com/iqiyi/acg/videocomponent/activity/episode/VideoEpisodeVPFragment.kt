/*
 * Shows an episode picker: a horizontal strip of collection tabs above a pager of episode pages,
 * with a page tab bar shown only for long lists. It reacts to three LiveData streams from
 * halfPlayViewModel. The video detail refills the local collectionTabs copy. The current episode
 * picks the matching collection tab. The selected tab drives the tab bar's visibility. The last
 * two both rebuild the pager through updateEpisodes, while clicks in the strip go through
 * selectCollectionTab. All view access goes through binding, so it works only between onCreateView
 * and onDestroyView.
 */
package com.iqiyi.acg.videocomponent.activity.episode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.videocomponent.adapter.GroupHorizontalAdapter
import com.iqiyi.acg.videocomponent.databinding.VideoFragmentVideoVpBinding
import com.iqiyi.acg.videocomponent.widget.detail.EpisodeSelectListener
import com.iqiyi.dataloader.beans.video.EpisodeModel
import com.iqiyi.dataloader.beans.video.VideoDetailBean

class VideoEpisodeVPFragment : BaseVideoEpisodeFragment(), EpisodeSelectListener {
    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment does not hold views after
     * they are destroyed; mBinding throws if read outside that window.
     */
    private var binding: VideoFragmentVideoVpBinding? = null
    private val mBinding: VideoFragmentVideoVpBinding
        get() = binding!!
    /**
     * Local copy of the detail's collection tabs; whether it is empty decides if the tab strip is
     * shown.
     */
    private val collectionTabs = arrayListOf<VideoDetailBean.CollectionTabBean>()
    /**
     * Built lazily on first access in initView, when context is available.
     */
    private val collectionTabAdapter by lazy { GroupHorizontalAdapter(0, context) }
    private var tabPagerAdapter: TabPagerAdapter? = null

    // The tab layout is only shown when there are more than 50 episodes
    private fun updateTabLayoutVisibility(size : Int) {
        // Exactly 50 episodes hides the bar, while 51 shows it.
        mBinding.tabLayout.visibility = if (size > 50) View.VISIBLE else View.GONE
    }

    override fun initView() {
        mBinding.episodeGroupRecycler.apply {
            addItemDecoration(SpaceItemDecoration(0, DisplayUtils.dip2px(context, 5f), 3))
            collectionTabAdapter.updateFragmentPlace(fragmentPlace)
            adapter = collectionTabAdapter
        }
        // Clicks at positions outside the adapter, such as -1 when the item is gone, are ignored
        // before the tab is looked up.
        RecyclerViewUtils.setOnItemClickListener(mBinding.episodeGroupRecycler) { _, position ->
            if (position < 0 || position >= collectionTabAdapter.itemCount) {
                return@setOnItemClickListener
            }
            val tab = collectionTabAdapter.getSelectedTab(position)
            selectCollectionTab(tab)
        }

        tabPagerAdapter = TabPagerAdapter(childFragmentManager)
        mBinding.viewPager.adapter = tabPagerAdapter
        mBinding.tabLayout.setUpWithViewPager(mBinding.viewPager)
        mBinding.tabLayout.setTxtColor(getTabLayoutUnSelectedColor(), getTabLayoutSelectedColor())
    }

    override fun initViewModel() {
        halfPlayViewModel.videoDetailLiveData().observe(viewLifecycleOwner) {
            // Cleared on every emission so tabs from a previous detail never remain; when the
            // detail has tabs, the tab bar's visibility is left to the selected-tab observer.
            collectionTabs.clear()
            if (it != null) {
                if (CollectionUtils.isAnyOne(it.collectionTabList)) {
                    collectionTabs.addAll(it.collectionTabList)
                } else {
                    if (CollectionUtils.isAnyOne(it.episodes)) {
                        updateTabLayoutVisibility(it.episodes.size)
                    }
                }
            }
        }

        halfPlayViewModel.episodeModelLiveData().observe(viewLifecycleOwner) {
            if (it != null) {
                val videoDetailBean = halfPlayViewModel.videoDetailLiveData().value
                // Prefers the tab holding the current episode's entity_id, then the tab matching
                // the detail's animeId. It stays null when there are no tabs or no detail yet, so
                // this relies on the detail observer having filled collectionTabs first.
                val collectionTab = if (!CollectionUtils.isEmpty(collectionTabs) && videoDetailBean != null) {
                    videoDetailBean.findTabByEntityId(it.entity_id) ?: videoDetailBean.findCollectionTabByAnimeId(videoDetailBean.animeId)
                } else null

                halfPlayViewModel.setSelectedCollectionTab(collectionTab)
                updateEpisodes(it, collectionTab, videoDetailBean)
            }
        }

        halfPlayViewModel.selectedTabLiveData().observe(viewLifecycleOwner) {
            val videoDetailBean = halfPlayViewModel.videoDetailLiveData().value
            // Falls back from the tab's episodes to all episodes of the detail, then to 0, which
            // hides the bar.
            updateTabLayoutVisibility(it?.episodeList?.size ?: videoDetailBean?.episodes?.size ?: 0)

            halfPlayViewModel.episodeModelLiveData().value?.let { episodeModel ->
                updateEpisodes(episodeModel, it, videoDetailBean)
            }
        }
    }

    private fun updateEpisodes(
        it: EpisodeModel,
        collectionTab: VideoDetailBean.CollectionTabBean?,
        videoDetailBean: VideoDetailBean?
    ) {
        if (!CollectionUtils.isEmpty(collectionTabs)) {
            mBinding.episodeGroupRecycler.isVisible = true

            if (videoDetailBean != null && collectionTab != null) {
                // Marks the chosen tab and scrolls it to the start of the strip with zero offset.
                collectionTabAdapter.updateData(collectionTabs, collectionTab)
                (mBinding.episodeGroupRecycler.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(videoDetailBean.findTargetCollectionTabPosition(collectionTab), 0)
            }
        } else {
            mBinding.episodeGroupRecycler.isVisible = false
        }


        // A tab with an empty episode list falls back to the detail's full list.
        val currEpisodeList = if (collectionTab != null && CollectionUtils.isAnyOne(collectionTab.episodeList)) collectionTab.episodeList else halfPlayViewModel.videoDetailLiveData().value!!.episodes

        // A new pager adapter replaces the old one on each call instead of being updated in place.
        mBinding.viewPager.adapter = TabPagerAdapter(childFragmentManager).apply {
            setEpisodeList(currEpisodeList)
        }
        // Integer division picks the page: sequenceNum 120 gives tab 2, and 49 gives tab 0.
        mBinding.tabLayout.setCurrentItem(it.sequenceNum / 50, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = VideoFragmentVideoVpBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun selectCollectionTab(tab: VideoDetailBean.CollectionTabBean?) {
        super.selectCollectionTab(tab)
        // A null tab only reaches the base class; the pager and strip stay as they were.
        tab?.let {
            val currEpisodeList = it.episodeList
            mBinding.viewPager.adapter = TabPagerAdapter(childFragmentManager).apply {
                setEpisodeList(currEpisodeList)
            }
            if (!CollectionUtils.isEmpty(collectionTabs)) {
                mBinding.episodeGroupRecycler.isVisible = true
                collectionTabAdapter.updateData(collectionTabs, it)
                // The selection is published only when tabs exist.
                halfPlayViewModel.setSelectedCollectionTab(it)
            } else {
                mBinding.episodeGroupRecycler.isVisible = false
            }
        }
    }
}
