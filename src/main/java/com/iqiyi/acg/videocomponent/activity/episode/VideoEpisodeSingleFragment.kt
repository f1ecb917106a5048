/*
 * Shows the episodes of one year as a vertical list, with an optional horizontal row of year
 * groups above it. The data comes from the video detail's episodesMap, which is copied into
 * episodeMap. Each time the view model's current episode changes, the list for that episode's year
 * is loaded, the episode is selected and the list scrolls to it. Tapping a year swaps the list
 * through selectYear, and tapping another episode makes it the view model's current episode.
 * onViewCreated wires the views before registering the observers.
 */
package com.iqiyi.acg.videocomponent.activity.episode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.videocomponent.adapter.GroupHorizontalAdapter
import com.iqiyi.acg.videocomponent.databinding.PlayerLayoutPageBinding
import com.iqiyi.acg.videocomponent.widget.detail.EpisodeSelectListener
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode.PlayerVarietyEpisodeAdapter
import com.iqiyi.dataloader.beans.video.EpisodeModel

class VideoEpisodeSingleFragment : BaseVideoEpisodeFragment(), EpisodeSelectListener {
    private var binding: PlayerLayoutPageBinding? = null

    private val mBinding get() = binding!!

    private val varietyAdapter: PlayerVarietyEpisodeAdapter by lazy {
        PlayerVarietyEpisodeAdapter(null, true, context)
    }

    private val groupAdapter: GroupHorizontalAdapter by lazy {
        GroupHorizontalAdapter(0, context)
    }
    /**
     * Keyed by year, and replaced wholesale on every video detail update. Its insertion order is
     * the order that groupAdapter receives.
     */
    private val episodeMap = LinkedHashMap<String, List<EpisodeModel>>()

    private fun scrollToCurrentEpisode() {
        with (mBinding.recyclerViewLayout.layoutManager) {
            if (this is LinearLayoutManager) {
                val index = varietyAdapter.currentEpisodeIndex
                // An index of -1 means the current episode is not in the shown list, so the list
                // does not scroll.
                if (index > -1) {
                    // An offset of 0 puts the current episode at the top of the list rather than
                    // just bringing it into view.
                    scrollToPositionWithOffset(index, 0)
                }
            }
        }
    }

    override fun initView() {
        mBinding.rvEpisodeGroup.apply {
            addItemDecoration(SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 5f), 3))

            groupAdapter.updateFragmentPlace(fragmentPlace)
            adapter = groupAdapter
            RecyclerViewUtils.setOnItemClickListener(this) { _: View?, position: Int ->
                if (position in 0 until groupAdapter.itemCount) {
                    var year = groupAdapter.getSelectedYear(position)
                    selectYear(year)
                }
            }
        }

        mBinding.recyclerViewLayout.apply {
            layoutManager = LinearLayoutManager(this@VideoEpisodeSingleFragment.context)
            adapter = varietyAdapter
            RecyclerViewUtils.setOnItemClickListener(this) { parent: View?, position: Int ->
                val curEpisodeModel = varietyAdapter.episodeModel
                val episodeModel = varietyAdapter.getItem(position)
                episodeModel?.apply {
                    if (curEpisodeModel?.entity_id == episodeModel.entity_id) {
                        ToastHelper.showToast(this@VideoEpisodeSingleFragment.context, "正在播放当前剧集~")
                    } else {
                        halfPlayViewModel.setCurrentEpisodeModel(episodeModel)
                    }
                }
            }
        }
    }

    override fun initViewModel() {
        halfPlayViewModel.run {
            videoDetailLiveData().observe(viewLifecycleOwner) { videoDetailBean ->
                videoDetailBean?.run {
                    // The map is cleared before the copy so years dropped from the new detail do
                    // not linger.
                    episodeMap.clear()
                    episodeMap.putAll(videoDetailBean.episodesMap)
                }
            }
            episodeModelLiveData().observe(viewLifecycleOwner) {
                updateEpisodeSelection(it)
            }
        }
    }

    private fun updateEpisodeSelection(currentEpisodeModel: EpisodeModel?) {
        currentEpisodeModel ?: return
        var selectYear = currentEpisodeModel.year
        // If the episode's year is missing from a non-empty map, the list ends up empty and the
        // year row keeps its previous visibility.
        var episodes = episodeMap[selectYear] ?: mutableListOf()

        if (!CollectionUtils.isEmpty(episodeMap)) {
            episodeMap[selectYear]?.run {
                episodes = episodeMap[selectYear]!!
                // With one year or none, the year row is hidden, since there is nothing to choose
                // between.
                if (episodeMap.keys.size <= 1) {
                    mBinding.rvEpisodeGroup.visibility = View.GONE
                } else {
                    mBinding.rvEpisodeGroup.visibility = View.VISIBLE
                    groupAdapter.updateData(episodeMap, selectYear)
                }
            }
        } else {
            // With no years at all, this falls back to the detail's flat episode list without a
            // year row; if there is no detail either, the list is empty.
            halfPlayViewModel.videoDetailLiveData().value?.run {
                episodes = this.episodes
                mBinding.rvEpisodeGroup.visibility = View.GONE
            }
        }
        // The data is replaced before the selection is set, so the selection and the scroll index
        // refer to the new list.
        varietyAdapter.updateData(episodes)
        varietyAdapter.updateSelect(currentEpisodeModel)
        scrollToCurrentEpisode()
    }

    override fun selectYear(year: String?) {
        super.selectYear(year)
        AcgLog2.warn("video_zg", "year: $year episodeSize: ${episodeMap[year]?.size}")
        // An unknown year shows an empty list. The selected episode is left as it is, so it may
        // not appear in the new year's list.
        varietyAdapter.updateData(episodeMap[year] ?: mutableListOf())
        if (episodeMap.keys.size <= 1) {
            mBinding.rvEpisodeGroup.visibility = View.GONE
        } else {
            mBinding.rvEpisodeGroup.visibility = View.VISIBLE
            groupAdapter.updateData(episodeMap, year)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = PlayerLayoutPageBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapters and decorations are attached before any observer can push data into them.
        initView()
        initViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }
}
