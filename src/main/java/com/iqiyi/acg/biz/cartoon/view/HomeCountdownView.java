/*
 * Shows the time left until an end time as a title, two digit boxes and a unit label, and switches
 * to an end text once that time passes. update() compares countdown with the current time, picks
 * days, hours or minutes as the unit, fills the views and returns the milliseconds until the shown
 * value should change. A TimeHandler on the main looper calls update() and reschedules itself with
 * that value. It is started by setEndTime or by attaching to a window, and stopped by detaching or
 * by stopCountdown. The handler field is the shared state that all of these create, clear and
 * check.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;

import java.lang.ref.WeakReference;

public class HomeCountdownView extends LinearLayout {
    private TextView title;
    private TextView countdownUnitView;
    private TextView countdownView;
    private TextView countdownSubView;

    /**
     * End time in epoch milliseconds; -1 means no end time, which update() treats as already
     * ended.
     */
    private long countdown = -1;
    private String mainTitle = "距结束";
    /**
     * Text shown alone once the end time has passed; setEndTime may replace it.
     */
    private String subTitle = "已结束";
    private String dayUnit = "天";
    private String hourUnit = "小时";
    private String minUnit = "分钟";

    public HomeCountdownView(Context context) {
        this(context, null);
    }

    public HomeCountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The views are created here but added only in onFinishInflate, so the children appear
        // only when this view is inflated from XML.
        title = makeCommonView(context, attrs, defStyleAttr, mainTitle);

        countdownUnitView = makeCommonView(context, attrs, defStyleAttr, dayUnit);

        countdownView = makeTimeView(context, attrs, defStyleAttr);

        countdownSubView = makeTimeView(context, attrs, defStyleAttr);
    }

    private TextView makeCommonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, String dayUnit) {
        LayoutParams lp = generateDefaultLayoutParams();
        lp.height = LayoutParams.MATCH_PARENT;
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.rightMargin = 2;
        // The view's own attrs and style are passed on to every child TextView.
        TextView textView = new TextView(context, attrs, defStyleAttr);
        textView.setLayoutParams(lp);
        textView.setText(dayUnit);
        textView.setTextColor(Color.parseColor("#949494"));
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private TextView makeTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LayoutParams lp = generateDefaultLayoutParams();
        lp.rightMargin = 2;
        TextView textView = new TextView(context, attrs, defStyleAttr);
        textView.setLayoutParams(lp);
        textView.setBackgroundResource(R.drawable.home_countdown_number_bg);
        textView.setText("00");
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is the title, the two digit boxes, then the unit label.
        addView(title);
        addView(countdownView);
        addView(countdownSubView);
        addView(countdownUnitView);
    }

    private TimeHandler mTimeHandler;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first tick is scheduled only when time remains and no handler exists, so a chain
        // that is already running is not doubled.
        if (update() > 0 && mTimeHandler == null) {
            mTimeHandler = new TimeHandler(getContext().getMainLooper(), this);
            mTimeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimeHandler != null) {
            // Pending ticks are dropped and the handler is released, so no update runs against a
            // detached view; attaching again restarts the chain.
            mTimeHandler.removeMessages(0);
            mTimeHandler = null;
        }
    }

    private long update() {
        long diff = countdown - System.currentTimeMillis();

        // A negative difference means the end time has passed, or countdown is -1, and then only
        // the end text is shown.
        if (diff < 0) {
            title.setText(subTitle);
            title.setVisibility(VISIBLE);
            countdownView.setVisibility(GONE);
            countdownSubView.setVisibility(GONE);
            countdownUnitView.setVisibility(GONE);
        } else {
            long day = diff / (1000 * 60 * 60 * 24);
            // hour is the total number of hours left, not the hours within the day; it is only
            // displayed when day is 0, so it is then below 24.
            long hour = diff / (1000 * 60 * 60);
            // minutes counts only the minutes within the current hour.
            long minutes = diff / (1000 * 60) - 60 * hour;

            title.setText(mainTitle);
            title.setVisibility(VISIBLE);
            countdownView.setVisibility(VISIBLE);
            countdownSubView.setVisibility(VISIBLE);
            countdownUnitView.setVisibility(VISIBLE);
            if (day > 0) {
                // Days are padded to at least two digits. All digits but the last go in the first
                // box and the last digit in the second, e.g. 123 days shows 12 and 3, and 5 days
                // shows 0 and 5.
                String dayStr = String.format("%02d", day);
                countdownView.setText(dayStr.substring(0, dayStr.length() - 1));
                countdownSubView.setText(dayStr.charAt(dayStr.length() - 1) + "");
                countdownUnitView.setText(dayUnit);
                diff -= day * 1000 * 60 * 60 * 24;
            } else if (hour > 0) {
                String hourStr = String.format("%02d", hour);
                countdownView.setText(hourStr.charAt(0) + "");
                countdownSubView.setText(hourStr.charAt(1) + "");
                countdownUnitView.setText(hourUnit);
                diff -= hour * 1000 * 60 * 60;
            } else {
                String minuteStr = String.format("%02d", minutes);
                countdownView.setText(minuteStr.charAt(0) + "");
                countdownSubView.setText(minuteStr.charAt(1) + "");
                countdownUnitView.setText(minUnit);
                diff -= minutes * 1000 * 60;
            }
        }

        // Subtracting the whole units shown leaves the time until the displayed value changes, and
        // that is returned as the next delay; e.g. 2h 30m 15s left shows 0 and 2 hours and returns
        // 30m 15s (1,815,000 ms).
        return diff;
    }

    private String frontCompWithZero(int sourceDate, int formatLength)
    {
        return String.format("%0" + formatLength + "d", sourceDate);
    }

    public void setEndTime(long endTime, String endTimeStr) {
        countdown = endTime;
        // A null endTimeStr keeps the previous end text.
        if (endTimeStr != null) {
            subTitle = endTimeStr;
        }
        // Any pending tick is replaced, so the new end time is shown immediately.
        if (mTimeHandler == null) {
            mTimeHandler = new TimeHandler(getContext().getMainLooper(), this);
        }
        mTimeHandler.removeMessages(0);
        mTimeHandler.sendEmptyMessage(0);
    }

    public void stopCountdown() {
        // Resets to the ended state for the next update; the views themselves are not refreshed
        // here.
        countdown = -1;
        if (mTimeHandler != null) {
            mTimeHandler.removeMessages(0);
            mTimeHandler = null;
        }
    }

    private static class TimeHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a removed view alive; once it is
         * cleared, the chain ends.
         */
        private WeakReference<HomeCountdownView> viewRef;
        TimeHandler(Looper looper, HomeCountdownView view) {
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            long delay = viewRef.get().update();
            // A zero or negative delay ends the chain; nothing reschedules it until setEndTime
            // runs or the view attaches again.
            if (delay > 0) {
                this.sendEmptyMessageDelayed(0, delay);
            }
        }
    }
}
