/*
 * Static helpers that connect the player's play data to the Cupid ad SDK. createAdParams gathers a
 * video's ids, play source, resolution, resume time, download state and a JSON string of extra
 * parameters into EpisodeParams; generateVvId then turns those params into a CupidEpisodeParam and
 * asks Cupid to start an episode, returning its vv id. sendVvResume and sendVvPause report
 * playback events for that vv id, updateMemberStatus passes the user's login and VIP state to
 * Cupid, and the remaining methods convert codes, read the click address's fv parameter or read
 * screen sizes. The class keeps no state of its own.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.DownloadCacheHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayRecordManager;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.EpisodeParams;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.webcontainer.utils.AdCupidTracker;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.norvabex.cupid.constant.CupidPageType;
import com.norvabex.cupid.constant.CupidPlayAction;
import com.norvabex.cupid.constant.CupidPlaySource;
import com.norvabex.cupid.constant.CupidPlaybackScene;
import com.norvabex.cupid.constant.VVEvent;
import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidMemberParam;
import org.velreren.basecore.utils.StringUtils;
import java.util.Iterator;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobals;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.playrecord.exbean.RC;

public final class CupidAdUtils {

    /**
     * 根据播放数据构建广告剧集初始化参数
     */
    public static EpisodeParams createAdParams(PlayData videoData, PlayerInfo playerInfo,
                                               boolean refreshAdType, PlayRecordManager playRecordModel,
                                               int longVideoPreloadType, QYPlayerADConfig qyPlayerAdConfig) {
        // videoData must be non-null, as it is used right away; playerInfo, playRecordModel and
        // qyPlayerAdConfig may be null.
        EpisodeParams.Builder builder = new EpisodeParams.Builder();
        videoData.getCtype();
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            playerInfo.getAlbumInfo().getCtype();
        }
        // Content direction for the extra params: "2" when the play mode is 2, otherwise "1".
        String albumCType = "1";
        if (videoData.getPlayMode() == 2) {
            albumCType = "2";
        }

        builder.setTvId(getCupidTvId(videoData));
        builder.setPlaySource(getCupidSource(videoData,playerInfo));
        builder.setClientFlag((short) PlayerGlobals.clientFlag);
        // First guess at the resolution type from the requested bit rate; a download record found
        // below replaces it.
        builder.setResType(toResType(videoData.getBitRate()));
        builder.setPlayTime(videoData.getPlayTime());
        builder.setRefresh(refreshAdType);
        builder.setPreloadType(longVideoPreloadType);
        builder.setCommonParam(buildExtraParams(videoData, albumCType,qyPlayerAdConfig));

        PlayerStatistics playerStatistics = PlayerInfoUtils.getPlayerStatistics(playerInfo);
        if (playerStatistics != null) {
            builder.setFromType(playerStatistics.getFromType());
            builder.setFromSubType(playerStatistics.getFromSubType());
        }

        // A stored timestamp of 0 or more wins; only a negative one falls back to the play record.
        if (videoData.getLastVideoTimeStamp() >= 0) {
            builder.setLastVideoTimeStamp(videoData.getLastVideoTimeStamp());
        } else if (playRecordModel != null) {
            RC rc = playRecordModel.buildRecord(videoData);
            if (rc != null) {
                // The record's addtime is in seconds and is widened to long before multiplying, so
                // 1,000 becomes 1,000,000 ms without int overflow.
                builder.setLastVideoTimeStamp(((long) rc.addtime) * 1000);
            }
        }

        DownloadObject DownloadObject = DownloadCacheHelper.findDownloadObject(videoData.getAlbumId(), videoData.getTvId());
        boolean isCache = false;
        if (DownloadObject != null) {
            // Counts as cache play only when the object is marked for download play, is not
            // finished yet, and the play address is not empty; a finished download instead marks
            // the episode as downloaded.
            isCache = DownloadObject.isDownloadPlay && DownloadObject.getStatus() != DownloadStatus.FINISHED.ordinal() &&
                    !TextUtils.isEmpty(videoData.getPlayAddr());
            if (DownloadObject.getStatus() == DownloadStatus.FINISHED.ordinal()) {
                builder.setDownloaded(true);
            }
            builder.setResType(toResType(DownloadObject.res_type));
        }
        // With no download record isCache stays false.
        builder.setCachePlay(isCache);

        CupidPlayData cupidPlayData = videoData.getCupidPlayData();
        if (cupidPlayData != null) {
            // The relative-feature flag and the around-info are set here and also go into the
            // extra JSON built by buildExtraParams.
            builder.setHasRelativeFeature(cupidPlayData.getHasRelativeFeature());
            builder.setVideoAroundInfo(cupidPlayData.getVideoAroundInfo());

            PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", "CupidAdUtils"+
                    "convert():  hasRelativeFeature = " + cupidPlayData.getHasRelativeFeature(), " videoAroundInfo = ", cupidPlayData.getVideoAroundInfo());
        }

        return builder.build();
    }

    /**
     * Sends the resume event for vvId; called on the main thread it posts the Cupid call as an
     * async job, otherwise it calls Cupid right away on the current thread.
     */
    public static void sendVvResume(int vvId) {
        if (Looper.myLooper() == Looper.getMainLooper()) { //主线程内调用，放入异步任务
            JobManagerUtils.postRunnable(
                    new Runnable() {
                        @Override
                        public void run() {
                            Cupid.onVVEvent(vvId, VVEvent.VV_EVENT_RESUME.value());
                        }
                    }, "CupidAdUtils");
        } else {
            Cupid.onVVEvent(vvId, VVEvent.VV_EVENT_RESUME.value());
        }
    }

    /**
     * Same threading rule as sendVvResume, but reports a pause.
     */
    public static void sendVvPause(int vvId) {
        if (Looper.myLooper() == Looper.getMainLooper()) { //主线程内调用，放入异步任务
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Cupid.onVVEvent(vvId, VVEvent.VV_EVENT_PAUSE.value());
                }
            }, "CupidAdUtils");
        } else {
            Cupid.onVVEvent(vvId, VVEvent.VV_EVENT_PAUSE.value());
        }
    }

    /**
     * Picks the play source in rising priority: the play data's own value, then the from-type
     * overrides, then UGC live, then the client type, so a later match overwrites an earlier one.
     * Example: from type 22 on a CLIENT_QIXIU client ends as the individual app source, not hot
     * channel.
     */
    private static int getCupidSource(PlayData playData, PlayerInfo playerInfo) {
        int fromSource = playData.getCupidSource();
        if (playData.getPlayerStatistics() != null) {
            int fromType = playData.getPlayerStatistics().getFromType();
            // Only type 22, and type 27 with sub type 25, change the source here; type 66 with
            // ppvdtp set is matched just to keep the source as it is.
            if (fromType == 66 && isPpvdtpPlay(playData.getPlayerStatistics())) {
                //ppvdtp 播放不修改来源
            } else if (fromType == 22) {
                fromSource = CupidPlaySource.PLAY_SOURCE_HOT_CHANNEL.value();
            } else if (fromType == 27 &&
                    playData.getPlayerStatistics().getFromSubType() == 25) {
                fromSource = CupidPlaySource.PLAY_SOURCE_NATIVE_VIDEO.value();
            }
        }

        String videoType = "";
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            videoType = playerInfo.getVideoInfo().getLiveType();
        }
        // UGC live applies only when ctype is not 3 and the live type is exactly UGC_TYPE; a null
        // player info leaves videoType empty, so there is no match.
        if (playData.getCtype() != 3 && "UGC_TYPE".equals(videoType)) {//判断是否UGC直播
            fromSource = CupidPlaySource.PLAY_SOURCE_UGC_LIVE.value();
        }
        //按客户端类型区分来源
        if (PlayerStrategy.getInstance().getIQIYIClientType() == IQIYIClientType.CLIENT_QIXIU) {
            fromSource = CupidPlaySource.PLAY_SOURCE_QISHOW_INDIVIDUAL_APP.value();
        } else if (PlayerStrategy.getInstance().getIQIYIClientType() == IQIYIClientType.PLUGIN_DIANYINGPIAO) {
            fromSource = CupidPlaySource.PLAY_SOURCE_MOVIE_TICKET.value();
        }

        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK_AD_MAIN", "CupidAdUtils" + "; parse fromSource, fromSource = " + fromSource);
        }

        return fromSource;
    }

    /**
     * Falls back to the play address when the tv id is empty or null, so the value set as tv id
     * may be an address.
     */
    private static String getCupidTvId(@NonNull PlayData playData) {
        String tvId = playData.getTvId();
        if (TextUtils.isEmpty(tvId)) {
            tvId = playData.getPlayAddress();
        }
        return tvId;
    }


    /**
     * Builds the extra parameters JSON. The play data's fields go in first, then each key of the
     * ad common params is copied over them, replacing same-named keys such as sessionId, and the
     * later fixed keys like player_type overwrite those in turn. content_dir is put whether or not
     * playData is null, and verPreLoad only when a config is given.
     */
    private static String buildExtraParams(PlayData playData, String style, QYPlayerADConfig qyPlayerADConfig) {
        JSONObject json = new JSONObject();

        try {
            if (playData != null) {
                String sessionId = playData.getSessionId();
                // The session id and both init types are added only when non-empty, so an absent
                // key means no value.
                if (!TextUtils.isEmpty(sessionId)) {
                    json.put("sessionId", sessionId);
                }

                String initSubType = playData.getCupidInitSubType();
                if (!TextUtils.isEmpty(initSubType)) {
                    json.put("init_sub_type", initSubType);
                }

                String initType = playData.getCupidInitType();
                if (!TextUtils.isEmpty(initType)) {
                    json.put("init_type", initType);
                }

                CupidPlayData cupidPlayData = playData.getCupidPlayData();
                if (cupidPlayData != null) {
                    json.put("short_with_large_overlay", cupidPlayData.getHasRelativeFeature());
                    json.put("video_type_info", cupidPlayData.getVideoAroundInfo());
                    json.put("rps", cupidPlayData.getRps());

                    PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", "CupidAdUtils"+
                                    "; short_with_large_overlay = " ,cupidPlayData.getHasRelativeFeature() , ", video_type_info = " ,
                            cupidPlayData.getVideoAroundInfo() , ", rps = " , cupidPlayData.getRps());
                    JSONObject adExtraParam = cupidPlayData.getAdCommonParams();
                    if (adExtraParam != null) {
                        Iterator<String> iterator = adExtraParam.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Object value = adExtraParam.get(key);
                            json.put(key, value);
                            PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", "CupidAdUtils" +
                                    "; adCommonParams = " , ", key = " , key , ", value = " , value);

                        }
                    }
                }

                // Only ctype 3 adds isLiveVideo; for other types the key is absent rather than 0.
                if (playData.getCtype() == 3) {
                    json.put("isLiveVideo", "1");
                }

                json.put("player_type", playData.getCupidPlayerType());
                json.put("episode_scene", playData.getCupidEpisodeScene());
                json.put("refreshall", playData.isRefreshAll() ? 0 : 1);
                json.put("ad_content_cookie", playData.getAdContentCookie());

                json.put("vv_from_s2", playData.getS2());
                json.put("vv_from_s3", playData.getS3());
                json.put("vv_from_s4", playData.getS4());
                json.put("vv_from_ps2", playData.getPS2());
                json.put("vv_from_ps3", playData.getPS3());
                json.put("vv_from_ps4", playData.getPS4());
            }

            json.put("content_dir", style);
            if (qyPlayerADConfig != null) {
                int preloadVersion = qyPlayerADConfig.getVerPreLoad();
                PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", "CupidAdUtils" +
                        "; verPreLoad = " , preloadVersion);
                json.put("verPreLoad", preloadVersion);
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        String jsonStr = "";
        // An empty object yields an empty string instead of "{}"; since content_dir is put outside
        // the playData check, this happens only if a put fails before any key is added.
        if (json.length() != 0) {
            jsonStr = json.toString();
        }

        return jsonStr;
    }

    /**
     * True only when the album ext info parses as a JSON object whose ppvdtp reads as "1"; null
     * statistics, empty info or malformed JSON give false.
     */
    private static boolean isPpvdtpPlay(PlayerStatistics playerStatistics) {
        boolean isPpvdtp = false;
        if (playerStatistics != null && !TextUtils.isEmpty(playerStatistics.getAlbumExtInfo())) {
            String albumExtInfo = playerStatistics.getAlbumExtInfo();
            try {
                JSONObject jsonObject = new JSONObject(albumExtInfo);
                String ppvdtp = jsonObject.optString("ppvdtp");
                if (ppvdtp.equals("1")){
                    isPpvdtp = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isPpvdtp;
    }

    /**
     * Returns 0 instead of a vv id in special-id builds within three days, 259,200,000 ms, on
     * either side of the stored first launch time, since the difference is taken as absolute. With
     * no stored first launch time the default 0 makes the gap far larger, so an id is generated.
     */
    public static int generateVvId(@NonNull EpisodeParams episodeParams, int preJobReal) {
        if (AppConstants.isSpecialIdPackage()) {
            long first_launch_app_ts = SharedPreferencesFactory.get(QyContext.getAppContext()
                    , "first_launch_app_ts", 0L);
            long time_now = System.currentTimeMillis();
            //首次启动三天之内不产生VV id
            if (Math.abs(time_now - first_launch_app_ts) <= DateUtils.DAY_IN_MILLIS * 3) {
                return 0;
            }
        }

        TraceUtils.beginSection("CupidAdUtils.generateCupidVvId");

        PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", "generateCupidVvId. CupidEpisodeInitParam is: "
                ,episodeParams , ", action: " ,preJobReal , "");
        int vvInitType = CupidPageType.PAGE_TYPE_PLAY.value();
        int playbackScene = CupidPlaybackScene.PLAYBACK_SCENE_NORMAL.value();
        long playTime = 0L;
        long t_oidleTime = 0L;
        // Preload wins over everything; a positive play time makes it a continued play only when
        // not a refresh, and only then is the play time passed on. Example: play time 120,000 ms,
        // not preload, not refresh gives CONTINUED with 120,000; the same with refresh gives
        // NORMAL and 0.
        if (episodeParams.isPreload()) {
            playbackScene = CupidPlaybackScene.PLAYBACK_SCENE_PRELOAD.value();
        } else if (episodeParams.getPlayTime() > 0 && !episodeParams.isRefresh()) {
            playbackScene = CupidPlaybackScene.PLAYBACK_SCENE_CONTINUED.value();
            playTime = episodeParams.getPlayTime();
        }
        // A refresh also drops the last video timestamp, sending 0.
        if (!episodeParams.isRefresh()) {
            t_oidleTime = episodeParams.getLastVideoTimeStamp();
        }
        CupidEpisodeParam cupidEpisodeParam = new CupidEpisodeParam(
                vvInitType,
                playbackScene,
                episodeParams.getTvId(),
                episodeParams.getClientFlag(),
                episodeParams.getResType(),
                episodeParams.getPlaySource(),
                playTime,
                episodeParams.getPreloadType(),
                episodeParams.isCachePlay(),
                t_oidleTime);
        // An empty or null common param string is left unset on the Cupid param.
        if (!StringUtils.isEmpty(episodeParams.getCommonParam())) {
            cupidEpisodeParam.setCommonParam(episodeParams.getCommonParam());
        }
        // Only a positive last vv id is passed on.
        if (episodeParams.getLastVvId() > 0) {
            PlayerLog.logInfo("PLAY_SDK_AD_MAIN", "lastvvid:" + episodeParams.getLastVvId());
            cupidEpisodeParam.setLastVideoVVId(episodeParams.getLastVvId());
        }

        cupidEpisodeParam.setVVFromType(episodeParams.getFromType());
        cupidEpisodeParam.setVVFromSubType(episodeParams.getFromSubType());
        //判断是否重新播放
        if (preJobReal == 1) {
            cupidEpisodeParam.setPlayAction(CupidPlayAction.PLAY_ACTION_REBOOT_PLAYER.value());
        }
        int vvId = Cupid.initCupidEpisode(QyContext.getAppContext(), cupidEpisodeParam);
        // Ends the trace section begun above; the early 0 return comes before beginSection, so
        // that path opens none.
        TraceUtils.endSection();
        return vvId;
    }

    /**
     * Keeps the fv parameter of a clicked ad's address for the ad tracking that follows the click.
     */
    public static void getAndSaveFV(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Uri.getQueryParameter throws UnsupportedOperationException for a non-hierarchical
            // URI such as a mailto address, which is caught and only logged; a missing fv passes
            // null to recordFv.
            AdCupidTracker.recordFv(Uri.parse(url).getQueryParameter("fv"));
        } catch (UnsupportedOperationException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Tells Cupid the current member state. Signed out, the user id and cookie are null; signed
     * in, the passport id is sent only if a cookie came back. vip is 2 when any VIP types are
     * listed and 0 otherwise, and the VIP types also go into a JSON property string.
     */
    public static void updateMemberStatus() {
        boolean isLogin = PlayerPassportUtils.isLogin();
        String userId = isLogin ? PlayerPassportUtils.getUserId() : null;
        String cookie = isLogin ? PlayerPassportUtils.getAuthCookie() : null;
        // 只有拿到 cookie 时才传 passport id
        String passportId = cookie != null ? userId : null;
        String vipTypes = PlayerPassportUtils.getAllVipTypes();


        JSONObject userProperty = new JSONObject();
        try {
            userProperty.put("vipTypes", vipTypes);
        } catch (JSONException e) {
            PlayerLog.logDebug("PLAY_SDK_AD_MAIN", "CupidAdUtils", "setUserProperty error");
        }

        short vip = 0;
        if (!StringUtils.isEmpty(vipTypes)) {
            vip = 2;
        }

        // The cookie is logged only when empty; any other value is shown as asterisks.
        PlayerLog.logDebugFormatted("PLAY_SDK_AD_MAIN", "CupidAdUtils", "; setMemberStatus() ###  vip =", vip, " passport id = " , passportId,
                " passport cookie =", TextUtils.isEmpty(cookie) ? cookie : "******", " userProperty =",
                userProperty.toString());
        CupidMemberParam memberParam = new CupidMemberParam(vip, passportId, cookie, userProperty.toString());
        Cupid.setMemberStatus(memberParam);
    }

    /**
     * Maps the server's click-through code to Cupid's enum; 0 and every unlisted code, such as 8
     * or 12, give the default type.
     */
    public static CupidClickThroughType toClickThroughType(int type) {
        CupidClickThroughType cupidClickThroughType;
        switch (type) {
            case 4: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD;
                break;
            }
            case 3: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_VIP;
                break;
            }
            case 2: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_BROWSER;
                break;
            }
            case 1: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW;
                break;
            }
            case 5: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_VIDEO;
                break;
            }
            case 6: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_PREDOWNLOAD;
                break;
            }
            case 67: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_REGISTRATION;
                break;
            }
            case 7: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_APP_CENTER;
                break;
            }
            case 14: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK;
                break;
            }
            case 10: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_INNER_START;
                break;
            }
            case 11: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD;
                break;
            }
            case 9: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_QIXIU;
                break;
            }
            case 0:
            default: {
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT;
            }

        }
        return cupidClickThroughType;
    }

    /**
     * Maps a bit rate code to a resource type: 128 to 1, 4 to 2, 8 to 3, 512 to 5, 2048 to 7, and
     * anything else, such as 16 or 0, to 4.
     */
    public static int toResType(int bitRate) {
        int resType = 0;
        if (bitRate == 128) {
            resType = 1;
        } else if (bitRate == 4) {
            resType = 2;
        } else if (bitRate == 8) {
            resType = 3;
        } else if (bitRate == 512) {
            resType = 5;
        } else if (bitRate == 2048) {
            resType = 7;
        } else {
            resType = 4;
        }
        return resType;
    }

    /** The screen's width when the device is held in landscape (its longer side), in pixels. */
    public static int getLandWidth() {
        android.util.DisplayMetrics metrics = QyContext.getAppContext().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /** The screen's height when the device is held in landscape (its shorter side), in pixels. */
    public static int getLandHeight() {
        android.util.DisplayMetrics metrics = QyContext.getAppContext().getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** The screen's width when the device is held upright (its shorter side), in pixels. */
    public static int getPortWidth() {
        return getLandHeight();
    }
}
