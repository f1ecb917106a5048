/*
 * Shows one bookshelf tab: the user's collected items, filtered by the tab type, in a two-column
 * staggered grid, with a guide row for the empty or logged-out state and, on tab 0 only, a
 * recommendation list below. Data comes from a BookshelfViewModel scoped to the activity. Its
 * LiveData feeds filterData and the recommend adapters, and its edit state switches the list in
 * and out of a delete mode backed by cdl_follow and mRemoveIds. Three callback classes send
 * adapter events back to the internal methods here, which route to other screens through Router or
 * March and send pingbacks. mTabType must be read from the arguments in initView before any lazy
 * adapter is created.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf.list

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean
import com.iqiyi.acg.collectioncomponent.CollectionManager
import com.iqiyi.acg.collectioncomponent.bookshelf.BookshelfViewModel
import com.iqiyi.acg.collectioncomponent.dialog.WithdrawDialog
import com.iqiyi.acg.componentmodel.AcgBizType
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.animation.RPageRegistry
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.JsonUtils
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView
import com.iqiyi.commonwidget.ptr.head.CommonHeadView
import com.iqiyi.dataloader.beans.RecommendComicBean
import com.iqiyi.dataloader.beans.collection.AcgCollectionPullBean
import com.iqiyi.acg.collectioncomponent.R
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout
import kotlin.math.max

class BookshelfListFragment : AcgBaseCompatFragment() {

    // frag_collection_pager's views (the layout this fragment inflates).
    internal val collection_list: CommonPtrRecyclerView
        get() = requireView().findViewById(R.id.collection_list)
    /**
     * Both getters look the view up again on every access through requireView, so they throw if
     * called before onCreateView or after the view is destroyed.
     */
    internal val cdl_follow: CollectionDelLayout
        get() = requireView().findViewById(R.id.cdl_follow)

    companion object {
        private const val KEY_TYPE = "type"

        // The tab type stored here is read into mTabType by initView. A fragment created without
        // arguments falls back to tab 0.
        @JvmStatic
        fun newInstance(type: Int): BookshelfListFragment {
            val extras = Bundle()
            extras.putInt(KEY_TYPE, type)
            val fragment = BookshelfListFragment()
            fragment.arguments = extras
            return fragment
        }
    }

    /**
     * Drives the type filter in filterData, whether the recommend adapter and its observers exist,
     * and the pingback block. The lazy adapters capture it when first created, so it must be set
     * before their first access.
     */
    private var mTabType = 0
    /**
     * A one-shot flag: when set, the next filterData pass keeps the scroll position instead of
     * jumping to the top, and then clears it.
     */
    internal var notScrollToFirst = false
    /**
     * Holds the ids toggled in edit mode by CollectionItemCallback. It is passed to
     * removeByBookIds on delete and cleared when edit mode ends.
     */
    internal val mRemoveIds = ArrayList<String>()

    /**
     * With isolated view types turned off, getItemViewType returns the child adapters' own view
     * types. That is why the checks for view type 4 below can find recommend rows by concat
     * position. Tab 0 adds the recommend adapter after the collection.
     */
    private val mConcatAdapter: ConcatAdapter by lazy {
        if (mTabType == 0) {
            ConcatAdapter(
                ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(false).build(),
                mGuideAdapter, mCollectionAdapter, mRecommendAdapter)
        } else {
            ConcatAdapter(
                ConcatAdapter.Config.Builder()
                    .setIsolateViewTypes(false).build(),
                mGuideAdapter, mCollectionAdapter)
        }
    }

    internal val mCollectionAdapter: NewCollectionAdapter by lazy {
        NewCollectionAdapter(mTabType, CollectionItemCallback(this))
    }

    private val mGuideAdapter: GuideAdapter by lazy {
        GuideAdapter(mTabType, GuideItemCallback(this))
    }

    internal val mRecommendAdapter: RecommendAdapter by lazy {
        RecommendAdapter(RecommendItemCallback(this))
    }

    private val mLayoutManager: StaggeredGridLayoutManager by lazy {
        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    /**
     * Uses the activity as owner when attached, so every tab's fragment shares one view model. The
     * local-update observer is registered once, on first access, against the fragment's own
     * lifecycle.
     */
    internal val mViewModel: BookshelfViewModel by lazy {
        val vmOwner = activity ?: this
        val vm = ViewModelProvider(vmOwner).get(BookshelfViewModel::class.java)
        vm.getUpdateLocalLiveData().observe(this, Observer {
            mCollectionAdapter.updateItems(it)
        })
        vm
    }

    /**
     * The load-more footer. Its no-more state is toggled by setFooterState and the recommend
     * observers.
     */
    private val mFooterView by lazy { CommonLoadingWeakView(context) }

    /**
     * Starts disabled; setBackEnable turns it on only while this tab is visible and editing.
     * Pressing back runs setCheckState, which writes a non-check edit state, and the edit-state
     * observer then leaves delete mode.
     */
    private val mBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            setCheckState()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered against viewLifecycleOwner, so the callback is removed together with the
        // view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, mBackPressedCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_collection_pager, container, false)
    }

    override fun onFragmentVisibilityChanged(visible: Boolean) {
        super.onFragmentVisibilityChanged(visible)
        // On becoming visible, a logged-out user gets pull-to-refresh disabled and any running
        // refresh stopped. The scroll is preserved for the next data pass, and the edit state is
        // recomputed for this tab.
        if (visible) {
            if (!UserInfoModule.isLogin()) {
                setPullRefreshEnable()
                collection_list.stop()
            }
            notScrollToFirst = true
            setCheckState()
            mViewModel.refreshProgress()
            pingbackShow()
        }
        // Runs on both show and hide, so a hidden tab never handles back presses.
        setBackEnable(visible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

    /**
     * A null item does nothing. An item whose availableStatus is not 1 only shows the withdraw
     * dialog, with no navigation, badge clearing or pingback.
     */
    internal fun clickItem(data: ComicCollectOperationDBean?, isCover: Boolean,
                           position: Int) {
        data?.let {
            if (it.availableStatus != 1) {
                showWithdrawDialog()
                return
            }

            when (AcgBizType.fromValue(it.type)) {
                AcgBizType.CARTOON -> toVideoActivity(it)
                AcgBizType.SHORT_VIDEO -> toShortVideo(it)
                // Community comics open the album page from the cover and the feed detail of the
                // latest episode from the rest of the row.
                AcgBizType.COMMUNITY_COMIC -> if (isCover) {
                    toScmDetailActivity(it.id)
                } else {
                    toFeedDetailActivity(it.latestEpisodeId)
                }
                else -> toComicActivity(it, position)
            }
            // After navigating, the update badge is cleared both in the adapter row and in
            // CollectionManager for this id.
            mCollectionAdapter.removeUpdateByPosition(position)
            CollectionManager.getInstance().clearUpdateFlag(it.id)

            getBuilder().apply {
                rseat("1")
                // The pingback position is 1-based, so row 0 is reported as 1.
                setPosition(position+1)
                setItemId(it.id)
                send("20")
            }
        }
    }

    internal fun clickRecommendItem(data: RecommendComicBean?, position: Int) {
        data?.let {
            val bundle = Bundle()
            bundle.putString("comicId", it.comicId)
            bundle.putString(RPageRegistry.readSource, mViewModel.rpageSource)
            bundle.putBoolean("EXTRA_HISTORY_FIRST", true)
            bundle.putString(RPageRegistry.rpageValue, mViewModel.collectionRpage)
            bundle.putString(RPageRegistry.blockValue, getRecommendBlock())
            // Unlike getRecommendBuilder, the reader receives the raw position as rseat, not
            // position minus 1.
            bundle.putString(RPageRegistry.rseatValue, position.toString())
            Router.route(context, "comic_reader", bundle)

            getRecommendBuilder(it.comicId, position, it.pingback)
                .send("20")
        }
    }

    /**
     * Keeps tab 1 to type "0", tab 2 to "1", tab 3 to "3", and every other tab to all types except
     * "2". A null list is treated as empty.
     */
    private fun filterData(list: List<ComicCollectOperationDBean>?) {

        val data = ArrayList<ComicCollectOperationDBean>()

        list?.forEach {
            val add = when (mTabType) {
                1 -> {
                    TextUtils.equals(it.type, "0")
                }
                2 -> {
                    TextUtils.equals(it.type, "1")
                }
                3 -> {
                    TextUtils.equals(it.type, "3")
                }
                else -> {
                    it.type != "2"
                }
            }

            if (add) {
                data.add(it)
            }
        }

        // Runs before setCollectionList, so it still reads the previous list's item count.
        setPullRefreshEnable()
        // The guide row is hidden when anything is left after filtering. Otherwise it shows view
        // type 1 for logged-in users and 0 for logged-out ones.
        if (data.isNotEmpty()) {
            mGuideAdapter.hidden()
        } else if (UserInfoModule.isLogin()) {
            mGuideAdapter.setViewType(1)
        } else {
            mGuideAdapter.setViewType(0)
        }

        // The list is sorted in place by the view model before the adapter receives it.
        // updateRecommendState then uses the same list to mark followed recommendations.
        mViewModel.sortListByType(data)
        mCollectionAdapter.setCollectionList(data)
        updateRecommendState(data)

        if (!notScrollToFirst) {
            collection_list.scrollToFirstItem(false)
        } else {
            notScrollToFirst = false
        }
        // Called last so the edit state reflects the new item count.
        setCheckState()
    }

    /**
     * Builds a COMIC collection entry stamped with the current time and sends it as ACTION_ADD.
     * Only on success does it post to the main thread to toast and flip the follow state of the
     * row. A failure changes nothing.
     */
    internal fun followItem(position: Int, recommendComicBean: RecommendComicBean) {

        val data = AcgCollectionItemData()
        data.mId = recommendComicBean.comicId
        data.mTitle = recommendComicBean.title
        data.type = AcgBizType.COMIC
        data.collectTime = System.currentTimeMillis()
        data.imageUrl = recommendComicBean.image
        data.latestChapterTitle = recommendComicBean.lastUpdateEpisodeOrder

        March.newRequest("AcgCollectionComponent", context, "ACTION_ADD")
            .extra("extra", data)
            .build()
            .execute {
                if (it.isSuccess()) {
                    MainThreadHandler.getInstance().post {
                        ToastHelper.showToastRes(context, R.string.collect_succeed)
                        mRecommendAdapter.toggleFollowItem(position)
                    }
                }
            }
    }

    /**
     * Base builder for every pingback here: rpage from the view model and a block chosen by tab
     * type.
     */
    private fun getBuilder(): PingbackBuilder {
        return PingbackManager2.getInstance().newBuilder().apply {
            rpage(mViewModel.collectionRpage)
            block(mViewModel.getRpage(mTabType))
            context(context)
        }
    }

    /**
     * The block is "bt_bsc_recommend" while the collection adapter has rows, and "bt_bsc_hotlist"
     * when it is empty.
     */
    private fun getRecommendBlock(): String {
        return if (mCollectionAdapter.itemCount > 0) {
            "bt_bsc_recommend"
        } else {
            "bt_bsc_hotlist"
        }
    }

    /**
     * Shifts the index down by one for rseat and position but reports the index itself as rank.
     * For example, index 3 gives rseat "2", position 2 and rank "3". Entries of the item's own
     * pingback map are added after these fixed params.
     */
    internal fun getRecommendBuilder(comicId: String?, index: Int, map: Map<String, String>?): PingbackBuilder {
        return getBuilder().apply {
            block(getRecommendBlock())
            rseat("${index - 1}")
            setItemId(comicId)
            setPosition(index - 1)
            param("rank", index.toString())
            param("stype", "2")
            setScene(3)
            map?.forEach { (k, v) -> param(k, v) }
        }
    }

    private fun initView() {
        arguments?.apply {
            // Must run before the adapter and layout manager below touch the lazies that capture
            // mTabType.
            mTabType = getInt(KEY_TYPE)
        }

        // Item animations are disabled for the inner RecyclerView.
        collection_list.contentView.itemAnimator = null
        collection_list.setAdapter(mConcatAdapter)
        collection_list.setLayoutManager(mLayoutManager)
        collection_list.setRefreshView(CommonHeadView(context))
        setPullRefreshEnable()

        collection_list.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
            // Pull-down refreshes the collection; load-more asks the view model for more rows,
            // which tab 0 observes as recommendations.
            override fun onRefresh() = mViewModel.requestData()

            override fun onLoadMore() = mViewModel.loadMore()
        })
        collection_list.setLoadView(mFooterView)
        setFooterState()

        collection_list.setCanPullDownAtEmptyView(false)
        if (mTabType == 0) {
            // Only tab 0 has recommendations, so only it reports their exposure, and it does so on
            // every scroll callback.
            collection_list.contentView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    pingbackRecommendShow()
                }
            })
        }

        collection_list.contentView.addItemDecoration(BookshelfItemDecoration(
            DisplayUtils.dpToPxSafe(context, 8f),
            DisplayUtils.dpToPxSafe(context, 4f),
            DisplayUtils.dpToPxSafe(context, 8f),
            DisplayUtils.dpToPxSafe(context, 87f)
        ))

        // The delete button removes every id currently in mRemoveIds and sends pingback rseat "4".
        cdl_follow.setOnDeleteClickListener(object : CollectionDelLayout.OnDeleteClickListener {
            override fun onDelete() {
                mViewModel.removeByBookIds(mRemoveIds)
                getBuilder().apply {
                    rseat("4")
                    send("20")
                }
            }
        })
    }

    private fun initViewModel() {
        // Every non-loading status, success or failure, stops the refresh indicator and refilters.
        // A failed cast becomes null, which filterData treats as an empty list.
        mViewModel.collectLiveData.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.LOADING -> {
                }
                else -> {
                    collection_list.stop()
                    filterData(it.data as? List<ComicCollectOperationDBean>)
                }
            }
        })

        mViewModel.editStateLiveData.observe(viewLifecycleOwner, Observer {
            // Edit-state changes are applied only by the visible tab. Hidden tabs update just
            // their back callback.
            if (isFragmentVisibled()) {
                if (it != null) {
                    if (it == BookshelfViewModel.EDIT_STATE_CHECK) {
                        // Entering check mode happens once, while the panel is not yet visible.
                        // Tab 0 scrolls to the top and detaches the recommendations. The edit flag
                        // is set on the next frame, after the adapter change is processed.
                        if (cdl_follow.visibility != View.VISIBLE) {
                            if (mTabType == 0) {
                                collection_list.scrollToFirstItem(false)
                                mConcatAdapter.removeAdapter(mRecommendAdapter)
                            }
                            collection_list.contentView.post {
                                mCollectionAdapter.setEditState(true)
                            }
                            cdl_follow.visibility = View.VISIBLE
                        }
                    } else if (cdl_follow.visibility != View.GONE) {
                        if (mTabType == 0) {
                            mConcatAdapter.addAdapter(mRecommendAdapter)
                        }
                        mCollectionAdapter.setEditState(false)
                        mRemoveIds.clear()
                        cdl_follow.setCheckedCount(0)
                        cdl_follow.visibility = View.GONE
                    }
                }

                setPullRefreshEnable()
                setFooterState()
            }
            setBackEnable(isFragmentVisibled())
        })

        if (mTabType == 0) {
            mViewModel.recommendLiveData.observe(viewLifecycleOwner, Observer {
                when (it.status) {
                    Status.LOADING -> {
                        // A new recommend load re-enables load-more and clears the no-more footer.
                        // NOMORE disables load-more but still shows the data that arrived.
                        collection_list.setPullLoadEnable(true)
                        mFooterView.setNoMore(false)
                    }
                    Status.SUCCESS -> {
                        mRecommendAdapter.setRecommendComicList(it.data as? List<RecommendComicBean>)
                    }
                    Status.NOMORE -> {
                        collection_list.setPullLoadEnable(false)
                        mFooterView.setNoMore(true)
                        mRecommendAdapter.setRecommendComicList(it.data as? List<RecommendComicBean>)
                    }
                    else -> {
                    }
                }
            })

            mViewModel.recommendLoadMoreLiveData.observe(viewLifecycleOwner, Observer {
                when (it.status) {
                    // For load-more, NOMORE stops the footer and disables further loads. Every
                    // other non-loading status stops the footer and appends whatever list the
                    // result carries.
                    Status.LOADING -> mFooterView.setNoMore(false)
                    Status.NOMORE -> {
                        collection_list.stop()
                        collection_list.setPullLoadEnable(false)
                        mFooterView.setNoMore(true)
                    }
                    else -> {
                        collection_list.stop()
                        mRecommendAdapter.addRecommendComicList(it.data as? List<RecommendComicBean>)
                    }
                }
            })
        }
    }

    internal fun jumpHome() {
        // Tab 3 goes to the community recommend page and reports rseat "home_feed". Every other
        // tab goes to the home page with "home_newsort".
        val s = if (mTabType == 3) {
            Router.route(context, "community_recommend", null)
            "home_feed"
        } else {
            Router.route(context, "home_page", null)
            "home_newsort"
        }

        getBuilder().apply {
            rseat(s)
            send("20")
        }
    }

    private fun pingbackRecommendShow() {
        // The staggered grid reports one first and one last position per span, so the visible
        // range runs from the smallest first to the largest last.
        val start = mLayoutManager.findFirstVisibleItemPositions(null).minBy { it }!!
        val end = mLayoutManager.findLastVisibleItemPositions(null).maxBy { it }!!

        // Requires start to be at least 0 and strictly below end. For example, start 4 and end 9
        // scan positions 4 to 9. Only rows of view type 4 that are actually on screen send a "36"
        // pingback, using the concat position i as the index.
        if (start in 0 until end) {
            for (i in start..end) {
                // view type 4 is a recommend item
                if (mConcatAdapter.getItemViewType(i) != 4)
                    continue

                val view = mLayoutManager.findViewByPosition(i)
                val rect = Rect()
                if (view?.getGlobalVisibleRect(rect) == true) {
                    val recommendComic = mRecommendAdapter.getRecommendComic(i) ?: continue
                    getRecommendBuilder(recommendComic.comicId, i, recommendComic.pingback).apply {
                        prepare()
                        send("36")
                    }
                }
            }
        }
    }

    private fun pingbackShow() {
        getBuilder().send("36")
    }

    private fun setBackEnable(visible: Boolean) {
        // The callback is active only when visible and the view model is editing.
        mBackPressedCallback.isEnabled = visible && mViewModel.isEditing()
    }

    /**
     * Does nothing while hidden. Otherwise it updates the has-collection flag first, then picks
     * the LOGIN edit state for logged-out users, and ENABLE or UNABLE for logged-in users
     * depending on whether any collection rows exist.
     */
    private fun setCheckState() {
        if (!isFragmentVisibled()) {
            return
        }

        setLoginState()
        if (UserInfoModule.isLogin()) {
            if (mCollectionAdapter.itemCount > 0) {
                mViewModel.setEditState(BookshelfViewModel.EDIT_STATE_ENABLE)
            } else {
                mViewModel.setEditState(BookshelfViewModel.EDIT_STATE_UNABLE)
            }
        } else {
            mViewModel.setEditState(BookshelfViewModel.EDIT_STATE_LOGIN)
        }
    }

    private fun setFooterState() {
        // Editing always blocks load-more. Tab 0 otherwise allows it for recommendations. Other
        // tabs turn it off, stop scrolling past the end and show the no-more footer.
        when {
            mViewModel.isEditing() -> collection_list.setPullLoadEnable(false)
            mTabType == 0 -> {
                collection_list.setPullLoadEnable(true)
                mFooterView.setNoMore(false)
            }
            else -> {
                collection_list.apply {
                    setPullLoadEnable(false)
                    setEnableScrollAfterDisabled(false)
                }
                mFooterView.setNoMore(true)
            }
        }
    }

    private fun setLoginState() {
        // Every tab other than 0 counts as having a collection even when empty. Only tab 0 depends
        // on the row count.
        mViewModel.setHasCollectionState(mCollectionAdapter.itemCount > 0 || mTabType != 0)
    }

    private fun setPullRefreshEnable() {
        // Pull-to-refresh needs all three: not editing, logged in, and at least one collection
        // row.
        collection_list.setPullRefreshEnable(!mViewModel.isEditing()
                && UserInfoModule.isLogin()
                && mCollectionAdapter.itemCount > 0)
    }

    private fun showWithdrawDialog() {
        // A dialog already attached under this tag suppresses a new one, so repeated taps do not
        // stack dialogs.
        childFragmentManager.findFragmentByTag("WithdrawDialog") as? WithdrawDialog
            ?: WithdrawDialog.newInstance("由于版权或政策原因，该作品已下架，已购买章节可在【我的】→【我的钱包】→【已购漫画】中继续阅读")
                .show(childFragmentManager, "WithdrawDialog")
    }

    /**
     * Opens the reader at the saved episode and page index, with rseat fixed at "1".
     */
    private fun toComicActivity(data: ComicCollectOperationDBean, position: Int) {
        val bundle = Bundle()
        bundle.putString("comicId", data.id)
        bundle.putString(RPageRegistry.readSource, mViewModel.rpageSource)
        bundle.putString("episodeId", data.currentEpisodeId)
        bundle.putInt("pageOrder", data.readImageIndex)
        bundle.putString(RPageRegistry.rpageValue, mViewModel.collectionRpage)
        bundle.putString(RPageRegistry.blockValue, mViewModel.getRpage(mTabType))
        bundle.putString(RPageRegistry.rseatValue, "1")
        Router.route(context, "comic_reader", bundle)
    }

    private fun toFeedDetailActivity(feedId: String?) {
        // A null feed id opens nothing.
        feedId?.let {
            val bundle = Bundle()
            bundle.putString("FEED_ID", it)
            bundle.putBoolean("FEED_SCROLL_COMMENT", false)
            bundle.putBoolean("AUTO_REPLY", false)

            March.newRequest("COMIC_COMMENT_DETAIL", context, "ACTION_FEED_DETAIL")
                .setParams(bundle)
                .build()
                .start()
        }
    }

    private fun toScmDetailActivity(albumId: String) {
        val bundle = Bundle()
        bundle.putString("album_id", albumId)
        March.newRequest("COMMUNITY_COMPONENT", context,
            "show_album_detail_page")
            .setParams(bundle)
            .build()
            .start()
    }

    private fun toShortVideo(data: ComicCollectOperationDBean) {
        March.newRequest("COMIC_VIDEO_COMPONENT", context, "ACTION_PLAY")
            .extra("ORIGIN_FROM", 4)
            .extra("QIPU_ID", data.id)
            .build()
            .start()
    }

    private fun toVideoActivity(data: ComicCollectOperationDBean) {
        val params = Bundle()
        params.putString("QIPU_ID", data.id)
        params.putString(RPageRegistry.readSource, mViewModel.rpageSource)
        params.putString("ENTITY_ID", data.currentEpisodeId)
        params.putBoolean("LANDSCREEN", false)
        // The saved read index is reused as the video seek position.
        params.putInt("SEEK", data.readImageIndex)
        try {
            // VIDEO_TYPE is 1 only when ext parses and has video_vertical set. A missing ext or a
            // parse failure gives 0, and the failure is logged.
            val ext = JsonUtils.fromJson(data.ext, AcgCollectionPullBean.Ext::class.java)
            params.putInt("VIDEO_TYPE", if (ext != null && ext.video_vertical) 1 else 0)
        } catch (e: Exception) {
            AcgLog2.warn("collection", "exception occurred in parse ext: ${e.message}")
            params.putInt("VIDEO_TYPE", 0)
        }

        March.newRequest("COMIC_VIDEO_COMPONENT", context, "ACTION_PLAY")
            .setContext(context)
            .setParams(params)
            .build()
            .start()
    }

    /**
     * Mirrors followItem with ACTION_DELETE on the comic id. It toasts and toggles the row only on
     * success.
     */
    internal fun unFollowItem(position: Int, recommendComicBean: RecommendComicBean) {
        March.newRequest("AcgCollectionComponent", context, "ACTION_DELETE")
            .extra("extra", recommendComicBean.comicId)
            .build()
            .execute {
                if (it.isSuccess()) {
                    MainThreadHandler.getInstance().post {
                        ToastHelper.showToastRes(context, R.string.uncollect_succeed)
                        mRecommendAdapter.toggleFollowItem(position)
                    }
                }
            }
    }

    private fun updateRecommendState(typeList: List<ComicCollectOperationDBean>?) {
        // Only tab 0 has recommendations. A null list leaves them untouched.
        if (typeList == null || mTabType != 0) {
            return
        }

        val followIds = ArrayList<String>(typeList.size)
        for (comicCollectOperationDBean in typeList) {
            followIds.add(comicCollectOperationDBean.id)
        }

        // Gives the recommend adapter the followed ids, so its follow buttons match the
        // collection.
        mRecommendAdapter.setCollectionList(followIds)
        // Posted so the positions are read after the new data has been laid out. If the position
        // arrays are empty, the !! throws, and the catch falls back to a full refresh.
        collection_list.contentView.post {
            try {
                val start = mLayoutManager.findFirstVisibleItemPositions(null).minBy { it }!!
                val end = mLayoutManager.findLastVisibleItemPositions(null).maxBy { it }!!.let {
                    if (it > mRecommendAdapter.itemCount) mRecommendAdapter.itemCount else it
                }

                if (start !in 0 until end) return@post

                // skip leading positions that are not recommend items (view type 4)
                var newStart = start
                // The loop bounds are fixed at entry. newStart ends just past the last non-type-4
                // position in the range. For example, with start 0, end 5 and positions 0 to 2 not
                // recommend rows, newStart becomes 3, and rows 3 to 5 are refreshed as a range of
                // 3.
                for (i in newStart..end) {
                    if (mConcatAdapter.getItemViewType(i) != 4)
                        newStart = max(newStart, i + 1)
                }

                if (newStart > end) return@post
                mConcatAdapter.notifyItemRangeChanged(newStart, end - newStart + 1)
            } catch (e: Exception) {
                mConcatAdapter.notifyDataSetChanged()
            }
        }
    }
}
