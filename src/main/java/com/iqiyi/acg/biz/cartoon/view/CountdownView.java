/*
 * Shows a countdown to an end time, switching between an ended title, a day count and an
 * hours:minutes:seconds readout. update() sets the children's visibility and text from the
 * remaining time and returns how long to wait before the next refresh. TimeHandler calls it on the
 * main looper and reschedules itself with that delay for as long as the delay is positive. Ticking
 * starts on attach or on setEndTime, and detach or stopCountdown drop pending messages and discard
 * the handler. The ten children are built in the constructor but added only in onFinishInflate, so
 * they appear only when the view is inflated from a layout.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;

import java.lang.ref.WeakReference;

public class CountdownView extends LinearLayout {

    /**
     * Holds an absolute end time in epoch milliseconds, compared against System.currentTimeMillis.
     * The value -1 means no end time, and update treats it as already ended.
     */
    private long countdown = -1; // 毫秒
    private TextView title;
    private TextView subtitle;

    private TextView countdownDay;
    private TextView countdownDayUnit;
    private TextView countdownHour;
    private TextView countdownHourUnit;
    private TextView countdownMin;
    private TextView countdownMinUnit;
    private TextView countdownSecond;
    private TextView countdownSecondUnit;

    /**
     * mainTitle is the text shown once the end time has passed.
     */
    private String mainTitle = "已结束";
    private String subTitleStr = "距结束";
    private String dayUnit = "天";
    private String hourUnit = ":";
    private String minUnit = ":";
    private String secondUnit = "";

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        initView(context, attrs, defStyleAttr);
    }

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The title, label and unit views share one grey 10sp style, and the four number views get
        // the green boxed style.
        title = makeCommonView(context, attrs, defStyleAttr, mainTitle);
        subtitle = makeCommonView(context, attrs, defStyleAttr, subTitleStr);

        countdownDayUnit = makeCommonView(context, attrs, defStyleAttr, dayUnit);
        countdownHourUnit = makeCommonView(context, attrs, defStyleAttr, hourUnit);
        countdownMinUnit = makeCommonView(context, attrs, defStyleAttr, minUnit);
        countdownSecondUnit = makeCommonView(context, attrs, defStyleAttr, secondUnit);

        countdownDay = makeTimeView(context, attrs, defStyleAttr);
        countdownHour = makeTimeView(context, attrs, defStyleAttr);
        countdownMin = makeTimeView(context, attrs, defStyleAttr);
        countdownSecond = makeTimeView(context, attrs, defStyleAttr);
    }

    private TextView makeCommonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                    String text) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) generateDefaultLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // This margin is in raw pixels, not dp.
        layoutParams.rightMargin = 5;

        TextView textView = new TextView(context);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#949494"));
        textView.setTextSize(10);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    private TextView makeTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) generateDefaultLayoutParams();
        // Number cells are square, sized from the px_18dp dimension, and start as "00".
        int size = (int) context.getResources().getDimension(R.dimen.px_18dp);
        layoutParams.width = layoutParams.height = size;
        layoutParams.rightMargin = 5;

        TextView textView = new TextView(context);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.hot_recommend_top_count_down_bg);
        textView.setText("00");
        textView.setTextColor(Color.parseColor("#1CDD74"));
        textView.setTextSize(10);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The order of addView sets the left-to-right order in this LinearLayout: title, label,
        // then each number followed by its unit.
        addView(title);
        addView(subtitle);
        addView(countdownDay);
        addView(countdownDayUnit);
        addView(countdownHour);
        addView(countdownHourUnit);
        addView(countdownMin);
        addView(countdownMinUnit);
        addView(countdownSecond);
        addView(countdownSecondUnit);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first update runs at once so the right state shows straight away. A non-positive
        // result means the end has passed, and no timer is started.
        long countdown = update();
        if (countdown <= 0) {
            return;
        }
        // An existing handler is left as it is, so this starts at most one message chain. The
        // first delayed tick comes one second later because update has just run.
        if (mTimeHandler == null) {
            mTimeHandler = new TimeHandler(getContext().getMainLooper(), this);
            mTimeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimeHandler != null) {
            // Removing the pending tick and nulling the handler lets a later attach start a fresh
            // chain.
            mTimeHandler.removeMessages(0);
            mTimeHandler = null;
        }
    }

    private long update() {
        long countdown = this.countdown;
        long now = System.currentTimeMillis();
        countdown = countdown - now;
        // interval starts as the full remaining time. It stays negative once the end has passed,
        // which tells TimeHandler to stop rescheduling.
        long interval = countdown; // 定时器的间隔时间

        if (countdown < 0) {
            title.setVisibility(View.VISIBLE);
            subtitle.setVisibility(View.GONE);

            countdownDay.setVisibility(View.GONE);
            countdownDayUnit.setVisibility(View.GONE);
            countdownHour.setVisibility(View.GONE);
            countdownHourUnit.setVisibility(View.GONE);
            countdownMin.setVisibility(View.GONE);
            countdownMinUnit.setVisibility(View.GONE);
            countdownSecond.setVisibility(View.GONE);
            countdownSecondUnit.setVisibility(View.GONE);

            return interval;
        }

        // hour is the total number of hours, not the hours within the day. It is used only in the
        // under-one-day branch, where it is below 24. For 3,725,000 ms left, hour is 1, min is 62
        // - 60 = 2 and second is 3725 - 3600 - 120 = 5, shown as 01:02:05.
        long day = countdown / DateUtils.DAY_IN_MILLIS;
        long hour = countdown / DateUtils.HOUR_IN_MILLIS;
        long min = countdown / DateUtils.MINUTE_IN_MILLIS - hour * 60;
        long second = countdown / 1000 - hour * 60 * 60 - min * 60;

        title.setVisibility(View.GONE);
        subtitle.setVisibility(View.VISIBLE);
        if (day > 0) {
            countdownDay.setVisibility(View.VISIBLE);
            countdownDayUnit.setVisibility(View.VISIBLE);
            countdownHour.setVisibility(View.GONE);
            countdownHourUnit.setVisibility(View.GONE);
            countdownMin.setVisibility(View.GONE);
            countdownMinUnit.setVisibility(View.GONE);
            countdownSecond.setVisibility(View.GONE);
            countdownSecondUnit.setVisibility(View.GONE);

            countdownDay.setText(day + "");
            // The next refresh waits until the remainder beyond whole days has run out. For 2 days
            // and 3 hours left, the view shows 2 and schedules the next update 3 hours later.
            interval -= day * DateUtils.DAY_IN_MILLIS;
        } else { // 剩余时间1天之内 每秒刷新
            countdownDay.setVisibility(View.GONE);
            countdownDayUnit.setVisibility(View.GONE);
            countdownHour.setVisibility(View.VISIBLE);
            countdownHourUnit.setVisibility(View.VISIBLE);
            countdownMin.setVisibility(View.VISIBLE);
            countdownMinUnit.setVisibility(View.VISIBLE);
            countdownSecond.setVisibility(View.VISIBLE);

            countdownHour.setText((hour < 10 ? "0" : "") + hour);
            countdownMin.setText((min < 10 ? "0" : "") + min);
            countdownSecond.setText((second < 10 ? "0" : "") + second);

            countdownSecondUnit.setVisibility(View.GONE);
            // Under one day the view refreshes every second, and the seconds unit view stays
            // hidden.
            interval = DateUtils.SECOND_IN_MILLIS;
        }
        return interval;
    }

    private TimeHandler mTimeHandler;

    public void setEndTime(long times, String mainTitle) {
        this.countdown = times;
        this.mainTitle = mainTitle;

        if (title != null) {
            // The title text is set through post, so it runs from the UI thread's queue after this
            // call returns.
            post(new Runnable() {
                @Override
                public void run() {
                    title.setText(CountdownView.this.mainTitle);
                }
            });
        }

        // Ticks immediately. Any pending tick is replaced, so the new end time is shown at once.
        if (mTimeHandler == null) {
            // The handler is bound to the main looper, so update() touches views on the UI thread.
            mTimeHandler = new TimeHandler(getContext().getMainLooper(), this);
        }
        mTimeHandler.removeMessages(0);
        mTimeHandler.sendEmptyMessage(0);
    }

    public void stopCountdown() {
        // Setting countdown back to -1 makes any later update show the ended state. The views
        // themselves are not refreshed here.
        this.countdown = -1;
        this.mainTitle = "";
        if (mTimeHandler != null) {
            mTimeHandler.removeMessages(0);
            mTimeHandler = null;
        }
    }

    private static class TimeHandler extends Handler{
        /**
         * A weak reference keeps queued messages from holding the view alive. Once the reference
         * is cleared, nothing is rescheduled and the chain ends.
         */
        private WeakReference<CountdownView> wr;
        TimeHandler(Looper looper, CountdownView view){
            super(looper);
            wr = new WeakReference<CountdownView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wr == null || wr.get() == null){
                return;
            }

            CountdownView view = wr.get();
            long interval = view.update();
            // A non-positive interval, which update returns once the end has passed, ends the
            // chain.
            if (interval > 0) {
                sendEmptyMessageDelayed(0, interval);
            }
        }

    }
}
