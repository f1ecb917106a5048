/*
 * A half-screen player tab that shows danmaku in a scrolling list kept in step with playback, plus
 * a send entry and a detail dialog. bind() must run first, because it creates the presenter and
 * adapter that nearly every other method needs. The state field switches between init, loading,
 * content and error panels. While the view is active, refreshRunnable keeps reposting itself every
 * 700 ms and hands the current playback position to the adapter. A history button appears when the
 * user drags away from the newest item, and it hides itself after 5 s of playback.
 */
package com.iqiyi.danmaku.halfplayer.tab

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.danmaku.R
import com.iqiyi.danmaku.contract.DanmakuController
import com.iqiyi.danmaku.DanmakuComponentProvider
import com.iqiyi.danmaku.DanmakuPlayerInfo
import com.iqiyi.danmaku.vplay.VPlayEnableChecker
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround
import com.iqiyi.danmaku.halfplayer.tab.floatView.HalfFloatView
import com.iqiyi.danmaku.halfplayer.tab.floatView.HalfFloatListener
import com.iqiyi.danmaku.halfplayer.tab.floatView.HalfReplyModel
import com.iqiyi.danmaku.halfplayer.tab.floatView.ReplyItemListener
import com.iqiyi.danmaku.halfplayer.tab.view.HalfPlayerInitView
import com.iqiyi.danmaku.halfplayer.tab.view.HalfPlayerItemAnimator
import com.iqiyi.danmaku.halfplayer.tab.view.HalfPlayerLoadingView
import com.iqiyi.danmaku.halfplayer.tab.view.HalfPlayerNetErrorView
import com.iqiyi.danmaku.halfplayer.tab.view.NetErrorCallback
import com.iqiyi.danmaku.halfplayer.tab.view.TabViewState
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper
import com.iqiyi.danmaku.util.PassportUtils
import com.velreren.baselib.net.NetworkTypeUtils
import com.velreren.danmaku.danmaku.model.BaseDanmaku

import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import org.velreren.context.QyContext

class HalfPlayerDanmakuView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), HalfPlayerView, NetErrorCallback, View.OnClickListener {

    /**
     * Holds one of the STATE_* constants. It starts equal to STATE_INIT, so a first
     * setState(STATE_INIT) returns early and leaves the panel visibility as the layout inflated
     * it.
     */
    private var state: Int = 0

    /**
     * This and the next three fields stay null until bind(). Most public methods return early
     * while they are unset.
     */
    private var presenter: HalfPlayerDanmakuPresenter? = null
    private var adapter: HalfPlayerAdapter? = null
    private var invoker: DanmakuPlayerInfo? = null
    private var bizPresenterManager: DanmakuComponentProvider? = null
    /**
     * Created on the first showDanmakuDetail call together with floatView, then reused for every
     * later detail.
     */
    private var dialog: Dialog? = null
    private var floatView: HalfFloatView? = null
    /**
     * While true, refreshDanmakus and addLocalDanmaku stop jumping the list to the newest item, so
     * the user can read older ones.
     */
    private var historyVisible = false
    /**
     * Gates refreshDanmakus: when false, the refresh loop stops without reposting.
     */
    private var active = false

    private val danmakuList: RecyclerView
    private val historyButton: ImageView
    private val userAvatar: QiyiDraweeView
    private val sendContainer: View
    private val netErrorView: HalfPlayerNetErrorView
    private val loadingView: HalfPlayerLoadingView
    private val initView: HalfPlayerInitView

    private val contentView: View

    private val chatTogetherText: TextView

    /**
     * Milliseconds the history button stays visible after the last touch or scroll before
     * hideHistoryRunnable hides it.
     */
    private val hideDelay = 5000L

    private val hideHistoryRunnable = object : Runnable {
        override fun run() {
            setHistoryVisible(false)
        }
    }

    /**
     * True while the one-time seat pingback for the first non-empty refresh is still to be sent.
     * refreshDanmakus clears it, and restart and setActive(true) set it again.
     */
    private var firstDanmakuReported = true

    /**
     * Removing the pending refreshRunnable is enough to stop the loop, because refreshDanmakus
     * only runs again by reposting itself.
     */
    @Synchronized
    private fun cancelRefresh() {
        removeCallbacks(refreshRunnable)
    }

    private val refreshRunnable = object : Runnable {
        override fun run() {
            refreshDanmakus()
        }
    }

    init {
        // Inflates into this FrameLayout, so the findViewById calls below resolve against the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.half_player_danmaku_view, this)
        danmakuList = findViewById(R.id.re_danmaku)
        historyButton = findViewById(R.id.im_history)
        userAvatar = findViewById(R.id.im_user)
        sendContainer = findViewById(R.id.fl_send_container)
        netErrorView = findViewById(R.id.ll_net_error)
        loadingView = findViewById(R.id.view_loading)
        initView = findViewById(R.id.view_init)

        contentView = findViewById(R.id.rl_content)
        chatTogetherText = findViewById(R.id.tv_chat_together)

        // This view serves as both the retry callback of the error panel and the history button's
        // click handler.
        netErrorView.setCallback(this)
        historyButton.setOnClickListener(this)
    }

    private fun updateChatEntry() {
        // When sending is not allowed, the entry shows a disabled background and dims the avatar
        // to (255 * 0.26).toInt() = 66 alpha.
        if (!VPlayEnableChecker.isDanmakuSendEnableBasic(invoker)) {//不可发送弹幕
            chatTogetherText.text = "暂不支持发布内容"
            chatTogetherText.setBackgroundResource(R.drawable.bg_half_player_item_disable)
            userAvatar.imageAlpha = (255 * 0.26).toInt()
            return
        }
        if (!PassportUtils.isAutoLogin()) {
            val text = SpannableString("登录后立即加入聊天")
            // Colours characters 0 and 1 of the prompt, since the span end index 2 is exclusive.
            text.setSpan(ForegroundColorSpan(Color.parseColor("#00B32D")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            chatTogetherText.text = text

            sendContainer.setOnClickListener(onClick@{ v ->
                if (v == null)
                    return@onClick

                // Logged-out users are sent into the presenter's login flow instead of the send
                // panel.
                presenter?.onLoginRequired()
            })
        } else {
            chatTogetherText.text = "一起聊两句"

            userAvatar.setImageURI(PassportUtils.getPassportAvatar())

            sendContainer.setOnClickListener(onClick@{ v ->
                if (v == null)
                    return@onClick

                val cid = invoker?.getCid().toString()
                val aid = invoker?.getAlbumId()
                DanmakuPingbackHelper.sendMcntDetailPingback(
                        "halfply_dmlayer",
                        "block-tucaou",
                        "608241_inputicon_click",
                        "",
                        cid,
                        aid,
                        invoker?.getTvId()
                )

                // Reports the input-icon click first, then opens the send panel.
                showSendPanel()
            })
        }
    }

    /**
     * Only bind() calls this. It wires the adapter into a vertical, top-down list whose item
     * animator adds items in 50 ms.
     */
    private fun initDanmakuList() {
        danmakuList.adapter = adapter
        danmakuList.layoutManager = LinearLayoutManagerWorkaround(context, RecyclerView.VERTICAL, false)
        val itemAnimator = HalfPlayerItemAnimator()
        itemAnimator.addDuration = 50
        danmakuList.itemAnimator = itemAnimator
        danmakuList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only a drag by the finger reveals the history button; programmatic scrolls and
                // flings do not.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    setHistoryVisible(true)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return
                }

                val adapterTmp = adapter
                val invokerTmp = invoker
                if (adapterTmp == null || invokerTmp == null) {
                    return
                }

                val lastVisible = RecyclerViewUtils.getLastVisiblePosition(danmakuList)
                // With 20 items, settling on position 19 hides the button and scrolls to the end.
                // Settling on 12 keeps the button and restarts the 5 s hide timer, but only while
                // playing.
                if (lastVisible == adapterTmp.itemCount - 1) {
                    setHistoryVisible(false)
                } else if (historyVisible) {
                    if (invokerTmp.isPlaying)
                    {
                        removeCallbacks(hideHistoryRunnable)
                        postDelayed(hideHistoryRunnable, hideDelay)
                    }
                }
            }
        })
    }

    private fun resetDanmakus() {
        // Stops any fade in progress so a later setHistoryVisible starts from a known animation
        // state.
        historyButton.animate().cancel()
        // The clear is posted, so it runs after work already queued on the UI thread, such as a
        // pending refresh or local add.
        post(object : Runnable {
            override fun run() {
                adapter?.clearDanmakus()
                adapter?.notifyDataSetChanged()
            }
        })
        cancelRefresh()
        setHistoryVisible(false)

        removeCallbacks(hideHistoryRunnable)
    }

    private fun showSendPanel() {
        // The send panel receives whether sending is fully enabled for this invoker, along with
        // empty text and zero offsets.
        bizPresenterManager?.getSendPresenter()?.showSendDanmakuPanel(VPlayEnableChecker.isDanmakuSendEnable(invoker), "", 0, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.im_history -> {
                // Hiding history also smooth-scrolls to the newest item, which makes the button
                // act as jump to latest.
                setHistoryVisible(false)

                val cid = invoker?.getCid().toString()
                val aid = invoker?.getAlbumId()
                DanmakuPingbackHelper.sendMcntDetailPingback(
                        "halfply_dmlayer",
                        "block-dmhalftool",
                        "dmjump2new",
                        "",
                        cid,
                        aid,
                        invoker?.getTvId())
            }
        }
    }

    private fun setHistoryVisible(visible: Boolean) {
        // Does nothing when the value is unchanged or before bind(). This keeps pingbacks and
        // animations from repeating on every scroll callback.
        if (visible == historyVisible) {
            return
        }
        if (adapter == null) {
            return
        }
        historyVisible = visible

        if (historyVisible) {
            val cid = invoker?.getCid().toString()
            val aid = invoker?.getAlbumId()
            DanmakuPingbackHelper.sendPlayFullPingback(
                    "halfply_dmlayer",
                    "block-dmhalftool",
                    "",
                    "",
                    cid,
                    aid,
                    invoker?.getTvId())
        }

        // Visibility changes at once, and the animations below then move alpha over 100 ms.
        historyButton.visibility = if (historyVisible) View.VISIBLE else View.GONE
        historyButton.animate().cancel()
        if (historyVisible) {
            historyButton.animate().alpha(1F).
                    setDuration(100).
                    withStartAction { historyButton.visibility = View.VISIBLE }.start()
        } else {
            historyButton.animate().alpha(0F).
                    setDuration(100).
                    withEndAction { historyButton.visibility = View.GONE }.start()
        }

        // On hide, the auto-hide timer is dropped and the list is scrolled to the last item once
        // pending layout work has run.
        if (!historyVisible) {
            removeCallbacks(hideHistoryRunnable)
            post(object : Runnable {
                override fun run() {
                    // Safe to assert here because the early return above ensured bind() had set
                    // adapter, and nothing shown clears it.
                    val adapter = adapter!!
                    if (adapter.itemCount > 0) {
                        danmakuList.smoothScrollToPosition(adapter.itemCount - 1)
                    }
                }
            })
        }
    }

    fun isListAtTop(): Boolean {
        // True only when position 0 is the first visible item; an empty list is handled by
        // RecyclerViewUtils.
        return RecyclerViewUtils.getFirstVisiblePosition(danmakuList) == 0
    }

    /**
     * Needs both bind() and an invoker. It shows loading, clears the list, then switches to
     * content only if the presenter allows comments at the current position; otherwise loading
     * stays up.
     */
    fun onPlayStart() {
        val presenterTmp = presenter ?: return
        val invokerTmp = invoker ?: return

        setState(STATE_LOADING)
        resetDanmakus()

        if (presenterTmp.isCommentAvailable(invokerTmp.getCurrentPosition())) {
            loadContent()
        }
    }

    @Synchronized
    private fun loadContent() {
        val presenterTmp = presenter ?: return
        val adapterTmp = adapter ?: return

        // Makes repeated calls from refreshContent, onNetworkChanged or onPlayStart harmless once
        // content is showing.
        if (state == STATE_CONTENT) {
            return
        }
        setState(STATE_CONTENT)

        // A guide entry is added only to an empty list that has no guide yet and only when sending
        // is allowed. For example, an empty list with sending enabled gets one guide item.
        if (adapterTmp.itemCount == 0) {
            if (adapterTmp.getGuideItemCount() == 0 && VPlayEnableChecker.isDanmakuSendEnableBasic(invoker)) {
                val emptyDanmaku = presenterTmp.createGuideDanmaku()
                adapterTmp.addGuideDanmaku(emptyDanmaku)
            }
        }

        // Entering content always starts the refresh loop, which then runs only if active is true.
        scheduleRefresh()
    }

    /**
     * Stops the hide timer and the refresh loop but keeps the state. onUserTouch, setActive or
     * loadContent can restart the loop.
     */
    fun onPause() {
        removeCallbacks(hideHistoryRunnable)

        cancelRefresh()
    }

    @Synchronized
    private fun scheduleRefresh() {
        // Removing before posting leaves at most one pending refreshRunnable, so repeated calls
        // never run parallel loops.
        removeCallbacks(refreshRunnable)
        post(refreshRunnable)
    }

    fun reset() {
        resetDanmakus()
    }

    /**
     * Ignored before bind(); otherwise the same as loadContent.
     */
    fun refreshContent() {
        if (invoker == null) {
            return
        }
        loadContent()
    }

    fun onUserTouch() {
        // A touch while history is shown restarts the full 5 s countdown.
        if (historyVisible) {
            removeCallbacks(hideHistoryRunnable)
            postDelayed(hideHistoryRunnable, hideDelay)
        }

        // Restarts the loop in any state; refreshDanmakus checks only active, adapter and invoker.
        scheduleRefresh()
    }

    fun showInit() {
        // Shows the init panel and clears the list, so no old danmaku stay behind.
        setState(STATE_INIT)
        resetDanmakus()
    }

    fun onNetworkChanged() {
        val adapterTmp = adapter ?: return
        // The error panel is shown only when there is no network and the list is empty. Otherwise
        // the list keeps its items and content is loaded.
        if (!NetworkTypeUtils.hasNetworkInfo(QyContext.getAppContext()) && adapterTmp.itemCount <= 0) {
            setState(STATE_ERROR)
        } else {
            loadContent()
        }
    }

    // Pulls the danmakus for the current playback position and schedules itself again every 700 ms
    @Synchronized
    fun refreshDanmakus() {
        // Returning here without reposting is what ends the 700 ms loop after deactivation.
        if (!active) {
            return
        }

        val adapterTmp = adapter ?: return
        val invokerTmp = invoker ?: return

        // The adapter receives the current playback position and decides which danmaku to add.
        adapterTmp.addDanmaku(invokerTmp.getCurrentPosition())

        // Follows the newest item unless the user is browsing history.
        if (adapterTmp.itemCount > 0 && !historyVisible) {
            danmakuList.scrollToPosition(adapterTmp.itemCount - 1)
        }

        if (adapterTmp.itemCount > 0) {
            if (firstDanmakuReported) {
                firstDanmakuReported = false

                val cid = invokerTmp.getCid().toString()
                val aid = invokerTmp.getAlbumId()
                DanmakuPingbackHelper.sendDmsysSeatPingback(
                        "halfply_dmlayer",
                        "",
                        "",
                        "",
                        cid,
                        aid,
                        invokerTmp.getTvId()
                )
            }
        }

        // Reposting at the end means each pass runs only after the previous one has finished.
        postDelayed(refreshRunnable, 700)
    }

    /**
     * Must be called before the other public methods. The presenter gets this view as its
     * HalfPlayerView, and the adapter shares that presenter.
     */
    fun bind(invoker: DanmakuPlayerInfo, danmakuView: DanmakuController
             , danmakuBizPresenterManager: DanmakuComponentProvider) {
        this.invoker = invoker
        this.bizPresenterManager = danmakuBizPresenterManager
        this.presenter = HalfPlayerDanmakuPresenter(context, this, invoker, danmakuView)
        this.adapter = HalfPlayerAdapter(context, presenter!!, danmakuView, invoker)

        updateChatEntry()
        initDanmakuList()
    }

    /**
     * Shows loading and releases the presenter; nothing here moves to content, so that has to come
     * from a later call.
     */
    override fun onRetryClick() {
        setState(STATE_LOADING)

        presenter?.release()
    }

    /**
     * Exactly one of the four panels is visible after each change, and an unchanged state leaves
     * visibility as it is.
     */
    private fun setState(s: Int) {
        if (state == s) {
            return
        }

        state = s

        loadingView.visibility = if (state == STATE_LOADING) View.VISIBLE else View.GONE
        netErrorView.visibility = if (state == STATE_ERROR) View.VISIBLE else View.GONE
        contentView.visibility = if (state == STATE_CONTENT) View.VISIBLE else View.GONE
        initView.visibility = if (state == STATE_INIT) View.VISIBLE else View.GONE
    }

    fun restart() {
        // Re-arms the first-danmaku pingback, then repeats the onPlayStart sequence.
        firstDanmakuReported = true

        onPlayStart()
    }

    fun setActive(newActive: Boolean) {
        if (active == newActive) {
            return
        }
        // Activating re-arms the pingback and resumes refreshing only when content is already
        // showing. Deactivating stops the loop at once.
        if (newActive) {
            active = true

            firstDanmakuReported = true

            if (state == STATE_CONTENT) {
                scheduleRefresh()
            }
        } else {
            active = false

            cancelRefresh()
        }
    }

    /**
     * Same flow as onPlayStart, but comment availability is checked at the seek target, not at the
     * current position.
     */
    fun onSeek(position: Long) {
        val presenterTmp = presenter ?: return

        setState(STATE_LOADING)
        resetDanmakus()

        if (presenterTmp.isCommentAvailable(position)) {
            loadContent()
        }
    }

    fun addLocalDanmaku(item : BaseDanmaku) {
        // Posted so the hide, the add and the scroll run together on the UI thread after queued
        // work such as a pending clear.
        post(object : Runnable {
            override fun run() {
                // History is hidden first so the check below passes and the user sees their own
                // danmaku at the end.
                setHistoryVisible(false)
                adapter?.addFakeDanmaku(item)
                val adapter = adapter!!
                if (adapter.itemCount > 0 && !historyVisible) {
                    danmakuList.scrollToPosition(adapter.itemCount - 1)
                }
            }
        })

    }

    /**
     * The first call builds the dialog and float view and sets the invoker once. Every call
     * replaces the listener, so callbacks always report the danmaku passed in this call.
     */
    override fun showDanmakuDetail(baseDanmaku: BaseDanmaku, danmakuLikeState: TabViewState, config: HalfReplyModel, callback: ReplyItemListener) {
        if (dialog == null) {
            dialog = Dialog(context, R.style.DMDialogWithTitlebar)
            floatView = HalfFloatView(context)
            floatView?.setInvoker(invoker)
            dialog!!.setContentView(floatView!!)
            dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back key lets the float view hide itself instead of closing the dialog directly
                        floatView!!.hideFloat()
                        return true
                    }
                    return false
                }
            })
        }
        floatView!!.setListener(object : HalfFloatListener {
            override fun onDissChanged(check: Boolean) {
                callback.onReplyDissChanged(baseDanmaku, danmakuLikeState, check)
            }

            override fun onLikeChanged(check: Boolean) {
                callback.onReplyLikeChanged(baseDanmaku, danmakuLikeState, check)
            }

            // The dialog closes only after the float view's hide animation ends, which also covers
            // the back-key path.
            override fun onAnimationFinished() {
                dialog!!.dismiss()
            }
        })
        floatView!!.bindData(config)
        dialog!!.show()
        // Called after show(), so the reply part is hidden on the view that is already displayed.
        floatView!!.hideReply()
    }

    /**
     * Panel states used by setState; only their distinct values matter.
     */
    companion object {

        private const val STATE_INIT = 0
        private const val STATE_LOADING = 1
        private const val STATE_CONTENT = 3
        private const val STATE_ERROR = 4
    }
}
