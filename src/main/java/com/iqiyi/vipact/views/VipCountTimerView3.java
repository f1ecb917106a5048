/*
 * Holds a countdown display made of day, hour, minute and second text fields with separators,
 * inflated into this LinearLayout. Each constructor stores the context and runs initViews, which
 * finds the fields and ends with reset. As a result, a new view starts hidden, with no timer and
 * zero remaining time.
 */
package com.iqiyi.vipact.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.vipact.R;

public class VipCountTimerView3 extends LinearLayout {
    public interface CountTimerViewCallback {
    }

    public VipCountTimerView3(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public VipCountTimerView3(Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        initViews();
    }

    public VipCountTimerView3(Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        mContext = context;
        initViews();
    }

    private Context mContext;

    private CountDownTimer mCountDownTimer;

    private CountTimerViewCallback mCallback;

    public View inflatedView;
    private TextView dayTimeView;
    private TextView firstDotView;
    private TextView hourTimeView;
    private TextView secondDotView;
    private TextView minuteTimeView;
    private TextView thirdDotView;
    private TextView secondTimeView;

    /**
     * This is a boxed Long, but reset assigns 0L and runs during construction, so it is non-null
     * once the view exists.
     */
    private Long mRemainingTime;
    private String preFixInfo = "";
    private String suffixInfo = "";


    /**
     * inflate with a root returns that root, so inflatedView refers to this view itself, not to a
     * child.
     */
    private void initViews() {
        inflatedView = LayoutInflater.from(getContext())
                .inflate(R.layout.vip_count_timer_view3, this);

        dayTimeView = (TextView) inflatedView.findViewById(R.id.day_time);
        firstDotView = (TextView) inflatedView.findViewById(R.id.first_dot);
        hourTimeView = (TextView) inflatedView.findViewById(R.id.hour_time);
        secondDotView = (TextView) inflatedView.findViewById(R.id.second_dot);
        minuteTimeView = (TextView) inflatedView.findViewById(R.id.minute_time);
        thirdDotView = (TextView) inflatedView.findViewById(R.id.third_dot);
        secondTimeView = (TextView) inflatedView.findViewById(R.id.second_time);

        reset();
    }

    /**
     * The field is nulled after cancelling, so repeated calls do nothing once the timer is gone.
     */
    private void cancelTimer() {
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Cancels first so that no timer keeps running on a hidden view, then hides the view and
     * zeroes the remaining time.
     */
    public void reset() {
        cancelTimer();
        inflatedView.setVisibility(View.GONE);
        this.setVisibility(View.GONE);
        mRemainingTime = 0L;
    }

    public void setOnCountTimerViewCallback(CountTimerViewCallback callback) {
        mCallback = callback;
    }
}
