/*
 * Shows the state of an interactive vote on one text view: a ticking countdown, a fixed status
 * label, or nothing at all. bindVoteInfo is the entry point and picks the state from the vote's
 * remaining time and status. It remembers the last vote bound with time left, so binding the same
 * vote again with the same remaining time does not restart a timer that is already running. At
 * most one CountDownTimerBase is held at a time, and cancelTimer drops it. When a countdown ends,
 * it calls the caller's listener and then tells InteractVoteProcessor that the vote status
 * changed.
 */
package com.velreren.zt.live.room.liveroom.interactvote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteProcessor;
import com.velreren.zt.live.room.liveroom.interactvote.bean.VoteInfo;

/**
 * 用于显示互动投票倒计时的 View，也显示统计中和已公布状态
 */
public class VoteCountDownTimerView extends AppCompatTextView {
    /**
     * The one active timer. It is either a countdown or a silent publish timer, is replaced on
     * every start, and is null after cancelTimer.
     */
    private CountDownTimerBase countDownTimer;
    /**
     * The last vote bound while it still had time left. Only the positive-time path updates it, so
     * binds with zero or negative time leave it unchanged.
     */
    private VoteInfo lastVoteInfo;

    public VoteCountDownTimerView(Context context) {
        this(context, null);
    }

    public VoteCountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteCountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null vote hides the view. With zero or negative time, the status picks a label or hides
     * the view. With positive time, the countdown restarts only when the vote is new, its
     * remaining time differs, or no timer is running.
     */
    public void bindVoteInfo(VoteInfo voteInfo, OnFinishListener onFinishListener) {
        if (voteInfo == null) {
            cancelTimer();
            setVisibility(View.GONE);
            LiveLogger.log("live_interact_vote", "interactVoteInfo is null 所以隐藏");
            return;
        }

        long millisInFuture = voteInfo.getMillisInFuture();
        if (millisInFuture <= 0) {
            // Status 1 with no time left shows the statistic label at 13dp and runs no timer.
            if (voteInfo.getStatus() == 1) {
                cancelTimer();
                setVisibility(View.VISIBLE);
                setText(R.string.zt_interact_vote_btn_statistic);
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
                LiveLogger.log("live_interact_vote", "统计中");
            } else if (voteInfo.getStatus() == 3) {
                // Status 3 shows the published label. A second, silent timer then runs for the
                // publish delay and at its end calls only the listener, not the processor.
                cancelTimer();
                setVisibility(View.VISIBLE);
                setText(R.string.zt_interact_vote_btn_published);
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
                LiveLogger.log("live_interact_vote", "已公布");

                long publishMillisInFuture = voteInfo.getPublishMillisInFuture();
                startFinishTimer(onFinishListener, publishMillisInFuture);
                LiveLogger.log("live_interact_vote", String.valueOf(publishMillisInFuture));
            } else {
                // Any other status with no time left hides the view.
                cancelTimer();
                setVisibility(View.GONE);
                LiveLogger.log("live_interact_vote", "millisInFuture < 0 所以隐藏");
            }
            return;
        }

        // 这里开始就是 > 0 的了
        if (lastVoteInfo == null) {
            // The first positive-time bind always starts a countdown.
            cancelTimer();
            startCountDown(onFinishListener, millisInFuture);
            LiveLogger.log("live_interact_vote", "mInteractVoteInfo is null 开始计时");
        } else if (lastVoteInfo.getVoteId() == voteInfo.getVoteId()) {
            // Same vote id but a different remaining time: for example, 60000 ms bound after 58000
            // ms were stored cancels the old timer and restarts from 60000.
            if (lastVoteInfo.getMillisInFuture() != millisInFuture) {
                // 同一个投票但时间不一样，重新开始计时
                cancelTimer();
                startCountDown(onFinishListener, millisInFuture);
                LiveLogger.log("live_interact_vote", "同一个投票但是时间不一样，重新开始计时");
            } else if (countDownTimer == null || !countDownTimer.isRunning()) {
                // 同一个投票，时间一样，但是没在计时
                startCountDown(onFinishListener, millisInFuture);
                LiveLogger.log("live_interact_vote", "同一个投票没有开始计时，所以开始计时");
            }

        } else if (lastVoteInfo.getVoteId() != voteInfo.getVoteId()) {
            // A different vote id always cancels the old timer and starts over.
            cancelTimer();
            startCountDown(onFinishListener, millisInFuture);
            LiveLogger.log("live_interact_vote", "不是同一个投票，开始计时");
        }

        lastVoteInfo = voteInfo;
    }

    /**
     * 显示统计中
     */
    public void showStatistics() {
        // Cancelling first ensures no pending onFinish fires after the label changes. Visibility
        // is left as it is.
        cancelTimer();
        setText(R.string.zt_interact_vote_btn_statistic);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
        LiveLogger.log("live_interact_vote", "倒计时 startStatistics");
    }

    /**
     * Text size depends on the duration. Under one hour (3600000 ms) it uses 20dp, and longer
     * times use 14dp so the wider text fits.
     */
    private void startCountDown(final OnFinishListener onFinishListener, long millisInFuture) {
        setVisibility(View.VISIBLE);
        if (millisInFuture < 3600000L) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        // The first value is written at once instead of waiting for the timer. Milliseconds are
        // truncated to whole seconds, so 90500 ms is shown as 90 s.
        setText(TimeFormatter.formatDuration((int) (millisInFuture / 1000)));

        // Ticks every 1000 ms, and each tick rewrites the text from the time left.
        countDownTimer = new CountDownTimerBase(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(TimeFormatter.formatDuration((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                LiveLogger.log("live_interact_vote", "timer onFinish");
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
                // Runs after the caller's listener, so both learn that the countdown ended.
                InteractVoteProcessor.getInstance().onVoteStatusChanged();
            }

            @Override
            public void onCancel() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Shows the view but leaves its text unchanged. Its onTick is empty, so only the end of the
     * delay matters.
     */
    private void startFinishTimer(final OnFinishListener onFinishListener, long millisInFuture) {
        setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimerBase(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LiveLogger.log("live_interact_vote", "timer onFinish");
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }

            @Override
            public void onCancel() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Safe to call repeatedly. Setting the field to null also makes the isRunning check in
     * bindVoteInfo treat the vote as not counting.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Called when a timer started by this view reaches its end.
     */
    public interface OnFinishListener {
        /**
         * 过期时回调
         */
        void onFinish();
    }
}
