/*
 * A row of text views that counts down to an end time, showing a label plus either a day count or
 * hh:mm:ss, or an ended text once the time has passed. updateCountdown redraws from the current
 * clock and returns the delay to the next redraw. CountdownHandler, on the main looper, calls it
 * and reschedules itself while that delay is positive. setEndTime and attaching to a window start
 * the loop; stopCountdown and detaching remove pending ticks and drop the handler. The children
 * are created in the constructor but added to the layout only in onFinishInflate.
 */
package com.iqiyi.commonwidget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class CountdownView extends LinearLayout {
    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * -1 means no end time is set. It lies in the past, so an update then shows the ended state.
     */
    private long endTimeMillis = -1;
    private TextView endedView;
    private TextView remainingLabelView;
    private TextView dayValueView;
    private TextView dayUnitView;
    private TextView hourView;
    private TextView hourSeparatorView;
    private TextView minuteView;
    private TextView minuteSeparatorView;
    private TextView secondView;
    private TextView suffixView;

    /**
     * Default text of endedView; setEndTime replaces it with the caller's text.
     */
    private String endedText = "已结束";
    private String remainingText = "距结束";
    private String dayUnitText = "天";
    private String hourSeparatorText = ":";
    private String minuteSeparatorText = ":";
    /**
     * suffixView is created with this text, but every update hides it.
     */
    private String suffixText = "";

    /**
     * Label views are built first, then the four boxed number views. Display order is decided by
     * the add order in onFinishInflate, not by this order.
     */
    private void initViews(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        endedView = createTimeView(context, attrs, defStyleAttr, endedText);
        remainingLabelView = createTimeView(context, attrs, defStyleAttr, remainingText);
        dayUnitView = createTimeView(context, attrs, defStyleAttr, dayUnitText);
        hourSeparatorView = createTimeView(context, attrs, defStyleAttr, hourSeparatorText);
        minuteSeparatorView = createTimeView(context, attrs, defStyleAttr, minuteSeparatorText);
        suffixView = createTimeView(context, attrs, defStyleAttr, suffixText);

        dayValueView = createUnitView(context, attrs, defStyleAttr);
        hourView = createUnitView(context, attrs, defStyleAttr);
        minuteView = createUnitView(context, attrs, defStyleAttr);
        secondView = createUnitView(context, attrs, defStyleAttr);
    }

    private TextView createUnitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        LayoutParams params = generateDefaultLayoutParams();
        // Number views are square, using one 18dp dimension for both width and height. rightMargin
        // 5 is in pixels.
        params.height = params.width = (int) context.getResources().getDimension(R.dimen.px_18dp);
        params.rightMargin = 5;
        TextView unitView = new TextView(context);
        unitView.setLayoutParams(params);
        unitView.setBackgroundResource(R.drawable.hot_recommend_top_count_down_bg);
        unitView.setText("00");
        unitView.setTextColor(Color.parseColor("#8A61FF"));
        unitView.setTextSize(10);
        unitView.setGravity(Gravity.CENTER);
        return unitView;
    }

    private TextView createTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, String text){
        LayoutParams params = generateDefaultLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.rightMargin = 5;
        TextView tv = new TextView(context);
        tv.setLayoutParams(params);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#949494"));
        tv.setTextSize(10);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Returns the delay before the next update. It is 1000 ms in clock mode and a negative value
     * once ended, which stops the loop. In day mode it is the time until the day count drops.
     */
    private long updateCountdown() {
        // Based on the wall clock, so each update recomputes from now and late ticks do not add up
        // to drift.
        long remainingTimeMillis = endTimeMillis - System.currentTimeMillis();
        // Exactly zero left still counts as running and shows 00:00:00; the next tick, 1000 ms
        // later, finds a negative value.
        if (remainingTimeMillis < 0) {
            endedView.setVisibility(VISIBLE);
            remainingLabelView.setVisibility(GONE);
            dayValueView.setVisibility(GONE);
            dayUnitView.setVisibility(GONE);
            hourView.setVisibility(GONE);
            hourSeparatorView.setVisibility(GONE);
            minuteView.setVisibility(GONE);
            minuteSeparatorView.setVisibility(GONE);
            secondView.setVisibility(GONE);
            suffixView.setVisibility(GONE);
            // Negative, so handleMessage schedules nothing further.
            return remainingTimeMillis;
        }

        long days = remainingTimeMillis/1000/60/60/24;
        // Total hours, not hours within a day. This is only shown when days is 0, so it stays
        // below 24. For example, 5,025,000 ms gives hours 1, minutes 83 - 60 = 23 and secs 5025 -
        // 3600 - 1380 = 45, shown as 01:23:45.
        long hours = remainingTimeMillis/1000/60/60;
        long minutes = remainingTimeMillis/1000/60 - hours*60;
        long secs = remainingTimeMillis/1000 - hours*60*60 - minutes*60;

        endedView.setVisibility(GONE);
        remainingLabelView.setVisibility(VISIBLE);

        // From one full day left onward, only the day count is shown, with no hours.
        if (days > 0 ){
            dayValueView.setVisibility(VISIBLE);
            dayUnitView.setVisibility(VISIBLE);
            hourView.setVisibility(GONE);
            hourSeparatorView.setVisibility(GONE);
            minuteView.setVisibility(GONE);
            minuteSeparatorView.setVisibility(GONE);
            secondView.setVisibility(GONE);
            suffixView.setVisibility(GONE);
            dayValueView.setText(days + "");
            // The time until the day count drops by one, plus 1 ms so the next update lands just
            // past that boundary. For example, 2 days 3 hours left gives a delay of 3 h + 1 ms,
            // and the next update finds 2 days - 1 ms and shows 1 day.
            return remainingTimeMillis - days*24*60*60*1000L + 1;
        } else {
            dayValueView.setVisibility(GONE);
            dayUnitView.setVisibility(GONE);
            hourView.setVisibility(VISIBLE);
            hourSeparatorView.setVisibility(VISIBLE);
            minuteView.setVisibility(VISIBLE);
            minuteSeparatorView.setVisibility(VISIBLE);
            secondView.setVisibility(VISIBLE);
            hourView.setText((hours < 10? "0" : "") + hours);
            minuteView.setText((minutes < 10? "0" : "") + minutes);
            secondView.setText((secs < 10? "0" : "") + secs);
            suffixView.setVisibility(GONE);
        }
        return 1000;
    }

    /**
     * The update loop starts if none is running. A second call replaces any pending tick, so the
     * new end time is shown at once. The ended text is set through post so it is applied on the UI
     * thread.
     */
    public void setEndTime(long endTimeMillis, String text) {
        this.endTimeMillis = endTimeMillis;
        this.endedText = text;
        if(endedView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    endedView.setText(endedText);
                }
            });
        }
        // A handler is created only when none exists, for example after stopCountdown or a detach
        // set it to null.
        if(handler == null) {
            handler = new CountdownHandler(getContext().getMainLooper(), CountdownView.this);
        }
        // Removing any pending message 0 first keeps a single tick chain running.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    public void stopCountdown() {
        // Resets the end time to -1; the ended view's text is changed only by setEndTime.
        endTimeMillis = -1;
        endedText = "";
        if (handler != null) {
            handler.removeMessages(0);
            // Dropping the handler lets setEndTime or onAttachedToWindow start a fresh one.
            handler = null;
        }
    }

    private CountdownHandler handler;

    /**
     * Static, with a weak reference, so pending messages do not keep a detached view alive.
     */
    private static class CountdownHandler extends Handler {

        private WeakReference<CountdownView> viewRef;

        CountdownHandler(Looper looper, CountdownView view) {
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the view has been collected, the message is dropped and the chain ends.
            if (viewRef == null || viewRef.get() == null)
                return;
            long nextDelay = viewRef.get().updateCountdown();
            if (nextDelay > 0) {
                sendEmptyMessageDelayed(0, nextDelay);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is redrawn at once on attach. A new handler first ticks after 1000 ms even in
        // day mode, and that tick then switches to the day delay.
        long nextDelay = updateCountdown();
        if (nextDelay > 0) {
            // If a handler already exists, its chain is taken as running and no second one is
            // started.
            if (handler == null) {
                handler = new CountdownHandler(getContext().getMainLooper(), CountdownView.this);
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing ticks while detached stops updates to an off-screen view; reattaching starts
        // them again.
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Display order: ended text, label, day value and unit, then hh : mm : ss, then suffix.
        addView(endedView);
        addView(remainingLabelView);
        addView(dayValueView);
        addView(dayUnitView);
        addView(hourView);
        addView(hourSeparatorView);
        addView(minuteView);
        addView(minuteSeparatorView);
        addView(secondView);
        addView(suffixView);
    }
}
