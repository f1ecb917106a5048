package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.BottomDanmaku;
import com.velreren.danmaku.danmaku.model.CenterDanmaku;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;
import com.velreren.danmaku.danmaku.model.IconDanmaku;
import com.velreren.danmaku.danmaku.model.ScrollDanmaku;
import com.velreren.danmaku.danmaku.model.ScrollReverseDanmaku;
import com.velreren.danmaku.danmaku.model.SpecialDanmaku;
import com.velreren.danmaku.danmaku.model.TimeScale;

/**
 * The danmaku durations shared by every context (DanmakuContext.config): the viewport they were
 * computed for, the time a scrolling danmaku takes to cross it (4 s, times the display size
 * factor, kept within 4..20 s, stretched by the scroll speed factor), the fixed danmaku's 4 s and
 * the longest of them; and the danmaku of each category made with those durations.
 */
public class DanmakuConfig {
    private static final long MIN_DURATION = 4000L;
    private static final long MAX_DURATION = 20000L;

    private static DanmakuConfig sInstance;

    public int viewportWidth = 0;
    public int viewportHeight = 0;
    private float dispSizeFactor = 1f;
    private float scrollSpeedFactor = 1f;
    public long realDanmakuDuration = MIN_DURATION;
    public long maxDanmakuDuration = MIN_DURATION;
    private TimeScale scrollDuration;
    private TimeScale fixDuration;

    public static synchronized DanmakuConfig getInstance() {
        if (sInstance == null) {
            sInstance = new DanmakuConfig();
        }
        return sInstance;
    }

    /**
     * Takes a new viewport; the scrolling duration is computed again when it changed.
     *
     * @return true when the viewport changed
     */
    public synchronized boolean updateViewportState(float width, float height, float sizeFactor) {
        if (viewportWidth == (int) width && viewportHeight == (int) height && dispSizeFactor == sizeFactor) {
            return false;
        }
        viewportWidth = (int) width;
        viewportHeight = (int) height;
        dispSizeFactor = sizeFactor;
        realDanmakuDuration = Math.max(MIN_DURATION, Math.min(MAX_DURATION, (long) (MIN_DURATION * sizeFactor)));
        if (scrollDuration != null) {
            scrollDuration.setBaseDuration(realDanmakuDuration);
        }
        return true;
    }

    /** The longest time any danmaku stays; it never shrinks below 4 s or the scrolling time. */
    public synchronized void updateMaxDuration() {
        long max = Math.max(MIN_DURATION, realDanmakuDuration);
        if (scrollDuration != null) {
            max = Math.max(max, scrollDuration.duration);
        }
        if (fixDuration != null) {
            max = Math.max(max, fixDuration.duration);
        }
        maxDanmakuDuration = Math.max(maxDanmakuDuration, max);
    }

    /** Forgets the viewport, so that the next one counts as a change. */
    public synchronized void resetDurations() {
        viewportWidth = 0;
        viewportHeight = 0;
    }

    /** Stretches the scrolling time (a factor of 2 makes danmaku cross in twice the time). */
    public synchronized void setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        if (scrollDuration != null) {
            scrollDuration.setScale(factor);
            updateMaxDuration();
        }
    }

    /**
     * A danmaku of the category (its draw type: 1 scrolling right to left, 4 fixed at the bottom,
     * 5 fixed at the top, 6 scrolling left to right, 7 special, 8 extended and 10 icon danmaku,
     * which scroll) with the current durations; null for any other.
     */
    public synchronized BaseDanmaku createDanmaku(int category, DanmakuContext context) {
        if (context != null && context.getDisplayer() != null) {
            updateViewportState(context.getDisplayer().getWidth(), context.getDisplayer().getHeight(), dispSizeFactor);
        }
        if (scrollDuration == null) {
            scrollDuration = new TimeScale(realDanmakuDuration);
            scrollDuration.setScale(scrollSpeedFactor);
        }
        if (fixDuration == null) {
            fixDuration = new TimeScale(MIN_DURATION);
        }
        switch (category) {
            case 1:
                return new ScrollDanmaku(scrollDuration);
            case 4:
                return new BottomDanmaku(fixDuration);
            case 5:
                return new CenterDanmaku(fixDuration);
            case 6:
                return new ScrollReverseDanmaku(scrollDuration);
            case 7:
                return new SpecialDanmaku();
            case 8:
                return new ExtendedDanmaku(scrollDuration);
            case 10:
                return new IconDanmaku(scrollDuration);
            default:
                return null;
        }
    }
}
