/*
 * Builds one view-statistics record per playback in a VvParamCollector held in mVVData, which
 * onBeginPlayVideo creates and onEndPlayVideo detaches. In between, the listener callbacks write
 * into it through setParam, setPlayParam, setCustomParam, putParam, setExtra and setPlayerParam.
 * Each stage sends its own pingback: t=15 from onStartVideo, t=1 from onMovieStart, t=2 from
 * onCountDown, t=8 when a buffer ends, and t=13 plus a qos record at the end. On activity pause
 * the record is saved to VvLocalStore so sendPendingVv can send it later. When the config marks a
 * lazy-cat video, the record is kept in LazyCatVvStore by video id, its key 43 is summed across
 * sessions, and it is sent on stop or completion.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoProvider;
import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.model.contants.PlayerCoreType;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.statistics.BigCorePingbackListener;
import com.iqiyi.video.qyplayersdk.player.PlayerContext;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import org.velreren.basecore.utils.StringUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.android.pingback.contract.PlayerPingbackModel;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

/**
 * Holds one record at a time. Between onEndPlayVideo and the next onBeginPlayVideo, mVVData is
 * null, so every setter and most callbacks do nothing.
 */
public final class VvController implements VvStatisticsListener {
    /**
     * Static, so each constructor call replaces the tag that every instance's log lines use.
     */
    private static String sLogTag = "{VVController}";
    /**
     * Set by onRequestVPlayDetail and read by onVPlayDetailFetched to fill key 29 with the elapsed
     * milliseconds; 0 means no request was seen, so key 29 is skipped.
     */
    private long mPlayStartTime;
    /**
     * Set by onRequestPlayAddress; onRealPlayAddressFetched turns it into the elapsed milliseconds
     * stored under key 30.
     */
    private long mPlayerPausePingbackTime;
    /**
     * Copied from PlayerStatistics.getPreTime in fillVvFromData; onCountDown sends it once and
     * then resets it to 0.
     */
    private long mPreviewTime;
    private VvParamCollector mVVData;
    /**
     * Maps buffer kind (54 for seek-caused, 55 for natural) to its start time in ms; a present
     * entry means that buffer is still open.
     */
    private SparseArray<Long> mBufferStartTimes = new SparseArray<>(5);
    /**
     * Last value passed to onBuffering; onSeek reads it to classify a seek, and onEndPlayVideo
     * reads it to mark key 24.
     */
    private boolean isBuffering = false;
    /**
     * True while the current buffering is attributed to a seek; onBuffering clears it when
     * buffering ends.
     */
    private boolean isSeeking = false;
    /**
     * Video id to vv id for lazy-cat records this instance has already uploaded, so pause and end
     * handling do not register the same video again.
     */
    private ConcurrentHashMap<String, String> lazyCatVvs = new ConcurrentHashMap<>();

    /**
     * Only builds the log tag; for example, a tag "3" gives "{Id:3} {VVController}".
     */
    public VvController(PlayerContext mPlayerContext, String playerstringtag) {
        String playerTag = playerstringtag;
        sLogTag = "{Id:" + playerTag + "} {VVController}";
    }

    /**
     * Sets key 44 to "1" when the address contains the loopback IP; otherwise key 44 is left as it
     * is, not reset to "0".
     */
    private void reportLocalProxy(String playerAddress) {
        if (!TextUtils.isEmpty(playerAddress) && playerAddress.indexOf("127.0.0.1") > -1) {
            setParam(44, "1");
        }
    }

    /**
     * Classifies the address by substring, checked in order. For example, "h/a.php?f=x.mp4" gives
     * "m3u8" because the ".php" test comes first. An empty address writes "" to key 36, which
     * clears any earlier value.
     */
    private void reportStreamFormat(String playerAddress) {
        String streamFormat;
        if (!TextUtils.isEmpty(playerAddress)) {
            if (playerAddress.toLowerCase().indexOf(".m3u8") > -1 || playerAddress.toLowerCase().indexOf(".php") > -1) {
                streamFormat = "m3u8";
            } else if (playerAddress.toLowerCase().indexOf(".mp4") > -1) {
                streamFormat = "mp4";
            } else if (playerAddress.toLowerCase().indexOf(".pfv") > -1) {
                streamFormat = "pfv";
            } else {
                streamFormat = "other";
            }
        } else {
            streamFormat = "";
        }
        setParam(36, streamFormat);
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public String getParam(int key) {
        String data = "";
        VvParamCollector vvParamCollector = this.mVVData;
        if (vvParamCollector != null) {
            data = vvParamCollector.getParam(key);
            if (key == 23) {
                PlayerLog.logDebugFormatted("PLAY_SDK_VV", sLogTag, "; retrieve vv data, key=", Integer.valueOf(key), ", value=", data);
            } else {
                PlayerLog.logInfoFormatted("PLAY_SDK_VV", sLogTag, "; retrieve vv data, key=", Integer.valueOf(key), ", value=", data);
            }
        }
        return data;
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    @NonNull
    public String getExtra(String key) {
        String data = "";
        VvParamCollector vvParamCollector = this.mVVData;
        if (vvParamCollector != null) {
            data = vvParamCollector.getGlobalParam(key);
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", sLogTag, "; retrieve vv2 biz data, key=", key, ", value=", data);
        }
        return data;
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public String getPlayParam(String key) {
        String data = "";
        VvParamCollector vvParamCollector = this.mVVData;
        if (vvParamCollector != null) {
            data = vvParamCollector.getVvParam(key);
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", sLogTag, "; retrieve vv2 data, key=", key, ", value=", data);
        }
        return data;
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void sendPendingVv() {
        VvLocalStore.sendPending();
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void release() {
        this.mBufferStartTimes.clear();
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void setPlayerParam(String key, String value) {
        VvParamCollector vvParamCollector = this.mVVData;
        if (vvParamCollector != null) {
            vvParamCollector.setGlobalParam(key, value);
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void setCustomParam(String key, String value) {
        VvParamCollector vvParamCollector = this.mVVData;
        if (vvParamCollector != null) {
            vvParamCollector.updateVv2Value(key, value);
        }
    }

    /**
     * Copies the statistics' vv2 map into the global map and its biz map into the custom map.
     * Entries with empty keys are skipped, and values go through String.valueOf, so a null value
     * becomes "null".
     */
    private void addStatisticsMaps(PlayerStatistics playerStatistics) {
        HashMap<String, String> map;
        HashMap<String, String> vv2Map;
        if (playerStatistics != null && (vv2Map = playerStatistics.getVV2Map()) != null) {
            for (Map.Entry<String, String> entry : vv2Map.entrySet()) {
                String vv2key = entry.getKey();
                String vv2value = String.valueOf(entry.getValue());
                if (!TextUtils.isEmpty(vv2key)) {
                    setPlayerParam(vv2key, vv2value);
                }
            }
        }
        if (playerStatistics != null && (map = playerStatistics.getVV2BizNewMap()) != null) {
            for (Map.Entry<String, String> bizEntry : map.entrySet()) {
                String vv2Key = bizEntry.getKey();
                String vv2Value = String.valueOf(bizEntry.getValue());
                if (!TextUtils.isEmpty(vv2Key)) {
                    setExtra(vv2Key, vv2Value);
                }
            }
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onRequestPlayAddress() {
        this.mPlayerPausePingbackTime = System.currentTimeMillis();
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public String getPlayerParam(String key) {
        String data = "";
        VvParamCollector vvParamCollector = this.mVVData;
        if (vvParamCollector != null) {
            data = vvParamCollector.getCustomParam(key);
        }
        return data;
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onBeginPlayVideo(boolean isFirstPlay, DeviceInfoProvider deviceInfoProvider, IPassportAdapter passportAdapter, PlayData playData, PlayerInfo playerInfo, int playerCore, int codeType, BigCorePingbackListener bigCorePingbackListener, boolean isSkipOe, PlayStyleInfo psInfo, String hcdp2p) {
        this.mVVData = new VvParamCollector();
        LazyCatVvStore.clearStale(this.mVVData.getVvId());
        LazyCatVvStore.clearStale(this.mVVData.getV2Id());
        LazyCatVvStore.clearStale(this.mVVData.getQosId());
        this.mVVData.initPlayerInfo(PlayerGlobals.appContext, deviceInfoProvider, passportAdapter, hcdp2p);
        this.mVVData.setListener(bigCorePingbackListener);
        // On the first play, key 32 is set to "200" here; otherwise onVPlayDetailFetched sets it
        // later.
        if (isFirstPlay) {
            setParam(32, "200");
        }
        recordSkipOe(isSkipOe);
        fillVvFromData(isFirstPlay, playData, playerInfo, playerCore, codeType, psInfo);
        if (this.mVVData != null) {
            sendBigCorePingback(this.mVVData, bigCorePingbackListener);
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void setPlayParam(String key, String value) {
        VvParamCollector vvParamCollector = this.mVVData;
        if (vvParamCollector != null) {
            vvParamCollector.putParam(key, value);
        }
    }

    /**
     * Writes a single digit; appendSkipOe adds a second one at the end. For example, a skipped
     * start ("1") followed by an unskipped end gives "10".
     */
    private void recordSkipOe(boolean isSkippedOe) {
        setPlayParam("skipoe", isSkippedOe ? "1" : "0");
        setCustomParam("skipoe", isSkippedOe ? "1" : "0");
    }

    private void putVvNewData(String key, String value) {
        VvParamCollector vvParamCollector = this.mVVData;
        if (vvParamCollector != null) {
            vvParamCollector.reportParam(key, value);
        }
    }

    /**
     * Does nothing if no start was recorded for this key. For example, with a start at 10000 and
     * now at 10750, "750," is appended to the key, so several buffers accumulate as "750,1200,".
     * The entry is then deleted so the next beginBufferRecord can open a new one.
     */
    private void endBufferRecord(int key, String reason) {
        Long start = this.mBufferStartTimes.get(key);
        if (start != null) {
            long bufferTime = System.currentTimeMillis() - start.longValue();
            if (PlayerLog.isDebug()) {
                PlayerLog.logInfoFormatted("PLAY_SDK_VV", sLogTag, " record buffer end; buffer time = ", Long.valueOf(bufferTime), ", source = ", reason);
            }
            VvParamCollector vvParamCollector = this.mVVData;
            if (vvParamCollector != null) {
                vvParamCollector.appendParam(key, bufferTime + ",");
            }
            // The stuck pingback is sent for every closed buffer, whether it was caused by a seek
            // or not.
            sendPlayerStuckPingback(start, bufferTime);
            this.mBufferStartTimes.delete(key);
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onActivityStop(PlayerInfo playerInfo, long playDuration, long videoTotalDuration, QYPlayerStatisticsConfig statisticsConfig) {
        if (isLazyCatVideo(statisticsConfig)) {
            saveLazyCatVv(playerInfo);
        }
    }

    /**
     * Fills the new record from the play request. On a non-first play with PlayData, PlayData is
     * the source; otherwise PlayerInfo is used. With neither, ctype becomes -1 and isLocal false,
     * so recordPlayType writes "1" to key 3.
     */
    private void fillVvFromData(boolean isFirstPlay, PlayData playData, PlayerInfo playerInfo, int playerCore, int codeType, PlayStyleInfo psInfo) {
        String tvId;
        String albumId;
        int ctype;
        boolean isLocal;
        String playlistId;
        PlayerStatistics playerStatistics;
        if (this.mVVData != null) {
            if (playData != null && !isFirstPlay) {
                tvId = playData.getTvId();
                albumId = playData.getAlbumId();
                playerStatistics = playData.getPlayerStatistics();
                ctype = playData.getCtype();
                isLocal = !PlayDataUtils.isOnlinePlay(playData);
                playlistId = playData.getPlist_id();
            } else if (playerInfo != null) {
                tvId = PlayerInfoUtils.getTvId(playerInfo);
                albumId = PlayerInfoUtils.getAlbumId(playerInfo);
                playerStatistics = PlayerInfoUtils.getPlayerStatistics(playerInfo);
                ctype = PlayerInfoUtils.getCtype(playerInfo);
                isLocal = PlayerInfoUtils.isLocalPlay(playerInfo);
                playlistId = PlayerInfoUtils.getPlistId(playerInfo);
            } else {
                tvId = null;
                albumId = null;
                playlistId = null;
                playerStatistics = null;
                ctype = -1;
                isLocal = false;
            }
            // The tvId is written only when non-empty, unlike onPrepared, which writes it
            // unconditionally.
            if (!StringUtils.isEmpty(tvId)) {
                setParam(14, tvId);
                setCustomParam("r", tvId);
            }
            // A playlist id takes priority over the album id for both key 33 and fatherid.
            if (!StringUtils.isEmpty(playlistId)) {
                setParam(33, playlistId);
                setCustomParam("fatherid", playlistId);
            } else if (!StringUtils.isEmpty(albumId)) {
                setParam(33, albumId);
                setCustomParam("fatherid", albumId);
            }
            recordPsParams(psInfo);
            if (playerStatistics != null) {
                updatePlayerStatistics(playerStatistics);
                addStatisticsMaps(playerStatistics);
                this.mPreviewTime = playerStatistics.getPreTime();
                // The preview time is recorded only when positive; onCountDown sends it again and
                // consumes it.
                if (this.mPreviewTime > 0) {
                    setPlayParam("preview_tm", this.mPreviewTime + "");
                }
            }
            recordPlayType(ctype, isLocal);
            updateVideoDecodeType(playerInfo, playerCore, codeType);
            // ishis is marked only when a resume position above 0 exists, and premduby only when
            // the audio type is 1.
            if (playData != null) {
                if (playData.getPlayTime() > 0) {
                    this.mVVData.putParam("ishis", "1");
                    this.mVVData.updateVv2Value("ishis", "1");
                }
                if (playData.getAudioType() == 1) {
                    this.mVVData.putParam("premduby", String.valueOf(1));
                    this.mVVData.updateVv2Value("premduby", String.valueOf(1));
                }
                putParam("v_audiotrack_type", playData.getAudioType() + "");
                putParam("v_audiotrack_channel", playData.getAudioChannelType() + "");
            }
            recordAdFreeParam(playData);
        }
    }

    /**
     * Ad type 1 maps positions 0, 2 and 4 to key 24 values "2", "3" and "4", with adtype "pread",
     * "midad" or "". Other positions leave both key 24 and adtype empty. Ad type 0 writes "1" to
     * key 24, and any other type writes "". adtype is written only for type 1.
     */
    private void recordAdType(AdBreakInfo adBreakInfo) {
        String adType = "";
        int i = adBreakInfo.getAdType();
        int position = adBreakInfo.getPosition();
        String adVv = "";
        if (i == 1) {
            switch (position) {
                case 0:
                    adType = "2";
                    adVv = "pread";
                    break;
                case 2:
                    adType = "3";
                    adVv = "midad";
                    break;
                case 4:
                    adType = "4";
                    break;
            }
            putVvNewData("adtype", adVv);
            setCustomParam("adtype", adVv);
        } else if (i == 0) {
            adType = "1";
        }
        setParam(24, adType);
    }

    /**
     * Appends this session's digit to the skipoe value written at the start by recordSkipOe.
     */
    private void appendSkipOe(boolean isSkippedOe) {
        String skipOe = getPlayParam("skipoe");
        setPlayParam("skipoe", skipOe + (isSkippedOe ? "1" : "0"));
        setCustomParam("skipoe", skipOe + (isSkippedOe ? "1" : "0"));
    }

    /**
     * When a stored lazy-cat record exists for this video and still has params, its params are
     * taken first and then every store entry for it is removed. The video is remembered in
     * lazyCatVvs, and the params are uploaded. If no params are stored, nothing happens.
     */
    private void saveLazyCatVv(PlayerInfo playerInfo) {
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            String videoId = playerInfo.getVideoInfo().getId();
            if (LazyCatVvStore.containsVvId(videoId)) {
                String vvId = LazyCatVvStore.getVvIdOfLazyCat(videoId);
                if (LazyCatVvStore.hasParams(vvId)) {
                    ConcurrentHashMap<Integer, String> params = LazyCatVvStore.getParams(vvId);
                    LazyCatVvStore.removeParams(vvId);
                    LazyCatVvStore.removeVvIdOfLazyCat(videoId);
                    LazyCatVvStore.removeV2Id(vvId);
                    // This entry makes handleLazyCatVvOnEnd and saveLazyCatVvOnPause skip
                    // re-registering the video.
                    this.lazyCatVvs.put(videoId, vvId);
                    uploadLazyCatVv2(params, videoId);
                }
            }
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onRequestVPlayDetail() {
        this.mPlayStartTime = System.currentTimeMillis();
    }

    /**
     * Key 42 is "1" only when the album info reports a pc above 0. ht falls back to "" when there
     * is no video info.
     */
    private void recordVideoHt(PlayerInfo playerInfo) {
        boolean isUgcWatchLandspace = true;
        if (playerInfo == null || playerInfo.getAlbumInfo() == null || playerInfo.getAlbumInfo().getPc() <= 0) {
            isUgcWatchLandspace = false;
        }
        setParam(42, isUgcWatchLandspace ? "1" : "0");
        String ht = "";
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            ht = playerInfo.getVideoInfo().getHt();
        }
        setPlayParam("ht", ht);
        setCustomParam("ht", ht);
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void setExtra(String key, String value) {
        VvParamCollector vvParamCollector = this.mVVData;
        if (vvParamCollector != null) {
            vvParamCollector.putCustomParam(key, value);
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onBuffering(boolean isBuffering) {
        if (isBuffering && !this.isSeeking && this.mVVData != null) {
            this.mVVData.addLongParam(27, 1L);
        }
        if (this.isSeeking) {
            if (isBuffering) {
                beginBufferRecord(54, "seekCause");
            } else {
                endBufferRecord(54, "seekCause");
            }
        } else if (isBuffering) {
            beginBufferRecord(55, "natureCause");
        } else {
            endBufferRecord(55, "natureCause");
        }
        this.isBuffering = isBuffering;
        if (!isBuffering) {
            PlayerLog.logVerboseFormatted("PLAY_SDK_VV", sLogTag, " onBuffer, set BufferCauseByUser is false.");
            this.isSeeking = false;
        }
    }

    /**
     * Keeps the first start time, so repeated begin events do not shorten the measured duration.
     */
    private void beginBufferRecord(int key, String reason) {
        if (this.mBufferStartTimes.get(key) == null) {
            this.mBufferStartTimes.put(key, Long.valueOf(System.currentTimeMillis()));
            if (PlayerLog.isDebug()) {
                PlayerLog.logInfoFormatted("PLAY_SDK_VV", sLogTag, " record buffer begin; source = ", reason);
            }
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onCountDown(PlayerInfo playerInfo, long countDownTime, long videoDuration, QYPlayerStatisticsConfig statisticsConfig, boolean isSubTitleClosed, BigCorePingbackListener bigCorePingback, boolean isSkippedOe, long mBgTime) {
        PlayerLog.logDebugFormatted("PLAY_SDK_VV", "uploadCountDownVV begin to post start play log (t=2), mVVData is null == ", Boolean.valueOf(this.mVVData == null));
        VvParamCollector vvParamCollector = this.mVVData;
        if (vvParamCollector != null) {
            vvParamCollector.updateVv2Value("tm", videoDuration + "");
            this.mVVData.updateVv2Value("kd_tm", mBgTime + "");
            if (this.mPreviewTime > 0) {
                this.mVVData.updateVv2Value("preview_tm", this.mPreviewTime + "");
                this.mPreviewTime = 0L;
            } else {
                this.mVVData.updateVv2Param("preview_tm", "");
            }
            if (countDownTime > 0) {
                this.mVVData.putCustomParam("pt", countDownTime + "");
            }
            VvParamCollector currentVvData = this.mVVData;
            if (currentVvData != null) {
                final ConcurrentHashMap<String, String> vv2Params = currentVvData.buildVv2NewParams("upload_count_down_vv");
                if (vv2Params != null && !vv2Params.isEmpty()) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_VV", "begin to post start play log (t=2)");
                    JobManagerUtils.postRunnable(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            PingbackMaker.player("2", vv2Params).send();
                        }
                    }, "upload-count-down-video-log");
                }
            }
        }
    }

    /**
     * The cupid source is concatenated with "", so it is written as text even when it is 0.
     */
    private void recordAdFreeParam(PlayData playData) {
        if (playData != null) {
            setPlayParam("ad_free_param", playData.getCupidSource() + "");
            setCustomParam("ad_free_param", playData.getCupidSource() + "");
        }
    }

    /**
     * Each of s2, s3 and s4 is written only when non-empty, so earlier values survive an empty
     * one.
     */
    private void recordPsParams(PlayStyleInfo psInfo) {
        if (psInfo != null) {
            String ps2 = psInfo.getS2();
            if (!TextUtils.isEmpty(ps2)) {
                setPlayParam("ps2", ps2);
                setCustomParam("ps2", ps2);
            }
            String ps3 = psInfo.getS3();
            if (!TextUtils.isEmpty(ps3)) {
                setPlayParam("ps3", ps3);
                setCustomParam("ps3", ps3);
            }
            String ps4 = psInfo.getS4();
            if (!TextUtils.isEmpty(ps4)) {
                setPlayParam("ps4", ps4);
                setCustomParam("ps4", ps4);
            }
        }
    }

    /**
     * Only clears the stored lazy-cat params under the record's vv id. This happens when the
     * config is null or asks for the old upload; otherwise it just logs.
     */
    private void uploadOldVv(VvParamCollector vvValues, QYPlayerStatisticsConfig statisticsConfig) {
        if (statisticsConfig == null || statisticsConfig.isNeedUploadOldVV()) {
            LazyCatVvStore.removeParams(vvValues.getVvId());
        } else {
            PlayerLog.logWarningFormatted("PLAY_SDK_VV", sLogTag, "sdk user doesn't need upload old vv.");
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onLazyCatCompletion(PlayerInfo playerInfo, long playDuration, long videoTotalDuration, QYPlayerStatisticsConfig statisticsConfig) {
        if (isLazyCatVideo(statisticsConfig)) {
            saveLazyCatVv(playerInfo);
        }
    }

    /**
     * A null config never counts as lazy-cat; both the video type 0 and the branch type 1 must
     * match.
     */
    private boolean isLazyCatVideo(QYPlayerStatisticsConfig statisticsConfig) {
        if (statisticsConfig == null) {
            return false;
        }
        int lazyCatType = statisticsConfig.getLazyCatVideoType();
        int branchType = statisticsConfig.getLazyCatBranchType();
        return lazyCatType == 0 && branchType == 1;
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onPrepared(PlayerInfo playerInfo, int playerCore, int codeType, String qosKey, long qosValue) {
        setParam(14, PlayerInfoUtils.getTvId(playerInfo));
        setParam(33, PlayerInfoUtils.getPlistId(playerInfo));
        updatePlayerStatistics(PlayerInfoUtils.getPlayerStatistics(playerInfo));
        recordPlayType(PlayerInfoUtils.getCtype(playerInfo), PlayerInfoUtils.isLocalPlay(playerInfo));
        updateVideoDecodeType(playerInfo, playerCore, codeType);
        if (playerInfo != null) {
            sendQosPingBack(playerInfo, qosKey, qosValue);
        }
    }

    /**
     * Keys 61 and 83 are merged as JSON, not replaced, and the other keys are overwritten. The
     * trace section opened here must be closed before the method returns.
     */
    private void updatePlayerStatistics(PlayerStatistics playerStatistics) {
        if (this.mVVData != null && playerStatistics != null) {
            TraceUtils.beginSection(sLogTag + ".updatePlayerStatistics");
            setParam(15, playerStatistics.getFromType() + "");
            setParam(16, playerStatistics.getFromSubType() + "");
            setParam(18, playerStatistics.getLeafCategoryId());
            setParam(47, playerStatistics.getYsData());
            setParam(53, playerStatistics.getCardInfo());
            setParam(60, playerStatistics.getFromCategoryId());
            this.mVVData.mergeJsonParam(61, playerStatistics.getAlbumExtInfo());
            this.mVVData.mergeJsonParam(83, playerStatistics.getStatExt());
            setParam(70, playerStatistics.getIsfan());
            this.mVVData.ignore(playerStatistics.getBstp());
            TraceUtils.endSection();
        }
    }

    /**
     * Ctype 3 gives "3". Otherwise a true second argument gives "0" unless ctype is -1, and a
     * false one gives "1". A null result (true with ctype -1) leaves key 3 untouched.
     */
    private void recordPlayType(int ctype, boolean isOnlinePlay) {
        String playType = null;
        if (ctype == 3) {
            playType = "3";
        } else {
            if (isOnlinePlay) {
                if (ctype != -1) {
                    playType = "0";
                }
            } else {
                playType = "1";
            }
        }
        if (!StringUtils.isEmpty(playType)) {
            setParam(3, playType);
        }
    }

    /**
     * Sent only when tracking is enabled, the play is neither ctype 3 nor local, there is no ad
     * info, and there is extra info. url_type is the text after the last dot: "h/v.m3u8" gives
     * "m3u8", and an address with no dot gives "".
     */
    private void sendQosPingBack(PlayerInfo playerInfo, String qosTag, long firstFrameTime) {
        if (FeatureConfigHolder.isTrackingEnabled()) {
            int ctype = PlayerInfoUtils.getCtype(playerInfo);
            boolean isLocalPlay = PlayerInfoUtils.isLocalPlay(playerInfo);
            if (ctype != 3 && !isLocalPlay) {
                if (PlayerInfoUtils.getAdInfo(playerInfo) != null) {
                    return;
                }
                PlayerExtraInfo playerExtraInfo = playerInfo.getExtraInfo();
                if (playerExtraInfo == null) {
                    return;
                }
                String playerAddress = playerExtraInfo.getPlayAddress();
                String[] splitUrls = !TextUtils.isEmpty(playerAddress) ? playerAddress.split("\\.") : null;
                String url_type = "";
                if (splitUrls != null && splitUrls.length >= 2) {
                    url_type = splitUrls[splitUrls.length - 1];
                }
                HashMap<String, String> qosMap = new HashMap<>(3);
                qosMap.put("biztype", "115");
                qosMap.put("key1", "1");
                qosMap.put("key2", qosTag);
                qosMap.put("key3", url_type + "");
                qosMap.put("key4", firstFrameTime + "");
                PingbackMaker.qos("plycomm", qosMap, 0L).setGuaranteed(true).send();
                DebugLog.d(sLogTag, "sendQosPingBack ", "key1 = 1 , key2 = ", qosTag + ", key3 = " + url_type, ", key4 = " + firstFrameTime);
            }
        }
    }

    private void updateVideoDecodeType(PlayerInfo playerInfo, int playerCore, int codeType) {
        // Skips the update when core 4 is in use and key 35 already holds "46", so that value is
        // kept. Otherwise key 35 is recomputed, with codec type 0 when playerInfo is null.
        if (playerCore != 4 || !getParam(35).equals("46")) {
            int value = PlayerCoreType.getCoreCodecPlayerValue(playerCore, playerInfo == null ? 0 : playerInfo.getCodecType(), codeType);
            PlayerLog.logDebugFormatted(sLogTag, "PLAY_SDK_VV", " updateVideoDecodeType result = ", Integer.valueOf(value));
            setParam(35, value + "");
        }
    }

    /**
     * Enriches key 83 only when it already holds JSON. grpid is filled when missing or empty,
     * abtest only when the key is absent, and r_switch when the recommend switch is on. A parse
     * failure leaves key 83 unchanged.
     */
    private void addExtraInfoToVv() {
        if (this.mVVData != null) {
            String statExt = this.mVVData.getParam(83);
            if (!TextUtils.isEmpty(statExt)) {
                try {
                    JSONObject json = new JSONObject(statExt);
                    if (TextUtils.isEmpty(json.optString("grpid"))) {
                        json.put("grpid", PlayerEnvironmentHelper.getClientId());
                    }
                    if (json.optString("abtest", null) == null) {
                        json.put("abtest", PlayerEnvironmentHelper.getPingbackVersion());
                    }
                    if (QyContext.getRecommendSwitch()) {
                        json.put("r_switch", "1");
                    }
                    // Goes through the collector's setParam, not this class's, which would merge
                    // key 83 instead of replacing it.
                    this.mVVData.setParam(83, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onAdStateChanged(AdBreakInfo adBreakInfo) {
        if (adBreakInfo.getAdType() == 1) {
            setParam(19, "1");
        }
        recordAdType(adBreakInfo);
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onVPlayDetailFetched(PlayerInfo playerInfo) {
        if (this.mPlayStartTime > 0) {
            setParam(29, "" + (System.currentTimeMillis() - this.mPlayStartTime));
        }
        setParam(32, "200");
        setParam(17, PlayerInfoUtils.getPlayStyle(playerInfo) < 0 ? "0" : PlayerInfoUtils.getPlayStyle(playerInfo) + "");
        setCustomParam("c1", PlayerInfoUtils.getPlayStyle(playerInfo) >= 0 ? PlayerInfoUtils.getPlayStyle(playerInfo) + "" : "0");
        recordVideoHt(playerInfo);
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onRealPlayAddressFetched(String playerAddress) {
        if (this.mPlayerPausePingbackTime > 0) {
            setParam(30, "" + (System.currentTimeMillis() - this.mPlayerPausePingbackTime));
        }
        reportStreamFormat(playerAddress);
        reportLocalProxy(playerAddress);
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onSubtitleChanged(Subtitle subtitle) {
        if (subtitle != null) {
            setPlayParam("subtitle", subtitle.getType() + "");
            setCustomParam("subtitle", subtitle.getType() + "");
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onAudioTrackChanged(AudioTrack audioTrack) {
        if (audioTrack != null) {
            setPlayParam("audio", audioTrack.getLanguage() + "");
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onMovieStart(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo, Subtitle subtitle, MovieJsonEntity movieJsonEntity, int playerCore, long playerPid, long videoTotaltime, int codeType, BigCorePingbackListener bigCorePingbackListener, QYVideoInfo videoInfo, QYPlayerStatisticsConfig statisticsConfig) {
        if (!(bitRateInfo == null || bitRateInfo.getCurrentBitRate() == null)) {
            recordRate(bitRateInfo.getCurrentBitRate());
        }
        setParam(17, PlayerInfoUtils.getPlayStyle(playerInfo) < 0 ? "0" : PlayerInfoUtils.getPlayStyle(playerInfo) + "");
        setParam(24, "1");
        putParam("v_drm", videoInfo == null ? "" : videoInfo.getDrmType() + "");
        if (!(audioTrackInfo == null || audioTrackInfo.getCurrentAudioTrack() == null)) {
            setPlayParam("audio", audioTrackInfo.getCurrentAudioTrack().getLanguage() + "");
            setCustomParam("audio", audioTrackInfo.getCurrentAudioTrack().getLanguage() + "");
            if (audioTrackInfo.getCurrentAudioTrack().getType() == 1) {
                setPlayParam("duby", "1");
                setCustomParam("duby", "1");
            }
            putParam("v_audiotrack_type", audioTrackInfo.getCurrentAudioTrack().getType() + "");
            putParam("v_audiotrack_channel", audioTrackInfo.getCurrentAudioTrack().getSoundChannel() + "");
        }
        if (subtitle != null) {
            setPlayParam("subtitle", subtitle.getType() + "");
            setCustomParam("subtitle", subtitle.getType() + "");
        }
        setParam(25, String.valueOf(videoTotaltime));
        recordVideoHt(playerInfo);
        updateVideoDecodeType(playerInfo, playerCore, codeType);
        recordPrType(movieJsonEntity);
        recordHqss(bitRateInfo, audioTrackInfo, playerInfo);
        if (this.mVVData != null) {
            if (statisticsConfig == null || statisticsConfig.isNeedUploadNewVV()) {
                uploadPlayStartVv(this.mVVData, playerPid);
            }
            sendBigCorePingback(this.mVVData, bigCorePingbackListener);
        }
    }

    /**
     * Key 26 always gets the raw rate. For rate 512, frame rates 120, 90 and 60 map ra to "526",
     * "524" and "522"; for example, 512 at 60 gives "522". Any other combination uses the raw
     * rate.
     */
    private void recordRate(PlayerRate rate) {
        setParam(26, rate.getRate() + "");
        if (rate.getRate() == 512) {
            if (rate.getFrameRate() == 120) {
                setPlayParam("ra", "526");
                setCustomParam("ra", "526");
            } else if (rate.getFrameRate() == 90) {
                setPlayParam("ra", "524");
                setCustomParam("ra", "524");
            } else if (rate.getFrameRate() == 60) {
                setPlayParam("ra", "522");
                setCustomParam("ra", "522");
            } else {
                setPlayParam("ra", rate.getRate() + "");
                setCustomParam("ra", rate.getRate() + "");
            }
        } else {
            setPlayParam("ra", rate.getRate() + "");
            setCustomParam("ra", rate.getRate() + "");
        }
    }

    /**
     * Builds eight 0/1 flags over all bit rates, joined by commas. Slots 2 to 4 are tested in
     * priority order for each rate, but different rates can set different slots. For example, one
     * rate of 2048 at 60 fps with HDR gives "1,1,0,1,0,0,0,0".
     */
    private void recordHqss(BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo, PlayerInfo playerInfo) {
        List<PlayerRate> bitRates;
        int[] hqss = new int[8];
        if (!(bitRateInfo == null || (bitRates = bitRateInfo.getAllBitRates()) == null)) {
            for (PlayerRate bitRate : bitRates) {
                if (bitRate.getRate() == 2048) {
                    hqss[0] = 1;
                }
                if (bitRate.getFrameRate() == 60) {
                    hqss[1] = 1;
                }
                if (bitRate.isSupportDolbyVision()) {
                    hqss[4] = 1;
                } else if (bitRate.isSupportHdr()) {
                    hqss[3] = 1;
                } else if (bitRate.isSupportEdr()) {
                    hqss[2] = 1;
                }
                if (PlayerRateUtils.isZqyh(bitRate)) {
                    hqss[6] = 1;
                    hqss[7] = 1;
                }
            }
        }
        // Slot 5 depends only on the audio track resolution, not on any bit rate.
        int resolveDolbySupport = AudioTrackUtils.resolveDolbySupport(audioTrackInfo, playerInfo);
        if (1 == resolveDolbySupport) {
            hqss[5] = 1;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            result.append(hqss[i]).append(",");
        }
        result.append(hqss[7]);
        String hqssParam = result.toString();
        setPlayParam("hqss", hqssParam);
        setCustomParam("hqss", hqssParam);
    }

    /**
     * Adds prtype (empty when missing) to the JSON in key 83. If the existing text cannot be
     * parsed, it is discarded and a new object holding only prtype is stored.
     */
    private void recordPrType(MovieJsonEntity movieJsonEntity) {
        if (this.mVVData != null && movieJsonEntity != null) {
            String prtype = movieJsonEntity.getPrType();
            if (TextUtils.isEmpty(prtype)) {
                prtype = "";
            }
            String param = this.mVVData.getParam(83);
            JSONObject alljson = new JSONObject();
            if (!TextUtils.isEmpty(param)) {
                try {
                    alljson = new JSONObject(param);
                } catch (JSONException e) {
                    PlayerLog.logDebugFormatted(sLogTag, "PLAY_SDK_VV", "JsonObject init error");
                }
            }
            try {
                alljson.put("prtype", prtype);
            } catch (JSONException e) {
                PlayerLog.logDebugFormatted(sLogTag, "PLAY_SDK_VV", "JsonObject put error");
            }
            this.mVVData.setParam(83, alljson.toString());
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onSeek(boolean isBuffering) {
        if (isBuffering) {
            if (!this.isBuffering) {
                this.isSeeking = true;
            }
        } else if (!this.isBuffering) {
            PlayerLog.logVerboseFormatted("PLAY_SDK_VV", sLogTag, " onSeek, set BufferCauseByUser is false.");
            this.isSeeking = false;
        }
    }

    /**
     * The parameters are built at once from the current record and sent later on the serial job
     * queue as t "8".
     */
    private void sendPlayerStuckPingback(final Long bufferBeginTime, long bufferTime) {
        if (this.mVVData != null) {
            final ConcurrentHashMap<String, String> stuckParams = this.mVVData.buildPlayerStuckParams("player stuck", bufferBeginTime.longValue(), bufferTime);
            PlayerLog.logDebugFormatted("PLAY_SDK_VV", "begin to post player stuck request string");
            JobManagerUtils.postSerial(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    PlayerPingbackModel model = PlayerPingbackModel.obtain();
                    for (Map.Entry<String, String> entry : stuckParams.entrySet()) {
                        model.extraParam(entry.getKey(), entry.getValue());
                    }
                    model.t("8");
                    model.send();
                }
            }, "PlayerStuckPingback");
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void setParam(int key, String value) {
        if (isKeyAllowed(key) && this.mVVData != null) {
            if (!(key == 83 || key == 61)) {
                this.mVVData.setParam(key, value);
            } else {
                this.mVVData.mergeJsonParam(key, value);
            }
            if (PlayerLog.isDebug()) {
                PlayerLog.logDebug("PLAY_SDK_VV", String.format("%s key = %d, value = %s", sLogTag, Integer.valueOf(key), value));
            }
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void addParams(SparseArray<String> vvParams) {
        if (vvParams != null) {
            int len = vvParams.size();
            for (int i = 0; i < len; i++) {
                int key = vvParams.keyAt(i);
                String value = vvParams.valueAt(i);
                if (key == 61) {
                    if (this.mVVData != null) {
                        this.mVVData.mergeJsonParam(key, value);
                    }
                } else {
                    setParam(key, value);
                }
            }
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onActivityPause(PlayerInfo playerInfo, long playDuration, long videoTotalDuration, QYPlayerStatisticsConfig statisticsConfig) {
        boolean isNeedUploadVV2 = this.mVVData != null && statisticsConfig != null && statisticsConfig.isNeedUploadVV();
        if (isNeedUploadVV2) {
            if (playDuration > 0) {
                setParam(25, playDuration + "");
            }
            setParam(43, videoTotalDuration + "");
            PlayerLog.logInfoFormatted("AppLaunchPingback", ">>VV saveVVDataOnActivityPause:" + videoTotalDuration);
        }
        if (isNeedUploadVV2 && isLazyCatVideo(statisticsConfig)) {
            saveLazyCatVvOnPause(playerInfo, isNeedUploadVV2, statisticsConfig);
        } else {
            savePauseVvs(isNeedUploadVV2, statisticsConfig);
        }
    }

    /**
     * playerInfo and its video info must be non-null, as both are dereferenced. With stored
     * params, the current key 43 is summed into them and saved under the stored v2 id. A stored id
     * without params falls back to the normal pause save. A video not stored and not yet uploaded
     * is registered with the current record.
     */
    private void saveLazyCatVvOnPause(PlayerInfo playerInfo, boolean isNeedUploadVV2, QYPlayerStatisticsConfig statisticsConfig) {
        String videoId = playerInfo.getVideoInfo().getId();
        if (LazyCatVvStore.containsVvId(videoId)) {
            String vvId = LazyCatVvStore.getVvIdOfLazyCat(videoId);
            if (LazyCatVvStore.hasParams(vvId)) {
                ConcurrentHashMap<Integer, String> params = LazyCatVvStore.getParams(vvId);
                mergeBufferTime(params, this.mVVData.getParamMap());
                ConcurrentHashMap<String, String> paramToUpload = VvParamsUtils.buildVvParams("ActivityPause", params);
                JSONObject jsonObject = new JSONObject(paramToUpload);
                String vv2Id = LazyCatVvStore.getV2IdOfLazyCat(videoId);
                boolean isSuccess = VvLocalStore.saveVv(vv2Id, jsonObject.toString());
                PlayerLog.logDebugFormatted("PLAY_SDK_VV", sLogTag, "; save saveLazyCatVVLogOnPause onActivityPause, success=", Boolean.valueOf(isSuccess), ", vv2Id=", vv2Id, ", vvInfo=", jsonObject.toString());
                return;
            }
            savePauseVvs(isNeedUploadVV2, statisticsConfig);
        } else if (!this.lazyCatVvs.containsKey(videoId)) {
            LazyCatVvStore.putVvId(videoId, this.mVVData.getVvId());
            LazyCatVvStore.putV2Id(videoId, this.mVVData.getV2Id());
            LazyCatVvStore.putParams(this.mVVData.getVvId(), this.mVVData.getParamMap());
        }
    }

    /**
     * Saves two records under the same condition: the vv2 parameters under the v2 id and the
     * play-error parameters under the qos id. The skip log prints FALSE whatever the actual values
     * are.
     */
    private void savePauseVvs(boolean isNeedUploadVV2, QYPlayerStatisticsConfig statisticsConfig) {
        String vvId;
        boolean isSuccess;
        if (isNeedUploadVV2 && (statisticsConfig == null || statisticsConfig.isNeedUploadNewVV())) {
            ConcurrentHashMap<String, String> vvParams = this.mVVData.buildVv2Params("ActivityPause");
            vvId = this.mVVData.getV2Id();
            JSONObject jsonObject = new JSONObject(vvParams);
            isSuccess = VvLocalStore.saveVv(vvId, jsonObject.toString());
            PlayerLog.logDebugFormatted("PLAY_SDK_VV", sLogTag, "; save pauseVV2 onActivityPause, success=", Boolean.valueOf(isSuccess), ", vvId=", vvId, ", vvInfo=", jsonObject.toString());
        } else {
            PlayerLog.logDebugFormatted("PLAY_SDK_VV", sLogTag, " doesn't save pauseVV2 onActivityPause, reason = {isNeedUploadVV2=", Boolean.FALSE, ", mVVData=", this.mVVData, "}.");
        }
        if (isNeedUploadVV2 && (statisticsConfig == null || statisticsConfig.isNeedUploadNewVV())) {
            ConcurrentHashMap<String, String> qosParams = this.mVVData.buildPlayErrorParams("ActivityPause");
            vvId = this.mVVData.getQosId();
            JSONObject jsonObjectQos = new JSONObject(qosParams);
            isSuccess = VvLocalStore.saveVv(vvId, jsonObjectQos.toString());
            PlayerLog.logDebugFormatted("PLAY_SDK_VV", sLogTag, "; save pauseQosVV onActivityPause, success=", Boolean.valueOf(isSuccess), ", qosId=", vvId, ", vvInfo=", jsonObjectQos.toString());
            return;
        }
        PlayerLog.logDebugFormatted("PLAY_SDK_VV", sLogTag, " doesn't save pauseQosVV onActivityPause, reason = {isNeedUploadVV2=", Boolean.FALSE, ", mVVData=", this.mVVData, "}.");
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onEndPlayVideo(PlayerInfo playerInfo, long playDuration, long videoTotalDuration, QYPlayerStatisticsConfig statisticsConfig, boolean isSubTitleClosed, BigCorePingbackListener bigCorePingback, boolean isSkippedOe, long mBgTime) {
        if (playDuration > 0) {
            setParam(25, playDuration + "");
        }
        setParam(43, videoTotalDuration + "");
        setPlayParam("bgtm", mBgTime + "");
        // Ending while buffering sets key 24 to "16".
        if (this.isBuffering) {
            setParam(24, "16");
        }
        if (isSubTitleClosed) {
            setPlayParam("subtitle", "0");
            setCustomParam("subtitle", "0");
        }
        addExtraInfoToVv();
        // When key 23 is not positive, it falls back to the record's age; for example, a record
        // created 4200 ms ago gives "4200".
        if (StringUtils.toLong(getParam(23), 0L) <= 0 && this.mVVData != null && this.mVVData.getCreateTime() > 0) {
            setParam(23, (System.currentTimeMillis() - this.mVVData.getCreateTime()) + "");
        }
        // When key 22 is 0 and key 49 is empty or "0", key 49 gets the literal "-101-1-".
        if (StringUtils.toInt(getParam(22), 0) == 0 && (TextUtils.isEmpty(getParam(49)) || "0".equals(getParam(49)))) {
            setParam(49, "-101-1-");
        }
        appendSkipOe(isSkippedOe);
        PlayerLog.logInfoFormatted("AppLaunchPingback", " >>VV uploadVVDataOnEndPlayVideo:" + videoTotalDuration);
        VvParamCollector currentVvData = this.mVVData;
        // The record is detached before any upload, so callbacks arriving meanwhile cannot write
        // into the record being sent.
        this.mVVData = null;
        if (currentVvData == null) {
            PlayerLog.logErrorFormatted("PLAY_SDK_VV", sLogTag, "vvData had been upload.");
            return;
        }
        // Skips every upload when a config is given and it turns off VV upload; the record is
        // already detached and is dropped.
        if (((statisticsConfig == null || statisticsConfig.isNeedUploadVV()) ? 1 : 0) == 0) {
            PlayerLog.logWarningFormatted("PLAY_SDK_VV", sLogTag, "sdk user doesn't need upload vvData.");
            return;
        }
        if (currentVvData != null) {
            currentVvData.setListener(bigCorePingback);
            currentVvData.notifyListener();
            sendBigCorePingback(currentVvData, bigCorePingback);
        }
        // Lazy-cat videos are stored for a later upload instead of being sent now.
        if (isLazyCatVideo(statisticsConfig)) {
            handleLazyCatVvOnEnd(playerInfo, currentVvData);
            return;
        }
        uploadOldVv(currentVvData, statisticsConfig);
        uploadNewVv(currentVvData, statisticsConfig);
        uploadPlayErrorVv(currentVvData);
    }

    /**
     * The parameters are built before the config check. The t=13 job removes the stored copies
     * under the v2 id right after calling send, and the "end" diff compares this record with the
     * t=2-style parameters.
     */
    private void uploadNewVv(VvParamCollector currentVvData, QYPlayerStatisticsConfig statisticsConfig) {
        final ConcurrentHashMap<String, String> allParams = currentVvData.buildVv2Params("uploadVV2");
        if (statisticsConfig != null && !statisticsConfig.isNeedUploadNewVV()) {
            PlayerLog.logWarningFormatted("PLAY_SDK_VV", sLogTag, "sdk user doesn't need upload new VV.");
            return;
        }
        final String vv2Id = currentVvData.getV2Id();
        PlayerLog.logDebugFormatted("PLAY_SDK_VV", "send vv tvid:" + allParams.get("r") + " begin to post vv2 request, vvString");
        JobManagerUtils.postSerial(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                PlayerPingbackModel model = PlayerPingbackModel.obtain();
                for (Map.Entry<String, String> entry : allParams.entrySet()) {
                    model.extraParam(entry.getKey(), entry.getValue());
                }
                model.t("13");
                model.send();
                LazyCatVvStore.removeParams(vv2Id);
                VvLocalStore.remove(vv2Id);
            }
        }, "VV2LogPingback");
        uploadVvDiff("end", allParams, currentVvData.getVv2NewParams());
    }

    /**
     * Sent whenever onEndPlayVideo reaches the normal path, whatever the new-VV setting. The
     * stored copies under the qos id are then removed.
     */
    private void uploadPlayErrorVv(VvParamCollector currentVvData) {
        ConcurrentHashMap<String, String> qosParams = currentVvData.buildPlayErrorParams("uploadPlayErrorVV");
        PingbackMaker.qos("", qosParams, 0L).addParam("t", "0").setGuaranteed(true).send();
        String qosId = currentVvData.getQosId();
        LazyCatVvStore.removeParams(qosId);
        VvLocalStore.remove(qosId);
    }

    /**
     * Sends t=1 with pt set to the player pid, then compares the old-style and new-style
     * parameters under "start".
     */
    private void uploadPlayStartVv(VvParamCollector currentVvData, final long playerPid) {
        final ConcurrentHashMap<String, String> vv2Params = currentVvData.buildVv2NewParams("upload_play_start_vv(t=1)");
        PlayerLog.logDebugFormatted("PLAY_SDK_VV", "begin to post play start log(t=1)");
        JobManagerUtils.postSerial(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                PingbackMaker.player("1", vv2Params).addParam("pt", String.valueOf(playerPid)).send();
            }
        }, "playstart");
        uploadVvDiff("start", currentVvData.getVvParams(), vv2Params);
    }

    /**
     * The parameters are built even when the listener is null.
     */
    private void sendBigCorePingback(VvParamCollector currentVvData, BigCorePingbackListener bigCorePingback) {
        ConcurrentHashMap<String, String> pingbackParams = currentVvData.buildPlayStartParams("bigcore_pingback");
        if (bigCorePingback != null) {
            bigCorePingback.onStringMap(pingbackParams);
        }
    }

    /**
     * If the video already has stored params, the current record's entries are dropped and its key
     * 43 is summed into the stored map, which is put back. An unstored video not yet uploaded is
     * registered with the current record. Nothing is sent here.
     */
    private void handleLazyCatVvOnEnd(PlayerInfo playerInfo, VvParamCollector currentVvData) {
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            String videoId = playerInfo.getVideoInfo().getId();
            if (LazyCatVvStore.containsVvId(videoId)) {
                String vvId = LazyCatVvStore.getVvIdOfLazyCat(videoId);
                if (LazyCatVvStore.hasParams(vvId)) {
                    LazyCatVvStore.removeParams(currentVvData.getVvId());
                    LazyCatVvStore.removeParams(currentVvData.getV2Id());
                    ConcurrentHashMap<Integer, String> vvInfo = LazyCatVvStore.getParams(vvId);
                    mergeBufferTime(vvInfo, currentVvData.getParamMap());
                    LazyCatVvStore.putParams(vvId, vvInfo);
                }
            } else if (!this.lazyCatVvs.containsKey(videoId)) {
                LazyCatVvStore.putVvId(videoId, currentVvData.getVvId());
                LazyCatVvStore.putV2Id(videoId, currentVvData.getV2Id());
                LazyCatVvStore.putParams(currentVvData.getVvId(), currentVvData.getParamMap());
            }
        }
    }

    /**
     * Sums key 43 of both maps; for example, "30000" and "45000" give "75000". When either value
     * is missing or not a number, Long.parseLong throws and the stored value is kept.
     */
    private ConcurrentHashMap<Integer, String> mergeBufferTime(ConcurrentHashMap<Integer, String> vvInfo, ConcurrentHashMap<Integer, String> vvDataParams) {
        Integer intKey = 43;
        String currentBufferTime = vvDataParams.get(intKey);
        String bufferTime = vvInfo.get(intKey);
        try {
            bufferTime = String.valueOf(Long.parseLong(currentBufferTime) + Long.parseLong(bufferTime));
        } catch (NumberFormatException e) {
            // keep the stored value when either one is not a number
        }
        vvInfo.put(intKey, bufferTime);
        return vvInfo;
    }

    /**
     * The v2 id is looked up before posting. After sending t=13, the job removes the stored copies
     * and the lazy-cat entry for the video.
     */
    private void uploadLazyCatVv2(ConcurrentHashMap<Integer, String> vvData, final String videoId) {
        final ConcurrentHashMap<String, String> vvParams = VvParamsUtils.buildVvParams("uploadLazyCatVV2", vvData);
        final String vv2Id = LazyCatVvStore.getV2IdOfLazyCat(videoId);
        PlayerLog.logDebugFormatted("PLAY_SDK_VV", "begin to post lazycat vv2 request, vvString");
        JobManagerUtils.postSerial(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                PlayerPingbackModel model = PlayerPingbackModel.obtain();
                for (Map.Entry<String, String> entry : vvParams.entrySet()) {
                    model.extraParam(entry.getKey(), entry.getValue());
                }
                model.t("13");
                model.send();
                LazyCatVvStore.removeParams(vv2Id);
                VvLocalStore.remove(vv2Id);
                LazyCatVvStore.removeLazyCat(videoId);
            }
        }, "LazyCat VV2LogPingback");
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void putParam(String key, String value) {
        if (this.mVVData != null) {
            this.mVVData.putExtraParam(key, value);
        }
    }

    @Override // com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener
    public void onStartVideo(QYPlayerStatisticsConfig statisticsConfig) {
        if (statisticsConfig != null && !statisticsConfig.isNeedUploadVV()) {
            return;
        }
        if (this.mVVData != null) {
            final ConcurrentHashMap<String, String> v215Params = this.mVVData.buildVv2NewParams("upload_begin_play_vv");
            if (v215Params != null && !v215Params.isEmpty()) {
                PlayerLog.logDebugFormatted("PLAY_SDK_VV", "begin to post start play log (t=15)");
                JobManagerUtils.postRunnable(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        PingbackMaker.player("15", v215Params).send();
                    }
                }, "upload-start-video-log");
            }
            uploadVvDiff("begin", this.mVVData.getVvParams(), v215Params);
        }
    }

    /**
     * Runs only when the feature code is 1. When both maps are given and their "ve" values match,
     * or both maps are null, only biztype is sent. A missing side is reported as "0", and the send
     * is guaranteed, with 3000 passed as the delay argument.
     */
    public void uploadVvDiff(final String from, final ConcurrentHashMap<String, String> vv1Params, final ConcurrentHashMap<String, String> vv2Params) {
        if (FeatureConfigHolder.getCodeForKey("play_vv_diff_sp") == 1) {
            final HashMap<String, String> values = new HashMap<>();
            values.put("biztype", "124");
            if (vv1Params != null && vv2Params != null) {
                if (!vv1Params.get("ve").equals(vv2Params.get("ve"))) {
                    values.put("key1", from);
                    values.put("key2", vv1Params.get("ve"));
                    values.put("key3", vv2Params.get("ve"));
                }
            } else if (vv1Params == null && vv2Params != null) {
                values.put("key1", from);
                values.put("key2", "0");
                values.put("key3", vv2Params.get("ve"));
            } else if (vv1Params != null && vv2Params == null) {
                values.put("key1", from);
                values.put("key2", vv1Params.get("ve"));
                values.put("key3", "0");
            }
            JobManagerUtils.postSerial(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    PingbackMaker.qos("plycomm", values, 3000L).setGuaranteed(true).send();
                }
            }, "upload-play-vv-diff-ve");
        }
    }

    /**
     * Returns true for every key.
     */
    private boolean isKeyAllowed(int key) {
        return true;
    }
}
