/*
 * Shows video playback progress as a seek bar plus time labels, and turns user drags into seek
 * events. Progress actions from the player go through onVideoStateEvent to onProgress. onProgress
 * stores the progress, duration and buffer values in fields, then redraws either separate labels
 * or one combined label, depending on whether the seek bar is visible. An optional injected seek
 * bar mirrors the same progress and max. A SeekChangedListener subclass returned by
 * initSeekListener pauses the progress updater while dragging and writes the dragged position into
 * mProgress; on release it reports that position to the event listener and may restart updates.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecore.utils.StringUtils;

/**
 * <p>Description: 进度条组件</p>
 */
public class CardVideoProgressBar extends AbsVideoLayerView {
    /**
     * 播放进度条
     */
    protected SeekBar mSeekBar;
    /**
     * 当前播放时间
     */
    protected TextView mCurrentTime;
    /**
     * 视频总时间
     */
    protected TextView mDurationTime;

    /**
     * 时间长度
     */
    protected int mDuration = -1;
    /**
     * 当前播放进度
     */
    protected int mProgress = 0;
    /**
     * 缓冲进度
     */
    protected int mBufferProgress = 0;
    /**
     * Listener from initSeekListener; it is attached to the own seek bar when dragging is allowed,
     * and to any injected seek bar.
     */
    protected SeekBar.OnSeekBarChangeListener mSeekListener;
    /**
     * Optional seek bar supplied through setOutSeekBar; it receives the same progress and max as
     * mSeekBar, but no secondary progress and no time text.
     */
    protected SeekBar mInjectSeekBar;

    public CardVideoProgressBar(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    public CardVideoProgressBar(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public CardVideoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化View
     */
    protected void initViews(View rootView) {
        mCurrentTime = (TextView) rootView.findViewById(R.id.currentTime);
        mDurationTime = (TextView) rootView.findViewById(R.id.durationTime);

        // The listener is created before the seek bar is looked up and wired; init later
        // re-attaches or removes it depending on the player's ability.
        mSeekListener = initSeekListener();
        mSeekBar = (SeekBar) rootView.findViewById(R.id.play_progress);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
    }

    /**
     * 初始化 SeekBar change 监听
     */
    protected SeekBar.OnSeekBarChangeListener initSeekListener() {
        // Returns null here, so no drag handling is attached unless a subclass returns a
        // SeekChangedListener.
        return null;
    }

    @Override
    public void init() {
        // Dragging is allowed only when a video view is bound and reports ability 11; otherwise
        // the bar is disabled and its listener detached, so touches cannot seek.
        if (mVideoView != null && mVideoView.hasAbility(11)) {
            mSeekBar.setEnabled(true);
            mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        } else {
            mSeekBar.setEnabled(false);
            mSeekBar.setOnSeekBarChangeListener(null);
        }
        // Each init resets all three counters to zero, replacing the field default of -1 for the
        // duration.
        mDuration = 0;
        mProgress = 0;
        mBufferProgress = 0;
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Only this one action code is handled; every other action is ignored by this layer.
        switch (action.what) {
            case 76100:
                //更新播放进度和播放时间
                onProgress(action);
                break;
        }
    }

    /**
     * 播放进度更新
     */
    protected void onProgress(CardVideoPlayerAction action) {
        if (action != null) {
            // Each value is kept only when positive, so a report with progress 0 leaves the
            // previous progress in place; e.g. arg1=0, arg2=60000 updates only the duration.
            int progress = action.arg1;
            int duration = action.arg2;
            long bufferPercentage = action.arg3;
            //设置当前时长
            if (duration > 0) {
                mDuration = duration;
            }
            //设置当前进度
            if (progress > 0) {
                mProgress = progress;
            }
            if (bufferPercentage > 0) {
                mBufferProgress = (int) bufferPercentage;
            }
            changeProgressAndDuration();
        }
    }

    /**
     * 外部注入 seekBar
     *
     * @param bar 外部注入的 seekBar
     */
    public void setOutSeekBar(SeekBar bar) {
        mInjectSeekBar = bar;
        // The listener is copied at call time, so this needs initViews to have run first, or the
        // injected bar gets a null listener.
        if (mInjectSeekBar != null) {
            mInjectSeekBar.setOnSeekBarChangeListener(mSeekListener);
        }
    }

    /**
     * 改变进度条的进度和时长
     */
    protected void changeProgressAndDuration() {
        if (mSeekBar.getVisibility() == View.VISIBLE) {
            // Max is set before progress, so the new progress is not clamped against an older,
            // smaller max.
            changeDuration();
            changeProgress();
        } else {
            // 如果 progressbar 不可见，把进度条和时长合在一个 textview上显示
            mSeekBar.setProgress(mProgress);
            mSeekBar.setMax(mDuration);
            if (mInjectSeekBar != null) {
                mInjectSeekBar.setProgress(mProgress);
                mInjectSeekBar.setMax(mDuration);
            }

            // For example, progress 30000 and duration 60000 give stringForTime(30000) + "/" +
            // stringForTime(60000) in the single label.
            StringBuilder sb = new StringBuilder().append(
                    StringUtils.stringForTime(mProgress)).append("/")
                    .append(StringUtils.stringForTime(mDuration));
            mCurrentTime.setText(sb);
        }
    }

    /**
     * 修改进度条的进度（播放进度）
     */
    protected void changeProgress() {
        mSeekBar.setProgress(mProgress);
        // Secondary progress marks buffered content ahead of playback as progress plus buffer, and
        // is set only while that sum stays within the duration. E.g. progress 30000, buffer 5000,
        // duration 60000 gives 35000, while buffer 40000 leaves the previous secondary value
        // unchanged.
        if (mBufferProgress > 0 && mBufferProgress + mProgress <= mDuration) {
            mSeekBar.setSecondaryProgress(mBufferProgress + mProgress);
        }

        if (mInjectSeekBar != null) {
            mInjectSeekBar.setProgress(mProgress);
        }
        mCurrentTime.setText(StringUtils.stringForTime(mProgress));
    }

    /**
     * 修改进度条的最大值（视频时长）
     */
    protected void changeDuration() {
        mSeekBar.setMax(mDuration);

        if (mInjectSeekBar != null) {
            mInjectSeekBar.setMax(mDuration);
        }
        mDurationTime.setText(StringUtils.stringForTime(mDuration));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_seek_progress;
    }

    /**
     * 滑动回调处理
     */
    public abstract class SeekChangedListener implements
            SeekBar.OnSeekBarChangeListener {
        /**
         * Duration text captured at drag start only when the seek bar is hidden, so the combined
         * "current/duration" label can be shown during the drag; it is cleared on release, and
         * empty means only the current time is shown.
         */
        private String duration = "";

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change state; setProgress calls from changeProgress also reach this
            // callback with fromUser false and are ignored. The dragged value goes into mProgress,
            // so the stored progress follows the finger while updates are paused.
            if (fromUser && mVideoView != null) {
                //记录当前进度
                mProgress = progress;
                String currentTime = StringUtils.stringForTime(progress);
                //进度条不可见时，当前时间与总时长合并显示
                if (mSeekBar.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(duration)) {
                    mCurrentTime.setText(currentTime + "/" + duration);
                } else {
                    mCurrentTime.setText(currentTime);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mVideoView != null) {
                //更改滑块视觉样式为滑动状态
                seekBar.setThumb(ContextCompat.getDrawable(getContext(), getThumbDrawablePressedId()));

                //临时记录一下时间
                if (mSeekBar.getVisibility() != View.VISIBLE) {
                    duration = StringUtils.stringForTime(mDuration);
                }

                if (mVideoView != null) {
                    //暂停播放器的进度更新
                    ICardVideoProgressUpdater updater = mVideoView.getVideoProgressUpdater();
                    // Pausing the updater keeps player progress reports from moving the bar under
                    // the finger; it is restarted in onStopTrackingTouch only after the listener
                    // accepts the seek.
                    if (updater != null) {
                        updater.pause();
                    }

                    //发送开始拖动事件
                    mVideoView.sendVideoLayerEvent(CardVideoProgressBar.this, seekBar,
                            getLayerAction(18));
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVideoView != null) {
                //恢复滑动条视觉样式
                seekBar.setThumb(ContextCompat.getDrawable(seekBar.getContext(), getThumbDrawableId()));
                // With the text cleared, later onProgressChanged calls fall back to showing the
                // current time alone.
                duration = "";

                //发送拖动结束事件
                mVideoView.sendVideoLayerEvent(CardVideoProgressBar.this, seekBar,
                        getLayerAction(10));
                //上报进度事件到业务方
                ICardVideoEventListener eventListener = mVideoView.getVideoEventListener();
                if (eventListener != null) {
                    // The seek bar's progress at the moment of release is sent as arg1 of the
                    // event built from code 1175.
                    CardVideoEventData eventData = createBaseEventData(1175);
                    if (eventData != null) {
                        eventData.arg1 = seekBar.getProgress();
                        // When the listener returns true and the player can start, a paused player
                        // is resumed and the updater restarted; with no listener, a null event or
                        // a false result, the updater is left as it is here.
                        if (eventListener.onVideoEvent(mVideoView, seekBar, eventData)) {
                            //业务方处理后，恢复播放并重启进度更新
                            ICardVideoProgressUpdater updater = mVideoView.getVideoProgressUpdater();
                            if (updater != null) {
                                ICardVideoPlayer player = mVideoView.getVideoPlayer();
                                if (player != null && player.canStartPlayer()) {
                                    if (player.isPaused()) {
                                        player.resume(7004);
                                    }
                                    updater.start();
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * 获取滑块拖动时的图片id
         */
        protected abstract int getThumbDrawablePressedId();

        /**
         * 获取滑块正常的图片id
         */
        protected abstract int getThumbDrawableId();
    }
}
