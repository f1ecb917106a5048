/*
 * Countdown TextView for a scheduled live start. setTime stores the target time, turns it into
 * whole seconds left against the server clock, and starts a one-second CountDownTimer. Its ticks
 * and its finish feed setTimeResult, which formats days, hours, minutes and seconds with the
 * numbers enlarged. The finish also runs the optional callback. The timer is cancelled on detach
 * and rebuilt from the stored target on attach, so the display resumes with the remaining time
 * recomputed.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 预定直播起始时间倒计时。
 */

public class WidgetStartTiming extends TextView {
    /**
     * At most one timer exists at a time: setTime and onDetachedFromWindow cancel it and null it
     * out.
     */
    private CountDownTimer countDownTimer;
    private long time = 0;
    private Runnable callback = null;

    public WidgetStartTiming(Context context) {
        this(context, null);
    }

    public WidgetStartTiming(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetStartTiming(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the timer that onDetachedFromWindow cancelled, recomputing the remaining time
        // against the current server time.
        setTime(time);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setTime(long time) {
        this.time = time;
        final long serverTime = HttpManager.getServerTime();
        // The target is divided by 1000 and the server time is not, so the target is in
        // milliseconds and the server time in seconds. For example, a target of 1,000,090,000 and
        // a server time of 1,000,000 leave 90 seconds.
        final long timeLeft = (time / 1000 - serverTime);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // A target already in the past shows zeros and returns without a timer, so the callback
        // does not run. Exactly 0 seconds left still starts a timer, which finishes at once and
        // runs the callback.
        if (timeLeft < 0) {
            setTimeResult(0);
            return;
        }

        countDownTimer = new CountDownTimer(timeLeft * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 89,999 ms left shows as 89 seconds.
                long timeLeft = millisUntilFinished / 1000;
                setTimeResult(timeLeft);
            }

            @Override
            public void onFinish() {
                setTimeResult(0);
                if (callback != null) {
                    callback.run();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Negative values leave the text unchanged. For example, 90061 seconds gives 1 day with 3661
     * left, then 1 hour with 61 left, then 1 minute and 1 second. The day format is used only when
     * at least one full day remains.
     */
    void setTimeResult(long timeLeft) {
        if (timeLeft < 0) {
            return;
        }
        SpannableString spannableString = null;
        long day = timeLeft / (60 * 60 * 24);
        long restHour = timeLeft - day * 60 * 60 * 24;
        long hour = restHour / 3600;
        long hourRest = restHour - hour * 3600;
        long minute = hourRest / 60;
        long second = hourRest - minute * 60;

        if (day > 0) {
            spannableString = new SpannableString(String.format(getResources().getString(R.string.zt_start_time_day), day, hour, minute, second));
            // The span offsets assume the formatted string has four characters before the first
            // number and three characters between numbers. Each span covers the value's plain
            // decimal width, so editing the string resources means adjusting these offsets.
            int start = 4;
            int end = start + String.valueOf(day).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 16)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end;
            start += 3;
            end = start + String.valueOf(hour).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 16)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end;
            start += 3;
            end = start + String.valueOf(minute).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 16)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end;
            start += 3;
            end = start + String.valueOf(second).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 16)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            spannableString = new SpannableString(String.format(getResources().getString(R.string.zt_start_time), hour, minute, second));

            int start = 4;
            int end = start + String.valueOf(hour).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 16)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end;
            start += 3;
            end = start + String.valueOf(minute).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 16)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end;
            start += 3;
            end = start + String.valueOf(second).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 16)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        setText(spannableString);
        postInvalidate();
    }

    /**
     * The callback runs only when the timer finishes, and it stays set across later setTime calls.
     */
    public void setTimerCallback(Runnable callback) {
        this.callback = callback;
    }
}
