/*
 * Builds the half-player danmaku list view and the scroll-tips view with its presenter, and passes
 * player business events on to them. setInvoker must be called before initController.
 * initController needs the provider, invoker, activity and DanmakuController all non-null, and
 * isInited stays false until it succeeds. Until then postVisibility, addDanmakuItem and onBizEvent
 * do nothing. The list view is used only when the tab checks pass and the app is in portrait,
 * while the tips presenter is gated by the tab checks alone.
 */
package com.iqiyi.danmaku.controller2

import android.app.Activity
import android.view.View
import com.iqiyi.danmaku.DanmakuBizController
import com.iqiyi.danmaku.DanmakuComponentProvider
import com.iqiyi.danmaku.DanmakuPlayerInfo
import com.iqiyi.danmaku.DanmakuUserEnum
import com.iqiyi.danmaku.contract.DanmakuController
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils
import com.iqiyi.danmaku.halfplayer.scrollview.ScrollDanmakuPresenter
import com.iqiyi.danmaku.halfplayer.scrollview.ScrollDanmakuView
import com.iqiyi.danmaku.halfplayer.tab.HalfPlayerDanmakuView
import com.iqiyi.danmaku.util.DanmakuLogReporter
import com.iqiyi.danmaku.util.PassportUtils
import com.iqiyi.danmaku.vplay.VPlayEnableChecker
import com.iqiyi.acg.runtime.baseutils.DeviceUtils
import com.velreren.danmaku.danmaku.model.BaseDanmaku
import com.velreren.danmaku.danmaku.model.DanmakuList
import org.velreren.context.QyContext
import org.velreren.video.module.danmaku.external.IDanmakuHalfPlayerController

class HalfPlayerDanmakuController(
    private val activity: Activity?,
    private val bizPresenterManager: DanmakuComponentProvider?
) : IDanmakuHalfPlayerController, DanmakuBizController.IDanmakuBizEventListener {
    /**
     * Created by whichever of getHalfPlayerDanmakuView or initController runs first, and reused by
     * the other.
     */
    private var halfPlayerDanmakuView: HalfPlayerDanmakuView? = null
    private var scrollDanmakuView: ScrollDanmakuView? = null
    /**
     * Created only in initController, so tip show, hide, progress and speed calls do nothing
     * before it.
     */
    private var controller: ScrollDanmakuPresenter? = null
    private var invoker: DanmakuPlayerInfo? = null

    /**
     * Set only after initController's null checks pass, and never cleared in this class.
     */
    private var isInited = false

    @Synchronized
    override fun getHalfPlayerDanmakuView(): View? {
        // Without an activity, no view is made and null is returned.
        if (activity == null) return null
        if (null == halfPlayerDanmakuView) {
            halfPlayerDanmakuView = HalfPlayerDanmakuView(activity)
        }
        return halfPlayerDanmakuView
    }

    override fun getScrollDanmakuTips(): View? {
        if (scrollDanmakuView == null) {
            scrollDanmakuView = ScrollDanmakuView(activity)
            // Text layouts are added once, when the view is created, and initController reuses the
            // same instance.
            scrollDanmakuView?.addTextLayouts()
        }
        return scrollDanmakuView
    }

    override fun isContentOnTop(): Boolean {
        // With no list view yet, the content counts as being at the top.
        return this.halfPlayerDanmakuView?.isListAtTop() ?: true
    }

    // viewport modes 4 and 3 disable the tab
    override fun isEnableDanmakuTab(): Boolean = bizPresenterManager?.let {
        // With no provider, the tab is off; the provider is used here only for its user type.
        DanmakuSPUtils.hasHalfPlayerTab() && it.getUserType() == DanmakuUserEnum.LONG &&
                VPlayEnableChecker.isDanmakuEnable(invoker)
                && invoker?.getPlayViewportMode() != 4
                && invoker?.getPlayViewportMode() != 3
    } ?: false


    override fun showOrHideDanmakuTips(isShow: Boolean) {
        if (isShow) controller?.resumeView() else controller?.pauseAndHide()
    }

    override fun showOrHideHalfPlayerDanmakuView(isShow: Boolean) {
        halfPlayerDanmakuView?.setActive(isShow)
    }

    fun setInvoker(invoker: DanmakuPlayerInfo?) {
        this.invoker = invoker
    }

    @Synchronized
    fun initController(mDanmakuView: DanmakuController?) {
        val danmakuBizPresenterManager = this.bizPresenterManager
        val i = this.invoker
        // If any dependency is missing, the method logs which ones were null and returns with
        // isInited unchanged, so a later call can try again.
        if (danmakuBizPresenterManager == null || i == null || activity == null || mDanmakuView == null) {
            DanmakuLogReporter.keepLogToFeedBackFile(
                "[danmaku][half_player]",
                "initController failed（danmakuBizPresenterManager %b，mInvoker %b，activity %b，danmakuView %b）",
                this.bizPresenterManager == null,
                this.invoker == null,
                activity == null, mDanmakuView == null
            )
            return
        }
        isInited = true
        if (this.halfPlayerDanmakuView == null) {
            halfPlayerDanmakuView = HalfPlayerDanmakuView(activity)
        }
        if (this.controller == null) {
            // An existing presenter is kept, so a later call with another DanmakuController or
            // invoker does not replace it.
            controller = ScrollDanmakuPresenter(mDanmakuView, i)
        }
        if (scrollDanmakuView == null) {
            scrollDanmakuView = ScrollDanmakuView(activity)
            scrollDanmakuView?.addTextLayouts()
        }
        // The presenter is pointed at the tips view on every call, and bind then gives the list
        // view the invoker, DanmakuController and provider.
        scrollDanmakuView?.let { controller?.setView(it) }
        halfPlayerDanmakuView?.bind(i, mDanmakuView, danmakuBizPresenterManager)
    }

    fun isHalfPlayerDanmakuAvailable(): Boolean {
        bizPresenterManager?.let {
            // Adds a portrait check, on the app context, to the tab checks.
            return isEnableDanmakuTab()
                    && !DeviceUtils.isLandscape(QyContext.getAppContext())
        } ?: return false
    }

    fun postVisibility(visible: Boolean, danmakuList: DanmakuList?) {
        halfPlayerDanmakuView?.run {
            // Because run is inline, this return leaves postVisibility itself; the change is then
            // posted to the view's queue instead of being applied at once.
            if (!isInited) return
            post {
                if (visible) {
                    halfPlayerDanmakuView?.setActive(true)
                } else {
                    halfPlayerDanmakuView?.setActive(false)
                }
            }
        }
    }

    fun addDanmakuItem(item: BaseDanmaku) {
        // The item is dropped without notice when the list is unavailable or before init.
        if (isHalfPlayerDanmakuAvailable() && isInited) {
            // The item is marked animating and hidden, with the current user's avatar (the row
            // shows contentText as the avatar), before the view receives it.
            item.isAnimating = true
            item.setContentText(PassportUtils.getPassportAvatar())
            item.setVisible(false)

            halfPlayerDanmakuView?.addLocalDanmaku(item)
        }
    }


    @Synchronized
    override fun onBizEvent(eventType: Int, vararg params: Any?) {
        // Events that arrive before initController succeeds are ignored.
        if (!isInited) return
        when (eventType) {
            6 -> {
                if (DeviceUtils.isLandscape(activity)) {
                    halfPlayerDanmakuView?.onPause()
                } else {
                    halfPlayerDanmakuView?.restart()
                }
            }
            50 -> if (isHalfPlayerDanmakuAvailable()) {
                halfPlayerDanmakuView?.onPlayStart()
            }
            // The list follows the portrait availability check, while the presenter follows only
            // the tab check, so in landscape the tips can resume or pause while the list does not.
            66 -> {
                if (isHalfPlayerDanmakuAvailable()) {
                    halfPlayerDanmakuView?.refreshContent()
                }
                if (isEnableDanmakuTab()) {
                    controller?.resume()
                }
            }
            67 -> {
                if (isHalfPlayerDanmakuAvailable()) {
                    halfPlayerDanmakuView?.onPause()
                }
                if (isEnableDanmakuTab()) {
                    controller?.pause()
                }
            }
            // Runs with no availability check: it resets the list and hides the tips' text
            // layouts.
            18 -> {
                halfPlayerDanmakuView?.showInit()
                scrollDanmakuView?.hideTextLayouts()
            }

            68 -> if (isHalfPlayerDanmakuAvailable()) {
                // params[0] must be a Long here, or the cast throws.
                halfPlayerDanmakuView?.onSeek(params[0] as Long)
            }

            // The play progress (ms) moves the tips along with the danmaku.
            61 -> if (isEnableDanmakuTab()) {
                // Here params[0] must be an Int, not the Long used for seeking.
                controller?.onProgress(params[0] as Int)
            }
            54 -> {
                // Applied whether or not the tab is enabled.
                controller?.setSpeed(params[0] as Int)
            }
            19 -> {
                // Pauses the list with no availability check.
                halfPlayerDanmakuView?.onPause()
            }
            else -> {}
        }
    }
}
