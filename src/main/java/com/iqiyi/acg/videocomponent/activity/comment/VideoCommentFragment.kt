/*
 * Shows the comment list for the current video and lets the user post, reply to, like, delete and
 * open comments. First-page and load-more results come from VideoCommentViewModel LiveData and
 * feed a ConcatAdapter that puts the sort header rows above the comment rows. HalfPlayViewModel
 * supplies the video id, the episode id and the control config, and episode or config changes
 * trigger a reload. Both view models are scoped to the activity, so sort, episode and reply count
 * are shared with anything else using the same activity. A newly published comment waits in
 * tempComment and is inserted by fakeWriteInTime only when the list is in time-descending order.
 * EventBus ValueHolder events refresh decorations on the visible rows and show task rewards.
 */
package com.iqiyi.acg.videocomponent.activity.comment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.commentcomponent.CommentActionDialogCallback
import com.iqiyi.acg.commentcomponent.CommentDialogManager
import com.iqiyi.acg.commentcomponent.activity.ComicCommentDetailActivity
import com.iqiyi.acg.commentcomponent.comic.ComicCommentListActivity
import com.iqiyi.acg.commentcomponent.ui.CommentInputDialogFragment
import com.iqiyi.acg.commentcomponent.ui.CommentPictureDialog
import com.iqiyi.acg.commentcomponent.ui.detail.CommentDetailFragment
import com.iqiyi.acg.commentcomponent.ui.detail.CommentDetailListAdapter
import com.iqiyi.acg.commentcomponent.ui.detail.CommentInteractionListener
import com.iqiyi.acg.commentcomponent.widget.ComicCommentInputView
import com.iqiyi.acg.componentmodel.comment.CommentBgBean
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.kotlinEx.DialogFragmentViewBindingProperty
import com.iqiyi.acg.runtime.kotlinEx.FragmentViewBindingProperty
import com.iqiyi.acg.runtime.router.AcgRouterUtils
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.runtime.animation.RPageRegistry
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.acg.videocomponent.activity.NormalVideoActivity
import com.iqiyi.acg.videocomponent.databinding.VideoFragmentCommentBinding
import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoDetailFragment
import com.iqiyi.acg.videocomponent.shortvideo.detail.ShortVideoDetailActivity
import com.iqiyi.acg.videocomponent.shortvideo.list.ShortVideoListFragment
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback
import com.iqiyi.commonwidget.event.RankedItem
import com.iqiyi.commonwidget.event.StringHolder
import com.iqiyi.commonwidget.loading.LoadingDialog2
import com.iqiyi.commonwidget.common.ItemSelectCallback
import com.iqiyi.commonwidget.smart.SmartCommentFooterView
import com.iqiyi.commonwidget.smart.SmartWeakHeadView
import com.iqiyi.commonwidget.task.RewardUtil
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2
import com.iqiyi.dataloader.beans.community.AtInfo
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean
import com.iqiyi.dataloader.beans.imagepicker.ImageItem
import com.iqiyi.dataloader.beans.task.CompleteTaskResult
import com.iqiyi.dataloader.beans.video.HalfPlayViewModel
import com.iqiyi.video.qyplayersdk.util.OrientationUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus

/**
 * Implements CommentInteractionListener so that CommentDetailListAdapter, which receives this
 * fragment in its constructor, sends row taps, long presses, likes, image and reply-container
 * clicks back here.
 */
class VideoCommentFragment :
    AcgBaseCompatFragment(R.layout.video_fragment_comment),
    CommentInteractionListener {

    /**
     * The delegate is chosen by whether this instance is a DialogFragment. Both branches bind
     * requireView(), so mBinding may only be read while the fragment's view exists. Reading it
     * before onViewCreated throws.
     */
    private val mBinding: VideoFragmentCommentBinding by if ((this as Fragment) is DialogFragment) DialogFragmentViewBindingProperty<VideoCommentFragment, VideoFragmentCommentBinding> {
        VideoFragmentCommentBinding.bind(requireView())
    } else FragmentViewBindingProperty<VideoCommentFragment, VideoFragmentCommentBinding> {
        VideoFragmentCommentBinding.bind(requireView())
    }

    /**
     * The sort header. Picking the sort that is already active returns early and skips a redundant
     * reload. Otherwise the new sort is stored in the shared view model and refresh() runs, and
     * the list is refilled by the getComments() observer.
     */
    private val headerAdapter by lazy {
        CommentHeaderAdapter(object : ItemSelectCallback {
            override fun onItemSelected(type: String) {
                if (type == commentViewModel.sort) {
                    return
                }
                commentViewModel.sort = type
                commentViewModel.refresh()
            }
        })
    }

    private val commentAdapter by lazy {
        CommentDetailListAdapter(false, this)
    }

    /**
     * Positions in this adapter are header rows first, then comment rows. Layout-manager positions
     * are therefore concat positions, and the update* methods subtract headerAdapter.itemCount to
     * reach commentAdapter indices.
     */
    private val mAdapter by lazy {
        ConcatAdapter(headerAdapter, commentAdapter)
    }

    /**
     * Activity-scoped, so the same instance survives recreation of this fragment and is shared
     * with other fragments of the activity.
     */
    private val commentViewModel by lazy {
        ViewModelProvider(requireActivity())[VideoCommentViewModel::class.java]
    }

    private val halfPlayViewModel by lazy {
        ViewModelProvider(requireActivity())[HalfPlayViewModel::class.java]
    }

    private val headerView by lazy {
        SmartWeakHeadView(requireContext())
    }

    /**
     * installRecyclerView gives this footer to the refresh layout, and onLoadMore asks it whether
     * more pages exist before requesting one.
     */
    private val footerView by lazy {
        SmartCommentFooterView(requireContext())
    }

    /**
     * Shown while a publish or reply is LOADING. Dismissed on success or in commentError.
     */
    private val loadingDialog by lazy {
        LoadingDialog2(requireContext())
    }

    /**
     * The input bar shows only when the config enables the input box and the device is not in
     * landscape. The check runs when a config arrives and each time the fragment becomes visible.
     */
    private fun changeCommentVisible() {
        val show = commentViewModel.isInputBoxEnable() && !OrientationUtils.isLandscapeForDevice(activity)
        mBinding.includeInputCommentFragment.root.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Dismisses the loading dialog first on every path, so no error leaves it on screen. Maps
     * server codes to toasts: "B00005" shows the server message, or a fixed fallback text when the
     * message is null or empty. "K00002" and "K00003" show the risk string. "E00032" shows
     * nothing. Any other code, null included, shows the generic send failure.
     */
    private fun commentError(code: String?, message: String?) {
        hideLoadingDialog()
        when (code) {
            "B00005" -> {
                if (message.isNullOrEmpty()) {
                    ToastHelper.showToast(context, "内容违规，发布失败")
                } else {
                    ToastHelper.showToast(context, message)
                }
            }
            "K00002", "K00003" -> {
                ToastHelper.showToast(
                    context,
                    resources.getString(R.string.risk_status_failed)
                )
            }
            "E00032" -> {
            }
            else -> {
                ToastHelper.showToastRes(context, R.string.send_flat_comment_failed)
            }
        }
    }

    /**
     * The message depends on connectivity at the moment of failure. The delete-failed text is used
     * when online and the retry text when offline.
     */
    private fun deleteCommentError() {
        ToastHelper.showToastRes(context, if (NetUtils.isNetworkAvailable(context)) {
            R.string.comic_comment_delete_failed
        } else {
            R.string.load_failed_again_toast
        })
    }

    /**
     * Posts the deletion event so other listeners can drop the comment, then removes the comment
     * locally. Only commentAdapter rows are counted, so the header does not keep the list from
     * switching to load type 1 when the last comment goes. Finally the shared reply count drops by
     * one.
     */
    private fun deleteCommentSuccess(commentId: String) {
        ToastHelper.showToastRes(context, R.string.comment_delete_success)
        EventBus.getDefault().post(ValueHolder(29, StringHolder(commentId)))
        commentAdapter.deleteCommentById(commentId)
        if (commentAdapter.itemCount == 0) {
            mBinding.loadingViewCommentFragment.setLoadType(1)
        }
        setCommentCount(-1)
    }

    private fun fakeWriteComment(
        parentComment: CommentDetailModelV2.Comment?,
        comment: CommentDetailModelV2.Comment?
    ) {
        // The && short-circuits. When fake write is disabled the adapter is not touched. Otherwise
        // a reply goes under its parent, and a null parent means a top-level insert. Either toast
        // reports a successful send. They differ only in whether the comment appeared locally.
        val success = commentViewModel.isFakeWriteEnable() && (if (parentComment != null) commentAdapter.fakeWriteReply(parentComment, comment) else commentAdapter.fakeWrite(comment))
        if (success) {
            ToastHelper.showToastRes(context, R.string.send_flat_comment_success)
        } else {
            ToastHelper.showToastRes(context, R.string.send_flat_comment_success_no_write)
        }
    }

    /**
     * Holds a just-published top-level comment until the list can take it. It is cleared only
     * after insertion in time-descending order.
     */
    private var tempComment: CommentDetailModelV2.Comment? = null

    private fun fakeWriteInTime() {
        val temp = tempComment
        if (temp != null && commentViewModel.isFakeWriteEnable()) {
            // In any other order, tempComment is kept. The next SUCCESS or NOMORE emission of
            // getComments() calls this method again and retries.
            if (commentViewModel.isTimeDesc()) {
                //降序时直接假写入列表
                mBinding.loadingViewCommentFragment.hide()
                commentAdapter.fakeWrite(temp)
                tempComment = null
                // The count is incremented only for this top-level insert. Replies inserted
                // through fakeWriteComment leave it unchanged.
                setCommentCount(1)
            } else {
                //否则交给头部检查时间排序
                headerAdapter.checkTime()
            }
        }
    }

    private fun hideLoadingDialog() {
        loadingDialog.dismiss()
    }

    private fun initInputView() {
        // Both the text box and the emoji icon open a top-level composer, with no target comment.
        // The emoji icon opens it on the emoji tab.
        mBinding.includeInputCommentFragment.commentInputBox.setOnClickListener {
            openInputDialog()
        }
        mBinding.includeInputCommentFragment.ivEmojiVideoCommentInput.setOnClickListener {
            openInputDialog(isEmotion = true)
        }
    }

    private fun initLoadingView() {
        mBinding.loadingViewCommentFragment.setBackground(R.color.white)
        mBinding.loadingViewCommentFragment.setLoadType(0)
        mBinding.loadingViewCommentFragment.setEmptyTextHint(getString(R.string.loadingview_empty_comment))
        mBinding.loadingViewCommentFragment.setEmptyImg(R.drawable.emptystate_empty_comment)
        // Retry from the empty state and from the error state behave alike. They reload only when
        // a network is available. Otherwise they toast and leave the current state shown.
        mBinding.loadingViewCommentFragment.setEmptyListener {
            if (NetUtils.isNetworkAvailable(context)) {
                commentViewModel.refresh()
            } else {
                ToastHelper.showToastRes(
                    context,
                    R.string.loadingview_network_failed_try_later
                )
            }
        }
        mBinding.loadingViewCommentFragment.setErrorListener {
            if (NetUtils.isNetworkAvailable(context)) {
                commentViewModel.refresh()
            } else {
                ToastHelper.showToastRes(
                    context,
                    R.string.loadingview_network_failed_try_later
                )
            }
        }
    }

    private fun initRecyclerView() {
        mBinding.srlContentCommentFragment.setRefreshHeader(headerView)
        mBinding.srlContentCommentFragment.setRefreshFooter(footerView)
        // Pull-down reloads the first page through refresh(). Pull-up goes through onLoadMore,
        // which may refuse without a request when the footer reports no more data.
        mBinding.srlContentCommentFragment.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //下拉刷新时重新加载数据
                commentViewModel.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                this@VideoCommentFragment.onLoadMore()
            }
        })
        mBinding.rvContentCommentFragment.adapter = mAdapter
        // Fires on every scroll callback, so a show pingback can be sent again for the same row
        // while it stays visible during scrolling.
        mBinding.rvContentCommentFragment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                itemShowPingback()
            }
        })
    }

    /**
     * Handles results from CommentPictureDialog. An item click opens the reply composer for that
     * comment, and a like goes through onLikeClicked. Registration with viewLifecycleOwner removes
     * the listeners together with the view. A payload that is not a Comment is ignored by the safe
     * cast.
     */
    private fun initResultListener() {
        childFragmentManager.setFragmentResultListener(
            CommentPictureDialog.itemClickRequestKey(),
            viewLifecycleOwner
        ) { _, bundle ->
            val comment = bundle.getSerializable(CommentPictureDialog.commentResultKey())
            (comment as? CommentDetailModelV2.Comment)?.let {
                onItemClicked(it)
            }
        }
        childFragmentManager.setFragmentResultListener(
            CommentPictureDialog.likeRequestKey(),
            viewLifecycleOwner
        ) { _, bundle ->
            val comment = bundle.getSerializable(CommentPictureDialog.commentResultKey())
            (comment as? CommentDetailModelV2.Comment)?.let {
                onLikeClicked(it)
            }
        }
    }

    private fun initViewModel() {
        commentViewModel.getComments().observe(viewLifecycleOwner) { resource ->
            when (resource?.status) {
                // A new first-page load clears the no-more flag so the footer can load again after
                // an earlier NOMORE.
                Status.LOADING -> {
                    mBinding.loadingViewCommentFragment.setLoadType(0)
                    mBinding.srlContentCommentFragment.setNoMoreData(false)
                }
                Status.NOMORE -> {
                    // Changing adapter data while RecyclerView is computing a layout throws
                    // IllegalStateException, so the same steps are posted to run after the current
                    // pass. The else branch runs them at once.
                    if (mBinding.rvContentCommentFragment.isComputingLayout) {
                        mBinding.rvContentCommentFragment.post {
                            mBinding.srlContentCommentFragment.closeHeaderOrFooter()
                            // Order matters here. showNoMore zeroes the reply count and shows the
                            // empty state. fakeWriteInTime may then insert a pending comment, hide
                            // the loading view and raise the count to 1.
                            commentAdapter.setCommentList(null)
                            showNoMore()
                            fakeWriteInTime()
                        }
                    } else {
                        mBinding.srlContentCommentFragment.closeHeaderOrFooter()
                        commentAdapter.setCommentList(null)
                        showNoMore()
                        fakeWriteInTime()
                    }
                }
                Status.SUCCESS -> {
                    if (mBinding.rvContentCommentFragment.isComputingLayout) {
                        mBinding.rvContentCommentFragment.post {
                            // The list is replaced before fakeWriteInTime so that a pending
                            // comment is placed on top of the fresh data. The list then scrolls to
                            // the top to reveal it.
                            commentAdapter.setCommentList(resource.data?.toMutableList())
                            fakeWriteInTime()
                            mBinding.rvContentCommentFragment.scrollToPosition(0)
                            mBinding.srlContentCommentFragment.closeHeaderOrFooter()
                            mBinding.loadingViewCommentFragment.hide()
                        }
                    } else {
                        commentAdapter.setCommentList(resource.data?.toMutableList())
                        fakeWriteInTime()
                        mBinding.rvContentCommentFragment.scrollToPosition(0)
                        mBinding.srlContentCommentFragment.closeHeaderOrFooter()
                        mBinding.loadingViewCommentFragment.hide()
                    }
                }
                // An offline failure shows the error layer, type 2. An online failure is shown
                // like an empty list and also resets the reply count to 0.
                Status.ERROR -> {
                    mBinding.srlContentCommentFragment.closeHeaderOrFooter()
                    //加载失败，如果没网展示加载失败层，如果有网展示无更多层
                    if (!NetUtils.isNetworkAvailable(context)) {
                        mBinding.loadingViewCommentFragment.setLoadType(2)
                    } else {
                        showNoMore()
                    }
                }
                else -> {}
            }
        }
        // Load-more results append to the existing rows and never touch the loading view. NOMORE
        // only marks the footer as exhausted.
        commentViewModel.getMoreComments().observe(viewLifecycleOwner) { resource ->
            when (resource?.status) {
                Status.LOADING -> mBinding.srlContentCommentFragment.setNoMoreData(false)
                Status.NOMORE -> {
                    mBinding.srlContentCommentFragment.closeHeaderOrFooter()
                    mBinding.srlContentCommentFragment.setNoMoreData(true)
                }
                Status.SUCCESS -> {
                    mBinding.srlContentCommentFragment.closeHeaderOrFooter()
                    commentAdapter.addCommentList(resource.data)
                }
                Status.ERROR -> mBinding.srlContentCommentFragment.closeHeaderOrFooter()
                else -> {}
            }
        }
        // A new video id is stored without a reload. Only episode and config changes below call
        // refresh().
        halfPlayViewModel.videoDetailLiveData().observe(viewLifecycleOwner) { videoDetailBean ->
            commentViewModel.videoQipuId = videoDetailBean.animeId
        }
        // Each episode change, full-length or short video, stores the id the next request uses and
        // reloads at once.
        halfPlayViewModel.episodeModelLiveData().observe(viewLifecycleOwner) { episodeModel ->
            commentViewModel.episodeId = episodeModel?.entity_id
            commentViewModel.refresh()
        }
        halfPlayViewModel.shortVideoEpisodeLiveData().observe(viewLifecycleOwner) { shortVideoBean ->
            commentViewModel.episodeId = shortVideoBean.id
            commentViewModel.refresh()
        }
        // The config is stored before changeCommentVisible and refresh so both read the new
        // values.
        halfPlayViewModel.controlConfigLiveData.observe(viewLifecycleOwner) { controlConfig ->
            //更新评论区配置信息
            commentViewModel.controlConfig = controlConfig
            //评论框是否可用
            changeCommentVisible()
            //加载评论信息
            commentViewModel.refresh()
        }
    }

    /**
     * Walks each visible concat position and sends a show pingback only for rows whose view type
     * is 1. The reported position is 1-based, and the content id is read from commentAdapter one
     * index lower. With one header row and visible positions 0..3, comment rows 1..3 report
     * positions 2..4 and ids at indices 0..2. It returns early when there are no comments, even if
     * the header is visible.
     */
    @Synchronized
    private fun itemShowPingback() {
        if (commentAdapter.itemCount <= 0) {
            return
        }
        val layoutManager = mBinding.rvContentCommentFragment.layoutManager as LinearLayoutManager
        var firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // findFirst/LastVisibleItemPosition return -1 when nothing is laid out, and then no
        // pingback is sent.
        if (firstVisibleItemPosition > -1 && lastVisibleItemPosition > -1) {
            while (firstVisibleItemPosition <= lastVisibleItemPosition) {
                if (mAdapter.getItemViewType(firstVisibleItemPosition) == 1) {
                    PingbackManager2.getInstance().newBuilder().run {
                        setContext(context)
                        setRpage(originRpage)
                        setBlock("comment_list")
                        setRseat("0")
                        setPosition(firstVisibleItemPosition + 1)
                        setContentId(commentAdapter.getItem(firstVisibleItemPosition - 1)?.id)
                        markBlockShow()
                        sendPingback("36")
                    }
                }
                firstVisibleItemPosition++
            }
        }
    }

    /**
     * When the footer reports no more data, no request is made. The footer is closed and pinned to
     * no-more so the refresh layout stops waiting.
     */
    private fun onLoadMore() {
        footerView.hasMoreData().let { hasMore ->
            if (hasMore) {
                commentViewModel.loadMore()
            } else {
                mBinding.srlContentCommentFragment.closeHeaderOrFooter()
                mBinding.srlContentCommentFragment.setNoMoreData(true)
            }
        }
    }

    /**
     * Null comments and comments with an empty id are ignored. The panel lives in the parent
     * fragment manager under "comment_detail". It is created once with the comment and current
     * episode, and later calls show the existing instance after refreshing its controlConfig.
     */
    private fun openCommentDetail(comment: CommentDetailModelV2.Comment?) {
        if (comment != null && !TextUtils.isEmpty(comment.id)) {
            val fragment = parentFragmentManager.findFragmentByTag("comment_detail") as? CommentDetailFragment
            if (fragment == null) {
                val commentDetailsFragment = CommentDetailFragment.newInstance(comment, commentViewModel.episodeId)
                commentDetailsFragment.controlConfig = commentViewModel.controlConfig
                // commitAllowingStateLoss lets the transaction go through even after the activity
                // state is saved, in which case it is not restored with that state.
                parentFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out)
                    .add(R.id.layout_extend_video_container, commentDetailsFragment, "comment_detail")
                    .commitAllowingStateLoss()
            } else {
                fragment.controlConfig = commentViewModel.controlConfig
                parentFragmentManager.beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * A null comment means a new top-level comment. Otherwise it is a reply to that comment, and
     * the comment's user name goes to the dialog. Users who are not logged in are sent to login.
     * Logged-in users get nothing unless inputBoxEnable is true, and a missing config counts as
     * false.
     */
    private fun openInputDialog(comment: CommentDetailModelV2.Comment? = null, isEmotion: Boolean = false) {
        if (UserInfoModule.isLogin()) {
            val isValid = commentViewModel.controlConfig?.comment?.inputBoxEnable == true
            if (isValid) {
                // Before the composer opens, this sends a March request with the video id, then a
                // click pingback.
                March.newRequest(
                    "ComicHomeComponent",
                    context,
                    "ACTION_REQUEST_MIDDLE_CONTROL_RECOMMEND"
                ).extra("book_id", commentViewModel.videoQipuId).build().execute()
                //上报点击包
                PingbackManager2.getInstance().newBuilder().run {
                    setContext(context)
                    setRpage(originRpage)
                    setBlock("anime_detail")
                    setRseat("publish")
                    setContentId(commentViewModel.videoQipuId)
                    sendPingback("20")
                }
                //跳出输入框
                if (childFragmentManager.findFragmentByTag("comment_input") == null) {
                    // The emoji entry opens tab 2 and the text entry opens tab 1. isComment is
                    // passed as the opposite of isEmotion.
                    val tab = if (isEmotion) {
                        2
                    } else {
                        1
                    }
                    val isComment = !isEmotion
                    val userName = comment?.userInfo?.uname
                    val commentInputDialogFragment = CommentInputDialogFragment.newInstance(tab, isComment, userName)
                    commentInputDialogFragment.setShowChoicePicture(true)
                    commentInputDialogFragment.setInputEventListener(object : ComicCommentInputView.InputEventListener {
                        override fun onInputStateChanged(currentTab: Int) {
                            // Only a switch to tab 1 is reported. Other tab changes send nothing.
                            if (currentTab == 1) {
                                PingbackManager2.getInstance().newBuilder().run {
                                    setContext(context)
                                    setRpage(originRpage)
                                    setBlock("publish_comment")
                                    setContentId(comment?.id)
                                    setRseat("0")
                                    sendPingback("21")
                                }
                            }
                        }

                        override fun onStatEvent(part: String?, block: String?, rseat: String?) {
                            PingbackManager2.getInstance().newBuilder().run {
                                setContext(context)
                                setRpage(originRpage)
                                setBlock("publish_comment")
                                setRseat(rseat)
                                setContentId(comment?.id)
                                sendPingback("20")
                            }
                        }

                        // Routing depends on the comment captured when the composer opened. Each
                        // result is observed separately, and the dialog closes only on success, so
                        // the typed text survives an error.
                        override fun onSend(text: String?, image: ImageItem?, userInfos: MutableSet<AtInfo>?) {
                            if (comment == null) {
                                publishComment(text, image, commentInputDialogFragment)
                            } else {
                                replyComment(text, image, comment, commentInputDialogFragment)
                            }
                            //点击发布评论pingback
                            val parentFragment = this@VideoCommentFragment.parentFragment
                            var rPage: String? = null
                            var videoId: String? = null
                            var rpageExt: String? = null
                            // The page and video id come from the first match in this order:
                            // grandparent ShortVideoDetailFragment, NormalVideoActivity context,
                            // grandparent ShortVideoListFragment, ShortVideoDetailActivity
                            // context. With no match all three values stay null, and the template
                            // renders rPage as the text null.
                            if (parentFragment?.parentFragment is ShortVideoDetailFragment) {
                                rpageExt = (parentFragment?.parentFragment as ShortVideoDetailFragment).rpageExt
                                rPage = (parentFragment?.parentFragment as ShortVideoDetailFragment).rpage
                                videoId = (parentFragment?.parentFragment as ShortVideoDetailFragment).videoId
                            } else if (context is NormalVideoActivity) {
                                rpageExt = (context as NormalVideoActivity).keyOriginExt
                                rPage = (context as NormalVideoActivity).originType
                                videoId = (context as NormalVideoActivity).episodeId
                            } else if (parentFragment?.parentFragment is ShortVideoListFragment) {
                                rpageExt = (parentFragment?.parentFragment as ShortVideoListFragment).originExt
                                rPage = (parentFragment?.parentFragment as ShortVideoListFragment).rpage
                                videoId = (parentFragment?.parentFragment as ShortVideoListFragment).currentId
                            } else if (context is ShortVideoDetailActivity) {
                                rpageExt = (context as ShortVideoDetailActivity).originExt
                                rPage = (context as ShortVideoDetailActivity).originPage
                                videoId = (context as ShortVideoDetailActivity).qipuId
                            }
                            ShortVideoPingback.sendClickPingback("pt_verticalplayer_$rPage",
                                "publish",
                                "comment",
                                videoId,
                                rpageExt)
                        }
                    })
                    // Showing under this tag is what the findFragmentByTag check above looks for.
                    commentInputDialogFragment.show(childFragmentManager, "comment_input")
                }
            }
        } else {
            UserInfoModule.login(context)
        }
    }

    private fun publishComment(
        text: String?,
        image: ImageItem?,
        dialog: CommentInputDialogFragment?
    ) {
        // Each call creates and observes a new LiveData tied to the view lifecycle. The dialog is
        // dismissed only on SUCCESS and stays open on ERROR.
        commentViewModel.publishComment(text, image, commentViewModel.episodeId).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    showLoadingDialog()
                }
                Status.SUCCESS -> {
                    publishCommentSuccess(resource.data)

                    dialog?.dismissAllowingStateLoss()
                }
                Status.ERROR -> {
                    commentError(resource.code, resource.message)
                }
                else -> {}
            }
        }
    }

    /**
     * The comment is not inserted directly. It is parked in tempComment, and fakeWriteInTime
     * decides whether the current sort allows a top insert. The task behavior trigger and task
     * completion request fire after every successful publish.
     */
    private fun publishCommentSuccess(comment: CommentDetailModelV2.Comment?) {
        tempComment = comment
        hideLoadingDialog()
        ToastHelper.showToastRes(context, R.string.feed_publish_fake_enabled_toast)
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(context,
            ComicCommentDetailActivity::class.java.simpleName,
            "BEHAVIOR_COMMENT_FEED",
            null)
        March.newRequest("ACG_TASK_COMPONENT", context, "complete_task")
            .extra("channel_code", "CM_kjap4")
            .build()
            .execute()
        //回到最顶部开始刷新
        mBinding.rvContentCommentFragment.scrollToPosition(0)
        // Posting lets the scroll to position 0 take effect before the insert, so a comment
        // written at the top is in view.
        mBinding.rvContentCommentFragment.post {
            fakeWriteInTime()
        }
    }

    private fun replyComment(
        text: String?,
        image: ImageItem?,
        comment: CommentDetailModelV2.Comment,
        dialog: CommentInputDialogFragment?
    ) {
        commentViewModel.replyComment(text, image, commentViewModel.episodeId, comment)
            .observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Status.LOADING -> showLoadingDialog()
                    Status.SUCCESS -> {
                        // The target comment captured when the composer opened becomes the parent,
                        // so the reply is inserted under it without waiting for a refresh.
                        replyCommentSuccess(comment, resource.data)
                        dialog?.dismissAllowingStateLoss()
                    }
                    Status.ERROR -> commentError(resource.code, resource.message)
                    else -> {}
                }
            }
    }

    /**
     * Unlike a publish, the reply is written at once through fakeWriteComment and the shared reply
     * count is not changed. The same two task calls as a publish follow.
     */
    private fun replyCommentSuccess(
        parentComment: CommentDetailModelV2.Comment?,
        comment: CommentDetailModelV2.Comment?
    ) {
        hideLoadingDialog()
        fakeWriteComment(parentComment, comment)
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(context,
            ComicCommentDetailActivity::class.java.simpleName,
            "BEHAVIOR_COMMENT_FEED",
            null)
        March.newRequest("ACG_TASK_COMPONENT", context, "complete_task")
            .extra("channel_code", "CM_kjap4")
            .build()
            .execute()
    }

    /**
     * Sends a comment_list click pingback with the given rseat ("like", "unlike", "text" or
     * "profile" in this fragment) and the comment or user id.
     */
    private fun sendCommentClickPingback(rseat: String, commentId: String) {
        PingbackManager2.getInstance().newBuilder().run {
            setContext(context)
            setRpage(originRpage)
            setBlock("comment_list")
            setRseat(rseat)
            setContentId(commentId)
            sendPingback("20")
        }

    }

    /**
     * Adds a delta to the shared count, treating a null LiveData value as 0. For example, 12
     * becomes 11 after a delete, and null becomes 1 after a top insert. Nothing clamps the result
     * at zero.
     */
    private fun setCommentCount(count: Int) {
        val currentCount = commentViewModel.getReplyCountResult().value ?: 0L
        commentViewModel.setReplyCount(currentCount + count)
    }

    private fun showLoadingDialog() {
        loadingDialog.show()
    }

    /**
     * Used both for a truly empty first page and for an online first-page error. Both set the
     * reply count to 0.
     */
    private fun showNoMore() {
        mBinding.srlContentCommentFragment.setNoMoreData(true)
        mBinding.loadingViewCommentFragment.setLoadType(3)
        commentViewModel.setReplyCount(0)
    }

    //更新评论气泡
    private fun updateCommentBg(commentBg: CommentBgBean?) {
        var start: Int
        var end: Int
        // The safe cast gives -1..-1 when no LinearLayoutManager is attached, instead of throwing.
        val layoutManager = mBinding.rvContentCommentFragment.layoutManager as? LinearLayoutManager
        start = layoutManager?.findFirstVisibleItemPosition() ?: -1
        end = layoutManager?.findLastVisibleItemPosition() ?: -1
        if (start != -1 && end != -1) {
            // Converts concat positions to commentAdapter indices by removing the header rows. With
            // one header row, visible 3..7 becomes 2..6. With visible 0..5, start clamps to 0 and
            // end becomes 4. When nothing is visible, -1..-1 is passed through unchanged.
            start = (start - headerAdapter.itemCount).coerceAtLeast(0)
            end -= headerAdapter.itemCount
        }
        commentAdapter.updateCommentBg(commentBg, start, end)
    }

    /**
     * Uses the same concat-to-comment index conversion as updateCommentBg, then asks the adapter
     * to refresh icon frames in that range.
     */
    private fun updateIconFrame() {
        var start: Int
        var end: Int
        val layoutManager = mBinding.rvContentCommentFragment.layoutManager as? LinearLayoutManager
        start = layoutManager?.findFirstVisibleItemPosition() ?: -1
        end = layoutManager?.findLastVisibleItemPosition() ?: -1
        if (start != -1 && end != -1) {
            start = (start - headerAdapter.itemCount).coerceAtLeast(0)
            end -= headerAdapter.itemCount
        }
        commentAdapter.updateIconFrame(start, end)
    }

    /**
     * Same visible-range conversion, with the current user's dress info from UserInfoModule passed
     * to the adapter for those rows.
     */
    private fun updateUserInfo() {
        var start: Int
        var end: Int
        val layoutManager = mBinding.rvContentCommentFragment.layoutManager as? LinearLayoutManager
        start = layoutManager?.findFirstVisibleItemPosition() ?: -1
        end = layoutManager?.findLastVisibleItemPosition() ?: -1
        if (start != -1 && end != -1) {
            start = (start - headerAdapter.itemCount).coerceAtLeast(0)
            end -= headerAdapter.itemCount
        }
        commentAdapter.updateUserInfo(UserInfoModule.getDressInfo(), start, end)
    }

    /**
     * Liking is allowed unless the config explicitly sets like.fakeWriteEnable to false. A missing
     * config or like section counts as true. Only a refusal shows a toast.
     */
    override fun fakeLike(): Boolean {
        val fakeWriteEnable = commentViewModel.controlConfig?.like?.fakeWriteEnable ?: true
        return if (fakeWriteEnable) {
            true
        } else {
            ToastHelper.showToastRes(context, R.string.hint_like_unable)
            false
        }
    }

    /**
     * Every pingback sent from this fragment uses this registry value as its rpage.
     */
    override fun getOriginRpage(): String? {
        return RPageRegistry.acnCmInfo
    }

    /**
     * On becoming visible, input-bar visibility is re-evaluated so an orientation change is picked
     * up, and a block-show pingback keyed by the video id is sent. Hiding does nothing extra.
     */
    override fun onFragmentVisibilityChanged(show: Boolean) {
        super.onFragmentVisibilityChanged(show)
        if (show) {
            changeCommentVisible()
            PingbackManager2.getInstance().newBuilder().run {
                setContext(context)
                setRpage(originRpage)
                setBlock("comment_list")
                setContentId(commentViewModel.videoQipuId)
                markBlockShow()
                sendPingback("36")
            }
        }
    }

    override fun onImageClicked(comment: CommentDetailModelV2.Comment?) {
        comment?: return
        // A new picture dialog opens only when none tagged "picture" is already attached.
        childFragmentManager.findFragmentByTag("picture") ?: let {
            CommentPictureDialog.newInstance(comment).show(childFragmentManager, "picture")
        }
    }

    /**
     * Tapping a row opens the reply composer for it. The detail panel is reached only through the
     * reply container.
     */
    override fun onItemClicked(comment: CommentDetailModelV2.Comment?) {
        openInputDialog(comment)
    }

    override fun onItemLongClicked(comment: CommentDetailModelV2.Comment?, isMyComment: Boolean) {
        // The callback supplies the dialog manager with the activity, the page id and the source
        // id. Delete results are observed here, and LOADING is ignored.
        CommentDialogManager.instance.showCommentActionDialog(comment, isMyComment, object:CommentActionDialogCallback{
            override fun deleteComment(commentId: String) {
                commentViewModel.deleteComment(commentId).observe(viewLifecycleOwner) { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> deleteCommentSuccess(commentId)
                        Status.ERROR -> deleteCommentError()
                        else -> {}
                    }
                }
            }

            override val activity: FragmentActivity?
                get() = this@VideoCommentFragment.activity

            override val rpage: String
                get() = originRpage ?: ""

            override val sourceId: String
                get() = "comment_list"
        })
    }

    /**
     * The rseat is chosen from comment.agree as it stands when this is called. The click pingback,
     * the vertical-player pingback and the task trigger are all sent before, and whatever the
     * outcome of, the like request. The sync event is posted only when the request reports true.
     */
    override fun onLikeClicked(comment: CommentDetailModelV2.Comment?) {
        comment?: return
        val rseat = if (comment.agree) "like" else "unlike"
        sendCommentClickPingback(rseat, comment.id)
        val parentFragment = parentFragment
        var rPage: String? = null
        var videoId: String? = null
        var rpageExt: String? = null
        // The source is resolved in the same order as in the composer's onSend.
        if (parentFragment?.parentFragment is ShortVideoDetailFragment) {
            rpageExt = (parentFragment?.parentFragment as ShortVideoDetailFragment).rpageExt
            rPage = (parentFragment?.parentFragment as ShortVideoDetailFragment).rpage
            videoId = (parentFragment?.parentFragment as ShortVideoDetailFragment).videoId
        } else if (context is NormalVideoActivity) {
            rpageExt = (context as NormalVideoActivity).keyOriginExt
            rPage = (context as NormalVideoActivity).originType
            videoId = (context as NormalVideoActivity).episodeId
        } else if (parentFragment?.parentFragment is ShortVideoListFragment) {
            rpageExt = (parentFragment?.parentFragment as ShortVideoListFragment).originExt
            rPage = (parentFragment?.parentFragment as ShortVideoListFragment).rpage
            videoId = (parentFragment?.parentFragment as ShortVideoListFragment).currentId
        } else if (context is ShortVideoDetailActivity) {
            rpageExt = (context as ShortVideoDetailActivity).originExt
            rPage = (context as ShortVideoDetailActivity).originPage
            videoId = (context as ShortVideoDetailActivity).qipuId
        }
        ShortVideoPingback.sendClickPingback("pt_verticalplayer_$rPage",
            if (comment.agree) "like" else "unlike",
            "comment",
            videoId,
            rpageExt)
        commentViewModel.likeComment(comment).observe(viewLifecycleOwner) { result ->
            if (result){
                EventBus.getDefault()
                    .post(ValueHolder(28,
                        RankedItem(comment.id,
                            comment.agree,
                            comment.likes)))
            }
        }
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(context,
            ComicCommentListActivity::class.java.simpleName,
            "BEHAVIOR_COMMUNITY_5_LIKES",
            null)

    }

    /**
     * Handles four codes here, and every other code, or a null holder, falls through to the
     * superclass. Code 67 builds a background bean from the payload when used is true and passes
     * null to clear it otherwise, and a payload of another type is ignored. Code 80 shows a reward
     * toast only for the two listed channel codes, one of which is the channel this fragment
     * completes after posting.
     */
    override fun onMessageEvent(holder: ValueHolder?) {
        when (holder?.code) {
            73 -> {
                updateUserInfo()
            }
            67 -> {
                val commentBgInfo = holder?.payload as? CommentBgInfoBean
                if (commentBgInfo != null) {
                    if (commentBgInfo.used) {
                        val commentBgBean = CommentBgBean()
                        commentBgBean.commentBdId = commentBgInfo.id
                        commentBgBean.commentBdNo = commentBgInfo.fansNo
                        commentBgBean.commentBdColour = commentBgInfo.colour
                        commentBgBean.commentBdUrl = commentBgInfo.previewUrl
                        commentBgBean.dressSuitId = commentBgInfo.dressSuitId
                        updateCommentBg(commentBgBean)
                    } else {
                        updateCommentBg(null)
                    }
                }
            }
            66 -> {
                updateIconFrame()
            }
            80 -> {
                val result = holder?.payload as? CompleteTaskResult
                if (result != null && (result.channelCode == "CM_kjz3a" || result.channelCode == "CM_kjap4")) {
                    RewardUtil.questRewardToast(context, result)
                }
            }
            else -> {
                super.onMessageEvent(holder)
            }
        }
    }

    /**
     * A tap on the reply area opens the detail panel for that comment and sends a "text" click
     * pingback.
     */
    override fun onReplyContainerClicked(comment: CommentDetailModelV2.Comment?) {
        comment?.let {
            openCommentDetail(it)
            sendCommentClickPingback("text", it.id)
        }
    }

    override fun onUserClicked(userId: String?) {
        userId?.let { sendCommentClickPingback("profile", it) }
    }

    /**
     * The adapter, refresh layout, loading view and input bar are set up before initViewModel
     * registers the observers whose handlers use them. The picture-dialog result listeners are
     * registered last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initLoadingView()
        initInputView()
        initViewModel()
        initResultListener()
    }
}
