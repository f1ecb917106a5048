/*
 * Turns timed danmaku items into RawBullet descriptions and hands them to a BulletEngine, doing
 * all building on its own HandlerThread. Each requestDraw posts one filterVisibleDanmakus pass.
 * That pass takes the items whose time falls between lastTime and the timer's current time, drops
 * or defers some, and sends the rest through dispatchBullet. buildRawBullet then builds the
 * bullet's content string, with inline image tags (char 2, an image id, char 3, and char 4 between
 * animation frames), font spans and a background, and registers each bitmap with the engine
 * through prepareImage. The build thread and the callers share lastTime, removedIds and
 * filteredIds; seekTo, removeAllDanmakus and quit reset them.
 */
package com.velreren.danmaku.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.velreren.danmaku.R;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.danmaku.renderer.android.core.RenderingState;
import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.bullet.BulletImageCache;
import com.velreren.danmaku.bullet.DanmakuTextUtil;
import com.velreren.danmaku.bullet.FontColorSpan;
import com.velreren.danmaku.bullet.FontItalicSpan;
import com.velreren.danmaku.bullet.FontSizeSpan;
import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.danmaku.bullet.RawBullet;
import com.velreren.danmaku.bullet.animation.AnimationInfo;
import com.velreren.danmaku.bullet.style.BulletBackgroundSpan;
import com.velreren.danmaku.bullet.style.BulletClickableSpan;
import com.velreren.danmaku.bullet.style.BulletImageSpan;
import com.velreren.danmaku.bullet.style.BulletStyledImageSpan;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.danmaku.model.AbsDisplayer;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.DanmakuProperties;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;
import com.velreren.danmaku.danmaku.model.IconDanmaku;
import com.velreren.danmaku.danmaku.model.TextFormat;
import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.model.TimeTracker;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.util.BitmapUtil;
import com.velreren.danmaku.danmaku.util.CollisionUtils;
import com.velreren.danmaku.danmaku.util.DisplayUtils;
import com.velreren.multilink.turbo.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.velreren.context.QyContext;

public class BulletBuildDrawTask extends DrawTask {
    /**
     * Receives every built bullet, and is also read for text size, track count and the bullets
     * currently held, which assignTrack counts.
     */
    private BulletEngine bulletEngine;
    /**
     * Produces the ImageDescription objects used for avatars, icons, frames and backgrounds; quit
     * clears its cache.
     */
    private BulletImageCache imageBuilder;
    /**
     * Posts work to buildThread. quit sets it to null, and refreshDanmaku, addBuildingDanmaku and
     * requestDraw post through it without a null check, so those must not be called after quit.
     */
    private Handler buildHandler;
    private HandlerThread buildThread;
    /**
     * Lower bound, in timer milliseconds, of the next window that filterVisibleDanmakus reads; the
     * pass itself, seekTo and onTimeChanged move it.
     */
    private long lastTime = 0;
    private DanmakuContext danmakuContext;
    /**
     * Labels of icon items sent during a pass's first phase. The second phase reads them to avoid
     * sending an item twice and to split a child from its parent. Only removeAllDanmakus clears
     * it, so labels stay across passes and seeks; contains is a linear scan.
     */
    private List<String> removedIds = new ArrayList<>();
    /**
     * Labels already sent by addBuildingDanmaku; filterVisibleDanmakus drops items with these
     * labels from its window, and seekTo empties the set.
     */
    private HashSet<String> filteredIds = new HashSet<>();
    /**
     * Static, so one value applies to every instance. When true, buildRawBullet returns null for
     * special items that are not animating, skips several decorations, forces white text and drops
     * gradient fills.
     */
    public static boolean filterEnabled = false;
    /**
     * Wires the task to its engine and starts the build thread. A fresh instance has null thread
     * and handler fields, so both null checks pass here and the thread starts before any method
     * can post to it.
     */
    public BulletBuildDrawTask(TimeTracker timer, DanmakuContext context,
                               IDrawTask.ITaskListener taskListener, BulletEngine engine, DrawHandler drawHandler) {
        super(timer, context, taskListener, drawHandler);
        danmakuContext = context;
        bulletEngine = engine;
        imageBuilder = new BulletImageCache();
        // Asks the cache for the default avatar bitmap up front; the returned value is not kept
        // here.
        imageBuilder.getDefaultBitmap(DanmakuContext.appContext, R.drawable.def_avatar);
        BitmapUtil.setAvatarSize(80);
        if (buildThread == null) {
            buildThread = new HandlerThread("Bullet-Building Thread");
            buildThread.start();
        }
        if (buildHandler == null) {
            buildHandler = new Handler(buildThread.getLooper());
        }
    }

    /**
     * Recurses up the chain of multi-line parents first, so the topmost multi-line ancestor is
     * handled before its children; the recursion stops at the first parent that is not multi-line.
     * Items with fewer than two lines then return. With hasBitmap true, getEmojiImages still calls
     * BitmapUtil.getWebpFromFile for each bracket tag that the filter map knows, but never builds
     * frames, and the rewritten string is not stored.
     */
    private void addWithParent(BaseDanmaku danmaku) {
        if (danmaku.getParent() != null && danmaku.getParent().isMultiLine()) {
            addWithParent(danmaku.getParent());
        }
        if (danmaku.getLineCount() < 2) {
            return;
        }
        String text = TextUtils.isEmpty(danmaku.getExtraData()) ? danmaku.displayText.toString()
            : danmaku.getExtraData();
        replaceBracketEmoji(text, true);
    }

    /**
     * Gathers the kinds that buildRawBullet refuses while filterEnabled is set and the item is not
     * animating: subtypes 10, 70, 80 and 81, rolling types, multi-line items, items with images,
     * bubbles, and items whose DanmakuProperties attachment has a border.
     */
    private boolean isSpecialDanmaku(BaseDanmaku danmaku) {
        boolean hasBorder = false;
        if (danmaku.getAttachment() instanceof DanmakuProperties) {
            hasBorder = ((DanmakuProperties)danmaku.getAttachment()).isBorder();
        }
        return danmaku.getSubType() == 10 || BulletTypes.isRollingType(danmaku.type) || danmaku.isMultiLine()
            || danmaku.hasImages() || danmaku.getSubType() == 70
            || danmaku.getSubType() == 80 || danmaku.getSubType() == 81 || CollisionUtils.isBubbleDanmaku(danmaku)
            || hasBorder;
    }

    /**
     * Runs on the build thread once for each requestDraw. The first loop drops items that must not
     * be sent, and sends at once the ones marked by gravity, status, icon kind, draw type 8 or a
     * timestamp; it defers icons. Deferred icons are then sent unless a timestamp or subtype-100
     * item in the same window used their label. A second loop sends what is left, capped per
     * draw-type group by the maximum line count. Last, lastTime moves to the current time.
     */
    private void filterVisibleDanmakus() {
        // An rpage of 2 skips the pass entirely and leaves lastTime alone, so the next pass that
        // runs starts from the old bound.
        if (rpage == 2) {
            return;
        }
        // Returns before lastTime is touched, so items that fell due while the engine was stopped
        // stay inside the next window, unless the clamps below narrow it.
        if (!bulletEngine.isEngineStarted()) {
            return;
        }
        // Pushes track height, line count, font, speed, spacing, the timer position and the
        // viewport to the engine on every pass, before any bullet is built with those values.
        applyLayoutSettings();
        long currentTime = timer.lastTime;
        // If the bound is not behind the current time, for example after the timer moved back, the
        // window becomes the last second. Example: lastTime 5000 and current 3000 give lastTime
        // 2000, so the window is 2000 to 3000. At 1000 ms or less no clamp applies, and the window
        // may be empty.
        if (lastTime >= currentTime && currentTime > 1000) {
            lastTime = currentTime - 1000;
        }
        // On the first pass, or after a seek to zero, only the last second is read, not the whole
        // timeline. Example: current 7500 gives a window from 6500.
        if (lastTime == 0 && currentTime > 1000) {
            lastTime = currentTime - 1000;
        }
        // False when imagePicker is null. When true, multi-line items are kept in the window
        // rather than dropped.
        boolean isBlockSpecialAll = imagePicker != null && imagePicker.isBlockSpecial();
        long lastFilteredTime = lastTime;
        // Half-open range from lastFilteredTime up to currentTime; the subList result can be null.
        // Every removal below goes through this list's iterator.
        DanmakuList validDanmakus = danmakus.subList(lastFilteredTime, currentTime);
        if (validDanmakus != null) {
            DanmakuIterator iterator = validDanmakus.iterator();
            // Cap for each of the three groups counted below, bottom (draw type 5), top (draw type
            // 4) and all others, applied in the second loop.
            int maxLine = imagePicker.getMaxLines();
            // Labels of timestamp or subtype-100 items, or of a timestamp parent, that the first
            // loop sent; a deferred icon whose label is in this list is not sent.
            List<String> filterNames = new ArrayList<>();
            List<IconDanmaku> iconLines = new ArrayList<>();
            // These counters carry over from the first loop into the second, so items sent in the
            // first loop use up part of each group's cap.
            int normalBulletTopLineCount = 0;
            int normalBulletBottomLineCount = 0;
            int iconBulletCount = 0;
            BaseDanmaku danmaku;

            while (iterator.hasNext()) {
                danmaku = iterator.next();

                // selected is cleared just before the filter runs, so the selected checks later in
                // this loop see what this pass's filter left. Items with a stale frame skip both
                // steps and keep their previous value.
                if (!danmaku.isFrameStale()) {
                    if (danmaku instanceof ExtendedDanmaku) {
                        ((ExtendedDanmaku) danmaku).selected = false;
                    }
                    imagePicker.filters
                            .filter(danmaku);
                }
                // A parent gets the same reset and filter run, because whether the child is sent
                // depends on the parent's state too.
                if (danmaku.getParent() != null && !danmaku.getParent().isFrameStale()) {
                    BaseDanmaku parent = danmaku.getParent();
                    if (parent instanceof ExtendedDanmaku) {
                        ((ExtendedDanmaku) parent).selected = false;
                    }
                    imagePicker.filters
                            .filter(parent);
                }
                // Already sent by addBuildingDanmaku, so the item leaves the window to avoid a
                // second bullet.
                if (filteredIds.contains(danmaku.getLabel())) {
                    iterator.remove();
                    continue;
                }
                if (danmaku.getType() == 305) {
                    iterator.remove();
                    continue;
                }
                // Items that the window returned outside the half-open range are removed, so each
                // time is read only once across passes.
                if (!(danmaku.getTime() >= lastFilteredTime && danmaku.getTime() < currentTime)) {
                    iterator.remove();
                    continue;
                }
                if (danmaku.isRepeatExhausted()) {
                    iterator.remove();
                    continue;
                }
                // A bubble in special status passes only while shouldShowSpoilerTips allows it.
                // The cast assumes that every bubble is an ExtendedDanmaku.
                if (CollisionUtils.isBubbleDanmaku(danmaku) && ((ExtendedDanmaku)danmaku).isSpecialStatus()
                        && !shouldShowSpoilerTips()) {
                    iterator.remove();
                    continue;
                }
                // Multi-line items are kept only when imagePicker blocks special items; otherwise
                // they leave the window and are not sent.
                if (!isBlockSpecialAll && danmaku.isMultiLine()) {
                    iterator.remove();
                    continue;
                }
                // Gravity 0 together with isOnScreen marks an item as scrolling already, and in
                // simple mode a bordered item counts as well. Because && binds tighter than ||,
                // this reads as (hasBorder && simple mode) || isScrollDanmaku. These items, and
                // items whose parent is scrolling, leave the window without being sent.
                boolean isScrollDanmaku = danmaku.gravity == 0 && danmaku.isOnScreen();
                boolean hasBorder = false;
                if (danmaku.getAttachment() instanceof DanmakuProperties) {
                    hasBorder = ((DanmakuProperties)danmaku.getAttachment()).isBorder();
                }
                isScrollDanmaku = hasBorder && DisplayUtils.isSimpleMode(DanmakuContext.appContext) || isScrollDanmaku;
                boolean hasTimestamp = danmaku.getParent() != null && danmaku.getParent().gravity == 0
                        && danmaku.getParent().isOnScreen();
                if (isScrollDanmaku || hasTimestamp) {
                    iterator.remove();
                    continue;
                }
                // Bubbles and icons that the filter marked selected are removed and never sent.
                if (CollisionUtils.isBubbleDanmaku(danmaku) && ((ExtendedDanmaku) danmaku).selected) {
                    iterator.remove();
                } else if (CollisionUtils.isIconDanmaku(danmaku) && ((IconDanmaku) danmaku).selected) {
                    iterator.remove();
                } else {
                    int drawType = danmaku.getDrawType();
                    // Items that take this path are sent at once. Status above 1 includes the
                    // status of 10 that buildRawBullet sets on bubbles, icons, top types and
                    // animating items, so on later passes those take this path as well. Items that
                    // fail every test stay in the window for the second loop.
                    if (danmaku.gravity == 1
                            || danmaku.getStatus() > 1
                            || CollisionUtils.isIconDanmaku(danmaku)
                            || drawType == 8
                            || DanmakuProperties.hasTimestamp(danmaku)
                            || danmaku.getParent() != null && DanmakuProperties
                            .hasTimestamp(danmaku.getParent())) {
                        // Counted by draw type: 5 goes to bottom, 4 to top, anything else, icons
                        // included, to the shared third counter.
                        if (drawType == 5) {
                            normalBulletBottomLineCount += 1;
                        } else if (drawType == 4) {
                            normalBulletTopLineCount += 1;
                        } else {
                            iconBulletCount += 1;
                        }
                        iterator.remove();
                        // Icons wait until the loop ends, so filterNames holds every timestamp
                        // label from this window before any icon is checked against it.
                        if (CollisionUtils.isIconDanmaku(danmaku)) {
                            iconLines.add((IconDanmaku) danmaku);
                        } else {
                            dispatchBullet(danmaku);
                            // Only one label is recorded per item: its own if it has a timestamp,
                            // else its parent's if the parent has one, else its own if it is
                            // subtype 100.
                            if (DanmakuProperties.hasTimestamp(danmaku)) {
                                filterNames.add(danmaku.getLabel());
                            } else if(danmaku.getParent() != null && DanmakuProperties.hasTimestamp
                                    (danmaku.getParent())){
                                filterNames.add(danmaku.getParent().getLabel());
                            } else if (danmaku.getSubType() == 100){
                                filterNames.add(danmaku.getLabel());
                            }
                        }
                    }
                }
            }
            BaseDanmaku parent;
            // Example: a timestamp item labelled 42 and an icon labelled 42 in the same window;
            // the icon is dropped. Each icon that is sent has its label added to removedIds, so
            // the second loop will not send it again.
            for (BaseDanmaku barrage : iconLines) {
                if (!filterNames.contains(((IconDanmaku) barrage).getLabel())) {
                    dispatchBullet(barrage);
                    removedIds.add(((IconDanmaku) barrage).getLabel());
                }
            }
            if (validDanmakus.size() > 0) {
                iterator = validDanmakus.iterator();
                while (iterator.hasNext()) {
                    BaseDanmaku baseDanmaku = iterator.next();
                    // Stickers bypass all three caps.
                    if (!baseDanmaku.isSticker()) {
                        int drawType = baseDanmaku.getDrawType();
                        if (drawType == 5) {
                            normalBulletBottomLineCount += 1;
                            // The counter rises before the check. Example: maxLine 3 with one
                            // bottom item sent in the first loop lets two more bottom items
                            // through; the fourth raises the counter to 4 and is skipped. Skipped
                            // items still raise the counter.
                            if (normalBulletBottomLineCount > maxLine) {
                                continue;
                            }
                        } else if (drawType == 4) {
                            normalBulletTopLineCount += 1;
                            if (normalBulletTopLineCount > maxLine) {
                                continue;
                            }
                        } else {
                            iconBulletCount += 1;
                            if (iconBulletCount > maxLine) {
                                continue;
                            }
                        }
                    }
                    // If the child's own label was already sent as an icon, only the parent goes
                    // out, as a root bullet. If the parent's label was sent, the child is cut
                    // loose with setParent(null), which changes the item for good, and goes out
                    // alone. Otherwise dispatchBullet sends the child together with its parent.
                    parent = baseDanmaku.getParent();
                    if (parent != null) {
                        if (removedIds.contains(baseDanmaku.getLabel())
                                || removedIds.contains(baseDanmaku.getParent().getLabel())) {
                            if (removedIds.contains(baseDanmaku.getLabel())) {
                                dispatchBullet(baseDanmaku.getParent());
                            } else if (removedIds.contains(baseDanmaku.getParent().getLabel())) {
                                baseDanmaku.setParent(null);
                                dispatchBullet(baseDanmaku);
                            }
                        } else {
                            dispatchBullet(baseDanmaku);
                        }
                    } else if (!removedIds.contains(baseDanmaku.getLabel())) {
                        dispatchBullet(baseDanmaku);
                    }
                }
            }
        }

        // Runs even when subList returned null, so the next pass starts exactly where this one
        // stopped.
        lastTime = currentTime;
    }

    // 是否需要显示剧透弹幕引导提示:弹幕只显示两次
    private boolean shouldShowSpoilerTips() {
        // Reads the count from the danmaku_default_sp file on every call, so it runs once for each
        // bubble that reaches this check. A stored empty string returns false. An unparsable
        // value, or a missing preferences object, leaves the count at 0, which allows the tips. A
        // count of 2 or more ends them.
        int showTimes = 0;
        Context context = QyContext.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences("danmaku_default_sp", Context.MODE_PRIVATE);
        if (preferences != null) {
            String s = preferences.getString("spoiler_tips_show_times", "0");
            if (!TextUtils.isEmpty(s)) {
                try {
                    showTimes = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                return false;
            }
        }
        return showTimes < 2;
    }

    /**
     * Converts the layout's track height from pixels to dp and rounds it, then sizes the spacing
     * in scaled units. Example: track 60 px at density 3 gives 20. At scaled density 3 that is 60,
     * and a 900 px layout gives a line spacing of 15. Speed is the picker's scroll speed divided
     * by its factor. The engine is also moved to the timer's position.
     */
    private void applyLayoutSettings() {
        int trackHeight = Math.round(bottomLayout.getTrackHeight() / bottomLayout.getDensity());
        float spSize = trackHeight * bottomLayout.getScaledDensity();
        bulletEngine.setTrackHeight(trackHeight);
        bulletEngine.setLineCount(imagePicker.getMaxLines());
        bulletEngine.setFontSize((int)imagePicker.textSize);
        bulletEngine.setSpeed(imagePicker.getScrollSpeed()/imagePicker.scrollSpeedFactor);
        bulletEngine.setLineSpacing((int)(bottomLayout.getHeight()/spSize));
        bulletEngine.seekTo(timer.lastTime);
        bulletEngine.updateViewport(0, 0, bottomLayout.getWidth(), bottomLayout.getHeight());
    }

    /**
     * Loads images for the item and its direct parent as soon as the item joins the timeline,
     * before any pass builds it. super.addDanmaku is called even when item is null; the extra
     * steps here run only for a non-null item.
     */
    @Override
    public synchronized void addDanmaku(BaseDanmaku item) {
        super.addDanmaku(item);
        if (item != null) {
            item.loadImages();
            if (item.getParent() != null) {
                item.getParent().loadImages();
            }
            // Multi-line items go through addWithParent only when the context blocks special
            // items, the same condition under which buildRawBullet calls convertChildText.
            if (danmakuContext != null && danmakuContext.isBlockSpecial()) {
                if (item.isMultiLine()) {
                    addWithParent(item);
                }
            }
        }
    }

    /**
     * Order matters. Pending build work is dropped before the looper stops, and then the image
     * cache is cleared. Afterwards both fields are null, which is how removeAllDanmakus and seekTo
     * know to clear their sets on the calling thread.
     */
    @Override
    public void quit() {
        super.quit();
        if (buildHandler != null) {
            buildHandler.removeCallbacksAndMessages(null);
            buildHandler = null;
        }
        if (buildThread != null) {
            buildThread.quit();
            buildThread = null;
        }
        if (imageBuilder != null) {
            imageBuilder.clearCache();
        }
    }

    /**
     * Building happens on the build thread; synchronized only guards the posting. A null result,
     * from the filterEnabled gate or from a template bubble whose image is not cached, leaves the
     * engine unchanged.
     */
    @Override
    public synchronized void refreshDanmaku(final BaseDanmaku danmaku) {
        buildHandler.post(new Runnable() {
            @Override
            public void run() {
                RawBullet rawDanmaku = buildRawBullet(danmaku, null);
                if (rawDanmaku == null) return;
                bulletEngine.refreshBullet(rawDanmaku);
            }
        });
    }

    /**
     * Clearing is posted, so it runs after any pass already queued that still reads removedIds. If
     * the handler is gone, or post returns false because its looper is quitting, the list is
     * cleared on the calling thread.
     */
    @Override
    public synchronized void removeAllDanmakus(boolean isClearDanmakusRetainer) {
        super.removeAllDanmakus(isClearDanmakusRetainer);
        Handler handler = buildHandler;
        if (handler == null || !handler.post(new Runnable() {
            @Override
            public void run() {
                removedIds.clear();
            }
        })) {
            removedIds.clear();
        }
    }

    /**
     * lastTime is set on the calling thread so the next pass reads from the new position.
     * filteredIds is cleared the same way removeAllDanmakus clears removedIds: posted when
     * possible, otherwise cleared directly.
     */
    @Override
    public void seekTo(long ms) {
        super.seekTo(ms);
        lastTime = ms;
        Handler handler = buildHandler;
        if (handler == null || !handler.post(new Runnable() {
            @Override
            public void run() {
                filteredIds.clear();
            }
        })) {
            filteredIds.clear();
        }
    }

    /**
     * Keeps the engine's viewport equal to the layout's size after a layout reset, without waiting
     * for the next pass.
     */
    @Override
    public void resetLayout() {
        super.resetLayout();
        bulletEngine.updateViewport(0, 0, bottomLayout.getWidth(), bottomLayout.getHeight());
    }

    /**
     * Builds the item first and stops if that returns null. With a parent, the parent is built
     * with the child as its second argument, because subtype-80 building appends that argument's
     * text. The parent is forced to type 0. It carries the child as a child bullet, except for
     * subtype 80, whose content already includes the child's text. Only the parent is added. If
     * the parent builds as null, nothing is added, yet the feed step below still runs.
     */
    private void dispatchBullet(BaseDanmaku danmaku) {
        RawBullet danmaku_ = buildRawBullet(danmaku, null);
        if (danmaku_ == null) return;
        if (danmaku.getParent() != null) {
            RawBullet parent = buildRawBullet(danmaku.getParent(), danmaku);
            if (parent != null) {
                parent.setType(0);
                if(danmaku.getParent().getSubType() != 80){
                    parent.setChildBullet(danmaku_);
                }
                bulletEngine.addBullet(parent);
            }
        } else {
            bulletEngine.addBullet(danmaku_);
        }

        // Each item is handed to fromFeedPage at most once for every value of resetFlag; lastFrame
        // stores the value last used, and displayCount rises with each handoff.
        if (fromFeedPage != null) {
            if (danmaku.lastFrame != imagePicker.flagValues.resetFlag) {
                danmaku.lastFrame = imagePicker.flagValues.resetFlag;
                fromFeedPage.addDanmaku(danmaku);
                danmaku.displayCount++;
            }
        }

    }

    /**
     * Follows the timer's own idea of the last time, so the next window starts where the timer
     * says drawing left off.
     */
    @Override
    public void onTimeChanged(long afterSeek, long lastTime, long nextTime) {
        super.onTimeChanged(afterSeek, lastTime, nextTime);
        this.lastTime = lastTime;
    }

    /**
     * Adds the item to the timeline on the calling thread, then builds and sends it on the build
     * thread without waiting for its window. isCached must be set before dispatchBullet, because
     * buildRawBullet reads it to force beOutOfBounds. The label goes into filteredIds so
     * filterVisibleDanmakus will not send it a second time.
     */
    public synchronized void addBuildingDanmaku(final BaseDanmaku danmaku) {
        addDanmaku(danmaku);
        buildHandler.post(new Runnable() {
            @Override
            public void run() {
                danmaku.isCached = true;
                dispatchBullet(danmaku);
                filteredIds.add(danmaku.getLabel());
            }
        });
    }

    /**
     * Handles only text size, scroll speed factor and maximum lines, returning false for any other
     * tag. For text size the spacing is layout height divided by track height in raw pixels. The
     * next pass resets it through applyLayoutSettings, using the dp and scaled-density form that
     * the maximum-lines case also uses.
     */
    @Override
    protected boolean onConfigChanged(DanmakuContext config, DanmakuContext.DanmakuConfigTag tag, Object[] value) {
        boolean handled = true;
        if (DanmakuContext.DanmakuConfigTag.TEXTSIZE.equals(tag)) {
            int trackHeight = Math.round(bottomLayout.getTrackHeight() / bottomLayout.getDensity());
            bulletEngine.setTrackHeight(trackHeight);
            bulletEngine.setFontSize((int)imagePicker.textSize);
            bulletEngine.setLineSpacing((int)(bottomLayout.getHeight()/bottomLayout.getTrackHeight()));
        } else if (DanmakuContext.DanmakuConfigTag.SCROLL_SPEED_FACTOR.equals(tag)) {
            bulletEngine.setSpeed(imagePicker.getScrollSpeed()/imagePicker.scrollSpeedFactor);
        } else if (DanmakuContext.DanmakuConfigTag.MAXIMUN_LINES.equals(tag)) {
            int trackHeight = Math.round(bottomLayout.getTrackHeight() / bottomLayout.getDensity());
            float spSize = trackHeight * bottomLayout.getScaledDensity();
            bulletEngine.setTrackHeight(trackHeight);
            bulletEngine.setLineCount(imagePicker.getMaxLines());
            bulletEngine.setLineSpacing((int)(bottomLayout.getHeight()/spSize));
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Looks up a bracket tag such as a full "[...]" token in the context's filter map and uses
     * that entry's font name as the image location. It returns frames with zero padding only when
     * a webp exists for it and hasBitmap is false. A null context, tag or map, an unknown tag, or
     * hasBitmap true all give null.
     */
    private List<ImageDescription> getEmojiImages(String tag, boolean hasBitmap) {
        if (danmakuContext != null) {
            if (tag != null) {
                Map<String, TextFormat> map = danmakuContext.getFilterMap();
                if (map == null) {
                    return null;
                }
                if (map.containsKey(tag)) {
                    String url = map.get(tag).getFontName();
                    if (BitmapUtil.getWebpFromFile(url) != null && !hasBitmap) {
                        return imageBuilder.loadAnimation(url, new ImageDescription.Padding(0,0,0,0), false);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Works on a copy, so the item's own spans stay intact, and removes clickable spans from the
     * copy first. It then walks runs split at CharacterStyle boundaries, and only the first span
     * of each kind in a run is used. Image runs become tags, and text runs get their span
     * positions counted in visible characters, which leave out tags. Emoji replacement runs last,
     * over the joined string.
     */
    private String parseSpannedText(SpannableString spanMap, RawBullet bullet) {
        SpannableString spannedText = new SpannableString(spanMap);
        BulletClickableSpan[] clickSpans = spannedText.getSpans(0, spannedText.length(),
                BulletClickableSpan.class);
        if (clickSpans != null && clickSpans.length > 0) {
            for (BulletClickableSpan span : clickSpans) {
                spannedText.removeSpan(span);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (int start = 0, end = 0; start < spannedText.length(); start = end) {
            end = spannedText.nextSpanTransition(start, spannedText.length(), CharacterStyle.class);
            // 检查图片span
            BulletStyledImageSpan[] styledSpans = spannedText.getSpans(start, end,
                    BulletStyledImageSpan.class);
            ForegroundColorSpan[] colorSpans = spannedText.getSpans(start, end,
                    ForegroundColorSpan.class);
            RelativeSizeSpan[] sizeSpans = spannedText.getSpans(start, end,
                    RelativeSizeSpan.class);
            StyleSpan[] styleSpans = spannedText.getSpans(start, end,
                    StyleSpan.class);
            BulletImageSpan[] images = spannedText.getSpans(start, end,
                    BulletImageSpan.class);
            BulletClickableSpan[] clickables = spannedText.getSpans(start, end,
                    BulletClickableSpan.class);
            // A BulletImageSpan with text loads an animation from that text; one without text
            // loads frames from its resource id. Either way the run's own characters are replaced
            // by the encoded frame list.
            if (images != null && images.length > 0) {
                // 图片
                List<ImageDescription> imageList;
                if (!TextUtils.isEmpty(images[0].getText())) {
                    imageList = imageBuilder.loadAnimation(images[0].getText(),
                        images[0].getPadding(), true, 1);
                } else {
                    imageList = imageBuilder.loadFrames(DanmakuContext.appContext,
                            images[0].getResourceId(), images[0].getPadding());
                }
                builder.append(encodeImageList(imageList));
            } else if (styledSpans != null && styledSpans.length > 0) {
                // Both values are used as drawable resource ids when positive, and together they
                // form the cache key passed to loadImage, so images with different overlays stay
                // apart.
                int color = styledSpans[0].getColor();
                int color1 = styledSpans[0].getLineStart();
                ImageDescription image;

                if (!TextUtils.isEmpty(styledSpans[0].getText())) {
                    image = imageBuilder.loadImage(styledSpans[0].getText(), styledSpans[0].isEnabled(),
                            styledSpans[0].getCustomFill(), styledSpans[0].getColors(), styledSpans[0].getPadding(), 2,
                            color +""+ color1);
                } else {
                    image = imageBuilder.loadResource(DanmakuContext.appContext, styledSpans[0].getSpanType(),
                            styledSpans[0].getPadding(), 2);
                }

                // Overlay and compose run only on a description that is not cached yet, so an
                // image already registered with the engine is not altered again.
                if (color > 0 && !image.hasCached) {
                    Bitmap bg = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(),
                            color);
                    if (bg != null && image.bitmap != null) {
                        image.bitmap = BitmapUtil.overlayBitmap(image.bitmap, bg);
                    }
                }

                if (color1 > 0 && !image.hasCached) {
                    Bitmap cover = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(),
                            color1);
                    if (cover != null && image.bitmap != null) {
                        image.bitmap = BitmapUtil.composeBitmaps(image.bitmap, cover,
                                styledSpans[0].getLineEnd(),
                                styledSpans[0].getLineIndex(),
                                styledSpans[0].getStartRect(),
                                styledSpans[0].getEndRect());
                    }
                }

                prepareImage(image, false);
                builder.append(imageTag(image.imageId));
            } else {
                // 文字
                String text = spannedText.subSequence(start, end).toString();
                // Positions are counted over normalized text with tags removed. Example: builder
                // holds "ab" plus one image tag and the run is "cd", so the spans cover 2 to 4.
                int beginPosition = visibleLength(DanmakuTextUtil.normalizeText(builder.toString()));
                int endPosition = beginPosition + DanmakuTextUtil.normalizeText(text).length();
                if ((colorSpans != null) && (colorSpans.length > 0)) {
                    FontColorSpan fontColorSpan = new FontColorSpan(colorSpans[0].getForegroundColor(),
                            beginPosition, endPosition);
                    bullet.setFontColorSpan(fontColorSpan);
                }
                if ((sizeSpans != null) && (sizeSpans.length > 0)) {
                    // RelativeSizeSpan gives a ratio, so the absolute size is that ratio times the
                    // engine's current text size.
                    FontSizeSpan fontSizeSpan = new FontSizeSpan(sizeSpans[0].getSizeChange() * bulletEngine.getTextSize(),
                            beginPosition, endPosition);
                    bullet.setFontSizeSpan(fontSizeSpan);
                }

                if (styleSpans != null && styleSpans.length > 0) {
                    if (styleSpans[0].getStyle() == Typeface.ITALIC) {
                        // Only italic styles produce a span; bold and other StyleSpan styles are
                        // ignored here.
                        FontItalicSpan fontItalicSpan = new FontItalicSpan(15, beginPosition, endPosition);
                        bullet.setFontItalicSpan(fontItalicSpan);
                    }
                }

                builder.append(spannedText.subSequence(start, end));
            }
        }

        String content = builder.toString();
        // 处理emoji表情
        content = replaceEmoji(content);
        return content;
    }

    /**
     * Marks an image by id for the engine and for visibleLength. Example: id 17 gives char 2,
     * "17", char 3.
     */
    private String imageTag(int imageId) {
        return new StringBuffer().append(Character.toChars(2))
                .append(imageId).append(Character.toChars(3)).toString();
    }


    /**
     * Builds no frame here and always returns null. Each call queues one pass, so calls that
     * arrive faster than passes finish leave a backlog of passes on the build thread.
     */
    @Override
    public synchronized RenderingState requestDraw(AbsDisplayer displayer) {
        // 在非UI线程构建数据
        buildHandler.post(new Runnable() {
            @Override
            public void run() {
                filterVisibleDanmakus();
            }
        });
        return null;
    }

    /**
     * Counts the bubbles the engine holds in each group. If group 2 holds any, the scan runs from
     * the highest track down to 2 and keeps the last group whose count is at or below the lowest
     * found; empty groups count as 0. Example: 5 tracks with counts 3, 1 and none for groups 2, 3
     * and 4 pick group 4. With no bubble in group 2, the item stays in 2. buildRawBullet then uses
     * groupId plus 1 as the position.
     */
    private void assignTrack(ExtendedDanmaku danmaku) {
        int lowGroupId = 2;
        danmaku.groupId = 2;
        List childrenBullets = bulletEngine.getBullets();
        Map<Integer, Integer> itemCountMap = new HashMap<>();
        for (BaseDanmaku item : (List<BaseDanmaku>) childrenBullets) {
            if (CollisionUtils.isBubbleDanmaku(item)) {
                Integer count = itemCountMap.get(item.groupId);
                if (count != null) {
                    itemCountMap.put(item.groupId, count + 1);
                } else {
                    itemCountMap.put(item.groupId, 1);
                }
            }
        }
        if (itemCountMap.get(2) != null) {
            int lowCount = itemCountMap.get(2);

            for (int i = bulletEngine.getTrackCount() - 1; i >= danmaku.groupId; i -= 1) {
                Integer integer = itemCountMap.get(i);
                if ((integer == null) || (integer <= lowCount)) {
                    lowCount = integer == null ? 0 : integer;
                    lowGroupId = i;
                }
            }
            danmaku.groupId = lowGroupId;
        }
    }

    /**
     * 构建弹幕
     *
     * @param danmaku 根弹幕
     */
    private RawBullet buildRawBullet(BaseDanmaku danmaku, BaseDanmaku parentBaseDanmaku) {
        // Builds one RawBullet from an item in a fixed order. First come speed and lifetime, then
        // ids, then a content string chosen by the first matching kind branch. After that come
        // position and type, show time, color and background, a gradient fill, a summary prefix,
        // and last the status and delay. It returns null for gated special items and for template
        // bubbles whose image is not cached. It also changes the item itself, through measureWith,
        // setReady, groupId and setStatus.
        if (filterEnabled && isSpecialDanmaku(danmaku) && !danmaku.isAnimating) return null;
        RawBullet rawDanmaku = new RawBullet();
        // Measuring comes first because getScale, read just below, supplies the bullet's length.
        danmaku.measureWith(bottomLayout, true);
        int speedFactor = 1;
        boolean isBubble = CollisionUtils.isBubbleDanmaku(danmaku);
        boolean isIcon = CollisionUtils.isIconDanmaku(danmaku);
        boolean isSpecialType = BulletTypes.isTopType(danmaku.type);
        boolean isAddtion = BulletTypes.isLowPriorityType(danmaku.type);
        float length = danmaku.getScale();
        if (danmakuContext != null && danmakuContext.getDisplayMode() > 0
                && length > danmakuContext.getDisplayMode()) {
            length = danmakuContext.getDisplayMode();
        }
        // The bullet crosses the layout width plus its own length in 4000 ms. Example: width 1080
        // and length 120 give -0.3 px per ms. A speedFactor of 2 halves that to -0.15 and doubles
        // the lifetime to 8000. The length is capped by a positive display mode.
        float dstSpeed = -(bottomLayout.getWidth() + length) / 4000.0f;
        if (isBubble || (isIcon && !filterEnabled) || isSpecialType || isAddtion) {
            speedFactor = 2;
        }
        rawDanmaku.setSpeedX(dstSpeed / speedFactor);
        rawDanmaku.setLifeTime(4000 * speedFactor);
        rawDanmaku.setBackgroundMode(0);

        rawDanmaku.setContentType(danmaku.getType());
        // The line count is stored as emotion type; convertChildText later rewrites bracket tags
        // only when this is 2 or more.
        rawDanmaku.setEmotionType(danmaku.getLineCount());
        // Falls back to the current time when the label is empty or not a number; the parse error
        // is swallowed.
        long id = System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(danmaku.getLabel())) {
                id = Long.parseLong(danmaku.getLabel());
            }

        } catch (Exception e) {

        }
        rawDanmaku.setContentId(id);

        String content = TextUtils.isEmpty(danmaku.getExtraData()) ? danmaku.displayText.toString()
            : danmaku.getExtraData();
        String parentContent = "";
        if (parentBaseDanmaku != null) {
            parentContent = TextUtils.isEmpty(parentBaseDanmaku.getExtraData()) ?
                    parentBaseDanmaku.displayText.toString()
                    : parentBaseDanmaku.getExtraData();
        }
        // Emoji become image tags before the kind branches run. For items with spannable text,
        // parseSpannedText replaces this content completely and handles emoji itself.
        content = replaceEmoji(content);
        float weight = 1.0f;
        if (danmaku.getSpannableText() != null) {
            content = parseSpannedText(danmaku.getSpannableText(), rawDanmaku);
        } else if (danmaku.getSubType() == 80) {
            // Here parentBaseDanmaku is the child passed in by dispatchBullet. A rhyme image tag
            // and the child's text are appended. The item's text holds pairs of start and length
            // between its outer characters, offset by the visible length before the child text.
            // Example: "[0,2,5,3]" after 6 visible characters colors 6 to 8 and 11 to 14. An
            // unpaired last entry is ignored, and every entry must be an integer.
            if (parentBaseDanmaku != null) {
                String rhymeFormat = parentBaseDanmaku.getText();
                float padding = DensityUtils.dipToPx(2.0f);
                ImageDescription.Padding rhymePadding = new ImageDescription.Padding(0,padding,0,padding);
                ImageDescription rhymeDes = imageBuilder.loadImage("http://img.example/app/barrage/dm_rhyme_mid@3x.png",
                        false, 0, null, rhymePadding);
                rhymeDes.imageType = 2;
                prepareImage(rhymeDes, false);
                if (rhymeDes.hasBitmap) {
                    content += imageTag(rhymeDes.imageId);
                }
                int suffixLen = visibleLength(content);
                content += parentContent;
                if(!TextUtils.isEmpty(rhymeFormat) && rhymeFormat.length() > 2){
                    String subStr = rhymeFormat.substring(1,rhymeFormat.length() - 1);
                    String[] indexs = subStr.split(",");
                    int color = DanmakuContext.appContext.getResources().getColor(R.color.color_rhyme_reply);
                    for(int i=0; i < indexs.length - 1;i = i + 2){
                        int start = Integer.parseInt(indexs[i]) + suffixLen;
                        int end = Integer.parseInt(indexs[i]) + Integer.parseInt(indexs[i+1]) + suffixLen ;
                        FontColorSpan fontColorSpan = new FontColorSpan(color,start, end );
                        rawDanmaku.setFontColorSpan(fontColorSpan);
                    }

                }
            }

            // Arrow and header background are added even without a child. The header's spliteStart
            // and spliteEnd values of 0.7 and 0.8 go to the engine with the background image.
            float gap = DensityUtils.dipToPx(5);
            ImageDescription.Padding arrowPadding = new ImageDescription.Padding(gap,0,0,0);
            ImageDescription arrowDes = imageBuilder.loadImage("http://img.example/app/barrage/dm_rhyme_arrow@3x.png"
                    , false, 0, null, arrowPadding);
            prepareImage(arrowDes,false);
            float top = DensityUtils.dipToPx(-100);
            float bottom =DensityUtils.dipToPx(20);
            ImageDescription.Padding bgPadding = new ImageDescription.Padding(top,0,bottom,0);
            ImageDescription headerBgDes = imageBuilder.loadImage("http://img.example/app/barrage/dm_rhyme_header1@2x.png",
            false, 0, null, bgPadding);
            headerBgDes.imageType = 2;
            headerBgDes.spliteStart = 0.7f;
            headerBgDes.spliteEnd = 0.8f;
            prepareImage(headerBgDes,true);
            if(arrowDes.hasBitmap){
                content += imageTag(arrowDes.imageId);
            }

            rawDanmaku.setBackgroundMode(3);
            rawDanmaku.setBackground(headerBgDes.imageId);
        } else if (danmaku.getSubType() == 70) {
            // The avatar comes from the link URL, and the gift default drawable is used when no
            // bitmap was obtained. The nine-patch background gets a stroke layer only while the
            // item is animating. The name color span runs from 0 to the name's visible length, and
            // the final text comes from the danmaku_gift format string with name, avatar tag and
            // content.
            float strokeWidth = DensityUtils.dipToPx(2.0f);
            float smallStrokeWidth = DensityUtils.dipToPx(2.0f);
            float topPadding = DensityUtils.dipToPx(2.0f);
            float smallTopPadding = DensityUtils.dipToPx(2.0f);
            ImageDescription.Padding padding = new ImageDescription.Padding(smallTopPadding,strokeWidth
                    ,smallStrokeWidth,topPadding);
            ImageDescription avatarImage = imageBuilder.loadImage(danmaku.getLinkUrl(), false,
                    0, null, padding);
            prepareImage(avatarImage,false);
            if (!avatarImage.hasBitmap) {
                avatarImage = imageBuilder.loadResource(DanmakuContext.appContext, R.drawable.ic_gift_default,
                            padding,3);
                prepareImage(avatarImage,false);
            }

            rawDanmaku.setBackgroundMode(3);
            int strokeColor = DanmakuContext.appContext.getResources().getColor(R.color.color_gift_color_stroke);
            // 描边
            int startStrokeColor = DanmakuContext.appContext.getResources()
                    .getColor(R.color.color_gift_color_stroke);
            int colorIdInt = DanmakuContext.appContext.getResources()
                    .getColor(R.color.color_gift_color_bg);
            Bitmap bg = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(),
                    R.drawable.bg_mask);
            Bitmap stroke = null;
            if(danmaku.isAnimating){
                stroke = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(),
                        R.drawable.bg_mask_stroke);
            }
            float horPadding = -DensityUtils.dipToPx(10);
            float verPadding = DensityUtils.dipToPx(10);
            ImageDescription.Padding imagePadding = new ImageDescription.Padding(horPadding,0,verPadding,0);
            ImageDescription nineImage = imageBuilder.ninePatchImage(bg, stroke,
                    new int[]{strokeColor, startStrokeColor}, colorIdInt, imagePadding);

            prepareImage(nineImage,true);
            rawDanmaku.setBackground(nineImage.imageId);

            String giftName = replaceEmoji(TextUtils.isEmpty(danmaku.getDanmakuId()) ? "" : danmaku.getDanmakuId());
            // 昵称颜色
            int nickNameColor = DanmakuContext.appContext.getResources().getColor(R.color.color_gift_name_color);
            int endPosition = visibleLength(giftName);
            FontColorSpan fontColorSpan = new FontColorSpan(nickNameColor, 0,
                    endPosition);
            rawDanmaku.setFontColorSpan(fontColorSpan);

            String giftString = DanmakuContext.appContext.getResources().getString(R.string.danmaku_gift);
            content = String.format(giftString, giftName, imageTag(avatarImage.imageId), content);
        } else if (danmaku.getSubType() == 100) {
            // 外层底，背景
            rawDanmaku.setBackgroundMode(3);
            ImageDescription.Padding headPadding = new ImageDescription.Padding(0,0,0,0);
            ImageDescription head = imageBuilder.loadResource(DanmakuContext.appContext, R.drawable.danmaku_star_reply_head_icon,headPadding,3);
            prepareImage(head,false);
            int strokeColor = DanmakuContext.appContext.getResources()
                    .getColor(R.color.color_star_reply_color_bg);
            Bitmap bg = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(),
                    R.drawable.bg_mask);
            float horPadding = 0;
            float verPadding = DensityUtils.dipToPx(10);
            ImageDescription.Padding imagePadding = new ImageDescription.Padding(horPadding,0,verPadding,0);
            ImageDescription starReplyBg = imageBuilder.ninePatchImage(bg, null,
                    null, strokeColor, imagePadding);
            prepareImage(starReplyBg,true);
            rawDanmaku.setBackground(starReplyBg.imageId);
            float arrowLeft = DensityUtils.dipToPx(1);
            float arrowTop = DensityUtils.dipToPx(5);
            float arrowBottom = DensityUtils.dipToPx(6);
            ImageDescription.Padding arrowPadding = new ImageDescription.Padding(arrowLeft,arrowTop,0,arrowBottom);
            ImageDescription arrow = imageBuilder.loadResource(DanmakuContext.appContext, R.drawable.danmaku_star_reply_arrow,arrowPadding,3);
            prepareImage(arrow,false);
            // Arrow and divider bitmaps are rescaled only when not cached; prepareImage has
            // already run for each of them just above.
            if(arrow.bitmap != null && !arrow.hasCached){
                arrow.bitmap= BitmapUtil.scaleBitmap(arrow.bitmap,
                        DensityUtils.dipToPx(16), DensityUtils.dipToPx(16));
            }
            float lineLeft = DensityUtils.dipToPx(15);
            float lineTop = DensityUtils.dipToPx(6.5f);
            float lineRight = DensityUtils.dipToPx(15);
            float lineBottom = DensityUtils.dipToPx(6.5f);
            ImageDescription.Padding linePadding = new ImageDescription.Padding(lineLeft,lineTop,lineRight,lineBottom);
            ImageDescription line = imageBuilder.loadResource(DanmakuContext.appContext, R.drawable.system_danmaku_line,linePadding);
            prepareImage(line,false);
            if(line.bitmap != null && !line.hasCached){
                line.bitmap = BitmapUtil.scaleBitmap(line.bitmap,DensityUtils.dipToPx(1), DensityUtils.dipToPx(10));
            }

            float headTop = DensityUtils.dipToPx(5);
            float headRight = DensityUtils.dipToPx(5);
            float headBottom = DensityUtils.dipToPx(6);
            ImageDescription.Padding contentPadding = new ImageDescription.Padding(0,headTop,headRight,headBottom);
            ImageDescription content1 = imageBuilder.loadImage(danmaku.getActionUrl(), true,
                    2, new int[]{-1075182, -9576}, contentPadding);
            prepareImage(content1,false);
            String starReplyName = TextUtils.isEmpty(danmaku.getDetailText())?"":danmaku.getDetailText();
            starReplyName = replaceEmoji(starReplyName);
            int starReplyNameColor = DanmakuContext.appContext.getResources().getColor(R.color.color_star_reply_name_color);
            content = imageTag(head.imageId)+content+imageTag(line.imageId)+imageTag(content1.imageId);
            int startPosition = visibleLength(content);
            content += starReplyName+"有回复"+imageTag(arrow.imageId);
            int endPosition = visibleLength(starReplyName) + startPosition;
            FontColorSpan nameColorSpan = new FontColorSpan(starReplyNameColor, startPosition,
                    endPosition);
            rawDanmaku.setFontColorSpan(nameColorSpan);
            float sizeSpecial = bulletEngine.getTextSize() * 0.85f;
            FontSizeSpan nameSizeSpan = new FontSizeSpan(sizeSpecial, startPosition, visibleLength(starReplyName + "有回复") + startPosition);
            rawDanmaku.setFontSizeSpan(nameSizeSpan);

        } else if (DanmakuProperties.hasTimestamp(danmaku) && !filterEnabled) {
            // Timestamp items, when filterEnabled is off, get a logo tag, a gradient-stroked
            // nine-patch background and a tail tag. Rolling types also get the item's id and a
            // colon before the text.
            rawDanmaku.setBackgroundMode(3);
            float imageLeft = 0;
            float imageTop = 0;
            float imageRight = DensityUtils.dipToPx(10);
            float imageBottom = 0;
            ImageDescription.Padding toolsPadding = new ImageDescription.Padding(imageLeft,imageTop,imageRight,imageBottom);
            ImageDescription tools = imageBuilder.loadResource(DanmakuContext.appContext, R.drawable.punchline_logo,toolsPadding,2);
            prepareImage(tools,false);

            int startStrokeColor = DanmakuContext.appContext.getResources().getColor(R.color.color_punchline_danmaku_start);
            int endStrokeColor = DanmakuContext.appContext.getResources().getColor(R.color.color_punchline_danmaku_end);
            int backgroundColor = DanmakuContext.appContext.getResources().getColor(R.color.color_deify_punch_bg);
            Bitmap bg = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(),
                    R.drawable.bg_mask);
            Bitmap stroke = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(),
                    R.drawable.bg_mask_stroke);


            float leftPading = DensityUtils.dipToPx(1);
            float rightPading = -DensityUtils.dipToPx(10);
            ImageDescription.Padding imagePadding = new ImageDescription.Padding(leftPading,0,rightPading,0);
            ImageDescription nineImage = imageBuilder.ninePatchImage(bg, stroke,
                    new int[]{startStrokeColor, endStrokeColor}, backgroundColor, imagePadding);
            prepareImage(nineImage,true);
            rawDanmaku.setBackground(nineImage.imageId);
            float tailImageLeft = DensityUtils.dipToPx(5);
            ImageDescription.Padding tailPadding = new ImageDescription.Padding(tailImageLeft,0,0,0);
            ImageDescription tail = imageBuilder.loadResource(DanmakuContext.appContext, R.drawable.punchline_tail,tailPadding,2);
            prepareImage(tail,false);

            if(BulletTypes.isRollingType(danmaku.type)){
                content = String.format("%s%s: %s%s",imageTag(tools.imageId),
                        danmaku.getDanmakuId(), content,imageTag(tail.imageId));
            } else {
                content = String.format("%s%s%s",imageTag(tools.imageId),
                        content,imageTag(tail.imageId));
            }
        } else if (BulletTypes.isRollingType(danmaku.type)) {
            // Interactive rolling items get the sender's avatar, scaled to 80 by 80 when freshly
            // loaded, in front of the id. setReady records whether that image was already cached.
            if (danmaku.isInteractive()) {
                rawDanmaku.setBackgroundMode(1);
                float topPadding = DensityUtils.dipToPx(3.5f);
                float rightPadding = DensityUtils.dipToPx(5);
                float bottomPadding = DensityUtils.dipToPx(3.5f);
                ImageDescription.Padding padding = new ImageDescription.Padding(0,
                        topPadding, rightPadding,bottomPadding);
                ImageDescription imageDescription = imageBuilder
                        .loadImage(danmaku.sender, true,
                        0,null, padding);
                if(imageDescription != null && imageDescription.bitmap != null && !imageDescription.hasCached){
                    imageDescription.bitmap = BitmapUtil.scaleBitmap(imageDescription.bitmap,
                            80, 80);
                }

                danmaku.setReady(imageDescription.hasCached);
                prepareImage(imageDescription, false);
                content = String.format("%s%s: %s", imageTag(imageDescription.imageId),
                        danmaku.getDanmakuId(), content);
            } else {
                content = String.format("%s: %s", danmaku.getDanmakuId(), content);
            }

        } else if(11 == danmaku.type) {
            // Type 11 only adds the sender's image in front of the content, with small top, right
            // and bottom padding.
            float topPadding = DensityUtils.dipToPx(1);
            float rightPadding = DensityUtils.dipToPx(5);
            float bottomPadding = DensityUtils.dipToPx(1);
            ImageDescription.Padding padding = new ImageDescription.Padding(0, topPadding, rightPadding,bottomPadding);
            ImageDescription imageDescription = imageBuilder.loadImage(danmaku.sender, true,
                    0,null, padding);
            danmaku.setReady(imageDescription.hasCached);
            prepareImage(imageDescription, false);
            content = String.format("%s%s", imageTag(imageDescription.imageId),content);
        } else if (isBubble) {
            ExtendedDanmaku extDanmaku = (ExtendedDanmaku)danmaku;
            rawDanmaku.setBackgroundMode(1);
            ImageDescription imageDescription;
            // 气泡需要在title前面增加展开图
            if (!TextUtils.isEmpty(extDanmaku.backgroundUrl2) && BitmapUtil.isBitmapCached((extDanmaku.backgroundUrl2))) {
                weight = extDanmaku.alignment != 0 ? (float)extDanmaku.gravity2 / extDanmaku.alignment : 1.0f;
                float rightPadding = DensityUtils.dipToPx(10);
                ImageDescription.Padding padding = new ImageDescription.Padding(0,0,rightPadding,0);
                imageDescription = imageBuilder.loadImage(extDanmaku.backgroundUrl2,
                        false, 0, null, padding, 2);
            } else {
                if (!TextUtils.isEmpty(extDanmaku.imageUrl) && BitmapUtil.isBitmapCached((extDanmaku.imageUrl))) {
                    if (extDanmaku.isTemplate()) {
                        ImageDescription.Padding padding = new ImageDescription.Padding(0,0,0,0);
                        imageDescription = imageBuilder.loadImage(extDanmaku.imageUrl,
                                false, 0, null, padding, 2);
                    } else {
                        float rightPadding = DensityUtils.dipToPx(10);
                        ImageDescription.Padding padding = new ImageDescription.Padding(0,0,rightPadding,0);
                        imageDescription = imageBuilder.loadImage(extDanmaku.imageUrl,
                                true, 0, null, padding);
                    }
                } else {
                    //若图片没 加载出来 则不显示
                    if (extDanmaku.isTemplate()) return null;
                    float rightPadding = DensityUtils.dipToPx(10);
                    ImageDescription.Padding padding = new ImageDescription.Padding(0,0,rightPadding,0);
                    imageDescription = imageBuilder.loadResource(DanmakuContext.appContext,
                            R.drawable.system_danmaku_inform, padding);
                }
            }
            prepareImage(imageDescription, false);
            content = String.format("%s%s", imageTag(imageDescription.imageId),content);
            // The tip is appended after a space, and its color and 0.85 size cover its last
            // characters. Example: "abc" plus " 一键领取" has 8 visible characters, so both spans run
            // from 4 to 8. OR-ing 2 into mode 1 gives 3.
            if (extDanmaku.isShadowed()) {
                String tip = "";
                if (extDanmaku.isBlocked()) {
                    tip = "已领取";
                } else {
                    tip = "一键领取";
                }
                content += " " + tip;

                int color = DanmakuContext.appContext.getResources()
                        .getColor(extDanmaku.isBlocked() ?
                                R.color.color_danmaku_theme_received :
                                R.color.color_danmaku_theme_unreceived);
                int startPosition = visibleLength(content) - tip.length();
                int endPosition = visibleLength(content);
                FontColorSpan fontColorSpan = new FontColorSpan(color, startPosition,
                        endPosition);
                rawDanmaku.setFontColorSpan(fontColorSpan);

                float promoteSize = bulletEngine.getTextSize() * 0.85f;
                FontSizeSpan fontSizeSpan = new FontSizeSpan(promoteSize,
                        visibleLength(content) - tip.length(), visibleLength(content));
                rawDanmaku.setFontSizeSpan(fontSizeSpan);

                rawDanmaku.setBackgroundMode(rawDanmaku.getBackgroundMode()
                        | 2);
            } else if (extDanmaku.isWaiting()) {
                float topPadding = DensityUtils.dipToPx(1);
                float rightPadding = DensityUtils.dipToPx(5);
                float bottomPadding = DensityUtils.dipToPx(1);
                ImageDescription.Padding padding1 = new ImageDescription.Padding(0,
                        topPadding, rightPadding,bottomPadding);
                ImageDescription imageDescription1;
                if (extDanmaku.isNotCollapsed()) {
                    imageDescription1 = imageBuilder
                            .loadResource(DanmakuContext.appContext,
                            R.drawable.system_danmaku_add,padding1);
                } else {
                    imageDescription1 = imageBuilder
                            .loadResource(DanmakuContext.appContext,
                            R.drawable.system_danmaku_ok,padding1);
                }
                prepareImage(imageDescription1, false);

                float topPadding1 = DensityUtils.dipToPx(5);
                float rightPadding1 =0;
                float bottomPadding1 = DensityUtils.dipToPx(1);
                ImageDescription.Padding padding2 = new ImageDescription.Padding(topPadding1,
                        bottomPadding1, rightPadding1, bottomPadding1);
                ImageDescription imageDescription2 = imageBuilder
                    .loadResource(DanmakuContext.appContext,
                    R.drawable.system_danmaku_line,padding2);
                prepareImage(imageDescription2, false);
                content += String.format("%s%s%s", imageTag(imageDescription2.imageId),
                        imageTag(imageDescription1.imageId), extDanmaku.getDisplayText2());
            } else if (extDanmaku.isRenderable2() && !extDanmaku.isTemplate()) {
                ImageDescription tail;
                if (!TextUtils.isEmpty(extDanmaku.source)) {
                    String tip = extDanmaku.source;
                    content += " " + tip;

                    int color = DanmakuContext.appContext.getResources()
                            .getColor(R.color.color_danmaku_tail_hint);
                    int startPosition = visibleLength(content) - tip.length();
                    int endPosition = visibleLength(content);
                    FontColorSpan fontColorSpan = new FontColorSpan(color, startPosition,
                            endPosition);
                    rawDanmaku.setFontColorSpan(fontColorSpan);

                    float promoteSize = bulletEngine.getTextSize() * 0.85f;
                    FontSizeSpan fontSizeSpan = new FontSizeSpan(promoteSize,
                            visibleLength(content) - tip.length(), visibleLength(content));
                    rawDanmaku.setFontSizeSpan(fontSizeSpan);

                    float leftPadding = DensityUtils.dipToPx(2);
                    ImageDescription.Padding padding2 = new ImageDescription.Padding(leftPadding,
                            0,0,0);
                    tail = imageBuilder.loadResource(DanmakuContext.appContext,
                            R.drawable.sys_arrow_green,padding2);
                } else {
                    float leftPadding = DensityUtils.dipToPx(5);
                    ImageDescription.Padding padding2 = new ImageDescription.Padding(leftPadding,0,
                            0, 0);
                    tail = imageBuilder.loadResource(DanmakuContext.appContext,
                            R.drawable.danmaku_sys_arrow,padding2);
                }
                prepareImage(tail, false);
                content += imageTag(tail.imageId);
                rawDanmaku.setBackgroundMode(rawDanmaku.getBackgroundMode()
                        | 2);
            }
        } else if (danmaku.getSubType() == 5 && danmaku.getAttachment() != null
                && (!filterEnabled || danmaku.isAnimating)) {
            // Subtype 5 needs the prefix animation, the hint bitmap and the suffix animation all
            // present; otherwise it only logs and leaves the content as it was. The background
            // padding is each animation's aspect ratio times 31 scaled units. Example: a 60 by 30
            // prefix at scaled density 3 gives 2 times 93, so 186 on the left.
            DanmakuProperties properties = (DanmakuProperties)danmaku.getAttachment();
            AnimationInfo animationPrefix = BitmapUtil.getWebpFromUrl(properties.getText());
            Bitmap music = BitmapUtil.loadBitmap(properties.getHint());
            AnimationInfo animationSuffix = BitmapUtil.getWebpFromUrl(properties.getTip());
            if (animationPrefix != null && music != null && animationSuffix != null) {
                List<ImageDescription> prefix = imageBuilder.loadAnimation(properties.getText(),
                        new ImageDescription.Padding(0,0,0,0));
                List<ImageDescription> suffix = imageBuilder.loadAnimation(properties.getTip(),
                        new ImageDescription.Padding(0,0,0,0));

                content = encodeImageList(prefix) + content + encodeImageList(suffix);
                int maxLine = (int)(31 * bottomLayout.getScaledDensity());
                if (animationPrefix.getWidth() > 0 && animationSuffix.getWidth() > 0) {
                    float startWeight = (float)animationPrefix.getWidth() / animationPrefix.getHeight();
                    float endWeight = (float)animationSuffix.getWidth() / animationSuffix.getHeight();
                    ImageDescription.Padding backPadding = new ImageDescription.Padding(startWeight * maxLine,0,
                            - endWeight * maxLine,0);
                    ImageDescription backImage = imageBuilder.loadImage(properties.getHint(),false,
                            0, null, backPadding);

                    prepareImage(backImage,true);
                    rawDanmaku.setBackgroundMode(3);
                    rawDanmaku.setBackground(backImage.imageId);
                } else {
                    LogUtil2.info("GLDrawTask", "webp size error: width %d, %d",
                            animationPrefix.getWidth(), animationSuffix.getWidth());
                }
            } else {
                LogUtil2.warn("GLDrawTask", "webp img %s or %s not cached",
                        properties.getText(), properties.getTip());
            }

        } else if (danmaku.getSubType() == 25 && !filterEnabled) {
            // Subtype 25 appends the identify animation only when its webp is already available,
            // and otherwise logs that it is missing.
            String identifyUrl = "http://img.example/app/barrage/dm_music_identify.webp";
            if (BitmapUtil.getWebpFromUrl(identifyUrl) != null) {
                content += encodeImageList(imageBuilder.loadAnimation(identifyUrl,
                        new ImageDescription.Padding(0,0,0,0)));
            } else {
                LogUtil2.warn("GLDrawTask", "webp img %s not cached", identifyUrl);
            }
        } else if (danmaku.getSubType() == 1) {
            float rightPadding = DensityUtils.dipToPx(8);
            ImageDescription.Padding padding = new ImageDescription.Padding(0,0,rightPadding,0);
            ImageDescription imageDescription = imageBuilder.loadImage(danmaku.getUserName(), false,
                    0,null, padding);
            prepareImage(imageDescription, false);
            if (imageDescription.hasBitmap) {
                content = imageTag(imageDescription.imageId) + content;
            }
        }
        rawDanmaku.setContent(content);
        // Types 4 and 5 are fixed bullets of type 1 with a 4000 ms life, which overrides the
        // doubled lifetime, at position -1 for 4 and 0 for 5. Everything else scrolls as type 0 at
        // position groupId plus 1. Any groupId other than -1 marks it out of bounds, while icons
        // and timestamp items go back to position 0 and stay in bounds.
        if (4 != danmaku.getDrawType() && 5 != danmaku.getDrawType()) {
            rawDanmaku.setType(0);
            boolean beOutOfBounds = danmaku.isSticker();
            if (filterEnabled) beOutOfBounds = false;
            if (isBubble) {
                assignTrack((ExtendedDanmaku)danmaku);
            }
            int position = danmaku.groupId + 1;
            if (position != 0) beOutOfBounds = true;
            rawDanmaku.setPosition(position);
            if (isIcon || DanmakuProperties.hasTimestamp(danmaku)) {
                rawDanmaku.setPosition(0);
                beOutOfBounds = false;
            }
            rawDanmaku.setBeOutOfBounds(beOutOfBounds);
        } else {
            rawDanmaku.setType(1);
            rawDanmaku.setPosition(4 == danmaku.getDrawType() ? -1 : 0);
            rawDanmaku.setBeOutOfBounds(false);
            rawDanmaku.setLifeTime(4000);
        }
        // Gravity-1, bubble, icon and timestamp bullets are not filtered and get show time 1 for
        // bubbles and 0 otherwise. All other bullets are filtered and stamped with the timer's
        // current time, cast to int.
        if (danmaku.gravity == 1 || isBubble || isIcon || DanmakuProperties.hasTimestamp(danmaku)) {
            rawDanmaku.setBeFiltered(false);
            rawDanmaku.setShowTime(isBubble ? 1 : 0);
        } else {
            rawDanmaku.setBeFiltered(true);
            rawDanmaku.setShowTime((int)timer.lastTime);
        }
        if (isBubble) {
            ExtendedDanmaku extendedDanmaku = (ExtendedDanmaku)danmaku;
            if (!TextUtils.isEmpty(extendedDanmaku.label2)) {
                // label2 must be a color string that Color.parseColor accepts; otherwise it throws
                // out of this method.
                rawDanmaku.setColor(Color.parseColor(extendedDanmaku.label2));
            } else {
                rawDanmaku.setColor(DanmakuContext.appContext.getResources()
                        .getColor(R.color.color_system_danmaku_default));
            }
            if (extendedDanmaku.getSpannableText() != null) {
                applyBackgroundSpan(danmaku.getSpannableText(), rawDanmaku);
            } else if (!TextUtils.isEmpty(extendedDanmaku.subtitle2)) {
                if (!extendedDanmaku.isTemplate()) {
                    int bgColor = Color.parseColor(extendedDanmaku.subtitle2);
                    float subtitlePadding = bottomLayout.getScaledDensity() * 31;
                    // The int casts apply before the subtraction and the division. Example: scaled
                    // density 3 gives 93, and with weight 1 that is 93 minus 46, so 47; with
                    // weight 2 it is 186 minus 46, so 140.
                    subtitlePadding = (int) (weight * subtitlePadding) - (int) subtitlePadding / 2;
                    float rightPadding = DensityUtils.dipToPx(30);
                    ImageDescription.Padding padding = new ImageDescription.Padding(
                            subtitlePadding, 0, rightPadding, 0);
                    Bitmap bitmapBg = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(),
                            R.drawable.bg_mask_half);
                    ImageDescription bgImage = imageBuilder.ninePatchImage(bitmapBg,
                            null, null, bgColor, padding);
                    prepareImage(bgImage, true);
                    rawDanmaku.setBackground(bgImage.imageId);
                }
            }
        } else if (danmaku.getSpannableText() != null) {
            if (filterEnabled && !danmaku.isAnimating) {
                rawDanmaku.setColor(Color.WHITE);
            } else {
                rawDanmaku.setColor(danmaku.getTextStyle().getTextColor());
            }
            applyBackgroundSpan(danmaku.getSpannableText(), rawDanmaku);
        } else {
            if (filterEnabled && !danmaku.isAnimating) {
                rawDanmaku.setColor(Color.WHITE);
            } else {
                rawDanmaku.setColor(danmaku.getTextStyle().getTextColor());
            }
            // Bordered items get a rounded rectangle whose left padding is the negative border
            // height, so the background reaches past the text's left edge.
            if (danmaku.hasBorder()) {
                float leftPadding = -danmaku.getBorderHeight();
                ImageDescription.Padding padding = new ImageDescription.Padding(leftPadding,0,0,0);
                ImageDescription bgImage = imageBuilder.roundRectImage(danmaku.getBorderHeight(),
                        new int[]{danmaku.getBorderWidth()}, danmaku.getBorderRadius(), danmaku.getAlpha(),
                        danmaku.getAlpha() / 2.0f, padding);
                prepareImage(bgImage, true);
                rawDanmaku.setBackground(bgImage.imageId);
            }
        }
        rawDanmaku.setStrokeColor(danmaku.getTextStyle().getStrokeColor());
        // A gradient fill needs at least two colors and is skipped when filterEnabled is set and
        // the item is not animating.
        if (!filterEnabled || danmaku.isAnimating) {
            int[] colorIds = danmaku.getTextStyle().getGradientColors();
            if (colorIds != null && colorIds.length > 1) {
                TextStyle.GradientOrientation orientation = danmaku.getTextStyle()
                        .getOrientation();
                ImageDescription textImage = imageBuilder.gradientImage(colorIds,
                        orientation);
                prepareImage(textImage, false);
                rawDanmaku.setTextFillImage(textImage.imageId);
            }
        }
        // The summary goes in front with a space. Its color and size spans cover summary.length()
        // characters from 0, which matches visible length only while the summary holds no image
        // tags. Background mode 0 here drops any background chosen above.
        if (!TextUtils.isEmpty(danmaku.getSummary())) {
            rawDanmaku.setContent(danmaku.getSummary() + " " + rawDanmaku.getContent());
            int color = DanmakuContext.appContext.getResources().getColor(R.color.color_danmaku_event_hint);
            float promoteSize = bulletEngine.getTextSize() * 0.85f;
            FontSizeSpan fontSizeSpan = new FontSizeSpan(promoteSize, 0, danmaku.getSummary().length());
            rawDanmaku.setFontSizeSpan(fontSizeSpan);

            FontColorSpan fontColorSpan = new FontColorSpan(color, 0,
                    danmaku.getSummary().length());
            rawDanmaku.setFontColorSpan(fontColorSpan);
            rawDanmaku.setBackgroundMode(0);
        }
        rawDanmaku.setFont(bulletEngine.getTextSize());
        rawDanmaku.setCoveredTrackNum(danmaku.priorityLevel);
        rawDanmaku.setAlign(2);
        rawDanmaku.setOpacity(255);
        rawDanmaku.setDanmaku(danmaku);
        // Bracket tags are rewritten last, over this bullet and its child chain, so they also
        // cover text added by the kind branches.
        if (danmakuContext != null && danmakuContext.isBlockSpecial()) {
            convertChildText(rawDanmaku);
        }
        if (danmaku.isCached) {
            rawDanmaku.setBeOutOfBounds(true);
        }

        // These kinds get status 10, and with it a time delay of 9 set just below. The status
        // stays on the item, so on later passes filterVisibleDanmakus sends it at once.
        if (isIcon || isBubble || isSpecialType || danmaku.getSubType() == 100 ||
                danmaku.getSubType() == 60 || danmaku.isAnimating) {
            danmaku.setStatus(10);
        }
        rawDanmaku.setTimeDelay(danmaku.getStatus() - 1);
        return rawDanmaku;
    }

    /**
     * Walks the string by code points, so surrogate pairs stay together. An emoji becomes an image
     * tag when its text image has a bitmap or is cached; otherwise the emoji is left out of the
     * result completely. Every other code point is copied unchanged.
     */
    private String replaceEmoji(String content) {
        StringBuilder builder = new StringBuilder();
        int count = content.codePointCount(0, content.length());
        for (int idx = 0; idx < count; idx++) {
            int codePoint = content.codePointAt(content.offsetByCodePoints(0, idx));
            if (DanmakuTextUtil.isEmoji(codePoint)) {
                // emoji
                String emoji = new String(Character.toChars(codePoint));
                ImageDescription image = imageBuilder.loadText(emoji);
                if (image.bitmap != null || image.hasCached) {
                    prepareImage(image, false);
                    if (image != null) {
                        builder.append(imageTag(image.imageId));
                    }
                }
            } else {
                builder.append(Character.toChars(codePoint));
            }
        }
        return builder.toString();
    }

    /**
     * Handles the child chain first, then rewrites this bullet only when its emotion type, which
     * holds the line count, is 2 or more; hasBitmap false lets getEmojiImages return frames.
     */
    private void convertChildText(RawBullet bullet) {
        if (bullet.getChildBullet() != null) {
            convertChildText(bullet.getChildBullet());
        }
        if (bullet.getEmotionType() < 2) return;
        bullet.setContent(replaceBracketEmoji(bullet.getContent(), false));
    }

    /**
     * Copies text, swapping each complete "[...]" token for encoded frames when getEmojiImages
     * knows it. A second '[' before ']' flushes the pending fragment unchanged and restarts, and a
     * token never closed is copied raw. Example: "a[b[c]d" flushes "[b", looks up "[c]", and gives
     * "a[b[c]d" unless "[c]" has frames.
     */
    private String replaceBracketEmoji(String content, boolean hasBitmap) {
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < content.length(); idx++) {
            if (content.charAt(idx) == '[') {
                StringBuilder emoji = new StringBuilder();
                emoji.append(content.charAt(idx));
                for (idx ++; idx < content.length(); idx ++) {
                    if (content.charAt(idx) == ']') break;
                    if (content.charAt(idx) == '[') {
                        builder.append(emoji.toString());
                        emoji = new StringBuilder();
                    }
                    emoji.append(content.charAt(idx));
                }
                if (idx >= content.length()) {
                    builder.append(emoji.toString());
                } else {
                    emoji.append(']');
                    List<ImageDescription> emojiImage = getEmojiImages(emoji.toString(), hasBitmap);
                    if (emojiImage != null) {
                        builder.append(encodeImageList(emojiImage));
                    } else {
                        builder.append(emoji.toString());
                    }
                }
            } else {
                builder.append(content.charAt(idx));
            }
        }
        return builder.toString();
    }

    /**
     * Only uncached descriptions with a bitmap reach the engine; null, cached, bitmap-less and
     * zero-size ones are skipped. Bitmaps taller than 80 are scaled to height 80, keeping their
     * aspect. Example: 200 by 160 becomes 100 by 80. isBg tells showImage whether the image is a
     * background.
     */
    private void prepareImage(final ImageDescription imageDescription, boolean isBg) {
        if (imageDescription == null) return;
        if (!imageDescription.hasCached && imageDescription.bitmap != null) {
            if (imageDescription.bitmap.getWidth() <= 0 || imageDescription.bitmap.getHeight() <= 0)
                return;
            if (imageDescription.bitmap.getHeight() > 80) {
                int width = (int)((float)imageDescription.bitmap.getWidth()/imageDescription.bitmap.getHeight()*80);
                if (width > 0) {
                    imageDescription.bitmap = BitmapUtil
                        .scaleBitmap(imageDescription.bitmap, width, 80);
                }
            }
            bulletEngine.showImage(imageDescription,isBg);
        }
    }

    /**
     * Each frame is prepared, and its id written between char 2 and char 3, with char 4 between
     * ids. Example: ids 5 and 6 give char 2, "5", char 4, "6", char 3. A null or empty list gives
     * an empty string, so callers can append the result blindly.
     */
    private String encodeImageList(List<ImageDescription> images) {
        StringBuilder builder = new StringBuilder();
        if (images != null && images.size() > 0) {
            builder.append(Character.toChars(2));
            for (int i = 0; i < images.size(); i ++) {
                ImageDescription element = images.get(i);
                prepareImage(element, false);
                if (i == 0) {
                    builder.append(element.imageId);
                } else {
                    builder.append(Character.toChars(4));
                    builder.append(element.imageId);
                }
            }
            builder.append(Character.toChars(3));
        }
        return builder.toString();
    }

    /**
     * Uses only the first background span, trying in order a URL whose bitmap loads, then a
     * positive color value used as a resource id, then a rounded rectangle. The span's low and
     * high alpha become the split values. A URL whose bitmap does not load leaves the background
     * unchanged.
     */
    private void applyBackgroundSpan(SpannableString text, RawBullet rawDanmaku) {
        BulletBackgroundSpan[] backSpans = text.getSpans(0, text.length(),
                BulletBackgroundSpan.class);
        if (backSpans != null && backSpans.length > 0) {
            ImageDescription backImage = null;
            BulletBackgroundSpan backSpan = backSpans[0];
            if (!TextUtils.isEmpty(backSpan.getText())) {
                String url = backSpan.getText();
                Bitmap bitmap = BitmapUtil.loadBitmap(url);
                if (bitmap != null) {
                    backImage = imageBuilder.loadImage(url,
                        false, 0, null, backSpan.getPadding(), 2);
                }
            } else if (backSpan.getColorValue() > 0) {
                backImage = imageBuilder.loadResource(DanmakuContext.appContext,
                        backSpan.getColorValue(), backSpan.getPadding(), 2);
            } else {
                backImage = imageBuilder.roundRectImage(backSpan.getMode(),
                        backSpan.getColors(), backSpan.getColor(), 60, 30,
                        backSpan.getPadding());
            }
            if (backImage != null) {
                backImage.spliteStart = backSpan.getLowAlpha();
                backImage.spliteEnd = backSpan.getHighAlpha();
                prepareImage(backImage, true);
                rawDanmaku.setBackgroundMode(3);
                rawDanmaku.setBackground(backImage.imageId);
            }
        }
    }

    /**
     * Counts characters with image tags removed, matching both single tags and frame lists.
     * Example: "ab", char 2, "7", char 3, "c" counts 3. A tag missing its closing char 3 counts as
     * visible text.
     */
    private int visibleLength(String text) {
        return text.replaceAll("\\x02(\\d+\\x04)*\\d+\\x03", "").length();
    }
}
