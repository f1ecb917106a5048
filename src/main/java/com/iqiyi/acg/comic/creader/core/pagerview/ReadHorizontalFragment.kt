/*
 * Hosts the horizontal, page-by-page comic reader: a ViewPager2 fed by ComicReaderPageAdapter,
 * with a pull layout around it and a seek bar below. An activity-scoped SwitcherViewModel pushes
 * episode lists through LiveData, and the adapter is replaced, prepended to, appended to or
 * refreshed from them. Each page selection then drives a fixed chain of handlers: episode change,
 * barrage, seek bar, watermark, collect prompt and push prompt. Setup runs in onViewCreated in a
 * set order, and onDestroyView undoes it: the adapter must exist before the observers fire, and
 * the binding goes null on teardown.
 */
package com.iqiyi.acg.comic.creader.core.pagerview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.creader.core.ReaderActionListener
import com.iqiyi.acg.comic.creader.core.ReaderCallback
import com.iqiyi.acg.comic.creader.core.ReaderPage
import com.iqiyi.acg.comic.creader.core.ScreenTouchListener
import com.iqiyi.acg.comic.creader.core.SwitcherViewModel
import com.iqiyi.acg.comic.creader.core.bean.AbsEpisodeWrap
import com.iqiyi.acg.comic.creader.core.bean.EpisodeBriefWrap
import com.iqiyi.acg.comic.creader.core.bean.EpisodeCommentWrap
import com.iqiyi.acg.comic.creader.core.bean.EpisodePictureWrap
import com.iqiyi.acg.comic.creader.core.pagerview.adapter.ComicReaderPageAdapter
import com.iqiyi.acg.comic.creader.ReadModeManager
import com.iqiyi.acg.comic.creader.view.ReaderSeekBarController
import com.iqiyi.acg.comic.databinding.ReaderViewPageBinding
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.baseutils.NetworkChangeMonitor
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.dataloader.beans.cache.EpisodeItem
import com.velreren.qytraffic.basewrapper.NetworkStatus
import me.dkzwm.widget.srl.HorizontalSmoothRefreshLayout
import me.dkzwm.widget.srl.SmoothRefreshLayout

/**
 * Registers itself as a ReadModeListener so that switching between left-to-right and right-to-left
 * reading mirrors the pager and the pull hints.
 */
class ReadHorizontalFragment : AcgBaseCompatFragment(),
    ReadModeManager.ReadModeListener {

    companion object {
        /**
         * Used as the key when adding and removing the network listener, so both calls must pass
         * the same value.
         */
        const val TAG = "mode_horizontal"
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so every use goes through safe calls
     * and silently does nothing outside that window.
     */
    private var _binding: ReaderViewPageBinding? = null
    private val mViewBinding: ReaderViewPageBinding?
        get() = _binding

    /**
     * Scoped to the activity, so episode state such as mCurrentEpisodeItem is shared with the host
     * activity and outlives this fragment's view.
     */
    private val mSwitcherViewModel: SwitcherViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SwitcherViewModel::class.java)
    }
    /**
     * Kept as fields that outlive the view, so after the view is recreated they may still be
     * attached to the old layout; initSmartView detaches them first.
     */
    private val mSmartPageRefreshView: SmoothPageRefreshView by lazy { SmoothPageRefreshView(context) }
    private val mSmartPageLoadMoreView: SmoothPageLoadMoreView by lazy { SmoothPageLoadMoreView(context) }
    /**
     * lateinit and created in initViewPager, so any method that touches it, including the public
     * lazyScroll, fails with an uninitialized-property error if called before onViewCreated.
     */
    private lateinit var mComicReaderPageAdapter: ComicReaderPageAdapter
    var mReadViewCallback: ReaderCallback? = null
    /**
     * Read once in initViewPager and handed to the adapter, so it must be assigned before the view
     * is created for the adapter to see it.
     */
    var mIReadSwitcher: ReaderPage? = null

    /**
     * Built in initSeekBar, which runs after initViewModel, so seek-bar calls made before it
     * exists are skipped by the safe calls.
     */
    private var mSeekBarHelper: ReaderSeekBarController? = null

    private fun addListeners() {
        // When the connection comes back as Wi-Fi or mobile, the pages around the current one are
        // rebound so they can reload their content.
        NetworkChangeMonitor.getInstance()
            .addListener(TAG, object : NetworkChangeMonitor.NetworkStatusListener() {
                override fun onWifiConnected(status: NetworkStatus?) {
                    renderViewPager()
                }

                override fun onMobileConnected(status: NetworkStatus?) {
                    renderViewPager()
                }
            })

        // Balanced by removeListener in onDestroyView.
        ReadModeManager.addListener(this)
    }

    /**
     * Enables the barrage only on picture pages and reports the page's position within its episode.
     */
    private fun changeBarrage(index: Int) {
        // Always called with the selected position, so the adapter is expected to return a wrap
        // for any valid index.
        val absEpisodeWrap = mComicReaderPageAdapter.getAbsEpisodeWrapWithIndex(index)
        if (absEpisodeWrap is EpisodePictureWrap) {
            val episode = mSwitcherViewModel.findEpisodeById(absEpisodeWrap.episodeId)
            if (episode == null) {
                return
            } else {
                mReadViewCallback?.onFullscreenChanged(true)
                val pictureItem = absEpisodeWrap.pictureItem
                if (pictureItem == null) {
                    return
                } else {
                    // pageOrder is 1-based, so a page's start percentage is (pageOrder − 1) /
                    // pageCount. For example, page 3 of 20 gives 2 × 100 / 20 = 10, and each page
                    // spans 100 / 20 = 5. With fewer than 100 pages the span truncates to a whole
                    // number.
                    val progress = ((pictureItem.pageOrder - 1) * 100.0f / episode.pageCount).toInt()
                    mReadViewCallback?.onPageSizeChanged(progress, (100.0f / episode.pageCount).toInt())
                }
            }
        } else {
            // Brief and comment pages switch fullscreen off.
            mReadViewCallback?.onFullscreenChanged(false)
        }
    }

    /**
     * Seek-bar range is one screen width per picture; for example, 12 pictures give 12 × width. An
     * episode with no picture list gets a range of 0.
     */
    private fun changeEpisodeItem(changeEpisodeItem: EpisodeItem) {
        val pictureItems = changeEpisodeItem.pictureItems
        mSeekBarHelper?.bindEpisode(changeEpisodeItem, if (pictureItems == null) 0 else pictureItems.size * ScreenUtils.getScreenWidth())
        resetCurrent(if (pictureItems == null) 0 else pictureItems.size)
    }

    /**
     * Maps the selected page to a 1-based page order in the view model: pictures use their own
     * order, the brief page counts as page 1, and the comment page as the episode's last page.
     */
    private fun changeSeekBar(index: Int) {
        val absEpisodeWrap = mComicReaderPageAdapter.getAbsEpisodeWrapWithIndex(index)
        when (absEpisodeWrap) {
            is EpisodePictureWrap -> {
                val pictureItem = absEpisodeWrap.pictureItem
                if (pictureItem == null) return
                mSwitcherViewModel.onPageOrderChange(pictureItem.pageOrder)
            }
            is EpisodeBriefWrap -> {
                mSwitcherViewModel.onPageOrderChange(1)
            }
            is EpisodeCommentWrap -> {
                val episode = mSwitcherViewModel.findEpisodeById(absEpisodeWrap.episodeId)
                if (episode == null) return
                mSwitcherViewModel.onPageOrderChange(episode.pageCount)
            }
        }
    }

    /**
     * The seek bar is shown only while a picture page is current.
     */
    private fun changeSeekBarVisible(index: Int) {
        mSeekBarHelper?.setControlVisible(mComicReaderPageAdapter.getAbsEpisodeWrapWithIndex(index) is EpisodePictureWrap)
    }

    /**
     * Does nothing when no ReaderPage is attached; otherwise brief pages get a fixed watermark
     * text.
     */
    private fun changeWaterMark(index: Int) {
        val reader = mIReadSwitcher
        if (reader != null) {
            val absEpisodeWrap = mComicReaderPageAdapter.getAbsEpisodeWrapWithIndex(index)
            when (absEpisodeWrap) {
                is EpisodeBriefWrap -> {
                    reader.showWaterMark()
                    reader.setWaterMarkContent("Hi\uff0c\u5f00\u59cb\u770b\u6f2b\u753b\u5427\uff01")
                }
                is EpisodePictureWrap -> {
                    // The watermark is shown before the episode lookup, so if the lookup fails it
                    // stays visible with its previous text.
                    reader.showWaterMark()
                    val episode = mSwitcherViewModel.findEpisodeById(absEpisodeWrap.episodeId)
                    if (episode == null) {
                        return
                    }
                    // Shows a one-based episode number over the comic's episode count followed by
                    // the title; for example, episodeIndex 0 of 12 reads as 1/12.
                    reader.setWaterMarkContent("${episode.episodeIndex + 1}/${mSwitcherViewModel.mDetail?.episodeCount}\u8bdd ${episode.episodeTitle}")
                }
                else -> {
                    // Any other page type, such as the comment page, hides the watermark.
                    reader.hideWaterMark()
                }
            }
        }
    }

    /**
     * Notifies the reader when the page at [index] belongs to another episode than the current one.
     */
    private fun checkEpisodeChange(index: Int) {
        val absEpisodeWrapWithIndex = mComicReaderPageAdapter.getAbsEpisodeWrapWithIndex(index)
        val episode = mSwitcherViewModel.findEpisodeById(absEpisodeWrapWithIndex.episodeId)
            ?: return
        // Pages within the current episode need no notification. mCurrentEpisodeItem is not
        // updated here, so it still names the old episode during the comparison below.
        if (episode.episodeId == mSwitcherViewModel.mCurrentEpisodeItem?.episodeId) {
            return
        }
        // Rebinds the seek bar to the new episode's picture count even when no ReaderPage is
        // attached.
        changeEpisodeItem(episode)
        if (mIReadSwitcher == null) {
            return
        }
        when (absEpisodeWrapWithIndex) {
            is EpisodePictureWrap -> {
                mIReadSwitcher?.onEpisodeChange(episode, true)
                mIReadSwitcher?.onEpisodeChange(episode, false)
            }
            is EpisodeBriefWrap,
            is EpisodeCommentWrap -> {
                // The flag is true when the new episode comes before the current one. If there is
                // no current episode the fallback index 1 is used, so only an episode at index 0
                // then counts as earlier.
                mIReadSwitcher?.onEpisodeChange(
                    episode,
                    episode.episodeIndex < (mSwitcherViewModel.mCurrentEpisodeItem?.episodeIndex
                        ?: 1)
                )
            }
        }
    }

    /**
     * Drops comment pages unless the cloud config enables them; always returns a copy.
     */
    private fun filterEpisodeWrapList(wrapList: List<AbsEpisodeWrap>?): MutableList<AbsEpisodeWrap>? {
        // With comment display enabled the list is passed through unchanged apart from the copy; a
        // null list yields null.
        val filtered = if (mSwitcherViewModel.mCloudConfigBean?.isContentDisplayEnable == true) {
            wrapList
        } else wrapList?.filter { item -> item !is EpisodeCommentWrap }
        return filtered?.toMutableList()
    }

    /**
     * Falls back to 0 when the view is gone, so callers can index the adapter without a null
     * check.
     */
    private fun getCurrentItemPosition(): Int {
        return mViewBinding?.contentPager?.currentItem ?: 0
    }

    /**
     * The seek bar moves the pager by a fake drag. Hiding the page starts the drag, each event
     * shifts it by the negated offset, and showing the page ends it. The scroll listener and
     * resetCurrent both check isFakeDragging so the seek bar is not fed back its own movement.
     */
    private fun initSeekBar(view: View) {
        mSeekBarHelper = ReaderSeekBarController(mSwitcherViewModel.mAcgHistoryItemData?.comicId, view, object : ReaderActionListener.EmptyReaderActionListener() {
            override fun onEvent(event: String?, offset: Int) {
                mViewBinding?.contentPager?.fakeDragBy(-offset.toFloat())
            }

            override fun onPageHidden() {
                mViewBinding?.contentPager?.beginFakeDrag()
            }

            override fun onPageShown() {
                mViewBinding?.contentPager?.endFakeDrag()
            }
        })
    }

    /**
     * Configures pull-to-refresh and pull-to-load only as edge gestures: auto triggering and
     * overscroll are off, and closing is instant.
     */
    private fun initSmartView() {
        mViewBinding?.contentRefreshLayout?.let {
            with(it) {
                setDisableLoadMore(false)
                setEnableAutoRefresh(false)
                setEnableAutoLoadMore(false)
                setEnableOverScroll(false)
                (mSmartPageRefreshView.parent as? ViewGroup)?.removeView(mSmartPageRefreshView)
                (mSmartPageLoadMoreView.parent as? ViewGroup)?.removeView(mSmartPageLoadMoreView)
                // A view can have only one parent, so the header and footer are detached from any
                // previous layout just above before being attached here.
                setHeaderView(mSmartPageRefreshView)
                setFooterView(mSmartPageLoadMoreView)
                setDurationToClose(0)
                // Both pull directions are handled by RefreshListener below.
                setOnRefreshListener(RefreshListener(this, this@ReadHorizontalFragment))
            }
        }
    }

    /**
     * All observers use viewLifecycleOwner, so they stop when the view is destroyed and are
     * registered again on the next onViewCreated.
     */
    private fun initViewModel() {
        // A full list replaces the adapter content, then the reader is told the current episode,
        // and the watermark, seek bar and position are restored to the history page.
        mSwitcherViewModel.seekEpisodeLiveData.observe(viewLifecycleOwner, Observer { originList ->
            mComicReaderPageAdapter.setEpisodeWrapList(filterEpisodeWrapList(originList))
            mIReadSwitcher?.onEpisodeChange(mSwitcherViewModel.mCurrentEpisodeItem, true)
            changeWaterMark(getCurrentItemPosition())
            mSwitcherViewModel.mCurrentEpisodeItem?.let {
                changeEpisodeItem(it)
            }
            scrollToTarget(
                mSwitcherViewModel.mCurrentEpisodeItem,
                mSwitcherViewModel.historyReadIndex()
            )
        })

        // Jumps to the first page (order 1) of the requested episode; a null item still triggers
        // the preload in scrollToTarget.
        mSwitcherViewModel.scrollLiveData.observe(viewLifecycleOwner, Observer { item ->
            item?.let {
                changeEpisodeItem(it)
            }
            scrollToTarget(item, 1)
        })

        // Previous episodes are inserted before the existing pages, and next episodes are appended
        // after them, both filtered the same way as a full list.
        mSwitcherViewModel.previousEpisodeWrapListLiveData.observe(viewLifecycleOwner, Observer { wrapList ->
            mComicReaderPageAdapter.insertEpisodeWrapList(filterEpisodeWrapList(wrapList))
        })

        mSwitcherViewModel.nextEpisodeWrapListLiveData.observe(viewLifecycleOwner, Observer { wrapList ->
            mComicReaderPageAdapter.appendEpisodeWrapList(filterEpisodeWrapList(wrapList))
        })

        // After a payment result the pages are refreshed and the reader returns to page 1 of the
        // current episode. originList goes to the adapter without filterEpisodeWrapList.
        mSwitcherViewModel.payLiveData.observe(viewLifecycleOwner, Observer { originList ->
            mComicReaderPageAdapter.refreshPayList(originList)
            mIReadSwitcher?.onEpisodeChange(mSwitcherViewModel.mCurrentEpisodeItem, true)
            changeWaterMark(getCurrentItemPosition())
            mSwitcherViewModel.mCurrentEpisodeItem?.let {
                changeEpisodeItem(it)
            }
            scrollToTarget(mSwitcherViewModel.mCurrentEpisodeItem, 1)
        })

        // The emitted value is passed through as the bind payload for the pages around the current
        // one.
        mSwitcherViewModel.refreshLiveData.observe(viewLifecycleOwner, Observer {
            renderViewPager(it)
        })

        // Online status is read once here; if mDetail is still null at this point, the adapter is
        // not told.
        mSwitcherViewModel.mDetail?.run { mComicReaderPageAdapter.setComicOnlineStatus(onlineStatus) }
    }

    private fun initViewPager() {
        // Keeps one page on each side of the current one bound, which matches the three-item
        // window that renderViewPager refreshes.
        mViewBinding?.contentPager?.offscreenPageLimit = 1

        mComicReaderPageAdapter = ComicReaderPageAdapter(object : ScreenTouchListener.EmptyScreenTouchListener() {
            override fun onScreenClicked(area: Int) {
                // In right-to-left mode the tap areas are mirrored
                val reverse = if (ReadModeManager.getReadMode() == 1) -area else area
                // Area −1 and 1 are the side taps and anything else is the middle. In
                // right-to-left mode the sign is flipped, so a tap reported as −1 there moves to
                // the next page. Moves stop at the first and last item.
                when (reverse) {
                    -1 -> {
                        if (getCurrentItemPosition() > 0) {
                            mViewBinding?.contentPager?.setCurrentItem(getCurrentItemPosition() - 1, true)
                        }
                    }
                    1 -> {
                        if (getCurrentItemPosition() < mComicReaderPageAdapter.itemCount - 1) {
                            mViewBinding?.contentPager?.setCurrentItem(getCurrentItemPosition() + 1, true)
                        }
                    }
                    else -> {
                        // A middle tap is forwarded as onChapterChanged.
                        mReadViewCallback?.onChapterChanged()
                    }
                }
            }
        }, mIReadSwitcher)
        mViewBinding?.contentPager?.adapter = mComicReaderPageAdapter
        mViewBinding?.contentPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Position recorded when a drag or settle begins, so onPageScrolled can tell whether
            // the user is moving toward earlier pages.
            private var lastPage: Int = 0
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Runs on every scroll frame, so the loading callbacks and the preload request are
                // repeated many times during one swipe.
                mReadViewCallback?.onLoadingEnd()
                mReadViewCallback?.onLoadingStart()

                // Compares the scrolled position with the page at drag start; moving below it
                // requests the previous episode, otherwise the next.
                val isPreviousRequest = position < lastPage
                preLoadEpisode(getCurrentItemPosition(), isPreviousRequest)
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING
                    || state == ViewPager2.SCROLL_STATE_SETTLING) {
                    lastPage = getCurrentItemPosition()
                    mReadViewCallback?.onLoadingEnd()
                    mReadViewCallback?.onFullscreenChanged(false)
                }
            }

            // The order matters: checkEpisodeChange rebinds the seek bar to a new episode before
            // changeSeekBar reports the page order.
            override fun onPageSelected(position: Int) {
                checkEpisodeChange(position)
                changeBarrage(position)
                changeSeekBar(position)
                changeWaterMark(position)
                showCollect(position)
                showPush(position)
            }
        })

        // ViewPager2 keeps its RecyclerView as child 0; the listener is added only if that holds.
        val viewPager = mViewBinding?.contentPager?.getChildAt(0)
        if (viewPager is RecyclerView) {
            viewPager.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Skipped during a fake drag so the seek bar does not advance from movement it
                    // caused itself; otherwise horizontal scroll pixels move its progress.
                    if (mViewBinding?.contentPager?.isFakeDragging == true) {
                        return
                    }

                    changeSeekBarVisible(getCurrentItemPosition())
                    if (mSeekBarHelper?.isControlVisible() == true) {
                        mSeekBarHelper?.advanceProgress(dx)
                    }
                }
            })
        }
    }

    /**
     * Mode 0 is left-to-right and mode 1 is right-to-left; any other value changes nothing. Both
     * modes reset the seek-bar progress for the current episode after the direction change.
     */
    override fun onReadModeChanged(pageMode: Int, lastPageMode: Int) {
        if (pageMode == 0) {
            mViewBinding?.apply {
                contentPager.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            val pictureCount = mSwitcherViewModel.mCurrentEpisodeItem?.pictureItems?.size ?: 0
            resetCurrent(pictureCount)

            // In left-to-right mode the header (pulled at the start) says this is the first
            // episode and the footer says this is the last.
            mSmartPageRefreshView.setHint(getString(R.string.reader_hint_the_first_episode))
            mSmartPageLoadMoreView.setHint(getString(R.string.reader_hint_already_the_last_episode))
        } else if (pageMode == 1) {
            mViewBinding?.apply {
                contentPager.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            val pictureCount = mSwitcherViewModel.mCurrentEpisodeItem?.pictureItems?.size ?: 0
            resetCurrent(pictureCount)

            // Header and footer swap their meaning in right-to-left mode
            with(mSmartPageRefreshView) {
                // The two hints are swapped here because the pager is mirrored, so the physical
                // start edge is the end of the reading order.
                mSmartPageRefreshView.setHint(getString(R.string.reader_hint_already_the_last_episode))
            }
            with(mSmartPageLoadMoreView) {
                mSmartPageLoadMoreView.setHint(getString(R.string.reader_hint_the_first_episode))
            }
        }
    }

    /**
     * Asks the view model to preload the episode that owns the page, in the given direction.
     * Nothing is requested if no wrap or episode id is found.
     */
    private fun preLoadEpisode(position: Int, isPreviousRequest: Boolean) {
        mComicReaderPageAdapter.getAbsEpisodeWrapWithIndex(position)?.episodeId?.let {
            mSwitcherViewModel.preLoadEpisode(it, isPreviousRequest)
        }
    }

    /**
     * Posted so it runs after pending layout. It rebinds up to three items starting one before the
     * current page; for example, current 5 rebinds 4 to 6, and current 0 rebinds 0 to 2.
     */
    private fun renderViewPager(payload: Any? = null) {
        mViewBinding?.contentPager?.post {
            val range = (getCurrentItemPosition() - 1).coerceAtLeast(0)
            mComicReaderPageAdapter.notifyItemRangeChanged(range, 3, payload)
        }
    }

    /**
     * Restores the seek bar progress from the page currently shown.
     */
    private fun resetCurrent(pageCount: Int) {
        // Posted so the pager's current item reflects any setCurrentItem issued just before; it is
        // skipped during a fake drag so it does not fight the seek bar.
        mViewBinding?.contentPager?.post {
            if (mViewBinding?.contentPager?.isFakeDragging == true) {
                return@post
            }
            val currentItemPosition = getCurrentItemPosition()
            if (currentItemPosition < 0) return@post
            val item = mComicReaderPageAdapter.getAbsEpisodeWrapWithIndex(currentItemPosition)
            if (item is EpisodePictureWrap) {
                val pictureItem = item.pictureItem ?: return@post
                var progress = 0
                // startIndex is the pager index of the episode's first picture, and progress adds
                // one screen width per picture before the current one. For example, position 10
                // with pageOrder 4 starts at 7, loops 3 times, and gives 3 × width.
                var startIndex = currentItemPosition - (pictureItem.pageOrder - 1)
                while (startIndex < currentItemPosition) {
                    progress += ScreenUtils.getScreenWidth()
                    startIndex += 1
                }
                mSeekBarHelper?.setProgressValue(progress)
            } else {
                // The brief page sits at the start of the range and every other non-picture page
                // at the end: pageCount × width.
                if (item is EpisodeBriefWrap) {
                     mSeekBarHelper?.setProgressValue(0)
                } else {
                    mSeekBarHelper?.setProgressValue(pageCount * ScreenUtils.getScreenWidth())
                }
            }
        }
    }

    /**
     * Jumps to the page with the given order in the episode, then preloads the neighbouring episodes.
     */
    private fun scrollToTarget(episodeItem: EpisodeItem?, order: Int) {
        // order is the page within the episode. The adapter maps episode id plus order to a pager
        // index, and a negative index leaves the pager where it is.
        var realCurrentIndex = 0
        episodeItem?.let {
            realCurrentIndex = mComicReaderPageAdapter.getPositionById(it.episodeId, order)
            // For the first episode, indices 0 and 1 both collapse to 0, so the pager opens at the
            // very first item.
            if (mSwitcherViewModel.isFirstEpisode(it) && realCurrentIndex <= 1) {
                realCurrentIndex = 0
            }
            if (realCurrentIndex >= 0) {
                mViewBinding?.contentPager?.setCurrentItem(realCurrentIndex, false)
            }
        }
        // Preloading in both directions is posted so it reads the position after the jump above
        // has been applied.
        mViewBinding?.contentPager?.post {
            preLoadEpisode(getCurrentItemPosition(), true)
            preLoadEpisode(getCurrentItemPosition(), false)
        }
    }

    /**
     * Offers the collect prompt only on the first picture page (pageOrder 1) of an episode; brief
     * and comment pages map to −1 and never match.
     */
    private fun showCollect(position: Int) {
        if (position < 0) return
        val absEpisodeWrapWithIndex = mComicReaderPageAdapter.getAbsEpisodeWrapWithIndex(position)
        val pageOrder = if (absEpisodeWrapWithIndex is EpisodePictureWrap) {
            absEpisodeWrapWithIndex.pictureItem?.pageOrder ?: -1
        } else {
            -1
        }
        if (pageOrder == 1) {
            mIReadSwitcher?.showCollectBottom(mSwitcherViewModel.findEpisodeById(absEpisodeWrapWithIndex.episodeId))
        }
    }

    private fun showPush(position: Int) {
        if (position < 0) return
        // The push dialog is considered only while the current episode is the last one.
        if (mSwitcherViewModel.isLastEpisode(mSwitcherViewModel.mCurrentEpisodeItem).not()) return

        val absEpisodeWrapWithIndex = mComicReaderPageAdapter.getAbsEpisodeWrapWithIndex(position)
        if (absEpisodeWrapWithIndex !is EpisodePictureWrap) return
        val pageOrder = absEpisodeWrapWithIndex.pictureItem?.pageOrder ?: -1
        // Fires on the picture whose order equals the current episode's pageCount, that is, its
        // last picture.
        if (pageOrder == mSwitcherViewModel.mCurrentEpisodeItem?.pageCount) {
            mIReadSwitcher?.showPushDialog()
        }
    }

    /**
     * Rebuilds the whole page list from the view model's cached wraps and jumps to the history
     * page, the same way the full-list observer does. The adapter must already exist.
     */
    fun lazyScroll() {
        mComicReaderPageAdapter.setEpisodeWrapList(filterEpisodeWrapList(mSwitcherViewModel.allAbsEpisodeWrap()))
        mSwitcherViewModel.mCurrentEpisodeItem?.let { changeEpisodeItem(it) }
        scrollToTarget(mSwitcherViewModel.mCurrentEpisodeItem, mSwitcherViewModel.historyReadIndex())
    }

    /**
     * Completes the pull at once in both directions and leaves the reaction to the ReaderPage; the
     * layout itself loads nothing.
     */
    class RefreshListener(private val layout: HorizontalSmoothRefreshLayout,
                          private val fragment: ReadHorizontalFragment) :
        SmoothRefreshLayout.l {

        override fun onRefreshing() {
            layout.refreshComplete()
            fragment.mIReadSwitcher?.isWithdraw()
        }

        override fun onLoadingMore() {
            layout.refreshComplete()
            fragment.mIReadSwitcher?.isWithdraw()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        _binding = ReaderViewPageBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onDestroyView() {
        // The listeners added in onViewCreated are removed here. Once the binding is null, every
        // mViewBinding call in posted work and callbacks does nothing.
        ReadModeManager.removeListener(this)
        NetworkChangeMonitor.getInstance().removeListener(TAG)
        _binding = null
        super.onDestroyView()
    }

    /**
     * Order matters: the pull layout and adapter must exist before the observers can fire, and the
     * seek bar is built afterwards. A read-mode change is replayed at the end to apply the current
     * direction and hints.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSmartView()
        initViewPager()
        initViewModel()
        initSeekBar(view)
        addListeners()
        // The same mode is passed as both new and last mode, since only pageMode is read.
        onReadModeChanged(ReadModeManager.getReadMode(), ReadModeManager.getReadMode())
    }
}
