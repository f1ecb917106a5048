/*
 * Turns timed danmaku into bullets for a BulletEngine, one time window per frame. drawFrame first
 * pushes the current layout and speed settings into the engine. It then merges in danmakus from
 * danmakuSource and preloads images for the next second. Next it takes the danmakus between the
 * last drawn time and the current time and adds them in two passes: mode-1, type 8/9 and punchline
 * items first, then the rest, all under shared per-kind caps. buildRawBullet converts each danmaku
 * into a RawBullet whose text carries inline image tags, registering each image's bitmap with the
 * engine through addDrawable. The lastTime field links frames: drawFrame reads it as the window
 * start and advances it to the window end, and setLastTime overwrites it.
 */
package com.iqiyi.acg.comic.creader.danmaku.controller;

import android.graphics.Color;
import android.text.TextUtils;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.base.danmaku.filter.DanmakuFilter;
import com.iqiyi.acg.comic.creader.base.render.draw.DanmakuRenderer;
import com.iqiyi.acg.comic.creader.danmaku.bullet.BulletEngine;
import com.iqiyi.acg.comic.creader.danmaku.bullet.BulletBorder;
import com.iqiyi.acg.comic.creader.danmaku.bullet.BulletImage;
import com.iqiyi.acg.comic.creader.danmaku.bullet.BulletImageFactory;
import com.iqiyi.acg.comic.creader.danmaku.bullet.BulletShadow;
import com.iqiyi.acg.comic.creader.danmaku.bullet.EmojiChecker;
import com.iqiyi.acg.comic.creader.danmaku.bullet.RawBullet;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.AbsDisplayer;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.DanmakuExtra;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.DanmakuTimer;
import com.velreren.danmaku.danmaku.model.SpecialDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.util.BitmapUtil;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

import java.util.List;

public class DanmakuDrawTask extends DrawTask {
    private BulletEngine bulletEngine;

    private long lastTime = 0L;

    /**
     * The engine is kept for the task's whole life; every settings, reset and drawing path below
     * writes into it.
     */
    public DanmakuDrawTask(DanmakuTimer timer, DanmakuContext context, IDrawTask.TaskListener taskListener, BulletEngine bulletEngine, DrawHandler handler) {
        super(timer, context, taskListener, handler);
        this.bulletEngine = bulletEngine;
        BulletImageFactory.getPlaceholder(DanmakuContext.context, R.drawable.def_avatar);
        BitmapUtil.setCacheSize(80);
    }

    /**
     * Runs at the start of each drawFrame so the engine follows the current layout size, line cap,
     * speed and time.
     */
    private void applyDisplaySettings() {
        // Track height is divided by density and rounded; e.g. 60 px at density 3 gives 20, and
        // with scaledDensity 3 singleH is 60, so a 600 px high layout sets width 10.
        int dp = Math.round(bottomLayout.getTrackHeight() / bottomLayout.getDensity());
        float singleH = dp * bottomLayout.getScaledDensity();
        bulletEngine.setOffsetDp(dp);
        bulletEngine.setMarginLeft(imagePicker.getMaxLines());
        bulletEngine.setFontSize((int) imagePicker.bottomLayout);
        bulletEngine.setSpeed(imagePicker.getScrollSpeed() / imagePicker.speedFactor);
        bulletEngine.setWidth((int) (bottomLayout.getHeight() / singleH));
        bulletEngine.setPlaybackTime(timeline.currentTime);
        bulletEngine.updateViewport(0, 0, bottomLayout.getWidth(), bottomLayout.getHeight());
    }

    @Override
    protected boolean onConfigChanged(DanmakuContext config, DanmakuContext.DanmakuConfigTag tag, Object[] values) {
        boolean handled = true;
        if (DanmakuContext.DanmakuConfigTag.TEXTSIZE.equals(tag)) {
            int dp = Math.round(bottomLayout.getTrackHeight() / bottomLayout.getDensity());
            bulletEngine.setOffsetDp(dp);
            bulletEngine.setFontSize((int) imagePicker.bottomLayout);
            // Divides by the track height directly, which matches the applyDisplaySettings value
            // only when scaledDensity equals density.
            bulletEngine.setWidth((int) (bottomLayout.getHeight() / bottomLayout.getTrackHeight()));
        } else if (DanmakuContext.DanmakuConfigTag.SCROLL_SPEED_FACTOR.equals(tag)) {
            bulletEngine.setSpeed(imagePicker.getScrollSpeed() / imagePicker.speedFactor);
        } else if (DanmakuContext.DanmakuConfigTag.MAXIMUN_LINES.equals(tag)) {
            bulletEngine.setMarginLeft(imagePicker.getMaxLines());
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setLastTime(long millis) {
        super.setLastTime(millis);
        lastTime = millis;
    }

    @Override
    public void reset() {
        super.reset();
        bulletEngine.updateViewport(0, 0, bottomLayout.getWidth(), bottomLayout.getHeight());
        bulletEngine.clearAll();
    }

    /**
     * With a parent, only the parent's bullet goes to the engine, carrying this danmaku's bullet
     * as its child and forced to indent 0. The child is still built first so that its images get
     * registered.
     */
    private void addBullet(BaseDanmaku danmaku) {
        RawBullet bullet = buildRawBullet(danmaku);
        if (danmaku.getParentDanmaku() != null) {
            RawBullet parentBullet = buildRawBullet(danmaku.getParentDanmaku());
            parentBullet.setIndent(0);
            parentBullet.setParent(bullet);
            bulletEngine.addBullet(parentBullet);
        } else {
            bulletEngine.addBullet(bullet);
        }
    }

    /**
     * Builds one bullet: syncs the filter group, measures, sets timing fields, assembles the text
     * with image tags by kind, then applies indent, type, lock, editability, colours, background,
     * gradient and event-text styling.
     */
    private RawBullet buildRawBullet(BaseDanmaku danmaku) {
        // When loadType is set, the danmaku takes the page's current filter group, and
        // onDanmakuUpdate is called only if the group actually changed.
        if (loadType != null) {
            int group = danmaku.filterGroup;
            int dm = imagePicker.fromFeedPage.currentFilterGroup;
            if (group != dm) {
                danmaku.filterGroup = dm;
                loadType.onDanmakuUpdate(danmaku);
            }
        }
        RawBullet bullet = new RawBullet();
        // Measuring must come before the width is read on the next lines.
        danmaku.measure(bottomLayout, true);
        boolean gesture = danmaku.getDanmakuType() == 9
                || danmaku.getDanmakuType() == 8;
        // Negative and scaled by 1/4000, halved for types 8 and 9; e.g. layout 1080 plus danmaku
        // 200 gives -0.32, or -0.16 for those types.
        bullet.setLineWidth(-(bottomLayout.getWidth() + danmaku.getWidth()) / 4000.0f * (gesture ? 0.5f : 1f));
        // Duration works as bit flags here: 1 for items with a leading image, 3 for punchlines,
        // and bit 2 added when a hand or arrow is appended.
        bullet.setDuration(0);
        long userId = 0L;
        try {
            // A null or non-numeric user id throws, is caught, and leaves 0 as the time.
            userId = Long.parseLong(danmaku.getUserId());
        } catch (Exception ignore) {
        }
        bullet.setTime(userId);
        // Empty text falls back to contentObject's string form.
        String text = TextUtils.isEmpty(danmaku.getText()) ? danmaku.contentObject.toString() : danmaku.getText();
        // Emojis are replaced before any name or image tag is added, so user names inserted later
        // keep their emoji as plain characters.
        text = replaceEmojis(text);
        // The punchline check comes first, so punchlines never take the avatar or subtype paths
        // below. The logo and tail tags wrap the text, and the background image goes in with
        // priority and becomes the bullet background.
        if (DanmakuExtra.isPunchline(danmaku)) {
            bullet.setDuration(3);
            BulletImage logo = BulletImageFactory.createResImage(DanmakuContext.context, R.drawable.punchline_logo, 2);
            logo.marginRight = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 15);
            logo.marginBottom = 0;
            logo.marginTop = 0;
            addDrawable(logo, false);
            BulletImage bg = BulletImageFactory.createResImage(DanmakuContext.context, R.drawable.punchline_bg, 1);
            bg.marginBottom = 0;
            bg.marginTop = 0;
            addDrawable(bg, true);
            bullet.setBackgroundImage(bg.id);
            BulletImage tail = BulletImageFactory.createResImage(DanmakuContext.context, R.drawable.punchline_tail);
            tail.marginLeft = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 3.5f);
            tail.marginBottom = 0;
            tail.marginTop = 0;
            addDrawable(tail, false);
            if (DanmakuFilter.hasUserPrefix(danmaku.subType)) {
                text = String.format("%s%s: %s%s", buildImageTag(logo.id), danmaku.userName, text, buildImageTag(tail.id));
            } else {
                text = String.format("%s%s%s", buildImageTag(logo.id), text, buildImageTag(tail.id));
            }
        } else if (DanmakuFilter.hasUserPrefix(danmaku.subType)) {
            if (danmaku.hasIcon()) {
                bullet.setDuration(1);
                // A freshly created, uncached avatar bitmap is shrunk to 80x80 before
                // registration; cached ones are left as they are.
                BulletImage avatar = BulletImageFactory.createBitmapImage(danmaku.avatarUrl, true, 0);
                if (avatar != null) {
                    if (avatar.bitmap != null && !avatar.cached) {
                        avatar.bitmap = BitmapUtil.resize(avatar.bitmap, 80, 80);
                    }
                }
                danmaku.setImageCached(avatar.cached);
                avatar.marginRight = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 5);
                addDrawable(avatar, false);
                text = String.format("%s%s: %s", buildImageTag(avatar.id), danmaku.userName, text);
            } else {
                text = String.format("%s: %s", danmaku.userName, text);
            }
        } else if (10 == danmaku.subType) {
            // Subtype 10 puts a literal prefix and the reply avatar's tag before the text.
            BulletImage avatar = BulletImageFactory.createBitmapImage(danmaku.replyAvatarUrl, false, 0);
            danmaku.setAvatarCached(avatar.cached);
            avatar.marginLeft = avatar.marginRight = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 5);
            addDrawable(avatar, false);
            text = String.format("回复%s: %s", buildImageTag(avatar.id), text);
        } else if (11 == danmaku.subType) {
            // Subtype 11 shows the avatar tag with no user name.
            BulletImage avatar = BulletImageFactory.createBitmapImage(danmaku.avatarUrl, true, 0);
            danmaku.setImageCached(avatar.cached);
            avatar.marginRight = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 5);
            addDrawable(avatar, false);
            text = String.format("%s%s", buildImageTag(avatar.id), text);
        } else if (gesture) {
            // Only types 8 and 9 reach here, and the cast to SpecialDanmaku relies on that. The
            // icon comes from iconPath, else fallbackIconPath, else a built-in resource, taking
            // the first non-empty valid path.
            SpecialDanmaku spDanmaku = (SpecialDanmaku) danmaku;
            bullet.setDuration(1);
            BulletImage illust;
            if (!TextUtils.isEmpty(spDanmaku.iconPath) && BitmapUtil.isValidPath(spDanmaku.iconPath)) {
                illust = BulletImageFactory.createBitmapImage(spDanmaku.iconPath, false, 0, 2);
                illust.marginRight = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 8.5f);
            } else if (!TextUtils.isEmpty(spDanmaku.fallbackIconPath) && BitmapUtil.isValidPath(spDanmaku.fallbackIconPath)) {
                illust = BulletImageFactory.createBitmapImage(spDanmaku.fallbackIconPath, true, 0);
                illust.marginRight = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 5);
            } else {
                illust = BulletImageFactory.createResImage(DanmakuContext.context, R.drawable.system_danmaku_inform);
                illust.marginRight = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 5);
            }
            illust.marginBottom = 0;
            illust.marginTop = 0;
            addDrawable(illust, false);
            text = String.format("%s%s", buildImageTag(illust.id), text);
            bullet.setDuration(1);
            // A selected item appends a separator line, an add or ok flag chosen by isAddAction,
            // and its content text after the main text.
            if (spDanmaku.isSelected()) {
                BulletImage flag;
                if (spDanmaku.isAddAction()) {
                    flag = BulletImageFactory.createResImage(DanmakuContext.context, R.drawable.system_danmaku_add);
                } else {
                    flag = BulletImageFactory.createResImage(DanmakuContext.context, R.drawable.system_danmaku_ok);
                }
                flag.marginRight = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 5);
                addDrawable(flag, false);
                BulletImage line = BulletImageFactory.createResImage(DanmakuContext.context, R.drawable.system_danmaku_line);
                line.marginLeft = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 5);
                addDrawable(line, false);
                text += String.format("%s%s%s", buildImageTag(line.id), buildImageTag(flag.id), spDanmaku.getContentText());
            } else if (spDanmaku.isGesture()) {
                BulletImage hand;
                // Type 9 gets the hand image and type 8 the arrow; either way bit 2 is ORed in, so
                // duration 1 becomes 3.
                if (danmaku.getDanmakuType() == 9) {
                    hand = BulletImageFactory.createResImage(DanmakuContext.context, R.drawable.system_danmaku_hand);
                    hand.marginLeft = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 7);
                } else {
                    hand = BulletImageFactory.createResImage(DanmakuContext.context, R.drawable.system_danmaku_arrow);
                    hand.marginTop = hand.marginBottom = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 5.5f);
                    hand.marginLeft = hand.marginRight = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 7);
                }
                addDrawable(hand, false);
                text += buildImageTag(hand.id);
                bullet.setDuration(bullet.getDuration() | 2);
            }
        }
        bullet.setText(text);
        // Types 4, 5 and 9 get indent 1, unlocked, border width 4000, with type -1 for 4 and 0
        // otherwise. Other types use priority+1 and lock unless that is 0; e.g. priority 0 gives
        // type 1, locked, and priority -1 gives type 0, unlocked.
        if (4 == danmaku.getDanmakuType()
                || 5 == danmaku.getDanmakuType()
                || 9 == danmaku.getDanmakuType()) {
            bullet.setIndent(1);
            int priority = 4 == danmaku.getDanmakuType() ? -1 : 0;
            bullet.setType(priority);
            bullet.setLocked(false);
            bullet.setBorderWidth(4000);
        } else {
            bullet.setIndent(0);
            int priority = danmaku.priority + 1;
            boolean locked = priority != 0;
            bullet.setType(priority);
            bullet.setLocked(locked);
        }

        // Mode-1, type 8/9 and punchline items are not editable, with rotation 1 for types 8/9 and
        // 0 for the rest. Any other item is editable and takes the current time, cast to int, as
        // its rotation.
        if (danmaku.mode == 1
                || gesture
                || DanmakuExtra.isPunchline(danmaku)) {
            bullet.setEditable(false);
            bullet.setRotation((int) (gesture ? 1 : 0));
        } else {
            bullet.setEditable(true);
            bullet.setRotation((int) timeline.currentTime);
        }

        if (gesture) {
            SpecialDanmaku spDanmaku = (SpecialDanmaku) danmaku;
            if (!TextUtils.isEmpty(spDanmaku.textColor)) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                bullet.setTextColor(Color.parseColor(spDanmaku.textColor));
            } else {
                bullet.setTextColor(DanmakuContext.context.getResources().getColor(R.color.color_system_danmaku_default));
            }
            if (!TextUtils.isEmpty(spDanmaku.borderColor)) {
                int borderColor = Color.parseColor(spDanmaku.borderColor);
                // The border colour is used for both fill and stroke, with zero corner radius;
                // only type 8 gets a 7 dp right margin.
                BulletImage border = BulletImageFactory.createBackgroundImage(0f, borderColor, borderColor,
                        spDanmaku.getStrokeWidth(), spDanmaku.getStrokeWidth() / 2.0f);
                border.marginBottom = 0;
                border.marginTop = 0;
                if (danmaku.getDanmakuType() == 8) {
                    border.marginRight = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 7);
                }
                addDrawable(border, true);
                bullet.setBackgroundImage(border.id);
            }
        } else {
            bullet.setTextColor(danmaku.getStyle().getTextColor());
            if (danmaku.hasBackground()) {
                BulletImage bg = BulletImageFactory.createBackgroundImage(danmaku.getCornerRadius(), danmaku.getFillColor(), danmaku.getStrokeColor(),
                        danmaku.getStrokeWidth(), danmaku.getStrokeWidth() / 2.0f);
                // Shifting the background left by the corner radius lets the rounded edge extend
                // before the text.
                bg.marginLeft = -danmaku.getCornerRadius();
                bg.marginBottom = 0;
                bg.marginTop = 0;
                addDrawable(bg, true);
                bullet.setBackgroundImage(bg.id);
            }
        }
        bullet.setOpacity(danmaku.getStyle().getAlpha());
        int[] gradient = danmaku.getStyle().getGradientColors();
        // A gradient needs at least two colours; the gradient image's id is carried through
        // setLineHeight.
        if (gradient != null && gradient.length > 1) {
            BulletImage image = BulletImageFactory.createGradientImage(gradient, danmaku.getStyle().getGradientOrientation());
            addDrawable(image, false);
            bullet.setLineHeight(image.id);
        }
        if (!TextUtils.isEmpty(danmaku.getEventText())) {
            // Event text is prepended with a space. The shadow and border spans start at index 0
            // and cover exactly its length, so a 4-character hint styles characters 0 to 3, with a
            // shadow of 0.85 times the engine font size.
            bullet.setText(danmaku.getEventText() + " " + bullet.getText());
            int color = DanmakuContext.context.getResources().getColor(R.color.color_danmaku_event_hint);
            bullet.setShadow(new BulletShadow(bulletEngine.getFontSizePt() * 0.85f, 0, danmaku.getEventText().length()));
            bullet.setBorder(new BulletBorder(color, 0, danmaku.getEventText().length()));
        }

        // Every bullet gets layer 2 and spacing 255, and keeps its source danmaku as the tag.
        bullet.setLayer(2);
        bullet.setSpacing(255);
        bullet.setTag(danmaku);
        return bullet;
    }

    @Override
    protected void prepareBitmaps(DanmakuList danmakuList) {
        if (danmakuList == null || this.danmakuSource == null) {
            return;
        }
        List<BaseDanmaku> extraDanmakus = this.danmakuSource.getDanmakus(timeline.currentTime);
        if (extraDanmakus == null) {
            return;
        }
        if (extraDanmakus.size() > 0) {
            for (BaseDanmaku danmaku : extraDanmakus) {
                if (!danmakuList.contains(danmaku)) {
                    danmakuList.add(danmaku);
                    if (danmaku.getDanmakuType() == 8
                            || danmaku.getDanmakuType() == 9) {
                        SpecialDanmaku specialDanmaku = (SpecialDanmaku) danmaku;
                        if (!TextUtils.isEmpty(specialDanmaku.iconPath)) {
                            BitmapUtil.preload(specialDanmaku.iconPath, false, 0);
                        }
                        if (!TextUtils.isEmpty(specialDanmaku.fallbackIconPath)) {
                            BitmapUtil.preload(specialDanmaku.fallbackIconPath, true, 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public synchronized DanmakuRenderer.RenderResult drawFrame(AbsDisplayer bottomLayout) {
        if (this.state == 2) {
            return null;
        }
        applyDisplaySettings();
        // The window is [lastTime, current time); e.g. lastTime 5000 and current 5016 keep items
        // timed 5000 to 5015.
        long from = lastTime;
        long to = timeline.currentTime;
        prepareBitmaps(comicVideoListener);
        // Warms image caches for the next 1000 ms so upcoming avatars and icons are ready when
        // their bullets are built.
        preloadRange(to, timeline.currentTime + 1000L);
        DanmakuList danmakuList = comicVideoListener.getDanmakus(from, to);
        if (danmakuList != null) {
            DanmakuIterator it = danmakuList.iterator();
            int maxLines = imagePicker.getMaxLines();
            int fixedCount = 0, topCount = 0, scrollCount = 0;
            while (it.hasNext()) {
                BaseDanmaku danmaku = it.next();
                if (!danmaku.isMeasured()) {
                    // Unmeasured items are prepared before the time filter, so items that are then
                    // removed still get prepared.
                    imagePicker.loadType.prepare(danmaku, 0, danmakuList.size(), null, false, imagePicker);
                }
                if (danmaku.getTime() < from || danmaku.getTime() >= to) {
                    it.remove();
                    continue;
                }
                if (danmaku.mode == 0 && danmaku.isExpired()) {
                    it.remove();
                    continue;
                }
                int type = danmaku.getDanmakuType();
                // Other danmakus stay in the list for the second pass
                if (danmaku.mode != 1 && type != 9 && type != 8 && !DanmakuExtra.isPunchline(danmaku)) {
                    continue;
                }
                boolean overflow;
                // Types 5 and 9 share one counter, type 4 has its own, and all other types share a
                // third, each capped at maxLines; with maxLines 3, a fourth type-4 item overflows.
                if (type == 5 || type == 9) {
                    overflow = ++fixedCount > maxLines;
                } else if (type == 4) {
                    overflow = ++topCount > maxLines;
                } else {
                    overflow = ++scrollCount > maxLines;
                }
                if (overflow) {
                    // An overflowing item stays in the list, and since the counters only grow, it
                    // overflows again in the second pass.
                    continue;
                }
                // Removing the item before adding it leaves only unplaced items for the second
                // pass.
                it.remove();
                addBullet(danmaku);
            }

            if (danmakuList.size() > 0) {
                // The counters carry over from the first pass, so regular items get only the slots
                // still free.
                it = danmakuList.iterator();
                while (it.hasNext()) {
                    BaseDanmaku danmaku = it.next();
                    int type = danmaku.getDanmakuType();
                    boolean overflow;
                    if (type == 5 || type == 9) {
                        overflow = ++fixedCount > maxLines;
                    } else if (type == 4) {
                        overflow = ++topCount > maxLines;
                    } else {
                        overflow = ++scrollCount > maxLines;
                    }
                    if (!overflow) {
                        addBullet(danmaku);
                    }
                }
            }
        }
        // Advancing lastTime makes the next frame start exactly where this one ended, so no item
        // is added twice across frames.
        this.lastTime = to;
        return null;
    }

    private void preloadRange(long from, long to) {
        // Each danmaku triggers at most one branch, checked in order: user prefix, then types 8/9,
        // then subtype 10, then subtype 11; items matching none load nothing.
        DanmakuList danmakuList = comicVideoListener.getDanmakus(from, to);
        if (danmakuList != null) {
            DanmakuIterator it = danmakuList.iterator();
            while (it.hasNext()) {
                BaseDanmaku danmaku = it.next();
                if (DanmakuFilter.hasUserPrefix(danmaku.subType)) {
                    BitmapUtil.preload(danmaku.avatarUrl, true, 0);
                } else if (danmaku.getDanmakuType() == 8
                        || danmaku.getDanmakuType() == 9) {
                    SpecialDanmaku specialDanmaku = (SpecialDanmaku) danmaku;
                    if (!TextUtils.isEmpty(specialDanmaku.iconPath)) {
                        BitmapUtil.preload(specialDanmaku.iconPath, false, 0);
                    }
                    if (!TextUtils.isEmpty(specialDanmaku.fallbackIconPath)) {
                        BitmapUtil.preload(specialDanmaku.fallbackIconPath, true, 0);
                    }
                } else if (10 == danmaku.subType) {
                    BitmapUtil.preload(danmaku.replyAvatarUrl, false, 0);
                } else if (11 == danmaku.subType) {
                    BitmapUtil.preload(danmaku.avatarUrl, true, 0);
                }
            }
        }
    }

    private void addDrawable(BulletImage image, boolean priority) {
        // Null images are ignored, and the engine only receives images that are not cached and
        // have a bitmap; the priority flag is true for background images.
        if (image == null) {
            return;
        }
        if (!image.cached && image.bitmap != null) {
            bulletEngine.setBulletImage(image, priority);
        }
    }

    private String replaceEmojis(String value) {
        // Walks by code point so that a surrogate-pair emoji is handled as one character. An emoji
        // whose image has neither a bitmap nor a cached copy is dropped from the result.
        StringBuilder newValue = new StringBuilder();
        int codeCount = value.codePointCount(0, value.length());
        for (int i = 0; i < codeCount; i++) {
            int codePoint1 = value.codePointAt(value.offsetByCodePoints(0, i));
            if (EmojiChecker.isEmoji(codePoint1)) {
                char[] buffer = Character.toChars(codePoint1);
                BulletImage emoji = BulletImageFactory.createEmojiImage(new String(buffer));
                if (emoji.bitmap != null || emoji.cached) {
                    addDrawable(emoji, false);
                    if (emoji != null) {
                        newValue.append(buildImageTag(emoji.id));
                    }
                }
            } else {
                newValue.append(Character.toChars(codePoint1));
            }
        }
        return newValue.toString();
    }

    // Wraps an image id between the STX (2) and ETX (3) control characters
    private String buildImageTag(int tag) {
        // For id 12 the tag is the character 2, then "12", then the character 3.
        return new StringBuffer().append(Character.toChars(2)).append(tag).append(Character.toChars(3)).toString();
    }
}
