/*
 * Countdown to a scheduled live start, shown in the introduce tab. The timer comes from
 * WidgetStartTiming, which calls setTimeResult once per second with the whole seconds left, and
 * with 0 at the end. This subclass replaces only how each of those values is rendered.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.baselib.utils.ui.DensityUtils;

public class WidgetIntroduceStartTiming extends WidgetStartTiming {

    public WidgetIntroduceStartTiming(Context context) {
        super(context);
    }

    public WidgetIntroduceStartTiming(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetIntroduceStartTiming(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Negative values return early and leave the current text as it is.
     */
    @Override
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
            spannableString = new SpannableString(String.format(getResources().getString(R.string.zt_introduce_start_time_day), day, hour, minute, second));
            int start = 0;
            int end = start + String.valueOf(day).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 32)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end;
            start += 3;
            end = start + String.valueOf(hour).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 32)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end;
            start += 3;
            end = start + String.valueOf(minute).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 32)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end;
            start += 3;
            end = start + String.valueOf(second).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 32)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            spannableString = new SpannableString(String.format(getResources().getString(R.string.zt_introduce_start_time), hour, minute, second));

            int start = 0;
            int end = start + String.valueOf(hour).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 32)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end;
            start += 3;
            end = start + String.valueOf(minute).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 32)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end;
            start += 3;
            end = start + String.valueOf(second).length();
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 32)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // The theme color is looked up on every call, so a theme change in LiveRoomDataManager
        // shows up on the next second's text.
        int textColor = LiveRoomDataManager.getInstance().getAppTheme().getTxtColor1();
        // The displayed text comes from TimeFormatter.formatCountDown, colored with the theme's
        // first text color.
        setText(TimeFormatter.formatCountDown(getContext(), timeLeft, textColor));
        // postInvalidate requests a redraw and may be called from any thread.
        postInvalidate();
    }
}
