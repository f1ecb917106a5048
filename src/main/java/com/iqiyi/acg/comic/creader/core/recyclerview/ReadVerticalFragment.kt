/*
 * Shows a comic as one continuous vertical RecyclerView of episode wraps (brief, picture and
 * comment rows) and keeps the shared SwitcherViewModel, the seek bar and the reader callbacks in
 * step with what is on screen. LiveData from the view model feeds episode lists into the adapter,
 * replacing, inserting or appending them, and the list is then positioned on the current episode.
 * Every scroll frame goes through one scroll listener, which uses the first and last visible
 * positions to work out the current episode, page order, seek bar progress, watermark, collect
 * prompt and push dialog. Taps page by two thirds of the screen, and the seek bar scrolls the list
 * directly. The binding exists only between onCreateView and onDestroyView, so the steps reach the
 * list through safe calls and do nothing once the view is gone.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.OverScroller
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.comic.CReaderPingbacker
import com.iqiyi.acg.comic.creader.core.ReaderCallback
import com.iqiyi.acg.comic.creader.core.ReaderPage
import com.iqiyi.acg.comic.creader.core.ReaderActionListener
import com.iqiyi.acg.comic.creader.core.ScreenTouchListener
import com.iqiyi.acg.comic.creader.core.SwitcherViewModel
import com.iqiyi.acg.comic.creader.core.bean.AbsEpisodeWrap
import com.iqiyi.acg.comic.creader.core.bean.EpisodeBriefWrap
import com.iqiyi.acg.comic.creader.core.bean.EpisodeCommentWrap
import com.iqiyi.acg.comic.creader.core.bean.EpisodePictureWrap
import com.iqiyi.acg.comic.creader.core.recyclerview.adapter.ComicReaderRecyclerAdapter
import com.iqiyi.acg.comic.creader.ReadModeManager
import com.iqiyi.acg.comic.creader.view.ReaderSeekBarController
import com.iqiyi.acg.comic.databinding.ReaderViewRecyclerBinding
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.NetworkChangeMonitor
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.dataloader.beans.cache.EpisodeItem
import com.iqiyi.acg.runtime.animation.RPageRegistry
import com.velreren.qytraffic.basewrapper.NetworkStatus
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout
import kotlin.math.roundToInt

/**
 * 竖版阅读模式
 */
class ReadVerticalFragment : AcgBaseCompatFragment() {

    /**
     * fragment 可获取的 Switcher view model
     */
    private val mSwitcherViewModel: SwitcherViewModel by lazy {
        // Scoped to the activity, so this fragment reads and updates the same episode lists,
        // current episode and reading position as anything else in that activity that asks the
        // same provider.
        ViewModelProvider(requireActivity()).get(SwitcherViewModel::class.java)
    }

    var mIReadSwitcher: ReaderPage? = null

    /**
     * 观察网络状态，自动刷新当前屏幕的 item
     */
    private val mNetworkListener = object: NetworkChangeMonitor.NetworkStatusListener() {
        // Either kind of connection coming back redraws only the rows currently on screen, with no
        // payload.
        override fun onWifiConnected(status: NetworkStatus?) {
            notifyItemsChanged(mViewBinding?.contentRecycler?.contentView)
        }

        override fun onMobileConnected(status: NetworkStatus?) {
            notifyItemsChanged(mViewBinding?.contentRecycler?.contentView)
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var mViewBinding: ReaderViewRecyclerBinding? = null

    var mReadViewCallback: ReaderCallback? = null

    /**
     * Last watermark text built by onEpisodeChange, for example "3/20话 X" for episodeIndex 2 of a
     * 20-episode comic titled X.
     */
    private var mWaterMarkContent : String? = null

    /**
     * 列表适配
     */
    private val mAdapter: ComicReaderRecyclerAdapter by lazy {
        // Built on first use with whatever mIReadSwitcher holds at that moment, so the switcher
        // has to be assigned before the adapter is first touched.
        ComicReaderRecyclerAdapter(mIReadSwitcher)
    }

    ///////////////////////////////////////////
    ////            进度条
    ///////////////////////////////////////////

    /**
     * 拖动进度条更新当前漫画位置
     */
    private var mSeekBar: ReaderSeekBarController? = null
    private fun initSeekBar(view: View) {
        // Seek bar drags arrive as onEvent with a pixel delta, which is applied to the list as an
        // immediate vertical scrollBy. The comic id comes from the view model's history data and
        // may be null.
        mSeekBar = ReaderSeekBarController(mSwitcherViewModel.mAcgHistoryItemData?.comicId, view, object : ReaderActionListener.EmptyReaderActionListener() {
            override fun onEvent(id: String?, value: Int) {
                mViewBinding?.contentRecycler?.contentView?.scrollBy(0, value)
            }
        })
        // Replaces the list's internal scroller with one fixed at 300 ms and mSeekInterpolator.
        // This runs after setupRecyclerView, so the list already exists.
        setScrollerDuration(mViewBinding?.contentRecycler?.contentView, 300, mSeekInterpolator)
    }

    /**
     * 拖动进度条时列表滚动使用的动画
     */
    private val mSeekInterpolator: Interpolator = Interpolator {
        // Maps time t in 0..1 to (t-1)^5+1. At t = 0.5 this gives 1 - 0.03125 = 0.96875, so most
        // of the distance is covered early and the scroll eases out.
        easeOutQuint(it)
    }

    ///////////////////////////////////////////
    ////            状态回调
    ///////////////////////////////////////////

    private fun initViewModel(){
        // Observers are tied to the view lifecycle, so they stop with the view and are registered
        // again each time onViewCreated runs.
        mSwitcherViewModel.seekEpisodeLiveData.observe(viewLifecycleOwner) {
            onSeekEpisodesLoaded(it)
        }
        mSwitcherViewModel.scrollLiveData.observe(viewLifecycleOwner) {
            onScrollToEpisode(it)
        }
        mSwitcherViewModel.previousEpisodeWrapListLiveData.observe(viewLifecycleOwner) {
            onPreviousEpisodesLoaded(it)
        }
        mSwitcherViewModel.nextEpisodeWrapListLiveData.observe(viewLifecycleOwner) {
            onNextEpisodesLoaded(it)
        }
        mSwitcherViewModel.payLiveData.observe(viewLifecycleOwner) {
            onPayListChanged(it)
        }
        mSwitcherViewModel.refreshLiveData.observe(viewLifecycleOwner) {
            onRefreshItems(it)
        }
        // The online status is read once, at setup.
        mSwitcherViewModel.mDetail?.apply {
            mAdapter.setComicOnlineStatus(onlineStatus)
        }
    }

    fun lazyScroll(){
        // Deferred with post so the restore runs on a later turn of the main thread rather than
        // inside the caller.
        mViewBinding?.contentRecycler?.contentView?.post { scrollToHistoryEpisode() }
    }

    ///////////////////////////////////////////
    ////            生命周期
    ///////////////////////////////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        mViewBinding = ReaderViewRecyclerBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onDestroyView() {
        // Cleared before super so any action that still runs afterwards reads a null binding and
        // returns early.
        mViewBinding = null
        NetworkChangeMonitor.getInstance().removeListener("mode_vertical")
        super.onDestroyView()
    }

    /**
     * 初始化漫画列表和进度条
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The 8 dp spacing between items is added only when the reader is not in paged mode.
        setupRecyclerView(!ReadModeManager.isPagedMode())
        initSeekBar(view)
        initViewModel()
        // The listener is registered with each view and removed in onDestroyView under the same
        // key, so the key strings must match.
        NetworkChangeMonitor.getInstance().addListener("mode_vertical", mNetworkListener)
    }

    private fun setupRecyclerView(hasDivider: Boolean){

        mViewBinding?.contentRecycler?.let {
            val rv: RecyclerView = it.contentView
            // The list's own size does not depend on adapter contents, so content changes need no
            // full relayout of the list.
            rv.setHasFixedSize(true)
            // Children and padding are not clipped, so items may draw beyond their bounds and into
            // the padding.
            rv.clipChildren = false
            rv.clipToPadding = false
            (rv.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            // Change animations are turned off and then the animator is removed entirely, so
            // notifyItemRangeChanged redraws pages in place without cross-fading.
            it.setItemAnimator(null)
            if (hasDivider) {
                it.addItemDecoration(SpaceItemDecoration(1, DisplayUtils.dpToPx(it.context, 8f)))
            }

            it.setupReader()
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only the idle state reports reading progress. Any drag or settle turns
                    // fullscreen off and calls onLoadingEnd.
                    when(newState){
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            onScrollIdle(recyclerView)
                        }
                        else -> {
                            mReadViewCallback?.apply {
                                onFullscreenChanged(false)
                                onLoadingEnd()
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // dy < 0 means the content moved toward earlier items and is passed on as the
                    // scroll-up flag. These handlers run in this order on every frame, so the
                    // episode check comes before the seek bar and the other visible-position
                    // checks.
                    onScrollDirection(recyclerView, dy < 0)
                    preLoadAdjacentEpisodes(recyclerView)
                    onScrollDelta(recyclerView, dy)
                    updateWaterMarkState(recyclerView)
                    updateCollectBottom(recyclerView)
                    checkPushDialogState(recyclerView)
                }
            })
            it.setAdapter(mAdapter)
            it.setOnRefreshListener(RefreshListener(it, this))
            it.setReadControlListener(ReadControlListenerImpl(it, this))
        }
    }

    /**
     * Pull-to-refresh and load-more are handled the same way: the view is stopped right away and
     * the switcher's isWithdraw is called.
     */
    private class RefreshListener(view: ScaleReaderView, fragment: ReadVerticalFragment) : PtrAbstractLayout.OnRefreshListener{
        private val view = view
        private val fragment = fragment
        override fun onLoadMore() {
            view.stop()
            fragment.mIReadSwitcher?.isWithdraw()
        }

        override fun onRefresh() {
            view.stop()
            fragment.mIReadSwitcher?.isWithdraw()
        }

    }

    /**
     * Turns tap types into navigation. Type 1 scrolls down two thirds of a screen, -1 scrolls up
     * the same amount, and any other value calls the reader callback's onChapterChanged.
     */
    private class ReadControlListenerImpl(view: ScaleReaderView, fragment: ReadVerticalFragment): ScreenTouchListener.EmptyScreenTouchListener(){

        private val view = view
        private val fragment = fragment
        override fun onScreenClicked(type: Int) {
            val layoutManager = view.contentView?.layoutManager
            // Positions come from a LinearLayoutManager; with any other manager, taps do nothing.
            if (layoutManager !is LinearLayoutManager) {
                return
            }
            when (type) {
                1 -> {
                    // Tap paging is ignored while the view is zoomed.
                    if (!view.isZoomed()) {
                        val lastPos = layoutManager.findLastVisibleItemPosition()
                        // Skipped when nothing is visible (-1) or when the last visible item has
                        // view type 3. Otherwise a click pingback is sent before the scroll.
                        if (lastPos > -1 && fragment.mAdapter.getItemViewType(lastPos) != 3) {
                            fragment.sendClickPingback("500103", "tmnextpg")
                            // postOnAnimation starts the scroll on the next animation frame.
                            view.postOnAnimation { smoothScrollDown(view) }
                        }
                    }
                }
                -1 -> {
                    if (!view.isZoomed()) {
                        val firstPos = layoutManager.findFirstVisibleItemPosition()
                        // Mirrors the downward case, but checks the first visible item against
                        // view type 0.
                        if (firstPos > -1 && fragment.mAdapter.getItemViewType(firstPos) != 0) {
                            fragment.sendClickPingback("500103", "tmlastpg")
                            view.postOnAnimation { smoothScrollUp(view) }
                        }
                    }
                }
                else -> {
                    fragment.mReadViewCallback?.onChapterChanged()
                }
            }
        }

        private fun smoothScrollDown(scaleView: ScaleReaderView) {
            // On a 1920 px screen this is 2*1920/3 = 1280 px, scrolled over 150 ms with
            // accelerate-decelerate easing.
            scaleView.contentView?.smoothScrollBy(0, (2 * ScreenUtils.getScreenHeight() / 3f).toInt(), AccelerateDecelerateInterpolator(), 150)
        }

        private fun smoothScrollUp(scaleView: ScaleReaderView) {
            // Same distance as smoothScrollDown but negative, so the list moves back toward
            // earlier items.
            scaleView.contentView?.smoothScrollBy(0, (-2 * ScreenUtils.getScreenHeight() / 3f).toInt(), AccelerateDecelerateInterpolator(), 150)
        }

    }

    ///////////////////////////////////////////
    ////            点击统计
    ///////////////////////////////////////////

    private fun sendClickPingback(block: String?, rseat: String?) {
        // The comic id comes from the view model's detail and is null when no detail is set.
        CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.READER_PAGE, RPageRegistry.CLICK_TYPE,
            block, rseat, mSwitcherViewModel.mDetail?.comicId)
    }

    ///////////////////////////////////////////
    ////            加载集数
    ///////////////////////////////////////////

    private fun onPreviousEpisodesLoaded(list: List<AbsEpisodeWrap>?){
        // Posted so the adapter change runs on the list's message queue rather than inside the
        // LiveData dispatch. Nothing is posted once the binding is gone.
        mViewBinding?.contentRecycler?.contentView?.post { insertPreviousEpisodes(list) }
    }

    private fun insertPreviousEpisodes(list: List<AbsEpisodeWrap>?) {
        mAdapter.insertEpisodeWrapList(list)
    }

    private fun onNextEpisodesLoaded(list: List<AbsEpisodeWrap>?){
        // Posted for the same reason as onPreviousEpisodesLoaded.
        mViewBinding?.contentRecycler?.contentView?.post { appendNextEpisodes(list) }
    }

    private fun appendNextEpisodes(list: List<AbsEpisodeWrap>?){
        mAdapter.appendEpisodeWrapList(list)
    }

    private fun onSeekEpisodesLoaded(list: List<AbsEpisodeWrap>?){
        // A null list is ignored. Otherwise the whole adapter content is replaced, the watermark
        // and seek bar are bound to the current episode, and the list jumps to the history read
        // index.
        if (list != null) {
            mAdapter.setEpisodeWrapList(list)
            mSwitcherViewModel.mCurrentEpisodeItem?.let { onEpisodeChange(it, true) }
            scrollToTarget(mSwitcherViewModel.mCurrentEpisodeItem, mSwitcherViewModel.historyReadIndex())
            // Reading progress is reported 300 ms later, after the jump has been laid out, so the
            // visible positions it reads are the new ones.
            mViewBinding?.contentRecycler?.contentView?.postDelayed({ refreshCurrentPageLater() }, 300)
        }
    }

    private fun onPayListChanged(list: List<AbsEpisodeWrap>?) {
        mViewBinding?.contentRecycler?.contentView?.post { onRefreshPayList(list) }
    }

    private fun onRefreshPayList(list: List<AbsEpisodeWrap>?) {
        // After the pay data changes, the current episode is bound again and the list jumps to
        // order 1 of that episode, dropping the earlier position inside it.
        mAdapter.refreshPayList(list)
        mSwitcherViewModel.mCurrentEpisodeItem?.apply {
            onEpisodeChange(this, true)
            scrollToTarget(this, 1)
            mViewBinding?.contentRecycler?.contentView?.postDelayed({ refreshCurrentPage() }, 300)
        }
    }

    ///////////////////////////////////////////
    ////            定位集数
    ///////////////////////////////////////////

    private fun scrollToHistoryEpisode() {
        // Replaces the adapter contents with every episode wrap the view model returns, then
        // restores the saved read position the same way onSeekEpisodesLoaded does.
        mAdapter.setEpisodeWrapList(mSwitcherViewModel.allAbsEpisodeWrap())
        mSwitcherViewModel.mCurrentEpisodeItem?.let { onEpisodeChange(it, true) }
        scrollToTarget(mSwitcherViewModel.mCurrentEpisodeItem, mSwitcherViewModel.historyReadIndex())
        // The delay gives the jump time to lay out before the visible positions are read.
        mViewBinding?.contentRecycler?.contentView?.postDelayed({ postScrollRestore() }, 300)
    }

    private fun postScrollRestore() {
        updateReadCallback(mViewBinding?.contentRecycler?.contentView)
    }

    private fun onScrollToEpisode(episodeItem: EpisodeItem?) {
        episodeItem?.let { onEpisodeChange(it, true) }
        // Unlike the history restore, this always lands on order 1 of the episode.
        scrollToTarget(episodeItem, 1)
        mViewBinding?.contentRecycler?.contentView?.postDelayed({ postScrollRestore() }, 300)
    }

    private fun scrollToTarget(episodeItem: EpisodeItem?, order: Int) {
        if (episodeItem != null) {
            // order is passed to getPositionById together with the episode id. A negative result
            // means no scroll.
            val pos = mAdapter.getPositionById(episodeItem.episodeId, order)
            var realOffset = pos
            // For the first episode, positions 0 and 1 both become 0 so the list starts at the
            // very top. For example, pos 1 becomes 0, while pos 5 is kept.
            if (mSwitcherViewModel.isFirstEpisode(episodeItem)) {
                if (realOffset in 0..1) {
                    realOffset = 0
                }
            }
            if (realOffset >= 0) {
                (mViewBinding?.contentRecycler?.contentView?.layoutManager as? LinearLayoutManager)?.apply {
                    // Offset 0 puts the item's top edge at the top of the list, with no animation.
                    scrollToPositionWithOffset(realOffset, 0)
                }
            }
        }

    }

    ///////////////////////////////////////////
    ////            更新集数
    ///////////////////////////////////////////

    private fun onRefreshItems(obj: Any?) {
        // obj is passed on as the change payload for the rows currently on screen.
        notifyItemsChanged(mViewBinding?.contentRecycler?.contentView, obj)
    }

    ///////////////////////////////////////////
    ////            状态更新
    ///////////////////////////////////////////

    private fun refreshCurrentPage() {
        updateReadCallback(mViewBinding?.contentRecycler?.contentView)
    }

    private fun refreshCurrentPageLater() {
        updateReadCallback(mViewBinding?.contentRecycler?.contentView)
    }

    private fun onScrollIdle(recyclerView: RecyclerView){
        updateReadCallback(recyclerView)
    }

    private fun onScrollDirection(recyclerView: RecyclerView, isScrollUp: Boolean) {
        checkEpisodeChange(recyclerView, isScrollUp)
    }

    private fun notifyItemsChanged(recyclerView: RecyclerView?, obj: Any? = null) {
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstPos = layoutManager.findFirstVisibleItemPosition()
            val lastPos = layoutManager.findLastVisibleItemPosition()
            if (firstPos > -1 && lastPos > -1) {
                // Only the visible range is refreshed. With first 4 and last 6, positions 4 to 6
                // are notified with count 6 - 4 + 1 = 3. Nothing happens when either end is -1.
                mAdapter.notifyItemRangeChanged(firstPos, lastPos - firstPos + 1, obj)
            }
        }
    }

    private fun checkEpisodeChange(recyclerView: RecyclerView?, isScrollUp: Boolean) {
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // The episode is taken from the first visible item. The method returns early when that
            // episode is unknown or is already the current one.
            val minPosition = layoutManager.findFirstVisibleItemPosition()
            if (minPosition <= -1) {
                return
            }
            //取第一个可见 item 所属的集
            val wrap = mAdapter.getAbsEpisodeWrapWithIndex(minPosition)
            val changeEpisodeItem = mSwitcherViewModel.findEpisodeById(wrap.episodeId) ?: return
            if (changeEpisodeItem.episodeId == mSwitcherViewModel.mCurrentEpisodeItem?.episodeId) {
                return
            }
            // Only brief, comment and picture wraps switch the episode; any other wrap type leaves
            // it as it is.
            when(wrap){
                is EpisodeBriefWrap,
                is EpisodeCommentWrap,
                is EpisodePictureWrap -> {
                    onEpisodeChange(changeEpisodeItem, isScrollUp)
                }
            }
        }
    }

    /**
     * 页面滚动事件回调
     * @param yOffset 垂直距离，负值表示列表向下滑动了
     */
    private fun onScrollDelta(recyclerView: RecyclerView?, yOffset: Int) {
        //更新进度条
        updateSeekBarPage(recyclerView, yOffset)
    }

    /**
     * 竖版进度更新，给进度条和定位所有集数使用
     */
    private fun updateSeekBarPage(recyclerView: RecyclerView?, yOffset: Int){
        // Does nothing until initSeekBar has created the controller.
        val controller = mSeekBar ?: return
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val minPosition = layoutManager.findFirstVisibleItemPosition()
            if (minPosition <= -1) {
                return
            }
            val absEpisodeWrap = mAdapter.getAbsEpisodeWrapWithIndex(minPosition)
            // Picture rows show the seek bar and report their page order. Brief rows report page
            // 1, and comment rows report the episode's pageCount. Both hide the bar, and any other
            // row only hides it.
            when(absEpisodeWrap){
                is EpisodePictureWrap -> {
                    controller.setControlVisible(true)
                    absEpisodeWrap.pictureItem?.apply {
                        mSwitcherViewModel.onPageOrderChange(pageOrder)
                        // The raw pixel delta of this scroll frame is handed to the controller.
                        controller.advanceProgress(yOffset)
                    }
                }
                is EpisodeBriefWrap -> {
                    controller.setControlVisible(false)
                    mSwitcherViewModel.onPageOrderChange(1)
                }
                is EpisodeCommentWrap -> {
                    controller.setControlVisible(false)
                    // If the comment's episode is unknown, no page order is reported.
                    val episodeItem = mSwitcherViewModel.findEpisodeById(absEpisodeWrap.episodeId)
                    if (episodeItem != null) {
                        mSwitcherViewModel.onPageOrderChange(episodeItem.pageCount)
                    }
                }
                else -> {
                    controller.setControlVisible(false)
                }
            }
        }
    }

    /**
     * 更新水印显示状态
     */
    private fun updateWaterMarkState(recyclerView: RecyclerView?) {
        // Nothing happens while the switcher is unset.
        val switcher = mIReadSwitcher ?: return
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val position = layoutManager.findLastVisibleItemPosition()
        if (position <= -1) {
            return
        }
        // Decided by the last visible item: view type 3 hides the watermark, and any other type
        // shows it.
        if (mAdapter.getItemViewType(position) == 3) {
            switcher.hideWaterMark()
        } else {
            switcher.showWaterMark()
        }
    }

    /**
     * 阅读进度回调
     */
    private fun updateReadCallback(recyclerView: RecyclerView?) {
        // Fullscreen turns on only when the first visible item is a picture, and only then is
        // reading progress worked out.
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItem <= -1) {
            return
        }
        val absEpisodeWrap = mAdapter.getAbsEpisodeWrapWithIndex(firstVisibleItem)
        when(absEpisodeWrap){
            is EpisodePictureWrap -> {
                mReadViewCallback?.onFullscreenChanged(true)
                updateReadProgress(absEpisodeWrap, layoutManager.findViewByPosition(firstVisibleItem), firstVisibleItem)
            }
            else -> {
                mReadViewCallback?.onFullscreenChanged(false)
            }
        }
    }

    /**
     * 更新阅读进度
     * @param absEpisodeWrap 当前地址所在图片
     * @param circleItemView 当前所在图片的 view
     */
    private fun updateReadProgress(absEpisodeWrap: EpisodePictureWrap?, circleItemView: View?, axis: Int) {
        // axis is the adapter position of the first visible picture, and its view supplies the
        // part already scrolled off.
        if (absEpisodeWrap == null || circleItemView == null) {
            return
        }
        val changeEpisodeItem = mSwitcherViewModel.findEpisodeById(absEpisodeWrap.episodeId)
        // A pixel height of 0 or less returns here, so the division below never divides by zero.
        if (changeEpisodeItem == null || changeEpisodeItem.episodePixelHeight <= 0) {
            return
        }
        val callback = mReadViewCallback ?: return
        val pictureItem = absEpisodeWrap.pictureItem ?: return

        var offset = 0L
        // Sums the pixel heights of the earlier pages of the same episode, taken as the positions
        // just before axis. For pageOrder 3 at position 10, positions 8 and 9 are summed;
        // non-picture rows add 0.
        for (index in (axis - pictureItem.pageOrder + 1) until axis) {
            offset += (mAdapter.getAbsEpisodeWrapWithIndex(index) as? EpisodePictureWrap)?.pictureItem?.pixelHeight ?: 0L
        }
        // A partly scrolled-off view has a negative top, so subtracting it adds the hidden part: a
        // top of -200 adds 200 px.
        offset -= circleItemView.top

        // For 3000 px read of a 12000 px episode, progress = 3000*100/12000 = 25. The second
        // argument is 100 - 25 = 75, capped at screenHeightSize.
        val progress = (offset * 100f / changeEpisodeItem.episodePixelHeight).roundToInt()
        callback.onPageSizeChanged(progress, (100 - progress).coerceAtMost(changeEpisodeItem.screenHeightSize))
    }

    /**
     * 预加载上一集和下一集
     */
    private fun preLoadAdjacentEpisodes(recyclerView: RecyclerView?) {
        // Runs on every scroll frame and calls preLoadEpisode for the current episode, once with
        // true and once with false.
        mSwitcherViewModel.mCurrentEpisodeItem?.let {
            mSwitcherViewModel.preLoadEpisode(it.episodeId, true)
            mSwitcherViewModel.preLoadEpisode(it.episodeId, false)
        }
    }

    /**
     * 切换当前集
     */
    private fun onEpisodeChange(changeEpisodeItem: EpisodeItem, isUp: Boolean) {
        // episodeIndex is zero-based, so index 0 in a 12-episode comic shows as 1/12. A missing
        // detail prints null as the count.
        mWaterMarkContent = "${changeEpisodeItem.episodeIndex + 1}/${mSwitcherViewModel.mDetail?.episodeCount}话 ${changeEpisodeItem.episodeTitle}"

        // The switcher gets the new watermark text first, then the episode change.
        mIReadSwitcher?.apply {
            setWaterMarkContent(mWaterMarkContent)
            onEpisodeChange(changeEpisodeItem, isUp)
        }

        updateSeekBarForEpisode(changeEpisodeItem)
    }

    private fun updateSeekBarForEpisode(changeEpisodeItem: EpisodeItem){
        // The seek bar range is the episode's pixel height cut to Int. The thumb is placed on the
        // next message by scrollToPageOffset.
        mSeekBar?.bindEpisode(changeEpisodeItem, changeEpisodeItem.episodePixelHeight.toInt())
        mViewBinding?.contentRecycler?.contentView?.post {
            scrollToPageOffset(changeEpisodeItem)
        }
    }

    private fun scrollToPageOffset(changeEpisodeItem: EpisodeItem) {
        val recyclerView = mViewBinding?.contentRecycler?.contentView ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Works out the pixel position inside the episode the same way updateReadProgress does,
        // but as an Int: the heights of the earlier pages plus the scrolled-off part of the first
        // visible view.
        val originFirstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        if (originFirstVisibleItem <= -1) {
            return
        }
        val firstVisibleView = layoutManager.findViewByPosition(originFirstVisibleItem) ?: return
        val absEpisodeWrap = mAdapter.getAbsEpisodeWrapWithIndex(originFirstVisibleItem)
        if (absEpisodeWrap is EpisodePictureWrap) {
            val pictureItem = absEpisodeWrap.pictureItem

            var offset = 0
            if (pictureItem != null) {
                for (index in (originFirstVisibleItem - pictureItem.pageOrder + 1) until originFirstVisibleItem) {
                    offset += (mAdapter.getAbsEpisodeWrapWithIndex(index) as? EpisodePictureWrap)?.pictureItem?.pixelHeight?.toInt() ?: 0
                }
                offset -= firstVisibleView.top
                mSeekBar?.setProgressValue(offset)
            }
        } else if (absEpisodeWrap is EpisodeBriefWrap) {
            // A brief row counts as the start of the episode (0). Any other non-picture row counts
            // as its end, the full pixel height.
            mSeekBar?.setProgressValue(0)
        } else {
            mSeekBar?.setProgressValue(changeEpisodeItem.episodePixelHeight.toInt())
        }
    }

    /**
     * 显示收藏提示
     */
    private fun updateCollectBottom(recyclerView: RecyclerView?) {
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        // Acts only when the last visible item is a picture from an episode other than the current
        // one and is at least its second page. Then the switcher shows the collect prompt for that
        // episode.
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (lastVisibleItemPosition <= -1) {
            return
        }
        val absEpisodeWrap = mAdapter.getAbsEpisodeWrapWithIndex(lastVisibleItemPosition)
        if (absEpisodeWrap !is EpisodePictureWrap) {
            return
        }
        val changeEpisodeItem = mSwitcherViewModel.findEpisodeById(absEpisodeWrap.episodeId)
        if (changeEpisodeItem?.episodeId == mSwitcherViewModel.mCurrentEpisodeItem?.episodeId) {
            return
        }
        val pictureItem = absEpisodeWrap.pictureItem
        val pageOrder = pictureItem?.pageOrder ?: 0
        if (pageOrder >= 2) {
            mIReadSwitcher?.showCollectBottom(changeEpisodeItem)
        }
    }

    /**
     * 读到最后一集末页时显示推送对话框
     */
    private fun checkPushDialogState(recyclerView: RecyclerView?) {
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        // Only while the current episode is the last one: when the last visible item is its final
        // page, where pageOrder equals pageCount, the push dialog is requested. This happens on
        // each scroll frame while that page stays visible.
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (lastVisibleItemPosition <= -1) {
            return
        }

        if (mSwitcherViewModel.isLastEpisode(mSwitcherViewModel.mCurrentEpisodeItem)) {
            val absEpisodeWrap = mAdapter.getAbsEpisodeWrapWithIndex(lastVisibleItemPosition)
            if (absEpisodeWrap !is EpisodePictureWrap) {
                return
            }
            val pictureItem = absEpisodeWrap.pictureItem
            val pageOrder = pictureItem?.pageOrder ?: 0
            if (pageOrder == mSwitcherViewModel.mCurrentEpisodeItem?.pageCount) {
                mIReadSwitcher?.showPushDialog()
            }
        }
    }

    /**
     * 固定时长的平滑滑动
     */
    private class FixedDurationScroller(context: Context?, interpolator: Interpolator?): OverScroller(context, interpolator){

        /**
         * -1 means no fixed duration, so startScroll uses the duration it is given or the default
         * one.
         */
        private var duration = -1

        fun setDuration(d: Int) {
            duration = d
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Any positive fixed duration overrides the duration RecyclerView asks for.
            if (this.duration > 0) {
                super.startScroll(startX, startY, dx, dy, this.duration)
            } else {
                super.startScroll(startX, startY, dx, dy, duration)
            }
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            // Without a fixed duration, this form keeps OverScroller's default duration.
            if (this.duration > 0) {
                super.startScroll(startX, startY, dx, dy, this.duration)
            } else {
                super.startScroll(startX, startY, dx, dy)
            }
        }
    }

    /**
     * 通过反射替换 RecyclerView 的 OverScroller，改变平滑滑动的时长和动画
     */
    private fun setScrollerDuration(recyclerView: RecyclerView?, duration: Int, interpolator: Interpolator?) {
        // A negative duration installs a plain OverScroller with only the interpolator. Zero or
        // more installs FixedDurationScroller, but only positive values override, so 0 acts like
        // the plain scroller.
        if (recyclerView == null) {
            return
        }
        try {
            // Finds RecyclerView's private mViewFlinger field and that class's mOverScroller field
            // by name. If any lookup or set fails, the exception is printed and the list keeps its
            // own scroller.
            val viewFlingerField = RecyclerView::class.java.getDeclaredField("mViewFlinger")
            viewFlingerField.isAccessible = true
            val scrollerCls = Class.forName("androidx.recyclerview.widget.RecyclerView\$ViewFlinger")
            val mScrollerField = scrollerCls.getDeclaredField("mOverScroller")
            mScrollerField.isAccessible = true

            if (duration >= 0) {
                val scroller = FixedDurationScroller(recyclerView.context, interpolator)
                scroller.setDuration(duration)
                mScrollerField.set(viewFlingerField.get(recyclerView), scroller)
            } else {
                val scroller = OverScroller(recyclerView.context, interpolator)
                mScrollerField.set(viewFlingerField.get(recyclerView), scroller)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the easing curve used by mSeekInterpolator.
     */
    companion object {
        /**
         * 平滑滑动动画的曲线
         */
        private fun easeOutQuint(input: Float): Float = (input - 1).let { it * it * it * it * it + 1 }
    }

}
