/*
 * Shows a paged, pull-to-refresh list of comments on one feed and lets the user post, reply to,
 * like, copy, report and delete them. Arguments set the feed, page place and visibility flags, and
 * the page place picks hot or newest ordering. loadComments asks MangaCommentViewModel for a page,
 * and the observed results come back to the state handlers, which fill the adapter and advance the
 * page counters. Likes change the item at once and are reverted from the view model's pendingBean
 * if the request fails. Posting goes through CommentInputDialogFragment and CommentSendCallback,
 * which call back into addComment or handleSendFailure. EventBus messages keep feed info, likes,
 * deletions and decorations in step with other screens.
 */
package com.iqiyi.acg.commentcomponent.ui.manga

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.basewidget.CartoonDialogDefault
import com.iqiyi.acg.commentcomponent.R
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity
import com.iqiyi.acg.commentcomponent.databinding.MangaCommentFragmentListBinding
import com.iqiyi.acg.commentcomponent.ui.CommentInputDialogFragment
import com.iqiyi.acg.commentcomponent.widget.ComicCommentInputView
import com.iqiyi.acg.componentmodel.comment.CommentBgBean
import com.iqiyi.acg.componentmodel.control.ControlConfig
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.dataloader.exception.ApiException
import com.iqiyi.acg.march.bean.MarchResponse
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ToastUtils2
import com.iqiyi.commonwidget.dialog.AcgCommonDialog
import com.iqiyi.commonwidget.smart.SmartCommentFooterView
import com.iqiyi.commonwidget.smart.SmartWeakHeadView
import com.iqiyi.dataloader.beans.comment.CommentDetailModel
import com.iqiyi.dataloader.beans.community.AtInfo
import com.iqiyi.dataloader.beans.community.FeedModel
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean
import com.iqiyi.dataloader.beans.imagepicker.ImageItem
import com.iqiyi.commonwidget.dialog.LoadingDialog
import com.iqiyi.acg.runtime.Router as PageRouter
import com.iqiyi.passportsdk.model.AppContextHolder
import org.greenrobot.eventbus.EventBus
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.event.ValueHolder as CollectionStateEvent
import com.iqiyi.commonwidget.comment.CommentActionListener as FlatCommentItemListener
import collection.ComicIdUtils
import com.iqiyi.acg.runtime.basemodules.UserInfoModule as UserInfoUtils
import com.iqiyi.acg.march.March as MarchRouter
import com.iqiyi.psdk.base.utils.StringUtils2
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.iqiyi.commonwidget.event.StringHolder as BaseFeedEvent
import com.iqiyi.commonwidget.event.RankedItem as LikeCommentEvent
import java.io.Serializable

/**
 * Acts as the adapter's item listener, so the adapter's clicks land in the overrides below.
 */
class MangaCommentListFragment : AcgBaseCompatFragment(), FlatCommentItemListener {
    
    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! use below must run
     * while the view exists.
     */
    private var binding: MangaCommentFragmentListBinding? = null
    /**
     * Scoped to this fragment rather than its view, so it outlives view recreation;
     * CommentSendCallback reaches it through this internal property.
     */
    internal val viewModel by lazy { ViewModelProvider(this).get(MangaCommentViewModel::class.java) }
    private val commentAdapter by lazy { MangaCommentListAdapter(this) }
    private var controlConfig: ControlConfig? = null
    private val headerView by lazy { SmartWeakHeadView(requireContext()) }
    private val footerView by lazy { SmartCommentFooterView(requireContext()) }
    /**
     * True once the first visible row is past position 0. It turns the emoji button into a
     * scroll-to-top button (see updateScrollTopButton and onInputButtonClick).
     */
    private var isScrolledFromTop: Boolean = false
    
    /**
     * Created on the first delete confirmation and reused for later ones.
     */
    private var confirmDialog: CartoonDialogDefault? = null
    /**
     * Covers a running delete request until onDeleteState dismisses it.
     */
    private var deletingDialog: LoadingDialog? = null
    private val loadingDialog by lazy { LoadingDialog(requireContext()) }
    
    /**
     * Filled from arguments in initData; these defaults remain when the bundle or a key is
     * missing.
     */
    private var pagePlace: String = ""
    private var feedId: String = ""
    private var feedUid: String = ""
    private var showTitle: Boolean = true
    private var showInput: Boolean = true
    /**
     * Both counters are 1-based. loadComments resets both to 1 on refresh, and a state handler
     * advances one only when a page comes back with exactly 20 items.
     */
    private var commentPage: Int = 1
    private var replyPage: Int = 1
    
    /**
     * When set, it replaces the default hide-and-remove close for both the close button and back
     * press.
     */
    private var closeListener: CloseListener? = null
    /**
     * Holds the last value passed to onFragmentVisibilityChanged.
     */
    private var isVisibleToUser: Boolean = false

    /**
     * Hot ordering applies only for PAGE_PLACE_MULTI_TAB_HOT; every other page place, including
     * the empty default, loads newest first. The result also picks which page counter loadComments
     * sends.
     */
    private val commentType: Int
        get() = if (pagePlace == "PAGE_PLACE_MULTI_TAB_HOT") {
            CommentDetailModel.TYPE_COMMENT_GOOD
        } else {
            CommentDetailModel.TYPE_COMMENT_NEW
        }
    
    /**
     * Lets the host decide how the panel closes; used by onCloseClickAction and the back-press
     * callback.
     */
    interface CloseListener {
        fun onCloseClick()
    }
    
    companion object {
        @JvmStatic
        fun newInstance(args: Bundle): MangaCommentListFragment {
            val fragment = MangaCommentListFragment()
            fragment.arguments = args
            return fragment
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MangaCommentFragmentListBinding.inflate(inflater, container, false)
        return binding?.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // initData must run before initCloseButton, initInputView and the back callback, because
        // they read showTitle, showInput and pagePlace. initViewModel comes last, so the first
        // load uses the parsed feedId.
        initLoadingView()
        initData()
        initCloseButton()
        initRecyclerView()
        initInputView()
        initViewModel()
        
        // Registered under this name and removed under the same name in onDestroyView. A user
        // change reloads from page 1 only when the flag is true.
        UserInfoUtils.registerUserInfoChangedListener("MangaCommentListFragment") { visible: Boolean, before: AcgUserInfo?, after: AcgUserInfo? ->
            if (visible) {
                loadComments(true)
            }
        }
        
        // The callback is enabled only on single_comment_list and tied to viewLifecycleOwner. It
        // stays in the dispatcher until the view is destroyed and closes only on single_comment_list.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(pagePlace == "single_comment_list") {
            override fun handleOnBackPressed() {
                if (pagePlace == "single_comment_list") {
                    closeListener?.onCloseClick() ?: close()
                }
            }
        })
    }
    
    private fun initLoadingView() {
        // Tapping the empty or error state retries a full reload from page 1.
        binding!!.lvComment.setEmptyListener { loadComments(true) }
    }
    
    private fun initCloseButton() {
        // The title and the close icon share the is_show_title flag.
        setViewVisible(binding!!.tvTitleDetailComment, showTitle)
        setViewVisible(binding!!.ivCloseCommentDetail, showTitle)
        binding!!.ivCloseCommentDetail.setOnClickListener { onCloseClickAction() }
    }
    
    private fun initData() {
        viewModel.getIUGCCloudConfig()
        arguments?.let { args ->
            pagePlace = args.getString("page_place") ?: ""
            feedUid = args.getString("feed_uid") ?: ""
            feedId = args.getString("FEED_ID") ?: ""
            showTitle = args.getBoolean("is_show_title", true)
            showInput = args.getBoolean("is_show_input", true)
        }
    }
    
    private fun initInputView() {
        // The input bar shows only if the view model allows input and the caller did not hide it.
        // Otherwise no click listeners are attached.
        if (viewModel.isInputEnable() && showInput) {
            setInputLayoutVisible(true)
            binding!!.includeInputCommentDetailFragment.commentInputBox.setOnClickListener { onInputClick(it) }
            // This button doubles as scroll-to-top; onInputButtonClick decides which by
            // isScrolledFromTop.
            binding!!.includeInputCommentDetailFragment.ivEmojiVideoCommentInput.setOnClickListener { onInputButtonClick(it) }
        } else {
            setInputLayoutVisible(false)
        }
    }
    
    private fun initRecyclerView() {
        binding!!.srlContentComment.setRefreshHeader(headerView)
        binding!!.srlContentComment.setRefreshFooter(footerView)
        // Pulling down restarts at page 1; pulling up asks for the next page with the counters as
        // they stand.
        binding!!.srlContentComment.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadComments(false)
            }
            
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadComments(true)
            }
        })
        
        binding!!.rvContentComment.adapter = commentAdapter
        // Each scroll event checks the button icon again.
        binding!!.rvContentComment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateScrollTopButton()
            }
        })
    }
    
    private fun initViewModel() {
        // The observers below are bound to viewLifecycleOwner, so they detach when the view is
        // destroyed, matching the lifetime of binding.
        loadComments(true)
        viewModel.getLatestComments().observe(viewLifecycleOwner) { onCommentListState(it) }
        // Latest-comment results go to onCommentListState and hot-comment results to
        // onReplyListState.
        viewModel.getHotComments().observe(viewLifecycleOwner) { onReplyListState(it) }
        viewModel.getDeleteResult().observe(viewLifecycleOwner) { onDeleteState(it) }
        viewModel.getLikeResult().observe(viewLifecycleOwner) { onLikeResult(it) }
        // Like and unlike results share the same error handling.
        viewModel.getUnlikeResult().observe(viewLifecycleOwner) { onPostResult(it) }
    }
    
    private fun loadComments(refresh: Boolean) {
        // No request is made when isContextAlive reports the context as gone.
        if (!StringUtils2.isContextAlive(context)) return
        if (refresh) {
            commentPage = 1
            replyPage = 1
        }
        // Hot ordering pages with replyPage and newest ordering with commentPage. After a refresh
        // both are 1, so a refresh always asks for page 1.
        viewModel.loadCommentList(feedId, commentType, refresh, if (commentType == CommentDetailModel.TYPE_COMMENT_GOOD)
            replyPage else commentPage)
    }
    
    private fun updateScrollTopButton() {
        val layoutManager = binding!!.rvContentComment.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // Any first visible position above 0 makes the button scroll to the top, and position
            // 0 restores the emoji icon. RecyclerView.NO_POSITION (-1), when no item is visible,
            // changes neither.
            if (layoutManager.findFirstVisibleItemPosition() > 0) {
                isScrolledFromTop = true
                binding!!.includeInputCommentDetailFragment.ivEmojiVideoCommentInput.setImageResource(R.drawable.cmun_comment_ic_top)
            } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
                isScrolledFromTop = false
                binding!!.includeInputCommentDetailFragment.ivEmojiVideoCommentInput.setImageResource(R.drawable.video_ic_emoji)
            }
        }
    }
    
    /**
     * Only errors are acted on. Unless the code is E00032 the optimistic change is reverted, and
     * the message is toasted in both cases. pendingBean is cleared for every status that reaches
     * this handler.
     */
    private fun onLikeResult(resource: Resource<*>) {
        when (resource.status) {
            Status.ERROR -> {
                if (resource.code != "E00032") {
                    restoreLikeState()
                }
                ToastUtils2.showText(context, resource.message)
            }
            else -> {}
        }
        viewModel.pendingBean = null
    }
    
    /**
     * Same handling as onLikeResult, driven by the unlike result.
     */
    private fun onPostResult(resource: Resource<*>) {
        when (resource.status) {
            Status.ERROR -> {
                if (resource.code != "E00032") {
                    restoreLikeState()
                }
                ToastUtils2.showText(context, resource.message)
            }
            else -> {}
        }
        viewModel.pendingBean = null
    }
    
    /**
     * Null items are ignored. Guests are sent to login and prohibited users get a toast, and
     * neither case changes the item.
     */
    override fun onCommentLikeClick(commentItem: CommentDetailModel.ContentListBean?, isChild: Boolean) {
        if (commentItem == null) return
        if (!UserInfoUtils.isLogin()) {
            UserInfoUtils.toLogin(requireContext())
            return
        }
        if (UserInfoUtils.isProhibited()) {
            ToastUtils2.showRes(context, R.string.prohibit_status_like_comment)
            return
        }
        likeComment(commentItem)
    }
    
    private fun onInputClick(view: View) {
        // The input box opens with src 1 and isAll true, the emoji button with src 2 and false.
        // Neither passes a reply target.
        showCommentInput(null, 1, true)
    }
    
    private fun onInputButtonClick(view: View) {
        // When scrolled away from the top, this button jumps back to the first item instead of
        // opening input.
        if (isScrolledFromTop) {
            binding!!.rvContentComment.scrollToPosition(0)
        } else {
            showCommentInput(null, 2, false)
        }
    }
    
    override fun onCommentEmptyClick(commentItem: CommentDetailModel.ContentListBean, uid: String?, isChild: Boolean) {
        openCommentDetail(commentItem)
    }
    
    /**
     * The value passed as imagePath is used as the user id for the personal center page.
     */
    override fun onCommentUserClickWithHint(commentItem: CommentDetailModel.ContentListBean?, imagePath: String?,
                    isVideo: Boolean, isLongImage: Boolean, hintHeader: Boolean) {
        val bundle = Bundle()
        bundle.putString("user_id", imagePath)
        PageRouter.open(context, "personal_center", bundle)
    }
    
    /**
     * Toggles the like at once. For example, liked with 5 becomes unliked with 4, unliked with 5
     * becomes liked with 6, and a count of 0 never goes below 0. The adapter is updated before the
     * request, and pendingBean keeps the item so restoreLikeState can undo the change.
     */
    fun likeComment(commentItem: CommentDetailModel.ContentListBean) {
        commentItem.setLikes(if (commentItem.getIsLike() == 1) {
            if (commentItem.getLikes() - 1 < 0) 0 else commentItem.getLikes() - 1
        } else {
            commentItem.getLikes() + 1
        })
        // 1 minus the flag swaps 0 and 1.
        commentItem.setIsLike(1 - commentItem.getIsLike())
        updateLikeUi(commentItem)
        viewModel.pendingBean = commentItem
        
        // The request follows the new state: a now-liked item sends a like, a now-unliked one
        // sends an unlike.
        if (commentItem.getIsLike() == 1) {
            viewModel.likeComment(commentItem, commentItem.getId(), "COMMENT", commentItem.getUid())
        } else {
            viewModel.unlikeComment(commentItem, commentItem.getId(), "COMMENT", commentItem.getUid())
        }
    }
    
    override fun onCommentReplyContainerClick(commentItem: CommentDetailModel.ContentListBean, isReply: Boolean) {
        openCommentDetail(commentItem)
    }
    
    override fun getOriginRpage(): String = "feed_comment_list"
    
    /**
     * collectBook reads followed before the flip on the next line, so the request matches the
     * current state. The flip and the adapter refresh do not wait for the result.
     */
    fun onBookCollectClick(item: CommentDetailModel.ContentListBean, bookInfo: SearchResultBean) {
        collectBook(bookInfo)
        bookInfo.followed = !bookInfo.followed
        commentAdapter.updateBookCollectionChange(item, bookInfo)
    }
    
    fun onExtraClick() {}
    
    /**
     * The reply target is stored first, so CommentSendCallback and addComment treat the next send
     * as a reply to it.
     */
    fun onReplyClick(commentItem: CommentDetailModel.ContentListBean, imagePath: String?, isVideo: Boolean) {
        viewModel.setCurrentReplyBean(commentItem)
        showCommentInput(commentItem, 1, true)
    }
    
    override fun getExtra(): Map<String, String> = LinkedHashMap()
    
    /**
     * A long press opens the copy and delete-or-report menu.
     */
    override fun onCommentEmptyLongClick(item: CommentDetailModel.ContentListBean, url: String?, isVideo: Boolean) {
        showCommentMenu(item)
    }
    
    override fun onCommentAtClick(uid: String?) {
        // A null or empty uid shows a toast and opens nothing.
        if (TextUtils.isEmpty(uid)) {
            ToastUtils2.showText(AppContextHolder.appContext, "用户不存在")
            return
        }
        val bundle = Bundle()
        bundle.putString("user_id", uid)
        PageRouter.open(context, "personal_center", bundle)
    }
    
    /**
     * Returns feedUid, which handleFeedMessage can replace.
     */
    override fun getLzUserId(): String = feedUid

    override fun onCommentUserClick(item: CommentDetailModel.ContentListBean?, name: String?, isHotOrReply: Boolean, isRefer: Boolean) {}

    override fun onHideCommentReply(uid: String?) {}

    override fun onHotCommentLoadMoreClick() {}
    
    /**
     * Acts only on code 86 and ignores any other code, including a null event.
     */
    fun onStickyMessageEvent(event: CollectionStateEvent?) {
        when (event?.code) {
            // feed info of the comment list
            86 -> handleFeedMessage(event!!)
        }
    }
    
    /**
     * Any code not listed below is passed on to the base class.
     */
    override fun onMessageEvent(event: CollectionStateEvent?) {
        when (event?.code) {
            // feed info of the comment list
            86 -> {
                handleFeedMessage(event!!)
                // After feed info arrives, the list reloads from page 1 unless the page place is
                // single_comment_list or isFragmentVisibled is false.
                if (!TextUtils.equals(pagePlace, "single_comment_list") && isFragmentVisibled) {
                    loadComments(true)
                }
            }
            // user info changed
            73 -> updateUserInfo()
            // comment background changed
            67 -> {
                (event!!.payload as? CommentBgInfoBean)?.let {
                    // A background that is in use is copied into a CommentBgBean for the visible
                    // rows; one not in use clears them with null.
                    if (it.used) {
                        updateCommentBg(CommentBgBean().apply {
                            commentBdId = it.id
                            commentBdNo = it.fansNo
                            commentBdColour = it.colour
                            commentBdUrl = it.previewUrl
                            dressSuitId = it.dressSuitId
                        })
                    } else {
                        updateCommentBg(null)
                    }
                }
            }
            // avatar frame changed
            66 -> updateIconFrame()
            // comment liked elsewhere
            28 -> {
                // Requires the payload to be a LikeCommentEvent. isFlagged becomes isLike 1 or 0,
                // and rank becomes the like count.
                val e = event!!.payload as LikeCommentEvent
                updateLikeEvent(e.text, if (e.isFlagged) 1 else 0, e.rank)
            }
            // comment deleted elsewhere
            29 -> {
                // The text field carries the id of the deleted comment.
                val payload = event!!.payload as BaseFeedEvent
                commentAdapter.deleteCommentById(payload.text)
            }
            // comment added elsewhere
            6 -> {
                // Hot-ordered lists ignore comments added elsewhere. The reply target is cleared
                // so addComment inserts at the top level, and fake = false suppresses the success
                // toast.
                if (commentType == CommentDetailModel.TYPE_COMMENT_GOOD) return
                if (event!!.payload is CommentDetailModel.ContentListBean) {
                    viewModel.setCurrentReplyBean(null)
                    addComment(event.payload as CommentDetailModel.ContentListBean, false)
                }
            }
            // fake-written comment
            88 -> {
                // Unlike code 6, this path keeps the current reply target and runs for either
                // ordering.
                if (event!!.payload is CommentDetailModel.ContentListBean) {
                    addComment(event.payload as CommentDetailModel.ContentListBean, false)
                }
            }
            else -> super.onMessageEvent(event)
        }
    }
    
    /**
     * A FeedModel payload replaces feedId, feedUid and the view model's feed, and tells the
     * adapter the author's uid. Any other payload leaves them as they are, but feedUid is still
     * resynced from an existing viewModel.feed.
     */
    private fun handleFeedMessage(event: CollectionStateEvent) {
        if (event.payload is FeedModel) {
            val feedModel = event.payload as FeedModel
            feedId = feedModel.feedId.toString()
            feedUid = feedModel.uid
            viewModel.feed = feedModel
            commentAdapter.setLouZuId(feedUid)
        }
        viewModel.feed?.let { feedUid = it.uid }
    }
    
    private fun updateLikeEvent(commentId: String?, isLike: Int, likes: Long) {
        // Builds a new bean with only the id, like state and count set, for the adapter update.
        if (TextUtils.isEmpty(commentId)) return
        updateLikeUi(CommentDetailModel.ContentListBean().apply {
            setId(commentId)
            setIsLike(isLike)
            setLikes(likes)
        })
    }
    
    /**
     * Marks the item as the current reply target before routing, then opens the child-list page
     * with the feed id, the author uid and the page place.
     */
    private fun openCommentDetail(item: CommentDetailModel.ContentListBean) {
        viewModel.setCurrentReplyBean(item)
        MarchRouter.obtain("COMIC_COMMENT_DETAIL", context, "ACTION_MANGA_COMMENT_CHILD_LIST")
            .extra("COMMENT_OBJECT", item)
            .extra("IS_COMMUNITY", false)
            .extra("ITEM_ID", feedId)
            .extra("LZ_UID", feedUid)
            .extra("page_place", pagePlace)
            .build().execute()
    }
    
    private fun isOwnComment(item: CommentDetailModel.ContentListBean?): Boolean {
        // False for a null item; otherwise compares the item's uid with the logged-in user id
        // using TextUtils.equals.
        return item?.let { TextUtils.equals(it.uid, UserInfoUtils.getUserId()) } == true
    }
    
    /**
     * Any running refresh or load-more is closed first. A page of exactly 20 advances replyPage
     * and keeps load-more open, while a shorter page such as 13 items marks no more data. An empty
     * page or an error switches the loading view to type 1 only when the adapter has no rows; an
     * error with rows only shows a toast.
     */
    private fun onCommentListState(resource: Resource<*>) {
        binding!!.srlContentComment.closeHeaderOrFooter()
        when (resource.status) {
            Status.SUCCESS -> {
                binding!!.lvComment.showContent()
                val list = resource.data as MutableList<CommentDetailModel.ContentListBean>
                if (!CollectionUtils.isEmpty(list)) {
                    // The page passed here is the value before the increment on the next line, so
                    // page 1 replaces the list and later pages append.
                    showComments(list, list.size < 20, replyPage)
                    if (list.size == 20) replyPage++
                } else if (binding!!.rvContentComment.adapter?.itemCount == 0) {
                    binding!!.lvComment.setLoadType(1)
                }
            }
            Status.ERROR -> {
                if (binding!!.rvContentComment.adapter?.itemCount == 0) {
                    binding!!.lvComment.setLoadType(1)
                } else {
                    ToastUtils2.showText(context, "请求出错，请稍后再试")
                }
            }
            else -> {}
        }
    }
    
    /**
     * The adapter update runs 50 ms later on the RecyclerView's queue. Page 1 replaces the list
     * with a copy, and any other page appends; feedUid is passed along with the rows.
     */
    private fun showComments(list: List<CommentDetailModel.ContentListBean>, noMore: Boolean, page: Int) {
        binding!!.srlContentComment.closeHeaderOrFooter()
        binding!!.srlContentComment.setNoMoreData(noMore)
        binding!!.rvContentComment.postDelayed({
            if (page == 1) {
                commentAdapter.setCommentList(list.toMutableList(), feedUid)
            } else {
                commentAdapter.addCommentList(list.toMutableList(), feedUid)
            }
        }, 50)
    }
    
    /**
     * Same flow as onCommentListState, but it advances commentPage.
     */
    private fun onReplyListState(resource: Resource<*>) {
        binding!!.srlContentComment.closeHeaderOrFooter()
        when (resource.status) {
            Status.SUCCESS -> {
                binding!!.lvComment.showContent()
                val list = resource.data as MutableList<CommentDetailModel.ContentListBean>
                if (!CollectionUtils.isEmpty(list)) {
                    showComments(list, list.size < 20, commentPage)
                    if (list.size == 20) commentPage++
                } else if (binding!!.rvContentComment.adapter?.itemCount == 0) {
                    binding!!.lvComment.setLoadType(1)
                }
            }
            Status.ERROR -> {
                if (binding!!.rvContentComment.adapter?.itemCount == 0) {
                    binding!!.lvComment.setLoadType(1)
                } else {
                    ToastUtils2.showText(context, "请求出错，请稍后再试")
                }
            }
            else -> {}
        }
    }
    
    /**
     * The deleting dialog closes for every status. On success the stored deletingCommentId is
     * removed from the adapter and reset. On error the toast depends on whether the network is
     * available.
     */
    private fun onDeleteState(resource: Resource<*>) {
        dismissLoadingDialog()
        when (resource.status) {
            Status.SUCCESS -> {
                ToastUtils2.showText(context, "删除成功~")
                commentAdapter.deleteCommentById(viewModel.deletingCommentId)
                viewModel.deletingCommentId = ""
            }
            Status.ERROR -> ToastUtils2.showText(context, if (NetUtils.isNetworkAvailable(context))
                "删除失败，请稍后重试" else "网络未连接，请检查网络设置")
            else -> {}
        }
    }
    
    /**
     * binding is cleared before the base teardown, and the user-info listener from onViewCreated
     * is removed under the same key.
     */
    override fun onDestroyView() {
        binding = null
        UserInfoUtils.unregisterUserInfoChangedListener("MangaCommentListFragment")
        super.onDestroyView()
    }
    
    /**
     * Turning to landscape closes the panel through the animated hide and the delayed remove.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            close()
        }
    }
    
    /**
     * fake is true for sends from this screen and shows a success toast; event-driven adds pass
     * false. When fake writing is off, nothing is inserted. Without a reply target the comment
     * goes to the top after 50 ms, and the feed's comment count rises by one and is broadcast with
     * code 87. With a target it is added as a reply to that parent.
     */
    fun addComment(item: CommentDetailModel.ContentListBean?, fake: Boolean = true) {
        val writeEnabled = viewModel.isFakeWriteEnabled()
        if (writeEnabled) {
            val parent = viewModel.getCurrentReplyBean()
            if (parent == null) {
                // An empty list may be showing the empty state, so content is made visible before
                // the insert.
                if (commentAdapter.itemCount == 0) {
                    binding!!.lvComment.showContent()
                    binding!!.rvContentComment.visibility = View.VISIBLE
                }
                binding!!.rvContentComment.postDelayed({ fakeWriteComment(item) }, 50)
                viewModel.feed?.run {
                    setCommentCount(getCommentCount() + 1)
                    // comment count changed
                    EventBus.getDefault().post(CollectionStateEvent(87, viewModel.feed))
                }
            } else {
                binding!!.rvContentComment.post { fakeWriteReply2(parent, item) }
            }
            if (fake) {
                ToastUtils2.showRes(context, R.string.send_flat_comment_success)
            }
        } else if (fake) {
            ToastUtils2.showRes(context, R.string.send_flat_comment_success_no_write)
        }
    }
    
    private fun showCommentInput(replyComment: CommentDetailModel.ContentListBean?, src: Int, isAll: Boolean) {
        // No dialog opens when the view model disables input.
        if (!viewModel.isInputEnable()) return
        // Holds the reply target's nickname, which is passed to the dialog; it is null for a
        // top-level comment.
        val replyCommentId = replyComment?.userInfo?.nickName
        if (UserInfoUtils.isLogin()) {
            // A dialog already present under this tag prevents a second one from opening.
            val fragment = childFragmentManager.findFragmentByTag("comment_input")
            if (fragment == null) {
                val dialog = CommentInputDialogFragment.newInstance(src, isAll, replyCommentId)
                dialog.setShowAt(false)
                dialog.setInputEventListener(object : ComicCommentInputView.InputEventListener {
                    override fun onSend(text: String?, image: ImageItem?, atSet: Set<AtInfo>?) {
                        // Without a reply target, the feed id and the feed author uid are used as
                        // target id and uid, so the comment goes to the feed itself.
                        viewModel.sendComment(feedId, replyComment?.id ?: feedId,
                            text, replyComment?.uid ?: feedUid,
                            viewModel.createReplyBean(replyComment, text, atSet, feedId),
                            0, 0,
                            CommentSendCallback(dialog, this@MangaCommentListFragment))
                    }

                    override fun onStatEvent(text: String?, extra: String?, other: String?) {}

                    override fun onInputStateChanged(state: Int) {}
                })
                dialog.show(childFragmentManager, "comment_input")
            }
        } else {
            UserInfoUtils.toLogin(context)
        }
    }
    
    /**
     * ApiException codes are mapped as follows. B00005 shows the server message or a fixed
     * fallback, K00002 and K00003 show the risk text, and E00032 shows nothing. Any other code or
     * exception type shows the generic failure text.
     */
    internal fun handleSendFailure(e: Throwable?, contentItem: CommentDetailModel.ContentListBean?) {
        hideLoadingDialog()
        if (e is ApiException && !TextUtils.isEmpty(e.errorCode)) {
            when (e.errorCode) {
                "B00005" -> {
                    if (TextUtils.isEmpty(e.message)) {
                        ToastUtils2.showText(context, "内容违规，发布失败")
                    } else {
                        ToastUtils2.showText(context, e.message)
                    }
                }
                "K00002", "K00003" -> ToastUtils2.showText(context, resources.getString(R.string.risk_status_failed))
                "E00032" -> {}
                else -> ToastUtils2.showRes(context, R.string.send_flat_comment_failed)
            }
        } else {
            ToastUtils2.showRes(context, R.string.send_flat_comment_failed)
        }
    }
    
    private fun reportComment(commentId: String) {
        if (UserInfoUtils.isLogin()) {
            // Only logged-in users can report; guests are sent to login.
            ComicCommentReportActivity.start(context, commentId, true)
        } else {
            UserInfoUtils.toLogin(context)
        }
    }
    
    /**
     * The id is stored before the dialog shows, so onDeleteState knows which row to remove, and
     * cancel clears it again. The dialog is built once, and its message and buttons are set again
     * on every call.
     */
    private fun showDeleteDialog(commentId: String) {
        viewModel.deletingCommentId = commentId
        if (confirmDialog == null) {
            confirmDialog = CartoonDialogDefault(context)
        }
        confirmDialog?.run {
            setMessage(R.string.confirm_delete_tip)
            setPositiveButton("确定") {
                showLoadingDialog()
                viewModel.deleteComment(commentId)
                dismiss()
            }
            setNegativeButton("取消") {
                viewModel.deletingCommentId = ""
                dismiss()
            }
            show()
        }
    }
    
    private fun showCommentMenu(item: CommentDetailModel.ContentListBean?) {
        if (item == null) return
        val isMyComment = isOwnComment(item)
        // The header shows the nickname and text. The second action is delete for the viewer's own
        // comment and report for anyone else's.
        AcgCommonDialog.create(requireActivity()).setContent(buildCopyText(item))
            .setFirstItem("复制") { dialog ->
                dialog.dismiss()
                ClipboardUtil.copy(item.content)
                ToastUtils2.showText(dialog.context, "复制成功")
            }
            .setSecondItem(if (isMyComment) "删除" else "举报") { dialog ->
                if (isMyComment) deleteComment(item.id) else reportComment(item.id)
                dialog.dismiss()
            }
            .showDialog()
    }
    
    private fun collectBook(bookInfo: SearchResultBean) {
        // A followed book is removed by its id string; any other book is added as a collection
        // bean built by ComicIdUtils.
        val action = if (bookInfo.followed) "ACTION_DELETE" else "ACTION_ADD"
        val extra: Serializable = if (bookInfo.followed) bookInfo.bookId.toString() else ComicIdUtils.toCollectionBean(bookInfo)
        MarchRouter.obtain("AcgCollectionComponent", requireContext(), action)
            .extra("extra", extra)
            .build()
            .executeAsync { response: MarchResponse? ->
                if (response?.getResult<Any>() == true) {
                    // action was fixed before the call, so the toast matches the request sent, not
                    // the followed flag that onBookCollectClick has already flipped.
                    val msg = when (action) {
                        "ACTION_DELETE" -> com.iqiyi.commonwidget.R.string.uncollected_succeed
                        else -> com.iqiyi.commonwidget.R.string.collect_succeed
                    }
                    // The toast is posted through MainThreadHandler so it shows on the main
                    // thread; a null or failed response shows nothing.
                    MainThreadHandler.getInstance().post { ToastUtils2.showRes(context, msg) }
                }
            }
    }
    
    private fun showLoadingDialog() {
        if (deletingDialog == null) {
            // Created on the first delete and reused afterwards.
            deletingDialog = LoadingDialog(requireContext())
        }
        deletingDialog?.show()
    }
    
    internal fun hideLoadingDialog() {
        loadingDialog.dismiss()
    }
    
    private fun dismissLoadingDialog() {
        val dialog = deletingDialog
        // Dismisses only when the dialog was created and is showing.
        if (dialog != null && dialog.isShowing) {
            deletingDialog?.dismiss()
        }
    }
    
    private fun updateLikeUi(item: CommentDetailModel.ContentListBean) {
        commentAdapter.updateCommentLikeStatus(item)
    }
    
    /** Reverts the optimistic like change of the comment whose like request failed. */
    private fun restoreLikeState() {
        // Applies the same flip as likeComment to the pending item. For example, a failed like
        // that took 5 to 6 goes back to 5 and unliked.
        val item = viewModel.pendingBean
        if (item != null) {
            item.setLikes(if (item.getIsLike() == 1) {
                if (item.getLikes() - 1 < 0) 0 else item.getLikes() - 1
            } else {
                item.getLikes() + 1
            })
            item.setIsLike(1 - item.getIsLike())
            updateLikeUi(item)
        }
    }
    
    fun deleteComment(commentId: String) {
        showDeleteDialog(commentId)
    }
    
    private fun buildCopyText(item: CommentDetailModel.ContentListBean): String {
        val text = StringBuilder()
        item.userInfo?.let { text.append(it.nickName) }
        // The nickname, if any, is followed by a full-width colon and the content; without user
        // info the text starts with the colon.
        text.append("：").append(item.content)
        return text.toString()
    }
    
    private fun updateCommentBg(bgBean: CommentBgBean?) {
        forEachVisibleItem { first, last ->
            commentAdapter.updateCommentBg(bgBean, first, last)
        }
    }
    
    private fun updateIconFrame() {
        forEachVisibleItem { first, last ->
            commentAdapter.updateIconFrame(first, last)
        }
    }
    
    private fun updateUserInfo() {
        forEachVisibleItem { first, last ->
            commentAdapter.updateUserInfo(UserInfoUtils.getCommentBgInfo(), first, last)
        }
    }
    
    private fun forEachVisibleItem(action: (first: Int, last: Int) -> Unit) {
        // Only the rows between the first and last visible positions are refreshed. The cast
        // requires the list to use a LinearLayoutManager.
        val lm = binding!!.rvContentComment.layoutManager as LinearLayoutManager
        action(lm.findFirstVisibleItemPosition(), lm.findLastVisibleItemPosition())
    }
    
    private fun fakeWriteComment(comment: CommentDetailModel.ContentListBean?) {
        commentAdapter.fakeWrite(comment)
        // Scrolls to the top so the newly inserted comment is in view.
        binding!!.rvContentComment.scrollToPosition(0)
    }
    
    private fun fakeWriteReply2(parent: CommentDetailModel.ContentListBean,
                                item: CommentDetailModel.ContentListBean?) {
        commentAdapter.fakeWriteReply(parent, item)
    }
    
    fun setControlConfig(config: ControlConfig?) {
        controlConfig = config
    }
    
    fun setCloseListener(listener: CloseListener) {
        closeListener = listener
    }
    
    private fun setViewVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
    
    private fun setInputLayoutVisible(visible: Boolean) {
        setViewVisible(binding!!.includeInputCommentDetailFragment.root, visible)
    }
    
    private fun close() {
        // Hides with the slide animation first, and removes the fragment 300 ms later so the exit
        // animation can play. State loss is allowed, so the commit does not fail after state is
        // saved.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.anim_bottom_in, R.anim.anim_bottom_out)
            .hide(this)
            .commitAllowingStateLoss()
        view?.postDelayed({ removeFragment() }, 300)
    }
    
    private fun removeFragment() {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
    
    override fun onFragmentVisibilityChanged(visible: Boolean) {
        super.onFragmentVisibilityChanged(visible)
        // Records visibility after the base class has handled it.
        isVisibleToUser = visible
    }
    
    private fun onCloseClickAction() {
        val listener = closeListener
        // Same choice as the back-press callback: the host's listener if set, otherwise the
        // default close.
        if (listener != null) {
            listener.onCloseClick()
        } else {
            close()
        }
    }
}
