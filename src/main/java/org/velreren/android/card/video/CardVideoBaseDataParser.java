/*
 * Converts card-layer video data into player inputs, and player results back into card models. The
 * main path starts with parse(videoData, feedVideoData), which builds a Bundle of feed ids.
 * parse(videoData, skipPlayType, extraInfo) then reads the click event, and the private parse
 * fills a PlayData.Builder with the address, source, bitrate and policy flags, plus a
 * PlayerStatistics whose albumExtInfo JSON gathers page, card, block and feed fields. The other
 * static methods map rates, errors, live-status JSON and buy info into card types, and build
 * preload entries seeded from the stored play record. The class has no fields of its own; each
 * parse does hand its default rate to VideoRatePolicyUtils.
 */
package org.velreren.android.card.video;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import org.teldetix.video.adapter.defaults.PlayRecordAdapter;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.ContentArea;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.CardVideoBuyData;
import org.velreren.basecard.common.video.CardVideoBuyInfo;
import org.velreren.basecard.common.video.CardVideoContentArea;
import org.velreren.basecard.common.video.CardVideoError;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.VideoRatePolicyUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.playrecord.exbean.RC;

public class CardVideoBaseDataParser {

    /**
     * Sentinel meaning no play source was read; the private parse calls playSource only when ps
     * differs from it.
     */
    static final int INVALID_PS = -10000;
    /**
     * Sentinel meaning no ctype was read; the private parse calls ctype only when the value
     * differs from it.
     */
    static final int INVALID_CTYPE = -10000;

    /**
     * Yields a feed id only for CardV3VideoData whose Video item is a Block with statistics; every
     * other shape gives null, which buildExtraInfo then skips.
     */
    private static String parseFeedId(CardVideoData videoData) {
        if (videoData instanceof CardV3VideoData) {
            CardV3VideoData data = (CardV3VideoData)videoData;
            if (data.data != null && data.data.item instanceof Block) {
                Block block = (Block) data.data.item;
                BlockStatistics statistics = block.blockStatistics;
                return statistics != null ? statistics.feedid : null;
            }
        }
        return null;
    }

    /**
     * The feed video is the one parsed; videoData only supplies the from-feed id. skipPlayType is
     * fixed at 4, so buildFeedinfo also writes from_feedid and vvauto becomes 3. Returns null
     * unless feedVideoData is CardV3VideoData.
     */
    @Nullable
    public PlayData parse(CardVideoData videoData, CardVideoData feedVideoData) {
        if (feedVideoData instanceof CardV3VideoData) {
            return parse(feedVideoData, 4, buildExtraInfo(new Bundle(), videoData, feedVideoData));
        }
        return null;
    }

    /**
     * Gets vid, ctype and ps from the Video's click event and hands them on. With no event, vid
     * stays null and both sentinels stay, so the private parse succeeds only through a tvId or a
     * local path. Null data or non-V3 input returns null.
     */
    @Nullable
    public PlayData parse(CardVideoData videoData, int skipPlayType, Bundle extraInfo) {
        PlayData playData = null;
        if (videoData instanceof CardV3VideoData) {
            String vid = null;
            int ps = -10000;
            int ctype = -10000;
            if (videoData.data != null) {
                Event event = ((Video) videoData.data).getClickEvent();
                if (event != null && event.data != null) {
                    vid = event.data.videoUrl;
                    ctype = event.data.ctype;
                    // A ps that is not numeric falls back to INVALID_PS, so the play source is
                    // simply not set.
                    ps = StringUtils.parseInt(event.data.ps, INVALID_PS);
                }
                playData = parse((CardV3VideoData)videoData, vid, ps, ctype, skipPlayType, extraInfo);
            }
        }
        return playData;
    }

    /**
     * Data counts as invalid only when all three sources fail together: tvId is rejected by
     * notValidVideoId, and both the local path and the URL are empty. Missing-data reporting
     * happens only for V3 data, but true is returned for any type.
     */
    protected static boolean checkNotValidData(CardVideoData videoData,
            String tvId, String albumId, String videoUrl, String localVideoPath) {
        boolean paramInvalid = CardVideoDataUtils.notValidVideoId(tvId)
                && TextUtils.isEmpty(localVideoPath)
                && TextUtils.isEmpty(videoUrl);
        if (paramInvalid) {
            if (videoData instanceof CardV3VideoData) {
                CardV3VideoData data = (CardV3VideoData)videoData;
                CardV3ExceptionHandler.onDataMissing(data.data, "card_short_tvid_invalid",
                       "The tvId of the video is NULL on play!");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Validates the ids, picks the play address, then applies source, ctype, bitrate, the policy
     * flags and the statistics, all on one builder.
     */
    private static PlayData parse(CardV3VideoData videoData,
            String videoUrl, int ps, int ctype, int skipPlayType, Bundle extraInfo) {
        String tvId = videoData.getTvId();
        String albumId = videoData.getAlbumId();
        String localVideoPath = videoData.getLocalVideoPath();
        if (checkNotValidData(videoData, tvId, albumId, videoUrl, localVideoPath)) {return null;}

        PlayData.Builder builder = new PlayData.Builder(albumId, tvId);
        // A local file takes priority, with address type 6. The URL is used, with type 4, only
        // when tvId is invalid; with a valid tvId no address is set and playback goes by album and
        // tv id. Example: tvId invalid, no local path, URL present gives type 4.
        if (!TextUtils.isEmpty(localVideoPath)) {
            builder.playAddr(localVideoPath);
            builder.playAddressType(6);
        } else if (!TextUtils.isEmpty(videoUrl) && CardVideoDataUtils.notValidVideoId(tvId)) {
            builder.playAddr(videoUrl);
            builder.playAddressType(4);
        }

        if (ps != INVALID_PS) {
            builder.playSource(ps);
        }
        if (ctype != INVALID_CTYPE) {
            builder.ctype(ctype);
        }
        // A rate of 0 or below is not put on the builder, but it is still passed to
        // setShortVideoCurrentRate.
        int rate = videoData.getDefaultVideoCodeRate();
        if (rate > 0) {
            builder.bitRate(rate);
        }
        VideoRatePolicyUtils.setShortVideoCurrentRate(rate);//设置短视频默认码率

        buildVideoPolicy(builder, videoData);
        // Statistics may be null when the video has no block or card; the builder receives that
        // null.
        builder.playerStatistics(parserPlayerStatistics(videoData, skipPlayType, extraInfo));//设置playerStatistics
        return builder.build();
    }

    /**
     * Returns null for null input; buildPlayerConfig performs the same check itself.
     */
    @Nullable
    public static QYPlayerConfig parsePlayerConfig(CardVideoData videoData) {
        return videoData != null ? buildPlayerConfig(videoData) : null;
    }

    @Nullable
    public static QYPlayerConfig buildPlayerConfig(CardVideoData videoData) {
        // A config exists only when policy is present; otherwise null is returned. For each flag,
        // -1999999997 leaves the statistics builder default untouched, any positive value means
        // true, and zero or negative means false.
        QYPlayerConfig config = null;
        if (videoData != null && videoData.policy != null) {
            int upbiVV = videoData.policy.needBiVV();
            int upirVV = videoData.policy.needIrVV();
            int upSdkVV = videoData.policy.needSdkVV();

            //设置VVPb
            QYPlayerStatisticsConfig.Builder statisticsConfig = new QYPlayerStatisticsConfig.Builder();

            if (upbiVV != -1999999997) {
                statisticsConfig.isNeedUploadVV(upbiVV > 0);
            }

            if (upirVV != -1999999997) {
                statisticsConfig.isNeedUploadIR(upirVV > 0);
            }

            if (upSdkVV != -1999999997) {
                statisticsConfig.isNeedUploadQiyi(upSdkVV > 0);
            }

            config = new QYPlayerConfig.Builder()
                    .statisticsConfig(statisticsConfig.build()).build();
        }
        return config;
    }

    /**
     * Each policy flag equal to -1999999997 leaves the PlayData default untouched; for the others,
     * a positive value means true.
     */
    protected static void buildVideoPolicy(PlayData.Builder builder, CardVideoData videoData) {
        if (videoData.policy != null) {
            int isSaveRC = videoData.policy.writePlayRecord();//设置播放记录是否保存
            int rcCheckPolicy = videoData.policy.readPlayRecord();//rc查询策略
            int saveRcTime = videoData.policy.timeForPlayRecord();//保存播放历史记录时间
            int isUploadVV = videoData.policy.sendVVlog();//是否上传

            if (isSaveRC != -1999999997) {
                builder.isSaveRC(isSaveRC > 0);
            }

            if (rcCheckPolicy != -1999999997) {
                // The read policy is inverted in mapping: 0 becomes rcCheckPolicy 2, and any other
                // set value becomes 0. Example: readPlayRecord() returning 1 gives
                // rcCheckPolicy(0).
                if (rcCheckPolicy == 0) {
                    builder.rcCheckPolicy(2);
                } else {
                    builder.rcCheckPolicy(0);
                }
            }
            // Only positive save times are applied; 0 and negatives keep the default.
            if (saveRcTime > 0) {
                builder.saveRcTime(saveRcTime);
            }

            if (isUploadVV != -1999999997) {
                builder.isUploadVV(isUploadVV > 0);
            }

            // The start offset applies only when truncation play is enabled and the start time is
            // non-zero.
            if (videoData.policy.truncationPlay() && videoData.getStartTime() != 0) {
                builder.playTime(videoData.getStartTime());
            }
        }
    }

    /**
     * Maps skipPlayType to vvauto: 2 gives 1, 4 gives 3, and any other value gives 2. A
     * JSONException is rethrown only in debug; release builds swallow it and leave the key unset.
     */
    static void buildVvautoKeyAlbumExtraInfoJson(JSONObject jsonObject, int skipPlayType) {
        try {
            if (skipPlayType == 2) {
                jsonObject.put("vvauto", 1);
            } else if (skipPlayType == 4) {
                jsonObject.put("vvauto", 3);
            } else {
                jsonObject.put("vvauto", 2);
            }
        } catch (JSONException ex) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(ex);
            }
        }
    }

    /**
     * Builds the player statistics of the clicked block; card, page, block and feed
     * information is collected into the albumExtInfo JSON.
     */
    private static PlayerStatistics parserPlayerStatistics(CardV3VideoData videoData,
                                                           int skipPlayType,
                                                           Bundle extraInfo) {
        Video video = videoData.data;
        if (video == null) { return null; }
        Event clickEvent = video.getClickEvent();
        Block block = null;
        Card card = null;
        // Any non-null item is cast to Block, so the item must be a Block.
        if (video.item != null) {
            block = (Block)video.item;
            card = block.card;
        }

        // A null item also leads here, since card stays null; no statistics are built then.
        if (card == null) { return null; }
        CardStatistics cardStatistics = card.getStatistics();
        // card.page is dereferenced directly, so a card must always carry a page.
        PageStatistics pageStatistics = card.page.getStatistics();
        BlockStatistics blockStatistics = block.blockStatistics;

        PlayerStatistics.Builder builder = new PlayerStatistics.Builder();
        // Any exception in this block, including a NullPointerException, is rethrown in debug. In
        // release the builder is still built with whatever was set before the failure;
        // albumExtInfo is set last, so it may be missing.
        try {
            JSONObject jsonObject = new JSONObject();
            // The leaf category is always the empty string.
            builder.leafCategoryId("");
            builderCardStatistics(builder, card, cardStatistics);

            if (blockStatistics != null) {
                builder.categoryId(StringUtils.parseInt(blockStatistics.r_tcid));
                // pos and rtype are written even when empty; the other keys are added only when
                // non-empty.
                jsonObject.put("pos", blockStatistics.r_rank);
                jsonObject.put("rtype", blockStatistics.c_rtype);

                if (!TextUtils.isEmpty(blockStatistics.ppvdtp)) {
                    jsonObject.put("ppvdtp", blockStatistics.ppvdtp);
                }
            }

            if (pageStatistics != null) {
                if (!TextUtils.isEmpty(pageStatistics.from_category_id)) {
                    builder.fromCategoryId(pageStatistics.from_category_id);
                }
                if (!TextUtils.isEmpty(pageStatistics.tunetype)) {
                    jsonObject.put("tunetype", pageStatistics.tunetype);
                }
            }

            if (cardStatistics != null) {
                String rBkt = cardStatistics.getRBkt();
                if (!TextUtils.isEmpty(rBkt)) {jsonObject.put("r_bkt", rBkt);}
                String ab = cardStatistics.getLAb();
                if (!TextUtils.isEmpty(ab)) {jsonObject.put("l_ab", ab);}
                String parm = cardStatistics.getLParm();
                if (!TextUtils.isEmpty(parm)) {jsonObject.put("l_parm", parm);}
                String subSite = cardStatistics.getSubsite();
                if (!TextUtils.isEmpty(subSite)) {jsonObject.put("subsite", subSite);}
            }

            if (clickEvent != null && clickEvent.getStatistics() != null
                    && !TextUtils.isEmpty(clickEvent.getStatistics().isshortv)) {
                jsonObject.put("isshortv", clickEvent.getStatistics().isshortv);
            }

            //extra info
            buildFeedinfo(extraInfo, jsonObject, skipPlayType);
            buildVvautoKeyAlbumExtraInfoJson(jsonObject, skipPlayType);
            buildVviscache(card.page, jsonObject);
            buildIsFan(clickEvent, builder);
            builder.albumExtInfo(jsonObject.toString());

        } catch (Exception ex) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(ex);
            }
        }
        return builder.build();
    }

    /**
     * @param page CardPage.
     * @param jsonObject JSONObject container.
     */
    private static void buildVviscache(Page page, JSONObject jsonObject) {
        // iscache is 1 when the page has a positive cache timestamp, otherwise 0. Null inputs add
        // nothing.
        if (page == null || jsonObject == null) {return;}
        try {
            jsonObject.put("iscache",
                    page.getCacheTimestamp() > 0 ? 1 : 0);
        } catch (JSONException ex) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(ex);
            }
        }
    }

    /**
     * Passes the click event's is_fan value to the statistics builder.
     */
    private static void buildIsFan(Event event, PlayerStatistics.Builder builder) {
        // is_fan is forwarded only when present; otherwise the builder keeps its default.
        if (event != null && event.data != null && event.data.is_fan != null) {
            builder.isFun(event.data.is_fan);
        }
    }

    /**
     *
     * @param extraInfo Bundle holding the feed ids.
     * @param jsonObject container.
     * @param skipPlayType the start type of the play; for 4 the from feed id is added too.
     */
    private static void buildFeedinfo(Bundle extraInfo, JSONObject jsonObject, int skipPlayType) {
        // feedid comes from current_feed. from_feedid is added only for skipPlayType 4, the value
        // the feed parse passes. Empty ids are skipped.
        if (extraInfo == null) {return;}
        try {
            String currentFeedId = extraInfo.getString("current_feed");
            if (!TextUtils.isEmpty(currentFeedId)) {
                jsonObject.put("feedid", currentFeedId);
            }

            if (skipPlayType == 4) {
                String fromFeedId = extraInfo.getString("from_feed");
                if (!TextUtils.isEmpty(fromFeedId)) {
                    jsonObject.put("from_feedid", fromFeedId);
                }
            }
        } catch (JSONException ex) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(ex);
            }
        }
    }

    /**
     * Fills from_type and from_subtype, falling back to 0, and sets cardInfo in the form
     * pageId,cardId:position,1. Example: page "p1", card "c9", position 3 gives "p1,c9:3,1". With
     * no pageBase the result is ",c9:3,1". Nothing is set when cardStatistics is null.
     */
    private static void builderCardStatistics(PlayerStatistics.Builder builder,
                                              Card card,
                                              CardStatistics cardStatistics) {
        if (cardStatistics != null) {
            builder.fromType(StringUtils.toInt(cardStatistics.from_type, 0));
            builder.fromSubType(StringUtils.toInt(cardStatistics.from_subtype, 0));
            builder.cardInfo(
                    (card.page.pageBase != null ? card.page.pageBase.getPageId() : "")
                            + "," + card.id
                            + ":" + cardStatistics.getPosition() + ",1");
            builder.bstp(cardStatistics.bstp);
        }
    }

    /**
     * Copies one player rate into a card rate entry, with isVip set when the rate type is 1 and
     * the length used as the default video size. Null input returns null.
     */
    public static CardVideoRate.CardVideoRateData parseVideoRate(PlayerRate playerRate) {
        if (playerRate == null) {return null;}
        CardVideoRate.CardVideoRateData rateData = new CardVideoRate.CardVideoRateData();
        rateData.setDesc(playerRate.getDescription());
        rateData.isVip = (playerRate.getType() == 1);
        rateData.rate = playerRate.getRate();
        rateData.url = playerRate.getMp4Url();
        rateData.vid = playerRate.getVid();
        rateData.setSimpleDesc(playerRate.getSimpleDesc());
        rateData.defalutVideoSize = playerRate.getLength();
        return rateData;
    }

    /**
     * A null Bundle is replaced with a new one. Keys are written only for non-empty ids, so any
     * values already in a passed Bundle remain when an id is missing.
     */
    public static Bundle buildExtraInfo(Bundle extraInfo,
                                        CardVideoData cardVideoData, CardVideoData feedVideoData) {
        if (extraInfo == null) {extraInfo = new Bundle();}
        String fromFeedId = parseFeedId(cardVideoData);
        if (!TextUtils.isEmpty(fromFeedId)) {
            extraInfo.putString("from_feed", fromFeedId);
        }

        String currentFeedId = parseFeedId(feedVideoData);
        if (!TextUtils.isEmpty(currentFeedId)) {
            extraInfo.putString("current_feed", currentFeedId);
        }
        return extraInfo;
    }

    /**
     * Plain field copy; null in gives null out.
     */
    public static CardVideoError parsePlayError(PlayerError error) {
        if (error == null) {return null;}
        CardVideoError cardVideoError = new CardVideoError();
        cardVideoError.desc = error.getDesc();
        cardVideoError.errorCode = error.getErrorCode();
        cardVideoError.serverCode = error.getServerCode();
        cardVideoError.responseCode = error.getResponseCode();
        return cardVideoError;
    }

    /**
     * Expects a top-level "data" string that holds JSON, which is read with getString and parsed
     * again. Only msgType "cannotPlayEposide" yields an error, with serverCode "-100". Example:
     * {"data":"{\"msgType\":\"cannotPlayEposide\"}"} gives "-100". Everything else, including
     * malformed JSON in release builds, returns null.
     */
    public static CardVideoError parseLiveStatus(String result) {
        if (TextUtils.isEmpty(result)) {return null;}
        CardVideoError videoError = new CardVideoError();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                jsonObject = new JSONObject(jsonObject.getString("data"));
                if (jsonObject.has("msgType")) {
                    if ("cannotPlayEposide".equals(jsonObject.getString("msgType"))) {
                        videoError.serverCode = "-100";
                        return videoError;
                    }
                }
            }
        } catch (Exception ex) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(ex);
            }
        }
        return null;
    }

    /**
     * Copies buy info field by field. Each list is rebuilt element by element into a new
     * ArrayList; a null source list leaves the target list unassigned.
     */
    public static CardVideoBuyInfo parseBuyInfo(BuyInfo bi) {
        if (bi == null) {return null;}
        CardVideoBuyInfo cardBuyInfo = new CardVideoBuyInfo();
        cardBuyInfo.code = bi.code;
        cardBuyInfo.msg = bi.msg;
        cardBuyInfo.supportVodCoupon = bi.supportVodCoupon;
        cardBuyInfo.couponType = bi.couponType;
        cardBuyInfo.vodCouponCount = bi.vodCouponCount;
        cardBuyInfo.leftCoupon = bi.leftCoupon;
        cardBuyInfo.useUrl = bi.useUrl;
        cardBuyInfo.personalTip = bi.personalTip;
        cardBuyInfo.promotionTip = bi.promotionTip;

        if (bi.mBuyDataList != null) {
            cardBuyInfo.mBuyDataList =
                    new ArrayList<>();
            for (BuyData bd : bi.mBuyDataList) {
                CardVideoBuyData cardBd = new CardVideoBuyData();
                // Adding the element before its fields are filled is fine, because the list holds
                // the same reference that is filled next.
                cardBuyInfo.mBuyDataList.add(cardBd);

                cardBd.code = bd.code;
                cardBd.price = bd.price;
                cardBd.originPrice = bd.originPrice;
                cardBd.halfPrice = bd.halfPrice;
                cardBd.payUrl = bd.payUrl;
                cardBd.period = bd.period;
                cardBd.periodUnit = bd.periodUnit;
                cardBd.pid = bd.pid;
                cardBd.type = bd.type;
                cardBd.serviceCode = bd.serviceCode;
                cardBd.discountPrice = bd.discountPrice;
            }
        }
        if (bi.contentAreaList != null) {
            cardBuyInfo.contentAreaList = new ArrayList<>();
            for (ContentArea contentArea : bi.contentAreaList) {
                CardVideoContentArea cardVideoContentArea = new CardVideoContentArea();
                cardBuyInfo.contentAreaList.add(cardVideoContentArea);
                cardVideoContentArea.area = contentArea.area;
            }
        }
        cardBuyInfo.contentChannel = bi.contentChannel;
        cardBuyInfo.hasValidCoupon = bi.hasValidCoupon;
        cardBuyInfo.contentCategory = bi.contentCategory;
        cardBuyInfo.vipType = bi.vipType;
        cardBuyInfo.preSaleFlag = bi.preSaleFlag;
        return cardBuyInfo;
    }

    /**
     * Parse the CardData inputted to that can hold the required data for preload.
     * @param videoDataList source ,origin data. list.
     * @return a list of result {@link PreloadVideoData}s, but will never be {@code NULL}.
     */
    public static List<PreloadVideoData> parsePreloadVideoData(List<CardVideoData> videoDataList) {
        // The empty result is Collections.emptyList(), which is immutable, so callers must not add
        // to it.
        if (CollectionUtils.isNullOrEmpty(videoDataList)) {return Collections.emptyList();}
        List<PreloadVideoData> result = new ArrayList<>();

        for (CardVideoData videoData : videoDataList) {
            // Each item is logged at error level under the CardVideoPlayer tag.
            CardLog.e("CardVideoPlayer", "Preload  ", videoData);
            String albumId = videoData.getAlbumId();
            String tvId = videoData.getTvId();
            int rate = videoData.getDefaultVideoCodeRate();
            int cid = StringUtils.parseInt(videoData.getCid());
            // This PlayData is only a carrier for cid, tvId and albumId in the play-record lookup;
            // it is never played.
            PlayData fakePlayData = new PlayData.Builder().albumId(albumId)
                    .tvId(tvId).cid(cid).rcCheckPolicy(0).build();
            RC rc = new PlayRecordAdapter().getPlayRecord(fakePlayData.getCid(), fakePlayData.getTvId(), fakePlayData.getAlbumId());
            long rcRecord = 0;
            if (rc != null) {
                // Multiplying by 1000L uses long arithmetic, so large record times cannot overflow
                // int. Example: 95 gives 95000. With no record, playTime stays 0.
                rcRecord = rc.videoPlayTime * 1000L;
            }
            // type is always 1. Non-numeric from types fall back to 0.
            PreloadVideoData data = new PreloadVideoData.PreloadVideoDataBuilder()
                    .albumId(albumId)
                    .cid(cid)
                    .tvId(tvId)
                    .rate(rate)
                    .type(1)
                    .fromType(StringUtils.toInt(videoData.getFromType(), 0))
                    .playTime(rcRecord)
                    .fromSubType(StringUtils.toInt(videoData.getFromSubType(), 0))
                    .build();

            result.add(data);
        }
        return result;
    }
}
