/*
 * Shows the chosen music as a tiled sound-wave strip behind a container and lets the user drag the
 * strip to pick the clip's start. Widths are milliseconds times mTimeSizeUnit: the strip spans the
 * whole track, and the container spans the duration given to setOutDuration. A tap inside the
 * container is reported as a click. A move beyond the touch slop scrolls the strip; on release,
 * startTime is recomputed from the scroll offset and reported through MusicBarCallback. A null
 * track restores the empty "choose music" state.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.iqiyi.acg.comic.virtualvideo.R
import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.muses.resource.audio.MusesAudio
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

/**
 * 虚拟视听 - 音乐进度条
 */

class MusicBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    FrameLayout(context, attrs, defStyleAttr) {

    private val layout_container_music_virtual by lazy { findViewById<View>(R.id.layout_container_music_virtual) }
    private val tv_tip_music_virtual by lazy { findViewById<TextView>(R.id.tv_tip_music_virtual) }
    private val iv_sound_wave_virtual by lazy { findViewById<ImageView>(R.id.iv_sound_wave_virtual) }
    private var mMusicInfo: MusesAudio? = null
    /**
     * Pixels per millisecond; setting it resizes both the strip and the container. With 0.05, a
     * 60000 ms track becomes a 3000 px strip.
     */
    var mTimeSizeUnit: Float = 1f
        set(value) {
            field = value
            resetWidth()
        }
    /**
     * Length in milliseconds that the container represents; it is applied to the width only when
     * non-null.
     */
    private var mOutDuration: Long? = 0
    var startTime: Long = 0
    private var lastX = 0f
    private var mCallback: MusicBarCallback? = null
    private var isFirstDrag = false
    private var isWaveScrolling = false
    /**
     * True while the gesture began inside the container and has not yet moved past the touch slop.
     */
    private var isContainerClick = false
    private var mTouchSlop  = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.virtual_layout_music_bar, this, true)
        initView()
    }

    private fun initData() {
        layout_container_music_virtual.isSelected = false
        tv_tip_music_virtual.text = resources.getString(R.string.virtual_choice_music)
        iv_sound_wave_virtual.visibility = View.GONE
    }

    private fun initView() {
        val resource: Resources = resources
        // The bitmap repeats horizontally, so the strip can take any track length without the icon
        // being scaled.
        val bitmap = BitmapFactory.decodeResource(resource, R.drawable.virtual_icon_sound_wave)
        val bd = BitmapDrawable(resource, bitmap)
        bd.tileModeX = Shader.TileMode.REPEAT
        bd.setDither(true)
        iv_sound_wave_virtual.setImageDrawable(bd)
        initData()

        mTouchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop
    }

    private fun inContainLayout(x: Float): Boolean {
        val locationFocus = IntArray(2)
        layout_container_music_virtual.getLocationOnScreen(locationFocus)// 音乐容器距屏幕左侧距离
        return x >= locationFocus[0] && x <= locationFocus[0] + layout_container_music_virtual.width
    }
    /**
     * 设置选择的音乐
     */
    fun setMusicInfo(musicInfo: MusesAudio?) {
        mMusicInfo = musicInfo
        if (mMusicInfo == null) {
            initData()
        } else {
            layout_container_music_virtual.isSelected = true
            tv_tip_music_virtual.text = mMusicInfo?.name
            iv_sound_wave_virtual.visibility = View.VISIBLE
            resetWaveView()
        }
    }

    fun setCallback(callback: MusicBarCallback) {
        mCallback = callback
    }

    fun setOutDuration(duration: Long?) {
        mOutDuration = duration
        resetContainer()
    }

    private fun resetWidth() {
        resetWaveView()
        resetContainer()
    }

    private fun resetWaveView() {
        // Rewinds the strip and sets its width to the track length in pixels. startTime is
        // recomputed in a post so that it runs after the new width is laid out, because
        // computerStartTime returns early on a zero width.
        if (iv_sound_wave_virtual != null && iv_sound_wave_virtual.visibility == View.VISIBLE && mMusicInfo != null && mMusicInfo?.durationMs != null) {
            val duration = mMusicInfo?.durationMs!!
            iv_sound_wave_virtual?.scrollTo(0, 0)
            iv_sound_wave_virtual?.layoutParams = iv_sound_wave_virtual.layoutParams?.apply {
                width = (duration * mTimeSizeUnit).toInt()
            }

            postInvalidate()
            iv_sound_wave_virtual.post {
                computerStartTime()
            }
        }
    }

    private fun resetContainer() {
        if (mOutDuration!= null) {
            val  timeMillis = mOutDuration!!
            layout_container_music_virtual.layoutParams = layout_container_music_virtual.layoutParams?.apply {
                width = (timeMillis * mTimeSizeUnit).toInt()
            }
            postInvalidate()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if(this.isWaveScrolling) {
            if(e?.action == MotionEvent.ACTION_UP || e?.action == MotionEvent.ACTION_CANCEL){
                resetTouch(e.action == MotionEvent.ACTION_UP)
            }else {
                scrollWaveView(e?.x ?: 0f)
            }
            return this.isWaveScrolling
        }else {
            if (e == null) {
                return super.onTouchEvent(e)
            }
            // ACTION_DOWN returns true so the rest of the gesture arrives here; MOVE and UP then
            // decide between a tap and a drag.
            when(e.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    if(inContainLayout(e.x)) {
                        this.isContainerClick = true
                    }
                    lastX = e.x
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Once the finger travels farther than the slop from the press point, the
                    // gesture stops counting as a container tap and scrolls the strip.
                    if(isContainerClick && abs(e.x - lastX) > mTouchSlop) {
                        isContainerClick = false
                    }
                    if(!isContainerClick) {
                        scrollWaveView(e.x)
                    }
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // UP ends a tap or a drag. CANCEL clears the state without firing
                    // onContainerClicked.
                    resetTouch(e.action == MotionEvent.ACTION_UP)
                    return false
                }
            }
            return super.onTouchEvent(e)
        }
    }

    /**
     * Taking every event here keeps child views from consuming taps or drags on the bar.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    /**
     * A container tap reports onContainerClicked only on UP. Any other gesture recomputes
     * startTime from the final scroll position.
     */
    private fun resetTouch(isClick: Boolean) {
        isWaveScrolling = false
        isFirstDrag = false
        lastX = 0f
        if(isContainerClick) {
            if(isClick) {
                mCallback?.onContainerClicked()
            }
            isContainerClick = false
        }else {
            computerStartTime()
        }
    }

    /**
     * Widens the container by offset and pulls its left margin in by the same amount, so a
     * positive offset extends it leftward.
     */
    fun changeContainerLeft(offset: Int?) {
        if(layout_container_music_virtual != null && offset != null) {
            layout_container_music_virtual.layoutParams = (layout_container_music_virtual.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                width += offset
                leftMargin -= offset
            }
        }
    }

    /**
     * Widens the container to the right and shrinks the right margin to match. If the strip's
     * visible right end falls short of the container's right edge, the negative gap is passed to
     * scrollWaveView.
     */
    fun changeContainerRight(offset: Int?) {
        if(layout_container_music_virtual != null && offset != null) {
            layout_container_music_virtual.layoutParams = (layout_container_music_virtual.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                width += offset
                rightMargin -= offset
                if (iv_sound_wave_virtual.right - iv_sound_wave_virtual.scrollX < layout_container_music_virtual.right) {
                    // 当前波形图宽度小于需要填满的宽度，将其右边移动至右边界
                    val delta = (iv_sound_wave_virtual.right - iv_sound_wave_virtual.scrollX) - layout_container_music_virtual.right
                    scrollWaveView(delta.toFloat())
                }
            }
        }
    }

    /**
     * Scrolls the strip by the finger's travel since lastX, clamped so it never leaves a gap. A
     * leftward move stops when the strip's right end meets the container's right edge, and a
     * rightward move stops at the container's left edge. With scrollX 30, container left 0 and a
     * 50 px move right, the step becomes -30 and scrollX returns to 0.
     */
    private fun scrollWaveView(x: Float) {
        val delta = lastX - x
        val destScroll = if(delta > 0) {
            if (iv_sound_wave_virtual.right - iv_sound_wave_virtual.scrollX > layout_container_music_virtual.right) {
                // 滑到波形图结尾
                val maxDelta = iv_sound_wave_virtual.right - layout_container_music_virtual.right - iv_sound_wave_virtual.scrollX
                delta.coerceAtMost(maxDelta.toFloat())
            }else {
                0f
            }
        }else {
            if (iv_sound_wave_virtual.left - iv_sound_wave_virtual.scrollX < layout_container_music_virtual.left) {
                // 滑到波形图开头
                val maxDelta = layout_container_music_virtual.left- iv_sound_wave_virtual.scrollX
                delta.coerceAtLeast(maxDelta.toFloat())
            }else {
                0f
            }
        }
        iv_sound_wave_virtual.scrollBy(destScroll.toInt(), 0)
        lastX = x
        // onDragStarted fires once, on the first scroll of a gesture.
        if(!isFirstDrag) {
            mCallback?.onDragStarted()
            isFirstDrag = true
        }
    }

    fun computerStartTime() {
        if(iv_sound_wave_virtual.width <= 0) {
            return
        }
        if(mMusicInfo == null || mMusicInfo?.durationMs == null) {
            return
        }
        val duration = mMusicInfo?.durationMs!!
        // The scroll offset plus the container's left gives the strip pixel at the container's
        // start, which the strip width scales to milliseconds. For example, scrollX 100, left 20,
        // width 1200 and a 60000 ms track give 6000 ms.
        startTime = ((abs(iv_sound_wave_virtual.scrollX) + layout_container_music_virtual.left).toFloat() / iv_sound_wave_virtual.width * duration).toLong()
        mCallback?.onProgressChanged(startTime, getOverDuration())
    }

    /**
     * Returns the track remaining after startTime, capped by what fits in the container. At 0.02
     * px/ms, a 300 px container caps it at 15000 ms, so 54000 ms remaining yields 15000. Without a
     * track it is 0.
     */
    fun getOverDuration(): Long {
        val endTime = if(mMusicInfo == null || mMusicInfo?.durationMs == null) {
            0L
        }else {
            mMusicInfo?.durationMs!! - startTime
        }
        return endTime.coerceAtMost((layout_container_music_virtual.width.toFloat() / mTimeSizeUnit).toLong())
    }

    interface MusicBarCallback {
        /**
         * 开始拖动音乐进度条
         */
        fun onDragStarted()

        /**
         * 拖动音乐进度条
         */
        fun onProgressChanged(startTime: Long?, overDuration: Long?)

        /**
         * 点击音乐容器
         */
        fun onContainerClicked()
    }
}
