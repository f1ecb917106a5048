package com.velreren.danmaku.danmaku.model;

/**
 * The stamps every danmaku of a context checks itself against (BaseDanmaku.config). A danmaku
 * copies a stamp when it is measured, shown, selected or given a time offset; raising the stamp
 * here invalidates that state on all danmaku at once, without touching them.
 */
public class DanmakuManager {
    public int measureFlag = 0;
    public int visibleFlag = 0;
    public int filterFlag = 0;
    public int selectFlag = 0;
    public int timeOffsetFlag = 0;
    /** Whether danmaku of this context answer touches (BaseDanmaku.isInteractive). */
    public boolean interactive = true;

    /** Every danmaku is measured again (text size, font, scale changed). */
    public void updateMeasureFlag() {
        measureFlag++;
    }

    /** Every danmaku counts as not yet shown. */
    public void updateVisibleFlag() {
        visibleFlag++;
    }

    /** The filters changed: every danmaku is filtered again. */
    public void updateFilterFlag() {
        filterFlag++;
    }
}
