/*
 * Shows a countdown as HH:mm:ss, with a day count in front when a day or more is left.
 * startCountdown gets the remaining time from StoredTimer, then either reports onExpired and stays
 * hidden, or shows the view and runs a CountDownTimer that rewrites the text every second. When
 * the timer finishes it calls onFinish, clears the stored times and hides the view; detaching from
 * the window stops and hides it too unless setmCardPage(true) was called. The callback must be set
 * before startCountdown to receive onStart or onExpired.
 */
package com.iqiyi.vipact.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipact.R;
import com.iqiyi.vipact.util.FontCache;
import com.iqiyi.vipact.util.StoredTimer;

import java.text.DecimalFormat;

public class VipCountTimerView extends RelativeLayout {
    private View rootView;
    private TextView timeView;
    private Context context;
    private CountDownTimer countDownTimer;
    private CountTimerCallback callback;
    /**
     * Keys handed to StoredTimer; they stay empty unless startCountdown gets a positive interval.
     */
    private String timeKey = "";
    private String deltaKey = "";
    private boolean cardPage;

    public VipCountTimerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public VipCountTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VipCountTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipCountTimerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    private void setTimeViewStyle(int styleType) {
        if (timeView == null || context == null) {
            return;
        }
        if (styleType == 1) {
            // Padding is in raw pixels; styles other than 1 and 2 leave the padding and background
            // as they are.
            timeView.setPadding(10, 0, 10, 0);
            TextImageHelper.setGradientBackground(timeView, 0xFF696969, 0XFF404040, 6, 6, 6, 2);
        } else if (styleType == 2) {
            timeView.setPadding(12, 4, 12, 6);
            TextImageHelper.setGradientBackground(timeView, 0xFFFF7C5C, 0XFFFF3C44, 6, 6, 6, 2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the card-page flag set, the timer keeps running and the view stays visible while
        // detached.
        if (!cardPage){
            resetView();
        }
    }

    public void setOnCountTimerViewCallback(CountTimerCallback callback) {
        this.callback = callback;
    }

    public void setTimeViewUI(float timeViewTextSize, @ColorInt int timeViewTextColor, String timeViewTextFont) {
        if (timeView != null) {
            // Each setting is skipped when it is zero, negative or empty, so callers pass those to
            // keep the current value; a color of 0 can therefore not be applied here.
            if (timeViewTextSize > 0) {
                timeView.setTextSize(timeViewTextSize);
            }
            if (timeViewTextColor != 0) {
                timeView.setTextColor(timeViewTextColor);
            }
            if (!TextUtils.isEmpty(timeViewTextFont)) {
                Typeface typeface = FontCache.loadTypeface(context, timeViewTextFont);
                if (typeface != null) {
                    timeView.setTypeface(typeface);
                }
            }
        }
    }


    public void setmCardPage(boolean cardPage){
        this.cardPage=cardPage;
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.vip_count_timer_view, this);
        timeView = rootView.findViewById(R.id.time_view);
    }

    /**
     * Starts the countdown from the remaining time derived from the given timestamp and interval.
     *
     * @param startTimestamp
     * @param intervalSeconds
     * @param countCategory   style of the time view (1 or 2)
     */
    public void startCountdown(long startTimestamp, long intervalSeconds, int countCategory) {
        // Hidden first, so an expired countdown leaves the view hidden.
        timeView.setVisibility(GONE);
        setVisibility(GONE);
        if (intervalSeconds > 0) {
            // identityHashCode ties the keys to this instance, so views shown together keep
            // separate stored times.
            timeKey = StoredTimer.buildStorageKey(System.identityHashCode(this) + "_time");
            deltaKey = StoredTimer.buildStorageKey(System.identityHashCode(this) + "_delta");
        }

        long millisUntilFinished = StoredTimer.getRemainingMillis(context, startTimestamp, intervalSeconds, timeKey, deltaKey);

        // Any earlier timer is stopped, so at most one runs per view.
        cancelTimer();

        if (millisUntilFinished <= 0) {
            if (callback != null) {
                callback.onExpired();
            }
            return;
        }

        timeView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);

        if (callback != null) {
            callback.onStart();
        }

        setTimeViewStyle(countCategory);
        updateTimeText(millisUntilFinished);
        // One extra second is added to the total and taken off each tick's text: with 5000 ms left
        // the timer runs 6000 ms, the first tick at about 6000 shows 00:00:05, and the last, near
        // 1000, shows 00:00:00 before onFinish.
        countDownTimer = new CountDownTimer(millisUntilFinished + 1000, 1000) {
            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                StoredTimer.clearStoredTimes(context, timeKey, deltaKey);
                resetView();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // A tick just under 1000 ms gives a small negative value, which integer division
                // still turns into 00:00:00.
                updateTimeText(millisUntilFinished - 1000);
                if (callback != null) {
                    // onTick2 gets the raw value, which still includes the extra second.
                    callback.onTick2(millisUntilFinished);
                }
            }
        };
        countDownTimer.start();
    }

    private void updateTimeText(long leftTime) {
        if (timeView != null) {
            // 算时间
            long diff = leftTime;
            // Example: 90061000 ms is 90061 s, giving days 1, hours 1, minutes 1 and seconds 1,
            // shown as the day count, the day suffix, then 01:01:01.
            long seconds = diff / 1000 % 86400 % 60;
            long minutes = diff / 1000 % 86400 / 60 % 60;
            long hours = diff / 1000 % 86400 / 3600 % 24;
            long days = diff / 1000 / 86400;

            DecimalFormat itemFormat = new DecimalFormat("00");

            String s = "";
            if (days > 0) {
                s = days + "天 ";
            }

            String text = s + itemFormat.format(hours) + ":" + itemFormat.format(minutes) + ":" + itemFormat.format(seconds);
            timeView.setText(text);
        }
    }

    /**
     * Stops and hides without clearing the stored times, unlike the timer's onFinish.
     */
    public void resetView() {
        cancelTimer();
        setVisibility(GONE);
    }

    /**
     * onExpired fires when startCountdown finds no time left, onStart when the view is shown,
     * onTick2 every second and onFinish when the countdown ends.
     */
    public interface CountTimerCallback {
        void onExpired();

        void onTick2(long finished);

        void onFinish();

        void onStart();
    }
}
