/*
 * A TextView that shows a countdown message: a prefix, the remaining hours, minutes and seconds,
 * then a suffix, with the time part colored differently from the rest. It registers with a
 * TimeTick like the other tick listeners: onListen remembers the tick weakly and releases a
 * different previous one, mute unregisters, and onTick posts a text rebuild to the UI thread. The
 * prefix, the suffix and the hour unit are loaded lazily from host string resources and cached in
 * fields.
 */
package com.velreren.card.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.tricks.ITimeTickListener;
import org.velreren.basecard.common.tricks.TimeTick;
import org.velreren.basecore.card.trick.SecondTimeTick;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TimerTextView extends TextView implements ITimeTickListener<SecondTimeTick.TimeData> {
    protected WeakReference<TimeTick> mTimeTickRef;
    /**
     * Empty means not loaded yet; updateTimerText fills these on first use and retries on later
     * ticks while they resolve empty.
     */
    private String mTimerPrefix = "";
    private String mTimerSuffix = "";
    private String mTimerHour = "";

    private static int COLOR_ORANGE = 0xFFFF6000;
    private static int COLOR_DEFAULT = 0xFF333333;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onTick(SecondTimeTick.TimeData timeData) {
        if (timeData != null) {
            updateTimerText(timeData.seconds, timeData.minutes, timeData.hours);
        }
    }

    @Override
    public void onListen(TimeTick timeTick) {
        if (mTimeTickRef != null && mTimeTickRef.get() != null) {
            TimeTick oldTimeTick = mTimeTickRef.get();
            if (oldTimeTick != null && !oldTimeTick.equals(timeTick)) {
                oldTimeTick.releaseListener(this);
            }
        }
        mTimeTickRef = new WeakReference<TimeTick>(timeTick);
    }

    @Override
    public void mute() {
        if (mTimeTickRef != null) {
            mute(mTimeTickRef.get());
        }
    }

    private void mute(TimeTick timeTick) {
        if (timeTick != null) {
            timeTick.releaseListener(this);
        }
    }

    private void updateTimerText(final int second, final int minute, final int hour) {
        post(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                Context context = getContext();
                ResourcesToolForPlugin resourcesToolForPlugin = ContextUtils
                        .getHostResourceTool(context);
                if (TextUtils.isEmpty(mTimerPrefix)) {
                    mTimerPrefix = context.getResources().getString(
                            resourcesToolForPlugin.getResourceIdForString("ticket_order_timer_prefix"));
                }
                if (TextUtils.isEmpty(mTimerSuffix)) {
                    mTimerSuffix = context.getResources().getString(
                            resourcesToolForPlugin.getResourceIdForString("ticket_order_timer_suffix"));
                }
                // If either string still resolves empty, the text is left unchanged for this tick.
                if (!TextUtils.isEmpty(mTimerPrefix) && !TextUtils.isEmpty(mTimerSuffix)) {
                    if (hour > 0) {
                        if (TextUtils.isEmpty(mTimerHour)) {
                            mTimerHour = context.getResources()
                                    .getString(resourcesToolForPlugin.getResourceIdForString("ticket_order_timer_hour"));
                        }
                        sb.append(hour).append(mTimerHour);
                    }
                    // Minutes show when nonzero, or as 0 when an hour part precedes them; e.g. 1h
                    // 0m 5s gives hour, "0" minutes and 5 seconds, while 0h 0m 5s gives only
                    // seconds.
                    if (minute > 0 || minute == 0 && hour > 0) {
                        // The minute and second units are literal characters here, unlike the hour
                        // unit, which comes from resources.
                        sb.append(minute).append("分");
                    }
                    // Zero seconds are omitted, and if all three counts are 0 the time part is
                    // empty and only the prefix and suffix remain.
                    if (second > 0) {
                        sb.append(second).append("秒");
                    }
                    // Lengths are taken before the prefix is inserted so the span bounds can be
                    // computed: with a 2-character prefix and a 4-character time part, the time
                    // span covers 2 to 6 and the suffix span starts at 6.
                    int timeContentLen = sb.length();
                    int prefixContentLen = mTimerPrefix.length();
                    sb.insert(0, mTimerPrefix);
                    sb.append(mTimerSuffix);
                    SpannableString ss = new SpannableString(sb.toString());
                    // 前缀
                    ss.setSpan(new ForegroundColorSpan(COLOR_DEFAULT), 0, prefixContentLen,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 时间
                    ss.setSpan(new ForegroundColorSpan(COLOR_ORANGE), prefixContentLen,
                            prefixContentLen + timeContentLen,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 后缀
                    ss.setSpan(new ForegroundColorSpan(COLOR_DEFAULT), prefixContentLen + timeContentLen,
                            sb.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(ss);
                }
            }
        });
    }

}
