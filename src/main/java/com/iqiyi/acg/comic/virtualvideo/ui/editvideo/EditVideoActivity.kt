/*
 * Lets the user trim one picked video to a 3 to 15 second window, add or replace background music,
 * toggle the original sound and then hand the result to the publish flow. A preview controller
 * obtained through March plays the clip and reports duration, progress, frame thumbnails and play
 * state back through the listener callbacks. Scrolling the thumbnail strip or dragging the range
 * overlay turns pixel positions into videoStartTime and videoEndTime, which then drive the play
 * region, the music timing and the final upload bean. videoDurationUpdate must run before the
 * pixel-to-time scale is usable, since that scale is only set there.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.editvideo

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.comic.virtualvideo.R
import com.iqiyi.acg.comic.virtualvideo.VirtualManager
import com.iqiyi.acg.comic.virtualvideo.bean.LocalVirtualVideoInfo
import com.iqiyi.acg.comic.virtualvideo.ui.widget.MusicBarView
import com.iqiyi.acg.comic.virtualvideo.ui.widget.VirtualTitlebar
import com.iqiyi.acg.comic.virtualvideo.ui.widget.VirtualRangeImageView
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.dataloader.beans.feed.IMusicCallback
import com.iqiyi.dataloader.beans.feed.INleController
import com.iqiyi.dataloader.beans.feed.NleBuilder
import com.iqiyi.dataloader.beans.feed.UploadFeedBean
import com.iqiyi.dataloader.beans.feed.VirtualBGPositionBean
import com.iqiyi.dataloader.beans.feed.VirtualDataManager
import com.iqiyi.dataloader.beans.iface.IPreviewProgressListener
import com.iqiyi.dataloader.beans.imagepicker.ImageItem
import com.iqiyi.acg.feedpublishcomponent.video.edit.FrameImageModel
import com.iqiyi.dataloader.beans.video.INleEventListener
import com.iqiyi.muses.model.AudioInfo
import com.iqiyi.muses.resource.audio.MusesAudio
import org.velreren.basecore.utils.StringUtils
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.max
import kotlin.math.roundToInt

class EditVideoActivity : AcgBaseCompatActivity(), View.OnClickListener, IPreviewProgressListener,
    INleEventListener {
    /**
     * Longest selectable window in milliseconds; longer clips start with this window.
     */
    private val maxDuration = 15000
    /**
     * Shortest window in milliseconds, used as the range lower bound and as a floor for the shown
     * durations.
     */
    private val minDuration = 3000
    /**
     * Side of one thumbnail cell in dp; mPxUnit holds the same size in pixels.
     */
    private val SizeUnit = 40f
    private var mPxUnit = 0
    private var imageItems: List<ImageItem>? = null
    private var mCurrentDuration = maxDuration
    private var videoStartTime = 0
    private var videoEndTime = 0
    private var musicStartTime: Long? = null
    private var musicEndTime: Long? = null
    private var mVideoPath: String? = ""
    private var mMusicInfo: AudioInfo? = null
    private var mSoundUrl: String? = ""
    /**
     * Milliseconds covered by one thumbnail cell; replaced by a sixth of the window once the
     * duration is known.
     */
    private var mTimeUnit = 2500f
    /**
     * Pixels per millisecond; evaluated at construction while mPxUnit is still 0, so it stays 0
     * until videoDurationUpdate recomputes it.
     */
    private var mTimeSizeUnit = mPxUnit / mTimeUnit
    /**
     * Pixels the playback point has already been moved right since the current play region
     * started; it lets onUpdateProgress move by differences only.
     */
    private var lastOffset = 0
    /**
     * Last reported clip duration, kept so that a repeated report with the same value is ignored.
     */
    private var originalDuration = 0
    /**
     * Resolved through March on first use; every call site goes through ?., so a missing
     * controller turns those calls into no-ops.
     */
    private val iNleController: INleController? by lazy {
        March.obtain("FeedPublishComponent", this, "ACTION_PREVIEW_NLE").build().getResult<INleController>()
    }
    private var uploadFeedBean: UploadFeedBean? = null
    /**
     * Thumbnail cells are sized to the same pixel unit that the time scale is built on, so one
     * cell equals mTimeUnit milliseconds.
     */
    private val mFrameAdapter: VirtualFrameAdapter by lazy {
        VirtualFrameAdapter(DensityUtils.dip2px(this@EditVideoActivity, SizeUnit))
    }

    private val vtb_edit_video by lazy { findViewById<VirtualTitlebar>(R.id.vtb_edit_video) }
    private val iv_stop_edit_video by lazy { findViewById<ImageView>(R.id.iv_stop_edit_video) }
    private val tv_sound_edit_video by lazy { findViewById<TextView>(R.id.tv_sound_edit_video) }
    private val tv_music_edit_video by lazy { findViewById<TextView>(R.id.tv_music_edit_video) }
    private val tv_progress_edit_video by lazy { findViewById<TextView>(R.id.tv_progress_edit_video) }
    private val tv_start_time_edit_layout by lazy { findViewById<TextView>(R.id.tv_start_time_edit_layout) }
    private val tv_end_time_edit_layout by lazy { findViewById<TextView>(R.id.tv_end_time_edit_layout) }
    private val layout_music_bar_edit_video by lazy { findViewById<MusicBarView>(R.id.layout_music_bar_edit_video) }
    private val rv_frame_edit_video by lazy { findViewById<RecyclerView>(R.id.rv_frame_edit_video) }
    private val view_point_edit_video by lazy { findViewById<View>(R.id.view_point_edit_video) }
    private val iv_range_edit_video by lazy { findViewById<VirtualRangeImageView>(R.id.iv_range_edit_video) }
    private val layout_preview_edit_video by lazy { findViewById<ViewGroup>(R.id.layout_preview_edit_video) }
    private val layout_content_edit_video by lazy { findViewById<ConstraintLayout>(R.id.layout_content_edit_video) }

    override fun getOriginRpage(): String {
        return "virtualvideo_edit"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Swipe-to-close is turned off so leaving always goes through the confirm dialog in
        // onBackPressed.
        setSwipeBackEnable(false)
        setContentView(R.layout.activity_edit_video)
        initView()
        initNleConfig()
    }

    private fun initView() {
        // Must be set before videoDurationUpdate divides it by mTimeUnit to build the pixel scale.
        mPxUnit = DensityUtils.dip2px(this@EditVideoActivity, SizeUnit)
        vtb_edit_video.setBackClick { onBackPressed() }
        vtb_edit_video.setNextClick { goPublish() }
        iv_stop_edit_video.setOnClickListener(this)
        tv_sound_edit_video.setOnClickListener(this)
        // Sound starts selected, matching changeSoundStatus, which passes the selected state to
        // enableBackgroundMusic.
        tv_sound_edit_video.isSelected = true
        tv_music_edit_video.setOnClickListener(this)
        layout_music_bar_edit_video.setCallback(object : MusicBarView.MusicBarCallback {
            override fun onContainerClicked() {
                choiceMusic()
            }

            override fun onDragStarted() {
                iNleController?.pause()
            }

            // The music bar reports its new start and span; both are forwarded so the preview
            // plays the matching music slice.
            override fun onProgressChanged(startTime: Long?, topTime: Long?) {
                seekMusic(startTime, topTime)
            }
        })
        rv_frame_edit_video.adapter = mFrameAdapter
        rv_frame_edit_video.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // At the start of a drag the fast-seek mode is entered once and the playback
                    // point is snapped back to the range's left edge and hidden, so it does not
                    // show a stale position while the strip moves.
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        beginSeek()
                        view_point_edit_video?.let {
                            if (it.visibility != View.INVISIBLE) {
                                resetPoint(iv_range_edit_video.getLeftEdge() - view_point_edit_video.left)
                                it.visibility = View.INVISIBLE
                            }
                        }
                    }
                    // When scrolling stops, the window times are recomputed from the final offset,
                    // the play region is applied and the music is re-seeked so it still lines up
                    // with the new start.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        endSeek()
                        updateTime()
                        setPlayRegion()
                        view_point_edit_video?.visibility = View.VISIBLE
                        layout_music_bar_edit_video.apply {
                            seekMusic(startTime, getOverDuration())
                        }
                    }
                }
            }

            // Each scroll step pauses and seeks the preview to the new start so the frame under
            // the left edge is what is shown.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                iNleController?.pause()
                updateTime()
                iNleController?.seekToPosition(videoStartTime)
            }
        })
        initRange()
    }

    private var isBeginSeek = false
    /**
     * The flag pairs beginFastSeek with exactly one endFastSeek; repeated DRAGGING states or an
     * IDLE without a prior drag do nothing extra.
     */
    private fun beginSeek() {
        if (isBeginSeek) {
            return
        }
        isBeginSeek = true
        iNleController?.beginFastSeek()
    }

    private fun endSeek() {
        if (isBeginSeek) {
            isBeginSeek = false
            iNleController?.endFastSeek(false)
        }
    }


    private fun initNleConfig() {
        // Only the first picked item is used as the video; uploadFeedBean keeps the item list,
        // which is filled here only when it was still null.
        imageItems = intent?.getSerializableExtra("extra_result_items") as? List<ImageItem>
        uploadFeedBean = VirtualDataManager.getInstance().uploadFeedBean
        if (uploadFeedBean?.mItemList == null) {
            uploadFeedBean?.mItemList = imageItems
        }
        mVideoPath = imageItems?.get(0)?.path
        iNleController?.apply {
            // The preview is screen wide and 336dp high, does not autoplay or loop, and sends its
            // progress and events back to this activity.
            val builder = NleBuilder().apply {
                width = ScreenUtils.getScreenWidth()
                height = DensityUtils.dip2px(this@EditVideoActivity, 336f)
                playNow = false
                loop = false
                mProgressListener = this@EditVideoActivity
                mINleEventListener = this@EditVideoActivity
                mVideoContainer = layout_preview_edit_video
                mActivity = this@EditVideoActivity
            }
            attachVideoView(builder)
            play(imageItems)
            // Ties the controller to this activity's lifecycle.
            observed(lifecycle)
        }
    }

    /**
     * Configures the overlay that marks the selected window over the thumbnail strip, using the
     * same duration limits.
     */
    private fun initRange() {
        iv_range_edit_video.apply {
            maxDuration = this@EditVideoActivity.maxDuration
            minDuration = this@EditVideoActivity.minDuration
            mDragListener = object : VirtualRangeImageView.DragListener {
                // Dragging either edge moves the matching edge of the music bar by the same
                // distance, then recomputes the window times.
                override fun onWidthChanged(isLeft: Boolean, distance: Int) {
                    view_point_edit_video.visibility = View.INVISIBLE
                    if (isLeft)
                        layout_music_bar_edit_video?.changeContainerLeft(distance)
                    else
                        layout_music_bar_edit_video?.changeContainerRight(distance)
                    updateTime()
                }

                override fun onDragStart() {
                    iNleController?.pause()
                }

                // After a drag the point is put back at the new left edge, the music start is
                // recomputed and the new region is applied.
                override fun onDragEnd() {
                    view_point_edit_video.visibility = View.VISIBLE
                    resetPoint(iv_range_edit_video.getLeftEdge() - view_point_edit_video.left)
                    layout_music_bar_edit_video?.computerStartTime()
                    setPlayRegion()
                }
            }
            attachView = rv_frame_edit_video
        }
    }

    private fun choiceMusic() {
        iNleController?.choiceMusic(this@EditVideoActivity, object : IMusicCallback {
            override fun onViewCreated(view: View) {
                // The music picker view is 378dp high, full width and pinned to the bottom of the
                // content layout, so it overlays the editor.
                val params = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(
                        this@EditVideoActivity,
                        378f
                    )
                )
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                view.layoutParams = params
                layout_content_edit_video.addView(view)
            }

            // Any earlier track is removed from the preview and its times and URL cleared before
            // the new one is applied, so only one music track is active.
            override fun onMusicItemSelected(musicInfo: AudioInfo?, trackItem: MusesAudio?) {
                layout_music_bar_edit_video.setMusicInfo(trackItem)
                mMusicInfo?.let {
                    iNleController?.removeMusic(it)
                    musicStartTime = 0L // default
                    musicEndTime = -1L
                    mSoundUrl = ""
                }
                trackItem?.let {
                    mSoundUrl = it.audioUrl
                }
                // The new track plays from its own start to its full length and is laid over the
                // current video window.
                mMusicInfo = musicInfo?.apply {
                    this.innerStart = 0
                    this.innerEnd = duration

                    this.timelineStart = videoStartTime
                    this.timelineEnd = videoEndTime
                }
                mMusicInfo?.let {
                    iNleController?.applyMusic(it)
                }
            }
        })
    }

    /**
     * topTime is taken as a span, not an end: with start 4000 and no topTime while the window is
     * 15000 ms, the music slice becomes 4000 to 19000 and is placed on the video window. Nothing
     * happens until a track is chosen or when start is null.
     */
    private fun seekMusic(startTime: Long?, topTime: Long?) {
        val endTime = topTime ?: mCurrentDuration.toLong()
        mMusicInfo?.let {
            // Edits a copy built from mMusicInfo, so the stored info keeps its original inner
            // range for later calls.
            val tempMusicInfo = AudioInfo(it)
            startTime?.let { start ->
                musicStartTime = start
                musicEndTime = start + endTime
                tempMusicInfo.innerStart = start.toInt()
                tempMusicInfo.innerEnd = musicEndTime?.toInt() ?: -1
                tempMusicInfo.timelineStart = videoStartTime
                tempMusicInfo.timelineEnd = videoEndTime
                iNleController?.modifyMusic(tempMusicInfo)
            }
        }
    }

    private fun setPlayRegion() {
        // Applies the region only once the end time is known and after the start; resetting
        // lastOffset restarts the point tracking from the left edge.
        if (videoEndTime > 0 && videoEndTime > videoStartTime) {
            iNleController?.setPlayRegion(videoStartTime, videoEndTime)
            lastOffset = 0
        }
    }

    /**
     * Captures a cover frame at the window start, packs the edit state into LocalVirtualVideoInfo
     * and opens the style chooser with it; the cover path handed on is cacheDir plus the same name
     * given to saveCapture.
     */
    private fun toChoiceStyle() {
        iNleController?.pause()
        val s = "bud_${System.currentTimeMillis()}.png"
        iNleController?.saveCapture(videoStartTime, s)
        val info = LocalVirtualVideoInfo(
            imageItems,
            if (tv_sound_edit_video.isSelected) 1 else 0,
            mSoundUrl,
            videoStartTime,
            videoEndTime,
            musicStartTime,
            musicEndTime,
            "${cacheDir.path}${File.separator}$s"
        )
        VirtualManager.startChoiceStyle(this, info)
    }


    /**
     * Converts pixels to time: start = (scroll offset + overlay left) / px per ms, end = start +
     * visible width / px per ms. With 0.048 px/ms, offset 240 and left 0, start is 5000; a 288 px
     * window gives end 11000. It does nothing before the strip has scroll range.
     */
    private fun updateTime() {
        iv_range_edit_video.apply {
            if (rv_frame_edit_video.computeHorizontalScrollRange() <= 0) return
            videoStartTime = ((rv_frame_edit_video.computeHorizontalScrollOffset() + left) / this@EditVideoActivity.mTimeSizeUnit).roundToInt()
            tv_start_time_edit_layout.text = StringUtils.formatTime(videoStartTime.toLong())
            videoEndTime =
                videoStartTime + (getVisibleWidth() / this@EditVideoActivity.mTimeSizeUnit).roundToInt()
            // The label never shows less than minDuration, though videoEndTime itself is not
            // clamped.
            tv_end_time_edit_layout.text = StringUtils.formatTime(max(this@EditVideoActivity.minDuration, videoEndTime).toLong())
            // The window length is kept for the progress label, the point mapping and the default
            // music span.
            this@EditVideoActivity.mCurrentDuration = videoEndTime - videoStartTime
        }
        changeDurationTxt()
    }

    private fun changeDurationTxt() {
        tv_progress_edit_video.text = resources.getString(
            R.string.video_duration_format,
            StringUtils.formatTime(max(minDuration, mCurrentDuration).toLong())
        )
    }


    /**
     * Returns the timestamps for the thumbnails, one every mTimeUnit up to but not including the
     * duration. For 20000 ms with 2500 ms cells it yields 0, 2500, ... 17500, which is eight
     * frames; for 9000 ms with 1500 ms cells it yields six.
     */
    private fun getTime(duration: Int): IntArray {
        val timeList = ArrayList<Int>()
        var time = 0f
        var index = 0

        while (time < duration) {
            timeList.add((index * mTimeUnit).toInt())
            index++
            time = mTimeUnit * index.toFloat()
        }
        return timeList.toIntArray()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_stop_edit_video -> {
                iNleController?.apply {
                    if (isPlaying()) {
                        pause()
                    } else {
                        resume()
                    }
                }
            }
            R.id.tv_sound_edit_video -> {
                changeSoundStatus()
            }
            R.id.tv_music_edit_video -> {
                choiceMusic()
            }
        }
    }

    private fun changeSoundStatus() {
        iNleController?.let {
            tv_sound_edit_video.apply {
                // The selected state doubles as the state passed to enableBackgroundMusic, and the
                // label text switches with it.
                isSelected = !isSelected
                text = getString(if (isSelected) R.string.virtual_sound_silent else R.string.virtual_sound_big)
                it.enableBackgroundMusic(isSelected)
            }
        }
    }

    /**
     * Called by the controller with the clip length; repeated identical reports return early so
     * the range is not reset again.
     */
    override fun videoDurationUpdate(duration: Int) {
        if (originalDuration > 0 && originalDuration == duration) {
            return
        }
        originalDuration = duration
        mCurrentDuration = duration
        // A 20000 ms clip gets a 15000 ms window starting at 0; shorter clips use their full
        // length.
        if (duration > maxDuration) {
            mCurrentDuration = maxDuration
        }
        videoStartTime = 0
        videoEndTime = mCurrentDuration
        updateTime()

        // The window always spans six cells: for 15000 ms each cell is 2500 ms, so with a 120 px
        // cell the scale is 0.048 px per ms.
        mTimeUnit = mCurrentDuration.toFloat() / 6
        mTimeSizeUnit = mPxUnit / mTimeUnit

        layout_music_bar_edit_video.apply {
            setOutDuration(this@EditVideoActivity.mCurrentDuration.toLong())
            mTimeSizeUnit = this@EditVideoActivity.mTimeSizeUnit
        }
        resetRange()

        iNleController?.apply {
            // Thumbnails are requested for the whole clip, not just the window, so the strip can
            // scroll past the first window.
            getFramPictureList(getTime(duration), mPxUnit, mPxUnit)
        }
        setPlayRegion()
    }

    /**
     * Each thumbnail arrives separately and is appended in the order the controller delivers it.
     */
    override fun getFrameImageResult(frameImageModel: FrameImageModel?) {
        frameImageModel?.let {
            mFrameAdapter.addItem(it.mBitmap)
        }
    }

    override fun onBackPressed() {
        // The real back navigation runs only from the dialog's confirm callback.
        VirtualManager.showBackConfirmDialog(this@EditVideoActivity) {
            super.onBackPressed()
        }
    }

    override fun onVideoStateChanged(playing: Boolean) {
        // The play button shows the selected icon while the preview is playing.
        iv_stop_edit_video.isSelected = playing
    }

    /**
     * The overlay's maximum is set to the current window length, so its width can never exceed the
     * first window chosen for this clip.
     */
    private fun resetRange() {
        iv_range_edit_video.apply {
            minDuration = this@EditVideoActivity.minDuration
            maxDuration = this@EditVideoActivity.mCurrentDuration
            mTimeSizeUnit = this@EditVideoActivity.mTimeSizeUnit
            tv_start_time_edit_layout.text = StringUtils.formatTime(videoStartTime.toLong())
            tv_end_time_edit_layout.text = StringUtils.formatTime(videoEndTime.toLong())
        }
    }


    /**
     * Moves the playback point by a pixel difference via its left margin; a zero difference is
     * skipped to avoid a needless layout pass.
     */
    private fun resetPoint(dis: Int) {
        if (dis == 0) return
        view_point_edit_video.layoutParams = (view_point_edit_video.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            leftMargin += dis
        }
    }

    override fun onUpdateProgress(milliSecond: Int) {

        // While the position is more than 50 ms before the end, the point is placed in proportion
        // to the window width: 7500 ms into a 15000 ms window 300 px wide gives 150 px. It only
        // moves forward; otherwise it jumps back to the left edge once.
        if (milliSecond <= videoEndTime && Math.abs(milliSecond - videoEndTime) > 50) {
            val maxOffsetDur = mCurrentDuration
            val visWidth = iv_range_edit_video.getVisibleWidth()
            val offset = ((milliSecond - videoStartTime).toFloat() / (maxOffsetDur).toFloat() *
                    visWidth).roundToInt()
            if (offset <= lastOffset) return

            val inc = offset - lastOffset
            resetPoint(inc)
            lastOffset = offset
        } else if (lastOffset != 0) {
            lastOffset = 0
            //当播放时间大于结束时间需要{停留点}移动到左侧.
            resetPoint(iv_range_edit_video.getLeftEdge() - view_point_edit_video.left)
        }
    }

    /**
     * screen is 1 for landscape: items with a fileKey use style 1 for that, others compare width
     * with height. music is 1 only when a sound URL is set.
     */
    private fun getMap(info: LocalVirtualVideoInfo): HashMap<String, Any> {
        val bodyMap = HashMap<String, Any>()
        val imageItem = info.imageItems?.get(0)
        if (!TextUtils.isEmpty(imageItem?.fileKey)) {
            if (imageItem?.style == 1) {
                bodyMap["screen"] = 1
            } else {
                bodyMap["screen"] = 0
            }
        } else {
            if ((imageItem?.width ?: 0) > (imageItem?.height ?: 0)) {
                bodyMap["screen"] = 1 //横屏
            } else
                bodyMap["screen"] = 0  //竖屏
        }
        bodyMap["sound"] = info.soundId
        bodyMap["music"] = if (info.soundUrl?.length ?: 0 > 0) 1 else 0
        info.imageItems?.get(0)?.let {
            bodyMap["height"] = it.height
        }
        info?.imageItems?.get(0)?.let {
            bodyMap["width"] = it.width
        }
        return bodyMap
    }

    /**
     * Pauses, captures the cover frame at the window start and copies the trimmed times, music
     * times and sound choice into the shared upload bean before starting the publish action.
     */
    private fun goPublish() {
        iNleController?.pause()
        val s = "bud_${System.currentTimeMillis()}.png"
        iNleController?.saveCapture(videoStartTime, s)
        val info = LocalVirtualVideoInfo(
            imageItems,
            if (tv_sound_edit_video.isSelected) 1 else 0,
            mSoundUrl,
            videoStartTime,
            videoEndTime,
            musicStartTime,
            musicEndTime,
            "${cacheDir.path}${File.separator}$s"
        )
        uploadFeedBean?.let {
            it.mItemList = info.imageItems
            it.mUploadBean?.apply {
                start_time = info.startTime.toFloat()
                end_time = info.endTime.toFloat()
                sound_start_time = info.musicStartTime?.toFloat()
                sound_end_time = info.musicEndTime?.toFloat()
                sound_url = info.soundUrl ?: ""
                sound_id = info.soundId
                video_id = it.mItemList?.get(0)?.fileKey
                bg_pos = getPosition(uploadFeedBean?.cacheBgBean, it.mItemList?.get(0))
                bg_pic = getBackgroundUrl(uploadFeedBean?.cacheBgBean, it.mItemList?.get(0))
                // The same map is also written into the bean's own mMap, so both carry the screen,
                // sound and size values.
                it.mMap.putAll(getMap(info))
            }
        }
        March.obtain("FeedPublishComponent", this@EditVideoActivity, "ACTION_PUBLISH_VIRTUAL")
            .extra("virtual_map", getMap(info)).build().execute()
    }

    /**
     * 定位：x,y；样式5时再追加左右两组定位
     */
    private fun getPosition(bean: VirtualBGPositionBean?, imageItem: ImageItem?): String {
        // Only direction 1 counts as horizontal; null or any other value uses the vertical
        // coordinates.
        val direction = imageItem?.imageItemDirection
        val isVertical = direction == null || direction != 1
        val x = if (isVertical) bean?.verticalPosX ?: 0 else bean?.horizontalPosX ?: 0
        val y = if (isVertical) bean?.verticalPosY ?: 0 else bean?.horizontalPosY ?: 0

        var pos = "$x,$y"
        val needPos = uploadFeedBean?.mUploadBean?.let {
            it.style_id == 5
        } ?: false
        // For style 5 two extra points are appended around the main one: vertical x=100, y=200
        // gives "100,200,-25,158,225,158"; horizontal uses offsets of 242 and 16.
        if (needPos) {
            for (i in 0..1) {
                pos += if (isVertical) {
                    if (i == 0) ",${x - 125},${y - 42}" else ",${x + 125},${y - 42}"
                } else {
                    if (i == 0) ",${x - 242},${y - 16}" else ",${x + 242},${y - 16}"
                }
            }
        }
        return pos
    }

    /**
     * 背景图
     */
    private fun getBackgroundUrl(bean: VirtualBGPositionBean?, imageItem: ImageItem?): String {
        // Chooses the background URL with the same direction rule as getPosition and returns an
        // empty string when there is no bean or no URL.
        val direction = imageItem?.imageItemDirection
        return if (direction == null || direction != 1) {
            bean?.vertical ?: ""
        } else {
            bean?.horizontal ?: ""
        }
    }
}
