/*
 * Shows a manga list detail screen: a collapsing header with cover, title, description, author and
 * like, follow and comment counts above a tabbed pager of list fragments, with pull-to-refresh and
 * an edit mode for the owner. onCreate inflates the binding, styles the bars and immediately calls
 * queryData, which asks the inherited mMangaViewModel for both the detail and the list. Results
 * return through the overridden onManga… callbacks, which fill the header, set tab counts, hide
 * the loading view and stop the refresh spinner. Edit mode and the add action write the list back
 * through editMangaList as a concatenated id string.
 */
package com.iqiyi.acg.communitycomponent.circle.manga.list

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import com.iqiyi.acg.runtime.event.ValueHolder as CollectionStateEvent
import com.iqiyi.acg.feedpublishcomponent.utils.ComicIdUtils
import com.iqiyi.acg.runtime.basemodules.UserInfoModule as UserInfoUtils
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.baseutils.NetUtils as NetworkUtils

/**
 * @ClassName: MangaListSquareActivity
 */
class MangaListSquareActivity : MangaBaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in onCreate before queryData runs, because queryData reads the sort type from
     * mangaFilter; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding : ActivityMangaListDetailBinding
    private lateinit var mangaListPagerAdapter: MangaListPagerAdapter
    private lateinit var mTabAdapter: MangaTabAdapter
    private var actionBarHeight = 0
    /**
     * Cover source for the header, kept from the first list callback that delivers a non-null
     * result; later results do not replace it.
     */
    private var searchResult: SearchResultBean? = null

    private fun initActionBar() {
        // Status bar height plus 44dp, e.g. a 72px status bar at density 3 gives 72 + 132 = 204px;
        // it becomes the collapsed toolbar's minimum height and the height of the bar background.
        actionBarHeight = ScreenUtils.getStatusBarHeight(this) + DensityUtils.dip2px(this, 44f)
        mBinding.topicDetailCollapsingToolBarLayout.minimumHeight = actionBarHeight
        val layoutParams = mBinding.actionBarContainerBg.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = actionBarHeight

        // Pushes the header content below the overlaid action bar, with 25dp extra above and 18dp
        // below.
        val paddingTop = actionBarHeight + DensityUtils.dip2px(this, 25f)
        val paddingBottom = DensityUtils.dip2px(this, 18f)
        mBinding.mangaHeader.clHeaderInfo.setPadding(0, paddingTop, 0, paddingBottom)
    }

    private fun initRefreshLayout() {
        mBinding.srlMangaList.setOnRefreshListener(this)
        // Offsets are raw pixels, not dp, so the spinner's travel differs in apparent size across
        // densities.
        mBinding.srlMangaList.setProgressViewOffset(false, 20, 200)
        mBinding.srlMangaList.setColorSchemeColors(Color.parseColor("#8A61FF"))
        mBinding.srlMangaList.setReferer(mBinding.topicDetailAppBarLayout)
    }

    private fun initTitleBarAction() {
        mBinding.actionBar.imgMangaTitleBack.setOnClickListener { finish() }
        mBinding.actionBar.itbMangaTitle.setOnClickListener { toMangaSquareType(0) }

        mBinding.actionBar.tvEditMangaSquare.setOnClickListener {
            // A hidden add button means the tap enters edit mode; a visible one means it leaves
            // it, and the label flips between 取消 and 编辑 to match.
            val isInEdit = mBinding.itbMangaEdit.visibility == View.GONE
            mBinding.itbMangaEdit.visibility = if (isInEdit) View.VISIBLE else View.GONE
            mBinding.actionBar.tvEditMangaSquare.text = if (isInEdit) "取消" else "编辑"
            mMangaViewModel.changeEditStatus(isInEdit)
            // Saving happens only on leaving edit mode and only if the view model flagged a
            // change, sending the ids of the whole current list.
            if (!isInEdit && mMangaViewModel.isMangaEdited) { //取消编辑保存
                mMangaViewModel.editMangaList(mMangaViewModel.concatenateBookIds(mMangaViewModel.getTotalMangaList()))
            }
        }
        mBinding.actionBar.imgMangaTitleMore.setOnClickListener { showMoreDialog() }
        //添加漫单
        mBinding.itbMangaEdit.setOnClickListener {
            // Does nothing when ComicIdUtils reports it is not available.
            if (!ComicIdUtils.isAvailable()) {
                return@setOnClickListener
            }
            // Opens the search component with a new ArrayList of the current manga as the
            // preselected extra.
            March.create("AcgSearchComponent", this, "action_get_comic_single_search")
                .extra(
                    "comic_single_selected_ext",
                    ArrayList(
                        mMangaViewModel.getAllMangaData()
                    )
                )
                .build().execute { response ->
                    if (response != null) {
                        // A null response or an empty or null selection leaves the list untouched;
                        // otherwise the picks are added and the full list is saved at once,
                        // without waiting for edit mode to end.
                        val selectedData: List<SearchResultBean>? =
                            response.getResult<Any>() as List<SearchResultBean>?
                        if (!selectedData.isNullOrEmpty()) {
                            mMangaViewModel.addMangaListLiveData(selectedData)
                            mMangaViewModel.editMangaList(mMangaViewModel.concatenateBookIds(mMangaViewModel.getTotalMangaList()))
                        }
                    }
                }
        }
    }

    /**
     * Pull-to-refresh reruns both the detail and the list query.
     */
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
        // When offline, a toast is shown and the loading view is put back into its loading state
        // instead of querying; the list query reuses the filter's current sort so a refresh keeps
        // the user's ordering.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mMangaViewModel.getMangaDetail(feedId)
            mMangaViewModel.queryMangaList(feedId, mBinding.mangaFilter.getCurrentSortType())
        } else {
            ToastUtils2.show(this, R.string.network_invalid_error)
            mBinding.topicDetailLoadingView.showLoading()
        }
    }

    private fun setMangaActionListener() {
        mBinding.mangaHeader.itbMangaLike.setOnClickListener {
            // Unauthenticated taps go to login and do not change the like.
            if (!UserInfoUtils.isLogin()) {
                UserInfoUtils.login(this)
                return@setOnClickListener
            }
            // Passes the current state so the view model can switch it; with no feed model loaded
            // it is treated as not liked.
            val isLike = mMangaViewModel.mFeedModel?.isLiked ?: false
            mMangaViewModel.handleMangaDetailLikeStatus(isLike)
        }
        mBinding.mangaHeader.itbMangaFollow.setOnClickListener { changeMangaFeedDBData(3) }
        mBinding.mangaHeader.itbMangaComment.setOnClickListener { openCommentList() }
        mBinding.mangaHeader.userInfoManga.setupUserFollowAction(this, mMangaViewModel)
    }

    /**
     * The edit entry appears only for the user's own list; the label is resynced from the add
     * button so a detail reload during editing still reads 取消.
     */
    private fun updateEditButton(isSelfCreate: Boolean) {
        mBinding.actionBar.tvEditMangaSquare.visibility = if (isSelfCreate) View.VISIBLE else View.GONE
        if (isSelfCreate) {
            mBinding.actionBar.tvEditMangaSquare.text = if (mBinding.itbMangaEdit.visibility == View.VISIBLE) "取消" else "编辑"
        }
    }

    /**
     * Runs the base handling first, then mirrors the new state on the author view;
     * onUserFollowedStatusChange below only updates the view.
     */
    override fun changeUserFollowStatus(isFollowed: Boolean) {
        super.changeUserFollowStatus(isFollowed)
        mBinding.mangaHeader.userInfoManga.setFollowedStatus(isFollowed)
    }

    override fun onUserFollowedStatusChange(isFollowed: Boolean) {
        mBinding.mangaHeader.userInfoManga.setFollowedStatus(isFollowed)
    }

    /**
     * A null model leaves the header counts and icons as they were.
     */
    private fun updateMangaActionNumInfo(feedModel: FeedModel?) {
        feedModel?.let {
            updateLikedDrawable(mBinding.mangaHeader.itbMangaLike, it.isLiked)
            updateFollowedDrawable(mBinding.mangaHeader.itbMangaFollow, it.feedFollowed)
            mBinding.mangaHeader.itbMangaLike.setText(getLikeCount(it.likeCount))
            mBinding.mangaHeader.itbMangaFollow.setText(getFollowCount(it.followCount))
            mBinding.mangaHeader.itbMangaComment.setText(getCommentCount(it.commentCount))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMangaListDetailBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        ScreenUtils.Builder(this)
            .setStatusBarColor(Color.TRANSPARENT)
            .setNavigationBarColor(Color.TRANSPARENT)
            .setLightMode(1)
            .apply()
        queryData()
        // Retry from the empty state repeats the full query.
        mBinding.topicDetailLoadingView.setEmptyListener { queryData() }
        initActionBar()

        // The title bar container is handed to the base setup together with the app bar and theme
        // color.
        initAppBarLayout(mBinding.topicDetailAppBarLayout, com.iqiyi.acg.communitycomponent.R.color.acg_base_theme_color, mBinding.rlTitle)

        initRefreshLayout()
        initTitleBarAction()

        mBinding.mangaFilter.setOnSortTypeChangedListener(object : MangaFilterView.OnSortTypeChangedListener {
            override fun onSortTypeChanged(sortType: Int) {
                // A sort change reloads only the list, not the detail.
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

        // Tabs are bound to the pager and start on the first tab without animation.
        mTabAdapter = MangaTabAdapter(mBinding.fragmentPager)
        mBinding.topicTabLayout.setUpWithAdapter(mTabAdapter)
        mBinding.topicTabLayout.setCurrentItem(0, false)

        //显示简介
        mBinding.mangaHeader.briefMangaInfo.initBriefView {
            // The description dialog opens only when the brief text is actually truncated;
            // otherwise the tap is ignored.
            if (!mBinding.mangaHeader.briefMangaInfo.isEllipsized()) {
                return@initBriefView
            }
            showContentDialog(mBinding.mangaHeader.briefMangaInfo.text.toString(), "漫单描述")
        }

        setMangaActionListener()
        // Called last so the comment list, if the base requests it through isShowCommentPage,
        // opens on top of a fully set-up screen.
        toCommentPage()
    }

    override fun onMangaListGetSuccess(tabNumList: java.util.ArrayList<String>, result: SearchResultBean?) {
        super.onMangaListGetSuccess(tabNumList, result)
        // Captures the first non-null result only, so the cover stays fixed across refreshes.
        if (searchResult == null) {
            searchResult = result
        }
        mBinding.topicDetailLoadingView.hideLoadingView()
        // Tab labels get their counts from the list response.
        mTabAdapter.setNumbers(tabNumList)
        searchResult?.let {
            mBinding.mangaHeader.imgMangaCover.setCoverImageUrl(it.cover)
        }
    }

    override fun onMangaLikeStatusChange(feedModel: FeedModel) {
        super.onMangaLikeStatusChange(feedModel)
        updateLikedDrawable(mBinding.mangaHeader.itbMangaLike, feedModel.isLiked)
        mBinding.mangaHeader.itbMangaLike.setText(getLikeCount(feedModel.likeCount))

    }

    override fun onMangaFollowedStatusChanged(feedModel: FeedModel) {
        super.onMangaFollowedStatusChanged(feedModel)
        updateFollowedDrawable(mBinding.mangaHeader.itbMangaFollow, feedModel.feedFollowed)
        mBinding.mangaHeader.itbMangaFollow.setText(getFollowCount(feedModel.followCount))
    }

    override fun onMangaCommentNumberChange(feedModel: FeedModel) {
        super.onMangaCommentNumberChange(feedModel)
        mBinding.mangaHeader.itbMangaComment.setText(getCommentCount(feedModel.commentCount))
    }

    override fun onMangaDetailGetFailed() {
        super.onMangaDetailGetFailed()
        // Arms the error view so its retry repeats both queries.
        mBinding.topicDetailLoadingView.setErrorListener { queryData() }
    }

    override fun onMangaDetailGetSuccess(feedModel: FeedModel) {
        super.onMangaDetailGetSuccess(feedModel)
        // Ends a pull-to-refresh once the detail arrives.
        if (mBinding.srlMangaList.isRefreshing()) {
            mBinding.srlMangaList.isRefreshing = false
        }
        // The view model decides ownership, which controls the edit entry.
        updateEditButton(mMangaViewModel.isMySelfMangaList())


        // Null description or title falls back to empty text.
        mBinding.mangaHeader.briefMangaInfo.updateBriefInfo(feedModel.description ?: "")
        mBinding.mangaHeader.userInfoManga.setUserInfoModel(feedModel)
        mBinding.mangaHeader.tvMangaTitle.text = feedModel.title ?: ""
        updateMangaActionNumInfo(feedModel)
        // Posted sticky so subscribers registering later still receive the latest loaded feed
        // model.
        EventBus.getDefault().postSticky(CollectionStateEvent(86, feedModel))
    }

    override fun onMangaListGetFailed() {
        super.onMangaListGetFailed()
        // Ends a pull-to-refresh even when the list fails, so the spinner does not hang.
        if (mBinding.srlMangaList.isRefreshing()) {
            mBinding.srlMangaList.isRefreshing = false
        }
        mBinding.topicDetailLoadingView.setErrorListener { queryData() }
        // The error view's back button closes the screen.
        mBinding.topicDetailLoadingView.setBtnBackOnClickListener { finish() }
    }

    override fun toCommentPage() {
        super.toCommentPage()
        // The base call runs first, then the comment list opens only if isShowCommentPage is set.
        if (isShowCommentPage) {
            openCommentList()
        }
    }
}
