/*
 * Drives a vertical, swipe-paged episode list around a shared play controller. ViewPager2 pages
 * come from VerticalVideoAdapter, and selecting a page pushes its episode into the activity-scoped
 * HalfPlayViewModel, whose episode LiveData moves the pager back, so both paths meet in one
 * current episode. Player clicks arrive through onPlayerComponentClicked, which maps each
 * component spec to an action such as back, like, comments, the episode list, the author page or
 * download, and sends matching pingbacks. Episode selection and comments open as child fragments,
 * and their open and close callbacks toggle visibility through VerticalVideoViewModel.
 * onViewCreated must read the arguments before building the views, and must create the adapter
 * before the observers use it.
 */
package com.iqiyi.acg.videocomponent.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.kotlinEx.FragmentViewBindingProperty
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.acg.videocomponent.activity.comment.VerticalVideoCommentFragment
import com.iqiyi.acg.videocomponent.activity.comment.VideoCommentViewModel
import com.iqiyi.acg.videocomponent.activity.episode.EpisodeCallback
import com.iqiyi.acg.videocomponent.activity.episode.VideoEpisodeFragment
import com.iqiyi.acg.videocomponent.adapter.VerticalVideoAdapter
import com.iqiyi.acg.videocomponent.controllers.ComicVideoPlayController
import com.iqiyi.acg.videocomponent.databinding.ViewVerticalVideoListBinding
import com.iqiyi.acg.videocomponent.iface.DownloadView
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback
import com.iqiyi.acg.videocomponent.viewmodels.VerticalVideoViewModel
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec
import com.iqiyi.commonwidget.smart.EmptyFooterView
import com.iqiyi.commonwidget.smart.EmptyHeaderView
import com.iqiyi.dataloader.beans.video.HalfPlayViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.jvm.JvmStatic

class VerticalVideoListFragment:AcgBaseCompatFragment(R.layout.view_vertical_video_list), IPlayerComponentClickListener {
    /**
     * The binding is built from requireView, so it is only usable while the fragment's view
     * exists.
     */
    private val mBinding:ViewVerticalVideoListBinding by FragmentViewBindingProperty { ViewVerticalVideoListBinding.bind(it.requireView()) }
    private var mVerticalVideoAdapter:VerticalVideoAdapter? = null
    /**
     * Scoped to the activity, so other fragments in the same activity that ask for this class get
     * the same instance. The lazy delegate defers requireActivity until first use after attach.
     */
    private val mHalfPlayViewModel:HalfPlayViewModel by lazy {
        ViewModelProvider(requireActivity())[HalfPlayViewModel::class.java]
    }

    private val mVideoCommentViewModel:VideoCommentViewModel by lazy {
        ViewModelProvider(requireActivity())[VideoCommentViewModel::class.java]
    }

    private val mVerticalVideoViewModel:VerticalVideoViewModel by lazy {
        ViewModelProvider(requireActivity())[VerticalVideoViewModel::class.java]
    }

    /**
     * Should be assigned before onViewCreated, because initView passes the current value to the
     * adapter only once.
     */
    var mNormalPlayController: ComicVideoPlayController? = null
        set(value) {
            // A non-null controller gets this fragment as its click listener, which routes its
            // clicks to onPlayerComponentClicked. A null value is stored without registering
            // anything.
            field = value
            value?.setClickListener(this)
        }

    /**
     * Set in handleIntent and copied into the adapter once in initView, so later changes do not
     * reach the adapter.
     */
    var mOriginStr:String? = null
    var mOriginExt:String? = null
    var pageOrigin = 0

    private var mEpisodeSelectFragment: VideoEpisodeFragment? = null
    private var mVerticalVideoCommentFragment:VerticalVideoCommentFragment? = null


    /**
     * For example, mOriginStr "anime" gives "pt_verticalplayer_anime". A null value produces the
     * text "null" in the template.
     */
    override fun getOriginRpage(): String {
        return "pt_verticalplayer_$mOriginStr"
    }

    companion object {
        const val TAG = "vertical_video_list"

        /**
         * handleIntent reads the int "ext_origin" and the optional string "key_origin_ext" from
         * these arguments.
         */
        @JvmStatic
        fun newInstance(args: Bundle): VerticalVideoListFragment = VerticalVideoListFragment().apply {
            arguments = args
        }
    }

    /**
     * Every branch compares type with a spec built from the same first argument and a distinct
     * second one. Unmatched types are ignored. Most branches act first and then send a pingback
     * with the view model's current episodeId.
     */
    override fun onPlayerComponentClicked(type:Long, any: Any?) {
        when (type) {
            ComponentSpec.makeComponentSpec(4611686018427387904L, 1L) -> {
                backPress()
            }
            ComponentSpec.makeComponentSpec(4611686018427387904L, 4194304L) -> {
                backPress()
                val episodeId = mHalfPlayViewModel.episodeId
                ShortVideoPingback.sendClickPingback(originRpage, "relation", "detail", episodeId, mOriginExt)
            }
            ComponentSpec.makeComponentSpec(4611686018427387904L, 33554432L) ->{
                backPress()
                // After leaving the page, this forwards a portrait spec with the same second value
                // to the controller.
                mNormalPlayController?.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(33554432L), null)
                val episodeId = mHalfPlayViewModel.episodeId
                ShortVideoPingback.sendClickPingback(originRpage, "full", "detail", episodeId, mOriginExt)

            }
            ComponentSpec.makeComponentSpec(4611686018427387904L, 2048L) -> {
                // A payload that is null or not a Boolean counts as a like. A payload of false
                // sends "unlike".
                val shouldLike = any as? Boolean?:true
                mHalfPlayViewModel.likeOrNot(getRPage(),shouldLike)
                val value = if (!shouldLike) "unlike" else "like"
                val episodeId = mHalfPlayViewModel.episodeId
                ShortVideoPingback.sendClickPingback(originRpage, value, "detail", episodeId, mOriginExt)
            }
            ComponentSpec.makeComponentSpec(4611686018427387904L, 4096L) -> {
                showCommentDialog()
                val episodeId = mHalfPlayViewModel.episodeId
                ShortVideoPingback.sendClickPingback(originRpage, "", "comment", episodeId, mOriginExt)
                // Opening comments sends both a click pingback and a play pingback.
                ShortVideoPingback.sendPlayPingback(originRpage, "", "comment", episodeId, mOriginExt)

            }
            ComponentSpec.makeComponentSpec(4611686018427387904L, 65536L) -> {
                showEpisodeSelectLayout()
                val episodeId = mHalfPlayViewModel.episodeId
                ShortVideoPingback.sendPlayPingback(originRpage, "content", "list", episodeId, mOriginExt)
            }
            ComponentSpec.makeComponentSpec(4611686018427387904L, 2097152L) -> {
                // A payload that is not a String becomes null, and toAuthorDetail then does
                // nothing.
                toAuthorDetail(any as? String)
                val episodeId = mHalfPlayViewModel.episodeId
                ShortVideoPingback.sendClickPingback(originRpage, "avatar", "detail", episodeId, mOriginExt)
            }

            ComponentSpec.makeComponentSpec(4611686018427387904L, 8388608L) ->{
                toAuthorDetail(any as? String)
                val episodeId = mHalfPlayViewModel.episodeId
                ShortVideoPingback.sendClickPingback(originRpage, "nickname", "detail", episodeId, mOriginExt)
            }
            ComponentSpec.makeComponentSpec(4611686018427387904L, 1048576L) ->{
                mNormalPlayController?.endsWithZeroZero(any as? String)
            }
            // The download panel opens only if the host context implements DownloadView. Otherwise
            // only the pingback is sent.
            ComponentSpec.makeComponentSpec(4611686018427387904L, 16384L) ->{
                (context as? DownloadView)?.showDownloadPanel()
                val episodeId = mHalfPlayViewModel.episodeId
                ShortVideoPingback.sendPlayPingback(originRpage, "", "danmu", episodeId, mOriginExt)
            }
            ComponentSpec.makeComponentSpec(4611686018427387904L, 8192L) ->{
               UserInfoModule.login(context)
            }
            ComponentSpec.makeComponentSpec(4611686018427387904L, 524288L)->{
                // Autoplay is switched off before the control update is pushed to the controller.
                mNormalPlayController?.autoPlayEnabled = false
                mNormalPlayController?.onControlUpdate(512L, null)
            }

        }
    }

    // Only finishes at once and tells the user that the list end is reached.
    class RefreshListener(private val layout: SmartRefreshLayout) : OnRefreshLoadMoreListener {

        override fun onRefresh(refreshLayout: RefreshLayout) {
            // A zero delay collapses the empty header at once. This listener never loads any data.
            layout.finishRefresh(0)
            ToastHelper.showToast(layout.context, "当前已在第一集")
        }

        override fun onLoadMore(refreshLayout: RefreshLayout) {
            // A zero delay collapses the empty footer at once, followed only by the toast.
            layout.finishLoadMore(0)
            ToastHelper.showToast(layout.context, "当前已在最新一集")
        }
    }

    private fun backPress(){
        // Goes through the activity's back dispatcher so that registered callbacks run before the
        // default handling. Does nothing when the fragment is detached.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun initView() {
        mBinding.layoutRefresh.apply {
            setRefreshHeader(EmptyHeaderView(context))
            setRefreshFooter(EmptyFooterView(context))
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setOnRefreshLoadMoreListener(RefreshListener(this))
        }
        // Keeps two pages built on each side of the current page.
        mBinding.vpContent.setOffscreenPageLimit(2)
        mBinding.vpContent.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val model = mVerticalVideoAdapter?.getData(position)
                val current = mNormalPlayController?.episode
                // Pushes the page's episode only when the controller has no episode or holds one
                // with a different entity_id. A null page model is ignored.
                if (model != null && (current == null || !TextUtils.equals(model.entity_id, current.entity_id))) {
                    mHalfPlayViewModel.setCurrentEpisodeModel(model)
                }
            }
        })
        // The adapter receives this fragment and the controller as they are now, then gets the
        // origin values that handleIntent already set.
        mVerticalVideoAdapter = VerticalVideoAdapter(this,mNormalPlayController).apply {
            mOriginExt = this@VerticalVideoListFragment.mOriginExt
            mOriginStr = this@VerticalVideoListFragment.mOriginStr
            pageOrigin = this@VerticalVideoListFragment.pageOrigin
        }
        mBinding.vpContent.adapter = mVerticalVideoAdapter

        // Tapping the container closes both overlays. Each hide call does nothing if its fragment
        // is not visible.
        mBinding.layoutDialogContainer.setOnClickListener {
            hideCommentDialog()
            hideEpisodeSelectLayout()
        }
        mBinding.ivBack.setOnClickListener {
            backPress()
        }
        mBinding.ivMore.setOnClickListener {
            // The More button is forwarded to the controller as a portrait component spec.
            mNormalPlayController?.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(67108864L), null)
            val episodeId = mHalfPlayViewModel.episodeId
            ShortVideoPingback.sendClickPingback(originRpage, "more", "detail", episodeId, mOriginExt)
        }

        // This play pingback on view setup uses the fixed id "0" instead of the current episode.
        val episodeId = "0"
        ShortVideoPingback.sendPlayPingback(originRpage, "more", "detail", episodeId, mOriginExt)
    }

    private fun initViewModel(){
        mHalfPlayViewModel.videoDetailLiveData().observe(viewLifecycleOwner){
            // Replaces the adapter's episode list with every episode in the detail. A null detail
            // sets it to null.
            mVerticalVideoAdapter?.episodeList = it?.allEpisodeModels
        }
        mHalfPlayViewModel.episodeModelLiveData().observe(viewLifecycleOwner){
            // The position is -1 when the adapter is missing or the model is not in its list. The
            // pager jumps without animation only to a valid position that differs from the current
            // one. The episode panel is then closed if it is visible.
            val position = mVerticalVideoAdapter?.getPositionByModel(it)?:-1
            val okPosition = position>=0
            if (okPosition and (position != mBinding.vpContent.currentItem)) {
                mBinding.vpContent.setCurrentItem(position, false)
            }
            hideEpisodeSelectLayout()
        }
        mHalfPlayViewModel.likeLiveData().observe(viewLifecycleOwner){
            // Forwards the like result to the controller as a control update.
            mNormalPlayController?.onControlUpdate(8192L, it)
        }
        mVideoCommentViewModel.getReplyCountResult().observe(viewLifecycleOwner){
            // A null reply count is sent as 0.
            mNormalPlayController?.onControlUpdate(4096L, it ?: 0L)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be read first because initView copies the origin values into the adapter.
        handleIntent()
        initView()
        initViewModel()
    }

    private fun handleIntent(){
        // Missing arguments give origin 0.
        pageOrigin = arguments?.getInt("ext_origin") ?: 0
        // A NormalVideoActivity host always gets "anime". Any other host gets the page name
        // derived from pageOrigin.
        mOriginStr = if (context is NormalVideoActivity) {
            "anime"
        } else {
            ShortVideoPingback.getPageName(pageOrigin)
        }
        mOriginExt = arguments?.getString("key_origin_ext")
        // Falls back to the activity's keyOriginExt only when the argument is missing or empty and
        // the host is NormalVideoActivity.
        if (TextUtils.isEmpty(mOriginExt) && (context is NormalVideoActivity)) {
            mOriginExt = (context as NormalVideoActivity).keyOriginExt
        }
    }

    private fun showEpisodeSelectLayout() {
        // Reuses a fragment found by tag so repeated opens do not stack duplicates. The first open
        // adds it to the container, and later opens show the existing one. Both paths add a back
        // stack entry, so Back undoes the transaction.
        val defClose = childFragmentManager.findFragmentByTag("episode_select")
        mEpisodeSelectFragment = (defClose as? VideoEpisodeFragment)
        if (mEpisodeSelectFragment == null) {
            mEpisodeSelectFragment = VideoEpisodeFragment.newInstance()
            // Confirm enlarges the video state through zoomOutVideo, and close reverses it through
            // zoomInVideo.
            mEpisodeSelectFragment?.setListener(object : EpisodeCallback {
                override fun onConfirm() {
                    zoomOutVideo()
                }

                override fun onClose() {
                    zoomInVideo()
                }
            })
            // commitAllowingStateLoss lets the transaction run even after state is saved, but then
            // it is not restored with the saved state.
            childFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.layout_dialog_container, mEpisodeSelectFragment!!, "episode_select")
                .addToBackStack("episode_select")
                .commitAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .show(mEpisodeSelectFragment!!)
                .addToBackStack("episode_select")
                .commitAllowingStateLoss()
        }
        // Keep the top 16:9 area, where the video sits, free of the dialog container.
        val screenWidth: Int = ScreenUtils.getScreenWidth()
        // A 1080 px width gives 1080 × 9 / 16 = 607.5, which is truncated to 607 px of top
        // padding.
        val screenHeight = (screenWidth * 9f / 16f).toInt()
        mBinding.layoutDialogContainer.setPadding(0,screenHeight,0,0)
        mBinding.layoutDialogContainer.visibility = View.VISIBLE
    }

    private fun hideEpisodeSelectLayout(){
        // Acts only on a visible panel, through VideoEpisodeFragment's own close.
        if (mEpisodeSelectFragment?.isVisible == true) {
            mEpisodeSelectFragment?.close()
        }
    }

    private fun showCommentDialog(){
        // The tag lookup reuses a shown instance. Only a newly created fragment gets the dismiss
        // listener that calls zoomInVideo.
        mVerticalVideoCommentFragment = childFragmentManager.findFragmentByTag("comment_vertical") as VerticalVideoCommentFragment?
        if (mVerticalVideoCommentFragment == null) {
            mVerticalVideoCommentFragment = VerticalVideoCommentFragment()
            mVerticalVideoCommentFragment?.setOnDismissListener {
                zoomInVideo()
            }
        }
        // Showing the dialog and calling zoomOutVideo go together. Its dismissal calls zoomInVideo
        // through the listener set above.
        mVerticalVideoCommentFragment?.show(childFragmentManager,"comment_vertical")
        zoomOutVideo()
    }

    private fun hideCommentDialog(){
        if (mVerticalVideoCommentFragment?.isVisible == true) {
            mVerticalVideoCommentFragment?.dismissAllowingStateLoss()
        }
    }

    private fun toAuthorDetail(userId: String?){
        // Null or empty ids do nothing. Otherwise the personal center opens with the id under
        // "user_id".
        if (!userId.isNullOrEmpty()) {
            val bundle = bundleOf(
                "user_id" to userId,
            )
            Router.route(context, "personal_center", bundle)
        }
    }

    /**
     * The visibility flag changes at once, and the container hides 300 ms later.
     */
    private fun zoomInVideo(){
        mVerticalVideoViewModel.setVisibility(false)
        MainThreadHandler.getInstance().postDelayed({
            // The view check avoids calling mBinding, which needs the view, after the view has
            // been destroyed during the delay.
            if (view != null) {
                mBinding.layoutDialogContainer.visibility = View.GONE
            }
        },300L)
    }

    private fun zoomOutVideo(){
        // Only sets the flag. The dialog container's visibility is handled by the callers.
        mVerticalVideoViewModel.setVisibility(true)
    }
}
