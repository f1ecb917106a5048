/*
 * Shows one comment and its replies in a pull-to-refresh list, where the user can reply, like,
 * delete and open pictures; the screen closes by removing itself from its parent fragment manager.
 * The root comment and episode id come in as arguments and initData copies them into
 * CommentDetailViewModel. That view model's refresh and load-more LiveData then feed a
 * ConcatAdapter made of a header, a hint count and the reply list. Replies go through
 * CommentInputDialogFragment and target viewModel.replyComment, which starts as the root comment
 * and changes when a row is clicked. ValueHolder messages and login changes refresh decorations or
 * reload the list.
 */
package com.iqiyi.acg.commentcomponent.ui.detail

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.commentcomponent.CommentActionDialogCallback
import com.iqiyi.acg.commentcomponent.CommentDialogManager
import com.iqiyi.acg.commentcomponent.R
import com.iqiyi.acg.commentcomponent.activity.ComicCommentDetailActivity
import com.iqiyi.acg.commentcomponent.databinding.CommentFragmentDetailBinding
import com.iqiyi.acg.commentcomponent.ui.CommentInputDialogFragment
import com.iqiyi.acg.commentcomponent.ui.CommentPictureDialog
import com.iqiyi.acg.commentcomponent.widget.ComicCommentInputView
import com.iqiyi.acg.componentmodel.comment.CommentBgBean
import com.iqiyi.acg.componentmodel.control.ControlConfig
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.acg.runtime.router.AcgRouterUtils
import com.iqiyi.commonwidget.event.StringHolder
import com.iqiyi.commonwidget.loading.LoadingDialog2
import com.iqiyi.commonwidget.smart.SmartCommentFooterView
import com.iqiyi.commonwidget.smart.SmartWeakHeadView
import com.iqiyi.commonwidget.task.RewardUtil
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2
import com.iqiyi.dataloader.beans.community.AtInfo
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean
import com.iqiyi.dataloader.beans.imagepicker.ImageItem
import com.iqiyi.dataloader.beans.task.CompleteTaskResult
import com.iqiyi.video.qyplayersdk.util.OrientationUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class CommentDetailFragment : AcgBaseCompatFragment(), CommentInteractionListener {
    companion object {
        @JvmStatic
        fun newInstance(comment: CommentDetailModelV2.Comment?, episodeId: String?): CommentDetailFragment {
            return CommentDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("comment_bean", comment as? Serializable)
                    putString("episode_id", episodeId)
                }
            }
        }
    }
    private var binding: CommentFragmentDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, since onDestroyView nulls binding and
     * this getter then throws.
     */
    private val mBinding get() = binding!!
    /**
     * Set by updateTopButton while the first visible row is past position 0. It makes the emoji
     * button scroll to the top instead of opening the input dialog.
     */
    private var showTopButton = false
    /**
     * Read directly by showCommentInput and fakeLike, but copied to the view model only once in
     * initViewModel. It therefore has to be assigned before the view is created for the view model
     * to see it.
     */
    var controlConfig: ControlConfig? = null
    private val viewModel by lazy { ViewModelProvider(this)[CommentDetailViewModel::class.java] }
    private val headerAdapter by lazy { CommentDetailHeaderAdapter(this) }
    private val hintAdapter by lazy { CommentDetailHintAdapter() }
    private val listAdapter by lazy { CommentDetailListAdapter(false, this, false) }
    /**
     * Order matters: header rows come first, then hint rows, then replies. The visible-range
     * conversions below subtract the first two adapters' counts to reach listAdapter positions.
     */
    private val concatAdapter by lazy { ConcatAdapter(headerAdapter, hintAdapter, listAdapter) }
    private val headerView by lazy { SmartWeakHeadView(requireContext()) }
    private val footerView by lazy { SmartCommentFooterView(requireContext()) }
    private val loadingDialog by lazy { LoadingDialog2(requireContext()) }

    override fun getOriginRpage(): String {
        return "anime_comment_reply"
    }

    override fun getExtra(): Map<String, String> {
        // A fresh empty map on every call, so the base class gets no extra parameters from this
        // screen.
        return LinkedHashMap()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CommentFragmentDetailBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs before initViewModel, so the view model already holds the episode id and
        // root comment when its LiveData are observed.
        setupCloseButton()
        initRecyclerView()
        initLoadingView()
        initInputView()
        initData()
        initViewModel()

        // 注册用户信息变化监听
        UserInfoModule.addUserInfoListener(
            "CommentDetailFragment",
            object : IUserInfoChangedListener {
                override fun onUserInfoChanged(isLogin: Boolean, olduser: AcgUserInfo?, newUser: AcgUserInfo?) {
                    if (isLogin) {
                        viewModel.refresh()
                    }
                }
            }
        )
        // 处理返回键
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    close()
                }
            }
        )
        initResultListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 切换到横屏时关闭界面
            close()
        }
    }



    private fun initData() {
        // With no arguments nothing is set, so replyComment stays null and showCommentInput
        // returns early.
        arguments?.let {
            viewModel.episodeId = it.getString("episode_id")
            viewModel.comment = it.getSerializable("comment_bean") as? CommentDetailModelV2.Comment
            // 设置初始回复内容
            viewModel.replyComment = viewModel.comment
            headerAdapter.comment = viewModel.comment
        }
    }

    private fun initResultListener() {
        // The picture dialog is shown on childFragmentManager, so its results are heard there. A
        // picture item click is treated like a row click (reply target), and a like there goes
        // through the same path as a list like.
        childFragmentManager.setFragmentResultListener(
            CommentPictureDialog.itemClickRequestKey(),
            viewLifecycleOwner
        ) { _, bundle ->
            val comment = bundle.getSerializable(
                CommentPictureDialog.commentResultKey()
            ) as? CommentDetailModelV2.Comment
            comment?.let { onItemClicked(it) }
        }
        childFragmentManager.setFragmentResultListener(
            CommentPictureDialog.likeRequestKey(),
            viewLifecycleOwner
        ) { _, bundle ->
            val comment = bundle.getSerializable(
                CommentPictureDialog.commentResultKey()
            ) as? CommentDetailModelV2.Comment
            comment?.let { onLikeClicked(it) }
        }
    }

    private fun initViewModel() {
        // The refresh stream replaces the whole list. NOMORE and EMPTY both fill it and mark that
        // nothing more can be loaded. On error the loading view gets type 1 when the network is up
        // and type 2 when it is down.
        viewModel.getRefreshLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> mBinding.lvComment.setLoadType(0)
                Status.NOMORE, Status.EMPTY -> updateCommentList(resource, true)
                Status.SUCCESS -> updateCommentList(resource, false)
                Status.ERROR -> {
                    mBinding.srlContentComment.closeHeaderOrFooter()
                    if (NetUtils.isNetworkAvailable(context)) {
                        mBinding.lvComment.setLoadType(1)
                    } else {
                        mBinding.lvComment.setLoadType(2)
                    }
                }
                else ->{}
            }
        }

        // The load-more stream appends. Any other status, LOADING included, only closes the
        // refresh header or footer.
        viewModel.getLoadMoreLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.NOMORE, Status.EMPTY -> {
                    addComments(resource.data, true)
                }
                Status.SUCCESS -> {
                    addComments(resource.data, false)
                }
                else -> mBinding.srlContentComment.closeHeaderOrFooter()
            }
        }

        viewModel.controlConfig = controlConfig
        // Evaluated once here, so the input bar's visibility does not follow later orientation or
        // config changes while the view lives.
        changeCommentVisible()
    }

    private fun initRecyclerView() {
        mBinding.srlContentComment.apply {
            setRefreshHeader(headerView)
            setRefreshFooter(footerView)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    viewModel.refresh()
                }
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    viewModel.loadMore()
                }
            })
        }

        mBinding.rvContentComment.adapter = concatAdapter
        // Each scroll re-checks the first visible position so that the emoji button's icon and
        // role follow the list.
        mBinding.rvContentComment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                updateTopButton()
            }
        })
    }


    private fun initLoadingView() {
        mBinding.lvComment.apply {
            setBackground(R.color.white)
            setLoadType(0)
            setEmptyTextHint(getString(R.string.loadingview_empty_comment))
            setEmptyImg(R.drawable.emptystate_empty_comment)
            // Retry reloads only when the network is available; otherwise it just shows a toast
            // and the error state stays.
            setErrorListener {
                if (NetUtils.isNetworkAvailable(this@CommentDetailFragment.context)) {
                    viewModel.refresh()
                } else {
                    ToastHelper.showToastRes(this@CommentDetailFragment.context, R.string.loadingview_network_failed_try_later)
                }
            }
        }
    }

    private fun initInputView() {
        mBinding.includeInputCommentDetailFragment.commentInputBox.setOnClickListener {
            // The box opens the dialog with keyboard status 1 and the hint shown. The emoji button
            // below uses status 2 with no hint.
            showCommentInput(1, true)
        }

        mBinding.includeInputCommentDetailFragment.ivEmojiVideoCommentInput.setOnClickListener {
            if (showTopButton) {
                mBinding.rvContentComment.scrollToPosition(0)
            } else {
                showCommentInput(2, false)
            }
        }
    }
    private fun setupCloseButton() {
        mBinding.ivCloseCommentDetail.setOnClickListener {
            close()
        }
    }

    private fun close(){
        // commitAllowingStateLoss lets this run from onConfigurationChanged or a back press even
        // after the activity state has been saved.
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commitAllowingStateLoss()
    }
    override fun onDestroyView() {
        binding = null
        // Removes the listener added in onViewCreated under the same key. Without this, a later
        // login would call viewModel.refresh on a fragment with no view.
        UserInfoModule.removeUserInfoListener("CommentDetailFragment")
        super.onDestroyView()
    }

    private fun showCommentInput(keyboardStatus: Int, showHint: Boolean) {
        // A logged-out user is sent to login and no dialog is built. The input box must be tapped
        // again after logging in.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context)
            return
        }

        // 获取需要回复的评论对象
        val comment = viewModel.replyComment ?: return
        // A null controlConfig or comment section blocks the dialog, because only an explicit true
        // passes.
        if (controlConfig?.comment?.inputBoxEnable != true) return
        // The tag check keeps a second tap from stacking another input dialog while one is shown.
        if (childFragmentManager.findFragmentByTag("comment_input") == null) {
            val inputDialog = CommentInputDialogFragment.newInstance(
                keyboardStatus,
                showHint,
                comment.userInfo?.uname
            ).apply {
                setShowChoicePicture(true)
                setInputEventListener(object: ComicCommentInputView.InputEventListener{
                    override fun onStatEvent(
                        s: String?,
                        s1: String?,
                        s2: String?
                    ) {
                        PingbackManager2.getInstance().newBuilder().also {
                            // Inside apply the receiver is the input dialog, so the outer fragment
                            // is named explicitly to get this screen's context and rpage.
                            it.setContext(this@CommentDetailFragment.context)
                            it.setRpage(this@CommentDetailFragment.getOriginRpage())
                            it.setBlock("publish_comment")
                            // The dialog's second argument becomes the rseat. The item id is the
                            // current reply target, read at report time.
                            it.setRseat(s1)
                            it.setItemId(viewModel.replyComment?.id)
                            it.send("20")
                        }
                    }

                    override fun onInputStateChanged(state: Int) {
                        // Only state 1 sends the "21" report; other input states are ignored.
                        if (state == 1) {
                            PingbackManager2.getInstance().newBuilder().also {
                                it.setContext(this@CommentDetailFragment.context)
                                it.setRpage(this@CommentDetailFragment.getOriginRpage())
                                it.setBlock("publish_comment")
                                it.setItemId(viewModel.replyComment?.id)
                                it.setRseat("0")
                                it.send("21")
                            }
                        }
                    }

                    override fun onSend(content: String?, image: ImageItem?, atInfos: MutableSet<AtInfo>?) {
                        // replyComment is read when Send is pressed, so the reply goes to
                        // whichever comment was chosen last. The observer is bound to this
                        // fragment's view lifecycle, not the dialog's.
                        viewModel.replyComment(content, image, viewModel.episodeId, viewModel.replyComment).observe(this@CommentDetailFragment.viewLifecycleOwner) { resource ->
                            when (resource.status) {
                               Status.LOADING -> showLoadingDialog()
                               Status.SUCCESS -> {
                                   onCommentSent(resource.data)
                                   // Resolves to the input dialog through the apply receiver, so
                                   // only the dialog closes on success and this screen stays.
                                   dismissAllowingStateLoss()
                               }
                               Status.ERROR -> showSendError(resource.code, resource.message)
                                else ->{}
                            }
                        }
                    }
                })
            }
            inputDialog.show(childFragmentManager, "comment_input")
        }
    }

    private fun updateReplyHint() {
        // Leaves the box text unchanged when there is no reply target or it has no user info.
        val commentBean = viewModel.replyComment ?: return
        val commentUser = commentBean.userInfo ?: return
        val hint = "回复 @${commentUser.uname}"
        mBinding.includeInputCommentDetailFragment.commentInputBox.setText(hint)
    }

    // 触发任务中心相关逻辑
    private fun onCommentSent(comment: CommentDetailModelV2.Comment?) {
        // The loading dialog is hidden first, because the toasts that follow assume no spinner is
        // covering them.
        hideLoadingDialog()
        // 添加评论成功
        showFakeWriteResult(comment)
        // 需要更新回复哪个人的评论
        updateReplyHint()
        // The task is triggered with the activity's simple class name as the source. The March
        // request then uses the channel code that onMessageEvent later accepts for the reward
        // toast.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
            context,
            ComicCommentDetailActivity::class.java.simpleName,
            "BEHAVIOR_COMMENT_FEED",
            null
        )
        March.newRequest(
            "ACG_TASK_COMPONENT", context, "complete_task"
        )
            .extra("channel_code", "CM_kjap4")
            .build()
            .run()
    }

    private fun showSendError(errorCode: String, error: String?) {
        hideLoadingDialog()
        // K00002 and K00003 share the risk message. B00005 shows the server text and falls back to
        // a fixed message when that text is null or empty. E00032 shows nothing. Any other code
        // gets the generic failure toast.
        when (errorCode) {
            "K00002", "K00003" -> {
                ToastHelper.show(context, resources.getString(R.string.risk_status_failed))
            }
            "B00005" -> {
                if (error == null || error.isEmpty()) {
                    ToastHelper.show(context, "内容违规，发布失败")
                } else {
                    ToastHelper.show(context, error)
                }
            }
            "E00032" -> {
            }
            else -> ToastHelper.showToastRes(context, R.string.send_flat_comment_failed)
        }
    }
    private fun showFakeWriteResult(comment: CommentDetailModelV2.Comment?) {
        // The || short-circuits, so listAdapter.fakeWrite runs only when the view model allows
        // fake writes. If it returns false, the reply is reported as sent but not shown.
        if (!viewModel.isFakeWriteEnable() || !listAdapter.fakeWrite(comment)) {
            ToastHelper.showToastRes(context, R.string.send_flat_comment_success_no_write)
        } else {
            // A null count is treated as 0, so the first local reply makes it 1.
            hintAdapter.count = (hintAdapter.count ?: 0) + 1
            ToastHelper.showToastRes(context, R.string.send_flat_comment_success)
        }
    }

    private fun showLoadingDialog() {
        loadingDialog.show()
    }

    private fun hideLoadingDialog() {
        loadingDialog.dismiss()
    }

    private fun updateTopButton() {
        val layoutManager =
            mBinding.rvContentComment.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager
        if (layoutManager != null) {
            // A position of -1 (no rows laid out) matches neither branch, so the icon and
            // showTopButton keep their previous state.
            if (layoutManager.findFirstVisibleItemPosition() > 0) {
                showTopButton = true
                mBinding.includeInputCommentDetailFragment.ivEmojiVideoCommentInput.setImageResource(R.drawable.cmun_comment_ic_top)
            } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
                showTopButton = false
                mBinding.includeInputCommentDetailFragment.ivEmojiVideoCommentInput.setImageResource(R.drawable.video_ic_emoji)
            }
        }
    }

    private fun changeCommentVisible() {
        // The bar is hidden when the view model disables the input box or the activity is in
        // landscape.
        mBinding.includeInputCommentDetailFragment.root.visibility =
            if (viewModel.isInputBoxEnable() && !OrientationUtils.isLandscape(activity)) View.VISIBLE else View.GONE
    }

    private fun addComments(comments: List<CommentDetailModelV2.Comment>?, noMore: Boolean) {
        // The footer is closed before the no-more flag is set, so the layout ends the load and
        // then decides whether further loads are allowed.
        mBinding.srlContentComment.closeHeaderOrFooter()
        mBinding.srlContentComment.setNoMoreData(noMore)
        listAdapter.addCommentList(comments)
    }

    private fun updateCommentList(
        resource: Resource<List<CommentDetailModelV2.Comment>>?,
        noMore: Boolean
    ) {
        mBinding.lvComment.hide()
        // The hint count comes from the view model's total rather than from the list size.
        hintAdapter.count = viewModel.totalCount
        listAdapter.setCommentList(
            resource?.data?.toMutableList(),
            viewModel.comment?.userInfo?.uid
        )
        mBinding.srlContentComment.closeHeaderOrFooter()
        mBinding.srlContentComment.setNoMoreData(noMore)
        updateReplyHint()
    }

    override fun onImageClicked(comment: CommentDetailModelV2.Comment?) {
        comment?.let {
            // The "picture" tag check keeps repeated taps from opening more than one picture
            // dialog.
            if (childFragmentManager.findFragmentByTag("picture") == null) {
                CommentPictureDialog.newInstance(it).show(childFragmentManager, "picture")
            }
        }
    }

    override fun onMessageEvent(evt: ValueHolder?) {
        val data = evt?.payload
        when (evt?.code) {
            // Each known code updates only the affected rows. Code 80 shows a reward toast only
            // for the two listed channel codes, and unknown codes go to the base class.
            67 -> updateCommentBg(data as? CommentBgInfoBean)
            73 -> updateUserInfo()
            66 -> updateIconFrame()
            80 -> {
                val completeData = data as? CompleteTaskResult
                completeData?.let {
                    val channelCode = it.channelCode
                    if (channelCode == "CM_kjz3a" ||
                        channelCode=="CM_kjap4"
                    ) {
                        RewardUtil.questRewardToast(context, it)
                    }
                }
            }
            else -> super.onMessageEvent(evt)
        }
    }

    private fun updateCommentBg(data: CommentBgInfoBean?) {
        data?.let {
            // Only info marked used is turned into a CommentBgBean. Otherwise null is handed to
            // both adapters.
            val bean = if (it.used) {
                CommentBgBean().apply {
                    commentBdId = it.id
                    commentBdNo = it.fansNo
                    commentBdColour = it.colour
                    commentBdUrl = it.previewUrl
                    dressSuitId = it.dressSuitId
                }
            } else {
                null
            }
            headerAdapter.updateCommentBg(bean)
            val layoutManager =
                mBinding.rvContentComment.layoutManager as? LinearLayoutManager
            val first = layoutManager?.findFirstVisibleItemPosition() ?: -1
            val last = layoutManager?.findLastVisibleItemPosition() ?: -1
            // Converts ConcatAdapter positions into listAdapter positions by removing the header
            // and hint rows from both ends, with the start floored at 0. With one header row, one
            // hint row, first = 5 and last = 9, the list range is 3..7. A -1 (no layout manager or
            // no visible rows) is passed through unchanged.
            val firstVisibleItem = if (first != -1 && last != -1) {
                (first - headerAdapter.itemCount - hintAdapter.itemCount).coerceAtLeast(
                    0
                )
            } else first
            // The end of the range is converted the same way, so it never passes the visible
            // list rows.
            val lastVisibleItem = if (first != -1 && last != -1) {
                last - headerAdapter.itemCount - hintAdapter.itemCount
            } else last
            listAdapter.updateCommentBg(bean, firstVisibleItem, lastVisibleItem)
        }
    }

    private fun updateUserInfo() {
        // getDressInfo is read separately for the header and for the list rows.
        headerAdapter.updateUserInfo(UserInfoModule.getDressInfo())
        val layoutManager =
            mBinding.rvContentComment.layoutManager as? LinearLayoutManager
        val first = layoutManager?.findFirstVisibleItemPosition() ?: -1
        val last = layoutManager?.findLastVisibleItemPosition() ?: -1
        // Same conversion as in updateCommentBg: concat positions minus header and hint rows,
        // with the start floored at 0.
        val firstVisibleItem = if (first != -1 && last != -1) {
            (first - headerAdapter.itemCount - hintAdapter.itemCount).coerceAtLeast(
                0
            )
        } else first
        val lastVisibleItem = if (first != -1 && last != -1) {
            last - headerAdapter.itemCount - hintAdapter.itemCount
        } else last
        listAdapter.updateUserInfo(
            UserInfoModule.getDressInfo(), firstVisibleItem, lastVisibleItem
        )
    }

    private fun updateIconFrame() {
        // The header updates first. The list then gets its visible range converted from concat
        // positions in the same way as updateCommentBg.
        headerAdapter.updateIconFrame()
        val layoutManager =
            mBinding.rvContentComment.layoutManager as? LinearLayoutManager
        val first = layoutManager?.findFirstVisibleItemPosition() ?: -1
        val last = layoutManager?.findLastVisibleItemPosition() ?: -1
        val firstVisibleItem = if (first != -1 && last != -1) {
            (first - headerAdapter.itemCount - hintAdapter.itemCount).coerceAtLeast(
                0
            )
        } else first
        val lastVisibleItem = if (first != -1 && last != -1) {
            last - headerAdapter.itemCount - hintAdapter.itemCount
        } else last
        listAdapter.updateIconFrame(firstVisibleItem, lastVisibleItem)
    }



    override fun fakeLike(): Boolean {
        // With no config or like section, fake liking is allowed. Only an explicit false blocks it
        // and shows the "like unable" toast.
        val canFakeWrite = controlConfig?.like?.fakeWriteEnable ?: true
        if (!canFakeWrite) {
            ToastHelper.showToastRes(context, R.string.hint_like_unable)
            return false
        }
        return true
    }

    override fun onLikeClicked(comment: CommentDetailModelV2.Comment?) {
        viewModel.likeComment(comment)
    }

    override fun onUserClicked(uid: String?) {
        // Clicking a user only sends the "profile" report, with the uid as the item id.
        uid?.let {
            sendCommentClickPingback("profile", it)
        }
    }

    override fun onItemClicked(comment: CommentDetailModelV2.Comment?) {
        // The target is set before the dialog opens, so the dialog's hint name and the sent reply
        // both use the clicked comment.
        viewModel.replyComment = comment
        viewModel.replyComment?.let {
            showCommentInput(1, true)
            updateReplyHint()
            sendCommentClickPingback("text", it.id)
        }
    }

    override fun onReplyContainerClicked(comment: CommentDetailModelV2.Comment?) {
    }

    override fun onItemLongClicked(comment: CommentDetailModelV2.Comment?, isMyComment: Boolean) {
        CommentDialogManager.instance.showCommentActionDialog(
            comment,
            isMyComment,
            object: CommentActionDialogCallback{
                override val activity: FragmentActivity?
                    get() = this@CommentDetailFragment.activity

                override val sourceId: String
                    get() = "comment_list"

                override val rpage: String
                    get() = this@CommentDetailFragment.getOriginRpage()

                override fun deleteComment(commentId: String) {
                    // Deleting the root comment posts a ValueHolder with code 29 and the id, then
                    // closes the screen, because there is nothing left to show. Any other deletion
                    // removes the row whose id the view model returned in resource.data.
                    viewModel.deleteComment(commentId).observe(viewLifecycleOwner) { resource ->
                       when(resource.status){
                           Status.LOADING -> showLoadingDialog()
                           Status.SUCCESS -> {
                               hideLoadingDialog()
                               ToastHelper.show(context, "删除成功")
                               val rootComment = viewModel.comment
                               if(commentId==rootComment?.id){
                                   EventBus.getDefault().post(ValueHolder(29, StringHolder(commentId)))
                                   close()
                               }else listAdapter.deleteCommentById(resource.data)
                           }
                          Status.ERROR -> {
                              hideLoadingDialog()
                              // On failure the toast depends on whether the network is available.
                              if(NetUtils.isNetworkAvailable(context)){
                                  ToastHelper.showToastRes(context, R.string.delete_flat_comment_failed)
                              }else{
                                  ToastHelper.showToastRes(context, R.string.network_invalid_error)
                              }
                          }

                           else -> {}
                       }
                    }
                }
            })
    }

    private fun sendCommentClickPingback(rseat: String, commentId: String) {
        // Shared by user clicks ("profile") and row clicks ("text"). Both go under the
        // "comment_detail" block with event "20".
        PingbackManager2.getInstance().newBuilder().also {
            it.setContext(context)
            it.setRpage(getOriginRpage())
            it.setBlock("comment_detail")
            it.setRseat(rseat)
            it.setItemId(commentId)
            it.send("20")
        }
    }
}
