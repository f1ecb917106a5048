/*
 * Hosts the reader's page area and swaps between a horizontal pager child and a vertical list
 * child to match the mode from ReadModeManager, re-showing an existing child or adding one under a
 * fixed tag. Both view models are scoped to the activity: observers copy detail, history, collect
 * and cloud-config updates from AcgReaderViewModel into SwitcherViewModel, and the children call
 * back into this fragment through ReaderPage. That state then drives episode paging, likes,
 * comment screens and history saving on pause. Recommendation clicks set PendingState, route by
 * business type and send click pingbacks.
 */
package com.iqiyi.acg.comic.creader.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.comic.CReaderPingbacker
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.creader.AcgCReaderActivity
import com.iqiyi.acg.comic.creader.AcgReaderViewModel
import com.iqiyi.acg.comic.creader.RecentImageKeys
import com.iqiyi.acg.comic.creader.ReaderUiCallback
import com.iqiyi.acg.comic.creader.ReadModeManager
import com.iqiyi.acg.comic.creader.core.pagerview.ReadHorizontalFragment
import com.iqiyi.acg.comic.creader.core.recyclerview.ReadVerticalFragment
import com.iqiyi.acg.comic.databinding.ComicFragmentSwitcherBinding
import com.iqiyi.acg.componentmodel.comment.CommentConstants
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.animation.PendingState
import com.iqiyi.acg.runtime.animation.RPageRegistry
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.kotlinEx.DialogFragmentViewBindingProperty
import com.iqiyi.acg.runtime.kotlinEx.FragmentViewBindingProperty
import com.iqiyi.acg.runtime.router.AcgRouterUtils
import com.iqiyi.dataloader.beans.RelatedRecommendBean
import com.iqiyi.dataloader.beans.cache.EpisodeItem

/**
 * Acts as the ReaderPage given to each child it creates, and as a ReadModeListener so that a
 * global mode change re-runs showChildFragment.
 */
class SwitcherFragment : AcgBaseCompatFragment(R.layout.comic_fragment_switcher),
    ReaderPage, ReadModeManager.ReadModeListener {

    /**
     * Registration happens at construction, before any view exists; the matching removeListener
     * call is in onDestroyView.
     */
    init {
        ReadModeManager.addListener(this)
    }

    /**
     * Obtained from the activity's ViewModelProvider, so it is the same instance the activity and
     * other fragments of that activity see.
     */
    private val mAcgReaderViewModel by lazy {
        ViewModelProvider(requireActivity()).get(AcgReaderViewModel::class.java)
    }

    /**
     * Activity-scoped as well, so episode, history, tag and circle state kept here is shared with
     * the child reader fragments.
     */
    private val mSwitcherViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SwitcherViewModel::class.java)
    }

    /**
     * Picks the binding delegate by whether this instance is a DialogFragment; both branches bind
     * ComicFragmentSwitcherBinding to requireView(), so the binding is only usable while the view
     * exists.
     */
    private val mViewBinding by if ((this as Any) is DialogFragment) {
        DialogFragmentViewBindingProperty<SwitcherFragment, ComicFragmentSwitcherBinding> { fragment ->
            ComicFragmentSwitcherBinding.bind(fragment.requireView())
        }
    } else {
        FragmentViewBindingProperty<SwitcherFragment, ComicFragmentSwitcherBinding> { fragment ->
            ComicFragmentSwitcherBinding.bind(fragment.requireView())
        }
    }


    /**
     * Optional outside listener; onEpisodeChange forwards each change to it after updating the
     * view model.
     */
    private var iEpisodeChange: EpisodeChangeListener? = null

    private var mIReadActivity: ReaderUiCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast: if the host activity does not implement ReaderUiCallback this stays null,
        // and every later mIReadActivity call is skipped.
        mIReadActivity = context as? ReaderUiCallback
    }


    /**
     * Reads through to the shared view model each time rather than caching, so it reflects the
     * latest onEpisodeChange.
     */
    val currentEpisodeItem: EpisodeItem?
        get() = mSwitcherViewModel.mCurrentEpisodeItem

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are set up before the first child is shown, bound to viewLifecycleOwner so
        // they stop when the view is destroyed.
        observeViewModel()
        val readMode = ReadModeManager.getReadMode()
        showChildFragment(readMode)
    }


    /**
     * Hides both possible children in one transaction; a tag with no fragment is simply skipped.
     */
    private fun hideChildFragment() {
        val tagVertical = "mode_vertical"
        val tagHorizontal = "mode_horizontal"
        splicingTransaction {
            childFragmentManager.findFragmentByTag(tagVertical)?.also {
                hide(it)
            }

            childFragmentManager.findFragmentByTag(tagHorizontal)?.also {
                hide(it)
            }
        }

    }

    /**
     * Runs the block on a fresh child transaction and commits it with commitAllowingStateLoss, so
     * a call after the state is saved does not throw but the change may not survive restoration.
     */
    private infix fun splicingTransaction(block: FragmentTransaction.() -> Unit) {
        childFragmentManager.beginTransaction().also {
            block(it)
            it.commitAllowingStateLoss()
        }
    }

    /**
     * Hiding and showing are separate commits: first both children are hidden, then the one for
     * pageMode is shown or created.
     */
    private fun showChildFragment(pageMode: Int) {
        hideChildFragment()
        val tagVertical = "mode_vertical"
        val tagHorizontal = "mode_horizontal"
        // Modes 0 and 1 share the horizontal fragment and mode 2 uses the vertical one; any other
        // value leaves both children hidden.
        when (pageMode) {
            0, 1 -> {
                // let returns the transaction block's Unit when the fragment exists and null when
                // it does not, so transaction == null means a new fragment must be added;
                // lazyScroll runs before the show is committed.
                val transaction = (childFragmentManager.findFragmentByTag(tagHorizontal) as? ReadHorizontalFragment)?.let {
                    it.lazyScroll()
                    splicingTransaction {
                        show(it)
                    }
                }
                if (transaction == null) {
                    splicingTransaction {
                        // The new child gets this fragment as its switcher and the activity
                        // callback before it is added; mIReadActivity may be null if the activity
                        // does not implement ReaderUiCallback.
                        val mReadHorizontalFragment = ReadHorizontalFragment()
                        mReadHorizontalFragment.mIReadSwitcher = this@SwitcherFragment
                        mReadHorizontalFragment.mReadViewCallback = mIReadActivity
                        add(
                            R.id.layout_content_reader_switcher,
                            mReadHorizontalFragment, tagHorizontal,
                        )
                    }
                }
            }

            2 -> {

                // Same reuse-or-add pattern as the horizontal branch, under the vertical tag.
                val transaction = (childFragmentManager.findFragmentByTag(tagVertical) as? ReadVerticalFragment)?.let {
                    it.lazyScroll()
                    splicingTransaction { show(it) }
                }
                if (transaction == null) {
                    splicingTransaction {
                        ReadVerticalFragment()
                            .also {
                                it.mIReadSwitcher = this@SwitcherFragment
                                it.mReadViewCallback = mIReadActivity
                            }
                            .also {
                                add(
                                    R.id.layout_content_reader_switcher,
                                    it,
                                    tagVertical
                                )
                            }
                    }
                }
            }
        }
    }

    private fun observeViewModel() {
        mAcgReaderViewModel.apply {
            // Only a SUCCESS resource updates the detail; loading and error states keep the
            // previous detail.
            comicDetailLiveData.observe(viewLifecycleOwner) { resource ->
                if (resource?.status == Status.SUCCESS) {
                    mSwitcherViewModel.mDetail = resource.data
                }
            }
            // Each history emission stores the item and reloads episodes from its
            // currentChapterId, which may be null when there is no history.
            historyLiveData.observe(viewLifecycleOwner) {
                mSwitcherViewModel.mAcgHistoryItemData = it
                mSwitcherViewModel.getEpisodes(it?.currentChapterId)
            }
            collectLiveData.observe(viewLifecycleOwner) {
                mSwitcherViewModel.changeCollect(it)
            }
            // Null cloud configs are ignored, so the last non-null config stays in effect.
            cloudConfigLiveData.observe(viewLifecycleOwner) {
                it?.let {
                    mSwitcherViewModel.updateCloudConfig(it)
                }
            }
        }
    }

    /**
     * VIDEO_TYPE is 1 for a vertical video and 0 otherwise; no pingback is sent for this branch
     * here.
     */
    private fun toCartoonDetail(id: String, vertical: Boolean) {
        March.newRequest(
            "COMIC_VIDEO_COMPONENT",
            context, "ACTION_PLAY",
        ).extra("QIPU_ID", id).extra(
            "VIDEO_TYPE",
            if (vertical) 1 else 0
        ).build().execute()
    }

    /**
     * Example: position 3 gives seat "cmrd04" for the behaviour pingback and 4 as the one-based
     * rank in the recommend click pingback.
     */
    private fun toComicReader(position: Int, id: String, data: RelatedRecommendBean?) {
        val bundle = Bundle().also {
            it.putString("comicId", id)
        }
        Router.route(context, "comic_reader", bundle)
        CReaderPingbacker.sendComicReaderBehaviorPingback(
            RPageRegistry.clickType, "readermg", "500113", "cm${
            makeDoubleNumRSeat(position)
            }", id
        )
        CReaderPingbacker.sendRecommendClickPingBack(
            "cm${makeDoubleNumRSeat(position)}",
            data,
            position + 1,
            ""
        )
    }

    /**
     * Mirrors toComicReader but opens the detail screen through March and uses the "nov_" seat
     * prefix, e.g. position 0 gives "nov_rd01".
     */
    private fun toLightningDetail(position: Int, id: String, data: RelatedRecommendBean?) {
        March.newRequest(
            "COMIC_READER_COMPONENT", context,
            "ACTION_TO_DETAIL"
        )
            .extra("EXTRA_LBOOK_ID", id)
            .build()
            .execute()
        CReaderPingbacker.sendComicReaderBehaviorPingback(
            RPageRegistry.clickType,
            "readermg",
            "500113", "nov_${makeDoubleNumRSeat(position)}", id
        )
        CReaderPingbacker.sendRecommendClickPingBack(
            "nov_${
            makeDoubleNumRSeat(
                position
            )
            }", data, position + 1, ""
        )
    }

    /**
     * Converts a zero-based position into a two-digit one-based seat: 0 gives "rd01", 8 gives
     * "rd09", 9 gives "rd10", 11 gives "rd12".
     */
    private fun makeDoubleNumRSeat(position: Int): String {
        val position = position + 1
        return if (position < 10) "rd0${position}" else "rd${position}"
    }

    @SuppressLint("FragmentBackPressed")
    override fun finish() {
        activity?.onBackPressed()
    }

    /**
     * Sends the view model's current history item to the history component; called from onPause so
     * progress is stored whenever the reader leaves the foreground.
     */
    fun saveHistory() {
        March.newRequest(
            "AcgHistoryComponent", context,
            "ACTION_ADD_HISTORY"
        )
            .extra("extra", mSwitcherViewModel.getAcgHistoryItemForDB())
            .build()
            .execute()
    }

    /**
     * The comment result is handed to the view model along with the episode it belongs to.
     */
    fun sendCommentSuccess(episodeId: String?, data: Intent?) {
        mSwitcherViewModel.addComment(episodeId, data)
    }

    fun getIEpisodeChange(): EpisodeChangeListener? {
        return iEpisodeChange
    }

    fun setIEpisodeChange(iEpisodeChange: EpisodeChangeListener?) {
        this.iEpisodeChange = iEpisodeChange
    }

    /**
     * Skips setText when the current text already equals content, so repeated calls with the same
     * title do not reset the view.
     */
    override fun setWaterMarkContent(content: String?) {
        if (mViewBinding.tvEpisodeTitleWaterMark.text == content) {
            return
        }
        mViewBinding.tvEpisodeTitleWaterMark.setText(content)
    }

    override fun showWaterMark() {
        mViewBinding.ivWaterMark.setVisibility(View.VISIBLE)
        mViewBinding.tvEpisodeTitleWaterMark.setVisibility(View.VISIBLE)
    }

    override fun hideWaterMark() {
        mViewBinding.ivWaterMark.setVisibility(View.GONE)
        mViewBinding.tvEpisodeTitleWaterMark.setVisibility(View.GONE)
    }

    /**
     * Ignores null or empty ids and the id already being read; otherwise loads episodes starting
     * from the requested one.
     */
    fun jumpEpisode(episodeId: String?) {
        if (episodeId == null || episodeId.isEmpty()) {
            return
        }
        val currentEpisodeItem = currentEpisodeItem
        if (episodeId == currentEpisodeItem?.episodeId) {
            return
        }
        mSwitcherViewModel.getEpisodes(episodeId)
    }

    override fun onHeaderViewClick(circleId: Long) {

    }

    /**
     * Returns false without posting when the user is not logged in (starts login), is prohibited,
     * or is offline, each after showing feedback. Otherwise it returns true at once, before the
     * server answers.
     */
    override fun changeLike(isLike: Boolean): Boolean {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context)
            return false
        } else if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(
                context,
                R.string.prohibit_status_like_feed
            )
            return false
        } else {
            if (!NetUtils.isConnected(context)) {
                ToastHelper.showToast(context, "网络未连接，请检查网络设置")
                return false
            } else {
                // A false or null result shows a failure toast; a successful like, when the host
                // is AcgCReaderActivity, also triggers the community-likes task behaviour, while a
                // successful unlike does nothing further.
                mSwitcherViewModel.postLikeStatus(isLike)
                    .observe(viewLifecycleOwner) { aBoolean ->
                        if (aBoolean == true) {
                            if (isLike) {
                                if (mIReadActivity is AcgCReaderActivity) {
                                    AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                                        mIReadActivity as AcgCReaderActivity,
                                        "ReadPresenter",
                                        "BEHAVIOR_COMMUNITY_5_LIKES",
                                        null,
                                    )
                                }
                                return@observe
                            }
                        } else {
                            ToastHelper.showToast(context, "操作失败,请重试")
                        }
                    }
                return true
            }
        }
    }

    /**
     * Returns true and shows the withdrawn hint when the view model reports the work withdrawn;
     * returns false silently otherwise.
     */
    override fun isWithdraw(): Boolean {
        var withdrawn = true
        if (mSwitcherViewModel.isWithdraw()) {
            ToastHelper.showToastRes(context, R.string.reader_hint_withdraw)
        } else {
            withdrawn = false
        }
        return withdrawn
    }

    /**
     * Updates the current episode before the history, so the history and currentEpisodeItem agree
     * before the outside listener is told.
     */
    override fun onEpisodeChange(episodeItem: EpisodeItem?, isPrevious: Boolean) {
        mSwitcherViewModel.mCurrentEpisodeItem = episodeItem
        mSwitcherViewModel.changeHistory(episodeItem)
        iEpisodeChange?.onEpisodeChange(episodeItem, isPrevious)
    }

    /**
     * Only the new mode matters; lastPageMode is not used because showChildFragment always hides
     * both children first.
     */
    override fun onReadModeChanged(pageMode: Int, lastPageMode: Int) {
        showChildFragment(pageMode)
    }

    /**
     * Stored for later use as the tag extras of onJump2CommentList.
     */
    override fun notifyProductTagViewRefresh(
        tagId: String?,
        tagTitle: String?,
        tagType: Int
    ) {
        mSwitcherViewModel.tagId = tagId
        mSwitcherViewModel.tagTitle = tagTitle
        mSwitcherViewModel.tagType = tagType
    }

    override fun notifyProductCircleViewRefresh(circleId: Long) {
        mSwitcherViewModel.circleId = circleId
    }

    /**
     * Stops mode callbacks and clears the recent image keys once the view is gone, since no child
     * can be switched without a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ReadModeManager.removeListener(this)
        RecentImageKeys.evictAll()
    }

    /**
     * The withdrawn check comes first, so a withdrawn work shows only that hint; at the first
     * episode a hint replaces the scroll, and scrollTo(true) goes backwards.
     */
    fun onFrontEpisode() {
        if (isWithdraw()) {
            return
        }
        if (mSwitcherViewModel.isFirstEpisode(mSwitcherViewModel.mCurrentEpisodeItem)) {
            ToastHelper.showToastRes(context, R.string.reader_hint_the_first_episode)
        } else {
            mSwitcherViewModel.scrollTo(true)
        }
    }

    /**
     * Same order as onFrontEpisode; at the last episode a hint is shown, otherwise scrollTo(false)
     * moves forward.
     */
    fun onNextEpisode() {
        if (isWithdraw()) {
            return
        }
        if (mSwitcherViewModel.isLastEpisode(mSwitcherViewModel.mCurrentEpisodeItem)) {
            ToastHelper.showToastRes(context, R.string.reader_hint_already_the_last_episode)
        } else {
            mSwitcherViewModel.scrollTo(false)
        }
    }

    /**
     * The list opens without an input view; the tag and circle ids come from the most recent
     * notifyProductTagViewRefresh and notifyProductCircleViewRefresh calls and may still be null
     * or default.
     */
    override fun onJump2CommentList(episodeId: String?) {
        March.newRequest("COMIC_COMMENT_DETAIL", context, "ACTION_COMIC_COMMENT_LIST").extra(
            CommentConstants.CommentListConstants.PARENT_ID,
            episodeId
        ).extra(
            CommentConstants.CommentListConstants.SOURCE_ID,
            currentEpisodeItem?.comicsId
        )
            .extra(CommentConstants.CommentListConstants.SOURCE_PAGE, 2)
            .extra(CommentConstants.CommentListConstants.SHOW_INPUT_VIEW, false)
            .extra(CommentConstants.CommentListConstants.TAG_TYPE, mSwitcherViewModel.tagType)
            .extra(CommentConstants.CommentListConstants.TAG_BUSINESS, 1)
            .extra(CommentConstants.CommentListConstants.TAG_ID, mSwitcherViewModel.tagId)
            .extra(CommentConstants.CommentListConstants.CIRCLE_ID, mSwitcherViewModel.circleId)
            .build()
            .execute()
    }

    /**
     * Uses the activity as the request context; key_is_fake is false when no cloud config has
     * arrived yet.
     */
    override fun onJump2CommentInput(episodeId: String?) {
        March.newRequest("COMIC_COMMENT_DETAIL", activity, "START_COMMENT_INPUT")
            .extra("key_comic_id", episodeId)
            .extra("key_source_id", currentEpisodeItem?.comicsId)
            .extra("key_source_page", 2)
            .extra("key_hint_content", resources.getString(R.string.input_comment_hint))
            .extra("key_short_length", 3)
            .extra("key_long_length", 200)
            .extra("key_is_emotion", false)
            .extra("key_show_at", false)
            .extra("key_use_v2_server", false)
            .extra(
                "key_is_fake",
                (mAcgReaderViewModel.cloudConfigLiveData.value)?.isFakeWriteEnable() ?: false
            )
            .build().execute()
    }

    /**
     * These three overrides only forward to the activity callback and do nothing when it is null.
     */
    override fun showCollectBottom(episodeItem: EpisodeItem?) {
        mIReadActivity?.showCollectBottom(episodeItem)
    }

    override fun changeCollect(isCollect: Boolean) {
        mIReadActivity?.changeCollect(isCollect)
    }

    override fun showPushDialog() {
        mIReadActivity?.showPushDialog()
    }

    /**
     * History is saved on every pause, including the one before the reader closes.
     */
    override fun onPause() {
        super.onPause()
        saveHistory()
    }

    override fun onClickRecommend(
        position: Int,
        relatedRecommendBean: RelatedRecommendBean?
    ) {
        // A null bean sends no navigation and no pingback.
        relatedRecommendBean ?: return
        // The pending extras and tag are set before navigation, so the next page can read them
        // once it opens.
        PendingState.pendingExtra =
            relatedRecommendBean.cpack
        PendingState.pendingObject =
            relatedRecommendBean.upack
        val id = relatedRecommendBean.id.also {
            PendingState.pendingTag = it
        }
        // Business 1 opens a video, 2 another comic reader and 3 a detail page; other values
        // navigate nowhere but still reach the Babel pingback below.
        when (relatedRecommendBean.business) {
            1 -> {
                toCartoonDetail(id, relatedRecommendBean.ext?.videoVertical == true)
            }

            2 -> {
                toComicReader(position, id, relatedRecommendBean)
            }

            3 -> {
                toLightningDetail(position, id, relatedRecommendBean)
            }
        }
        //babel,点击推荐
        CReaderPingbacker.sendBabelRecommendPingback(relatedRecommendBean, "rd_rec_click")
    }

    companion object {
        /**
         * Tag under which this fragment can be found by its host.
         */
        const val TAG = "read_switcher"
    }
}
