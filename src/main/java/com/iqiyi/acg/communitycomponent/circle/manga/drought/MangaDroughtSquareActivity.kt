/*
 * Shows a detail screen for one feed, with the loading state, header and action counts driven by
 * callbacks from the base class. onCreate inflates the binding, styles the system bars and
 * requests the detail through queryData, which asks mMangaViewModel only when the network is
 * available. It then wires the title bar, the refresh layout, the brief text and the action
 * buttons. When the detail arrives, onMangaDetailGetSuccess hides the loading view, builds the
 * pager and tabs on the first call only, fills the header and counts, and posts a bus event. Like,
 * follow, comment and recommend taps require login first, then go through the view model or open a
 * comment screen through March.
 */
package com.iqiyi.acg.communitycomponent.circle.manga.drought

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.communitycomponent.circle.manga.MangaBaseActivity
import com.iqiyi.acg.communitycomponent.circle.manga.list.MangaTabAdapter
import com.iqiyi.acg.communitycomponent.databinding.ActivityMangaDroughtDetailBinding
import com.iqiyi.acg.runtime.base.HotAdHelper
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastUtils2
import com.iqiyi.dataloader.beans.community.FeedModel
import com.iqiyi.acg.runtime.event.ValueHolder as CollectionStateEvent
import com.iqiyi.acg.runtime.baseutils.NetUtils as NetworkUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.basemodules.UserInfoModule as UserInfoUtils

class MangaDroughtSquareActivity : MangaBaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mBinding: ActivityMangaDroughtDetailBinding

    private lateinit var mTabAdapter: MangaTabAdapter

    /**
     * Status bar height plus 44dp in pixels, filled in by initActionBar and used as the collapse
     * limit and the action bar background height.
     */
    private var actionBarHeight: Int = 0

    /**
     * Stays uninitialized until the first successful detail load, so its isInitialized check
     * decides whether the pager still has to be built.
     */
    private lateinit var mangaDroughtPagerAdapter: MangaDroughtPagerAdapter

    /**
     * Pull-to-refresh reloads only the detail, not the list.
     */
    override fun onRefresh() {
        queryData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMangaDroughtDetailBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        ScreenUtils.StatusBarBuilder(this).setStatusBarColor(0).setNavigationBarColor(0).setLightMode(1).apply()
        initData()
        // Retrying from the loading view repeats the detail request; onMangaDetailGetFailed later
        // replaces this listener.
        mBinding.topicDetailLoadingView.setErrorListener { queryData() }
        initActionBar()
        initAppBarLayout(mBinding.topicDetailAppBarLayout, R.color.color_FF2E6B7F, mBinding.rlTitle)
        initTitleBarAction()
        initRefreshLayout()
        initBriefInfo()
        setMangaActionListener()
        // Called last so that any global layout listener it adds sees the fully wired views.
        toCommentPage()
    }

    override fun tryPopHotAD() {
        HotAdHelper.tryPopHotAD(this)
    }

    private fun initActionBar() {
        // For example, a 72px status bar at density 3 gives 72 + 132 = 204.
        actionBarHeight = ScreenUtils.getStatusBarHeight(this) + DensityUtils.dip2px(this, 44f)

        mBinding.topicDetailCollapsingToolBarLayout.setMinimumHeight(actionBarHeight)

        // The cast requires the background's parent to be a RelativeLayout; the params object is
        // changed in place before the first layout pass.
        val layoutParams = mBinding.actionBarContainerBg.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = actionBarHeight
    }

    private fun initData() {
        queryData()
    }

    private fun initRefreshLayout() {
        mBinding.srlMangaList.setOnRefreshListener(this)
        // The spinner moves from 20px to 200px, not scaled.
        mBinding.srlMangaList.setProgressViewOffset(false, 20, 200)
        mBinding.srlMangaList.setColorSchemeColors(Color.parseColor("#FF2E6B7F"))
        mBinding.srlMangaList.setReferer(mBinding.topicDetailAppBarLayout)
    }

    private fun initTitleBarAction() {
        mBinding.imgMangaTitleBack.setOnClickListener { finish() }
        mBinding.itbMangaTitle.setText("漫荒广场")
        // Tapping the title text opens the square of type 1.
        mBinding.itbMangaTitle.setOnClickListener { toMangaSquareType(1) }
        mBinding.imgMangaTitleMore.setOnClickListener { showMoreDialog() }
    }

    private fun initBriefInfo() {
        val view = mBinding.briefMangaInfo
        view.initBriefView {
            // The full description opens in a dialog only when the brief text is cut off.
            if (mBinding.briefMangaInfo.isEllipsized()) {
                showContentDialog(mBinding.briefMangaInfo.getText().toString(), "漫荒描述")
            }
        }
    }

    /**
     * 设置默认数据信息
     */
    private fun updateMangaActionNumInfo(feedModel: FeedModel?) {
        // A null model leaves all three action buttons unchanged.
        if (feedModel != null) {
            updateLikedDrawable(mBinding.itbMangaLike, feedModel.isLiked)
            updateFollowedDrawable(mBinding.itbMangaFollow, feedModel.feedFollowed)
            mBinding.itbMangaLike.setText(getLikeCount(feedModel.likeCount))
            mBinding.itbMangaFollow.setText(getFollowCount(feedModel.followCount))
            mBinding.itbMangaComment.setText(getCommentCount(feedModel.commentCount))
        }
    }

    private fun initViewPager() {
        // The owner uid is passed as text, so a missing model or uid becomes the string "null"; it
        // is read once, at first build.
        mangaDroughtPagerAdapter = MangaDroughtPagerAdapter(supportFragmentManager, feedId,
                mMangaViewModel.mFeedModel?.uid.toString())
        mBinding.fragmentPager.setAdapter(mangaDroughtPagerAdapter)
        mBinding.fragmentPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The tab adapter is built from the pager, so the pager adapter must already be set.
        mTabAdapter = MangaTabAdapter(mBinding.fragmentPager)
        mBinding.topicTabLayout.setUpWithAdapter(mTabAdapter)
        // Starts on the first tab without animation.
        mBinding.topicTabLayout.setCurrentItem(0, false)
    }

    override fun onMangaDetailGetSuccess(feedModel: FeedModel) {
        super.onMangaDetailGetSuccess(feedModel)

        // Stops the spinner when this load came from pull-to-refresh.
        if (mBinding.srlMangaList.isRefreshing()) {
            mBinding.srlMangaList.setRefreshing(false)
        }
        mBinding.topicDetailLoadingView.hide()
        // Later refreshes reuse the existing pager and its fragments and only update the header.
        if (!this::mangaDroughtPagerAdapter.isInitialized) {
            initViewPager()
        }

        mBinding.briefMangaInfo.updateBriefInfo(feedModel.description ?: "")
        mBinding.userInfoManga.setUserInfoModel(feedModel)
        mBinding.tvMangaTitle.setText(feedModel.title ?: "")
        // A count of 5 shows "5位小伙伴推荐了作品"; zero or less hides the line.
        feedModel.totalRecommendUserCount.let {
            if (it > 0) {
                mBinding.tvRecommendInfo.setText(it.toString() + "位小伙伴推荐了作品")
                mBinding.tvRecommendInfo.setVisibility(View.VISIBLE)
            } else mBinding.tvRecommendInfo.setVisibility(View.GONE)
        }
        updateMangaActionNumInfo(feedModel)
        updateRecommendWorks(feedModel)
        (EventBus.getDefault()).post(CollectionStateEvent(86, feedModel))
    }

    private fun updateRecommendWorks(feedModel: FeedModel?) {
        var worksList = feedModel?.recommendWorks
        // A null or empty list hides the recommendation section.
        if (worksList == null || worksList.isEmpty()) {
            mBinding.mangaRecommend.setVisibility(View.GONE)
        } else {
            mBinding.mangaRecommend.setVisibility(View.VISIBLE)
            // Only the first ten are shown; a list of 15 shows items 0 to 9.
            worksList = worksList.take(10)
            mBinding.mangaRecommend.setRecommendWorks(worksList)
        }
    }

    override fun onMangaDetailGetFailed() {
        super.onMangaDetailGetFailed()
        // After a failure the retry asks for both the detail and the first list page, not only the
        // detail.
        mBinding.topicDetailLoadingView.setErrorListener { onFirstRequestData() }
        // Same load type as the offline branches below.
        mBinding.topicDetailLoadingView.setLoadType(2)
        mBinding.topicDetailLoadingView.setBtnBackOnClickListener { finish() }
    }

    private fun onFirstRequestData() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            mMangaViewModel.getMangaDetail(feedId)
            // Reloads the list from page 1 together with the detail.
            mMangaViewModel.queryMangaList(feedId, 1)
        } else {
            mBinding.topicDetailLoadingView.setLoadType(2)
            ToastUtils2.showResToast(this, R.string.network_invalid_error)
        }
    }

    private fun queryData() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            mMangaViewModel.getMangaDetail(feedId)
        } else {
            mBinding.topicDetailLoadingView.setLoadType(2)
            ToastUtils2.showResToast(this, R.string.network_invalid_error)
        }
    }

    /**
     * Delivered on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: CollectionStateEvent?) {
        super.onMessageEvent(event)
        // Code 6 while the first tab is showing switches to the second tab with animation; on
        // other tabs nothing changes.
        if (event?.code == 6) {
            if (mBinding.fragmentPager.currentItem == 0) {
                mBinding.topicTabLayout.setCurrentItem(1, true)
            }
        }
    }

    override fun changeUserFollowStatus(isFollowed: Boolean) {
        super.changeUserFollowStatus(isFollowed)
        mBinding.userInfoManga.setFollowedStatus(isFollowed)
    }

    /**
     * Unlike changeUserFollowStatus, this only updates the user view and does not call the base
     * class.
     */
    override fun onUserFollowedStatusChange(isFollowed: Boolean) {
        mBinding.userInfoManga.setFollowedStatus(isFollowed)
    }

    override fun toCommentPage() {
        super.toCommentPage()
        // Collapsing is deferred until after layout, since the app bar cannot collapse before it
        // has been measured.
        if (isShowCommentPage) {
            mBinding.root.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                fun collapseAppBar(activity: MangaDroughtSquareActivity) {
                    activity.mBinding.topicDetailAppBarLayout.setExpanded(false, true)
                }

                // Runs on the first layout pass, schedules the collapse 350ms later and removes
                // itself, so it fires once.
                override fun onGlobalLayout() {
                    mBinding.root.postOnAnimationDelayed(Runnable { collapseAppBar(this@MangaDroughtSquareActivity) }, 350)
                    mBinding.root.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    override fun onMangaLikeStatusChange(feedModel: FeedModel) {
        updateLikedDrawable(mBinding.itbMangaLike, feedModel.isLiked)
        mBinding.itbMangaLike.setText(getLikeCount(feedModel.likeCount))

    }

    override fun onMangaFollowedStatusChanged(feedModel: FeedModel) {
        super.onMangaFollowedStatusChanged(feedModel)
        updateFollowedDrawable(mBinding.itbMangaFollow, feedModel.feedFollowed)
        mBinding.itbMangaFollow.setText(getFollowCount(feedModel.followCount))
    }

    override fun onMangaCommentNumberChange(feedModel: FeedModel) {
        super.onMangaCommentNumberChange(feedModel)
        mBinding.itbMangaComment.setText(getCommentCount(feedModel.commentCount))
    }

    private fun setMangaActionListener() {
        mBinding.tagRecommend.setOnClickListener({ triggerBookRecommendation() })
        mBinding.itbMangaLike.setOnClickListener({
            // Logged-out users go to login and the like request is not sent.
            if (!UserInfoUtils.isLogin()) {
                UserInfoUtils.toLogin(this)
                return@setOnClickListener
            }
            // Passes the current liked state, false when no model is loaded yet.
            mMangaViewModel.handleMangaDetailLikeStatus(mMangaViewModel.mFeedModel?.isLiked ?: false)
        })
        mBinding.itbMangaFollow.setOnClickListener(({
            changeMangaFeedDBData(2)
        }))
        // The comment button follows the same path as the recommend tag.
        mBinding.itbMangaComment.setOnClickListener { triggerBookRecommendation() }

        // The user view gets this activity and the view model so its follow button can act on
        // them.
        mBinding.userInfoManga.setupUserFollowAction(this, mMangaViewModel)
    }

    private fun triggerBookRecommendation() {
        if (!UserInfoUtils.isLogin()) {
            UserInfoUtils.toLogin(this)
            return
        }
        // When input is disabled, a toast is shown and no screen opens.
        if (mMangaViewModel.isInputEnable()) {
            // Opens the comment detail route with the current feed model attached as FEED_MODEL.
            March.create("COMIC_COMMENT_DETAIL", this, "comment_recommend_manga")
                    .extra("FEED_MODEL", mMangaViewModel.mFeedModel)
                    .build()
                    .run()
        } else {
            ToastUtils2.showTextToast(this, "评论功能未开启")
        }
    }
}
