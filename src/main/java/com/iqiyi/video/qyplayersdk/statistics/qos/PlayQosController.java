/*
 * Builds and sends a "play_qos" pingback describing how one play started, or failed to start.
 * Statistics events fill per-play state: a begin event (200) stores the play data and bumps a
 * static play counter, an ad callback (2900) and a render start (2700) set flags, and a movie
 * start (800) stores player info. The first movie start sends the report. If none came, the end
 * event (2300) sends it before resetState clears everything for the next play. onVideoInfoReceived
 * sends an extra error report carrying the error code. sendPlayQos merges the EventRecorder's
 * timings and info with fields derived from the stored events.
 */
package com.iqiyi.video.qyplayersdk.statistics.qos;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.event.BehaviorPingbackSender;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.model.contants.PlayerCoreType;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerContext;
import com.iqiyi.video.qyplayersdk.statistics.PlayerEventListener;
import com.iqiyi.video.qyplayersdk.statistics.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.EndPlayVideoExtStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnAdCallbackEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnMovieStartStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.StatisticsEvent;
import com.norvabex.player.nativemediaplayer.CpuInfos;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class PlayQosController implements PlayerEventListener {
    private PlayerContext playerContext;
    private VvStatisticsListener vvStatistics;

    public PlayQosController(PlayerContext playerContext, VvStatisticsListener vvStatistics) {
        this.playerContext = playerContext;
        this.vvStatistics = vvStatistics;
    }

    /**
     * Per-play flags and events, all cleared by resetState when a play ends.
     */
    private boolean isAd;
    private boolean movieStarted;
    private boolean renderStarted;
    private boolean isPreload;
    private String entryCode;
    /**
     * Marks that the normal report has been sent for the current play. This keeps the number of
     * normal reports per play to one: the first movie start sends it, or the end event does if no
     * movie start arrived.
     */
    private volatile boolean firstStartHandled;

    private BeginPlayVideoStatisticsEvent playDataEvent;
    private OnMovieStartStatisticsEvent moviePlayerEvent;
    private EndPlayVideoExtStatisticsEvent playEndEvent;

    /**
     * Counts begin events across every instance and is never reset. diy_first_play reports "1"
     * while it is at most 1.
     */
    public static volatile int playCount = 0;

    /**
     * Starts at 0 and takes the play data's channel type, then lets the current audio track from
     * the movie-start event override it. With no play data the result stays 0, even if a movie
     * start carries a track.
     */
    private int getAudioChannelType2() {
        int channelType = 0;
        if (playDataEvent != null && playDataEvent.getPlayData() != null) {
            channelType = playDataEvent.getPlayData().getAudioChannelType();
            if (moviePlayerEvent != null && moviePlayerEvent.getAudioTrackInfo() != null) {
                AudioTrack audioTrack = moviePlayerEvent.getAudioTrackInfo().getCurrentAudioTrack();
                if (audioTrack != null) {
                    channelType = audioTrack.getSoundChannel();
                }
            }
            return channelType;
        }
        return channelType;
    }

    /**
     * Uses the same precedence as the channel lookup, applied to the audio type.
     */
    private int getAudioType2() {
        int audioType = 0;
        if (playDataEvent != null && playDataEvent.getPlayData() != null) {
            audioType = playDataEvent.getPlayData().getAudioType();
            if (moviePlayerEvent != null && moviePlayerEvent.getAudioTrackInfo() != null) {
                AudioTrack currentAudioTrack = moviePlayerEvent.getAudioTrackInfo().getCurrentAudioTrack();
                if (currentAudioTrack != null) {
                    audioType = currentAudioTrack.getType();
                }
            }
            return audioType;
        }
        return audioType;
    }

    /**
     * 获取实际码率
     */
    private int getBitRate() {
        // Returns -1 when there is no begin event or play data. Otherwise the requested bitrate is
        // replaced by the core's current bitrate from the movie-start PlayerInfo when that is
        // present.
        int currentRate = -1;
        //play data
        if (playDataEvent != null) {
            PlayData playData = playDataEvent.getPlayData();
            if (playData != null) {
                currentRate = playData.getBitRate();
                //核心返回的码率
                if (moviePlayerEvent != null) {
                    PlayerInfo playerInfo = moviePlayerEvent.getPlayerInfo();
                    if (playerInfo != null) {
                        final BitRateInfo bitRateInfo = playerInfo.getBitRateInfo();
                        if (bitRateInfo != null && bitRateInfo.getCurrentBitRate() != null) {
                            currentRate = bitRateInfo.getCurrentBitRate().getRate();
                        }
                    }
                }
            }
        }
        return currentRate;
    }

    /**
     * A non-empty VV param 35 wins outright. Otherwise the value is computed from a mode, a codec
     * type and the DL controller's system-core reason. The mode and codec type come from the
     * movie-start event, or, when no movie start arrived, from the end event, whose retry count
     * stands in as the mode. Both default to 0.
     */
    private String getPlayerCoreCodec() {
        if (vvStatistics != null) {
            String codecType = vvStatistics.getParam(35);
            if (StringUtils.isNotEmpty(codecType)) {
                return codecType;
            }
        }
        int codexMode = 0;
        int codeType = 0;
        int systemCoreReason = DLController.getInstance().getCodecRuntimeStatus().mSystemCoreReason;
        if (moviePlayerEvent != null) {
            codexMode = moviePlayerEvent.getPlayMode();
            PlayerInfo playerInfo = moviePlayerEvent.getPlayerInfo();
            if (playerInfo != null) {
                codeType = playerInfo.getCodecType();
            }
        } else {
            if (playEndEvent != null) {
                codexMode = playEndEvent.getRetryCount();
                PlayerInfo playerInfo = playEndEvent.getPlayerInfo();
                if (playerInfo != null) {
                    codeType = playerInfo.getCodecType();
                }
            }
        }
        int coreCodecPlayerValue = PlayerCoreType.getCoreCodecPlayerValue(codexMode, codeType, systemCoreReason);
        return coreCodecPlayerValue + "";
    }

    private String getCpuPlatform() {
        // The platform is queried only when a big or simplified big core is in use. A missing
        // native library ends in the empty string, like any other case.
        if (DLController.getInstance().checkIsSimplifiedBigCore() || DLController.getInstance().checkIsBigCore()) {
            try {
                return CpuInfos.GetPlatform();
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.getStackTraceString(e);
            }
        }
        return "";
    }

    /**
     * Returns 0 unless the movie-start event carries VideoInfo.
     */
    private int getDrmType2() {
        if (moviePlayerEvent != null && moviePlayerEvent.getVideoInfo() != null) {
            return moviePlayerEvent.getVideoInfo().getDrmType();
        }
        return 0;
    }

    private String getDeviceLevel() {
        String level;
        // BAD is checked before LOW, so a device matching both reports "2".
        if (DeviceUtil.isLevel(QyContext.getAppContext(), DeviceUtil.LEVEL.BAD)) {
            level = "2";
        } else if (DeviceUtil.isLevel(QyContext.getAppContext(), DeviceUtil.LEVEL.LOW)) {
            level = "1";
        } else {
            level = "0";
        }
        return level;
    }

    /**
     * Clears every per-play field so the next begin event starts clean; playCount is deliberately
     * left alone.
     */
    private void resetState() {
        playDataEvent = null;
        moviePlayerEvent = null;
        playEndEvent = null;
        isAd = false;
        movieStarted = false;
        renderStarted = false;
        firstStartHandled = false;
        entryCode = null;
        isPreload = false;
    }

    @Override
    public void onStatisticsEvent(StatisticsEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 200: {
                // A local play is reported as preload.
                playDataEvent = (BeginPlayVideoStatisticsEvent) event;
                isPreload = playDataEvent.isLocal();
                playCount++;
                break;
            }
            case 800: {
                movieStarted = true;
                moviePlayerEvent = (OnMovieStartStatisticsEvent) event;
                // Later movie-start events in the same play only update moviePlayerEvent and are
                // logged, not reported.
                if (!firstStartHandled) {
                    sendPlayQos(false);
                    firstStartHandled = true;
                } else {
                    PlayerLog.logInfo("{PlayQosController}", "duplicated movie start event");
                }
                break;
            }
            case 2900: {
                int type = ((OnAdCallbackEvent) event).getAdCallbackType();
                // Callback type 1 marks the play as an ad; any later callback of another type
                // clears the flag.
                isAd = type == 1;
                break;
            }
            case 2700: {
                renderStarted = true;
                break;
            }
            case 2300: {
                // Stored before sending so that the codec lookup and the VV decision can read the
                // end event. A play that ends before its movie starts still yields one report.
                playEndEvent = (EndPlayVideoExtStatisticsEvent) event;
                if (!firstStartHandled) {
                    sendPlayQos(false);
                    firstStartHandled = true;
                }
                resetState();
                break;
            }
            default:
                break;
        }
    }

    public void onVideoInfoReceived(PlayerErrorInfo playErrorInfo) {
        if (playErrorInfo == null) {
            return;
        }
        // Sends at once with the error code as ec. firstStartHandled is not set, so a later movie
        // start or end event still sends the normal report.
        this.entryCode = playErrorInfo.getCode();
        sendPlayQos(true);
    }

    private boolean isWaitForSurface() {
        if (playerContext != null) {
            // Only the presence of the key matters, not its value.
            Map<?, ?> map = playerContext.getEventRecorder().getEventMap();
            if (map != null && map.containsKey("coreWaitForSurface")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Called with isErr true only from onVideoInfoReceived. It reads whatever state the current
     * play has gathered so far, so fields from events that have not yet arrived keep their
     * defaults (for example diy_rate -1 without play data).
     */
    private void sendPlayQos(boolean isErr) {
        Map<String, String> qosParams = new HashMap<>();
        int cacheHit = -1;
        String coreVE = "";
        if (playerContext != null) {
            cacheHit = playerContext.getHitCache();
            coreVE = playerContext.getCoreVersion();
            EventRecorder recorder = playerContext.getEventRecorder();
            // Costs are computed before the cost map is read, and each value is converted with
            // String.valueOf.
            recorder.computeAllCosts();
            Map<String, ?> costTable = recorder.getCostMap();
            if (costTable != null) {
                for (Map.Entry<String, ?> entry : costTable.entrySet()) {
                    qosParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            ConcurrentHashMap<String, String> info = recorder.getInfoMap();
            if (info != null) {
                // Added after the costs, so an info key overwrites a cost key of the same name.
                // The fixed fields put below overwrite both.
                qosParams.putAll(info);
            }
        }
        qosParams.put("diy_waitsurface", isWaitForSurface() ? "1" : "0");
        qosParams.put("diy_when_err", isErr ? "1" : "0");
        qosParams.put("diy_preload", isPreload ? "1" : "0");
        qosParams.put("diy_cold_lauch", BehaviorPingbackSender.isActive ? "1" : "0");
        // The first begin event raises playCount to 1, giving "1"; the second gives "0". A report
        // sent before any begin event also gives "1".
        qosParams.put("diy_first_play", (playCount <= 1) ? "1" : "0");

        PlayData playData;
        String s2 = "";
        String s3 = "";
        String s4 = "";
        String ps2 = "";
        String ps3 = "";
        String ps4 = "";

        String tvId = "";
        String albumId = "";
        int cid = 0;
        if (playDataEvent != null) {
            qosParams.put("ve", playDataEvent.getVideoKey());
            playData = playDataEvent.getPlayData();
            if (playData != null) {
                s2 = playData.getS2();
                s3 = playData.getS3();
                s4 = playData.getS4();
                ps2 = playData.getPS2();
                ps3 = playData.getPS3();
                ps4 = playData.getPS4();

                qosParams.put("s2", s2);
                qosParams.put("s3", s3);
                qosParams.put("s4", s4);
                qosParams.put("ps2", ps2);
                qosParams.put("ps3", ps3);
                qosParams.put("ps4", ps4);
                qosParams.put("diy_play_addr", playData.getPlayAddress());
                qosParams.put("diy_schema", playData.getOriginalSchema());

                tvId = playData.getTvId();
                albumId = playData.getAlbumId();
                cid = playData.getCid();
            }
        }

        // Ids from the movie-start PlayerInfo replace those taken from the play data when present.
        if (moviePlayerEvent != null) {
            PlayerInfo playerInfo = moviePlayerEvent.getPlayerInfo();
            if (playerInfo != null) {
                tvId = PlayerInfoUtils.getTvId(playerInfo);
                albumId = PlayerInfoUtils.getAlbumId(playerInfo);
                cid = PlayerInfoUtils.getCid(playerInfo);
            }
        }
        // Passes s2 as read from the play data, or "" when there is none.
        qosParams.put("diy_upload_vv", isNeedUploadVV(s2) ? "1" : "0");

        qosParams.put("diy_hitcache", cacheHit + "");
        qosParams.put("diy_core_ve", coreVE);

        qosParams.put("r", tvId);
        qosParams.put("aid", albumId);
        qosParams.put("diy_cid", cid + "");
        qosParams.put("diy_isad", isAd ? "1" : "0");
        // "1" when the movie started or the play is an ad.
        qosParams.put("isvideo2", (movieStarted || isAd) ? "1" : "0");
        qosParams.put("diy_render_start", renderStarted ? "1" : "0");

        // Null unless onVideoInfoReceived stored a code for this play.
        qosParams.put("ec", entryCode);
        qosParams.put("diy_rate", getBitRate() + "");
        qosParams.put("diy_audio_type", getAudioType2() + "");
        qosParams.put("diy_audio_channel", getAudioChannelType2() + "");
        qosParams.put("diy_drm", getDrmType2() + "");
        qosParams.put("diy_low_dev", getDeviceLevel());
        qosParams.put("diy_cpu_name", getCpuPlatform());
        qosParams.put("diy_player", getPlayerCoreCodec());
        qosParams.put("hu", PlayerPassportUtils.getAllVipTypes());
        if (PlayerLog.isDebug() || PlayerLog.isLogEnabled()) {
            for (Map.Entry<String, String> entry : qosParams.entrySet()) {
                PlayerLog.logInfoFormatted("{PlayQosController}", entry.getKey(), " : ", entry.getValue());
            }
        }
        PlayerLog.logInfo("{PlayQosController}", " send play qos!; tvid:" + tvId);
        PingbackMaker.qos("play_qos", qosParams, 0L).setAddDefaultParams(true).addParam("t", "9").setGuaranteed(true).send();
        qosParams.clear();
    }

    /**
     * With an end event present, that event's config decides, and a missing config gives true.
     * Otherwise the two configs are consulted in an order chosen by source: aggregated sources and
     * the three listed s2 values prefer the movie-start config over the play-data one, while all
     * others prefer the play-data config. If neither config exists the result is true.
     */
    private boolean isNeedUploadVV(String s2) {
        boolean isNeedUploadVV = true;
        if (playEndEvent != null) {
            // The flag starts true, so this evaluates to true when the config is null and to the
            // config's own flag otherwise.
            isNeedUploadVV = isNeedUploadVV && playEndEvent.getStatisticsConfig() == null ? true : playEndEvent.getStatisticsConfig().isNeedUploadVV();
        } else {
            boolean isAggregatedSource = FeatureConfigHolder.isAggregatedSource();
            if (isAggregatedSource
                    || "ppc_play".equals(s2)
                    || "504091_findnew".equals(s2)
                    || "504091_findnew2".equals(s2)) {
                QYPlayerStatisticsConfig statisticsConfig = moviePlayerEvent != null ? moviePlayerEvent.getStatisticsConfig() : null;
                if (statisticsConfig == null && playDataEvent != null) {
                    statisticsConfig = playDataEvent.getStatisticsConfig();
                }
                isNeedUploadVV = isNeedUploadVV && statisticsConfig == null ? true : statisticsConfig.isNeedUploadVV();
            } else {
                QYPlayerStatisticsConfig statisticsConfig = playDataEvent != null ? playDataEvent.getStatisticsConfig() : null;
                if (statisticsConfig == null && moviePlayerEvent != null) {
                    statisticsConfig = moviePlayerEvent.getStatisticsConfig();
                }
                isNeedUploadVV = isNeedUploadVV && statisticsConfig == null ? true : statisticsConfig.isNeedUploadVV();
            }
        }
        return isNeedUploadVV;
    }
}
