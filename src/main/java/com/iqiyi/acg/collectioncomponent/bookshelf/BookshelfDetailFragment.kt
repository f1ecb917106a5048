/*
 * Shows one tab of the bookshelf collection in a pull-to-refresh grid and lets the user open
 * items, open recommendations, jump home, or check items and delete them. Data comes from
 * BookshelfViewModel, taken from the activity's store when one is attached. A LOADING status shows
 * a skeleton; any other status goes through filterData, which fills either the filtered collection
 * list or the recommend list. It then calls setCheckState, which writes an edit state back to the
 * view model. The editStateLiveData observer reacts to that state, but only while this fragment is
 * visible, by switching the adapter's check mode and the delete bar. The back callback is enabled
 * only while the tab is visible, and pingbacks are sent for show, click, delete and jump-home.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean
import com.iqiyi.acg.collectioncomponent.CollectionAdapter
import com.iqiyi.acg.collectioncomponent.CollectionDelLayout
import com.iqiyi.acg.collectioncomponent.CollectionManager
import com.iqiyi.acg.collectioncomponent.dialog.OffshelfDialog
import com.iqiyi.acg.componentmodel.AcgBizType
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.pingback.PingbackHelper
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils
import com.iqiyi.acg.runtime.baseutils.JsonHelper
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView
import com.iqiyi.commonwidget.ptr.head.CommonHeadView
import com.iqiyi.dataloader.beans.HisColOperationBean
import com.iqiyi.dataloader.beans.collection.AcgCollectionPullBean
import com.iqiyi.dataloader.beans.collection.R
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class BookshelfDetailFragment : AcgBaseCompatFragment(), PtrAbstractLayout.OnRefreshListener {

    /**
     * Tag used to look up an existing OffshelfDialog, so a second one is not stacked on top of the
     * first.
     */
    private val mTag = "Offshelf"
    /**
     * Read from the arguments in initView. It picks the filter in validData, the pingback block
     * and the jumpHome target. The lazy adapter is first built in initView after this is read, so
     * the adapter gets the tab's type.
     */
    internal var mTabType = 0//当前的tab类型
    /**
     * Running count shown on the delete bar. Each toggle adds whatever updateChecked returns, and
     * the count is reset to 0 when the check state is left.
     */
    internal var mDelCount = 0//需要删除的个数;
    private var mSkeletonScreen: SkeletonScreen? = null

    /**
     * Built on first access with the current mTabType. Its click callbacks route back into this
     * fragment's navigation and pingback methods.
     */
    internal val mCollectionAdapter: CollectionAdapter by lazy {
        CollectionAdapter(mTabType).apply {
            setItemClickListener(object : CollectionAdapter.ItemClickListener {
                override fun onItemClick(position: Int, data: ComicCollectOperationDBean?) {
                    clickItem(data, false, position)
                }

                override fun onCoverClick(position: Int, data: ComicCollectOperationDBean?) {
                    clickItem(data, true, position)
                }

                override fun onJumpHomeHotClick() {
                    jumpHome()
                }

                override fun onCheckToggle(position: Int, checked: Boolean) {
                    mDelCount += updateChecked(position)
                    // Looks the delete bar up through requireView, so this must only run while the
                    // view exists.
                    requireView().findViewById<CollectionDelLayout>(R.id.cdl_follow).setCheckedCount(mDelCount)
                }

                override fun onRecommendClick(position: Int, data: HisColOperationBean?) {
                    clickRecommendItem(data, position)
                }

                override fun onLoginClick() {
                }
            })
        }
    }

    /**
     * Three-column grid whose span per row is decided by the adapter's item view type.
     */
    internal val mLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(context, 3).apply {
            //设置item的宽度
            setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Reads the adapter from the list view at each call. If the view or adapter is
                    // missing, itemType is null and the item spans all 3 columns.
                    val listview = requireView().findViewById<CommonPtrRecyclerView?>(R.id.collection_list)
                    val adapter = listview?.contentView?.adapter
                    val itemType = adapter?.getItemViewType(position)
                    // Types 2 and 4 take one column each, so three fit per row; every other type,
                    // for example a header or the empty view, takes the full width of 3.
                    return if (itemType == 2 || itemType == 4) 1 else 3
                }
            })
        }
    }

    /**
     * Scoped to the activity's store when attached, so it can be shared there, and to the
     * fragment's own store otherwise. NewInstanceFactory needs a no-argument constructor. The
     * update observer is registered once, on first access, with the fragment (not its view) as
     * lifecycle owner.
     */
    private val mViewModel: BookshelfViewModel by lazy {
        val activity = activity
        val store = activity?.viewModelStore ?: viewModelStore
        ViewModelProvider(store, ViewModelProvider.NewInstanceFactory()).get(BookshelfViewModel::class.java).apply {
            getUpdateLocalLiveData().observe(this@BookshelfDetailFragment, Observer<Map<String, ComicCollectOperationDBean>> {
                // Hands the adapter the map of updated items along with the first and last visible
                // positions.
                mCollectionAdapter.updateItems(it, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition())
            })
        }
    }

    /**
     * Starts disabled and is switched on only while this tab is visible, so a back press in the
     * check state leaves that state instead of leaving the page.
     */
    private val mBackPressedCallback = object : OnBackPressedCallback(false) {
        // In check state, setCheckState moves the view model back to a non-check state, and the
        // editState observer then hides the delete bar.
        override fun handleOnBackPressed() {
            if (mViewModel.editStateLiveData.value == BookshelfViewModel.EDIT_STATE_CHECK) {
                setCheckState()
            } else {
                // Disabling itself first lets the dispatcher pass the press to the next callback
                // instead of back into this one. The callback is then re-enabled according to the
                // current visibility.
                isEnabled = false
                activity?.onBackPressedDispatcher?.onBackPressed()
                isEnabled = isFragmentVisibled()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // added again when it is recreated.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, mBackPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_collection_pager, container, false)
    }

    override fun onFragmentVisibilityChanged(visible: Boolean) {
        super.onFragmentVisibilityChanged(visible)
        if (visible) {
            // A logged-out user cannot pull to refresh, and any refresh already running is
            // stopped.
            if (!UserInfoModule.isLogin()) {
                requireView().findViewById<CommonPtrRecyclerView>(R.id.collection_list).setPullRefreshEnable(false)
                requireView().findViewById<CommonPtrRecyclerView>(R.id.collection_list).stop()
            }
            // Recomputes the edit state for this tab, because the state may have been set while
            // another tab was showing.
            setCheckState()
            mViewModel.refreshProgress()
            pingbackShow()
        }
        // The back callback is enabled only while this tab is visible, so a hidden tab never takes
        // back presses.
        mBackPressedCallback.isEnabled = visible
    }

    private fun initView() {
        arguments?.let {
            mTabType = it.getInt(KEY_TYPE)
        }
        requireView().findViewById<CommonPtrRecyclerView>(R.id.collection_list).setAdapter(mCollectionAdapter)
        requireView().findViewById<CommonPtrRecyclerView>(R.id.collection_list).setLayoutManager(mLayoutManager)
        requireView().findViewById<CommonPtrRecyclerView>(R.id.collection_list).setRefreshView(CommonHeadView(context))
        requireView().findViewById<CommonPtrRecyclerView>(R.id.collection_list).setPullLoadEnable(false)
        requireView().findViewById<CommonPtrRecyclerView>(R.id.collection_list).setOnRefreshListener(this)
        requireView().findViewById<CommonPtrRecyclerView>(R.id.collection_list).setCanPullDownAtEmptyView(false)
        // Pull-refresh starts disabled. validData turns it on only for a logged-in user with a
        // non-empty list.
        requireView().findViewById<CommonPtrRecyclerView>(R.id.collection_list).setPullRefreshEnable(false)
        requireView().findViewById<CollectionDelLayout>(R.id.cdl_follow).setOnDeleteClickListener(object : CollectionDelLayout.OnDeleteClickListener {
            override fun onDeleteClicked() {
                // Deletes through the view model the ids the adapter reports as removed. The
                // refreshed data comes back through collectLiveData.
                mViewModel.removeByBookIds(mCollectionAdapter.getRemoveIds())

                val pingback = PingbackHelper.getInstance().newBuilder()
                pingback.rpage(mViewModel.collectionRpage)
                pingback.block(mViewModel.getRpage(mTabType))
                pingback.rseat("4")
                pingback.context(context)
                pingback.send("20")
            }
        })
    }

    private fun initViewModel() {
        // Any status other than LOADING, errors included, is handled as a result, and null data
        // falls into the empty state.
        mViewModel.collectLiveData.observe(viewLifecycleOwner, object : Observer<Resource<out List<ComicCollectOperationDBean>>> {
            override fun onChanged(t: Resource<out List<ComicCollectOperationDBean>>) {
                when (t.status) {
                    Status.LOADING -> {
                        showSkeleton()
                        // Stops a pull-refresh animation while the skeleton covers the list.
                        requireView().findViewById<CommonPtrRecyclerView?>(R.id.collection_list)?.stop()
                    }
                    else -> {
                        filterData(t.data)
                        hideSkeleton()
                    }
                }
            }
        })

        mViewModel.editStateLiveData.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                // Changes that arrive while hidden are ignored. The visible tab reapplies its
                // state through setCheckState in onFragmentVisibilityChanged.
                if (!isFragmentVisibled()) return
                t?.let {
                    if (it == BookshelfViewModel.EDIT_STATE_CHECK) {
                        mCollectionAdapter.setEditState(true)
                        requireView().findViewById<CollectionDelLayout>(R.id.cdl_follow).visibility = View.VISIBLE
                    } else {
                        mCollectionAdapter.setEditState(false)
                        // Leaving check state clears the selection count so the delete bar starts
                        // from 0 next time.
                        mDelCount = 0
                        requireView().findViewById<CollectionDelLayout>(R.id.cdl_follow).setCheckedCount(0)
                        requireView().findViewById<CollectionDelLayout>(R.id.cdl_follow).visibility = View.GONE
                    }
                }
            }
        })
    }

    internal fun clickItem(data: ComicCollectOperationDBean?, isCover: Boolean, position: Int) {
        if (data == null) return
        // Any availableStatus other than 1 shows the off-shelf dialog. It then returns with no
        // navigation, no update clearing and no pingback.
        if (data?.availableStatus != 1) {
            showOffshelfDialog()
            return
        }
        when (AcgBizType.fromValue(data.type)) {
            AcgBizType.CARTOON -> {
                toVideoActivity(data)
            }
            // A community comic opens its album page when the cover is tapped, and the latest
            // episode's feed detail otherwise.
            AcgBizType.COMMUNITY_COMIC -> {
                if (isCover) {
                    toScmDetailActivity(data.id)
                } else {
                    toFeedDetailActivity(data.latestEpisodeId)
                }
            }
            else -> {
                // Every type not matched above opens the comic reader.
                toComicActivity(data, position)
            }
        }
        // After opening an item, its update marker is cleared both in the adapter and in
        // CollectionManager.
        mCollectionAdapter.removeUpdateByPosition(position)//清除更新item
        CollectionManager.getInstance().removeUpdate(data?.id)
        //pingback
        val pingback = PingbackHelper.getInstance().newBuilder()
        pingback.rpage(mViewModel.collectionRpage)
        pingback.block(mViewModel.getRpage(mTabType))
        pingback.rseat("1")
        pingback.context(context)
        // Pingback positions are 1-based, so adapter position 0 is sent as 1.
        pingback.position(position + 1)
        pingback.itemId(data?.id)
        pingback.send("20")
    }

    internal fun clickRecommendItem(data: HisColOperationBean?, position: Int) {
        if (data == null) return
        // Type 1 plays a video in landscape, and type 2 opens the comic reader with history-first
        // set. Any other type does nothing.
        when (data.type) {
            1 -> {
                //跳转视频播放页
                val bundle = Bundle()
                bundle.putString("ACTION", "ACTION_PLAY")
                bundle.putString("QIPU_ID", data.qipuId)
                bundle.putString(AnalyticsKeys.RPAGE_SOURCE, mViewModel.rpageSource)
                bundle.putBoolean("LANDSCREEN", true)
                March.request("COMIC_VIDEO_COMPONENT")
                        .setContext(context)
                        .setParams(bundle).build().run()
            }
            2 -> {
                //跳转漫画阅读页
                val bundle = Bundle()
                bundle.putString("comicId", data.qipuId)
                bundle.putString(AnalyticsKeys.RPAGE_SOURCE, mViewModel.rpageSource)
                bundle.putBoolean("EXTRA_HISTORY_FIRST", true)
                bundle.putString(AnalyticsKeys.FROM_RPAGE, mViewModel.collectionRpage)
                bundle.putString(AnalyticsKeys.FROM_BLOCK, "dajiadouzaikan")
                bundle.putString(AnalyticsKeys.FROM_RSEAT, "1")
                Router.route(context, "comic_reader", bundle)
            }
        }
    }

    internal fun jumpHome() {
        //跳转首页
        var jumpTo = "home_newsort"
        // Tab 3 goes to the community album with rseat "home_feed"; every other tab goes to the
        // home page with "home_newsort".
        if (mTabType == 3) {
            jumpTo = "home_feed"
            Router.route(context, "community_album", null)
        } else {
            Router.route(context, "home_page", null)
        }
        //更新pingback
        val pingback = PingbackHelper.getInstance().newBuilder()
        pingback.rpage(mViewModel.collectionRpage)
        pingback.block(mViewModel.getRpage(mTabType))
        pingback.rseat(jumpTo)
        pingback.context(context)
        pingback.send("20")
    }

    override fun onRefresh() {
        // Reloads the collections. The result is delivered through collectLiveData rather than
        // returned here.
        mViewModel.getCollections()
    }

    /**
     * Left empty because pull-load is disabled in initView.
     */
    override fun onLoadMore() {
    }

    /**
     * 过滤数据，并更新UI
     */
    private fun validData(list: List<ComicCollectOperationDBean>) {
        val showList = mutableListOf<ComicCollectOperationDBean>()
        list.forEach {
            // Example: tab 2 keeps only type "1" items, while tab 0 (or any unlisted tab) keeps
            // everything except type "2".
            var canAdd = when (mTabType) {
                1 -> TextUtils.equals(it.type, "0")
                2 -> TextUtils.equals(it.type, "1")
                3 -> TextUtils.equals(it.type, "3")
                else -> it.type != "2"
            }
            if (canAdd) {
                showList.add(it)
            }
        }
        requireView().findViewById<CommonPtrRecyclerView>(R.id.collection_list).setPullRefreshEnable(UserInfoModule.isLogin() && showList.isNotEmpty())
        // Scrolls back to the top so a new list is not shown at an old scroll offset.
        requireView().findViewById<CommonPtrRecyclerView>(R.id.collection_list).scrollToFirstItem(false)
        mCollectionAdapter.setCollectionList(showList)
        // Runs after the list is set, so getRealCollectionCount sees the new items.
        setCheckState()
    }

    /**
     * Shown when there is no collection data. Refresh is turned off, and the view model's
     * recommend list is displayed instead.
     */
    private fun emptyData() {
        requireView().findViewById<CommonPtrRecyclerView>(R.id.collection_list).setPullRefreshEnable(false)
        mCollectionAdapter.setRecommendList(mViewModel.mRecommendList)
        setCheckState()
    }

    private fun filterData(list: List<ComicCollectOperationDBean>?) {
        if (list.isNullOrEmpty()) {
            emptyData()
        } else {
            validData(list)
        }
    }

    private fun hideSkeleton() {
        mSkeletonScreen?.hide()
    }

    private fun pingbackShow() {
        val pingback = PingbackHelper.getInstance().newBuilder()
        pingback.rpage(mViewModel.collectionRpage)
        pingback.block(mViewModel.getRpage(mTabType))
        pingback.context(context)
        pingback.send("36")
    }

    /**
     * While visible: a logged-in user with at least one real collection item gets ENABLE, one with
     * none gets UNABLE, and a logged-out user gets LOGIN. Setting one of these also ends a CHECK
     * state.
     */
    private fun setCheckState() {
        if (!isFragmentVisibled()) return
        if (UserInfoModule.isLogin()) {
            if (mCollectionAdapter.getRealCollectionCount() > 0) {
                mViewModel.setEditState(BookshelfViewModel.EDIT_STATE_ENABLE)
            } else {
                mViewModel.setEditState(BookshelfViewModel.EDIT_STATE_UNABLE)
            }
        } else {
            mViewModel.setEditState(BookshelfViewModel.EDIT_STATE_LOGIN)
        }
    }

    private fun showOffshelfDialog() {
        if ((childFragmentManager.findFragmentByTag(mTag) as OffshelfDialog?) == null) {
            OffshelfDialog.newInstance().show(childFragmentManager, mTag)
        }
    }

    private fun showSkeleton() {
        if (mSkeletonScreen == null) {
            // The skeleton is bound to view_loading only once; later calls show the same screen
            // again.
            mSkeletonScreen = Skeleton.bind(requireView().findViewById(R.id.view_loading))
                    .load(R.layout.skeleton_classify_list)
                    .shimmer(com.iqiyi.acg.runtime.config.AppConfig.isShimmerEnabled())
                    .angle(30)
                    .color(R.color.color_skeleton_shimmer)
                    .duration(1200)
                    .show()
        } else {
            mSkeletonScreen?.show()
        }
    }

    private fun toComicActivity(data: ComicCollectOperationDBean, position: Int) {
        val bundle = Bundle().apply {
            putString("comicId", data.id)
            putString(AnalyticsKeys.RPAGE_SOURCE, mViewModel.rpageSource)
            // Opens the reader at the current episode and at the stored page index.
            putString("episodeId", data.currentEpisodeId)
            putInt("pageOrder", data.readImageIndex)
            putString(AnalyticsKeys.FROM_RPAGE, mViewModel.collectionRpage)
            putString(AnalyticsKeys.FROM_BLOCK, mViewModel.getRpage(mTabType))
            putString(AnalyticsKeys.FROM_RSEAT, "1")
        }
        Router.route(context, "comic_reader", bundle)
    }

    private fun toFeedDetailActivity(feedId: String?) {
        // A null feed id opens nothing.
        if (feedId == null) return
        val bundle = Bundle().apply {
            putString("FEED_ID", feedId)
            putBoolean("FEED_SCROLL_COMMENT", false)
            putBoolean("AUTO_REPLY", false)
        }
        March.requestAction("COMIC_COMMENT_DETAIL", context, "ACTION_FEED_DETAIL").setParams(bundle).build().run()
    }

    private fun toScmDetailActivity(albumId: String) {
        val bundle = Bundle().apply {
            putString("album_id", albumId)
        }
        March.requestAction("COMMUNITY_COMPONENT", context, "show_album_detail_page")
                .setParams(bundle).build().run()
    }

    private fun toVideoActivity(data: ComicCollectOperationDBean) {
        val bundle = Bundle().apply {
            putString("QIPU_ID", data.id)
            putString(AnalyticsKeys.RPAGE_SOURCE, mViewModel.rpageSource)
            putString("ENTITY_ID", data.currentEpisodeId)
            putBoolean("LANDSCREEN", false)
            // readImageIndex is reused here as the seek position.
            putInt("SEEK", data.readImageIndex)//视频当前播放位置
            try {
                // VIDEO_TYPE is 1 only when ext parses and has video_vertical set. It is 0 for a
                // null result or a parse exception.
                val ext = JsonHelper.fromJson(data.ext,AcgCollectionPullBean.Ext::class.java)
                putInt("VIDEO_TYPE", if (ext != null && ext.video_vertical) 1 else 0)//视频播放样式
            } catch (e: Exception) {
                LogUtils.error("collection", "exception occurred in parse ext: ${e.message}")
                putInt("VIDEO_TYPE", 0)//视频播放样式
            }
        }
        March.requestAction("COMIC_VIDEO_COMPONENT", context, "ACTION_PLAY")
                .setContext(context)
                .setParams(bundle)
                .build()
                .run()
    }

    /**
     * newInstance stores the tab type under KEY_TYPE, and initView reads it back into mTabType.
     */
    companion object {

        @JvmStatic
        fun newInstance(type: Int): BookshelfDetailFragment {
            return BookshelfDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_TYPE, type)
                }
            }
        }

        private const val KEY_TYPE = "type"
    }
}
