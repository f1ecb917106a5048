package com.iqiyi.video.qyplayersdk.player.data.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerRate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the player's {@link PlayerInfo} (album, video, extra info, statistics) and builds it from
 * the play data and the v-play answer. Every reader takes a null info and answers empty.
 *
 * Play address types as PlayDataUtils reads them: 6 is a file on the device, 7 a downloaded
 * video; an info with a type 6 address and no ids is a pure local play, a type 6/7 address with
 * ids is an offline (downloaded) play, anything else plays online. Play mode 3 is a live play.
 */
public final class PlayerInfoUtils {

    /** {@link #getVideoType(PlayerInfo)}: a video that plays online. */
    public static final int VIDEO_TYPE_ONLINE = 1;
    /** {@link #getVideoType(PlayerInfo)}: a downloaded video played offline. */
    public static final int VIDEO_TYPE_OFFLINE = 2;
    /** {@link #getVideoType(PlayerInfo)}: a file of the device, with no album or tv id. */
    public static final int VIDEO_TYPE_LOCAL = 3;

    private static final int PLAY_MODE_LIVE = 3;

    private PlayerInfoUtils() {
    }

    // ---- ids and album / video fields ----

    public static String getTvId(PlayerInfo info) {
        PlayerVideoInfo videoInfo = info == null ? null : info.getVideoInfo();
        return videoInfo == null ? "" : nonNull(videoInfo.getId());
    }

    public static String getAlbumId(PlayerInfo info) {
        PlayerAlbumInfo albumInfo = info == null ? null : info.getAlbumInfo();
        return albumInfo == null ? "" : nonNull(albumInfo.getId());
    }

    /** The id of the video being played: the current bit rate's vid, else the tv id. */
    public static String getVideoId(PlayerInfo info) {
        BitRateInfo bitRateInfo = info == null ? null : info.getBitRateInfo();
        PlayerRate rate = bitRateInfo == null ? null : bitRateInfo.getCurrentBitRate();
        if (rate != null && !TextUtils.isEmpty(rate.getVid())) {
            return rate.getVid();
        }
        return getTvId(info);
    }

    /** The qipu id of the video (its tv id). */
    public static String getQpid(PlayerInfo info) {
        return getTvId(info);
    }

    public static String getDownloadTvId(PlayerInfo info) {
        return isDownloadMovie(info) ? getTvId(info) : "";
    }

    public static String getDownloadAlbumId(PlayerInfo info) {
        return isDownloadMovie(info) ? getAlbumId(info) : "";
    }

    public static int getCid(PlayerInfo info) {
        PlayerAlbumInfo albumInfo = info == null ? null : info.getAlbumInfo();
        return albumInfo == null ? 0 : albumInfo.getCid();
    }

    /** The statistics' category id when set, else the album's channel id. */
    public static int getCategoryId(PlayerInfo info) {
        PlayerStatistics statistics = getPlayerStatistics(info);
        if (statistics != null && statistics.getCategoryId() > 0) {
            return statistics.getCategoryId();
        }
        return getCid(info);
    }

    public static int getCtype(PlayerInfo info) {
        PlayerAlbumInfo albumInfo = info == null ? null : info.getAlbumInfo();
        return albumInfo == null ? -1 : albumInfo.getCtype();
    }

    /** The album's play style (ps); -1 without an album. */
    public static int getPlayStyle(PlayerInfo info) {
        PlayerAlbumInfo albumInfo = info == null ? null : info.getAlbumInfo();
        return albumInfo == null ? -1 : albumInfo.getPs();
    }

    public static String getPlistId(PlayerInfo info) {
        PlayerAlbumInfo albumInfo = info == null ? null : info.getAlbumInfo();
        return albumInfo == null ? "" : nonNull(albumInfo.getPlistId());
    }

    public static int getPlayMode(PlayerInfo info) {
        PlayerVideoInfo videoInfo = info == null ? null : info.getVideoInfo();
        return videoInfo == null ? 0 : videoInfo.getPlayMode();
    }

    /** The stream's kind as the play mode gives it: 3 for a live stream. */
    public static int getStreamType(PlayerInfo info) {
        return getPlayMode(info);
    }

    public static String getLiveType(PlayerInfo info) {
        PlayerVideoInfo videoInfo = info == null ? null : info.getVideoInfo();
        return videoInfo == null ? "" : nonNull(videoInfo.getLiveType());
    }

    public static String getSourceId(PlayerInfo info) {
        PlayerVideoInfo videoInfo = info == null ? null : info.getVideoInfo();
        return videoInfo == null ? "" : nonNull(videoInfo.getSourceId());
    }

    /** The video's duration in seconds, as the v-play answer gives it. */
    public static String getVideoDuration(PlayerInfo info) {
        PlayerVideoInfo videoInfo = info == null ? null : info.getVideoInfo();
        return videoInfo == null ? "" : nonNull(videoInfo.getDuration());
    }

    /**
     * Where the trailer (end credits) starts, in milliseconds: the video's end time, 0 when it has
     * none.
     */
    public static long getTrialerTime(QYVideoInfo coreVideoInfo, PlayerInfo info) {
        PlayerVideoInfo videoInfo = info == null ? null : info.getVideoInfo();
        if (videoInfo == null) {
            return 0;
        }
        long endTime = parseLong(videoInfo.getEndTime()) * 1000L;
        if (endTime <= 0) {
            return 0;
        }
        return endTime;
    }

    /** The cloud cinema ticket's id: the tv id of a cloud ticket film, else "". */
    public static String getCloudTicketId(PlayerInfo info) {
        PlayerVideoInfo videoInfo = info == null ? null : info.getVideoInfo();
        if (videoInfo == null || !videoInfo.isCloudTicketFilm()) {
            return "";
        }
        return getTvId(info);
    }

    /** The key under which the chosen bit rate is remembered: the album id, else the tv id. */
    public static String getRateKey(PlayerInfo info) {
        String albumId = getAlbumId(info);
        return TextUtils.isEmpty(albumId) ? getTvId(info) : albumId;
    }

    /** The data size of the rate as the v-play answer lists it, else the rate's own length. */
    public static long getRateLength(PlayerInfo info, PlayerRate rate) {
        PlayerVideoInfo videoInfo = info == null ? null : info.getVideoInfo();
        List<PlayerDataSizeInfo> sizes = videoInfo == null ? null : videoInfo.getPlayerDataSizeInfos();
        if (rate != null && sizes != null) {
            String type = String.valueOf(rate.getRate());
            for (PlayerDataSizeInfo size : sizes) {
                if (size != null && TextUtils.equals(type, size.getRateType())) {
                    return size.getLen();
                }
            }
        }
        return rate == null ? 0 : rate.getLength();
    }

    /** The ad id of the play, null when it has none. */
    public static Integer getAdInfo(PlayerInfo info) {
        return info == null || info.getAdid() <= 0 ? null : info.getAdid();
    }

    public static String getBusinessType(PlayerInfo info) {
        PlayerExtraInfo extraInfo = info == null ? null : info.getExtraInfo();
        return extraInfo == null ? "" : String.valueOf(extraInfo.getBusinessType());
    }

    // ---- statistics ----

    public static PlayerStatistics getPlayerStatistics(PlayerInfo info) {
        return info == null ? null : info.getStatistics();
    }

    public static String getS3(PlayerInfo info) {
        return getVV2Param(info, "s3");
    }

    public static String getS4(PlayerInfo info) {
        return getVV2Param(info, "s4");
    }

    public static String getCd(PlayerInfo info) {
        return getVV2Param(info, "cd");
    }

    public static String getBkt(PlayerInfo info) {
        return getVV2Param(info, "bkt");
    }

    public static String getRpage(PlayerInfo info) {
        return getVV2Param(info, "rpage");
    }

    /** The traffic (free data) pingback url that the caller put in the play's vv parameters. */
    public static String getTrafficUrl(PlayerInfo info) {
        return getVV2Param(info, "traffic_url");
    }

    private static String getVV2Param(PlayerInfo info, String key) {
        PlayerStatistics statistics = getPlayerStatistics(info);
        Map<String, String> map = statistics == null ? null : statistics.getVV2Map();
        String value = map == null ? null : map.get(key);
        return value == null ? "" : value;
    }

    // ---- kind of play ----

    public static boolean isValid(PlayerInfo info) {
        return info != null && (!isEmptyId(getTvId(info)) || !isEmptyId(getAlbumId(info))
                || !TextUtils.isEmpty(getPlayAddress(info)));
    }

    /** A file of the device played by its address alone (type 6, no album or tv id). */
    public static boolean isLocalOnly(PlayerInfo info) {
        if (info == null || !isEmptyId(getAlbumId(info)) || !isEmptyId(getTvId(info))) {
            return false;
        }
        return !TextUtils.isEmpty(getPlayAddress(info)) && getPlayAddressType(info) == 6;
    }

    /** A downloaded video (type 6 or 7 address) of a known album or tv id. */
    public static boolean isOfflineVideo(PlayerInfo info) {
        if (info == null || (TextUtils.isEmpty(getAlbumId(info)) && TextUtils.isEmpty(getTvId(info)))) {
            return false;
        }
        int type = getPlayAddressType(info);
        return !TextUtils.isEmpty(getPlayAddress(info)) && (type == 6 || type == 7);
    }

    public static boolean isOnlineInfo(PlayerInfo info) {
        return info != null && !isLocalOnly(info) && !isOfflineVideo(info);
    }

    public static boolean isOnlineVideo(PlayerInfo info) {
        return isOnlineInfo(info);
    }

    public static boolean isLocalPlay(PlayerInfo info) {
        return isLocalOnly(info) || isOfflineVideo(info);
    }

    public static boolean isDownloadMovie(PlayerInfo info) {
        return isOfflineVideo(info);
    }

    public static boolean isDownloadVideo(PlayerInfo info) {
        return isOfflineVideo(info);
    }

    public static boolean isDownLoadVideo(PlayerInfo info) {
        return isOfflineVideo(info);
    }

    /** {@link #VIDEO_TYPE_LOCAL}, {@link #VIDEO_TYPE_OFFLINE} or {@link #VIDEO_TYPE_ONLINE}. */
    public static int getVideoType(PlayerInfo info) {
        if (isLocalOnly(info)) {
            return VIDEO_TYPE_LOCAL;
        }
        return isOfflineVideo(info) ? VIDEO_TYPE_OFFLINE : VIDEO_TYPE_ONLINE;
    }

    public static boolean isLive(PlayerInfo info) {
        return getPlayMode(info) == PLAY_MODE_LIVE;
    }

    /** A live play whose program is on the air now. */
    public static boolean isLiving(PlayerInfo info) {
        EPGLiveData data = info == null ? null : info.getEPGLiveData();
        return isLive(info) && data != null && data.isLiving();
    }

    /** A clip cut out of a longer episode. */
    public static boolean isSegmentVideo(PlayerInfo info) {
        PlayerVideoInfo videoInfo = info == null ? null : info.getVideoInfo();
        return videoInfo != null && videoInfo.isCutVideo();
    }

    /** The play record is kept for videos with a tv id, but not for live plays. */
    public static boolean canSaveRecord(PlayerInfo info) {
        return info != null && !isLive(info) && !isEmptyId(getTvId(info));
    }

    /** A trial watch is reported for online videos with a tv id. */
    public static boolean needReportTrialWatching(PlayerInfo info) {
        return isOnlineInfo(info) && !isEmptyId(getTvId(info));
    }

    /**
     * How the proxy starts a play: 1 play at once, 2 ask v-play first (then the full answer),
     * 3 ask the full v-play answer first, 4 play and ask v-play afterwards, 5 nothing to play.
     * A pure local file and the no-request policy play at once; a downloaded video, or a known
     * tv id under the "no request if it can play" policy, plays first; an album with no tv id
     * needs the full answer.
     */
    public static int resolveVPlayStrategy(PlayData playData, Context context, QYPlayerControlConfig controlConfig) {
        if (playData == null) {
            return 5;
        }
        if (PlayDataUtils.isPureLocalPlay(playData)) {
            return 1;
        }
        boolean noTvId = isEmptyId(playData.getTvId());
        if (noTvId && TextUtils.isEmpty(playData.getAlbumId()) && TextUtils.isEmpty(playData.getPlayAddr())) {
            return 5;
        }
        int policy = controlConfig == null ? QYPlayerControlConfig.VPLAY_POLICY_DEFAULT : controlConfig.getVplayPolicy();
        if (policy == QYPlayerControlConfig.VPLAY_POLICY_NO_REQUEST) {
            return 1;
        }
        if (PlayDataUtils.isOfflinePlay(playData)
                || (policy == QYPlayerControlConfig.VPLAY_POLICY_NO_REQUEST_IF_CAN_PLAY && !noTvId)) {
            return 4;
        }
        return noTvId ? 3 : 2;
    }

    // ---- building ----

    /** The info known before the v-play answer: ids, title, ctype, address and statistics. */
    public static PlayerInfo createPlayerInfo(PlayData playData) {
        if (playData == null) {
            return null;
        }
        PlayerAlbumInfo albumInfo = new PlayerAlbumInfo.Builder()
                .albumId(playData.getAlbumId())
                .title(playData.getTitle())
                .ctype(playData.getCtype())
                .cId(playData.getCid())
                .build();
        PlayerVideoInfo videoInfo = new PlayerVideoInfo.Builder()
                .tvId(playData.getTvId())
                .title(playData.getTitle())
                .webUrl(playData.getH5Url())
                .build();
        return new PlayerInfo.Builder()
                .albumInfo(albumInfo)
                .videoInfo(videoInfo)
                .extraInfo(extraInfoOf(playData))
                .statistics(playData.getPlayerStatistics())
                .adid(playData.getAdid())
                .build();
    }

    public static PlayerInfo createFrom(PlayData playData) {
        return createPlayerInfo(playData);
    }

    public static PlayerInfo fromPlayData(PlayData playData) {
        return createPlayerInfo(playData);
    }

    /** The play data's info with the v-play answer's album, video, feed and ad ids. */
    public static PlayerInfo merge(VPlayResponse response, PlayData playData) {
        PlayerInfo info = createPlayerInfo(playData);
        if (response == null) {
            return info;
        }
        PlayerInfo.Builder builder = info == null ? new PlayerInfo.Builder() : new PlayerInfo.Builder().copyFrom(info);
        if (response.getPlayerAlbumInfo() != null) {
            builder.albumInfo(response.getPlayerAlbumInfo());
        }
        if (response.getPlayerVideoInfo() != null) {
            builder.videoInfo(response.getPlayerVideoInfo());
        }
        if (!TextUtils.isEmpty(response.getFeedId())) {
            builder.feedId(response.getFeedId());
        }
        if (response.getAdid() > 0) {
            builder.adid(response.getAdid());
        }
        return builder.build();
    }

    public static PlayerInfo createPlayerInfoFromResponse(VPlayResponse response, PlayData playData) {
        return merge(response, playData);
    }

    public static PlayerInfo buildPlayerInfo(VPlayResponse response, PlayData playData) {
        return merge(response, playData);
    }

    /** As {@link #buildPlayerInfo}, with the given rate as the current bit rate. */
    public static PlayerInfo buildPlayerInfoWithRate(VPlayResponse response, PlayData playData, PlayerRate rate) {
        PlayerInfo info = merge(response, playData);
        if (info == null || rate == null) {
            return info;
        }
        BitRateInfo old = info.getBitRateInfo();
        List<PlayerRate> all = old == null || old.getAllBitRates() == null
                ? new ArrayList<PlayerRate>() : old.getAllBitRates();
        return new PlayerInfo.Builder().copyFrom(info).bitRateInfo(new BitRateInfo(rate, all)).build();
    }

    /**
     * The full info after the v-play answer; a given base keeps what the answer does not replace
     * (bit rates, EPG live data, codec).
     */
    public static PlayerInfo buildFullPlayerInfo(VPlayResponse response, PlayData playData, PlayerInfo base) {
        PlayerInfo info = merge(response, playData);
        if (base == null || info == null) {
            return info;
        }
        return new PlayerInfo.Builder().copyFrom(base)
                .albumInfo(info.getAlbumInfo())
                .videoInfo(info.getVideoInfo())
                .extraInfo(info.getExtraInfo())
                .statistics(info.getStatistics() != null ? info.getStatistics() : base.getStatistics())
                .feedId(info.getFeedId())
                .adid(info.getAdid())
                .build();
    }

    /** The info with the given album and video; a null one keeps the current. */
    public static PlayerInfo withAlbumAndVideo(PlayerInfo info, PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        PlayerInfo.Builder builder = info == null ? new PlayerInfo.Builder() : new PlayerInfo.Builder().copyFrom(info);
        if (albumInfo != null) {
            builder.albumInfo(albumInfo);
        }
        if (videoInfo != null) {
            builder.videoInfo(videoInfo);
        }
        return builder.build();
    }

    /**
     * The play data that plays the info again from its start; a given base play data keeps its
     * other fields.
     */
    public static PlayData buildPlayData(PlayData base, PlayerInfo info) {
        PlayData fromInfo = PlayDataUtils.buildPlayData(info, 0);
        if (base == null || fromInfo == null) {
            return fromInfo == null ? base : fromInfo;
        }
        return new PlayData.Builder().copyFrom(base)
                .albumId(fromInfo.getAlbumId())
                .tvId(fromInfo.getTvId())
                .playTime(0)
                .build();
    }

    public static VPlayParam buildVPlayParam(PlayerInfo info, String contentType, IPassportAdapter passportAdapter) {
        PlayData playData = PlayDataUtils.buildPlayData(info, 0);
        return playData == null ? null : PlayDataUtils.buildVPlayParam(playData, contentType, passportAdapter);
    }

    // ---- helpers ----

    private static PlayerExtraInfo extraInfoOf(PlayData playData) {
        return new PlayerExtraInfo.Builder()
                .playAddress(playData.getPlayAddr())
                .playAddressType(playData.getPlayAddressType())
                .kFrom(playData.getK_from())
                .extendInfo(playData.getExtend_info())
                .cupidSource(playData.getCupidSource())
                .rcCheckPolicy(playData.getRCCheckPolicy())
                .saveRcTime(playData.getSaveRcTime())
                .build();
    }

    private static String getPlayAddress(PlayerInfo info) {
        PlayerExtraInfo extraInfo = info == null ? null : info.getExtraInfo();
        return extraInfo == null ? null : extraInfo.getPlayAddress();
    }

    private static int getPlayAddressType(PlayerInfo info) {
        PlayerExtraInfo extraInfo = info == null ? null : info.getExtraInfo();
        return extraInfo == null ? 0 : extraInfo.getPlayAddressType();
    }

    private static boolean isEmptyId(String id) {
        return TextUtils.isEmpty(id) || "0".equals(id);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
