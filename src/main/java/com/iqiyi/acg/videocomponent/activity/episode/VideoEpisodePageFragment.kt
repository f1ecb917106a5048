/*
 * Shows one page of an episode catalog as a grid whose column count depends on title or number
 * mode and on vertical or horizontal placement, and keeps the selected episode in step with
 * halfPlayViewModel. newInstance packs the episode list and starting mode into the arguments, and
 * initData reads them back to fill catalogAdapter. The observers in initViewModel then follow the
 * current episode and re-lay out the grid when a view-type or selected-tab event matches this
 * page's episodes. Tapping a different episode hands it to the view model and sends a click
 * pingback. The binding exists only between onCreateView and onDestroyView.
 */
package com.iqiyi.acg.videocomponent.activity.episode

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.iqiyi.acg.basewidget.GridSpaceDecoration
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.videocomponent.activity.NormalVideoActivity
import com.iqiyi.acg.videocomponent.adapter.VerticalPopEpisodeCatalogAdapter
import com.iqiyi.acg.videocomponent.databinding.PlayerLayoutPageBinding
import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoDetailFragment
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback
import com.iqiyi.dataloader.beans.video.EpisodeModel
import com.iqiyi.dataloader.beans.video.VideoDetailBean

class VideoEpisodePageFragment : BaseVideoEpisodeFragment() {
    private var binding: PlayerLayoutPageBinding? = null

    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView, so every
     * caller must run while the view exists.
     */
    private val mBinding get() = binding!!

    private val catalogAdapter: VerticalPopEpisodeCatalogAdapter by lazy {
        VerticalPopEpisodeCatalogAdapter(context)
    }

    private fun setupLayoutManager(viewType: Int) {
        // Each call adds a fresh GridSpaceDecoration, so old ones are removed first; without this
        // the 12dp spacing would pile up on every mode switch.
        while (mBinding.recyclerViewLayout.itemDecorationCount > 0) {
            mBinding.recyclerViewLayout.removeItemDecorationAt(0)
        }

        // Vertical title mode gives 2 columns, and number mode in either placement gives 5. Any
        // other pair, such as horizontal title mode, gives a single column.
        val spanCount = if (fragmentPlace == "fragment_place_vertical" && viewType == EpisodeModel.VIEW_TYPE_TITLE) {
            2
        } else if ((fragmentPlace == "fragment_place_vertical" && viewType == EpisodeModel.VIEW_TYPE_NUM)
                || (fragmentPlace == "fragment_place_horizontal" && viewType == EpisodeModel.VIEW_TYPE_NUM)) {
            5
        } else {
            1
        }
        val layoutManager = GridLayoutManager(context, spanCount)
        val itemMargin = DisplayUtils.dpToPxSafe(context, 12f)
        val itemDecoration = GridSpaceDecoration(itemMargin, itemMargin, itemMargin, itemMargin)
        mBinding.recyclerViewLayout.addItemDecoration(itemDecoration)
        mBinding.recyclerViewLayout.layoutManager = layoutManager
        // The same lazily built adapter is reattached each time, so its list and selection survive
        // a layout switch.
        mBinding.recyclerViewLayout.adapter = catalogAdapter
    }

    private fun scrollToPosition(position: Int) {
        with(mBinding.recyclerViewLayout) {
            smoothScrollToPosition(position)
        }
    }

    private fun updateSelectedEpisode(episode: EpisodeModel?) {
        episode ?: return
        catalogAdapter.updateSelected(episode)
        // A position of -1 means the episode is not in this page's list, so the page does not
        // scroll.
        if (catalogAdapter.selectedPosition != -1) {
            scrollToPosition(catalogAdapter.selectedPosition)
        }
    }

    fun reportEpisodeClick(view: View?) {
        halfPlayViewModel
        val episodeId: String?
        var rpage: String? = null
        val rpageExt: String?
        val parentFragment = this.parentFragment?.parentFragment
        if (parentFragment is ShortVideoDetailFragment) {
            episodeId = parentFragment.videoId
            rpageExt = parentFragment.rpageExt
            rpage = parentFragment.rpage
        } else if (view?.context is NormalVideoActivity) {
            episodeId = (view.context as NormalVideoActivity).episodeId
            rpageExt = (view.context as NormalVideoActivity).keyOriginExt
            rpage = (view.context as NormalVideoActivity).originType
        } else {
            rpageExt = null
            episodeId = null
        }
        ShortVideoPingback.sendClickPingback(
            "pt_verticalplayer_" + rpage,
            "content",
            "list",
            episodeId,
            rpageExt
        )
    }

    override fun initView() {
        setupLayoutManager(EpisodeModel.VIEW_TYPE_TITLE)

        // Tapping the episode already selected in the adapter (same entity_id) only shows a toast,
        // and neither the view model nor the pingback is touched.
        RecyclerViewUtils.setOnItemClickListener(mBinding.recyclerViewLayout) { parent: View?, position: Int ->
            val curEpisodeModel = catalogAdapter.selectedEpisode
            val episodeModel = catalogAdapter.getItem(position)
            episodeModel?.apply {
                if (curEpisodeModel?.entity_id == episodeModel.entity_id) {
                    ToastHelper.showToast(context, "正在播放当前剧集~")
                } else {
                    halfPlayViewModel.setCurrentEpisodeModel(episodeModel)
                    reportEpisodeClick(parent)
                }
            }
        }
    }

    override fun initData() {
        // newInstance stores the list as an ArrayList, which is read back with an unchecked cast;
        // a missing or non-list value becomes an empty list.
        val episodeList = arguments?.getSerializable("list")
        val episodeModelList = (if (episodeList is List<*>) episodeList as MutableList<EpisodeModel> else null)
            ?: mutableListOf()
        // When the flag is absent it defaults to true, so the page starts in title mode.
        val isCurrentTileMode = arguments?.getBoolean("isCurrentTileMode", true) ?: true
        AcgLog2.verbose("catalogTitle initData viewType->$isCurrentTileMode")
        val viewType = if (isCurrentTileMode) EpisodeModel.VIEW_TYPE_TITLE else EpisodeModel.VIEW_TYPE_NUM
        // The layout is rebuilt for the mode from the arguments before the adapter gets its list
        // and view type, replacing the title-mode layout set in initView.
        setupLayoutManager(viewType)
        catalogAdapter.updateEpisodeList(episodeModelList, fragmentPlace)
        catalogAdapter.updateEpisodeViewType(viewType)
    }

    override fun initViewModel() {
        halfPlayViewModel.run {
            episodeModelLiveData().observe(viewLifecycleOwner) {
                updateSelectedEpisode(it)
            }

            episodeItemViewTypeLiveData().observe(viewLifecycleOwner) {
                AcgLog2.warn("catalogTitle", "videoPageFragment viewType->${it.first}")
                // Without a tab, the view type is applied to this page unconditionally.
                if (it.second == null) {
                    setupLayoutManager(it.first!!)
                    catalogAdapter.updateEpisodeViewType(it.first!!)
                } else {
                    //根据collection tab 判定是否需要更新UI
                    AcgLog2.warn(
                        "catalogTitle",
                        "collectionTabBean viewType->${it.second!!.viewItemType}"
                    )
                    val tab = it.second!!
                    val givenList = tab.episodeList
                    val shownList = catalogAdapter.episodeBeanList
                    // Only a page whose shown episodes all belong to the event's tab is re-laid
                    // out. For example, a tab holding episodes 1–20 updates the page showing 1–10
                    // but not the page showing 21–30. An empty list on either side leaves the page
                    // unchanged.
                    if (CollectionUtils.valid(givenList) && CollectionUtils.valid(shownList)
                        && givenList!!.containsAll(shownList)
                    ) {
                        setupLayoutManager(it.first)
                        catalogAdapter.updateEpisodeViewType(it.first)
                    }
                    // 更新缓存
                    halfPlayViewModel.videoDetailLiveData().value?.collectionTabList?.takeIf { CollectionUtils.valid(it) }?.let {
                        it.forEachIndexed { index: Int, collectionTabBean: VideoDetailBean.CollectionTabBean ->
                            if (collectionTabBean.tabName.equals(tab.tabName)) {
                                it[index] = tab
                            }
                        }
                    }

                }
            }

            selectedTabLiveData().observe(viewLifecycleOwner) {
                if (it != null) {
                    val tabEpisodes = it.episodeList
                    val shownEpisodes = catalogAdapter.episodeBeanList
                    // A viewItemType of -1 means no mode was set on the tab, so the mode is
                    // inferred from its episodes through VideoDetailBean.isTitleMode.
                    val viewType = if (it.viewItemType != -1) it.viewItemType else
                        if (VideoDetailBean.isTitleMode(tabEpisodes)) EpisodeModel.VIEW_TYPE_TITLE else EpisodeModel.VIEW_TYPE_NUM
                    AcgLog2.verbose(
                        "catalogTitle selectedTabLiveData viewPagefragment viewType->${it.viewItemType}"
                    )
                    // This uses the same containment test as the view-type observer, so only the
                    // page showing this tab's episodes switches layout.
                    if (CollectionUtils.valid(tabEpisodes) && CollectionUtils.valid(shownEpisodes)
                        && tabEpisodes.containsAll(shownEpisodes)
                    ) {
                        setupLayoutManager(viewType)
                        catalogAdapter.updateEpisodeViewType(viewType)
                    }
                }
            }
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

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The adapter is told to refresh its placement after a rotation or other configuration
        // change, without rebuilding the layout manager.
        catalogAdapter.updateFragmentPlace()

    }

    companion object{
        @JvmStatic
        fun newInstance(episodeList: List<EpisodeModel>?, isCurrentTileMode: Boolean): VideoEpisodePageFragment {
            val vgc = Bundle()
            // The list is copied into an ArrayList so the Bundle gets a Serializable value; a null
            // list is stored as an empty one.
            vgc.putSerializable("list", ArrayList(episodeList ?: mutableListOf()))
            vgc.putBoolean("isCurrentTileMode", isCurrentTileMode)
            val fragment = VideoEpisodePageFragment()
            fragment.arguments = vgc
            return fragment
        }
    }
}
