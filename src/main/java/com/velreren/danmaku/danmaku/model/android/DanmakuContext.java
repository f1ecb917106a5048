/*
 * Holds the display settings for one danmaku view. Most setters turn a change into the same steps:
 * update the displayer this context owns, switch a named filter in its DanmakuFilters on or off,
 * and bump DanmakuManager flags so danmaku are measured, filtered or made visible again. Many
 * setters do nothing when the new value equals the current one. Most of them return this, so calls
 * can be chained. Changes made this way are then reported through onConfigChanged, with a
 * DanmakuConfigTag and the new values, to the ConfigListeners registered by addListener. The
 * scroll speed factor is also written into the DanmakuConfig instance.
 */
package com.velreren.danmaku.danmaku.model.android;

import android.content.Context;
import android.graphics.Typeface;

import com.velreren.danmaku.controller.DanmakuFilters;
import com.velreren.danmaku.danmaku.model.AbsDisplayer;
import com.velreren.danmaku.danmaku.model.Defaults;
import com.velreren.danmaku.danmaku.model.DanmakuManager;
import com.velreren.danmaku.danmaku.model.TextFormat;
import com.velreren.danmaku.danmaku.model.TimeTracker;
import com.velreren.danmaku.danmaku.model.TimedItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DanmakuContext {

    public Typeface typeface = null;
    /**
     * Base alpha before scaling. setTransparency sets it to Defaults.defaultAlpha times the
     * fraction it is given.
     */
    private int baseTransparency = Defaults.defaultAlpha;
    /**
     * Second alpha factor, changed by setTransparencyScale. It multiplies baseTransparency both in
     * getTransparency and in the value pushed to the displayer.
     */
    public float transparencyScale = 1.0f;
    private int screenWidth;
    private int screenHeight;
    public float textSize;
    /**
     * Current line limit, 3 until setMaxLines stores the capped count from its pair.
     */
    private int maxLines = 3;
    private int displayMode = 0;
    private int displayArea = 100;
    /**
     * The factor as stored after setScrollSpeedFactor has divided it by seconds / 100.
     */
    public float scrollSpeedFactor = 1.0f;
    /**
     * Only positive values get in, because setScrollSpeed ignores zero and below.
     */
    private float defaultScrollSpeed = 1.0f;
    private ParserConfig parserConfig;
    private TimeTracker parser;
    public TimedItem danmakuList;
    public static int defaultMaxLines = 19;
    /**
     * Cleared and refilled on each setColorWhiteList call, then handed to the colour filter as its
     * data.
     */
    List<Integer> colorWhiteList = new ArrayList<>();
    /**
     * Stays null until the first addListener and goes back to null in clearListeners. Listeners
     * are held weakly, so this list does not keep them alive, and a cleared reference is skipped
     * when notifying.
     */
    private List<WeakReference<ConfigListener>> listeners;
    private CacheStuffer cacheStuffer;
    private Map<String, TextFormat> filterMap;
    /**
     * Replaced by a fresh copy on each setKeywords call.
     */
    List<String> keywords = new ArrayList<>();
    // 是否过滤emoji弹幕
    private boolean blockImageEmoji = false;
    private boolean maxLinesEnabled;
    private boolean overlappingEnabled;
    private boolean blockTop = false;
    private boolean blockBottom = false;
    // 是否过滤系统弹幕
    private boolean blockSystem = false;
    private boolean duplicateMerging = false;
    private boolean alignBottom = false;

    public static Context appContext;
    /**
     * Created by the constructor and owned by this context. Text size, typeface, alpha, style and
     * cache stuffer changes are all pushed into it.
     */
    private final AbsDisplayer displayer;
    public final DanmakuManager danmakuManager;
    public final DanmakuFilters filters;
    /**
     * Taken from DanmakuConfig.getInstance() instead of being built per context.
     * setScrollSpeedFactor writes into it.
     */
    public final DanmakuConfig config;
    /**
     * Bumped when the shown danmaku start over (a seek or a clear): what was reported once is reported again.
     */
    public final FlagValues flagValues = new FlagValues();
    /**
     * Only nextWaterfallIndex reads or changes this counter. It only counts up.
     */
    private int waterfallIndex;

    private boolean blockGuest = false;
    private boolean blockSpecial = false;
    /**
     * The mask's place is laid out again every frame (devices whose mask drifts), shifted by these offsets.
     */
    private boolean maskFixEnabled = false;
    private int maskOffsetX;
    private int maskOffsetY;

    /**
     * create context
     *
     * @return DanmakuContext
     */
    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /**
     * Each context builds its own displayer, manager and filter set. Only config is fetched from
     * outside.
     */
    public DanmakuContext() {
        new ArrayList<>();
        BorderType type = BorderType.SHADOW;
        new ArrayList<>();
        new ArrayList<>();
        displayer = new AndroidDisplayer();
        danmakuManager = new DanmakuManager();
        filters = new DanmakuFilters();
        config = DanmakuConfig.getInstance();
    }

    public void setParser(TimeTracker timeTracker) {
        parser = timeTracker;
    }

    public TimeTracker getParser() {
        return parser;
    }

    public AbsDisplayer getDisplayer() {
        return displayer;
    }

    /**
     * Delegates to the displayer, which holds the value stored by setDisplayerAlpha.
     */
    public int getDisplayerAlpha() {
        return displayer.getDisplayerAlpha();
    }

    /**
     * A real change forces a filter pass and reports the new value. Setting the same value again
     * does nothing.
     */
    public DanmakuContext setDuplicateMerging(boolean duplicateMerging) {
        if (this.duplicateMerging != duplicateMerging) {
            this.duplicateMerging = duplicateMerging;
            danmakuManager.updateFilterFlag();
            notifyListeners(
                    DanmakuConfigTag.DUPLICATE_MERGING_ENABLED, duplicateMerging);
        }
        return this;
    }

    public ParserConfig getParserConfig() {
        return parserConfig;
    }

    public void setBlockGuest(boolean block) {
        this.blockGuest = block;
    }

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * The product is truncated to int. For example, a base of 201 at scale 0.5 gives 100.5, which
     * becomes 100.
     */
    public int getTransparency() {
        return (int) (baseTransparency * transparencyScale);
    }

    public float getScrollSpeed() {
        return defaultScrollSpeed;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public boolean isAlignBottom() {
        return alignBottom;
    }

    public boolean isDuplicateMerging() {
        return duplicateMerging;
    }

    public boolean isMaskFixEnabled() {
        return maskFixEnabled;
    }

    public int getMaskOffsetX() {
        return maskOffsetX;
    }

    public int getMaskOffsetY() {
        return maskOffsetY;
    }

    public boolean isBlockSpecial() {
        return blockSpecial;
    }

    public boolean isMaxLinesEnabled() {
        return maxLinesEnabled;
    }

    public boolean isBlockGuest() {
        return blockGuest;
    }

    public boolean isOverlappingEnabled() {
        return overlappingEnabled;
    }

    /**
     * The next place in the waterfall of bordered danmaku (0, 1, 2, ...); the caller maps it onto the tracks.
     */
    public synchronized int nextWaterfallIndex() {
        return waterfallIndex++;
    }

    /**
     * Besides clearing the filters, this drops every listener, so listeners must be added again
     * afterwards.
     */
    public void resetFilters() {
        filters.clear();
        clearListeners();
    }

    /**
     * After a batch of settings: every danmaku of this context is measured and filtered again.
     */
    public void notifyConfigChanged() {
        danmakuManager.updateMeasureFlag();
        danmakuManager.updateFilterFlag();
    }

    public synchronized void clearListeners() {
        if (listeners != null) {
            listeners = null;
        }
    }

    /**
     * Returns early while the displayer has no height yet. Otherwise it counts how many tracks
     * fit, for example 600 / 40 = 15. If maxLines is above that, it refilters and sends listeners
     * a pair whose key 1 holds the fitting count.
     */
    public void updateMaxLines() {
        if (displayer == null || displayer.getHeight() <= 0) {
            return;
        }
        int maxLineInHeight = (int) (displayer.getHeight() / displayer.getTrackHeight());
        if (maxLines > maxLineInHeight) {
            Map<Integer, Integer> maxLinesMap = new HashMap<>();
            maxLinesMap.put(1, maxLineInHeight);
            danmakuManager.updateFilterFlag();
            notifyListeners(
                    DanmakuConfigTag.MAXIMUN_LINES, maxLinesMap);
        }
    }

    /**
     * The check compares references, so a distinct but equal Typeface object still counts as a
     * change and is pushed to the displayer.
     */
    public DanmakuContext setTypeface(Typeface typeface) {
        if (this.typeface != typeface) {
            this.typeface = typeface;
            displayer.setTypeFace(typeface);
            notifyListeners(
                    DanmakuConfigTag.TYPEFACE);
        }
        return this;
    }

    /**
     * The fraction is scaled by Defaults.defaultAlpha and truncated. Zero or negative input is
     * ignored. There is no change check, and listeners are not told.
     */
    public DanmakuContext setDisplayerAlpha(float alpha) {
        if (alpha <= 0) {
            return this;
        }
        int displayerAlpha = (int) (alpha * Defaults.defaultAlpha);
        displayer.setDisplayerAlpha(displayerAlpha);
        return this;
    }

    /**
     * The displayer gets base times scale, but listeners get the scale itself. Unlike
     * setTransparency, no positive-value guard is applied.
     */
    public void setTransparencyScale(float alpha) {
        if (alpha != transparencyScale) {
            transparencyScale = alpha;
            displayer.setTransparency((int) (baseTransparency * alpha));
            notifyListeners(
                    DanmakuConfigTag.TRANSPARENCY, alpha);
        }
    }

    /**
     * Shared pattern of the block setters: enabling obtains the keyed filter in its enabled form
     * with true as data, and disabling removes that filter. Either way a filter pass follows, then
     * listeners get the new flag.
     */
    public DanmakuContext setBlockTop(boolean block) {
        if (blockTop != block) {
            blockTop = block;
            if (block) {
                setFilterData("1025_Filter", block);
            } else {
                filters.removeFilter("1025_Filter");
            }
            danmakuManager.updateFilterFlag();
            notifyListeners(
                    DanmakuConfigTag.BLOCK_TOP, block);
        }
        return this;
    }

    public void setBlockSpecial(boolean blockSpecial) {
        this.blockSpecial = blockSpecial;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * 是否屏蔽图文弹幕
     */
    public DanmakuContext setBlockImageEmoji(boolean block) {
        // Same steps as setBlockTop, under its own filter key and tag.
        if (blockImageEmoji != block) {
            blockImageEmoji = block;
            if (block) {
                setFilterData("1020_Filter", block);
            } else {
                filters.removeFilter("1020_Filter");
            }
            danmakuManager.updateFilterFlag();
            notifyListeners(DanmakuConfigTag.BLOCK_IMAGE_EMOJI_DANMAKU, block);
        }
        return this;
    }

    public Map<String, TextFormat> getFilterMap() {
        return filterMap;
    }

    /**
     * The change check runs on the truncated int, so two fractions that truncate to the same alpha
     * count as no change. Listeners receive the fraction, not the derived int.
     */
    public DanmakuContext setTransparency(float alpha) {
        if (alpha <= 0) {
            return this;
        }
        int newAlpha = (int) (Defaults.defaultAlpha * alpha);
        if (newAlpha != baseTransparency) {
            baseTransparency = newAlpha;
            displayer.setTransparency((int) (baseTransparency * transparencyScale));
            notifyListeners(
                    DanmakuConfigTag.TRANSPARENCY, alpha);
        }
        return this;
    }

    /**
     * Same on/off filter pattern as setBlockTop, with its own key and tag.
     */
    public DanmakuContext setBlockSystem(boolean block) {
        if (blockSystem != block) {
            blockSystem = block;
            if (block) {
                setFilterData("1024_Filter", block);
            } else {
                filters.removeFilter("1024_Filter");
            }
            danmakuManager.updateFilterFlag();
            notifyListeners(
                    DanmakuConfigTag.BLOCK_SYSTEM_DANMAKU, block);
        }
        return this;
    }

    /**
     * Stores the value only: no flags are bumped and listeners are not told.
     */
    public void setScrollSpeed(float scrollSpeed) {
        if (scrollSpeed > 0) {
            defaultScrollSpeed = scrollSpeed;
        }
    }

    public void setFilterMap(Map<String, TextFormat> filterMap) {
        this.filterMap = filterMap;
    }

    /**
     * set text size
     *
     * @param textSize text size
     * @param ratio track height
     * @return DanmakuContext
     */
    public DanmakuContext setTextSize(int textSize, float ratio) {

        // Zero or negative size or ratio leaves everything as it was.
        if (textSize <= 0 || ratio <= 0) {
            return this;
        }

        // Only the size decides whether anything happens, so a call with an unchanged size does
        // not apply a new ratio.
        if (this.textSize != (float) textSize) {
            this.textSize = textSize;
            displayer.setTextSize(textSize);
            displayer.setTrackHeight(ratio);
            // Size and track height change how big each danmaku is, so danmaku are measured again
            // and their visibility rechecked. No filter pass is asked for.
            danmakuManager.updateMeasureFlag();
            danmakuManager.updateVisibleFlag();
            notifyListeners(
                    DanmakuConfigTag.TEXTSIZE, textSize);
        }
        return this;
    }

    /**
     * Null turns the limit off and removes the filter. Otherwise the filter is obtained without
     * enabling, and the pair is its data. Key 1 must be present, because it is unboxed below.
     * Capping writes into the caller's map: {1:20} with room for 15 tracks becomes {1:15}.
     */
    public DanmakuContext setMaxLines(Map<Integer, Integer> maxLinesPair) {
        maxLinesEnabled = maxLinesPair != null;
        if (maxLinesPair == null) {
            filters.removeFilter("1018_Filter", false);
            return this;
        } else {
            setFilterDataInternal("1018_Filter", maxLinesPair, false);
        }

        // the line count is capped by how many tracks fit into the displayer height
        int maxLineInHeight = (int) (displayer.getHeight() / displayer.getTrackHeight());
        // A displayer without height yet gives 0 here, and the requested count is then kept as is.
        if (maxLineInHeight > 0) {
            if (maxLinesPair.get(1) > maxLineInHeight) {
                maxLinesPair.put(1, maxLineInHeight);
            }
        }

        // An unchanged count still notifies listeners, but skips the filter pass.
        if (maxLines == maxLinesPair.get(1)) {
            notifyListeners(
                    DanmakuConfigTag.MAXIMUN_LINES, maxLinesPair);
            return this;
        }
        maxLines = maxLinesPair.get(1);
        danmakuManager.updateFilterFlag();
        notifyListeners(
                DanmakuConfigTag.MAXIMUN_LINES, maxLinesPair);
        return this;
    }

    private <T> void setFilterData(String key, T object) {
        setFilterDataInternal(key, object, true);
    }

    /**
     * The filter is obtained by key, enabled or not as asked, and cast to IDanmakuFilter before
     * its data is set.
     */
    private <T> void setFilterDataInternal(String key, T object, boolean enable) {
        DanmakuFilters.IDanmakuFilter filter = (DanmakuFilters.IDanmakuFilter) filters.obtainFilter(key, enable);
        filter.setData(object);
    }

    /**
     * @param style style
     * @param extra style parameters
     * @return DanmakuContext
     */
    public DanmakuContext setDanmakuStyle(int style, float... extra) {
        // No change check: every call restyles the displayer and reports the style together with
        // the extra array.
        displayer.setDanmakuStyle(style, extra);
        notifyListeners(
                DanmakuConfigTag.DANMAKU_STYLE, style, extra);
        return this;
    }

    /**
     * Null or no colours removes the colour filter. Every call refilters and notifies, even with
     * an unchanged list.
     */
    public DanmakuContext setColorWhiteList(Integer... whiteColor) {
        colorWhiteList.clear();
        if (whiteColor == null || whiteColor.length == 0) {
            filters.removeFilter("1013_Filter");
        } else {
            Collections.addAll(colorWhiteList, whiteColor);
            setFilterData("1013_Filter", colorWhiteList);
        }
        danmakuManager.updateFilterFlag();
        notifyListeners(
                DanmakuConfigTag.COLOR_VALUE_WHITE_LIST, colorWhiteList);
        return this;
    }

    public DanmakuContext setBlockBottom(boolean block) {
        if (blockBottom != block) {
            blockBottom = block;
            if (block) {
                setFilterData("1026_Filter", block);
            } else {
                filters.removeFilter("1026_Filter");
            }
            danmakuManager.updateFilterFlag();
            notifyListeners(
                    DanmakuConfigTag.BLOCK_BOTTOM, block);
        }
        return this;
    }

    /**
     * A null list is ignored, but an empty one still installs the filter with an empty copy.
     * Copying means later edits to the caller's list do not reach keywords.
     */
    public DanmakuContext setKeywords(List<String> keywordsList) {
        if (keywordsList == null) {
            return this;
        }
        this.keywords = new ArrayList<>(keywordsList);
        setFilterData("1022_Filter", keywords);
        danmakuManager.updateFilterFlag();
        notifyListeners(
                DanmakuConfigTag.KEYWORDS, keywords);
        return this;
    }

    /**
     * Takes no flag and has no change check, so each call refilters and notifies. No data is set
     * on the filter.
     */
    public DanmakuContext blockPantsEmoji() {
        filters.enableFilter("1023_Filter", false);
        danmakuManager.updateFilterFlag();
        notifyListeners(
                DanmakuConfigTag.PANST_EMOJI);
        return this;
    }

    /**
     * seconds is read in hundredths: factor 1.0 with seconds 200 gives 1.0 / 2.0 = 0.5. A zero or
     * negative seconds value leaves the factor as given. The result goes to the shared config, and
     * danmaku are measured again.
     */
    public DanmakuContext setScrollSpeedFactor(float scrollSpeedFactor, int seconds) {
        if (scrollSpeedFactor <= 0) {
            return this;
        }
        if (seconds > 0) {
            float defauleSeconds = (float) seconds / 100;
            scrollSpeedFactor = scrollSpeedFactor / defauleSeconds;
        }
        if (this.scrollSpeedFactor != scrollSpeedFactor) {
            this.scrollSpeedFactor = scrollSpeedFactor;
            config.setScrollSpeedFactor(scrollSpeedFactor);
            danmakuManager.updateMeasureFlag();
            danmakuManager.updateVisibleFlag();
            notifyListeners(
                    DanmakuConfigTag.SCROLL_SPEED_FACTOR, scrollSpeedFactor);
        }
        return this;
    }

    /**
     * Null switches overlapping control off and removes its filter, with the same pattern as
     * setMaxLines. There is no change check, so each call refilters and notifies.
     */
    public DanmakuContext setOverlappingEnabled(Map<Integer, Boolean> overlappingPair) {
        overlappingEnabled = overlappingPair != null;
        if (overlappingPair == null) {
            filters.removeFilter("1019_Filter", false);
        } else {
            setFilterDataInternal("1019_Filter", overlappingPair, false);
        }
        danmakuManager.updateFilterFlag();
        notifyListeners(
                DanmakuConfigTag.OVERLAPPING_ENABLE, overlappingPair);
        return this;
    }

    /**
     * The event handler is built from the parser set at this moment, so setParser has to come
     * first for the handler to get one. With null, only the field is cleared and the displayer is
     * left alone.
     */
    public DanmakuContext setCacheStuffer(CacheStuffer cacheStuffer,
                                          CacheStuffer.CacheStufferAdapter adapter) {
        this.cacheStuffer = cacheStuffer;
        if (this.cacheStuffer != null) {
            this.cacheStuffer.setCacheStufferAdapter(adapter);
            displayer.setCacheStuffer(this.cacheStuffer);
            this.cacheStuffer.setEventHandler(new DanmakuEventHandler(displayer, parser, danmakuManager));
        }
        return this;
    }

    public DanmakuContext setDanmakuList(TimedItem danmakuList) {
        this.danmakuList = danmakuList;
        return this;
    }

    public synchronized void addListener(ConfigListener configListener) {
        if (configListener == null || listeners == null) {
            listeners = Collections.synchronizedList(new ArrayList<WeakReference<ConfigListener>>());
        }

        // A listener equal to one already held is not added a second time.
        for (WeakReference<ConfigListener> listener :
                listeners) {
            if (configListener != null && listener != null && configListener.equals(listener.get())) {
                return;
            }
        }
        listeners.add(new WeakReference<>(configListener));
    }

    /**
     * Runs under this object's lock, so listeners are called one at a time. Java locks are
     * reentrant, so a listener calling back into a synchronized method here on the same thread
     * does not block. The boolean that onConfigChanged returns is not used.
     */
    private synchronized void notifyListeners(DanmakuConfigTag tag, Object... values) {
        if (listeners != null) {
            for (WeakReference<ConfigListener> listener : listeners) {
                if (listener != null) {
                    ConfigListener owner = listener.get();
                    if (owner != null) {
                        owner.onConfigChanged(this, tag, values);
                    }
                }
            }
        }
    }

    public void registerFilter(String tag, DanmakuFilters.IDanmakuFilter filter) {
        filters.registerFilter(tag, filter);
    }

    public void unregisterFilter(String tag) {
        filters.unregisterFilter(tag);
    }

    /**
     * Holds the counter as a mutable int, so code holding this object sees each bump.
     */
    public static class FlagValues {
        public int resetFlag;
    }

    /**
     * What values carries depends on the tag. For example, TRANSPARENCY carries a float,
     * MAXIMUN_LINES the line-count map, and TYPEFACE nothing.
     */
    public interface ConfigListener {
        boolean onConfigChanged(DanmakuContext config, DanmakuConfigTag tag, Object... values);
    }

    public void setParserConfig(ParserConfig mParserConfig) {
        this.parserConfig = mParserConfig;
    }

    /**
     * Stored only. Nothing is remeasured and listeners are not told.
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Stored only, with no flags bumped and no notification.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * The share of the displayer's height, in percent, that the danmaku may use (100 by default).
     */
    public DanmakuContext setDisplayArea(int displayArea) {
        this.displayArea = displayArea;
        return this;
    }

    public int getDisplayArea() {
        return displayArea;
    }

    public enum DanmakuConfigTag {
        FT_DANMAKU_VISIBILITY,
        FB_DANMAKU_VISIBILITY,
        L2R_DANMAKU_VISIBILITY,
        R2L_DANMAKU_VISIBILIY,
        SPECIAL_DANMAKU_VISIBILITY,
        TYPEFACE,
        TRANSPARENCY,
        TEXTSIZE,
        MAXIMUM_NUMS_IN_SCREEN,
        DANMAKU_STYLE,
        DANMAKU_BOLD,
        COLOR_VALUE_WHITE_LIST,
        USER_ID_BLACK_LIST,
        USER_HASH_BLACK_LIST,
        SCROLL_SPEED_FACTOR,
        BLOCK_GUEST_DANMAKU,
        DUPLICATE_MERGING_ENABLED,
        MAXIMUN_LINES,
        OVERLAPPING_ENABLE,
        ALIGN_BOTTOM,
        BLOCK_IMAGE_EMOJI_DANMAKU,
        BLOCK_TOP,
        BLOCK_BOTTOM,
        QUANTITY_IMAGE_EMOJI,
        // 过滤关键字
        KEYWORDS,
        // 过滤裤子emoji
        PANST_EMOJI,
        // 屏蔽系统弹幕
        BLOCK_SYSTEM_DANMAKU,
        ROLE_SHOW_MODEL;

        /**
         * True for the five visibility tags plus COLOR_VALUE_WHITE_LIST and USER_ID_BLACK_LIST.
         * USER_HASH_BLACK_LIST is not among them.
         */
        public boolean isVisibilityRelatedTag() {
            return this.equals(FT_DANMAKU_VISIBILITY)
                    || this.equals(FB_DANMAKU_VISIBILITY)
                    || this.equals(L2R_DANMAKU_VISIBILITY)
                    || this.equals(R2L_DANMAKU_VISIBILIY)
                    || this.equals(SPECIAL_DANMAKU_VISIBILITY)
                    || this.equals(COLOR_VALUE_WHITE_LIST)
                    || this.equals(USER_ID_BLACK_LIST);
        }
    }

    public enum BorderType {
        NONE,
        SHADOW,
        STROKEN
    }
}
