/*
 * Times the display of a template section. On show it reads the block's duration and counts it
 * down on a TimeCounter, and when the countdown ends it asks the view model root to hide the
 * section. Pause, resume, video-change, viewport and release events pause, restart or cancel that
 * countdown. An optional SectionCallback can veto showing, consume events, scale the countdown
 * speed and hear show and hide.
 */
package org.teldetix.video.ivosbiz.impl

import android.os.Handler
import android.os.Looper
import android.view.View
import org.teldetix.video.ivos.core.IVOSContext
import org.teldetix.video.ivos.core.ViewModelRoot
import org.teldetix.video.ivos.core.event.IVOSEvent
import org.teldetix.video.ivos.core.section.SectionConfig
import org.teldetix.video.ivos.template.data.block.BlockData
import org.teldetix.video.ivos.template.impl.TemplateSection
import org.teldetix.video.ivos.template.impl.viewmodel.TemplateViewModel
import org.teldetix.video.ivosbiz.utils.PingbackUtils
import org.teldetix.video.ivosbiz.utils.TimeCounter
import com.iqiyi.pushsdk.log.DebugLog

/**
 * Section.
 * 一般业务中的功能挂件开发建议继承本类来实现，它已经处理好了本地化的通用刷新逻辑。
 * 在 [onShow] 和 [onHide] 进来的时候就已经处于`可见`和`不可见`的状态，不用再额外校验了。
 */
open class SimpleTemplateSection<VM : TemplateViewModel<*>>(
    ivosContext: IVOSContext,
    viewModelRoot: ViewModelRoot<*>,
    config: SectionConfig?
) : TemplateSection<VM>(ivosContext, viewModelRoot, config) {

    private var tag: String = "SimpleTemplateSection"

    /**
     * 外部动态控制的回调接口
     */
    var callback: SectionCallback? = null

    /**
     * 模版界面
     */
    protected var contentView: View? = null

    /**
     * 剩余时长
     */
    private var leftTime = 0L

    /**
     * 当前倒计时使用的速度
     */
    private var countdownSpeed = 1f

    /**
     * 是否已经释放
     */
    protected var released = false

    /**
     * 计时器
     */
    private val timeCounter = TimeCounter.create()

    /**
     * Finish callbacks are posted to this main-looper handler, so the hide step runs on the UI
     * thread whatever thread the timer fires on.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * 基础条件满足且回调允许时才能显示
     */
    override fun checkCanShow(): Boolean {
        // A null callback counts as true, so without one only the base condition decides.
        return super.checkCanShow() && (callback?.canShow(this) ?: true)
    }

    protected fun checkStatus() {
        if (!isValid()) return
        showOrHideContent(checkCanShow())
    }

    override fun isInShowTime(progress: Long, duration: Long): Boolean {
        return super.isInShowTime(progress, duration) && (callback?.isInShowTime(
            this,
            progress,
            duration
        ) ?: true)
    }

    /**
     * Pause, resume and viewport handling do nothing once the section is released or not showing.
     */
    fun isValid(): Boolean {
        return !released && mSectionShowing
    }

    protected fun onActivityPause() {
        if (!isValid()) return
        stopCountdown()
    }

    protected fun onActivityResume() {
        if (!isValid()) return
        startCountdown()
    }

    /**
     * 倒计时结束，默认效果就是隐藏挂件因为已经显示出来了。
     * 所以不需要各个业务单独执行[hideCurrentSection]方法了。
     */
    protected fun onCountdownFinished() {
        mViewModelRoot?.hideCurrentSection(checkCanShow())
    }

    /**
     * The released check runs when the posted block executes, because release can happen between
     * the timer firing and the post running.
     */
    private val countdownFinishedTask = Runnable {
        uiHandler.post {
            if (!released) {
                onCountdownFinished()
            }
        }
    }

    /**
     * 通用处理播控事件、界面事件、模块事件的流程，开始做点什么东西
     */
    override fun onEvent(event: IVOSEvent) {
        // A callback returning true consumes the event and skips all built-in handling below.
        if (callback?.handleEvent(this, event) == true) return
        when (event.type) {
            "4" ->
                onPlayVideoChanged()
            "12" ->
                onViewportModeChanged()
            "14" ->
                onActivityResume()
            "15" ->
                onActivityPause()
            "17" ->
                release()
            else -> {
                // Unlisted event types go to the subclass hook first and are then logged as a
                // warning.
                onHandleExternalEvent(event)
                DebugLog.w(tag, "Unknown event=", event)
            }
        }
    }

    /**
     * 其他事件的处理，默认不做任何事
     */
    protected open fun onHandleExternalEvent(event: IVOSEvent) {

    }

    /**
     * 通过点击关闭、逐层上报、等等逻辑流转时，会经过这里。
     */
    override fun onHide(withAnim: Boolean) {
        // The countdown stops after the base hide, so the remaining time is saved rather than
        // lost.
        super.onHide(withAnim)
        stopCountdown()
        callback?.onHide(this)
    }

    /**
     * 切换播放视频时停止倒计时并清除待执行的任务
     */
    protected fun onPlayVideoChanged() {
        stopCountdown()
        // This also drops a finish task already posted but not yet run.
        uiHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 显示时按block数据的时长开始倒计时，并发送展示投递
     */
    override fun onShow(withAnim: Boolean) {
        super.onShow(withAnim)
        contentView = mViewModel?.viewHolder?.view
        // A duration of 5 gives a leftTime of 5000, kept in unscaled units that stopCountdown
        // later reduces.
        leftTime = ((mData as BlockData).duration * 1000L).toLong()
        startCountdown()
        sendSectionShowPingback()
        callback?.onShow(this)
        DebugLog.i(tag, "On section show, duration=", leftTime.toString())
    }

    protected open fun sendSectionShowPingback() {
        (mData as BlockData).viewData?.let {
            if (it.statisticsType == 2 || it.statisticsType == 3) {
                // do nothing
            } else return
        }
        PingbackUtils.sendShowPingback(
            mIVOSContext,
            mData as BlockData,
            isSendPingback2(),
            getShowPingbackExtras()
        )
    }

    protected fun isSendPingback2(): Boolean = false

    protected fun getShowPingbackExtras(): MutableMap<String, String>? = null

    protected fun onViewportModeChanged() {
        checkStatus()
    }

    fun release() {
        released = true
        stopCountdown()
        // Pending posts are cleared, and the released flag also blocks any finish post queued
        // after this point.
        uiHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 设置界面显示或隐藏状态
     */
    protected fun showOrHideContent(show: Boolean) {
        DebugLog.v(tag, "Show or hide content, show=", show)
        // Before onShow sets contentView, this does nothing.
        contentView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 开始倒计时
     */
    protected fun startCountdown() {
        // A non-positive leftTime or an already running timer means no new countdown, which
        // prevents a double start.
        if (leftTime <= 0 || timeCounter.isRunning) {
            return
        }
        val speed = (callback?.getSpeed(this) ?: 1f).let {
            // A speed of zero or less falls back to 1, which also keeps the division below from
            // being by zero.
            if (it <= 0) 1f else it
        }
        DebugLog.d(tag, "Start countdown, left time=", leftTime, ", speed=", speed)
        countdownSpeed = speed
        // The timer runs in scaled time: leftTime 10000 at speed 2 schedules 5000.
        val realLeftTime = (leftTime.div(speed)).toInt().toLong()
        timeCounter.start(realLeftTime, countdownFinishedTask)
        DebugLog.d(tag, "Real left time=", realLeftTime.toString())
    }

    /**
     * 停止了倒计时，实时计算出来剩余的时间，针对性地考虑run和pause了
     */
    protected fun stopCountdown() {
        if (timeCounter.isRunning) {
            val elapsed = timeCounter.elapsed().toInt()
            // Elapsed time is scaled back by the speed used at start: 2000 elapsed at speed 2
            // turns leftTime 10000 into 6000.
            leftTime = (leftTime - elapsed * countdownSpeed).toLong()
            DebugLog.d(tag, "Stop countdown, elapsed=", elapsed, ", left time=", leftTime)
        }
    }
}
