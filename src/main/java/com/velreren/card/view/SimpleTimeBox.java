/*
 * A RelativeLayout that inflates a time-box layout and shows day, hour, minute and second counts
 * pushed to it by a TimeTick through the ITimeTickListener callbacks. onListen records the tick
 * that feeds it, onTick stores the new counts and posts a UI-thread update that rewrites only the
 * boxes whose value changed, and mute unregisters from the recorded tick. The count fields are
 * shared between the tick callback and the posted runnable.
 */
package com.velreren.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.statics.CardResourcesTool;
import org.velreren.basecard.common.tricks.ITimeTickListener;
import org.velreren.basecard.common.tricks.TimeTick;
import org.velreren.basecore.card.trick.SecondTimeTick;

public class SimpleTimeBox extends RelativeLayout implements ITimeTickListener<SecondTimeTick.TimeData> {

    /**
     * Last counts received in onTick. They start at 0, so if the first tick carries 0 for a unit,
     * that unit counts as unchanged and its box keeps the layout's text.
     */
    protected int mHour;
    protected int mMinute;
    protected int mSecond;
    protected int mDay;

    protected TextView mSecondBox;
    protected TextView mMinuteBox;
    protected TextView mHourBox;
    protected TextView mDayBox;
    protected TextView mNote;
    protected View mDayDivider;

    /**
     * Gates writing the day box; while false, day changes are still tracked but not shown.
     */
    protected boolean mDayVisible = false;

    CardResourcesTool mResourceTool;

    protected View mRootView;
    /**
     * Held weakly so this view does not keep the tick alive; read by onListen and mute.
     */
    protected WeakReference<TimeTick> mTimeTickRef;

    public SimpleTimeBox(Context context) {
        super(context);
        init(context);
    }

    public SimpleTimeBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleTimeBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        mResourceTool = new CardResourcesTool(context);
        // Inflating with this as the parent attaches the layout into this view and returns this
        // view, so the lookups below search it.
        mRootView = LayoutInflater.from(context).inflate(mResourceTool.getResourceIdForLayout("widget_time_box"), this);
        if (mRootView != null) {
            mNote = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("note"));
            mDayBox = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("day_box"));
            mHourBox = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("hour_box"));
            mMinuteBox = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("minute_box"));
            mSecondBox = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("second_box"));
            mDayDivider = (View) mRootView.findViewById(mResourceTool.getResourceIdForID("day_divider"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onTick(SecondTimeTick.TimeData data) {
        if (data != null) {
            // Change flags compare against the stored counts before they are overwritten; seconds
            // get no flag because that box is rewritten on every tick.
            boolean dayAdvanced = data.days != mDay;
            boolean hourAdvanced = data.hours != mHour;
            boolean minuteAdvanced = data.minutes != mMinute;
            mDay = data.days;
            mHour = data.hours;
            mMinute = data.minutes;
            mSecond = data.seconds;
            updateTimeBox(minuteAdvanced, hourAdvanced, dayAdvanced);
        }
    }

    @Override
    public void onListen(TimeTick timeTick) {
        // Switching to a different tick first unregisters from the old one so this view is not fed
        // by two ticks; the same tick, by equals, stays registered.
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

    private void updateTimeBox(final boolean minuteChange, final boolean hourChanged, final boolean dayChanged) {
        // post runs the update on the view's UI thread. The runnable reads the count fields when
        // it runs, so if two ticks arrive before it runs, both runs show the latest counts, while
        // the change flags are captured per tick.
        post(new Runnable() {
            @Override
            public void run() {
                updateText(mSecondBox, mSecond);
                if (minuteChange) {
                    updateText(mMinuteBox, mMinute);
                }
                if (hourChanged) {
                    updateText(mHourBox, mHour);
                }
                if (dayChanged && mDayVisible) {
                    updateText(mDayBox, mDay);
                }
            }
        });
    }

    private void updateText(TextView box, int value) {
        // Pads single digits to two characters, e.g. 7 becomes "07" while 12 stays "12".
        if (value < 10) {
            box.setText("0" + String.valueOf(value));
        } else {
            box.setText(String.valueOf(value));
        }
    }

    public void setTimeBoxName(String name) {
        // A null or empty name hides the note view entirely; otherwise the note is shown with the
        // given text.
        if (TextUtils.isEmpty(name)) {
            mNote.setVisibility(View.GONE);
        } else {
            mNote.setVisibility(View.VISIBLE);
            mNote.setText(name);
        }
    }
}
