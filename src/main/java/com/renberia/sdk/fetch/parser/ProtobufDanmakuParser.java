/*
 * Parses a protobuf-encoded danmaku payload read from an HttpFileSource into a DanmakuList. parse
 * decodes the message and records a result code in index: 1000 on success, or 1104, 1105 or 1106
 * on failure. It hands the entries to parseEntries, which flattens the bullet infos of all entries
 * and filters them by content type and minimum version. parseEntries converts each kept bullet
 * with parseBulletInfo, links replies to their parents by label and removes linked parents from
 * the list. getDebugInfo summarises the result as JSON for the log.
 */
package com.renberia.sdk.fetch.parser;

import android.text.TextUtils;

import com.renberia.sdk.displayconfig.DanmakuStyleManager;
import com.renberia.sdk.fetch.model.DanMuProto$Danmu;
import com.google.protobuf.InvalidProtocolBufferException;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.danmaku.custom.DanmakuZVersion;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuExtraData;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.Danmakus;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.velreren.danmaku.danmaku.util.CollisionUtils;
import com.velreren.multilink.turbo.LogUtil2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ProtobufDanmakuParser extends BaseDanmakuParser {
    ProtobufDanmakuParser() {
    }

    @Override
    protected DanmakuList parse() {
        long startTime = System.currentTimeMillis();
        // The data source must be an HttpFileSource; the cast comes before the try, so any other
        // source type throws out of parse.
        HttpFileSource source = (HttpFileSource) this.dataSource;
        try {
            DanMuProto$Danmu danmu = DanMuProto$Danmu.parseFrom((InputStream) source.data());
            // With a null entry list, the result code (index) is left unchanged and a fresh empty list is
            // returned.
            if (danmu != null && danmu.getEntryList() != null) {
                this.danmakus = parseEntries(danmu.getEntryList());
                // HttpFileSource turns this 1000 into 2000 or 2001, depending on whether the list
                // is empty.
                this.index = 1000;
                LogUtil2.log("[danmaku][load]", "pb parse success, danmaku info: %s", getDebugInfo());
                return this.danmakus;
            }
        } catch (InvalidProtocolBufferException e) {
            this.index = 1104;
            LogUtil2.log("[danmaku][load]", "pb parse InvalidProtocolBufferException code:%d;msg:%s", 1104, e.getMessage());
        } catch (IOException e) {
            this.index = 1105;
            LogUtil2.log("[danmaku][load]", "pb parse IOException code:%d;msg:%s", 1105, e.getMessage());
        } catch (Exception e) {
            this.index = 1106;
            LogUtil2.log("[danmaku][load]", "pb parse Exception code:%d;msg:%s", 1106, e.getMessage());
        }
        // Failure paths return a new empty list without assigning this.danmakus.
        return new Danmakus();
    }

    public String getDebugInfo() {
        String debugInfo = "empty";
        // Returns the literal "empty" when there is nothing to describe or when building the JSON
        // fails.
        int count = this.danmakus == null ? 0 : this.danmakus.size();
        if (count <= 0) {
            return "empty";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            long startTime = 0;
            long endTime = 0;
            // startTime and endTime come from the first and last danmakus in list order.
            if (this.danmakus.first() != null) {
                startTime = this.danmakus.first().getStartTime();
            }
            if (this.danmakus.last() != null) {
                endTime = this.danmakus.last().getStartTime();
            }
            DanmakuIterator iterator = this.danmakus.iterator();
            jsonObject.put("size", count);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            // Count danmakus per content type.
            while (iterator.hasNext()) {
                BaseDanmaku danmaku = iterator.next();
                String key = "" + danmaku.type;
                // Type counts share the object with the three summary keys, as in
                // {"size":3,"startTime":1000,"endTime":9000,"1":2,"5":1}; type keys are decimal
                // numbers, so they cannot clash with those keys.
                jsonObject.put(key, jsonObject.optInt(key, 0) + 1);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            return debugInfo;
        }
    }

    private DanmakuList parseEntries(List<DanMuProto$Danmu.Entry> entries) {
        // Maps each label (contentId) to its danmaku for parent lookup; a later danmaku with the
        // same label replaces the earlier entry.
        Map<String, BaseDanmaku> allDanmus = new HashMap<>();
        DanmakuList danmakuList = new Danmakus();
        if (entries.size() == 0) {
            return danmakuList;
        }
        // Bullet infos of all entries are flattened in entry order before filtering.
        List<DanMuProto$Danmu.Entry.BulletInfo> allBulletInfo = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            allBulletInfo.addAll(entries.get(i).getBulletInfoList());
        }
        int count = 0;
        for (int j = 0; j < allBulletInfo.size(); j++) {
            DanMuProto$Danmu.Entry.BulletInfo bulletInfo = allBulletInfo.get(j);
            // A bullet is kept only if its numeric contentType is visible and it either has no
            // minVersion or its GPhone version is supported.
            if (BulletTypes.isVisible(Integer.parseInt(bulletInfo.getContentType())) && (bulletInfo.getMinVersion() == null || DanmakuZVersion.isSupported(bulletInfo.getMinVersion().getGPhone()))) {
                BaseDanmaku danmaku = parseBulletInfo(bulletInfo);
                if (danmaku != null) {
                    // A notice danmaku is shown 500 ms before a first-waterfall danmaku.
                    if ((danmaku.extraData instanceof DanmakuExtraData) && ((DanmakuExtraData) danmaku.extraData).isFirstWaterFall()) {
                        BaseDanmaku noticeDanmaku = createNoticeDanmaku();
                        // A danmaku starting at 12000 gets a notice at 11500. The notice is added
                        // ahead of it even if the danmaku itself is later dropped for a null
                        // timeline.
                        noticeDanmaku.setStartTime(danmaku.getStartTime() - 500L);
                        danmakuList.add(noticeDanmaku);
                    }
                    // index counts every converted bullet, so a bullet dropped below for a null
                    // timeline still uses up a number.
                    danmaku.index = count;
                    count++;
                    if (danmaku.displayText == null) {
                        danmaku.displayText = "";
                    }
                    // With displayDensity 2.0 the floor is 32, and smaller text sizes are raised
                    // to it.
                    float minTextSize = this.displayDensity * 16.0f;
                    if (danmaku.getTextSize() < minTextSize) {
                        danmaku.textSize = minTextSize;
                    }
                    // Only danmakus with a timeline are wired to the displayer and danmaku
                    // manager, added to the list and made available as parents.
                    if (danmaku.timeline != null) {
                        danmaku.setTimer(this.displayer);
                        danmaku.config = this.context.danmakuManager;
                        danmakuList.add(danmaku);
                        allDanmus.put(danmaku.getLabel(), danmaku);
                    }
                }
            }
        }
        // Link child danmakus to their parents; parents linked for the first time are removed from the list.
        DanmakuIterator iterator = danmakuList.iterator();
        List<BaseDanmaku> danmakus = new ArrayList<>();
        while (iterator.hasNext()) {
            BaseDanmaku danmaku2 = iterator.next();
            // getSubtitle holds the parentId and getLabel the contentId; on a parent,
            // getCaptionText holds the label of the reply currently linked to it.
            if (!TextUtils.isEmpty(danmaku2.getSubtitle())) {
                BaseDanmaku baseDanmaku = allDanmus.get(danmaku2.getSubtitle());
                if (baseDanmaku != null) {
                    // When the parent already has a linked reply, the new one replaces it only if
                    // its textAlpha, which holds the likeCount, is higher; for a subType 80 parent
                    // the new reply must also be subType 81. The replaced reply is unlinked, and
                    // the parent was already queued for removal at its first link.
                    if (!TextUtils.isEmpty(baseDanmaku.getCaptionText())) {
                        BaseDanmaku childDanmaku = allDanmus.get(baseDanmaku.getCaptionText());
                        if (baseDanmaku.getSubType() == 80) {
                            if (!(childDanmaku == null || danmaku2.getSubType() != 81 || childDanmaku.getTextAlpha() >= danmaku2.getTextAlpha())) {
                                danmaku2.setParent(baseDanmaku);
                                childDanmaku.setParent((BaseDanmaku) null);
                                baseDanmaku.setCaptionText(danmaku2.getLabel());
                            }
                        } else if (childDanmaku != null && childDanmaku.getTextAlpha() < danmaku2.getTextAlpha()) {
                            danmaku2.setParent(baseDanmaku);
                            childDanmaku.setParent((BaseDanmaku) null);
                            baseDanmaku.setCaptionText(danmaku2.getLabel());
                        }
                    } else if (baseDanmaku.getSubType() == 80) {
                        if (danmaku2.getTextAlpha() > 5) {
                            if (danmaku2.getSubType() == 81) {
                                danmaku2.setParent(baseDanmaku);
                                baseDanmaku.setCaptionText(danmaku2.getLabel());
                                danmakus.add(baseDanmaku);
                            }
                        } else {
                            continue;
                        }
                    } else {
                        // Any other parent takes the first reply met in list iteration order, and
                        // it is queued for removal.
                        danmaku2.setParent(baseDanmaku);
                        baseDanmaku.setCaptionText(danmaku2.getLabel());
                        danmakus.add(baseDanmaku);
                    }
                }
            }
        }
        // Removal waits until iteration ends, so the list is not changed under its iterator; each
        // parent leaves the list but stays reachable through its reply.
        for (BaseDanmaku remainDanmaku : danmakus) {
            if (remainDanmaku != null) {
                danmakuList.remove(remainDanmaku);
            }
        }
        allDanmus.clear();
        return danmakuList;
    }

    /**
     * Builds one danmaku through the context's factory, chosen by the category of its content
     * type, and fills the display, user and extra fields. Optional numeric fields are parsed only
     * when non-empty, but a non-numeric value still throws NumberFormatException.
     */
    private BaseDanmaku parseBulletInfo(DanMuProto$Danmu.Entry.BulletInfo entry) {
        boolean showLike = true;
        int type = Integer.parseInt(entry.getContentType());
        int emotionType = !TextUtils.isEmpty(entry.getEmotionType()) ? Integer.parseInt(entry.getEmotionType()) : 0;
        BaseDanmaku danmaku = this.context.config.createDanmaku(BulletTypes.getCategory(type), this.context);
        danmaku.setType(type);
        danmaku.setEmotionType(emotionType);
        danmaku.setRhymeHits(entry.getRhymeHits());
        String window = entry.getWindow();
        // The window defaults to 1 when it is empty or not a number; the NumberFormatException is
        // printed and otherwise ignored.
        int visibleWindowsStatus = 1;
        try {
            if (!TextUtils.isEmpty(window)) {
                visibleWindowsStatus = Integer.parseInt(window);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        danmaku.setWindow(visibleWindowsStatus);
        danmaku.setLabel(entry.getContentId());
        danmaku.setExtraData(entry.getContent());
        danmaku.setSubtitle(entry.getParentId());
        danmaku.setMentionedTitle(entry.getMentionedTitle());
        danmaku.setMentionedTvid(entry.getMentionedTvid());
        DanMuProto$Danmu.Entry.BulletInfo.UserInfo userInfo = entry.getUserInfo();
        // User fields are copied only when userInfo is present, and name color and description
        // fall back to the empty string.
        if (userInfo != null) {
            danmaku.setUserName(userInfo.getName());
            danmaku.setContentText(userInfo.getPicL());
            danmaku.setSenderId(userInfo.getUid());
            danmaku.setSenderAvatar(userInfo.getSenderAvatar());
            if (!TextUtils.isEmpty(userInfo.getAvatarVipLevel())) {
                danmaku.setAvatarVipLevel(Integer.parseInt(userInfo.getAvatarVipLevel()));
            }
            if (!TextUtils.isEmpty(userInfo.getAvatarId())) {
                danmaku.setAvatarId(Integer.parseInt(userInfo.getAvatarId()));
            }
            danmaku.setNameColor(TextUtils.isEmpty(userInfo.getNameColor()) ? "" : userInfo.getNameColor());
            danmaku.setUserDesc(!TextUtils.isEmpty(userInfo.getDesc()) ? userInfo.getDesc() : "");
        }
        danmaku.displayText = entry.getContent();
        danmaku.lines = CollisionUtils.splitLines(entry.getContent());
        if (!TextUtils.isEmpty(entry.getShowTime())) {
            // The show time is multiplied by 1000 as in the XML path, so "7" gives 7000; when it
            // is empty the start time stays as the factory set it.
            danmaku.setStartTime(Long.parseLong(entry.getShowTime()) * 1000L);
        }
        if (!TextUtils.isEmpty(entry.getColor())) {
            // Uses the same base-16 parse, with the top byte forced to ff, as the XML color case.
            danmaku.setTextStyle(DanmakuStyleManager.getInstance().getTextStyle(Integer.parseInt(entry.getColor(), 16) | -16777216));
            danmaku.rotation = -1728053248;
        }
        if (!TextUtils.isEmpty(entry.getLikeCount())) {
            // likeCount is stored with setTextAlpha, and parseEntries compares these values when
            // choosing a parent's reply.
            danmaku.setTextAlpha(Integer.parseInt(entry.getLikeCount()));
        }
        if (!TextUtils.isEmpty(entry.getSubType())) {
            danmaku.setSubType(Integer.parseInt(entry.getSubType()));
        }
        if (!TextUtils.isEmpty(entry.getVotePicture())) {
            danmaku.setVotePicture(entry.getVotePicture());
        }
        if (!TextUtils.isEmpty(entry.getGiftPicture())) {
            danmaku.setGiftPicture(entry.getGiftPicture());
        }
        if (!TextUtils.isEmpty(entry.getStarPicture())) {
            danmaku.setStarPicture(entry.getStarPicture());
        }
        if (!TextUtils.isEmpty(entry.getStarNickname())) {
            danmaku.setStarNickname(entry.getStarNickname());
        }
        if (!TextUtils.isEmpty(entry.getGrossType())) {
            danmaku.setGrossType(entry.getGrossType());
        }
        // A new DanmakuExtraData is built for every bullet and replaces any existing extraData;
        // boolean flags are true only for the exact string "true".
        DanmakuExtraData extraData = new DanmakuExtraData();
        extraData.setGagResources(entry.getGagResources());
        extraData.setSpoiler("true".equals(entry.getSpoiler()));
        extraData.setFirstWaterFall("true".equals(entry.getIsFirstWaterFall()));
        if (!TextUtils.isEmpty(entry.getDissCount())) {
            extraData.setDissCount(Integer.parseInt(entry.getDissCount()));
        }
        if (!TextUtils.isEmpty(entry.getPlusCount())) {
            extraData.setPlusCount(Integer.parseInt(entry.getPlusCount()));
        }
        if (!TextUtils.isEmpty(entry.getGagEventId())) {
            extraData.setGagEventId(Long.parseLong(entry.getGagEventId()));
        }
        if (!TextUtils.isEmpty(entry.getHalfScreenShow())) {
            extraData.setHalfScreenShow(Integer.parseInt(entry.getHalfScreenShow()));
        }
        if (!TextUtils.isEmpty(entry.getSrc())) {
            extraData.setSrc(Integer.parseInt(entry.getSrc()));
        }
        if (!TextUtils.isEmpty(entry.getScoreLevel())) {
            extraData.setScore_level(Integer.parseInt(entry.getScoreLevel()));
        }
        extraData.setThemeId(entry.getThemeId());
        extraData.setTheme_head(entry.getThemeHead());
        extraData.setTheme_middle(entry.getThemeMiddle());
        extraData.setTheme_tail(entry.getThemeTail());
        // showLike starts true and becomes false unless isShowLike is exactly "true", so a missing
        // value gives false.
        if (!"true".equals(entry.getIsShowLike())) {
            showLike = false;
        }
        extraData.setShowLike(showLike);
        danmaku.extraData = extraData;
        return danmaku;
    }
}
