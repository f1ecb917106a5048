/*
 * Shared base for the landscape and portrait progress bars, with button id 8. Subclasses inflate a
 * layout and call initView, which binds the views and registers a movie-start hook that
 * recalculates the maximum and a progress hook that moves the bar. The maximum is the duration
 * when the live state is 3 and the live current time otherwise. Touch start and stop report to the
 * parent and pause, then reset, its auto-hide timer.
 */
package com.velreren.zt.live.player.ui.playerbtns.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.NumberUtils;
import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;

public abstract class ProgressSeekBar extends AbsPlayerLinearLayout {
    protected QYVideoViewSeekBar progressBar;
    protected TextView durationView;
    protected TextView currentTimeView;
    /**
     * Progress recorded when a drag begins, paired with the end progress in the seek region sent
     * on stop.
     */
    protected int touchStartProgress;

    private BusinessEventListener.MovieStartListener businessListener = new BusinessEventListener.MovieStartListener() {
        @Override
        public void onMovieStart() {
            updateDuration();
        }
    };

    private LivePlayerListener.PlayerListener progressListener = new LivePlayerListener.PlayerListener() {
        @Override
        public void onProgressChanged(long progress) {
            updateProgress(progress);
        }
    };

    protected SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A user drag to or past the live current time is pulled back to it. For example, a
            // live time of 500,000 and a drag to 510,000 resets progress to 500,000 with a toast;
            // a live time of 0 disables the check.
            if (fromUser && mPlayer.getLiveCurrentTime() > 0 && progress >= mPlayer.getLiveCurrentTime()) {
                ToastUtils2.show(mContext, R.string.player_living_already_current);
                seekBar.setProgress((int) mPlayer.getLiveCurrentTime());
            }
            // Secondary progress shows buffered content: position 60,000 plus buffer 5,000 gives
            // 65,000.
            seekBar.setSecondaryProgress((int) mPlayer.getCurrentPosition() + (int) mPlayer.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            touchStartProgress = seekBar.getProgress();
            seekBar.setSecondaryProgress(0);
            mParent.cancelAutoHide();
            mParent.onButtonAction(ProgressSeekBar.this, touchStartProgress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Skips the seek and the report when the player or the parent is missing.
            if (mPlayer == null || mParent == null) {
                return;
            }
            seekBar.setSecondaryProgress(0);
            mPlayer.seekTo(seekBar.getProgress());
            mParent.resetHideTimer();
            // The region runs from touch start to release; a drag from 120,000 to 300,000 reports
            // {120000, 300000}.
            long[] seekRegion = {touchStartProgress, seekBar.getProgress()};
            mParent.onButtonAction(ProgressSeekBar.this, seekRegion);
        }
    };

    public ProgressSeekBar(Context context, int id) {
        this(context);
        getLayoutInfo().setId(id);
    }

    public ProgressSeekBar(@NonNull Context context) {
        super(context);
    }

    public ProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public long getBtnId() {
        return 8L;
    }

    /**
     * Expects the subclass layout to contain current_time, play_progress and duration_time;
     * release removes the two listeners added here.
     */
    protected void initView(View view) {
        currentTimeView = view.findViewById(R.id.current_time);
        progressBar = view.findViewById(R.id.play_progress);
        durationView = view.findViewById(R.id.duration_time);
        progressBar.setOnSeekBarChangeListener(seekBarListener);
        mParent.addBusinessListener(businessListener);
        mParent.addPlayerListener(progressListener);
    }

    @Override
    public void onShow(boolean isShowing) {
        super.onShow(isShowing);
        // A call with false refreshes the duration, so the bar's maximum is recalculated.
        if (!isShowing) {
            updateDuration();
        }

    }

    @Override
    public void release() {
        mParent.removeBusinessListener(businessListener);
        mParent.removePlayerListener(progressListener);
        super.release();
    }

    /**
     * True when the live current time is positive and progress is within 100000 of it.
     * Example: live 3,600,000 and progress 3,550,000 gives true.
     */
    private boolean isNearLiveEdge(long currentProgress) {
        return mPlayer.getLiveCurrentTime() > 0L && currentProgress >= mPlayer.getLiveCurrentTime() - 100000L;
    }

    public void updateProgress(long progress) {
        if (currentTimeView.getVisibility() != View.GONE) {
            currentTimeView.setText(NumberUtils.formatTime((int) progress));
        }
        if (progressBar.getVisibility() != View.GONE) {
            // Near the live edge the bar snaps to its maximum. With a live time of 3,600,000, a
            // progress of 3,450,000 is below the 3,500,000 threshold and is set as is.
            if (isNearLiveEdge(progress)) {
                progressBar.setProgress(progressBar.getMax());
            } else {
                progressBar.setProgress((int) progress);
            }
        }
    }

    public void updateDuration() {
        boolean hasDuration = mPlayer.getLiveState().getState() == 3;
        // State 3 uses the fixed duration as the maximum and shows it; any other state uses the
        // live current time and hides the duration label.
        final int maxProgress = (int) (hasDuration ? mPlayer.getDuration() : mPlayer.getLiveCurrentTime());
        if (hasDuration) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(NumberUtils.formatTime(maxProgress));
        } else {
            durationView.setVisibility(View.GONE);
        }
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setMax(maxProgress);
        }
        // Re-applies the current position against the new maximum.
        updateProgress(mPlayer.getCurrentPosition());
    }
}
