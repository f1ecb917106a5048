/*
 * Provides a linear-interpolated Scroller in which every startScroll overload uses the duration
 * stored through setDuration, which defaults to 400, instead of any duration passed in.
 */
package com.iqiyi.danmaku.widget.swipeback;

import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    /**
     * Milliseconds, the unit Scroller uses for scroll durations.
     */
    private int duration = 400;

    public DurationScroller(Context context) {
        super(context, new LinearInterpolator());
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form would otherwise use Scroller's default duration, so it is sent to
        // the five-argument form with the stored value.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    // The passed duration is ignored; the configured duration is always used.
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
