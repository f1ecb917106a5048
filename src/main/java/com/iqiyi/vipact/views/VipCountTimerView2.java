/*
 * Countdown layout of day, hour, minute and second fields separated by dots, which starts hidden.
 * Each constructor inflates the layout, looks up the fields and then calls hide(). hide() stops
 * any running countDownTimer and sets the view to GONE. Detaching from the window hides it too,
 * unless setmCardPage(true) was called first.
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

public class VipCountTimerView2 extends LinearLayout {
    private TextView dayTimeView;
    private TextView firstDotView;
    private TextView hourTimeView;
    private TextView secondDotView;
    private TextView minuteTimeView;
    private TextView thirdDotView;
    private TextView secondTimeView;
    private CountDownTimer countDownTimer;
    public View rootView;
    /**
     * When true, onDetachedFromWindow leaves the timer and the visibility as they are.
     */
    private boolean cardPage;//当前是否为卡片页

    public void setmCardPage(boolean cardPage) {
        this.cardPage = cardPage;
    }


    public VipCountTimerView2(Context context) {
        super(context);
        initViews();
    }

    public VipCountTimerView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipCountTimerView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void initViews() {
        // Passing this as the parent attaches the layout's children to this view and returns this
        // view, so rootView is this layout itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.vip_count_timer_view2, this);
        dayTimeView = rootView.findViewById(R.id.day_time);
        firstDotView = rootView.findViewById(R.id.first_dot);
        hourTimeView = rootView.findViewById(R.id.hour_time);
        secondDotView = rootView.findViewById(R.id.second_dot);
        minuteTimeView = rootView.findViewById(R.id.minute_time);
        thirdDotView = rootView.findViewById(R.id.third_dot);
        secondTimeView = rootView.findViewById(R.id.second_time);

        hide();
    }

    public interface CountTimerViewCallback {
    }

    public void setOnCountTimerViewCallback(CountTimerViewCallback callback) {
    }

    public void hide() {
        cancelTimer();
        rootView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Card pages skip this, so a card that is detached and then attached again keeps its
        // state.
        if (!cardPage) {
            hide();
        }
    }

}
