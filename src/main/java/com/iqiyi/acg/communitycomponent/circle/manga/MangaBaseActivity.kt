/*
 * Acts as a shared base for manga feed detail screens. It reads the feed id from the intent,
 * observes the MangaViewModel LiveData streams and passes each result to protected open hooks that
 * subclasses implement. Like, user-follow, delete and list results arrive through those observers.
 * Collection results and user-follow changes from elsewhere arrive as EventBus events in
 * onMessageEvent. Both paths change the same mFeedModel held by the view model, which subclasses
 * read from. History, share, task, publish and collection services are reached through March
 * requests.
 */
package com.iqiyi.acg.communitycomponent.circle.manga

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.iqiyi.acg.basewidget.CartoonDialogDefault
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.communitycomponent.circle.manga.viewmodel.MangaViewModel
import com.iqiyi.acg.communitycomponent.data.FollowBeanWrap
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.base.HotAdHelper as HotAdPopHelper
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils as NumberFormatUtils
import com.iqiyi.acg.runtime.baseutils.ToastUtils2
import com.iqiyi.acg.runtime.router.AcgRouterUtils
import com.iqiyi.commonwidget.brief.BriefIntroductionView2
import com.iqiyi.commonwidget.brief.pop.ComicInfoBriefFragment
import com.iqiyi.commonwidget.feed.MangaItemUserView
import com.iqiyi.commonwidget.tag.IconTextButtonView
import com.iqiyi.commonwidget.task.RewardUtil
import com.iqiyi.dataloader.beans.community.FeedModel
import com.iqiyi.dataloader.beans.community.FeedUserBean
import com.iqiyi.dataloader.beans.publish.PrePublishBean
import com.iqiyi.dataloader.beans.share.CommonShareBean
import com.iqiyi.dataloader.beans.task.CompleteTaskResult
import com.iqiyi.commonwidget.dialog.LoadingDialog
import org.greenrobot.eventbus.EventBus
import com.iqiyi.acg.runtime.basemodules.UserInfoModule as UserInfoUtils
import com.iqiyi.acg.march.March
import com.iqiyi.commonwidget.event.LabeledItem as ActionPayload
import com.iqiyi.commonwidget.event.PrePublishState as PublishPayload
import com.iqiyi.commonwidget.event.NameHolder as TextPayload
import com.iqiyi.acg.runtime.event.ValueHolder as CollectionStateEvent
import com.iqiyi.passportsdk.model.AppContextHolder
import helper.CollectionConverter
import com.iqiyi.dataloader.utils.ShareParamsFactory as ShareItemUtils
import com.iqiyi.commonwidget.feed.OnFeedItemUserListener
import com.iqiyi.acg.runtime.Router as PageRouter

/**
 * Declares no layout of its own; subclasses supply views and override the empty hooks to render
 * each result.
 */
open class MangaBaseActivity : AcgBaseCompatActivity() {
    /**
     * Created on first access and scoped to this activity by ViewModelProvider, so every observer
     * and helper here shares one instance and its mFeedModel.
     */
    val mMangaViewModel: MangaViewModel by lazy {
        ViewModelProvider(this).get(MangaViewModel::class.java)
    }
    /**
     * Created lazily by showLoadingDialog and reused afterwards; hideLoadingDialog only dismisses
     * it.
     */
    var mLoadingDialog: LoadingDialog? = null
    /**
     * Kept as text because the delete observer compares it with the feed's feedid through string
     * equality.
     */
    var feedId = ""
    /**
     * Only read from the intent here; no code in this class acts on it.
     */
    var isShowCommentPage = false

    /**
     * 初始化 AppBarLayout 滑动渐变效果
     * @param appBar AppBarLayout
     */
    protected fun initAppBarLayout(
        appBar: AppBarLayout,
        @ColorRes
        colorResId: Int,
        barLayout: RelativeLayout,
    ) {
        val activity = this
        // The bar is transparent while expanded and opaque once collapsed, fading in over the last
        // 85% of the scroll.
        appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val current = verticalOffset / appBarLayout.totalScrollRange.toFloat() + 1
            val alphaEnable = 0.85f
            // While current is 0.85 or more the alpha stays 0. At half scroll, current = 0.5,
            // percentage = 1 - 0.5/0.85 ≈ 0.41 and alpha = 105. Fully collapsed gives percentage 1
            // and alpha 255.
            val percentage = if (current < alphaEnable) 1 - current / alphaEnable else 0f
            val alpha = (percentage * 255).coerceIn(0f, 255f).toInt()
            barLayout.setBackgroundColor(
                ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(
                        activity,
                        colorResId
                    ), alpha
                )
            )
        }
    }

    protected fun initIntentData() {
        // Bundle.getLong returns 0 for a missing key, so an intent without "feedId" yields the
        // text "0".
        feedId = intent.extras?.getLong("feedId").toString()
        isShowCommentPage = intent.extras?.getBoolean("isShowCommentPage") ?: false
        // Being the first use of mMangaViewModel in onCreate, this also creates the view model
        // before initViewModel attaches observers.
        mMangaViewModel.getIUGCCloudConfig()
    }

    /**
     * A count of zero or below shows a fixed label instead of a number; these three helpers differ
     * only in that label.
     */
    protected fun getFollowCount(likeCount: Long): String {
        return if (likeCount <= 0) "追更" else NumberFormatUtils.formatCountShort(likeCount)
    }

    protected fun getLikeCount(likeCount: Long): String {
        return if (likeCount <= 0) "点赞" else NumberFormatUtils.formatCountShort(likeCount)
    }

    protected fun getCommentCount(likeCount: Long): String {
        return if (likeCount <= 0) "评论" else NumberFormatUtils.formatCountShort(likeCount)
    }

    /**
     * The context defaults to this activity. The click callback passes the view's text as it is at
     * click time, not when the listener was set.
     */
    fun BriefIntroductionView2.initBriefView(
        context: Context = this@MangaBaseActivity,
        maxLines: Int = 2,
        color: Int = R.color.color_b3ffffff,
        moreIconRes: Int = R.drawable.ic_manga_more,
        onClickAction: (CharSequence) -> Unit
    ) {
        setMaxLines(maxLines)
        setTextColor(ContextCompat.getColor(context, color))
        setMoreIcon(moreIconRes)
        setOnClickListener { onClickAction(text) }
    }

    /**
     * Uses this activity as lifecycle owner, so updates reach the observers only while it is
     * started, and the observers are removed on destroy.
     */
    private fun initViewModel() {
        val activity = this
        mMangaViewModel.getMangaListLiveData().observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val mangaList = mMangaViewModel.getAllMangaData()
                    // The tab list passed on is ordered as total count, business 1 count, then
                    // business 2 count.
                    val comicList = mangaList.filter { result -> result.business == 2 }
                    val animeList = mangaList.filter { result -> result.business == 1 }
                    onMangaListGetSuccess(
                        arrayListOf(
                            mangaList.size.toString(),
                            animeList.size.toString(),
                            comicList.size.toString()
                        ),
                        if (CollectionUtils.isEmpty(mMangaViewModel.getTotalMangaList())) {
                            null
                        } else {
                            mMangaViewModel.getTotalMangaList().first()
                        }
                    )
                }
                Status.ERROR -> {
                    ToastUtils2.showToast(activity, it.message)
                    onMangaListGetFailed()
                }
                else -> {

                }
            }
        }

        mMangaViewModel.getMangaListEditLiveData().observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val mangaList = mMangaViewModel.getAllMangaData()
                    // The edited list and its per-business counts are written back into the feed
                    // model. The model is then posted on EventBus with code 90.
                    val comicList = mangaList.filter { result -> result.business == 1 }
                    val animeList = mangaList.filter { result -> result.business == 2 }

                    // With no feed model loaded, nothing is updated and no event is posted.
                    mMangaViewModel.mFeedModel?.apply {
                        recommendWorks = mangaList
                        recommendAnimeCount = comicList.size
                        recommendComicCount = animeList.size
                        EventBus.getDefault()
                            .post(
                                CollectionStateEvent(
                                    90,
                                    mMangaViewModel.mFeedModel
                                )
                            )
                    }
                }
                else -> {
                }
            }
        }

        mMangaViewModel.getMangaDetailLiveData().observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    (it.data)?.also {
                        // The history entry is saved before the subclass hook runs, and the
                        // logged-out follow lookup runs after it.
                        saveHistory(it)
                        onMangaDetailGetSuccess(it)
                        updateUnLoginFollowStatus(it)
                    }
                }
                Status.ERROR -> {
                    onMangaDetailGetFailed()
                }
                else -> {
                }
            }
        }

        mMangaViewModel.getMangaLikeStatusLiveData().observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val likeInfo = it.data
                    mMangaViewModel.mFeedModel?.apply {
                        // The liked flag is flipped locally instead of read from the response.
                        // Only the total count comes from the server, and it is 0 when the data is
                        // missing.
                        isLiked = !isLiked
                        setLikeCount(likeInfo?.total ?: 0L)
                        onMangaLikeStatusChange(this)
                    }
                }
                Status.ERROR -> {
                    ToastUtils2.showToast(activity, it.message)
                }
                else -> {
                }
            }
        }

        mMangaViewModel.getUserFollowStatusLiveData().observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // The follow flag is flipped locally. The toast and the code 20 event carrying
                    // the uid are sent only when the new state is followed.
                    val isFollowed = mMangaViewModel.mFeedModel?.isFollowed ?: false
                    mMangaViewModel.mFeedModel?.isFollowed = !isFollowed
                    onUserFollowedStatusChange(mMangaViewModel.mFeedModel?.isFollowed ?: false)
                    if (mMangaViewModel.mFeedModel?.isFollowed == true) {
                        ToastUtils2.showToast(activity, "捕获大大一枚~")
                        EventBus.getDefault().post(
                            CollectionStateEvent(
                                20,
                                TextPayload(mMangaViewModel.mFeedModel?.uid)
                            )
                        )
                    }
                }
                Status.ERROR -> {
                    ToastUtils2.showToast(activity, it.message)
                }
                else -> {
                }
            }
        }

        mMangaViewModel.getMangaDeleteLiveData().observe(this) {
            // Dismissing first means the spinner closes on every emission, whatever its status.
            hideLoadingDialog()
            when (it.status) {
                Status.SUCCESS -> {
                    // Success counts only when a feed model is loaded and its feedid matches this
                    // screen's feedId as text. Otherwise a failure toast is shown.
                    if (mMangaViewModel.mFeedModel != null
                        && TextUtils.equals("${mMangaViewModel.mFeedModel?.feedid}", feedId)
                    ) {
                        ToastUtils2.showToast(activity, "删除成功~")
                        // 删除草稿
                        val prePublishBean = PrePublishBean()
                        // toLong throws for text that is not a number. The exception is swallowed,
                        // and the bean keeps its default fields but is still sent below.
                        try {
                            prePublishBean.feedId = feedId.toLong()
                            prePublishBean.uploadStatus = 4
                        } catch (ignore: Exception) {
                        }
                        // finish only schedules the close, so the events below are still posted
                        // from this callback.
                        finish()

                        EventBus.getDefault().post(
                            CollectionStateEvent(
                                15,
                                ActionPayload(mMangaViewModel.mFeedModel?.albumId, feedId)
                            )
                        )
                        // 删除草稿发送消息
                        sendDeleteMsg(prePublishBean)
                    } else {
                        ToastUtils2.showResToast(activity, R.string.delete_flat_comment_failed)
                    }
                }
                Status.ERROR -> {
                    // On error, the message depends on whether the network is reachable.
                    if (!NetUtils.isNetworkAvailable(activity)) {
                        ToastUtils2.showResToast(activity, R.string.network_invalid_error)
                    } else {
                        ToastUtils2.showResToast(activity, R.string.delete_flat_comment_failed)
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun saveHistory(feed: FeedModel?) {
        feed?.also {
            // A null feed skips the request entirely.
            March.newRequest(
                "AcgHistoryComponent",
                this,
                "ACTION_ADD_HISTORY"
            )
                .extra("extra", feed)
                .extra("IS_COMMUNITY_HIS", true)
                .build()
                .execute()
        }
    }

    private fun sendDeleteMsg(bean: PrePublishBean) {
        //删除草稿
        EventBus.getDefault().post(
            CollectionStateEvent(
                9,
                PublishPayload(3, bean)
            )
        )
        March.newRequest(
            "FeedPublishComponent",
            this,
            "ACTION_DELETE_CACHE_FEED"
        )
            .extra("FEED_ID", bean.feedId)
            .extra("FEED_STATU", bean.feedStatus)
            .build()
            .send()
    }

    private fun showDeleteFeedConfirmDialog() {
        // Logged-out users are sent to login and never see the prompt.
        if (!UserInfoUtils.isLogin()) {
            UserInfoUtils.toLogin(this)
            return
        }
        val confirmDialog = CartoonDialogDefault(this).apply {
            setMessage(R.string.confirm_delete_tip)
        }
        // The positive button shows the spinner, which the delete observer dismisses when the
        // result arrives.
        confirmDialog.setPositiveButton(R.string.delete) {
            confirmDialog.dismiss()
            showLoadingDialog()
            mMangaViewModel.deleteManga(feedId)
        }
        confirmDialog.setNegativeButton(R.string.cancel) {
            confirmDialog.dismiss()
        }
    }

    private fun showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(this)
        }
        mLoadingDialog?.show()
    }

    private fun hideLoadingDialog() {
        if (mLoadingDialog?.isShowing == true) {
            mLoadingDialog?.dismiss()
        }
    }

    /**
     * Logged-out users have no server follow state, so it is read from the collection component. A
     * null or failed response leaves feedFollowed unchanged. Only an exact true result marks the
     * feed as followed. The answer comes on a March worker thread, so it is applied on the main
     * thread.
     */
    private fun updateUnLoginFollowStatus(it: FeedModel) {
        // For logged-in users the follow state is taken from the loaded feed, so no lookup is
        // made.
        if (UserInfoUtils.isLogin()) {
            return
        }

        val bundle = Bundle()
        bundle.putString("extra", it.feedId.toString())
        March.newRequest(
            "AcgCollectionComponent",
            AppContextHolder.appContext,
            "ACTION_QUERY"
        )
            .setParams(bundle)
            .build()
            .callback { resp ->
                if (resp == null || !resp.isSuccess) {
                    return@callback
                }
                val followed = resp.getResult<Boolean>() == true
                runOnUiThread {
                    it.feedFollowed = followed
                    onMangaFollowedStatusChanged(it)
                }
            }
    }

    /**
     * 更新追番
     */
    protected fun changeMangaFeedDBData(actionType: Int) {
        // The wrap is stored so that the code 47/48 handler in onMessageEvent can recognise this
        // request by its type.
        mMangaViewModel.followWrap = FollowBeanWrap(
            actionType,
            mMangaViewModel.mFeedModel,
            -1
        )

        val followBean = CollectionConverter.toCollectionItemData(mMangaViewModel.mFeedModel)

        // The flag passed is true only when the feed is loaded and not yet followed. With
        // mFeedModel null, null == false is false, so false is passed.
        mMangaViewModel.toggleCollection(followBean, (mMangaViewModel.mFeedModel?.feedFollowed == false))
    }

    /**
     * Called from onMessageEvent after isFollowed has already been updated; the base version does
     * nothing.
     */
    protected open fun changeUserFollowStatus(needFollow: Boolean) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Intent data is read before observers are attached, so feedId is set before any delete
        // result is compared against it.
        initIntentData()
        initViewModel()
    }

    override fun tryPopHotAD() {
        HotAdPopHelper.tryPopHotAD(this)
    }

    override fun onMessageEvent(event: CollectionStateEvent?) {
        super.onMessageEvent(event)

        // The code checks below are separate if blocks rather than else-if, so each one is tested
        // in turn.
        val status = event?.code
        // 评论数变化
        if (status == 87) {
            val payload = event?.payload
            if (payload is FeedModel) {
                onMangaCommentNumberChange(payload)
            }
        }

        // Only the two listed channel codes show a reward toast. The first of them is the code
        // completed after a successful share in showMoreDialog.
        if (status == 80) {
            // 任务完成
            val completeTaskResult = event?.payload as? CompleteTaskResult
            if (completeTaskResult != null) {
                when (completeTaskResult.channelCode) {
                    "CM_kjz3a",
                    "CM_kjap4",
                    -> {
                        RewardUtil.questRewardToast(
                            this,
                            completeTaskResult
                        )
                    }
                }
            }
        }

        // 关注或取消关注用户
        if (status == 20 || status == 21) {
            // These early returns leave the whole method, which skips nothing because the
            // remaining block handles only codes 47 and 48.
            val dataWrap = event?.payload as? TextPayload ?: return
            val feedModel = mMangaViewModel.mFeedModel ?: return
            // The event is applied only when its name equals the uid of the feed shown here; empty
            // values on either side are ignored.
            if (dataWrap.name.isNullOrEmpty()
                || feedModel.uid.isNullOrEmpty()
                || feedModel.uid != dataWrap.name
            ) {
                return
            }

            // Code 20 means followed and code 21 means unfollowed.
            val needFollow: Boolean = (status == 20)
            feedModel.isFollowed = needFollow
            changeUserFollowStatus(needFollow)
        }

        // 追番结果返回
        if (status == 47 || status == 48) {
            // Only wrap types 2 and 3 are handled. The wrap is set by changeMangaFeedDBData, and
            // its data is the feed model at that moment.
            val wrapType = mMangaViewModel.followWrap?.type
            if (wrapType == 2 || wrapType == 3) {
                val followData = mMangaViewModel.followWrap?.data
                if (followData is FeedModel) {
                    followData.feedFollowed = !followData.feedFollowed
                }
                mMangaViewModel.mFeedModel?.apply {
                    // The count follows the already flipped flag. For example, a feed at 10 that
                    // becomes followed shows 11, and one that becomes unfollowed shows 9.
                    followCount = if (feedFollowed) followCount + 1 else followCount - 1
                    onMangaFollowedStatusChanged(this)
                }
            }
        }
    }

    /**
     * 请求拉取漫画列表成功
     */
    protected open fun onMangaListGetSuccess(tabNumList: ArrayList<String>, feed: SearchResultBean?) {

    }

    /**
     * 请求拉取漫画列表失败
     */
    protected open fun onMangaListGetFailed() {

    }

    /**
     * 漫画详情请求成功
     */
    protected open fun onMangaDetailGetSuccess(feed: FeedModel) {

    }

    /**
     * 漫画评论发生变化
     */
    protected open fun onMangaCommentNumberChange(eventModel: FeedModel) {

    }

    /**
     * 漫画详情请求失败
     */
    protected open fun onMangaDetailGetFailed() {

    }

    /**
     * 漫画点赞状态改变
     */
    protected open fun onMangaLikeStatusChange(it: FeedModel) {

    }

    /**
     * 跳转到评论区
     */
    protected open fun toCommentPage() {

    }

    /**
     * 人设关注状态改变
     */
    protected open fun onUserFollowedStatusChange(isFollowed: Boolean) {

    }

    /**
     * 漫画追番状态改变
     */
    protected open fun onMangaFollowedStatusChanged(it: FeedModel) {

    }

    fun MangaItemUserView.setupUserFollowAction(
        activity: MangaBaseActivity,
        viewModel: MangaViewModel
    ) {
        // Only follow and user clicks do anything; the other callbacks are left empty.
        setOnFeedItemUserListener(object : OnFeedItemUserListener {
            override fun onFollowClick() {
                // Following requires login, so logged-out users are sent to the login page and no
                // request is made.
                if (!UserInfoUtils.isLogin()) {
                    UserInfoUtils.toLogin(activity)
                    return
                }
                // The state asked for (the opposite of the current one) is passed in, and the
                // success observer toggles it.
                viewModel.updateFollowUserStatus(!(viewModel.mFeedModel?.isFollowed ?: false))
            }

            override fun onUserClick() {
                // Opens the author's personal page when the feed and its user are loaded.
                activity.toUserDetailPage()
            }

            override fun onEmptyClick() {
            }

            override fun onEmptyLongClick() {
            }

            override fun deleteCacheFeed() {
            }
        })
    }

    /**
     * 整个页面退出
     */
    override fun onBackPressed() {
        // finish is called after the default back handling, so the activity closes on back.
        super.onBackPressed()
        finish()
    }

    protected fun showContentDialog(briefContent: String, briefTitle: String) {
        val briefFragment = ComicInfoBriefFragment()
        briefFragment.briefContent = briefContent
        briefFragment.briefTitle = briefTitle
        // The fragment is added over the content view and put on the back stack, so pressing back
        // removes it. commitAllowingStateLoss avoids the exception a plain commit throws after the
        // state is saved.
        supportFragmentManager.beginTransaction()
            .addToBackStack(null)
            .add(android.R.id.content, briefFragment, "brief_dialog")
            .commitAllowingStateLoss()
    }

    protected fun showMoreDialog() {
        // The share bean may receive a null feed when no detail has loaded yet.
        val it = mMangaViewModel.mFeedModel
        val shareBean = CommonShareBean(
            it,
            object : CommonShareBean.OnShareResultListener {
              override fun onShareSuccess(message: String) {
                // 完成分享任务
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    this@MangaBaseActivity,
                    MangaBaseActivity::class.java.simpleName,
                    "BEHAVIOR_SHARE",
                    null
                )

                March.newRequest("ACG_TASK_COMPONENT", this@MangaBaseActivity, "complete_task")
                    .extra("channel_code", "CM_kjz3a")
                    .build()
                    .execute()
              }

              override fun onShareFailed(message: String?) {
              }

              override fun onShareCancel(message: String?) {
              }
            },
            object : CommonShareBean.OnShareItemClickListener {
                override fun onDeleteClick() {
                    // Delete from the share sheet goes through the login check and confirmation in
                    // showDeleteFeedConfirmDialog.
                    showDeleteFeedConfirmDialog()
                }

                override fun onReportClick() {

                }

                override fun onSharePlatformClick(platform: String) {
                }
            })

        March.newRequest(
            "ShareComponent",
            this,
            "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN"
        )
            .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
            .extra(
                "EXTRA_SHARE_ITEM_LIST", ShareItemUtils.getTrendShareChannels(
                    mMangaViewModel.isMySelfMangaList(), false, false
                )
            )
            .extra("EXTRA_SHOW_DEFAULT_TITLE", it?.showSharePlatforms() == true)
            .build()
            .execute()
    }

    protected fun toMangaSquareType(pageType: Int) {
        // 广场
        March.newRequest(
            "COMMUNITY_COMPONENT",
            this,
            "ACTION_MANGA_SQUARE"
        )
            .extra("page_type", pageType)
            .build()
            .execute()
    }

    protected fun toUserDetailPage() {
        // Returns silently when no feed or no user is loaded yet.
        val it: FeedModel = this@MangaBaseActivity.mMangaViewModel.mFeedModel ?: return
        val user: FeedUserBean = it.user ?: return
        val userId = user.uid.toString()

        val extraMap = Bundle()
        extraMap.putString("user_id", userId)
        PageRouter.openPage(
            this@MangaBaseActivity,
            "personal_center", extraMap
        )
    }

    protected fun updateFollowedDrawable(view: IconTextButtonView, isLiked: Boolean) {
        // The same view switches between followed and not-followed icons; updateLikedDrawable does
        // the same for likes.
        view.setDrawableLeft(
            ContextCompat.getDrawable(
                this,
                if (isLiked) {
                    R.drawable.ic_manga_followed
                } else {
                    R.drawable.ic_manga_disfollow
                }
            )
        )
    }

    protected fun updateLikedDrawable(view: IconTextButtonView, isLiked: Boolean) {
        view.setDrawableLeft(
            ContextCompat.getDrawable(
                this,
                if (isLiked) {
                    R.drawable.ic_manga_liked
                } else {
                    R.drawable.ic_manga_dislike
                }
            )
        )
    }

    fun BriefIntroductionView2.updateBriefInfo(
        description: String
    ) {
        // Blank text hides the view and clears it, so stale text never stays behind a hidden view.
        isVisible = description.isNotBlank()
        text = if (description.isBlank()) {
            ""
        } else {
            description
        }
    }

}
