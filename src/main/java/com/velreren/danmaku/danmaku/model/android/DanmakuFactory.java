/*
 * Builds danmaku objects by numeric type and keeps the Duration objects passed to their
 * constructors, tying them to viewport size, size factor and scroll-speed factor. Every float
 * createDanmaku call first runs updateViewportState. When the viewport changed, it resets duration
 * values to the new real duration, recomputes mMaxDanmakuDuration and rescales the coordinates of
 * each special danmaku recorded so far. Type 7 danmakus stay in sSpecialDanmakus until
 * resetDurationsData clears them. The config overloads remember the last DanmakuContext and
 * displayer, so createDanmaku(int) works only after a config has been passed once.
 */
package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.Duration;
import com.velreren.danmaku.danmaku.model.FBDanmaku;
import com.velreren.danmaku.danmaku.model.FTDanmaku;
import com.velreren.danmaku.danmaku.model.IDanmakuIterator;
import com.velreren.danmaku.danmaku.model.IDanmakus;
import com.velreren.danmaku.danmaku.model.IDisplayer;
import com.velreren.danmaku.danmaku.model.L2RDanmaku;
import com.velreren.danmaku.danmaku.model.R2LDanmaku;
import com.velreren.danmaku.danmaku.model.SpecialDanmaku;
import com.velreren.danmaku.danmaku.model.SystemDanmaku;
import com.velreren.danmaku.danmaku.model.TopSystemDanmaku;

public class DanmakuFactory {
    /**
     * Holds every special danmaku made by this factory so viewport changes can rescale their
     * translation and line paths.
     */
    public IDanmakus sSpecialDanmakus;

    private DanmakuContext sLastConfig;
    /**
     * Last viewport size, truncated to int. A value of 0 means no size is known, so the next
     * change keeps the coordinate scale at 1.
     */
    public int mCurrentDispWidth = 0, mCurrentDispHeight = 0;
    private float mCurrentDispSizeFactor = 1;

    /**
     * Lazily created inside createDanmaku, then handed to each new danmaku of the matching type.
     * The special one is only set through updateSpecicalDanmakuDuration.
     */
    public Duration mMaxDurationScrollDanmaku, mMaxDurationFixDanmaku, mMaxDurationSpecialDanmaku;
    private Duration mDurationForSystemDan;

    /**
     * Viewport-derived lifetime in milliseconds, always kept within 4000 to 20000 by
     * updateViewportState.
     */
    public long mRealDanmakuDuration = 4000;
    /**
     * A value of 0 selects the 4000 ms base; any other value is used as the base instead.
     */
    public long mSettingDanmakuDuration;
    /**
     * Largest known lifetime across danmaku types; updateMaxDanmakuDuration never lets it fall.
     */
    public long mMaxDanmakuDuration = 4000;
    public IDisplayer sLastDisp;

    protected DanmakuFactory() {
        sSpecialDanmakus = new Danmakus();
    }

    static DanmakuFactory create() {
        return new DanmakuFactory();
    }

    /**
     * Duration objects are kept, but zeroing the size makes a later nonzero viewport count as a
     * change. It also makes that change use a scale of 1 instead of a ratio.
     */
    public void resetDurationsData() {
        sLastDisp = null;
        mCurrentDispWidth = 0;
        mCurrentDispHeight = 0;
        sSpecialDanmakus.clear();
    }

    /**
     * The created type-1 danmaku is discarded; the call is made only for its side effects on
     * viewport state and durations.
     */
    public void notifyDispSizeChanged(DanmakuContext config) {
        sLastConfig = config;
        sLastDisp = config.getDisplayer();
        // type 1: right-to-left scrolling danmaku
        createDanmaku(1, config);
    }

    /**
     * Returns null until some config has been recorded by another overload.
     */
    public BaseDanmaku createDanmaku(int type) {
        return createDanmaku(type, sLastConfig);
    }

    public BaseDanmaku createDanmaku(int type, DanmakuContext config) {
        if (config == null) {
            return null;
        }
        sLastConfig = config;
        sLastDisp = config.getDisplayer();
        return createDanmaku(type, sLastDisp.getWidth(), sLastDisp.getHeight(), mCurrentDispSizeFactor, config.scrollSpeedFactor);
    }

    public BaseDanmaku createDanmaku(int type, int viewportWidth, int viewportHeight, float dispSizeFactor, float scrollSpeedFactor) {
        return createDanmaku(type, (float) viewportWidth, (float) viewportHeight, dispSizeFactor, scrollSpeedFactor);
    }

    /**
     * The old size is read before updateViewportState overwrites it, because the rescale ratio
     * needs both sizes.
     */
    public BaseDanmaku createDanmaku(int type, float viewportWidth, float viewportHeight, float dispSizeFactor, float scrollSpeedFactor) {
        int disPlayerWidth = mCurrentDispWidth;
        int disPlayerHeight = mCurrentDispHeight;
        boolean updated = updateViewportState(viewportWidth, viewportHeight, dispSizeFactor);
        // The scroll factor is applied only when the Duration is first made; later factor changes
        // go through updateScrollDurationFactor.
        if (mMaxDurationScrollDanmaku == null) {
            mMaxDurationScrollDanmaku = new Duration(mRealDanmakuDuration);
            mMaxDurationScrollDanmaku.setFactor(scrollSpeedFactor);
        } else if (updated) {
            mMaxDurationScrollDanmaku.setValue(mRealDanmakuDuration);
        }
        // Fixed danmaku always get 4000 ms and are not touched by viewport changes.
        if (mMaxDurationFixDanmaku == null) {
            mMaxDurationFixDanmaku = new Duration(4000L);
        }
        // Created with the real duration and twice the scroll factor. Later viewport changes set
        // its value to the real duration.
        if (mDurationForSystemDan == null) {
            mDurationForSystemDan = new Duration(mRealDanmakuDuration);
            mDurationForSystemDan.setFactor(scrollSpeedFactor * 2f);
        } else if (updated) {
            mDurationForSystemDan.setValue(mRealDanmakuDuration);
        }
        if (updated && viewportWidth > 0) {
            updateMaxDanmakuDuration();
            float sx = 1f, sy = 1f;
            // Example: old size 1280x720, new 1920x1080 gives sx = sy = 1.5. With no previous size
            // both stay 1.
            if (disPlayerWidth > 0 && disPlayerHeight > 0) {
                sx = viewportWidth / disPlayerWidth;
                sy = viewportHeight / disPlayerHeight;
            }
            if (viewportHeight > 0) {
                // 只有在视口高度大于0时才更新
                updateSpecialDanmakusDate(sx, sy);
            }
        }
        BaseDanmaku danmaku = null;
        // Type numbers not listed here leave danmaku null, and null is returned.
        switch (type) {

            case 1: // scroll right-to-left
                danmaku = new R2LDanmaku(mMaxDurationScrollDanmaku);
                break;
            case 5: // fixed top
                danmaku = new FTDanmaku(mMaxDurationFixDanmaku);
                break;
            case 4: // fixed bottom
                danmaku = new FBDanmaku(mMaxDurationFixDanmaku);
                break;
            case 6: // scroll left-to-right
                danmaku = new L2RDanmaku(mMaxDurationScrollDanmaku);
                break;
            case 7: // special
                danmaku = new SpecialDanmaku();
                // Recorded so updateSpecialDanmakusDate can rescale it when the viewport changes.
                sSpecialDanmakus.addItem(danmaku);
                break;
            case 8: // system
                danmaku = new SystemDanmaku(mDurationForSystemDan);
                break;
            case 9: // top system scroll
                danmaku = new TopSystemDanmaku(mMaxDurationScrollDanmaku);
                break;
        }
        return danmaku;
    }

    /**
     * Updates the view-port state and recomputes the real danmaku duration.
     *
     * @return true if the view-port state changed
     */
    public boolean updateViewportState(float viewportWidth, float viewportHeight, float dispSizeFactor) {
        // Sizes compare after int truncation, so 1280.7 against a stored 1280 is no change.
        // Examples: a setting of 0 with factor 1.5 gives 6000. A setting of 10000 with factor 2.5
        // gives 25000, capped to 20000. Factor 0.5 gives 2000, raised to 4000.
        boolean updated = false;
        if (mCurrentDispWidth != (int) viewportWidth
                || mCurrentDispHeight != (int) viewportHeight
                || mCurrentDispSizeFactor != dispSizeFactor) {

            if (mSettingDanmakuDuration == 0) {
                mRealDanmakuDuration = (long) (4000f * dispSizeFactor);
            } else {
                mRealDanmakuDuration = (long) (mSettingDanmakuDuration * dispSizeFactor);
            }
            mRealDanmakuDuration = Math.min(20000L, mRealDanmakuDuration);
            mRealDanmakuDuration = Math.max(4000L, mRealDanmakuDuration);
            mCurrentDispWidth = (int) viewportWidth;
            mCurrentDispHeight = (int) viewportHeight;
            mCurrentDispSizeFactor = dispSizeFactor;
            updated = true;
        }
        return updated;
    }

    /**
     * Scales from each danmaku's current begin and end values, so successive changes compound.
     * Example: 720 then 1080 then 720 returns to the starting coordinates.
     */
    private void updateSpecialDanmakusDate(float sx, float sy) {
        IDanmakuIterator itr = sSpecialDanmakus.iterator();
        while (itr.hasNext()) {
            SpecialDanmaku danmaku = (SpecialDanmaku) itr.next();
            fillTranslationData(danmaku,
                    danmaku.beginX,
                    danmaku.beginY,
                    danmaku.endX,
                    danmaku.endY,
                    danmaku.translationDuration,
                    danmaku.translationStartDelay,
                    sx,
                    sy);
            SpecialDanmaku.LinePath lines[] = danmaku.linePaths;
            if (lines == null || lines.length <= 0) {
                continue;
            }

            // Segment i writes its end into slot i+1, then segment i+1 overwrites that slot with
            // its own begin point. The array thus holds every segment's start plus the last
            // segment's end.
            float[][] points = new float[lines.length + 1][2];
            for (int i = 0; i < lines.length; i++) {
                points[i] = lines[i].getBeginPoint();
                points[i + 1] = lines[i].getEndPoint();
            }
            fillLinePathData(danmaku, points, sx, sy);
        }
    }

    /**
     * update the maximum life-time of danmakus by comparing durations of different types of danmakus
     */
    public void updateMaxDanmakuDuration() {
        // Starting from the stored maximum means the result can only grow or stay equal.
        long maxDuration = mMaxDanmakuDuration;
        long rtRuD = mMaxDurationScrollDanmaku == null ? 0 : mMaxDurationScrollDanmaku.value;
        long rtFuD = mMaxDurationFixDanmaku == null ? 0 : mMaxDurationFixDanmaku.value;
        long rtSuD = mMaxDurationSpecialDanmaku == null ? 0 : mMaxDurationSpecialDanmaku.value;
        long rtSYSD = mDurationForSystemDan == null ? 0 : mDurationForSystemDan.value;
        maxDuration = Math.max(rtRuD, maxDuration);
        maxDuration = Math.max(rtFuD, maxDuration);
        maxDuration = Math.max(maxDuration, rtSuD);
        maxDuration = Math.max(maxDuration, rtSYSD);
        // Floors of 4000 ms and the current real duration apply even when no Duration object
        // exists yet.
        maxDuration = Math.max(4 * 1000L, maxDuration);
        maxDuration = Math.max(mRealDanmakuDuration, maxDuration);
        mMaxDanmakuDuration = maxDuration;
    }

    /**
     * update the scroll speed factor of danmakus by preference
     *
     * @param scrollSpeedFactor
     */
    public void updateScrollDurationFactor(float scrollSpeedFactor) {
        // Does nothing until createDanmaku has created the duration objects. The fixed duration
        // keeps its factor.
        if (mMaxDurationScrollDanmaku != null && mMaxDurationFixDanmaku != null && mDurationForSystemDan != null) {
            mMaxDurationScrollDanmaku.setFactor(scrollSpeedFactor);
            mDurationForSystemDan.setFactor(scrollSpeedFactor * 2f);
            updateMaxDanmakuDuration();
        }
    }

    /**
     * Only positions are multiplied by sx and sy; the translation duration and start delay pass
     * through unscaled.
     */
    public void fillTranslationData(BaseDanmaku danmaku, float beginX, float beginY, float endX, float endY,
                                    long translationDuration, long translationStartDelay, float sx, float sy) {
        // only special danmakus (type 7) carry translation data
        if (danmaku.getType() != 7) {
            return;
        }
        SpecialDanmaku dm = (SpecialDanmaku) danmaku;
        dm.setTranslationData(beginX * sx, beginY * sy, endX * sx, endY * sy,
                translationDuration, translationStartDelay);
        updateSpecicalDanmakuDuration(danmaku);
    }

    /**
     * Scales the caller's array in place, so the caller's points change too. Only the first row's
     * length is checked.
     */
    public static void fillLinePathData(BaseDanmaku danmaku, float[][] points, float sx, float sy) {
        // only special danmakus (type 7) carry line path data
        if (danmaku.getType() != 7
                || points.length == 0 || points[0].length != 2) {
            return;
        }
        for (int i = 0; i < points.length; i++) {
            points[i][0] *= sx;
            points[i][1] *= sy;
        }
        SpecialDanmaku dm = (SpecialDanmaku) danmaku;
        dm.setLinePathData(points);
    }

    /**
     * we'll update maximum danmaku life-time at the time of filling a special danmaku's translation data by comparing these durations
     *
     * @param item
     */

    private void updateSpecicalDanmakuDuration(BaseDanmaku item) {
        // The special maximum is replaced when none exists yet or this item's duration is longer,
        // and the overall maximum is then recomputed.
        if (mMaxDurationSpecialDanmaku == null || (item.duration != null && item.duration.value > mMaxDurationSpecialDanmaku.value)) {
            this.mMaxDurationSpecialDanmaku = item.duration;
            updateMaxDanmakuDuration();
        }
    }
}
