/*
 * Shows a grid of feeds that MoreRecommendViewModel supplies page by page, using the user id and
 * an excluded feed id read from the launching intent. onCreate builds the views first and only
 * then wires up the view model. The view model's page LiveData is appended to
 * MoreRecommendAdapter, and its Status LiveData switches between a skeleton placeholder and an
 * error view. When the list comes to rest after a scroll that was not upward, the next page is
 * requested; every scroll also reports each newly visible feed once. Tapping an item sends the
 * feed in a March play request and records a click pingback.
 */
package com.iqiyi.acg.communitycomponent.community.morerecommend

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.NetUtils
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.compat.DeviceCompat
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.dataloader.beans.community.FeedModel

class MoreRecommendActivity : AcgBaseCompatActivity() {

    private lateinit var mRvContent: RecyclerView
    private lateinit var mIvBack: ImageView
    private lateinit var mLoadingView: LoadingView

    lateinit var mLayoutManager: GridLayoutManager
    lateinit var mAdapter: MoreRecommendAdapter
    lateinit var mViewModel: MoreRecommendViewModel

    /**
     * Spacings are converted from dp on first use because the conversion needs the activity
     * context. A first-column item and its neighbour each add 2.5 dp on their shared side, leaving
     * 5 dp between them.
     */
    val middleSpace: Int by lazy { DisplayUtils.dpToPxSafe(this, 2.5F) }
    val sideSpace: Int by lazy { DisplayUtils.dpToPxSafe(this, 10.0F) }
    val topSpace: Int by lazy { DisplayUtils.dpToPxSafe(this, 12.0F) }
    val bottomSpace: Int by lazy { DisplayUtils.dpToPxSafe(this, 7.0F) }

    /**
     * Becomes false after an upward scroll (negative dy), so no page is requested when the list
     * settles. Any scroll with dy >= 0 sets it back to true.
     */
    var canLoadMore = true
    lateinit var mListSkeletonScreen: SkeletonScreen

    override fun onCreate(bundle: Bundle?) {
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false)
        super.onCreate(bundle)
        setContentView(R.layout.community_activity_more_recommend)
        // Views must exist before initViewModel runs, because its observers write into mAdapter
        // and mListSkeletonScreen and it starts the first request immediately.
        initView()
        initViewModel()
    }

    override fun getOriginRpage(): String = "VOD_full_video_list"

    private fun initViewModel() {
        // NewInstanceFactory builds the view model with its no-argument constructor, and the
        // provider keeps that instance across configuration changes of this activity.
        val viewModelProvider = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
        val morModelViewModel = viewModelProvider[MoreRecommendViewModel::class.java]
        intent?.let {
            morModelViewModel.userId = it.getStringExtra("user_id")
            // -1 is used when the extra is absent. The view model drops every feed in a page whose
            // id equals this value.
            morModelViewModel.feedId = it.getLongExtra("feed_tag_id", -1)
        }
        // Each emission holds only the newest page, so the adapter appends it instead of replacing
        // the list.
        morModelViewModel.liveData.observe(this) {
            mAdapter.addList(it)
        }

        // The view model posts LOADING only for page one and ERROR only when page one fails.
        // NOMORE and any other value fall into the else branch.
        morModelViewModel.statusLiveData.observe(this) {
            it ?: return@observe
            when (it) {
                Status.LOADING -> {
                    mListSkeletonScreen.show()
                    hideError()
                }
                Status.SUCCESS -> {
                    mListSkeletonScreen.hide()
                    hideError()
                }
                Status.ERROR -> {
                    mListSkeletonScreen.hide()
                    showError()
                }
                else -> {
                    mListSkeletonScreen.hide()
                    hideError()
                }
            }
        }
        // mViewModel is assigned after the first request starts. The scroll, click and retry
        // callbacks that read it are event handlers that run after onCreate.
        morModelViewModel.refresh()

        mViewModel = morModelViewModel
    }


    fun initView() {
        mIvBack = findViewById(R.id.iv_back_more_recommend)
        mIvBack.setOnClickListener {
            finish()
        }
        initRecyclerView()
        initLoading()
        initSkeletonView()
    }

    private fun initRecyclerView() {
        mRvContent = findViewById(R.id.rv_more_recommend_activity)
        // The span count comes from the layout manager declared in the XML layout. The cast throws
        // if that layout declares a different manager.
        mLayoutManager = mRvContent.layoutManager as GridLayoutManager
        mAdapter = MoreRecommendAdapter()
        mRvContent.adapter = mAdapter
        mRvContent.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This fires whenever the list settles, not only at its end.
                // MoreRecommendViewModel.load returns at once while a page is in flight or after
                // the last page, so repeated idles send no extra requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore) {
                    mViewModel.load()
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                canLoadMore = dy >= 0
                // Called on every scroll callback; the reported-id list keeps each feed to one
                // report.
                reportVisibleItems()
            }
        })

        // i is an adapter position. If getItem returns null, the click does nothing.
        RecyclerViewUtils.setOnItemClickListener(mRvContent) { _, i ->
            mAdapter.getItem(i)?.let {
                openVideo(it)
                reportItemClick(i, it)
            }
        }

        mRvContent.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // 分界线
                if ((parent.getChildAdapterPosition(view) % mLayoutManager.spanCount) == 0) {
                    // A position divisible by spanCount is the first column and gets the wide
                    // outer gap on its left. For example, with spanCount 2, position 4 gives 0 (10
                    // dp left, 2.5 dp right) and position 5 gives 1 (2.5 dp left, 10 dp right).
                    outRect.left = sideSpace
                    outRect.right = middleSpace
                } else {
                    outRect.left = middleSpace
                    outRect.right = sideSpace
                }

                // Every cell gets the same vertical offsets, so consecutive rows sit 19 dp apart
                // (7 dp bottom plus 12 dp top).
                outRect.top = topSpace
                outRect.bottom = bottomSpace
            }
        })
    }

    private fun hideError() {
        mLoadingView.visibility = View.GONE
    }

    private fun showError() {
        // Puts the loading view into its error state; the error listener set in initLoading
        // performs the retry.
        mLoadingView.setLoadType(3)
    }

    private fun openVideo(model: FeedModel?) {
        if (model != null) {
            val fromData = Bundle()
            // The feed travels as a Serializable under FEED_CONTENT with ORIGIN_FROM set to 1. The
            // player is reached through component and action names, not a direct activity
            // reference.
            fromData.putSerializable("FEED_CONTENT", model)
            fromData.putInt("ORIGIN_FROM", 1)
            March.newRequest("COMIC_VIDEO_COMPONENT", this, "ACTION_PLAY")
                    .setParams(fromData)
                    .build().execute()
        }
    }

    //视频点击pingback
    private fun reportItemClick(i: Int, model: FeedModel?) {
        // Positions are sent one-based, so adapter position 0 is reported as 1. The video id is
        // null when the feed has no videoInfo.
        PingbackManager2.getInstance().newBuilder()
                .setRpage(originRpage)
                .setBlock("bt_fvl_block")
                .setPosition((i + 1).toString())
                .setContext(this)
                .setVideoId(model?.videoInfo?.videoId)
                .send("20")
    }

    /**
     * Feed ids already reported as shown; nothing here clears the list, so it grows with every
     * feed seen.
     */
    private val reportedFeedIds = arrayListOf<String>()

    // 可见条目的展示pingback，每个feed只上报一次
    private fun reportVisibleItems() {
        if (mAdapter != null && mLayoutManager != null) {
            // Both positions are -1 when no item is laid out, and then the loop is skipped.
            val i = mLayoutManager.findFirstVisibleItemPosition()
            val j = mLayoutManager.findLastVisibleItemPosition()
            if (i != -1 && j != -1) {
                val visibleRect = Rect()
                for (k in i .. j) {
                    // The layout manager indexes its children from the first visible item, so
                    // adapter position k maps to child k - i. For example, with i = 6, position 8
                    // is child 2.
                    val itemView = mLayoutManager.getChildAt(k - i)
                    // getGlobalVisibleRect returns false only when no part of the view is on
                    // screen, so partly visible items also count.
                    if (itemView != null && itemView.getGlobalVisibleRect(visibleRect)) {
                        val mo = mAdapter.getItem(k)
                        if (mo != null && !reportedFeedIds.contains(mo.feedId.toString())) {
                            reportedFeedIds.add(mo.feedid.toString())
                            PingbackManager2.getInstance().newBuilder()
                                .setRpage(originRpage)
                                .setBlock("bt_fvl_block")
                                .setPosition((k + 1).toString())
                                .setContext(this)
                                .setVideoId(mo.videoInfo?.videoId)
                                .send("36")
                        }
                    }
                }
            }
        }
    }

    private fun initLoading() {
        mLoadingView = findViewById(R.id.loadingView_more_recommend_activity)
        mLoadingView.setErrorListener {
            // A retry restarts from page one only when the network is available. Otherwise a toast
            // appears and the error view stays.
            if (NetUtils.isNetworkAvailable(this)) {
                mViewModel.refresh()
            } else {
                ToastHelper.showToastRes(this, R.string.loadingview_network_failed_try_later)
            }
        }
    }

    private fun initSkeletonView() {
        // The skeleton is bound over the loading view and shimmers only on devices that
        // DeviceCompat allows. show() displays it at once, before the first LOADING status
        // arrives.
        mListSkeletonScreen = Skeleton.bind(mLoadingView)
            .load(R.layout.skeleton_classify_list)
            .shimmer(DeviceCompat.isAllowedDevice())
            .color(R.color.white)
            .angle(30)
            .duration(800)
            .show()
    }
}
