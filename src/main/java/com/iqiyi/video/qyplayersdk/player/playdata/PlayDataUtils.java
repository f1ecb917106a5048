/*
 * Static helpers that classify and derive PlayData instances without mutating them. Each update
 * copies its input through PlayData.Builder.copyFrom, overrides selected fields and returns the
 * new instance. The methods feed each other through shared fields. adjustBitRate can set
 * rcCheckPolicy to 2, which makes checkRcIfRcStrategyNeeded skip the play-record merge.
 * checkDownloadAndUpdate sets the play address type to 6 or 7, the values the offline and
 * pure-local checks test. buildVPlayParam turns PlayData into request parameters, and
 * updateFromVPlayResponse folds the reply's ids back in.
 */
package com.iqiyi.video.qyplayersdk.player.playdata;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.DownloadCacheHelper;
import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayRecordManager;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.IllegalPlayDataException;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.util.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;
import java.io.File;

import org.teldetix.video.mode.PlayData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecore.io.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.playrecord.exbean.RC;

public final class PlayDataUtils {
    /**
     * Merges the saved play record only when the policy is 0 or 1; policy 2 and any other value
     * return the input unchanged. A null record manager throws in debug builds and otherwise
     * returns the input, despite the annotation.
     */
    public static PlayData checkRcIfRcStrategyNeeded(PlayData source, @NonNull PlayRecordManager playRecordManager) {
        if (source == null) {
            PlayerLog.logDebug("PlayDataUtils", " checkRcIfRcStrategyNeeded source == null!");
            return source;
        }

        if (playRecordManager == null) {
            PlayerLog.logDebug("PlayDataUtils", " checkRcIfRcStrategyNeeded playerRecordAdapter == null!");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException("IPlayerRecordAdapter is null!");
            } else {
                return source;
            }
        }

        int strategy = source.getRCCheckPolicy();
        PlayerLog.logDebug("PlayDataUtils", " checkRcIfRcStrategyNeeded strategy == " + strategy);

        if (strategy == 2) {
            return source;
        } else if (strategy == 1 || strategy == 0) {
            // The record is built from the current data, and updateFromRc returns the data
            // unchanged when no record comes back.
            RC rc = playRecordManager.buildRecord(source);
            source = updateFromRc(source, rc);
        }

        return source;
    }


    /**
     * Produces a one-line summary for logs and returns an empty string for null; the from-type
     * values print as -1 when no statistics object is attached.
     */
    public static String describe(PlayData playData) {
        if (playData == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(100);
        sb.append("tvId = ").append(playData.getTvId()).append(',');
        sb.append("albumId = ").append(playData.getAlbumId()).append(',');
        sb.append("h5url = ").append(playData.getPlayAddress());

        if (playData.getPlayerStatistics() != null) {
            PlayerStatistics statistics = playData.getPlayerStatistics();
            sb.append("fromType = ").append(statistics.getFromType()).append(',');
            sb.append("fromSubType = ").append(statistics.getFromSubType()).append(',');
        } else {
            sb.append("fromType = -1, fromSubType = -1");
        }

        return sb.toString();
    }

    /**
     * Returns the text before the first comma of the statistics card info, so "c1,blk:3" gives
     * "c1". A null anywhere along the chain gives an empty string.
     */
    public static String getFirstCardInfo(PlayData playData) {
        String cardInfo = "";
        if (playData != null) {
            PlayerStatistics statistics = playData.getPlayerStatistics();
            if (statistics != null) {
                String buf = statistics.getCardInfo();
                if (buf != null) {
                    String[] cardInfos = buf.split(",");
                    if (cardInfos.length > 0) {
                        cardInfo = cardInfos[0];
                    }
                }
            }
        }
        return cardInfo;
    }

    /**
     * Takes the second comma-separated field and keeps what precedes its last colon, so
     * "c1,blk:pos:3" gives "blk:pos". There is no second field, no colon, or nothing before the
     * colon (as in "c1,:3"), the result is an empty string.
     */
    private static String getCardSubInfo(PlayData playData) {
        if (playData != null) {
            PlayerStatistics statistics = playData.getPlayerStatistics();
            if (statistics != null) {
                String buf = statistics.getCardInfo();
                if (buf != null) {
                    String[] cardInfos = buf.split(",");
                    if (cardInfos.length >= 2 && !TextUtils.isEmpty(cardInfos[1])) {
                        int index = cardInfos[1].lastIndexOf(":");
                        if (index == -1) {
                            return "";
                        }
                        String cardSubInfo = cardInfos[1].substring(0, index);
                        if (!TextUtils.isEmpty(cardSubInfo)) {
                            return cardSubInfo;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Prefers a non-empty pid and otherwise returns albumId as it is, which may itself be empty.
     */
    public static String getPidOrAlbumId(PlayData playData) {
        if (playData == null) {
            return "";
        }
        String pid = playData.getPid();
        if (!TextUtils.isEmpty(pid)) {
            return pid;
        } else {
            return playData.getAlbumId();
        }
    }

    /**
     * Offline needs at least one non-empty id, a non-empty play address and address type 6 or 7;
     * checkDownloadAndUpdate produces exactly those types for local files.
     */
    public static boolean isOfflinePlay(PlayData playData) {
        if (playData == null) {
            return false;
        }

        // albumId, tvId 都为空时，不是离线播放
        if (TextUtils.isEmpty(playData.getAlbumId()) && TextUtils.isEmpty(playData.getTvId())) {
            return false;
        }
        if (playData.getPlayAddress() != null) {
            String playAddress = playData.getPlayAddress();
            int playAddressType = playData.getPlayAddressType();
            if (TextUtils.isEmpty(playAddress)) {
                return false;
            }
            if (playAddressType == 6
                    || playAddressType == 7) {
                return true;
            }
        }
        return false;
    }

    //完全播放本地视频,没有albumId 和 tvId
    public static boolean isPureLocalPlay(PlayData playData) {
        if (playData == null) {
            return false;
        }

        String albumId = playData.getAlbumId();
        String tvId = playData.getTvId();

        // Here "0" counts as a missing id, unlike in isOfflinePlay. Data with albumId "0", an
        // empty tvId, a non-empty address and type 6 is therefore both pure local and offline.
        if ((!TextUtils.isEmpty(albumId) && !TextUtils.equals(albumId, "0"))
                || (!TextUtils.isEmpty(tvId) && !TextUtils.equals(tvId, "0"))) {
            return false;
        }

        if (playData.getPlayAddress() != null) {
            String playAddress = playData.getPlayAddress();
            int playAddressType = playData.getPlayAddressType();
            if (TextUtils.isEmpty(playAddress)) {
                return false;
            }
            if (playAddressType == 6) {
                return true;
            }
        }

        return false;
    }

    /**
     * Online is whatever is neither pure local nor offline, but null is none of the three, since
     * all three checks return false for it.
     */
    public static boolean isOnlinePlay(PlayData playData) {
        if (playData == null) {
            return false;
        }
        return !(isPureLocalPlay(playData) || isOfflinePlay(playData));
    }

    /**
     * A fixed low profile of bit rate 512, hdrType 101 and br 300, with a frame rate of 60 when
     * PiP is enabled and 25 otherwise.
     */
    private static PlayData withLowBitRate(PlayData playData) {
        PlayData.Builder builder = new PlayData.Builder().copyFrom(playData).bitRate(512).hdrType(101).br(300);
        if (FeatureConfigHolder.isPipEnabled()) {
            builder.frameRate(60);
        } else {
            builder.frameRate(25);
        }
        return builder.build();
    }

    /**
     * A fixed high profile of bit rate 2048, br 100, hdrType 1 and frame rate 25, with no
     * feature-flag dependency.
     */
    private static PlayData withHighBitRate(PlayData playData) {
        return new PlayData.Builder().copyFrom(playData).bitRate(2048).br(100).hdrType(1).frameRate(25).build();
    }

    /**
     * playData must be non-null whenever rc is non-null, because its statistics are read before
     * any check. The record's tvId always replaces the current one. The audio language changes
     * only when extendInfo is positive. The interact flag needs both interaction enabled and type
     * "1".
     */
    public static PlayData updateFromRc(PlayData playData, RC rc) {
        if (rc == null) {
            PlayerLog.logDebug("PlayDataUtils", " updateRC2PlayData rc ==null");
            return playData;
        }

        PlayerStatistics statistics = playData.getPlayerStatistics();
        if (statistics != null) {
            // Rebuilt with the record's channel id as category id; it stays null when the input
            // had no statistics, and that null is then set on the builder.
            statistics = new PlayerStatistics.Builder().copyFrom(statistics).categoryId(rc.channelId).build();
        }

        int ctype = playData.getCtype();
        if (!TextUtils.isEmpty(rc.ctype)) {
            // An unparseable ctype string becomes -1 and overrides the existing ctype instead of
            // keeping it.
            ctype = StringUtils.parseInt((Object) rc.ctype, -1);
        }

        PlayData.Builder builder = new PlayData.Builder().copyFrom(playData).tvId(rc.tvId);
        builder.audioLang(rc.extendInfo <= 0 ? playData.getAudioLang() : rc.extendInfo);
        builder.isInteractVideo(rc.isEnabledInteraction && TextUtils.equals("1", rc.interactionType));
        // The record's play time is scaled by 1000 and cast to int, so 90 becomes 90000 and any
        // fractional part is truncated.
        PlayData updatedPlayData = builder.ctype(ctype).playerStatistics(statistics).playTime((int) (rc.videoPlayTime * 1000)).build();

        PlayerLog.logDebug("PlayDataUtils", " updateRC2PlayData rc.isEnabledInteraction = " + rc.isEnabledInteraction +
                ", rc.interactType = " + rc.interactionType);

        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PLAY_SDK", "PlayDataUtils", "retrieve saved rc.videoPlayTime  = ", rc.videoPlayTime, " rc.tvId = ", rc.tvId);
        }

        return updatedPlayData;
    }


    /**
     * playData must be non-null. The h5 URL is sent only for address type 100, the ylt flag is "1"
     * only when vrsParam contains "ylt=" and stays null otherwise, and the preview id is set only
     * when non-empty.
     */
    public static VPlayParam buildVPlayParam(PlayData playData, String videoType, IPassportAdapter passportAdapter) {
        String h5Url = "";
        if (playData.getPlayAddressType() == 100) {
            h5Url = playData.getPlayAddress();
        }

        String needOldV3 = null;
        String vrsParam = playData.getVrsParam();
        if (vrsParam != null && vrsParam.contains("ylt=")) {
            needOldV3 = "1";
        }

        String cloudCinemaPreviewId = playData.getCloudCinemaPreviewId();
        PlayerLog.logInfoFormatted("PlayDataUtils", " constructVPlayParam cloudCinemaPreviewId = ", cloudCinemaPreviewId);

        VPlayParam.Builder builder = new VPlayParam.Builder();
        if (!TextUtils.isEmpty(cloudCinemaPreviewId)) {
            builder.cldPreviewId(cloudCinemaPreviewId);
        }
        
        return builder
                .albumId(playData.getAlbumId())
                .tvId(playData.getTvId())
                .preTvId(playData.getPreTvid())
                .contentType(videoType)
                .h5Url(h5Url)
                .needCommonParam(true)
                .s2(getFirstCardInfo(playData))
                .s3(getCardSubInfo(playData))
                .passportAdapter(passportAdapter)
                .adId(playData.getAdid())
                .plistId(playData.getPlist_id())
                .ylt(needOldV3)
                .build();
    }

    /**
     * The response's album info and video info must be non-null. The album id and ctype always
     * come from the response, while the tvId falls back to the current one when the response's is
     * empty.
     */
    public static PlayData updateFromVPlayResponse(VPlayResponse response, PlayData playData) {
        if (response == null) {
            return playData;
        }

        String newTvId = response.getPlayerVideoInfo().getId();
        if (TextUtils.isEmpty(newTvId)) {
            newTvId = playData.getTvId();
        }
        return new PlayData.Builder()
                .copyFrom(playData)
                .albumId(response.getPlayerAlbumInfo().getId())
                .tvId(newTvId)
                .ctype(response.getPlayerAlbumInfo().getCtype())
                .build();
    }

    /**
     * The album info and video info of PlayerInfo are dereferenced directly and must be present.
     * When extra info is null, address, address type, k_from, extend info, source and rc policy
     * keep the builder's defaults.
     */
    public static PlayData buildPlayData(PlayerInfo info, int playTime) {
        if (info == null) {
            return null;
        }

        String albumId = PlayerInfoUtils.getAlbumId(info);
        String tvId = PlayerInfoUtils.getTvId(info);
        PlayerExtraInfo extraInfo = info.getExtraInfo();
        PlayData.Builder builder = new PlayData.Builder(albumId, tvId)
                .title(info.getAlbumInfo().getTitle())
                .ctype(info.getAlbumInfo().getCtype())
                .playerStatistics(info.getStatistics())
                .h5Url(info.getVideoInfo().getWebUrl())
                .playTime(playTime)
                .adId(info.getAdid())
                .plistId(info.getAlbumInfo().getPlistId());

        // Extra info supplies the RC check policy that checkRcIfRcStrategyNeeded later reads to
        // decide whether to merge a play record.
        if (extraInfo != null) {
            builder
                    .playAddr(extraInfo.getPlayAddress())
                    .playAddressType(extraInfo.getPlayAddressType())
                    .k_from(extraInfo.getkFrom())
                    .extend_info(extraInfo.getExtendInfo())
                    .playSource(extraInfo.getCupidSource())
                    .rcCheckPolicy(extraInfo.getRcCheckPolicy());
        }
        return builder.build();
    }

    /**
     * Throws only when every identifier is missing, and otherwise returns the same instance. A
     * tvId or preTvId of "0" counts as missing, but albumId "0" does not. So albumId "", tvId "0",
     * empty address and null preTvId throws, while albumId "0" with the rest empty passes.
     */
    public static PlayData checkValidity(PlayData playData, QYPlayerConfig config) throws IllegalPlayDataException {
        TraceUtils.beginSection("PlayDataUtils.checkValidity");
        if (playData == null) {
            // The trace section is closed before throwing so that begin and end calls stay paired
            // on every path.
            TraceUtils.endSection();
            throw new IllegalPlayDataException("playData == null.");
        }

        String albumId = playData.getAlbumId();
        String tvId = playData.getTvId();
        String preTvId = playData.getPreTvid();
        String playAddress = playData.getPlayAddr();

        if (TextUtils.isEmpty(albumId)
                && (TextUtils.isEmpty(tvId) || TextUtils.equals("0", tvId))
                && TextUtils.isEmpty(playAddress)
                && (TextUtils.isEmpty(preTvId) || TextUtils.equals("0", preTvId))
                ) {
            TraceUtils.endSection();

            throw new IllegalPlayDataException("albumId, tvId , preTvId and playAddress is all empty.");
        }
        TraceUtils.endSection();

        return playData;
    }

    /**
     * Copies only fromType, fromSubType and the VV statistics into a new PlayerStatistics; a null
     * input gives null.
     */
    public static PlayerStatistics convertStatistics(PlayData.QYStatistics statistics) {
        if (statistics == null) {
            return null;
        }
        return new PlayerStatistics.Builder()
                .fromType(statistics.fromType)
                .fromSubType(statistics.fromSubType)
                .albumExtInfo(statistics.mVVStatistics)
                .build();
    }

    /**
     * 检查离线缓存，如果有，将PlayData进行更新
     *
     * @param source source
     * @return PlayData
     */
    public static PlayData checkDownloadAndUpdate(PlayData source) {
        if (source == null) {
            return null;
        }
        PlayData localPlayData = source;
        // The third argument is true only when the download check policy is 1; the lookup is keyed
        // by album and tv id.
        DownloadObject dlObj = DownloadCacheHelper.getDownloadObject(source.getAlbumId(), source.getTvId(), source.getDlCheckPolicy() == 1);

        if (dlObj == null) {
            return localPlayData;
        }
        // Any status other than FINISHED counts as downloading. The local file is used for
        // finished downloads or ones marked for play-while-downloading; other unfinished downloads
        // leave the input untouched.
        boolean downloading = dlObj.getStatus() != DownloadStatus.FINISHED.ordinal();
        if (dlObj.isDownloadPlay || !downloading) {
            //way 4: pfvs
            String filePath = "";
            int playAddressType;
            // Download way 4 plays "<id>.pfvs" from the download directory with type 7. If that
            // file is absent, type 6 is used with an empty path, which isOfflinePlay then rejects
            // because the address is empty.
            if (dlObj.getDownWay() == 4) {
                playAddressType = 7;
                File file = new File(dlObj.downloadFileDir, dlObj.getId() + ".pfvs");
                if (file.exists()) {
                    filePath = file.getAbsolutePath();
                } else {
                    playAddressType = 6;
                }
            } else {
                playAddressType = 6;
                filePath = dlObj.getPlayFile().getAbsolutePath();
            }

            int audioType = 0;
            int torsoType = 0;
            // Audio type is 1 for a shown dubi track. Otherwise, when kvMap's "iqhimero" holds
            // Boolean true, audio type comes from "cf" (default 2) and the channel type from
            // "soundChannel". If neither case applies, both stay 0.
            if (dlObj.isDubi && dlObj.showDubi) {
                audioType = 1;
                torsoType = 0;
            } else if (dlObj.kvMap != null) {
                Object iqhimeroObj = dlObj.kvMap.get("iqhimero");
                Object soundChannelObj = dlObj.kvMap.get("soundChannel");
                if (iqhimeroObj != null && (boolean) iqhimeroObj) {
                    torsoType = StringParser.toInt(soundChannelObj, torsoType);
                    Object cfObj = dlObj.kvMap.get("cf");
                    if (cfObj != null) {
                        audioType = StringParser.toInt(cfObj, 2);
                    } else {
                        audioType = 2;
                    }
                    PlayerLog.logDebugFormatted("PLAY_SDK", "PlayDataUtils", " checkDownloadAndUpdate. tvid:",source.getTvId(), "; iqhimero:", iqhimeroObj, "; soundChannel:", soundChannelObj, "; cfObj:", cfObj, "; finalAudioType:",audioType);
                }
            }

            String videoInfo = localPlayData.getExtend_info();
            // The slice file must hold a JSON array, which is stored under "svp" inside the
            // existing extend info object or a new one. An extend info of {"a":1} thus becomes
            // {"a":1,"svp":[...]}, and any parse failure clears extend info to null.
            if (dlObj.supportStar) {
                videoInfo = FileUtils.file2String(new File(dlObj.getStarSliceFilePath()), null);
                try {
                    JSONObject starPlayInfo = new JSONObject();
                    if(localPlayData.getExtend_info() != null) {
                        starPlayInfo = new JSONObject(localPlayData.getExtend_info());
                    }
                    starPlayInfo.put("svp", new JSONArray(videoInfo));
                    videoInfo = starPlayInfo.toString();
                } catch (JSONException e) {
                    PlayerLog.logErrorFormatted("PLAY_SDK", "PlayDataUtils", "; starViewJson parse err:", videoInfo);
                    videoInfo = null;
                }
            }

            PlayData.Builder builder = new PlayData.Builder()
                    .copyFrom(localPlayData)
                    .playAddr(filePath)
                    .playAddressType(playAddressType)
                    .audioType(audioType)
                    .title(dlObj.text)
                    .hdrType(dlObj.dr)
                    .vipVideo(dlObj.vipVideo)
                    .extend_info(videoInfo);

            // Zero channel type and non-positive cid mean unset, so the values copied from the
            // input are kept.
            if (torsoType != 0) {
                builder.audioChannelType(torsoType);
            }
            int cid = dlObj.cid;
            if (cid > 0){
                builder.cid(cid);
            }

            if (dlObj.isDownloadPlay && downloading) {
                // Treats videoDuration as seconds and compares the resume position with the
                // downloaded part in milliseconds. With a duration of 600 and progress 50 the
                // limit is 300000, so a play time of 400000 switches to online type 1 with an
                // empty address and the download's resolution.
                if (localPlayData.getPlayTime() > dlObj.videoDuration * dlObj.progress / 100F * 1000F){
                    builder
                            .playAddr("")
                            .playAddressType(1)
                            .bitRate(dlObj.res_type);

                    // The kvMap values for dr, fr and br are cast to Integer and override the
                    // profile copied from the input only when the key is present.
                    if (dlObj.kvMap != null) {
                        if(dlObj.kvMap.containsKey("dr")){
                            builder.hdrType((Integer) dlObj.kvMap.get("dr"));
                        }
                        if(dlObj.kvMap.containsKey("fr")){
                            builder.frameRate((Integer) dlObj.kvMap.get("fr"));
                        }
                        if(dlObj.kvMap.containsKey("br")){
                            builder.br((Integer) dlObj.kvMap.get("br"));
                        }
                    }

                    localPlayData = builder.build();
                } else {
                    localPlayData = builder.build();
                }
            } else {
                localPlayData = builder.build();
            }

            PlayerLog.logInfoFormatted("PLAY_SDK", "PlayDataUtils", "; check download end, playerData = " + localPlayData);
            // The cache entry is removed only when the download was applied; lookups that kept the
            // input leave it in place.
            DownloadCacheHelper.removeCacheEntry(dlObj.DOWNLOAD_KEY);
        }
        return localPlayData;
    }

    /**
     * playData must be non-null. Bit rates -1, -2 and -4 mean unresolved and are replaced by the
     * rate saved under the sub type and pid or album id. Explicit 2048 and 512 reapply their fixed
     * profiles, and any other value returns the input unchanged.
     */
    public static PlayData adjustBitRate(PlayData playData, int rateSubType) {
        int br = playData.getBitRate();

        if (br == -1 || br == -2 || br == -4) {
            // fall back to the locally saved rate
            br = PlayerRateUtils.getSavedRateWithKey(QyContext.getAppContext(), rateSubType, PlayDataUtils.getPidOrAlbumId(playData));
            PlayData adjusted;
            // A saved rate of 2048 or -2 gives the high profile, and 512 or -4 gives the low one.
            // Any other saved rate is kept with hdrType -1, br 100 and frame rate 25.
            if (br == 2048) {
                adjusted = PlayDataUtils.withHighBitRate(playData);
            } else if (br == 512) {
                adjusted = PlayDataUtils.withLowBitRate(playData);
            } else if (br == -2) {
                adjusted = PlayDataUtils.withHighBitRate(playData);
            } else if (br == -4) {
                adjusted = PlayDataUtils.withLowBitRate(playData);
            } else {
                adjusted = new PlayData.Builder()
                        .copyFrom(playData)
                        .bitRate(br)
                        .hdrType(-1)
                        .br(100)
                        .frameRate(25)
                        .build();
            }

            int checkRc = playData.getCheckRcFirst();
            long playTime = playData.getPlayTime();
            // With checkRcFirst 0 and a positive play time, such as 30000, the policy becomes 2,
            // so checkRcIfRcStrategyNeeded later skips the play-record merge and keeps this
            // position.
            if (checkRc == 0 && playTime > 0) {
                adjusted = new PlayData.Builder()
                        .copyFrom(adjusted)
                        .rcCheckPolicy(2)
                        .build();
            }
            return adjusted;
        } else if (br == 2048) {
            playData = PlayDataUtils.withHighBitRate(playData);
        } else if (br == 512) {
            playData = PlayDataUtils.withLowBitRate(playData);
        }

        return playData;
    }
}
