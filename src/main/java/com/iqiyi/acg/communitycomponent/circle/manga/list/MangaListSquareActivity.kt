package com.iqiyi.acg.communitycomponent.circle.manga.list

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.iqiyi.acg.basewidget.LoadingViewUtils
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.communitycomponent.circle.manga.MangaBaseActivity
import com.iqiyi.acg.communitycomponent.databinding.ActivityMangaListDetailBinding
import com.iqiyi.acg.communitycomponent.widget.MangaFilterView
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastUtils2
import com.iqiyi.dataloader.beans.community.FeedModel
import org.greenrobot.eventbus.EventBus
import event.CollectionStateEvent
import comic.ComicIdUtils
import user.UserInfoUtils
import com.iqiyi.acg.march.March
import network.NetworkUtils

/**
 * @ClassName: MangaListSquareActivity
 */
class MangaListSquareActivity : MangaBaseActivity(), SwipeRefreshOverScrollLayout.OnRefreshListener {

    private lateinit var mBinding : ActivityMangaListDetailBinding
    private lateinit var mangaListPagerAdapter: MangaListPagerAdapter
    private lateinit var mTabAdapter: MangaTabAdapter
    private var actionBarHeight = 0
    private var searchResult: SearchResultBean? = null

    private fun initActionBar() {
        // Toolbar height is the status bar plus 44dp. For example, a 72px status bar at density 3
        // gives 72 + 132 = 204px.
        actionBarHeight = ScreenUtils.getStatusBarHeight(this) + DensityUtils.dip2px(this, 44f)
        mBinding.toolbar.minimumHeight = actionBarHeight
        val layoutParams = mBinding.titleBackground.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = actionBarHeight

        // The header starts 25dp below the toolbar, which sits over the content because the status
        // bar is transparent. With the 204px toolbar at density 3, this gives 204 + 75 = 279px.
        val paddingTop = actionBarHeight + DensityUtils.dip2px(this, 25f)
        val paddingBottom = DensityUtils.dip2px(this, 18f)
        mBinding.mangaHeader.headerContent.setPadding(0, paddingTop, 0, paddingBottom)
    }

    private fun initRefreshLayout() {
        mBinding.refreshLayout.setOnRefreshListener(this)
        // These offsets are raw pixels, not dp, so the spinner moves from 20px to 200px whatever
        // the screen density.
        mBinding.refreshLayout.setProgressViewOffset(false, 20, 200)
        mBinding.refreshLayout.setColorSchemeColors(Color.parseColor("#8A61FF"))
        mBinding.refreshLayout.setReferer(mBinding.topicDetailAppBarLayout)
    }

    private fun initTitleBarAction() {
        mBinding.titleBar.back.setOnClickListener { finish() }
        mBinding.titleBar.square.setOnClickListener { toMangaSquareType(0) }

        mBinding.titleBar.edit.setOnClickListener {
            // GONE means edit mode is off, so this click enters it; when the add button is
            // visible, the click leaves edit mode.
            val isInEdit = mBinding.addManga.visibility == View.GONE
            mBinding.addManga.visibility = if (isInEdit) View.VISIBLE else View.GONE
            mBinding.titleBar.edit.text = if (isInEdit) "取消" else "编辑"
            mMangaViewModel.changeEditStatus(isInEdit)
            // The list is saved only when leaving edit mode and only if something was changed;
            // entering edit mode never saves.
            if (!isInEdit && mMangaViewModel.isMangaEdited) { //取消编辑保存
                mMangaViewModel.editMangaList(mMangaViewModel.concatenateBookIds(mMangaViewModel.totalMangaList))
            }
        }
        mBinding.titleBar.more.setOnClickListener { showMoreDialog() }
        //添加漫单
        mBinding.addManga.setOnClickListener {
            if (!ComicIdUtils.isActionAllowed()) {
                return@setOnClickListener
            }
            March.create("AcgSearchComponent", this, "action_get_comic_single_search")
                .extra(
                    "comic_single_selected_ext",
                    ArrayList(
                        mMangaViewModel.allMangaData
                    )
                )
                .build().onResult { response ->
                    if (response != null) {
                        // A null result or an empty selection leaves the list unchanged and saves
                        // nothing.
                        val selectedData: List<MangaMovieInfo>? =
                            response.result as List<MangaMovieInfo>?
                        if (!selectedData.isNullOrEmpty()) {
                            mMangaViewModel.addMangaListLiveData(selectedData)
                            // Adding saves the whole list right away, in or out of edit mode, by
                            // sending every book id again.
                            mMangaViewModel.editMangaList(mMangaViewModel.concatenateBookIds(mMangaViewModel.totalMangaList))
                        }
                    }
                }
        }
    }

    override fun onRefresh() {
        queryData()
    }

    private fun openCommentList() {
        val bundle = Bundle()
        bundle.putString("FEED_ID", feedId)
        bundle.putString("feed_uid", mMangaViewModel.mFeedModel?.uid)
        March.create("COMIC_COMMENT_DETAIL", this, "action_manga_comment_list").setParams(bundle).build().start()
    }

    private fun queryData() {
        // When offline, no request is made and the loading view stays up; its empty listener
        // retries.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mMangaViewModel.getMangaDetail(feedId)
            mMangaViewModel.queryMangaList(feedId, mBinding.mangaFilter.currentSortType)
        } else {
            ToastUtils2.show(this, R.string.network_unavailable)
            LoadingViewUtils.showLoading(mBinding.topicDetailLoadingView)
        }
    }

    private fun setMangaActionListener() {
        mBinding.mangaHeader.itbMangaLike.setOnClickListener {
            // A user who is not logged in is sent to log in, and the like state is not changed.
            if (!UserInfoUtils.isLogin()) {
                UserInfoUtils.login(this)
                return@setOnClickListener
            }
            // A missing feed model counts as not liked.
            val isLike = mMangaViewModel.mFeedModel?.isLiked ?: false
            mMangaViewModel.handleMangaDetailLikeStatus(isLike)
        }
        mBinding.mangaHeader.itbMangaFollow.setOnClickListener { changeMangaFeedDBData(3) }
        mBinding.mangaHeader.itbMangaComment.setOnClickListener { openCommentList() }
        setupUserFollowAction(mBinding.mangaHeader.userInfoManga, this, mMangaViewModel)
    }

    private fun updateEditButton(isSelfCreate: Boolean) {
        mBinding.titleBar.edit.visibility = if (isSelfCreate) View.VISIBLE else View.GONE
        if (isSelfCreate) {
            // After a reload, the label follows the current edit mode, which is taken from the add
            // button's visibility.
            mBinding.titleBar.edit.text = if (mBinding.addManga.visibility == View.VISIBLE) "取消" else "编辑"
        }
    }

    override fun changeUserFollowStatus(isFollowed: Boolean) {
        super.changeUserFollowStatus(isFollowed)
        mBinding.mangaHeader.userInfoManga.setFollowedStatus(isFollowed)
    }

    override fun onUserFollowedStatusChange(isFollowed: Boolean) {
        mBinding.mangaHeader.userInfoManga.setFollowedStatus(isFollowed)
    }

    private fun updateMangaActionNumInfo(feedModel: FeedModel?) {
        feedModel?.let {
            updateLikedDrawable(mBinding.mangaHeader.itbMangaLike, it.isLiked)
            updateFollowedDrawable(mBinding.mangaHeader.itbMangaFollow, it.feedFollowed)
            mBinding.mangaHeader.itbMangaLike.text = getLikeCount(it.likeCount)
            mBinding.mangaHeader.itbMangaFollow.text = getFollowCount(it.followCount)
            mBinding.mangaHeader.itbMangaComment.text = getCommentCount(it.commentCount)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMangaListDetailBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        ScreenUtils.Builder(this)
            .setStatusBarColor(Color.TRANSPARENT)
            .setNavigationBarColor(Color.TRANSPARENT)
            .setLightStatusBar(true)
            .apply()
        // The query reads the current sort type from the filter view, so it must run after the
        // binding is inflated.
        queryData()
        LoadingViewUtils.setEmptyListener(mBinding.topicDetailLoadingView) { queryData() }
        initActionBar()

        initAppBarLayout(mBinding.topicDetailAppBarLayout, com.iqiyi.acg.communitycomponent.R.color.acg_base_theme_color, mBinding.rlTitle)

        initRefreshLayout()
        initTitleBarAction()

        mBinding.mangaFilter.setOnSortTypeChangedListener(object : MangaFilterView.OnSortTypeChangedListener {
            override fun onSortTypeChanged(sortType: Int) {
                // Changing the sort only reloads the list. The detail header is not fetched again.
                mMangaViewModel.queryMangaList(feedId, sortType)
            }
        })

        mangaListPagerAdapter = MangaListPagerAdapter(supportFragmentManager)

        mBinding.fragmentPager.adapter = mangaListPagerAdapter

        mBinding.fragmentPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

        })

        mTabAdapter = MangaTabAdapter(mBinding.fragmentPager)
        mBinding.tabLayout.setUpWithAdapter(mTabAdapter)
        mBinding.tabLayout.setCurrentItem(0, false)

        //显示简介
        initBriefView(mBinding.mangaHeader.briefMangaInfo) {
            // The full-text dialog opens only when the brief text is cut off.
            if (!mBinding.mangaHeader.briefMangaInfo.isEllipsized()) {
                return@initBriefView
            }
            showContentDialog(mBinding.mangaHeader.briefMangaInfo.text, "漫单描述")
        }

        setMangaActionListener()
        // This runs last so the comment list opens only after every listener is in place.
        toCommentPage()
    }

    override fun onMangaListGetSuccess(tabNumList: java.util.ArrayList<String>, result: SearchResultBean?) {
        super.onMangaListGetSuccess(tabNumList, result)
        // Only the first successful result is kept, so later refreshes or sort changes never
        // replace the cover.
        if (searchResult == null) {
            searchResult = result
        }
        LoadingViewUtils.hideLoadingView(mBinding.topicDetailLoadingView)
        mTabAdapter.setNumbers(tabNumList)
        searchResult?.let {
            mBinding.mangaHeader.mangaCover.setCoverImageUrl(it.cover)
        }
    }

    override fun onMangaLikeStatusChange(feedModel: FeedModel) {
        super.onMangaLikeStatusChange(feedModel)
        updateLikedDrawable(mBinding.mangaHeader.itbMangaLike, feedModel.isLiked)
        mBinding.mangaHeader.itbMangaLike.text = getLikeCount(feedModel.likeCount)

    }

    override fun onMangaFollowedStatusChanged(feedModel: FeedModel) {
        super.onMangaFollowedStatusChanged(feedModel)
        updateFollowedDrawable(mBinding.mangaHeader.itbMangaFollow, feedModel.feedFollowed)
        mBinding.mangaHeader.itbMangaFollow.text = getFollowCount(feedModel.followCount)
    }

    override fun onMangaCommentNumberChange(feedModel: FeedModel) {
        super.onMangaCommentNumberChange(feedModel)
        mBinding.mangaHeader.itbMangaComment.text = getCommentCount(feedModel.commentCount)
    }

    override fun onMangaDetailGetFailed() {
        super.onMangaDetailGetFailed()
        // Retrying runs both the detail query and the list query again.
        LoadingViewUtils.setErrorListener(mBinding.topicDetailLoadingView) { queryData() }
    }

    override fun onMangaDetailGetSuccess(feedModel: FeedModel) {
        super.onMangaDetailGetSuccess(feedModel)
        // Both detail success and list failure stop the spinner. A list success does not.
        if (mBinding.refreshLayout.isRefreshing()) {
            mBinding.refreshLayout.isRefreshing = false
        }
        updateEditButton(mMangaViewModel.isMySelfMangaList)


        // A missing description or title is shown as empty text.
        updateBriefInfo(mBinding.mangaHeader.briefMangaInfo, feedModel.description ?: "")
        mBinding.mangaHeader.userInfoManga.setUserInfoModel(feedModel)
        mBinding.mangaHeader.mangaTitle.text = feedModel.title ?: ""
        updateMangaActionNumInfo(feedModel)
        // The event is sticky so subscribers that register later still get the newest state of
        // this feed.
        EventBus.getDefault().postSticky(CollectionStateEvent(86, feedModel))
    }

    override fun onMangaListGetFailed() {
        super.onMangaListGetFailed()
        if (mBinding.refreshLayout.isRefreshing()) {
            mBinding.refreshLayout.isRefreshing = false
        }
        LoadingViewUtils.setErrorListener(mBinding.topicDetailLoadingView) { queryData() }
        mBinding.topicDetailLoadingView.setBtnBackOnClickListener { finish() }
    }

    override fun toCommentPage() {
        super.toCommentPage()
        if (isShowCommentPage) {
            openCommentList()
        }
    }
}
