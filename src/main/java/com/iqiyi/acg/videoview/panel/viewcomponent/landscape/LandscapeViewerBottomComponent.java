/*
 * Builds the landscape viewer's bottom bar: a play/pause button, a seek bar, and current-position
 * and duration text, drawn over a gradient background. initComponentView verifies the config and
 * replaces any previous bar with a fresh inflate. It then sets the seek bar's and pause button's
 * visibility from config bits and finally sets the bottom margin. show() pulls duration, play
 * state and position from the presenter, while updateProgress and updatePlayBtnState carry later
 * changes. The pause button and seek gestures go to the presenter and are also reported to the
 * click listener; a SeekBarHandler receives delayed messages at the start and end of each drag.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.landscape;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.SeekEvent;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import org.teldetix.video.tools.SeekBarHandler;
import org.velreren.basecore.utils.StringUtils;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;

public class LandscapeViewerBottomComponent implements
        ILandscapeComponentContract.ILandscapeBottomComponentView<ILandscapeComponentContract.ILandscapeBottomPresenter>,
        View.OnClickListener {
    private static final String TAG = "{LandscapeViewerBottomComponent}";
    protected Context mContext;
    protected RelativeLayout mComponentLayout;
    protected ImageButton mPauseBtn;
    protected TextView mCurrentPositionTxt, mDurationTxt;
    protected QYVideoViewSeekBar mProgressSkBar;
    protected View mBackground;
    private RelativeLayout mParent;
    private IPlayerComponentClickListener mComponentClickListener;
    /**
     * Verified config returned by verifyConfig. Bit 8 shows the seek bar and bit 2 the pause
     * button.
     */
    private long mComponentConfig;
    private ILandscapeComponentContract.ILandscapeBottomPresenter mBottomPresenter;
    /**
     * A new handler is created on each inflate and bound to that inflate's seek bar through
     * setSeekBarWeakReference.
     */
    private SeekBarHandler mSeekBarHandler;
    /**
     * Progress at the moment the current drag began. onStopTrackingTouch compares the final
     * progress with it to classify the seek as forward or backward.
     */
    private int mStartSeekPostion;

    public LandscapeViewerBottomComponent(Context context, @NonNull RelativeLayout compent) {
        mContext = context;
        mParent = compent;
    }

    /**
     * Needs mContext to be set, since both LayoutInflater.from and the background view use it. Any
     * bar left from an earlier init is removed first, so only one bar exists in the parent.
     */
    private void initBaseComponent() {
        initBottomComponentBackground();

        mComponentLayout = (RelativeLayout) mParent.findViewById(R.id.bottomLayout);
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
            mComponentLayout = null;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        layoutInflater.inflate(R.layout.video_player_viewer_landscape_bottom_view, mParent, true);
        mComponentLayout = (RelativeLayout) mParent.findViewById(R.id.bottomLayout);
        if (mComponentLayout == null) {
            return;
        }

        mProgressSkBar = (QYVideoViewSeekBar) mParent.findViewById(R.id.play_progress);
        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mSeekBarHandler = new SeekBarHandler();
        mSeekBarHandler.setSeekBarWeakReference(mProgressSkBar);
        mSeekBarHandler.setLand(true);

        mPauseBtn = (ImageButton) mParent.findViewById(R.id.btn_pause);
        mCurrentPositionTxt = (TextView) mParent.findViewById(R.id.currentTime);
        mDurationTxt = (TextView) mParent.findViewById(R.id.durationTime);

        onInitBaseComponent();
        layoutBaseComponent();
    }

    /**
     * Reuses a background already in the parent, found by its id, so repeated inits keep one
     * gradient view. Otherwise it creates one pinned to the parent's bottom and assigns the id so
     * the next lookup finds it.
     */
    private void initBottomComponentBackground() {
        mBackground = mParent.findViewById(R.id.player_bottom_backgroud);
        if (mBackground != null) {
            return;
        }

        mBackground = new View(mContext);
        int landscapeViewHeight = (int) mContext.getResources().getDimension(R.dimen.qiyi_player_portrait_bottom_tips_gradient_height);
        RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, landscapeViewHeight);
        backgroundLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParent.addView(mBackground, backgroundLayoutParams);
        mBackground.setBackgroundResource(R.drawable.player_bottom_gradient_bg);
        mBackground.setId(R.id.player_bottom_backgroud);
    }

    //Overwrite by sub-class
    protected void onInitBaseComponent() {

    }

    //Overwrite by sub-class
    protected void initCustomComponent() {

    }

    @Override
    public void onDolbyStateChanged() {
        //Overwrite by sub-class
    }

    private boolean isSupportAtLeastTwoLanguageAudioTrack() {
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return false;
        }

        List<AudioTrack> audioTrackList = audioTrackInfo.getAllAudioTracks();
        if (audioTrackList == null || audioTrackList.isEmpty()) {
            return false;
        }

        int audioLanguage = audioTrackList.get(0).getLanguage();
        int trackLength = audioTrackList.size();
        for (int index = 1; index < trackLength; index++) {
            AudioTrack audioTrack = audioTrackList.get(index);
            if (audioTrack != null && audioTrack.getLanguage() != audioLanguage) {
                return true; //支持两种及两种上音轨
            }
        }

        return false;
    }

    private boolean isSupportSubtite() {
        SubtitleInfo subtitleInfo = mBottomPresenter.getSubtitleInfo();
        if (subtitleInfo == null) {
            return false;
        }

        List<Subtitle> subtitleList = subtitleInfo.getAllSubtitles();
        if (subtitleList == null || subtitleList.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * The bit values 8 and 2 are the same ones later wrapped by makeLandscapeComponentSpec when a
     * seek or pause is reported.
     */
    private void layoutBaseComponent() {
        boolean isProgressEnable = ComponentsHelper.isEnable(mComponentConfig, 8L);
        mProgressSkBar.setVisibility(isProgressEnable ? View.VISIBLE : View.GONE);

        layoutPause();
    }

    /**
     * The click listener is attached only when the button is enabled. Hiding the button does not
     * remove a listener set earlier.
     */
    private void layoutPause() {
        boolean pauseComponentEnable = ComponentsHelper.isEnable(mComponentConfig, 2L);
        if (pauseComponentEnable) {
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }

    }

    private long verifyConfig(long componentConfig) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", new Object[]{"{LandscapeViewerBottomComponent}", ComponentsHelper.debug(componentConfig)});
        }

        // configs of another type fall back to the default bottom config
        return ComponentSpec.getComponent(ComponentSpec.getType(componentConfig) == Long.MIN_VALUE ? componentConfig
                : LandscapeBottomConfigBuilder.DEFAULT);
    }

    /**
     * Order matters: the config must be verified before initBaseComponent applies visibility, and
     * custom views must exist before reLayoutComponent sets the margin.
     */
    @Override
    public void initComponentView(long componentConfig) {
        this.mComponentConfig = verifyConfig(componentConfig);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Bar and background are hidden together. Both fields are used without null checks, so
     * initComponentView must have run first.
     */
    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    /**
     * Sets the seek bar's max from the presenter's duration before updateProgress sets the
     * position, so the thumb is placed against the current length. For example, a duration of
     * 90000 ms and a position of 45000 put the thumb at the middle.
     */
    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        int duration = (int) mBottomPresenter.getDuration();
        mProgressSkBar.setMax(duration);
        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
        updateProgress(mBottomPresenter.getCurrentPosition());
    }

    /**
     * An unchanged verified config skips the relayout entirely.
     */
    @Override
    public void modifyConfig(long newComponentConfig) {
        long verifyComponentConfig = verifyConfig(newComponentConfig);
        if (this.mComponentConfig == verifyComponentConfig) {
            return;
        }

        this.mComponentConfig = verifyComponentConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void updateComponentText(long componentSpec) {
        //Overwrite by sub-class
    }

    @Override
    public void release() {
        // With mContext cleared, reLayoutComponent returns early afterwards.
        mContext = null;
        mComponentConfig = 0;
        mBottomPresenter = null;
    }

    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mComponentClickListener = listener;
    }

    @Override
    public void updateControl(long type, Object arg) {
        //Overwrite by sub-class
    }

    @Override
    public void setPanelComponent(@NonNull ILandscapeComponentContract.ILandscapeBottomPresenter presenter) {
        mBottomPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v == mPauseBtn) {
            performPauseBtnClick();
        }
    }

    private void performAudioTrackClick() {
        if (mComponentClickListener != null) {
            long componentSpec = ComponentSpec.makeLandscapeComponentSpec(1048576L);
            mComponentClickListener.onPlayerComponentClicked(componentSpec, null);
        }
        mBottomPresenter.showRightPanel(2);
    }

    /**
     * The new state is derived once from the presenter, so the listener and playOrPause receive
     * the same value. For example, if the video is playing, both get false. The listener is told
     * before the presenter acts.
     */
    private void performPauseBtnClick() {
        boolean isCurrentPlaying = mBottomPresenter.isPlaying();
        // 当前是播放状态，则暂停，当前是暂停则播放
        boolean newPlayState = !isCurrentPlaying;
        if (mComponentClickListener != null) {
            long componentSpec = ComponentSpec.makeLandscapeComponentSpec(2L);
            mComponentClickListener.onPlayerComponentClicked(componentSpec, newPlayState);
        }
        mBottomPresenter.playOrPause(newPlayState);
    }

    /**
     * Relays drag gestures to the presenter. Moves made by the user become
     * onChangeProgressFromUser, and touch start and stop become onStartToSeek and onStopToSeek.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (mBottomPresenter == null) {
                return;
            }
            if (fromUser) {
                mBottomPresenter.onChangeProgressFromUser(progress);
            }
            // Secondary progress marks the buffered end, computed as current position plus buffer
            // length. For example, a position of 30000 and a buffer of 5000 give 35000. It is
            // recomputed on every progress change, including changes not made by the user.
            seekBar.setSecondaryProgress((int) mBottomPresenter.getCurrentPosition() + (int) mBottomPresenter.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mStartSeekPostion = seekBar.getProgress();
            // Secondary progress is cleared while a finger is down and again on release. The next
            // progress change restores it.
            seekBar.setSecondaryProgress(0);
            if (mBottomPresenter != null) {
                mBottomPresenter.onStartToSeek(mStartSeekPostion);
            }
            // Schedules a message with what 0 and arg1 1 on the handler after 60 ms. The stop
            // callback sends what 1 and arg1 4 with the same delay.
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 1;
            mSeekBarHandler.sendMessageDelayed(msg, 60);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(0);
            if (mBottomPresenter != null) {
                mBottomPresenter.onStopToSeek(seekBar.getProgress());
            }
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 4;
            mSeekBarHandler.sendMessageDelayed(msg, 60);
            // Direction is computed only when a listener exists. A drag that ends exactly at its
            // start counts as forward: a start of 5000 and an end of 5000 give type 1.
            boolean isForwardSeek = true;
            if (mComponentClickListener != null) {
                int seekPostion = seekBar.getProgress();
                isForwardSeek = (seekPostion >= mStartSeekPostion);
                // seek type: 1 forward, 2 backward
                SeekEvent seekEvent = new SeekEvent(isForwardSeek ? 1 : 2,
                        seekPostion);
                long componentSpec = ComponentSpec.makeLandscapeComponentSpec(8L);
                mComponentClickListener.onPlayerComponentClicked(componentSpec, seekEvent);
            }
        }
    };

    protected void reLayoutComponent() {
        // Skips when no bar was inflated or after release.
        if (mComponentLayout == null || mContext == null) {
            return;
        }

        int defaultHeight = (int) mContext.getResources().getDimension(R.dimen.comic_video_landscape_bottom_component_bottom_margin);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mComponentLayout.getLayoutParams();
        // The bottom margin is set to the dimension, so repeated calls leave the same margin.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, defaultHeight);

        mComponentLayout.setLayoutParams(params);
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    /**
     * Loads the drawable through mContext's resources, so it needs a context that has not been
     * released.
     */
    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        // 当前视频播放状态，如果播放中则显示暂停图片，暂停或等待状态则显示播放图片
        @DrawableRes int drawableRes = isPlaying ? R.drawable.player_pause_default : R.drawable.player_play_default;
        Drawable playDrawable = mContext.getResources().getDrawable(drawableRes);
        mPauseBtn.setImageDrawable(playDrawable);
    }
    /**
     * Formats both times with StringUtils.stringForTime. The duration text is written only when
     * the duration is positive, so a zero duration keeps the previous text. Progress is set last,
     * in the same millisecond unit as the max set in show().
     */
    @Override
    public void updateProgress(long msec) {
        int progress = (int) msec;
        String playTime = StringUtils.stringForTime(progress);
        String durationTime = StringUtils.stringForTime((int) mBottomPresenter.getDuration());
        mCurrentPositionTxt.setText(playTime);
        if (mBottomPresenter.getDuration() > 0L) {
            mDurationTxt.setText(durationTime);
        }
        mProgressSkBar.setProgress(progress);
    }
}
