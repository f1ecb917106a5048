/*
 * Shows one episode in a vertically paged video feed. It shows a first-frame cover until the
 * shared player controller is attached to its container, then sizes the player for portrait or
 * 16:9 content. The episode comes from the arguments bundle, and the rest of the state comes from
 * two activity-scoped view models: episode changes choose between attaching the player and showing
 * the cover, play state toggles the pause icon, and a visibility flag moves the player to a top
 * 16:9 strip or back. The barrage input box is recomputed on page visibility, barrage switch
 * changes and host control updates, with listeners registered in onViewCreated and removed on
 * destroy.
 */
package com.iqiyi.acg.videocomponent.activity

import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.kotlinEx.FragmentViewBindingProperty
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager
import com.iqiyi.acg.videocomponent.barrage.SwitchListener
import com.iqiyi.acg.videocomponent.controllers.ComicVideoPlayController
import com.iqiyi.acg.videocomponent.databinding.ViewVerticalVideoItemBinding
import com.iqiyi.acg.videocomponent.iface.ControlCallback
import com.iqiyi.acg.videocomponent.iface.ControlUpdater
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback
import com.iqiyi.acg.videocomponent.viewmodels.VerticalVideoViewModel
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec
import com.iqiyi.dataloader.beans.video.EpisodeModel
import com.iqiyi.dataloader.beans.video.HalfPlayViewModel

class VerticalVideoFragment : AcgBaseCompatFragment(R.layout.view_vertical_video_item), ControlUpdater, SwitchListener {

    /**
     * Read from arguments in initData; while null, the cover is hidden and the input layout is
     * GONE.
     */
    private var mEpisodeModel: EpisodeModel? = null

    /**
     * Zero-based page index; the pingback reports it as localPosition + 1.
     */
    var localPosition: Int = 0
    /**
     * Set from outside; every player action goes through safe calls, so nothing happens while it
     * is null.
     */
    var mNormalPlayController: ComicVideoPlayController? = null
    var pageOrigin = 0
    var mOriginStr: String? = null
    var mOriginExt: String? = null

    /**
     * True only after zoomOutVideo ran while visible; changeView then returns early, so episode
     * updates don't reattach or resize the player over the zoomed layout.
     */
    private var isZoomOut = false

    private val mBinding: ViewVerticalVideoItemBinding by FragmentViewBindingProperty { ViewVerticalVideoItemBinding.bind(it.requireView()) }

    /**
     * Scoped to the activity, so every page in the pager observes the same instance.
     */
    private val mHalfPlayViewModel: HalfPlayViewModel by lazy {
        ViewModelProvider(this.requireActivity()).get(HalfPlayViewModel::class.java)
    }

    private val mVerticalVideoViewModel: VerticalVideoViewModel by lazy {
        ViewModelProvider(this.requireActivity()).get(VerticalVideoViewModel::class.java)
    }

    companion object {

        /**
         * The model is stored under "model" only if it is Parcelable; otherwise null is stored and
         * initData reads null.
         */
        fun newInstance(model: EpisodeModel?): VerticalVideoFragment {
            val bundle = Bundle().apply {
                putParcelable("model", model as? Parcelable)
            }
            return VerticalVideoFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Only applies when the cover sits in a FrameLayout; -1 is MATCH_PARENT.
     */
    private fun changeCoverWidthAndHeight(width: Int, height: Int) {
        (mBinding.cover.layoutParams as? FrameLayout.LayoutParams)?.let {
            it.width = width
            it.height = height
            it.gravity = Gravity.CENTER
            mBinding.cover.layoutParams = it
        }
    }

    /**
     * Timestamp of the last stamp in updateInputView, compared against a 600 ms window.
     */
    private var time = 0L

    private fun changePauseViewState(isPlaying: Boolean?) {
        // Null is treated as not playing, so the pause icon shows.
        if (isPlaying == true) {
            mBinding.centerPause.visibility = View.GONE
        } else {
            mBinding.centerPause.visibility = View.VISIBLE
        }
    }

    private fun changeVideoHeight(height: Int) {
        // The width passed is always the full screen width.
        mNormalPlayController?.onVideoSizeChanged(ScreenUtils.getScreenWidth(), height)
    }

    private fun changeVideoView() {
        mEpisodeModel?.let { data ->
            val width = ScreenUtils.getScreenWidth()
            if (data.isVideo_vertical) {
                changeVideoHeight(ScreenUtils.getScreenHeight())
                changeCoverWidthAndHeight(-1, -1)
            } else {
                // 16:9 letterbox from screen width, e.g. 1080 * 9 / 16 = 607.5, truncated to 607.
                val height = (width * 9.0f / 16.0f).toInt()
                changeVideoHeight(height)
                changeCoverWidthAndHeight(-1, height)
            }
        }
    }

    private fun changeView() {
        if (isZoomOut) {
            return
        }
        // Order matters: the cover is hidden, the player attached here, then resized to this
        // episode's orientation.
        mBinding.cover.visibility = View.GONE
        mNormalPlayController?.attachTo(mBinding.videoContainer)
        changeVideoView()
    }

    private fun initData() {
        // LiveData observers added earlier in initViewModel deliver only once the view lifecycle
        // starts, so this model is set before they compare entity_id.
        mEpisodeModel = arguments?.getParcelable<EpisodeModel>("model")
        setCover()
    }

    private fun initView() {
        // Forwards a component spec built from two fixed values to the controller; with no
        // controller the tap does nothing.
        mBinding.inputText.setOnClickListener {
            mNormalPlayController?.onPlayerComponentClicked(
                ComponentSpec.makeComponentSpec(
                    4611686018427387904L,
                    16384L
                ), null)
        }
    }

    private fun initViewModel() {
        mHalfPlayViewModel.episodeModelLiveData().observe(viewLifecycleOwner) {
            // Only the page whose episode matches the current one and that is visible takes the
            // player; every other page falls back to its cover.
            if (it.entity_id == mEpisodeModel?.entity_id) {
                if (isFragmentVisibled()) {
                    changeView()
                } else {
                    setCover()
                }
            } else {
                setCover()
            }
        }
        mHalfPlayViewModel.videoStateLiveData().observe(viewLifecycleOwner) {
            changePauseViewState(it)
        }
        mVerticalVideoViewModel.getVisibility().observe(viewLifecycleOwner) {
            // Null is ignored; true shrinks the player to the top strip and false restores it.
            if (it != null) {
                if (it) {
                    zoomOutVideo()
                } else {
                    zoomInVideo()
                }
            }
        }
    }

    private fun setCover() {
        // A null or empty URL hides the cover instead of loading an image.
        if (mEpisodeModel?.first_frame_cover.isNullOrEmpty()) {
            mBinding.cover.visibility = View.GONE
        } else {
            mBinding.cover.visibility = View.VISIBLE
            mBinding.cover.setImageURI(mEpisodeModel?.first_frame_cover)
        }
    }

    private fun updateInputView() {
        mEpisodeModel?.let {
            // During autoplay the box is INVISIBLE, keeping its layout space.
            if (mNormalPlayController?.autoPlayEnabled == true) {
                mBinding.inputLayout.visibility = View.INVISIBLE
                return
            }
            // Three outcomes: input disabled globally gives GONE, enabled with the user switch off
            // gives INVISIBLE, both on gives VISIBLE.
            val canShowBarrageInputView = ControlConfigManager.getInstance().isDanmuInputBoxEnabled
            if (canShowBarrageInputView) {
                if (BarrageConfigManager.getInstance().loadConfig(context).isSwitchEnabled()) {
                    mBinding.inputLayout.visibility = View.VISIBLE
                } else {
                    mBinding.inputLayout.visibility = View.INVISIBLE
                }
            } else {
                mBinding.inputLayout.visibility = View.GONE
            }
            if (mBinding.inputLayout.visibility == View.VISIBLE) {
                val time = System.currentTimeMillis()
                // Stamps the time only when more than 600 ms passed since the previous stamp.
                if (time - this.time > 600) {
                    val isFromDetailPage = context is NormalVideoActivity
                    this.time = time
                }
            }
        } ?: let {
            // Reached only when there is no episode model.
            mBinding.inputLayout.visibility = View.GONE
        }
    }

    private fun zoomInVideo() {
        // Cleared even when not visible, so a later changeView is no longer blocked.
        isZoomOut = false
        if (isFragmentVisibled()) {
            mNormalPlayController?.playerContainer?.apply {
                (videoCoreContainer.layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.apply {
                        // Undoes zoomOutVideo's status-bar margin and top gravity.
                        topMargin = 0
                        gravity = Gravity.CENTER
                    }
                    videoCoreContainer.layoutParams = it
                }
                // Looping is enabled only while zoomed out.
                qyVideoView?.loopPlay(false)
            }
            changeVideoView()
            mNormalPlayController?.barrageController?.resumeDanmaku()
            mNormalPlayController?.setFullScreen(true)
        }
    }

    private fun zoomOutVideo() {
        if (isFragmentVisibled()) {
            // The flag is set only if the page is visible; a hidden page ignores the request.
            isZoomOut = true
            // E.g. 1080 px wide gives a 607 px player, placed below the status bar by topMargin.
            val videoHeight = (ScreenUtils.getScreenWidth() * 9.0f / 16.0f).toInt()
            val statusBarHeight = ScreenUtils.getStatusBarHeight(activity)
            mNormalPlayController?.playerContainer?.apply {
                (videoCoreContainer.layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.apply {
                        topMargin = statusBarHeight
                        gravity = Gravity.TOP
                    }
                    videoCoreContainer.layoutParams = it
                }
                qyVideoView?.loopPlay(true)
            }
            changeVideoHeight(videoHeight)
            mNormalPlayController?.barrageController?.hideDanmaku()
            mNormalPlayController?.setFullScreen(false)
        }
    }

    override fun onDestroyView() {
        (context as? ControlCallback)?.removeControlUpdater(this)
        BarrageConfigManager.getInstance().removeListener(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        (context as? ControlCallback)?.removeControlUpdater(this)
        BarrageConfigManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onFragmentVisibilityChanged(visible: Boolean) {
        super.onFragmentVisibilityChanged(visible)
        if (visible) {
            // Only the page holding the controller's current episode reattaches it; if it was
            // stopped, playback restarts.
            if (mEpisodeModel?.entity_id == mNormalPlayController?.episode?.entity_id) {
                changeView()
                if (mNormalPlayController?.isPlaying() == false) {
                    mNormalPlayController?.restartPlayback()
                }
            }
            updateInputView()
            // The like flag is the pair's first value when it is a Boolean, otherwise false.
            val isLike = (mHalfPlayViewModel.likeLiveData().value?.first as? Boolean) ?: false
            val isOk = mNormalPlayController?.videoDetail?.let { true } ?: false
            val isPlayerOutDialog = mEpisodeModel?.let { !it.isVideo_vertical } ?: false
            val isFromDetailPage = context is NormalVideoActivity
            // Page name is "pt_verticalplayer_" plus the origin; position is sent one-based.
            ShortVideoPingback.sendDetailPingbacks("pt_verticalplayer_$mOriginStr", mOriginStr, mHalfPlayViewModel.episodeId, mOriginExt, localPosition + 1, isOk, isLike, isFromDetailPage, isPlayerOutDialog, null)
        }
    }

    override fun onSwitchChanged(isBarrageSwitch: Boolean) {
        updateInputView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Observers go in before initData, but deliver only after the lifecycle starts.
        initViewModel()
        initData()
        updateInputView()
        (context as? ControlCallback)?.addControlUpdater(this)
        BarrageConfigManager.getInstance().addListener(this)
    }

    override fun updateControl(which: Long, data: Any?) {
        // Both codes just recompute the input box; any other value is ignored.
        when (which) {
            256L -> {
                updateInputView()
            }
            512L -> {
                updateInputView()
            }
            else -> {}
        }
    }
}
