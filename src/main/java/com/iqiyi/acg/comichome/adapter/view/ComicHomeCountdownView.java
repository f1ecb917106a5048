/*
 * Shows a title, two number boxes and a unit, counting down to an end time in days, hours or
 * minutes, and switches to the end text once that time has passed. The four children are created
 * in the constructor but added only in onFinishInflate, which the framework calls after XML
 * inflation. update() redraws and returns the milliseconds until the shown value changes.
 * CountdownHandler, on the main looper, calls it and schedules the next call with that delay.
 * Attaching starts this loop if time remains, detaching stops it, and setEndTime restarts it at
 * once.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;

import java.lang.ref.WeakReference;

/**
 * 首页倒计时图文混排控件
 * 包含：标题+倒计时数字（两位）+单位
 */
public class ComicHomeCountdownView extends LinearLayout {

    private TextView title;
    private TextView countdownView;
    private TextView countdownSubView;
    private TextView countdownUnitView;

    /**
     * Compared with System.currentTimeMillis(), so it is an epoch time in milliseconds. The
     * default -1 is in the past, so the end text shows until an end time is set.
     */
    private long countdown = -1;                       //倒计时结束时间
    private String mainTitle = "距结束";               //主标题
    private String subTitle = "已结束";                //副标题（结束后展示信息）
    private String dayUnit = "天";                                 //日单位
    private String hourUnit = "小时";                              //小时单位
    private String minUnit = "分钟";                               //分钟单位

    private CountdownHandler countdownHandler;

    public ComicHomeCountdownView(Context context) {
        this(context, null);
    }

    public ComicHomeCountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicHomeCountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        title = makeCommonView(context, attrs, defStyleAttr, mainTitle);
        countdownUnitView = makeCommonView(context, attrs, defStyleAttr, dayUnit);
        countdownView = makeTimeView(context, attrs, defStyleAttr);
        countdownSubView = makeTimeView(context, attrs, defStyleAttr);
    }

    //创建 标题/日单位 View(共用属性设置)
    private TextView makeCommonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, String textString) {
        // The margins set here are raw pixels, while setTextSize(13) below is in sp.
        LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.rightMargin = 2;

        TextView textView = new TextView(context, attrs, defStyleAttr);
        textView.setLayoutParams(layoutParams);
        textView.setText(textString);
        textView.setTextColor(Color.parseColor("#949494"));
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    //创建 时间 View(共用属性设置)
    private TextView makeTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.rightMargin = 2;

        TextView timeView = new TextView(context, attrs, defStyleAttr);
        timeView.setLayoutParams(layoutParams);
        timeView.setBackgroundResource(R.drawable.home_countdown_number_bg);
        timeView.setText("00");
        timeView.setTextColor(Color.parseColor("#ffffff"));
        timeView.setTextSize(13);
        timeView.setGravity(Gravity.CENTER);
        return timeView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(title);
        addView(countdownView);
        addView(countdownSubView);
        addView(countdownUnitView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // update() both refreshes the display and tells whether time remains. The first tick
        // follows a second later, and an existing handler is never duplicated.
        if (update() > 0 && countdownHandler == null) {
            countdownHandler = new CountdownHandler(getContext().getMainLooper(), this);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            // Nulling the handler lets a later attach create a new one.
            countdownHandler = null;
        }
    }

    /**
     * 刷新显示倒计时
     *
     * @return <p>
     * 如果返回值 > 0 ，则为距下次刷新显示的毫秒数，需要继续刷新。
     * 否则不再刷新；如果 < 0 ，则已经倒计时完毕了。
     * </p>
     */
    private long update() {
        long leftTime = countdown - System.currentTimeMillis();
        if (leftTime < 0) {
            title.setText(subTitle);
            title.setVisibility(VISIBLE);
            countdownView.setVisibility(View.GONE);
            countdownSubView.setVisibility(View.GONE);
            countdownUnitView.setVisibility(View.GONE);
        } else {
            // leftHour is the total number of hours, while leftMin is only the minutes within the
            // current hour. Example: 27 h 20 min left gives leftDay 1, leftHour 27 and leftMin
            // 1640 − 1620 = 20.
            long leftDay = (leftTime / 24 / 3600 / 1000);
            long leftHour = (leftTime / 3600 / 1000);
            long leftMin = (leftTime / 60 / 1000) - (leftHour * 60);
            title.setText(mainTitle);
            title.setVisibility(VISIBLE);
            countdownView.setVisibility(View.VISIBLE);
            countdownSubView.setVisibility(View.VISIBLE);
            countdownUnitView.setVisibility(View.VISIBLE);

            // Only the largest non-zero unit is shown, as at least two digits split over the two
            // number views.
            if (leftDay > 0) {
                // 123 days formats as "123" and splits into "12" and "3"; 1 day becomes "01" and
                // splits into "0" and "1".
                String day = String.format("%02d", leftDay);
                countdownView.setText(day.substring(0, day.length() - 1));
                countdownSubView.setText(day.charAt(day.length() - 1) + "");
                // Subtracting the whole days leaves the time until the day count drops; in the 27
                // h 20 min example, that is 3 h 20 min.
                countdownUnitView.setText(dayUnit);
                //1天 = 24小时 = 24*3600秒 = 24*3600*1000毫秒
                leftTime -= (leftDay * 24 * 3600 * 1000);
            } else if (leftHour > 0) {
                // Here leftDay is 0, so leftHour is at most 23 and fits in two digits.
                String hour = String.format("%02d", leftHour);
                countdownView.setText(hour.charAt(0) + "");
                countdownSubView.setText(hour.charAt(1) + "");
                countdownUnitView.setText(hourUnit);
                //1小时 = 1*3600秒 = 1*3600*1000毫秒
                leftTime -= (leftHour * 3600 * 1000);
            } else {
                String min = String.format("%02d", leftMin);//如果不满10，就在十位上填充0
                // With under a minute left, leftMin is 0, "00" is shown and the remaining seconds
                // are returned as the delay.
                countdownView.setText(min.charAt(0) + "");
                countdownSubView.setText(min.charAt(1) + "");
                countdownUnitView.setText(minUnit);
                //1分钟 = 1*60秒 = 1*60*1000毫秒
                leftTime -= (leftMin * (60 * 1000));
            }
        }

        // Negative once the countdown has ended; otherwise the milliseconds until the shown value
        // changes.
        return leftTime;
    }


    /**
     * @param countdown 倒计时结束时间
     */
    public void setEndTime(long countdown, String endTip) {
        this.countdown = countdown;
        if (endTip != null) {
            this.subTitle = endTip;
        }
        // Creates a handler if none is running, drops any pending tick and refreshes at once with
        // the new end time.
        if (countdownHandler == null) {
            countdownHandler = new CountdownHandler(getContext().getMainLooper(), this);
        }
        countdownHandler.removeMessages(0);
        // The message is handled on the main looper, so the refresh runs there rather than inside
        // this call.
        countdownHandler.sendEmptyMessage(0);
    }

    private static class CountdownHandler extends Handler {

        /**
         * The weak reference lets a view with pending messages be garbage-collected, and ticks
         * stop once it is gone.
         */
        private WeakReference<ComicHomeCountdownView> viewRef;

        CountdownHandler(Looper looper, ComicHomeCountdownView view) {
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            long leftTime = viewRef.get().update();
            // The next tick is set for when the displayed value changes; a value that is not
            // positive ends the loop.
            if (leftTime > 0) {
                sendEmptyMessageDelayed(0, leftTime);
            }
        }
    }

}
