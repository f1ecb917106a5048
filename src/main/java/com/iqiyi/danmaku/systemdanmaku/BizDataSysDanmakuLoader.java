package com.iqiyi.danmaku.systemdanmaku;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.danmaku.systemdanmaku.model.SystemDanmakuObject;
import com.iqiyi.danmaku.zloader.BaseResponse;
import com.iqiyi.danmaku.zloader.ZFileLoader;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.DanmakuDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * The shared system danmaku file (the same sysbullets.z that FetchSystemDanmakusJob reads), kept
 * to the entries meant for the video playing, and turned into the extended danmaku that
 * SysDMDisplayMgr schedules.
 */
public class BizDataSysDanmakuLoader extends ZFileLoader<List<SystemDanmakuObject>> {
    private final IDanmakuInvoker invoker;

    public BizDataSysDanmakuLoader(IDanmakuInvoker invoker) {
        super("https://danmaku.example/bullet/sysbullets.z");
        this.invoker = invoker;
    }

    @Override
    protected Type getTypeToken() {
        return new TypeToken<BaseResponse<List<SystemDanmakuObject>>>() {}.getType();
    }

    /**
     * An entry is kept unless the video or its album is excluded; a non-empty list of videos,
     * albums or channels keeps it only for those.
     */
    @Override
    protected List<SystemDanmakuObject> onFilter(List<SystemDanmakuObject> objects) {
        if (objects == null || invoker == null) {
            return objects;
        }
        long tvId = parseId(invoker.getTvId());
        long albumId = parseId(invoker.getAlbumId());
        long cid = invoker.getCid();
        List<SystemDanmakuObject> kept = new ArrayList<>();
        for (SystemDanmakuObject object : objects) {
            if (object == null || contains(object.excludeTvidArray, tvId) || contains(object.excludeAidArray, albumId)) {
                continue;
            }
            if (isSet(object.tvids) && !object.tvids.contains(tvId)
                    || isSet(object.albumIds) && !object.albumIds.contains(albumId)
                    || isSet(object.channelIds) && !object.channelIds.contains(cid)) {
                continue;
            }
            kept.add(object);
        }
        return kept;
    }

    /**
     * The file's fields under the extended danmaku's names: id the index, type the kind, showType
     * the position kind (0 a wall-clock window, 1 a play-time window, 2 the video's tail, 3 a
     * notice), showTimes the show limit (-1 none) and showTimesType how it is counted (0 in all,
     * 1 a day, 2 a video), priority the z-index, bgColor/fontColor the bubble's colours,
     * icon/specialIcon its images, buttonType/buttonNameBefore/buttonNameAfter the button (a button
     * waits for its tap), linkExtInfo the page or link it opens, linkExtIdV2 the id it acts on,
     * linkExtObject the router registration it starts and linkType the biz page (its sub id).
     */
    public DanmakuDisplayer systemDanmakuObjectsToDanmakus(List<SystemDanmakuObject> objects, DanmakuContext context) {
        List<ExtendedDanmaku> danmakus = new ArrayList<>();
        if (objects != null && context != null) {
            for (SystemDanmakuObject object : objects) {
                if (object == null || TextUtils.isEmpty(object.content)) {
                    continue;
                }
                ExtendedDanmaku danmaku = (ExtendedDanmaku) context.config.createDanmaku(8, context);
                danmaku.setIndex(object.id);
                danmaku.kind = object.type;
                danmaku.setSubType(object.form);
                danmaku.displayText = object.content;
                danmaku.setContent(object.content);
                danmaku.extra = object.showType;
                danmaku.styleCode = object.showTimes;
                danmaku.borderType = object.showTimesType;
                danmaku.setZIndex(object.priority);
                danmaku.subtitle2 = emptyToNull(object.bgColor);
                danmaku.label2 = emptyToNull(object.fontColor);
                danmaku.textColor = object.fontColor;
                danmaku.imageUrl = object.icon;
                danmaku.iconSize = object.iconWidth;
                danmaku.backgroundUrl2 = object.specialIcon;
                danmaku.mode = object.buttonType;
                danmaku.setDefaultText(object.buttonNameBefore);
                danmaku.setAltText(object.buttonNameAfter);
                if (!TextUtils.isEmpty(object.buttonNameBefore)) {
                    danmaku.setStatus2(2);
                }
                danmaku.title4 = object.linkExtInfo;
                danmaku.timeOffset2 = object.mLinkExtIdV2;
                danmaku.pageJumpData = object.linkExtObject != null ? new Gson().toJson(object.linkExtObject) : null;
                danmaku.bizJumpData = object.linkType > 0 ? String.valueOf(object.linkType) : null;
                danmaku.linkData = object.linkExtInfo;
                danmaku.clickEventData = object.mLinkExtIdV2 != 0 ? String.valueOf(object.mLinkExtIdV2) : object.linkExtInfo;
                danmaku.birthTime = object.showPlayTimeStart;
                danmaku.expireTime = object.showPlayTimeEnd;
                danmaku.delayTime = object.showPlayTime;
                danmaku.visibleStart = object.startTime;
                danmaku.visibleEnd = object.endTime;
                danmaku.extraTime = object.beforeEndTime;
                danmaku.setSenderId("bot_" + object.id);
                danmakus.add(danmaku);
            }
        }
        return new DanmakuDisplayer(danmakus);
    }

    private static boolean isSet(List<Long> ids) {
        return ids != null && !ids.isEmpty();
    }

    private static boolean contains(List<Long> ids, long id) {
        return ids != null && ids.contains(id);
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    private static long parseId(String id) {
        try {
            return TextUtils.isEmpty(id) ? 0 : Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
