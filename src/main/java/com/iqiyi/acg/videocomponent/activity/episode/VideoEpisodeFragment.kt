/*
 * Shows the bottom episode-selection panel of the half-screen player and keeps its catalog title
 * and child list fragment in step with the shared halfPlayViewModel. initViewModel observes the
 * short-video collection, short-video episode, video detail and selected tab data; each change
 * re-binds the catalog title and, through showFragmentForType and showOrAddFragment, shows a
 * single-episode, series or short-video child fragment in layout_container_episode. close only
 * hides the panel so it can be shown again, and visibility changes turn the back-press callback on
 * or off and notify the EpisodeCallback listener.
 */
package com.iqiyi.acg.videocomponent.activity.episode

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.acg.videocomponent.databinding.PlayerEpisodeSelectPopBinding
import com.iqiyi.acg.videocomponent.widget.VideoEpisodeCatalogTitle
import com.iqiyi.dataloader.beans.video.EpisodeModel
import com.iqiyi.dataloader.beans.video.VideoDetailBean

class VideoEpisodeFragment : BaseVideoEpisodeFragment() {
    private var binding: PlayerEpisodeSelectPopBinding? = null
    /**
     * Non-null view only between onCreateView and onDestroyView; reading it outside that window
     * throws because binding is null there.
     */
    private val mBinding: PlayerEpisodeSelectPopBinding
        get() = binding!!

    private var listener: EpisodeCallback? = null
    /**
     * Lazy so that initView and onFragmentVisibilityChanged always work on the same callback
     * instance.
     */
    private val backPressedCallbackLazy = lazy {
        object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                close()
            }
        }
    }

    private val backPressedCallback: OnBackPressedCallback
        get() = backPressedCallbackLazy.value

    private fun updateBackgroundColor() {
        // White background when isVerticalFragment() is true, transparent otherwise.
        val colorInt = if (isVerticalFragment()) R.color.white else R.color.transparent
        mBinding.episodeFragmentRoot.setBackgroundColor(ResourcesCompat.getColor(resources, colorInt, null))
    }

    /**
     * Re-binds the title from the current LiveData values without waiting for a new emission; a
     * selected tab takes priority over the plain video detail.
     */
    private fun renderCatalog() {
        val detailBean = halfPlayViewModel.videoDetailLiveData().value
        val activeTabBean = halfPlayViewModel.selectedTabLiveData().value
        //有选中的tab时按tab的方式生成
        if(activeTabBean != null) {
            updateCatalogTitle(activeTabBean)
        }else if (detailBean != null) {
            renderVideoDetail(detailBean)
        }
    }

    private fun renderVideoDetail(detailBean: VideoDetailBean?) {
        if (detailBean == null) {
            return
        }
        // Both videoType branches currently pick the view type the same way, from whether the
        // episode list is in title mode.
        val isTitleMode = VideoDetailBean.isTitleMode(detailBean.episodes)
        val viewType = when(detailBean.videoType) {
            0 -> {
                if(isTitleMode) EpisodeModel.VIEW_TYPE_TITLE else EpisodeModel.VIEW_TYPE_NUM
            }
            else -> {
                if(isTitleMode) EpisodeModel.VIEW_TYPE_TITLE else EpisodeModel.VIEW_TYPE_NUM
            }
        }
        mBinding.episodeCatalogTitle.bindCatalogData(null, detailBean, viewType)
    }

    /**
     * Type 1 shows the single-episode list, 2 and 4 the paged series list, and any other value,
     * such as the 3 sent for short videos, the short-video collection list.
     */
    private fun showFragmentForType(type: Int) {
        when (type) {
            1 -> {//单集
                showOrAddFragment(VideoEpisodeSingleFragment::class.java, "single")
            }
            2, 4 -> {//剧集
                showOrAddFragment(VideoEpisodeVPFragment::class.java, "vp")
            }
            else -> {
                showOrAddFragment(ShortVideoCollectionVPFragment::class.java, "short")
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = VideoEpisodeFragment().apply { arguments = Bundle() }
    }

    override fun onFragmentVisibilityChanged(visible: Boolean) {
        super.onFragmentVisibilityChanged(visible)
        // Back presses close the panel only while it is visible; when it is hidden they fall
        // through to other handlers.
        backPressedCallback.isEnabled = visible
        if (visible) {
            listener?.onConfirm()
        }
    }

    override fun initView() {
        // Bound to viewLifecycleOwner, so the callback is removed again when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)
        updateBackgroundColor()
        mBinding.episodeCatalogTitle.setOnCatalogViewTypeChangeListener(object : VideoEpisodeCatalogTitle.CatalogViewTypeChangeListener {
            override fun onViewTypeChanged(viewType: Pair<Int, VideoDetailBean.CollectionTabBean>) {
                AcgLog2.warn("catalogTitle", "onCatalogViewTypeChange newCatalogType->${viewType.first}")
                // The chosen view type and its tab are stored in the view model before the title
                // UI is updated.
                halfPlayViewModel.setEpisodeItemViewType(Pair(viewType.first, viewType.second))
                mBinding.episodeCatalogTitle.setCatalogViewType(viewType.first)
            }

            override fun onCancel() {
                close()
            }
        })
    }

    /**
     * Hides rather than removes, so child fragments and their state survive until the panel is
     * shown again; commitAllowingStateLoss lets this run even after the state has been saved.
     */
    fun close() {
        parentFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .hide(this)
                .commitAllowingStateLoss()
        listener?.onClose()
    }

    override fun initViewModel() {
        halfPlayViewModel.shortVideoCollectionLiveData().observe(viewLifecycleOwner, Observer {
            if(it == null) return@Observer
            val episodeBean = halfPlayViewModel.shortVideoEpisodeLiveData().value
            // A total of 0 is shown as 1, so the text reads "更新至1期" instead of "更新至0期".
            val total = if (it.total == 0 )1 else it.total

            val title = episodeBean?.collectionName ?: ""
            val updateDesc = "更新至" + total + "期"
            mBinding.episodeCatalogTitle.setUpdateInfo(title, updateDesc)
        })
        halfPlayViewModel.shortVideoEpisodeLiveData().observe(viewLifecycleOwner, Observer {
            if(it == null) return@Observer

            val collectionBean = halfPlayViewModel.shortVideoCollectionLiveData().value
            if (collectionBean == null) {
                // The collection is fetched only once per missing value; a null collectionId is
                // sent as "-1".
                halfPlayViewModel.getShortVideoCollection(it.collectionId ?: "-1")
            }

            showFragmentForType(3)
        })

        halfPlayViewModel.videoDetailLiveData().observe(viewLifecycleOwner, Observer {
            renderVideoDetail(it)

            it ?: return@Observer
            val videoTye = it.videoType
            var typeTv = it.tv_programe
            //只有一集时忽略节目类型
            if (videoTye == 0 && it.episodes.size == 1) {
                typeTv = 0
            }
            renderVideoDetail(it)

            // Branch order matters: a programme type of 1 with collection tabs goes to the series
            // list (4) before the plain single-episode case is checked.
            when {
                videoTye == 0 && typeTv == 4 -> {
                    showFragmentForType(4)
                }
                videoTye == 0 && CollectionUtils.isNotEmpty(it.collectionTabList) && typeTv == 1 -> {
                    showFragmentForType(4)
                }
                videoTye == 0 && typeTv == 1 -> {
                    showFragmentForType(1)
                }
                else -> {
                    showFragmentForType(2)
                }
            }
        })

        halfPlayViewModel.selectedTabLiveData().observe(viewLifecycleOwner, Observer {
            it?.apply {
                updateCatalogTitle(it)//更新标题ui
            }
        })
    }

    fun setListener(listener: EpisodeCallback?) {
        this.listener = listener
    }

    private fun updateCatalogTitle(tabBean: VideoDetailBean.CollectionTabBean) {
        AcgLog2.warn("catalogTitle", "updateCatalogTitleByCollectionTab tabName->" + tabBean.tabName + " type -> " + tabBean.viewItemType)
        val detailBean = halfPlayViewModel.videoDetailLiveData().value
        // A viewItemType of -1 means the tab sets no type, so it is derived from the tab's own
        // episode list.
        if (tabBean.viewItemType == -1) {
            val isDefaultTabTitleMode =
                    VideoDetailBean.isTitleMode(tabBean.episodeList)
            val viewType =
                    if (isDefaultTabTitleMode) EpisodeModel.VIEW_TYPE_TITLE else EpisodeModel.VIEW_TYPE_NUM
            mBinding.episodeCatalogTitle.bindCatalogData(tabBean, detailBean, viewType)
        } else {
            mBinding.episodeCatalogTitle.bindCatalogData(tabBean, detailBean, tabBean.viewItemType)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PlayerEpisodeSelectPopBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not retained.
        binding = null
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // These values equal FragmentTransaction.TRANSIT_FRAGMENT_OPEN and TRANSIT_FRAGMENT_CLOSE,
        // so the bottom slide animations run only for transactions that set those transitions.
        val one = 4097//进入动画的固定值
        val two = 8194//退出动画的固定值
        return when(transit) {
            one ->
                if (enter) AnimationUtils.loadAnimation(context, R.anim.bottom_in) else null
            two ->
                if (!enter) AnimationUtils.loadAnimation(context, R.anim.bottom_out) else null
            else -> null
        }
    }

    /**
     * After a rotation the catalog is re-rendered for the current data, and then the panel is
     * hidden.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        renderCatalog()
        close()
    }

    /**
     * Keeps at most one child per tag in layout_container_episode and makes the requested one the
     * only visible child there.
     */
    private fun showOrAddFragment(clazz: Class<out Fragment>, tag: String) {
        val inFragment = childFragmentManager.findFragmentByTag(tag)
        val transaction = childFragmentManager.beginTransaction()
        // Every other child in the container is hidden within the same transaction, so the switch
        // is applied in a single commit.
        childFragmentManager.fragments
                .filter { it.id == R.id.layout_container_episode && it.tag != tag }
                .forEach { transaction.hide(it) }
        if (inFragment == null) {//没有的话添加新的
            transaction
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    //添加
                    .add(R.id.layout_container_episode, clazz.newInstance(), tag)
                    .commitAllowingStateLoss()
        } else {//显示
            transaction
                    .show(inFragment)
                    .commitAllowingStateLoss()
        }
    }
}
