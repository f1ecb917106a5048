/*
 * Sits between the player page and a playback core. Each play request goes through play-data
 * preparation: bit-rate adjustment, record check, audio language, download check and vv
 * statistics. A strategy then either starts the core at once or first asks the vplay service for
 * video info, and that service's callbacks start the core later. The callbacks are static nested
 * classes that hold a weak reference to the proxy and the requestId of their play, and they drop
 * results for a play that is no longer current. PlayerInfo and PlayData are replaced whole through
 * builders, and each PlayerInfo replacement is followed by notifyStateChanged. Statistics, ads,
 * watermarks, subtitles, trial watching and history records are fed from the core events routed
 * here. releaseAll nulls most collaborators, so most methods copy a field into a local and
 * null-check it before use.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.MessageDisplayHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayRecordManager;
import com.iqiyi.video.qyplayersdk.adapter.PlayerAdapters;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.adapter.ExtraInfoHelper;
import com.iqiyi.video.qyplayersdk.contentbuy.IContentBuy;
import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerCoreInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.RenderAndPanoramaInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.MediaInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.core.params.PlayerParamsBuilder;
import com.iqiyi.video.qyplayersdk.core.data.utils.QYPlayerMovieUtils;
import com.iqiyi.video.qyplayersdk.core.view.PlayerView;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.EpisodeParams;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.debug.DebugPresenter;
import com.iqiyi.video.qyplayersdk.debug.DebugInfoInvoker;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.debug.presenter.DebugInfoPresenter;
import com.iqiyi.video.qyplayersdk.debug.events.Event2;
import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvParamProvider;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.PlayStyleInfo;
import com.iqiyi.video.qyplayersdk.event.BehaviorPingbackSender;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.config.ConfigChangeListener;
import com.iqiyi.video.qyplayersdk.player.config.ConfigSyncListener;
import com.iqiyi.video.qyplayersdk.player.config.ConfigUpdateListener;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.parser.EpgLiveDataParser;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IFeedPreloadListener;
import com.iqiyi.video.qyplayersdk.player.listener.PlayerEvent2;
import com.iqiyi.video.qyplayersdk.player.monitor.CoreReferenceMonitor;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.playerapi.AudioTrackFilter;
import com.iqiyi.video.qyplayersdk.playerapi.ExtendedPlayDataFilter;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.preload.PreloadCondition;
import com.iqiyi.video.qyplayersdk.preload.PreloadManager;
import com.iqiyi.video.qyplayersdk.request.dash.DashRequest;
import com.iqiyi.video.qyplayersdk.request.dash.DashResponseUtils;
import com.iqiyi.video.qyplayersdk.statistics.StatisticsApi;
import com.iqiyi.video.qyplayersdk.statistics.ControlListener;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSettingsUtils;
import com.iqiyi.video.qyplayersdk.util.SgtiUtils;
import com.iqiyi.video.qyplayersdk.view.subtitle.SubtitleController;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.net.NetworkHelper2;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.report.TrialWatchingReporter;
import org.teldetix.video.request.RequestFacade;
import org.teldetix.video.statistics.PlayerPingbackSender;
import org.teldetix.video.watermark.RecordNumberWaterMark;
import org.teldetix.video.watermark.WaterMarkViewManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.utils.CupidAdTool;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.utils.ExceptionUtils;

public class QYMediaPlayerProxy
        implements ConfigChangeListener, ConfigUpdateListener, ConfigSyncListener {

    /**
     * Built from playerId so the log lines of several proxies living at once can be told apart.
     */
    private final String logTag;

    private Context context;
    private IQYAd adController;
    private FullPlayerControl playerCore;
    private StatisticsApi statisticsApi;
    private PreloadManager preloadManager;
    private IContentBuy contentBuy;
    /**
     * Handler taken from the view controller. History saves, debug toasts and the play-then-vplay
     * request run on it. releaseAll clears it, stops its loop and nulls the field, after which
     * those posts are skipped.
     */
    private PlayerHandler workExecutor;
    private VPlayHelper vPlayHelper;

    /**
     * Identifies the current play. playback sets a fresh one, and applyPreloadPlayback and
     * playWithVPlayRequest take the preload token. Every vplay callback captures it when created
     * and compares on return, so answers for an older play are ignored. stopPlayback sets it back
     * to null.
     */
    private String requestId;

    ExtendedPlayDataFilter playerConfigHolder;

    final IPassportAdapter passportAdapter;

    /**
     * Source passed to the vplay requests of the big-core strategies and to the preload manager
     * through setUriSourceFactory.
     */
    UriSource bigCoreFactory;

    /**
     * Source used when the vplay request comes from playWithVPlayRequest, the path taken while the
     * view controller reports progress 4.
     */
    UriSource systemCoreFactory;
    AudioTrackFilter coreListener;

    EventRecorder debugRecorder;

    final TrialWatchingManager trialController;

    private PlayerViewController playerViewController;

    private final SubtitleController viewController;
    private WaterMarkViewManager watermarkManager;
    private RecordNumberWaterMark watermarkOverlay;

    /**
     * Holds a seek position made while the core had no window, so setWatermarkSize can seek there
     * again once a surface exists. A position of -2 means nothing is pending.
     */
    private PlayPositionHolder seekHolder;

    /**
     * Replaced only by notifyConfigChanged, and only when the new config is not equal. The default
     * instance is used until then.
     */
    QYPlayerControlConfig controlConfig = QYPlayerControlConfig.getDefault();

    QYPlayerADConfig adConfig = QYPlayerADConfig.getDefault();

    QYPlayerDownloadConfig downloadConfig = QYPlayerDownloadConfig.getDefault();

    QYPlayerRecordConfig recordConfig = QYPlayerRecordConfig.getDefault();
    /**
     * Never changed in place: every update builds a copy through PlayerInfo.Builder and stores it
     * here. Null before the first play, after clearPlayerInfo and after releaseAll.
     */
    private PlayerInfo playerInfo;
    private PlayData playData;

    PlayRecordManager playRecordSaver;
    IDeviceInfoAdapter coreAdapter;

    /**
     * 1 after a preloaded video is taken over, otherwise the play type of the play data. Passed to
     * the record manager when deciding whether to save history.
     */
    private int playType = 0;

    /**
     * Set only by command 2022 in statisticsOrInvoke.
     */
    private boolean featureEnabled = false;
    /**
     * One-shot flag. stopPlaybackSession reads it and clears it, skipping onResumeBuffering once.
     * isPlayBackground reports it.
     */
    private boolean skipStop;

    IFeedPreloadListener feedPreloadListener;

    /**
     * Program window of live playback. In play mode 3, positions shown to the page are offsets
     * from its start time, and its live duration is the length.
     */
    private EPGLiveData epgLiveData;

    private String playerId;

    private boolean silentMode = false;

    /**
     * Vip types captured at each play. handleUserAuthChange compares the passport's current value
     * with it to notify the ad controller only when they differ.
     */
    private String allVipTypes;

    /**
     * Furthest position in ms seen in this play, raised by onProgressChanged and
     * seekToPositionInternal. Reset by playback and preload. Saved in history as whole seconds
     * under "maxpt".
     */
    private long maxPlayPosition;

    /**
     * Created on the first initDebugPanel call and released in releaseAll.
     */
    private DebugPresenter debugPanel;

    private String preAdDownloadStatus;
    private String multiResId;
    private boolean iqHimeroMode;
    /** The render effect the page last set (command 2002): VR for effects 2 and 4. */
    private RenderAndPanoramaInfo renderAndPanoramaInfo = new RenderAndPanoramaInfo("");
    private boolean keepVideoRatio;
    private boolean operatingInZoomMode;
    private boolean degradeGpu;

    public QYMediaPlayerProxy(Context context, IQYAd ad, FullPlayerControl playerCore,
                              PreloadManager preload, StatisticsApi statisticsApi,
                              IContentBuy contentBuy, IPassportAdapter passportAdapter,
                              ExtendedPlayDataFilter playerConfigHolder, UriSource dlanSource, UriSource system,
                              AudioTrackFilter coreListener, PlayerViewController playerViewController,
                              SubtitleController viewController,
                              String playerId, EventRecorder debugRecorder
    ) {
        this.playerId = playerId;
        this.logTag = "" + playerId + "} QYMediaPlayerProxy";

        this.context = context;

        this.adController = ad;
        this.playerCore = playerCore;
        this.statisticsApi = statisticsApi;

        this.preloadManager = preload;
        this.contentBuy = contentBuy;

        // The view controller must be non-null here: its handler and progress value are read at
        // once. The VPlayHelper is rebuilt by updatePlayerCore when the core type changes to 0.
        this.workExecutor = playerViewController.getHandler();
        this.vPlayHelper = new VPlayHelper(playerViewController.getProgress());

        this.passportAdapter = passportAdapter;

        this.bigCoreFactory = dlanSource;
        this.systemCoreFactory = system;
        this.coreListener = coreListener;
        // The core must be non-null when the proxy is built, since the video listener is set on it
        // right away. setCoreListener and updatePlayerCore keep the listener on whichever core is
        // current.
        this.playerCore.setVideoListener(coreListener);

        this.debugRecorder = debugRecorder;
        trialController = new TrialWatchingManager(playerViewController);
        this.playerViewController = playerViewController;
        this.viewController = viewController;
        this.watermarkManager = new WaterMarkViewManager(playerViewController);
        this.watermarkOverlay = new RecordNumberWaterMark(playerViewController, watermarkManager);

        this.seekHolder = new PlayPositionHolder();
    }

    /**
     * 构建当前分辨率信息
     */
    private BitRateInfo buildBitRateInfo() {
        // Assembles the rate list and the current rate from the live core. The list is first
        // tagged with the open type from getOpenZqyhType and with data sizes from playerInfo. The
        // current bit rate is then looked up in that list. Returns null when the core is released,
        // when the current rate is not in the list or when the list is empty.
        final FullPlayerControl core = playerCore;
        if (core == null) {
            PlayerLog.logErrorFormatted("PLAY_SDK", logTag, "; mPlayerCore has released; bitRateInfo = null.");
            return null;
        }

        List<PlayerRate> allRates = core.getSupportedRates();
        PlayerRateUtils.updateZqyhType(allRates, getOpenZqyhType());

        QYVideoInfo videoInfo = core.getVideoInfo();
        // A core without video info gives hdr type 0, which is stored on the rate unchanged.
        int hdrType = videoInfo != null ? videoInfo.getHdrType() : 0;
        PlayerRateUtils.updateVideoDataSize(playerInfo, allRates);

        PlayerRate currentRate = PlayerRateUtils.retrieveBigCorePlayerRate(core.getCurrentBitRate(), allRates);
        if (currentRate != null) {
            // the core reports hdr type 100, the rate stores it as 2
            currentRate.setHdrType(hdrType == 100 ? 2 : hdrType);
        }

        // The hdr type is written before this check, so a found rate is updated even if the method
        // then returns null for an empty list.
        if (currentRate == null || allRates.isEmpty()) {
            PlayerLog.logErrorFormatted("PLAY_SDK", logTag, "; construct BitRateInfo, but currentRate ==null || allRates.isEmpty().");
            return null;
        }

        BitRateInfo bitRateInfo = new BitRateInfo(currentRate, allRates);
        // Only for live playback (EPG data present): the core's live rate list and whether the
        // core is prepared are added to the result.
        if (playerInfo != null && playerInfo.getEPGLiveData() != null) {
            bitRateInfo.setLiveDolbyRates(core.getRates()).setSupportDolbyForLive(core.isPreparedState());
        }

        return bitRateInfo;
    }

    /**
     * 构建vv信息
     */
    private CoreReferenceMonitor.StatisticInfo buildVvInfo() {
        // Returns null without a current play. Without statistics only the tv id is filled in. The
        // stage codes are read only from a non-empty vv2 map. The version comes from the play id
        // of statistics, and the timestamp is the current wall-clock time in ms.
        if (playerInfo != null) {
            CoreReferenceMonitor.StatisticInfo info = new CoreReferenceMonitor.StatisticInfo();
            PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
            if (videoInfo != null) {
                info.tvId = videoInfo.getId();
            }
            PlayerStatistics playerStatistics = playerInfo.getStatistics();
            if (playerStatistics != null) {
                info.fileType = "" + playerStatistics.getFromType();
                info.firstStartTime = "" + playerStatistics.getFromSubType();
                Map vv2Map = playerStatistics.getVV2BizNewMap();
                if (vv2Map != null && !vv2Map.isEmpty()) {
                    info.stage2Code = (String) vv2Map.get("");
                    info.stage3Code = (String) vv2Map.get("");
                }
                StatisticsApi statisticsApi = this.statisticsApi;
                if (statisticsApi != null) {
                    info.version = statisticsApi.getPlayId();
                }
                info.timestamp = "" + System.currentTimeMillis();
            }

            return info;
        }

        return null;
    }

    /**
     * 0 when the core reports no current audio track. seekToPositionInternal keeps a pending seek
     * only while this is 0.
     */
    private int getCurrentAudioMode() {
        AudioTrack audioTrack = getCurrentAudioTrack();
        if (audioTrack != null) {
            return AudioTrackUtils.getOnlyPlayAudioMode(audioTrack);
        }
        return 0;
    }

    private int getErrorCodeVersion() {
        // Falls back to 2 without a control config. reportDrmOrNetwork acts only on versions 1 and
        // 2.
        return null != controlConfig ? controlConfig.getErrorCodeVersion() : 2;
    }

    /**
     * Used for local-only video. Reuses an existing rate info. Otherwise it creates the default
     * one from the context and stores it into playerInfo when a play exists. Without a play the
     * default is returned but not kept.
     */
    private BitRateInfo ensureBitRateInfo() {
        if (playerInfo != null && playerInfo.getBitRateInfo() != null) {
            return playerInfo.getBitRateInfo();
        }

        BitRateInfo bitRateInfo = PlayerRateUtils.createDefaultBitRateInfo(context);
        if (playerInfo != null) {
            playerInfo = new PlayerInfo.Builder()
                    .copyFrom(playerInfo)
                    .bitRateInfo(bitRateInfo)
                    .build();
            notifyStateChanged();
        }

        return bitRateInfo;
    }

    /**
     * Asks the core through statisticsOrInvoke with key 49. When the core is gone the reply cannot
     * be parsed, the exception is caught and -1 is returned. A parsed reply without the value
     * gives 0.
     */
    private int getOpenZqyhType() {
        String result = statisticsOrInvoke(49, new JSONObject().toString());
        int type = -1;
        try {
            type = new JSONObject(result).optInt("", 0);
            PlayerLog.logDebugFormatted("PLAY_SDK", logTag, "getOpenZqyhType=" + type);
            return type;
        } catch (JSONException e) {
            e.printStackTrace();
            return type;
        }
    }

    private BitRateInfo getCurrentBitRateInfo() {
        return playerInfo != null ? playerInfo.getBitRateInfo() : null;
    }

    private boolean isIgnoredDevice() {
        String model = DeviceUtil.getMobileModel();
        // A device model on this list skips the offline interception in reportDrmOrNetwork.
        return "".equalsIgnoreCase(model) || "MIX 2S".equalsIgnoreCase(model) || "MI 5s Plus".equalsIgnoreCase(model);
    }

    private boolean isIgnoreFetchLastTimeSave() {
        return adConfig.isIgnoreFetchLastTimeSave();
    }

    /**
     * Offline video never needs vplay for its rates. Any other video needs it only when its info
     * is online.
     */
    private boolean isNeedVPlayForRate() {
        if (PlayerInfoUtils.isOfflineVideo(playerInfo)) {
            return false;
        }
        return PlayerInfoUtils.isOnlineInfo(playerInfo);
    }

    /**
     * Runs after every playerInfo replacement. Its only effect is to hide the view controller's
     * controls, when a view controller exists.
     */
    private void notifyStateChanged() {
        PlayerViewController viewController = playerViewController;
        if (viewController != null) {
            viewController.hideControls();
        }
    }

    /**
     * Switches the proxy to the video the preload manager prepared. It resets the max position and
     * the pending seek, then takes over the preloaded info, data and token (as requestId), with
     * play type 1. It then pushes the preload config to the view, tells statistics the data is
     * ready with the preload flag set, and sends the preload vv pingback. Does nothing once
     * releaseAll has nulled the preload manager.
     */
    @WorkerThread
    void applyPreloadPlayback() {
        if (preloadManager == null) {
            return;
        }

        maxPlayPosition = 0;
        seekHolder.reset();

        final PlayerInfo nextInfo = preloadManager.getPlayerInfo();
        PlayData nextData = preloadManager.getNextVideo();

        playerInfo = nextInfo;
        playData = nextData;
        requestId = preloadManager.getPreloadToken();
        playType = 1;

        notifyStateChanged();

        playerViewController.updateConfig(preloadManager.getPlayerConfig());

        // The toast is posted with no delay instead of shown directly, so it runs on the handler's
        // thread and not in the caller's.
        if (PlayerLog.isDebug()) {
            workExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String vId = "" + PlayerInfoUtils.getTvId(nextInfo);
                    MessageDisplayHelper.showMessage(QYMediaPlayerProxy.this.context, vId, 0);
                }
            }, 0L);
        }

        StatisticsApi statisticsApi = this.statisticsApi;
        if (statisticsApi != null) {
            statisticsApi.onPlayDataReady(nextData, true, requestId);
        }

        sendPreloadVvStatistic(nextInfo, nextData);
    }

    /**
     * Closes the running play before the preload takeover in releaseAndApplyPreload. The history
     * save takes its snapshot of playerInfo now, before applyPreloadPlayback replaces it.
     * statisticsApi is used without a null check, so this must not run after releaseAll.
     */
    private void stopPlaybackSession() {
        final SubtitleController subtitle = viewController;
        if (subtitle != null) {
            subtitle.onEndPlayVideo();
        }

        statisticsApi.sendEndEvent();

        savePlayerRecordAsync();

        FullPlayerControl core = playerCore;
        if (core != null) {
            core.resume();
            // The skip flag lasts for one call only: it is cleared here, and the next session end
            // calls onResumeBuffering again.
            if (skipStop) {
                skipStop = false;
            } else {
                this.playerCore.onResumeBuffering();
            }
        }

        if (watermarkOverlay != null) {
            watermarkOverlay.reset();
        }
    }

    private void clearRequestId() {
        requestId = null;
    }

    /**
     * 异步(workExecutor)保存历史播放记录
     */
    void savePlayerRecordAsync() {
        // Everything the record needs is read now, on the calling thread, and captured in finals.
        // A later change of playerInfo, such as a preload takeover, therefore cannot alter what
        // gets saved. Only the save itself runs later, posted urgently on the handler. Nothing is
        // saved once the handler is gone.
        final PlayerHandler executor = this.workExecutor;
        if (executor == null) {
            return;
        }

        final PlayerInfo info = playerInfo;
        final QYPlayerRecordConfig recordConfig = this.recordConfig;
        final StatisticsApi statistics = statisticsApi;

        final PreloadManager preloadManager = this.preloadManager;
        final String sessionId = preloadManager != null ? preloadManager.getPreloadToken() : "";

        // Statistics field 43 is the seat passed to shouldSaveRecord; "0" when statistics were
        // released.
        final String rSeat = statistics == null ? "0" : statistics.getVvFieldById(43);

        final String userId = getVvStringField("");
        final String isvip = getVvStringField("");
        final String fc = getVvStringField("r_area");
        final String vtype = String.valueOf(getVideoType());
        String fv = getVvIdentifier("");
        final String fv00 = getVvIdentifier("");

        // When statistics hold no value for fv, it is taken from the JSON in statistics field 61,
        // defaulting to "2" when the key is absent there. Unparseable JSON leaves fv empty.
        if (TextUtils.isEmpty(fv)) {
            String vvExt = getVvStringByKey(61);
            if (!TextUtils.isEmpty(vvExt)) {
                try {
                    fv = new JSONObject(vvExt).optString("", "2");
                } catch (JSONException e) {
                    if (PlayerLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }

        JSONObject messageExt = new JSONObject();
        JSONObject messagextJson = new JSONObject();
        try {
            messagextJson.put("", userId);
            messagextJson.put("", isvip);
            messagextJson.put("", vtype);
            messagextJson.put("", fv);
            messagextJson.put("r_area", fc);
            messagextJson.put("", fv00);
            // Seconds, by integer division: a max position of 95400 ms is stored as "95".
            messagextJson.put("maxpt", "" + maxPlayPosition / 1000L);
            // The inner object is stored as a JSON string, not as a nested object, so readers must
            // parse the messagext value a second time.
            messageExt.put("messagext", messagextJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String btd = messageExt.toString();

        long curPosition = getCurrentPosition();
        // A core position of 0 or less, such as after stop or before start, falls back to
        // statistics field 25 parsed as a long. If that is missing or not a number, 0 is used.
        if (curPosition <= 0L) {
            curPosition = statistics != null ? StringUtils.toLong(statistics.getVvFieldById(25), 0L) : 0L;
        }

        // Playback mode 1 counts as foreground. savePlayerRecordCore saves only when this is false
        // and the state is playing or later.
        final boolean foreground =
                playerViewController != null && playerViewController.getPlaybackMode() == 1;

        final boolean isPlaying =
                playerViewController != null && playerViewController.getCurrentState() != null
                        && playerViewController.getCurrentState().isOnOrAfterPlaying();

        final boolean isHangUpCallback = controlConfig.isHangUpCallback();

        PlayerLog.logDebugFormatted("PLAY_SDK_HISTORY_RC", logTag,
                " savePlayerRecordAsyn save history record params : ", " currentPosition : ",
                Long.valueOf(curPosition), "", Boolean.valueOf(foreground), " isPlaying: " + isPlaying);

        final long currentPosition = curPosition;

        executor.postUrgent(new Runnable() {
            @Override
            public void run() {
                QYMediaPlayerProxy.this.savePlayerRecordDefault(currentPosition, info, rSeat, foreground, isPlaying,
                        recordConfig, sessionId, btd, isHangUpCallback);
            }
        });
    }

    /**
     * Runs only from onMovieStarted while progress is 4. When the config asks for auto-skip of
     * title and trailer, the current info is played again as new play data, followed by a vplay
     * request.
     */
    private void autoSkipTitleAndTrailer() {
        if (controlConfig.isAutoSkipTitleAndTrailer()) {
            playThenRequestVPlay(PlayerInfoUtils.buildPlayData(null, playerInfo));
        }
    }

    /**
     * Starts the core without ad vv id or extra params, using the current requestId and
     * playerInfo. Used once a real address exists on the system-core paths. Does nothing if the
     * core was released.
     */
    private void playMovieOnCore(PlayData data) {
        QYPlayerMovie movie = QYPlayerMovieUtils
                .bulidPlayerMovie(requestId, 0, data, playerInfo, "", controlConfig);
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.setPlayerConfig(movie);
            this.playerCore.start();
        }
    }

    /**
     * Runs every play that is not on progress 4. Any pending preload is cancelled first, since an
     * explicit play replaces the queued next video. resolveVPlayStrategy picks how the vplay
     * request is ordered against starting the core, and any value outside 1 to 6 does nothing. The
     * chosen value is also recorded for the debug panel.
     */
    private void dispatchPlayStrategy(PlayData playData) {
        TraceUtils.beginSection(logTag + ".prepareBigCorePlayback");

        if (preloadManager != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK", logTag,
                    " prepareBigCorePlayback clearNextVideoInfo ");
            preloadManager.markCancelled();
        }
        int vplayType = PlayerInfoUtils.resolveVPlayStrategy(playData, context, controlConfig);
        PlayerLog.logDebug("PLAY_SDK", "vplay strategy : " + vplayType);
        debugRecorder.putInfo("diy_vplay_type", "" + vplayType);
        switch (vplayType) {
            // 1 starts the core at once with no vplay. 2 asks the condition vplay first and then
            // the full info. 3 asks the full info first, falling back to play-then-vplay on
            // failure. 4 plays at once and asks vplay afterwards. 6 is like 2 without the
            // follow-up full request.
            case 1:
                playMovieInfo(playData);
                break;
            case 2:
                requestVPlayBeforePlay(playData, true);
                break;
            case 3:
                requestVPlayFullBeforePlay(playData);
                break;
            case 4:
                playThenRequestVPlay(playData);
                break;
            // 5 means the play data holds nothing to play. Debug builds throw so the caller is
            // noticed; release builds only log and play nothing.
            case 5:
                if (PlayerLog.isDebug()) {
                    throw new RuntimeException("address & tvid & ctype are null");
                }
                PlayerLog.logDebug("PLAY_SDK", "address & tvid & ctype are null");
                break;
            case 6:
                requestVPlayBeforePlay(playData, false);
                break;
            default:
                break;
        }

        TraceUtils.endSection();
    }

    /**
     * Play path while the view controller reports progress 4. When the preload manager holds this
     * very album and tv id, its info and token are taken over and the real address is asked
     * directly, skipping vplay. Otherwise any preload is cancelled, and online video first asks
     * vplay through the system-core source. Other video plays from its own address.
     */
    private void playWithVPlayRequest(PlayData playData) {
        if (isPreloadMatched(playData)) {
            playerInfo = new PlayerInfo.Builder()
                    .copyFrom(this.preloadManager.getPlayerInfo())
                    .build();
            requestId = this.preloadManager.getPreloadToken();
            notifyStateChanged();

            playerViewController.updateConfig(this.preloadManager.getPlayerConfig());
            this.preloadManager.markCancelled();

            DashRequest dashRequest = new DashRequest();
            // The rate chosen from the preloaded video info and the play data decides which vid
            // and rate the real-address request asks for. The MP4RealAddressCallback then starts
            // the core through playMovieOnCore.
            PlayerRate rate = dashRequest.resolveRate(playerInfo.getVideoInfo(), playData);

            dashRequest.requestRealAddress(PlayerInfoUtils.getTvId(playerInfo),
                    rate.getVid(),
                    rate.getRate(),
                    new MP4RealAddressCallback(this, playData));
            statisticsApi.sendAdStartEvent();
        } else {
            PreloadManager preloadManager = this.preloadManager;
            if (preloadManager != null) {
                preloadManager.markCancelled();
            }
            if (isNeedVPlayForRate()) {
                vPlayHelper.cancel();
                vPlayHelper.requestVPlay(context,
                        PlayDataUtils.buildVPlayParam(playData, "1,2,3", passportAdapter),
                        new SystemCoreVPlayCallback(this, playData, requestId), systemCoreFactory, playerId);
                statisticsApi.sendPlayResume();
            } else {
                playMovieOnCore(playData);
            }
        }
    }

    /**
     * Fills three stage values of the vv2 map before the play starts. Returns the data unchanged
     * when it has no statistics, no vv2 map, or a map that already holds the marker key. The
     * sources are tried in order: the play style of statistics, then the map's own values, then
     * the card info string. The data and statistics are rebuilt only when the first value ends up
     * non-empty.
     */
    private PlayData fillVvStatistics(PlayData playData) {
        PlayerStatistics playerStatistics = playData.getPlayerStatistics();
        if (playerStatistics == null) {
            return playData;
        }
        HashMap<String, String> vv2Map = playerStatistics.getVV2Map();
        if (vv2Map == null) {
            return playData;
        }
        if (vv2Map.containsKey("")) {
            return playData;
        }

        PlayStyleInfo vvStat = getPlayStyleInfo();
        String s1 = "";
        String s2 = "";
        String s3 = "";
        if (vvStat != null) {
            if (!TextUtils.isEmpty(vvStat.getS2())) {
                s1 = vvStat.getS2();
            }
            if (!TextUtils.isEmpty(vvStat.getS3())) {
                s2 = vvStat.getS3();
            }
            if (!TextUtils.isEmpty(vvStat.getS4())) {
                s3 = vvStat.getS4();
            }
        }
        // The map is read only when the play style gave no first value. Even then, a second or
        // third value already taken from the play style is kept.
        if (TextUtils.isEmpty(s1)) {
            if (vv2Map.containsKey("")) {
                s1 = vv2Map.get("");
            }
            if (TextUtils.isEmpty(s2) && vv2Map.containsKey("")) {
                s2 = vv2Map.get("");
            }
            if (TextUtils.isEmpty(s3) && vv2Map.containsKey("")) {
                s3 = vv2Map.get("");
            }
        }
        if (TextUtils.isEmpty(s1)) {
            // 都是空，才需要从cardInfo中读取
            String stat = playerStatistics.getCardInfo();
            if (!TextUtils.isEmpty(stat)) {
                // Card info is "first,second[:third]". For "a,b:c" the values are "a", "b" and
                // "c". For "a,b" they are "a", "b" and "". For "a,b:" the colon ends the text, so
                // the second and third values stay as they were.
                String[] stats = stat.split(",");
                if (stats.length > 0 && !TextUtils.isEmpty(stats[0])) {
                    s1 = stats[0];
                }
                if (stats.length >= 2 && !TextUtils.isEmpty(stats[1])) {
                    int index = stats[1].lastIndexOf(":");
                    if (index == -1) {
                        s2 = stats[1];
                        s3 = "";
                    } else if (index + 1 < stats[1].length()) {
                        s2 = stats[1].substring(0, index);
                        s3 = stats[1].substring(index + 1);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(s1)) {
            // 只有在上面获取到新的值时，才需要覆盖。
            vv2Map.put("", s1);
            vv2Map.put("", s2);
            vv2Map.put("", s3);
            PlayerStatistics newPlayerStatistics = new PlayerStatistics.Builder()
                    .copyFrom(playerStatistics)
                    .vv2Map(vv2Map)
                    .build();
            playData = new PlayData.Builder()
                    .copyFrom(playData)
                    .playerStatistics(newPlayerStatistics)
                    .build();
        }
        return playData;
    }

    /**
     * Asks for the full vplay info after the core has already started, cancelling any older
     * request first. The BigCoreVPlayCallback only refreshes playerInfo and statistics; it never
     * starts the core. Statistics hear of the resume only while they are not released.
     */
    @WorkerThread
    private void requestVPlayInfo(PlayData playData) {
        VPlayHelper helper = this.vPlayHelper;
        if (helper == null) {
            return;
        }
        helper.cancel();
        this.vPlayHelper.requestVPlay(context,
                PlayDataUtils.buildVPlayParam(playData, "1,2,3", passportAdapter),
                new BigCoreVPlayCallback(this, playData, requestId), bigCoreFactory, playerId);
        StatisticsApi stat = this.statisticsApi;
        if (stat != null && !stat.isReleased()) {
            this.statisticsApi.sendPlayResume();
        }
        BehaviorPingbackSender.sendVPlayBeforePlayPingback(playData);
        debugRecorder.recordEvent(new Event2("vplayRequest"));
    }

    /**
     * Copies the data with the cloud audio language when that value is positive. Otherwise the
     * same object is returned, and null stays null.
     */
    private PlayData updateTkCloudAudioLang(PlayData playData) {
        if (playData == null) {
            PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " updateTKCloudAudioLang data is null ");
            return null;
        }
        int tkCloudAudioLang = playData.getTkCloudAudioLang();
        PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " updateTKCloudAudioLang tkCloudAudioLang = ",
                String.valueOf(tkCloudAudioLang));
        if (tkCloudAudioLang > 0) {
            playData = new PlayData.Builder()
                    .copyFrom(playData)
                    .audioLang(tkCloudAudioLang)
                    .build();
        }
        return playData;
    }

    /**
     * Returns the stored rate info unless isForce or none is stored yet. A rebuilt value is stored
     * into playerInfo even when buildBitRateInfo returned null, which clears the stored info.
     */
    private BitRateInfo loadBitRateInfo(boolean isForce) {
        if (playerInfo != null && playerInfo.getBitRateInfo() != null && !isForce) {
            return playerInfo.getBitRateInfo();
        }
        final BitRateInfo bitRateInfo = buildBitRateInfo();
        if (playerInfo != null) {
            playerInfo = new PlayerInfo.Builder()
                    .copyFrom(playerInfo)
                    .bitRateInfo(bitRateInfo)
                    .build();
            notifyStateChanged();
        }
        return bitRateInfo;
    }

    public SubtitleInfo getSubtitleInfo() {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            return core.getSubtitleInfo();
        }
        return null;
    }

    /**
     * Hands the core to the view controller as its event listener, but only when the core also
     * implements PlayerEvent2.
     */
    public void registerCoreListener() {
        if (null != playerViewController) {
            final FullPlayerControl core = playerCore;
            if (null != core && core instanceof PlayerEvent2) {
                playerViewController.setEventListener((PlayerEvent2) core);
            }
        }
    }

    public JSONArray getSubtitleJsonArray() {
        final FullPlayerControl core = playerCore;
        return core != null ? core.getAudioTracksJson() : null;
    }

    /**
     * Destroys the core but keeps the reference, so later calls still reach the destroyed core.
     */
    public void forceCoreStop() {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.destroy();
        }
    }

    PlayData getPlayData() {
        return playData;
    }

    PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    /**
     * 获取内核额外数据
     */
    QYPlayerCoreInfo getCoreExtraInfo() {
        final FullPlayerControl core = playerCore;
        // Asks the core for parameter 2010 with "{}" as the default. When the core is gone an
        // empty string goes into QYPlayerCoreInfo.
        String extra = core != null ? core.getPlayerParam(2010, "{}") : "";
        return new QYPlayerCoreInfo(extra);
    }

    public PlayerView getCoreView() {
        FullPlayerControl core = playerCore;
        if (core != null) {
            return core.getVideoView();
        }
        return null;
    }

    /**
     * 当前能切换的所有码率
     */
    public List<PlayerRate> getAllBitRates() {
        // Null when there is no view controller, when the video is local-only, when the core is
        // gone, or when progress is 4. In every other case the core's list is returned.
        if (playerViewController == null) {
            return null;
        }
        if (PlayerInfoUtils.isLocalOnly(playerInfo)) {
            return null;
        }
        if (playerCore != null && playerViewController.getProgress() != 4) {
            return playerCore.getRateList();
        }
        return null;
    }

    public String getRequestId() {
        return requestId;
    }

    int getCoreStatus() {
        FullPlayerControl core = playerCore;
        return core == null ? 0 : core.getCoreStatus();
    }

    public ViewGroup.LayoutParams getCoreLayoutParams() {
        FullPlayerControl core = playerCore;
        if (core != null) {
            return core.getLayoutParams();
        }
        return null;
    }

    int getCoreVariant() {
        final FullPlayerControl core = playerCore;
        return core == null ? 0 : core.getCoreVariant();
    }

    /**
     * 获取片头片尾数据
     */
    public TitleTailInfo getTitleTailInfo() {
        final FullPlayerControl core = playerCore;
        return core != null ? core.getTitleTailInfo() : null;
    }

    /**
     * 获取片头片尾数据字符串
     */
    public String getTitleTailJson() {
        final FullPlayerControl core = playerCore;
        return core != null ? core.getTitleTailJson() : null;
    }

    /**
     * The big-core source is chosen unless the config forces the system core. The loaded core must
     * also be the big or simplified big core.
     */
    public UriSource selectBigCoreFactory() {
        if (!controlConfig.isForceUseSystemCore()
                && (DLController.getInstance().checkIsBigCore()
                || DLController.getInstance().checkIsSimplifiedBigCore())) {
            return bigCoreFactory;
        } else {
            return systemCoreFactory;
        }
    }

    public QYVideoInfo getCoreVideoInfo() {
        final FullPlayerControl core = playerCore;
        return core != null ? core.getVideoInfo() : null;
    }

    /**
     * Builds the media info from the control config's codec, skip, color-blindness, extend and
     * decoder settings. The user info built from the passport adapter goes with it to the core's
     * prepare, and the time spent building it is logged.
     */
    public void initCore() {
        PlayerLog.logInfoFormatted("PLAY_SDK", logTag, " begin init");
        MediaInfo.Builder gInfo = new MediaInfo.Builder(this.controlConfig.getCodecType());
        gInfo.autoSkipTitle(this.controlConfig.isAutoSkipTitle());
        gInfo.autoSkipTrailer(this.controlConfig.isAutoSkipTrailer());
        gInfo.colorBlindnessType(this.controlConfig.getColorBlindnessType());
        gInfo.extendInfo(this.controlConfig.getExtendInfo());
        gInfo.extraDecoderInfo(this.controlConfig.getExtraDecoderInfo());
        long sTime = System.currentTimeMillis();
        MctoPlayerUserInfo userInfo = PlayerParamsBuilder.buildUserInfo(this.passportAdapter);
        PlayerLog.logInfoFormatted("PLAY_SDK", logTag, " QYPlayerInfoTools.builderUserInfo use time:",
                Long.valueOf(System.currentTimeMillis() - sTime), "");
        FullPlayerControl core = this.playerCore;
        if (core != null) {
            core.prepare(gInfo.build(), userInfo);
        }
    }

    public void flushCore() {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.clearCache();
        }
    }

    public boolean isSubtitleStrategyOn() {
        return controlConfig.getSubtitleStrategy() == 2;
    }

    /**
     * checkPlayerCore throws only in debug builds. Release builds report false when the core is
     * gone.
     */
    public boolean isCoreReady() {
        checkPlayerCore();
        final FullPlayerControl core = playerCore;
        return core != null ? core.isPreparedState() : false;
    }

    public boolean isImaxDtsTrack() {
        AudioTrack audioTrack = getCurrentAudioTrack();
        return AudioTrackUtils.isSpecialAudioTrack(audioTrack);
    }

    public boolean isCoreActive() {
        final FullPlayerControl core = playerCore;
        return core != null ? core.isActive() : false;
    }

    /**
     * True whenever the preload manager currently holds a player info, whatever its content.
     */
    boolean isPreloadSuccessfully() {
        final PreloadManager preloadManager = this.preloadManager;
        if (preloadManager == null) {
            return false;
        }
        final PlayerInfo info = preloadManager.getPlayerInfo();
        if (info != null) {
            PlayerLog.logDebugFormatted(logTag,
                    " isPreloadSuccessfully nextVideoInfo = ", info.toString());
        } else {
            PlayerLog.logDebugFormatted(logTag, " isPreloadSuccessfully nextVideoInfo = null!");
        }
        return (null == info) ? false : true;
    }

    public boolean isCoreStarted() {
        checkPlayerCore();
        final FullPlayerControl core = playerCore;
        return core != null ? core.isStarted() : false;
    }

    /**
     * Asks the core (key 18, get_abs_type) for its adaptive rate support. Only a non-zero abs_type
     * in the reply gives true. An empty reply, such as when the core is gone, or unparseable JSON
     * gives false.
     */
    public boolean isSupportAutoRate() {
        String result = "";
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("get_abs_type", "");
            result = statisticsOrInvoke(18, jObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerLog.logInfoFormatted("PLAY_SDK", logTag,
                "from bigcore is support auto rate result = ", result);
        if (!StringUtils.isEmpty(result)) {
            try {
                if (new JSONObject(result).optInt("abs_type", 0) != 0) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    boolean isMutedState() {
        return silentMode;
    }

    boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Pushes freshly built user info to the core. Skipped without a core or passport adapter.
     */
    void updateUserInfo() {
        if (null != playerCore) {
            IPassportAdapter passportAdapter = this.passportAdapter;
            if (null != passportAdapter) {
                MctoPlayerUserInfo userInfo = PlayerParamsBuilder.buildUserInfo(passportAdapter);
                playerCore.setUserInfo(userInfo);
            }
        }
    }

    public void onAdViewHidden() {
        IQYAd adController = this.adController;
        if (adController != null) {
            adController.notifyAdViewInvisible();
        }
    }

    public void onAdViewShown() {
        IQYAd adController = this.adController;
        if (adController != null) {
            adController.notifyAdViewVisible();
        }
    }

    /**
     * Only when the state is before stopped and playback mode is 3: hands the current position to
     * seekTo.
     */
    void restorePositionIfStopped() {
        if (playerViewController.getCurrentState().isBeforeStopped()
                && playerViewController.getPlaybackMode() == 3) {
            seekTo(getCurrentPosition());
        }
    }

    public void onCoreTypeChanged() {
        FullPlayerControl core = playerCore;
        if (core != null) {
            core.onActivityStart();
        }
    }

    public void onHostActivityStop() {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.onActivityStop();
        }
    }

    /**
     * The retry code is reported every time. The simplified-kernel code is reported in addition
     * only while that core is loaded and no extra info is set.
     */
    public void reportFfmpegRetry() {
        PlayerEnvironmentHelper.deliverDownloadQosForErrorCode("ply_ffmpeg_retry");

        // 大核换成简化版后，要记录一个error_id
        if (DLController.getInstance().checkIsSimplifiedBigCore()
                && TextUtils.isEmpty(ExtraInfoHelper.getExtraInfo())) {
            PlayerEnvironmentHelper.deliverDownloadQosForErrorCode("ply_ffmpeg_simple_kernel");
        }
    }

    /**
     * Runs when the movie starts. Progress 4 triggers the auto-skip path, and the core loads its
     * cache data. A missing or "0" duration in the video info is then filled from the core.
     * Watermark flags are copied, and the watermark and the record-number overlay are made
     * visible.
     */
    void onMovieStarted() {
        SubtitleController subtitle = viewController;
        if (subtitle != null) {
            subtitle.onMovieStart();
        }

        if (playerViewController.getProgress() == 4) {
            autoSkipTitleAndTrailer();
        }

        FullPlayerControl core = playerCore;
        if (core != null) {
            core.loadCacheData();
        }

        PlayerInfo info = playerInfo;
        if (info != null && info.getVideoInfo() != null) {
            PlayerVideoInfo.Builder builder = new PlayerVideoInfo.Builder()
                    .copyFrom(info.getVideoInfo());
            String duration = info.getVideoInfo().getDuration();
            if (TextUtils.isEmpty(duration) || "0".equals(duration)) {
                // getDuration3 is in ms and the video info keeps whole seconds: 125000 ms becomes
                // "125".
                builder.duration("" + getDuration3() / 1000L);
            }

            updatePlayerAlbumInfo(null, builder.build());
        }

        // Uses the info read before the duration update. Only its album part matters here, so the
        // new duration is not lost.
        applyWaterMarkInfo(info);

        updateWaterMarkVisibility(true);

        if (watermarkOverlay != null) {
            watermarkOverlay.setVisibleFlag(true);
        }
    }

    /**
     * The order is required: the running play's session ends and its history snapshot is taken
     * before the preloaded info replaces playerInfo.
     */
    void releaseAndApplyPreload() {
        stopPlaybackSession();

        applyPreloadPlayback();
    }

    void onCorePrepared() {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.onPrepared();
        }
    }

    void onTrialWatchingEnded() {
        IContentBuy contentBuy = this.contentBuy;
        if (contentBuy != null) {
            contentBuy.onTrialWatchingEnd();
        }
    }

    /**
     * History is saved on pause only outside playback mode 1, the mode that savePlayerRecordCore
     * would reject anyway. Statistics are paused even when the core is already gone.
     */
    public void pauseCorePlayback() {
        checkPlayerCore();
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.pause();
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(
                    PlayerInfoUtils.getTvId(playerInfo), "pause");
            if (playerViewController.getPlaybackMode() != 1) {
                PlayerLog.logDebugFormatted("PLAY_SDK_HISTORY_RC", logTag,
                        " pause request save history record ....... ");
                savePlayerRecordAsync();
            }
        }
        StatisticsApi statisticsApi = this.statisticsApi;
        if (statisticsApi != null) {
            statisticsApi.pauseVideo();
        }
    }

    public void cancelPreload() {
        final PreloadManager preloadManager = this.preloadManager;
        if (preloadManager != null) {
            preloadManager.stopPreload();
        }
    }

    /**
     * Final teardown. Core, ad controller, preload manager, statistics and content buy are
     * released and nulled. Context and record helpers are dropped, playerInfo is cleared, and the
     * handler's queue is emptied and its loop stopped. The trial controller, subtitle and
     * watermark objects stay. Methods that still dereference a nulled field without a check expect
     * not to run after this.
     */
    void releaseAll() {
        PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " release ");
        if (playerCore != null) {
            playerCore.release();
            playerCore = null;
        }

        if (adController != null) {
            adController.release();
            adController = null;
        }

        if (preloadManager != null) {
            preloadManager.release();
            preloadManager = null;
        }

        if (statisticsApi != null) {
            statisticsApi.release();
            statisticsApi = null;
        }

        if (contentBuy != null) {
            contentBuy.release();
            contentBuy = null;
        }

        context = null;
        playRecordSaver = null;
        coreAdapter = null;

        playerInfo = null;

        if (workExecutor != null) {
            workExecutor.clearAll();
            workExecutor.stopLoop();
        }

        if (debugPanel != null) {
            debugPanel.release();
            debugPanel = null;
        }

        workExecutor = null;
        feedPreloadListener = null;

        if (watermarkOverlay != null) {
            watermarkOverlay.reset();
        }
    }

    @Override
    public void notifyConfigChanged(QYPlayerControlConfig controlConfig) {
        // Ignored when equal to the current config. Otherwise the surface texture mode, the
        // preload manager, the watermark and the ad top margin all get the new values. The preload
        // manager is used unchecked, so this expects releaseAll not to have run.
        if (!this.controlConfig.equals(controlConfig)) {
            this.controlConfig = controlConfig;
            this.setSurfaceTextureMode(controlConfig.isUseSameSurfaceTexture());

            preloadManager.setControlConfig(controlConfig);

            if (watermarkManager != null) {
                watermarkManager.applyConfig(controlConfig);
            }
            // 播放view播放窗口距顶部间距比例发生变化
            if (adController != null) {
                adController.updateTopMarginPercentage(controlConfig.getTopMarginPercentage());
            }
        }
    }

    /**
     * In live mode 3 with EPG data, the core's absolute time is made relative to the program and
     * clamped to the program. For example, start 1,000,000 and core 1,060,000 give 60,000. A live
     * duration of 50,000 clamps that to 50,000, and a core value of 990,000 gives 0. Otherwise the
     * core's position is returned as is, and 0 without a core.
     */
    public long getCurrentPosition() {
        FullPlayerControl core = playerCore;
        if (core == null) {
            return 0;
        }

        long position;
        if (playerInfo != null && PlayerInfoUtils.getPlayMode(playerInfo) == 3
                && epgLiveData != null) {
            position = core.getCurrentPosition() - epgLiveData.getStartTime();
            if (PlayerLog.isDebug()) {
                PlayerLog.logDebugFormatted("PLAY_SDK", logTag,
                        " getTime form PlayCore :"
                                + core.getCurrentPosition()
                                + " getStartTime from EPGLiveData :"
                                + epgLiveData.getStartTime()
                                + "; position = "
                                + StringUtils.formatTime(position));
            }
            if (position > epgLiveData.getLiveDuration()) {
                position = epgLiveData.getLiveDuration();
            }
            return position >= 0 ? position : 0;
        } else {
            position = core.getCurrentPosition();
            PlayerLog.logVerboseFormatted("PLAY_SDK", logTag, " getCurrentPositon = ",
                    StringUtils.formatTime(position));
        }

        return position;
    }

    /**
     * Hides every watermark and clears the core's view.
     */
    public void resetWatermark() {
        if (watermarkManager != null) {
            watermarkManager.hideAll();
        }

        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.clearView();
        }
    }

    public Pair<Integer, Integer> getCurrentVideoSize() {
        FullPlayerControl core = playerCore;
        if (core != null) {
            return core.getCurrentVideoWidthHeight();
        }
        return null;
    }

    public void releaseCore() {
        FullPlayerControl core = playerCore;
        if (core != null) {
            core.release();
        }
    }

    /**
     * Debug builds throw when the ad controller is null. Release builds return 0.
     */
    int getCurrentVvId() {
        checkNotNull(this.adController, "");
        IQYAd adController = this.adController;
        if (adController == null) {
            return 0;
        }
        return adController.getCurrentVvId();
    }

    public void stopDisplay() {
        FullPlayerControl core = playerCore;
        if (core != null) {
            core.stopDisplay();
        }
    }

    /**
     * Delegates to the trial controller's countdown, in ms.
     */
    long getTrialElapsed() {
        return trialController.getCountdownMs();
    }

    public void clearPlayerInfo() {
        playerInfo = null;
    }

    /**
     * Gets the duration of the file; for live playing it is the duration of the EPG program.
     * Returns 0 if the core has been released.
     */
    public long getDuration3() {
        PlayerInfo playerInfo = this.playerInfo;
        // Live playback prefers the EPG program length, even when the core is already released.
        if (playerInfo != null && PlayerInfoUtils.getPlayMode(playerInfo) == 3) {
            EPGLiveData liveData = epgLiveData;
            if (liveData != null) {
                return liveData.getLiveDuration();
            }
        }
        FullPlayerControl core = playerCore;
        if (core == null) {
            return 0;
        }
        return core.getDuration();
    }

    int getVideoType() {
        StatisticsApi statisticsApi = this.statisticsApi;
        if (statisticsApi != null) {
            return statisticsApi.getVideoType();
        }

        return 0;
    }

    long getLiveCurrentTime() {
        FullPlayerControl core = playerCore;
        if (core == null) {
            return 0L;
        }
        return core.getCurrentTime();
    }

    public PlayStyleInfo getPlayStyleInfo() {
        StatisticsApi stat = statisticsApi;
        return stat != null ? stat.getVvInfo() : null;
    }

    public Pair<Integer, Integer> getFullScreenSize() {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            return core.getFullScrrenSurfaceLayoutParameter();
        }
        return null;
    }

    public String getSessionId() {
        StatisticsApi statApi = statisticsApi;
        return statApi != null ? statApi.getPlayId() : null;
    }

    /**
     * No null check: the core must still exist.
     */
    String getBigCoreInfo() {
        return playerCore.getBigCoreInfo();
    }

    public void resumeCorePlayback() {
        checkPlayerCore();
        FullPlayerControl core = playerCore;
        if (core != null) {
            // Restarts a paused core and records a "resume" traffic action for the current tv id.
            core.start();
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(playerInfo), "resume");
        }
    }

    public String getMovieJson() {
        FullPlayerControl core = playerCore;
        return core != null ? core.getMovieJson() : null;
    }

    boolean isSupportAudioMode() {
        FullPlayerControl core = playerCore;
        return core != null && core.hasAudioTracks();
    }

    public MovieJsonEntity getMovieJsonEntity() {
        FullPlayerControl core = playerCore;
        if (core != null) {
            return core.getMovieInfo();
        }
        return null;
    }

    /**
     * Needs a live core. Each load change is also recorded as a traffic action for the current tv
     * id.
     */
    void startLoad() {
        playerCore.startLoad();
        PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(playerInfo), "startLoad");
    }

    public String getCoreInfoJson() {
        final FullPlayerControl core = playerCore;
        return core != null ? core.getCoreInfoJson() : null;
    }

    /**
     * Reports whether the core says its display stopped after being told to stop; false without a
     * core.
     */
    boolean stopDisplayAndCheck() {
        FullPlayerControl core = playerCore;
        if (core != null) {
            core.stopDisplay();
            return this.playerCore.isDisplayStopped();
        }
        return false;
    }

    public AudioTrackInfo getAudioTrackInfo() {
        FullPlayerControl core = playerCore;
        if (core != null) {
            return core.getAudioTrackInfo();
        } else {
            return null;
        }
    }

    void stopLoad() {
        playerCore.stopLoad();
        PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(playerInfo), "stopLoad");
    }

    public VideoWaterMarkInfo getWaterMarkInfo() {
        final FullPlayerControl core = playerCore;
        return core != null ? core.getWaterMarkInfo() : null;
    }

    /**
     * Ends the current play. Pending vplay is cancelled first, so a late answer cannot start it
     * again. Trial watching is reported when needed, with a negative trial position sent as 0.
     * With auto rate on, the current rate is saved from a forced rebuild. History is saved outside
     * mode 1, and the end event is sent and the core stopped only when a core exists.
     */
    public void stopPlayback() {
        SubtitleController subtitle = viewController;
        if (subtitle != null) {
            subtitle.onEndPlayVideo();
        }
        VPlayHelper helper = this.vPlayHelper;
        if (helper != null) {
            helper.cancel();
        }
        if (trialController != null) {
            if (PlayerInfoUtils.needReportTrialWatching(playerInfo)) {
                TrialWatchingReporter.report(PlayerGlobals.appContext, trialController.getTrialWatchingType(),
                        PlayerInfoUtils.getTvId(playerInfo),
                        trialController.getTrialPosition() >= 0L ? trialController.getTrialPosition() : 0L);
            }
            trialController.resetTrial();
        }
        if (isAutoRateAvailable()) {
            BitRateInfo bitRateInfo = getBitRateInfo(true);
            if (bitRateInfo != null) {
                PlayerRate currentBitRate = bitRateInfo.getCurrentBitRate();
                com.iqiyi.video.qyplayersdk.util.PlayerRateUtils.saveRate(context, 1, currentBitRate);
            }
        }
        if (playerViewController.getPlaybackMode() != 1) {
            PlayerLog.logDebugFormatted("PLAY_SDK_HISTORY_RC", logTag,
                    " stopPlayback request save history record ....... ");
            savePlayerRecordAsync();
        }
        FullPlayerControl core = playerCore;
        if (core != null) {
            statisticsApi.sendEndEvent();
            core.stop();
        }
        // After this, callbacks comparing requestId with TextUtils.equals drop their answers.
        // Those using matchesRequestId accept any id while the current one is empty.
        clearRequestId();
    }

    private void checkPlayerCore() {
        checkNotNull(playerCore, "mPlayerCore");
    }

    /**
     * Debug builds turn a null into an exception naming the reference. Release builds ignore it,
     * and callers then null-check again.
     */
    private void checkNotNull(Object object, String reference) {
        if (PlayerLog.isDebug() && object == null) {
            throw new RuntimeException(reference + " is null !");
        }
    }

    /**
     * 清晰度切换
     *
     * @param rate selected PlayerRate
     */
    void switchBitRate(PlayerRate rate) {
        // A null rate is ignored. After the core switches rate, history is saved so the record
        // carries the new rate.
        if (rate != null) {
            final FullPlayerControl core = playerCore;
            if (core != null) {
                core.setRate(rate);
                savePlayerRecordAsync();
            }
        }
    }

    /**
     * Goes through seekAndSave with the synchronous flag off, which saves a history record at
     * toPosition.
     */
    public void seekTo(long toPosition) {
        seekAndSave(toPosition, false);
    }

    /**
     * Only moves the trial controller's start time.
     */
    public void seekAndSaveByMs(long toPosition) {
        trialController.setTrialStartTime(toPosition);
    }

    /**
     * playerInfo must be non-null. A program whose end time is 0 is started with "playback=1".
     */
    void playWithEpgLive(PlayData playData) {
        if (playerInfo.getEPGLiveData() != null) {
            this.playData = playData;

            String params = playerInfo.getEPGLiveData().getEndTime() == 0L ? "playback=1" : "";
            performBigCorePlayback(playData, playerInfo, params);
        }
    }

    public void seekAndSaveDefault(long toPosition) {
        seekAndSave(toPosition, true);
    }

    /**
     * Builds the same history parameters as savePlayerRecordAsync, but on the calling thread and
     * with toPosition as the position. saveRecord is passed on as the synchronous flag of the
     * record manager.
     */
    public void seekAndSave(long toPosition, boolean saveRecord) {
        QYPlayerRecordConfig recordConfig = this.recordConfig;
        StatisticsApi stat = this.statisticsApi;
        String rSeat = stat == null ? "0" : stat.getVvFieldById(43);
        boolean isForeground = playerViewController != null && playerViewController.getPlaybackMode() == 1;
        boolean isPlaying = playerViewController != null && playerViewController.getCurrentState() != null
                && playerViewController.getCurrentState().isOnOrAfterPlaying();

        final boolean isHangUpCallback = controlConfig.isHangUpCallback();
        PreloadManager preloadManager = this.preloadManager;
        String sessionId = preloadManager != null ? preloadManager.getPreloadToken() : "";

        String userId = getVvStringField("");
        String isvip = getVvStringField("");
        String fc = getVvStringField("r_area");
        String vtype = String.valueOf(getVideoType());
        String fv = getVvIdentifier("");
        String fv00 = getVvIdentifier("");
        if (TextUtils.isEmpty(fv)) {
            String vvExt = getVvStringByKey(61);
            if (!TextUtils.isEmpty(vvExt)) {
                try {
                    fv = new JSONObject(vvExt).optString("", "2");
                } catch (JSONException e) {
                    if (PlayerLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }

        JSONObject messageExt = new JSONObject();
        JSONObject messagextJson = new JSONObject();
        try {
            messagextJson.put("", userId);
            messagextJson.put("", isvip);
            messagextJson.put("", vtype);
            messagextJson.put("", fv);
            messagextJson.put("r_area", fc);
            messagextJson.put("", fv00);
            messagextJson.put("maxpt", "" + maxPlayPosition / 1000L);
            messageExt.put("messagext", messagextJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String btd = messageExt.toString();

        PlayerLog.logDebugFormatted("PLAY_SDK_HISTORY_RC", logTag,
                " savePlayerRecordSync save history record params : ", " currentPosition : ",
                toPosition, "", isForeground, " isPlaying: " + isPlaying);
        savePlayerRecordCore(saveRecord, toPosition, playerInfo, rSeat, isForeground, isPlaying, recordConfig,
                sessionId, btd, isHangUpCallback);
    }

    /**
     * The handler path of savePlayerRecordAsync always saves with the synchronous flag off.
     */
    private void savePlayerRecordDefault(long currentPosition, PlayerInfo playerInfo,
                                         String rSeat, boolean isForeground, boolean isPlaying,
                                         QYPlayerRecordConfig recordConfig, String sessionId, String btd,
                                         boolean isHangUpCallback) {
        savePlayerRecordCore(false, currentPosition, playerInfo, rSeat, isForeground, isPlaying, recordConfig,
                sessionId, btd, isHangUpCallback);
    }

    /**
     * Saves nothing for a special audio track, per AudioTrackUtils. Otherwise a save needs a
     * record manager, a mode other than foreground, and a state of playing or later.
     * shouldSaveRecord may then still refuse. The trial end time sent is 0 without trial data, and
     * the user id is "" when the passport gives none.
     */
    private void savePlayerRecordCore(boolean isSync, long currentPosition, PlayerInfo playerInfo,
                                      String rSeat, boolean isForeground, boolean isPlaying,
                                      QYPlayerRecordConfig recordConfig, String sessionId, String btd,
                                      boolean isHangUpCallback) {
        if (isImaxDtsTrack()) {
            PlayerLog.logDebugFormatted("PLAY_SDK_HISTORY_RC", logTag, "is Imax-Dts video, don't save record");
            return;
        }

        PlayRecordManager recordManager = playRecordSaver;
        TrialWatchingManager trialWatchingHandler = trialController;
        IPassportAdapter passportAdapter = this.passportAdapter;
        if (playerViewController != null) {
            PlayerLog.logDebugFormatted("PLAY_SDK_VV", logTag,
                    "; begin to retrieve real time from save player record. baseState : "
                            + playerViewController.getPlaybackMode(),
                    " currentState: " + playerViewController.getCurrentState());
        } else {
            PlayerLog.logDebugFormatted("PLAY_SDK_VV", logTag,
                    "; begin to retrieve real time from save player record. mInvokerQYMediaPlayer = null");
        }

        if (recordManager != null && !isForeground && isPlaying) {
            boolean isRecord = recordManager.shouldSaveRecord(playerInfo,
                    currentPosition,
                    rSeat,
                    trialWatchingHandler != null && trialWatchingHandler.getTrialWatchingData() != null
                            ? trialWatchingHandler.getTrialWatchingData().trysee_endtime : 0,
                    recordConfig,
                    playType, isHangUpCallback);
            if (!isRecord) {
                PlayerLog.logDebugFormatted("PLAY_SDK_VV", logTag, "", Boolean.valueOf(isRecord));
                return;
            }
            String userId = (passportAdapter != null && passportAdapter.getUserId() != null)
                    ? passportAdapter.getUserId() : "";
            QYVideoInfo qyVideoInfo = getCoreVideoInfo();
            // Read at run time rather than from the snapshot, so an async save carries the audio
            // language current when the handler runs it.
            PlayData data = playData;
            recordManager.saveProgress(isSync, userId, playerInfo, currentPosition, qyVideoInfo, sessionId,
                    data == null ? 0 : data.getAudioLang(), btd);

            PlayerLog.logDebugFormatted("PLAY_SDK_HISTORY_RC", logTag,
                    " savePlayerRecord do save history record params : ", " currentPosition : ",
                    currentPosition / 1000L + "", "", Boolean.valueOf(isForeground), " isPlaying: " + isPlaying,
                    "", btd);
        }
    }

    /**
     * Returns true when it has reported an error, and the caller must then not start the core.
     * Listed device models always return false. Otherwise an error is raised when
     * NetworkHelper2.isNotWifiConnected holds and the info is online. Error version 1 sends a
     * PlayerError 900400 through onError, and version 2 sends an unknown PlayerErrorInfo with
     * detail 900400 through onErrorV2. Any other version lets playback go on.
     */
    private boolean reportDrmOrNetwork(PlayerInfo playerInfo) {
        if (isIgnoredDevice()) {
            PlayerLog.logDebugFormatted("PLAY_SDK", logTag, "ignoreNetworkInterceptByUA ");
            return false;
        }
        boolean isOffNetWork = NetworkHelper2.isNotWifiConnected(context);
        boolean isOnLineVideo = PlayerInfoUtils.isOnlineInfo(playerInfo);

        if (isOffNetWork && isOnLineVideo) {
            int errorVersion = getErrorCodeVersion();
            PlayerLog.logDebugFormatted("PLAY_SDK", logTag, "isNeedNetworkInterceptor isOffNetWork = ",
                    Boolean.valueOf(isOffNetWork), " isOnLineVideo = ", Boolean.valueOf(isOnLineVideo),
                    " errorCodeVer = " + errorVersion);

            if (errorVersion == 1) {
                PlayerError e = PlayerError.createCustomError(900400,
                        "current network is offline, but you want to play online video");
                playerViewController.onError(e);
                return true;
            }
            if (errorVersion == 2) {
                PlayerErrorInfo error = PlayerErrorInfo.createUnknownError();
                error.setDetails(String.valueOf(900400));
                error.setDesc("current network is offline, but you want to play online video");
                playerViewController.onErrorV2(error);
                return true;
            }
        }
        return false;
    }

    void capturePicture() {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.capturePicture();
        }
    }

    /**
     * The preload manager gets the same source, so preloads and plays use one factory.
     */
    public void setUriSourceFactory(UriSource source) {
        bigCoreFactory = source;

        final PreloadManager preloadManager = this.preloadManager;
        if (preloadManager != null) {
            preloadManager.setPreloadListener(source);
        }
    }

    public void setSystemCoreFactory(UriSource source) {
        systemCoreFactory = source;
        final PreloadManager preloadManager = this.preloadManager;
        if (preloadManager != null) {
            preloadManager.updatePreloadListener(source);
        }
    }

    /**
     * Replays the current video at the new rate on the system core. Play data is built at the
     * current position, cast to int ms, and the real address for the rate's vid is requested. The
     * bit-rate change is applied at once, without waiting for the address reply.
     */
    void switchSystemBitRate(PlayerRate rateInfo) {
        if (rateInfo == null) {
            PlayerLog.logVerboseFormatted("PLAY_SDK", logTag,
                    " ; replayback because user want to change system core bit rate, but rate == null.");
            return;
        }
        PlayData data = PlayDataUtils.buildPlayData(playerInfo, (int) getCurrentPosition());
        new DashRequest().requestRealAddress(PlayerInfoUtils.getTvId(playerInfo), rateInfo.getVid(),
                rateInfo.getRate(), new MP4RealAddressCallback(this, data));
        onBitRateChanged(true, null, rateInfo);
    }

    /**
     * Receives the real address. The weak reference keeps a pending request from holding a
     * released proxy. It keeps no requestId, so any reply is acted on while the proxy lives.
     */
    private static class MP4RealAddressCallback implements IPlayerRequestCallBack<String> {

        private WeakReference<QYMediaPlayerProxy> mQYMediaPlayerProxy;
        private PlayData mPlayData;

        public MP4RealAddressCallback(QYMediaPlayerProxy qyMediaPlayerProxy, PlayData data) {
            mQYMediaPlayerProxy = new WeakReference<>(qyMediaPlayerProxy);
            mPlayData = data;
        }

        @Override
        public void onFail(int i, Object o) {
            QYMediaPlayerProxy qyMediaPlayerProxy = mQYMediaPlayerProxy.get();
            if (qyMediaPlayerProxy == null) {
                return;
            }
            PlayerLog.logInfoFormatted("PLAY_SDK", qyMediaPlayerProxy.logTag,
                    ", system core request vPlay all info fail.");
        }

        @Override
        public void onSuccess(int code, String content) {
            QYMediaPlayerProxy proxy = mQYMediaPlayerProxy.get();
            if (proxy != null && proxy.statisticsApi != null) {
                String realAddress = DashResponseUtils.getM3u8Url(content);
                PlayerErrorInfo error = DashResponseUtils.parseAuthResult(content);
                if (!TextUtils.isEmpty(realAddress)) {
                    PlayerLog.logInfoFormatted("PLAY_SDK", proxy.logTag,
                            ", system core request real address success.");

                    PlayData playData = new PlayData.Builder()
                            .copyFrom(mPlayData)
                            .playAddr(realAddress)
                            .build();
                    proxy.playMovieOnCore(playData);

                    proxy.statisticsApi.reportIntField(21, "1");
                    String language = realAddress.toLowerCase();
                    String typeFlag = !language.matches("") ? "3" : "1";
                    proxy.statisticsApi.reportIntField(28, typeFlag);
                    proxy.statisticsApi.sendAdEvent(realAddress);
                } else if (error != null) {
                    proxy.playerViewController.onErrorV2(error);
                }
            }
        }
    }

    /**
     * Vplay answer on the system-core path. Success resolves a rate and asks its real address,
     * which starts playback. Failure shows a tip. Answers for another requestId are dropped.
     */
    private static class SystemCoreVPlayCallback implements IVPlay.IVPlayCallback {

        private DashRequest dashRequest;
        private WeakReference<QYMediaPlayerProxy> proxyRef;
        private PlayData playData;
        private String requestId;

        public SystemCoreVPlayCallback(QYMediaPlayerProxy proxy, PlayData playData, String requestId) {
            proxyRef = new WeakReference<>(proxy);
            this.playData = playData;
            this.requestId = requestId;
        }

        @Override
        public void onFail(int errorCode, Object msg) {
            QYMediaPlayerProxy qyMediaPlayerProxy = proxyRef.get();
            if (qyMediaPlayerProxy == null) {
                PlayerLog.logInfoFormatted("PLAY_SDK", "QYMediaPlayerProxy",
                        ", system core request vPlay all info fail.");
                return;
            }
            PlayerLog.logInfoFormatted("PLAY_SDK", qyMediaPlayerProxy.logTag,
                    ", system core request vPlay all info fail.");
            // Only the log is written for a stale play. The debug panel and the tip are left to
            // the current one.
            if (!TextUtils.equals(requestId, qyMediaPlayerProxy.getRequestId())) {
                return;
            }
            qyMediaPlayerProxy.debugRecorder.recordEvent(new Event2("vplayResponse"));

            if (PlayerLog.isDebug()) {
                DebugInfoManager.getInstance(qyMediaPlayerProxy.playerId).setTvId("fail. code:" + errorCode);
            }

            qyMediaPlayerProxy.onCoreEvent(errorCode, msg == null ? "null" : msg.toString());
        }

        @Override
        public void onSuccess(VPlayResponse vPlayResponse) {
            QYMediaPlayerProxy proxy = proxyRef.get();
            if (proxy != null && vPlayResponse != null && proxy.statisticsApi != null
                    && TextUtils.equals(requestId, proxy.getRequestId())) {
                if (PlayerLog.isDebug()) {
                    DebugInfoManager.getInstance(proxy.playerId).setTvId(vPlayResponse.getResponseData());
                }
                PlayerLog.logInfoFormatted("PLAY_SDK", proxy.logTag,
                        ", system core request vPlay all info success.");
                proxy.debugRecorder.recordEvent(new Event2("vplayResponse"));
                dashRequest = new DashRequest();
                PlayerVideoInfo videoInfo = vPlayResponse.getPlayerVideoInfo();

                PlayerRate rate = dashRequest.resolveRate(videoInfo, playData);

                // An answer without video info asks the address with an empty tv id.
                String tvId = videoInfo == null ? "" : videoInfo.getId();

                dashRequest.requestRealAddress(tvId,
                        rate.getVid(),
                        rate.getRate(),
                        new MP4RealAddressCallback(proxy, playData));

                // playerInfo is updated with the chosen rate before the address reply arrives, so
                // the page sees the rate that is being fetched.
                proxy.updatePlayerInfo(PlayerInfoUtils.buildPlayerInfoWithRate(vPlayResponse, playData, rate));
                proxy.statisticsApi.sendAdStartEvent();
            }
        }
    }

    /**
     * On failure falls back to playing first and requesting the vplay info afterwards.
     */
    private static class FallbackVPlayCallback extends BigCoreVPlayCallback {

        public FallbackVPlayCallback(QYMediaPlayerProxy proxy, PlayData playData, String requestId) {
            super(proxy, playData, requestId);
        }

        @Override
        public void onFail(int errorCode, Object msg) {
            QYMediaPlayerProxy proxy = proxyRef.get();
            if (proxy != null && proxy.getPlayerInfo() != null
                    && TextUtils.equals(requestId, proxy.getRequestId())) {
                proxy.debugRecorder.recordEvent(new Event2("vplayResponse"));

                if (PlayerLog.isDebug()) {
                    DebugInfoManager.getInstance(proxy.playerId).setTvId("fail. code:" + errorCode);
                }

                proxy.playThenRequestVPlay(playData);
            }
        }

        @Override
        public void onSuccess(VPlayResponse vPlayResponse) {
            // The parent runs first and refreshes playerInfo and statistics through its own id
            // check, which accepts any id while the current one is empty. The stricter
            // TextUtils.equals check below decides whether playback starts.
            super.onSuccess(vPlayResponse);

            QYMediaPlayerProxy proxy = proxyRef.get();
            if (proxy != null && vPlayResponse != null && proxy.getPlayerInfo() != null
                    && TextUtils.equals(requestId, proxy.getRequestId())) {
                proxy.debugRecorder.recordEvent(new Event2("vplayResponse"));
                if (PlayerLog.isDebug()) {
                    DebugInfoManager.getInstance(proxy.playerId).setTvId(vPlayResponse.getResponseData());
                }
                if (proxy != null) {
                    PlayerInfo playerInfo = PlayerInfoUtils.buildPlayerInfo(vPlayResponse, playData);
                    final PlayData newPlayData =
                            PlayDataUtils.updateFromVPlayResponse(vPlayResponse, playData);
                    // A tv id that is empty or "0" cannot be played. The view instead receives
                    // error business -101 type 5, and a data-error pingback is sent.
                    if (!TextUtils.isEmpty(newPlayData.getTvId())
                            && !TextUtils.equals("0", newPlayData.getTvId())) {
                        proxy.playWithBigCore(newPlayData, playerInfo);
                    } else {
                        PlayerErrorInfo errorV2 = new PlayerErrorInfo();
                        errorV2.setBusiness(-101);
                        errorV2.setType(5);
                        if (proxy.playerViewController != null) {
                            proxy.playerViewController.onErrorV2(errorV2);
                        }
                        BehaviorPingbackSender.sendVPlayDataError(newPlayData);
                    }
                }
            }
        }
    }

    /**
     * Handles the VPlay result of the big core; on success updates the player info.
     */
    private static class BigCoreVPlayCallback implements IVPlay.IVPlayCallback {

        protected WeakReference<QYMediaPlayerProxy> proxyRef;
        protected PlayData playData;
        protected String requestId;

        public BigCoreVPlayCallback(QYMediaPlayerProxy proxy, PlayData playData, String requestId) {
            proxyRef = new WeakReference<>(proxy);
            this.playData = playData;
            this.requestId = requestId;
        }

        @Override
        public void onFail(int errorCode, Object msg) {
            QYMediaPlayerProxy proxy = proxyRef.get();
            if (proxy == null) {
                return;
            }
            PlayerLog.logInfoFormatted("PLAY_SDK", proxy.logTag,
                    ", big core request vPlay all info fail, reason = " + msg);
            if (proxy.getPlayerInfo() != null && TextUtils.equals(requestId, proxy.getRequestId())) {
                proxy.debugRecorder.recordEvent(new Event2("vplayResponse"));
                BehaviorPingbackSender.sendVPlayError(playData);
                if (PlayerLog.isDebug()) {
                    DebugInfoManager.getInstance(proxy.playerId).setTvId("fail. code:" + errorCode);
                }
                proxy.onCoreEvent(errorCode, msg == null ? "null" : msg.toString());
            }
        }

        @Override
        public void onSuccess(VPlayResponse vPlayResponse) {
            QYMediaPlayerProxy proxy = proxyRef.get();
            if (proxy == null) {
                PlayerLog.logInfoFormatted("PLAY_SDK", "{QYMediaPlayerProxy}",
                        ", the vPlay return null or qyMediaPlayerProxy has released.");
                return;
            }

            if (vPlayResponse != null && proxy.statisticsApi != null && proxy.getPlayerInfo() != null
                    && QYMediaPlayerProxy.matchesRequestId(requestId, proxy.getRequestId())) {
                if (PlayerLog.isDebug()) {
                    DebugInfoManager.getInstance(proxy.playerId).setTvId(vPlayResponse.getResponseData());
                }
                PlayerLog.logInfoFormatted("PLAY_SDK", proxy.logTag, ", big core request vPlay all info success.");

                proxy.updatePlayerInfo(PlayerInfoUtils.buildPlayerInfo(vPlayResponse, playData));
                BehaviorPingbackSender.sendVPlaySuccess(
                        PlayDataUtils.updateFromVPlayResponse(vPlayResponse, playData));

                if (null != proxy.statisticsApi) {
                    proxy.statisticsApi.reportIntField(21, "1");
                    proxy.statisticsApi.reportIntField(28, "1");
                }
                proxy.debugRecorder.recordEvent(new Event2("vplayResponse"));
                return;
            }
            PlayerLog.logInfoFormatted("PLAY_SDK", proxy.logTag,
                    ", the vPlay return null or qyMediaPlayerProxy has released.");
        }
    }

    /**
     * Handles the VPlay condition request that is sent before playing.
     */
    private static class VPlayConditionCallback implements IVPlay.IVPlayCallback {

        private WeakReference<QYMediaPlayerProxy> proxyRef;
        private PlayData playData;
        private String requestId;
        private boolean needRequestFull;

        public VPlayConditionCallback(QYMediaPlayerProxy proxy, PlayData playData, String requestId,
                                      boolean needRequestFull) {
            proxyRef = new WeakReference<>(proxy);
            this.playData = playData;
            this.requestId = requestId;
            this.needRequestFull = needRequestFull;
        }

        /**
         * key1 "1" marks a before-play request, and key2 gives the outcome: "2" for success, "3"
         * for failure. reportQos sent "1" when the request went out.
         */
        private void sendQosPingback(boolean success) {
            QYMediaPlayerProxy proxy = proxyRef.get();
            if (proxy != null) {
                Map<String, String> params = proxy.buildPingbackParams(playData, requestId);
                params.put("key1", "1");
                params.put("key2", success ? "2" : "3");
                PingbackMaker.qos("plycomm", params, 3000L).setGuaranteed(true).send();
            }
        }

        @Override
        public void onFail(int errorCode, Object msg) {
            String errorMsg = RequestFacade.stringify(msg);
            QYMediaPlayerProxy proxy = proxyRef.get();
            if (proxy == null) {
                PlayerLog.logDebugFormatted("PLAY_SDK", "QYMediaPlayerProxy",
                        ", request vPlay condition fail. ", errorMsg);
                return;
            }
            PlayerLog.logDebugFormatted("PLAY_SDK", proxy.logTag, ", request vPlay condition fail. ", errorMsg);
            if (proxy.getPlayerInfo() != null && TextUtils.equals(requestId, proxy.getRequestId())) {
                if (PlayerLog.isDebug()) {
                    DebugInfoManager.getInstance(proxy.playerId).setTvId("fail. code:" + errorCode);
                    Event2 event = new Event2("SDK_vplay_callback");
                    event.putExtra("success", "0");
                    event.putExtra("errorcode", "" + errorCode);
                    proxy.debugRecorder.appendEvent(event);
                }
                proxy.debugRecorder.recordEvent(new Event2("vplayResponse"));
                BehaviorPingbackSender.sendVPlayError(playData);
                // Unlike the other callbacks, failure here goes through onCoreError: the view
                // shows the message and statistics record the error code.
                proxy.onCoreError(errorCode, errorMsg);
                sendQosPingback(false);
            }
        }

        @Override
        public void onSuccess(VPlayResponse vPlayResponse) {
            QYMediaPlayerProxy proxy = proxyRef.get();
            if (proxy == null) {
                PlayerLog.logInfoFormatted("PLAY_SDK", "QYMediaPlayerProxy",
                        ", the vPlay return null or qyMediaPlayerProxy has released.");
                return;
            }
            if (vPlayResponse != null && proxy.getPlayerInfo() != null
                    && QYMediaPlayerProxy.matchesRequestId(requestId, proxy.getRequestId())) {
                if (PlayerLog.isDebug()) {
                    DebugInfoManager.getInstance(proxy.playerId).setTvId(vPlayResponse.getResponseData());
                }
                PlayerLog.logInfoFormatted("PLAY_SDK", proxy.logTag, ", request vPlay condition success.");
                // Same preparation as playback: the response fields, then the record check, then
                // the cloud audio language. The download check follows when no download config
                // exists or the config asks for it.
                PlayData data = proxy.updateTkCloudAudioLang(PlayDataUtils.checkRcIfRcStrategyNeeded(
                        PlayDataUtils.updateFromVPlayResponse(vPlayResponse, playData), proxy.playRecordSaver));
                QYPlayerDownloadConfig downloadConfig = proxy.downloadConfig;
                if (downloadConfig == null || downloadConfig.isCheckDownload()) {
                    data = PlayDataUtils.checkDownloadAndUpdate(data);
                }
                PlayerInfo info = PlayerInfoUtils.buildFullPlayerInfo(vPlayResponse, data, null);
                if (PlayerLog.isDebug()) {
                    Event2 event = new Event2("SDK_vplay_callback");
                    event.putExtra("success", "1");
                    event.putExtra("vplay-tvid", data.getTvId());
                    proxy.debugRecorder.appendEvent(event);
                }
                proxy.debugRecorder.recordEvent(new Event2("vplayResponse"));
                // Valid tv id: the info is replaced without the album merge, and the core starts.
                // For strategy 2, the full info is then asked with a BigCoreVPlayCallback for the
                // same requestId.
                if (!TextUtils.isEmpty(data.getTvId()) && !TextUtils.equals("0", data.getTvId())) {
                    proxy.replacePlayerInfo(info);
                    BehaviorPingbackSender.sendVPlaySuccess(data);
                    proxy.playWithBigCore(data, info);
                    if (needRequestFull && proxy.vPlayHelper != null) {
                        VPlayParam param = PlayDataUtils.buildVPlayParam(data, "1,2,3", proxy.passportAdapter);
                        proxy.vPlayHelper.requestVPlay(proxy.context, param,
                                new BigCoreVPlayCallback(proxy, data, requestId), proxy.bigCoreFactory,
                                proxy.playerId);
                    }
                    sendQosPingback(true);
                    return;
                }
                PlayerLog.logDebugFormatted("PLAY_SDK", proxy.logTag, ", request vPlay tvid empty",
                        proxy.getPlayData());
                PlayerErrorInfo errorV2 = new PlayerErrorInfo();
                errorV2.setBusiness(-101);
                errorV2.setType(5);
                if (proxy.playerViewController != null) {
                    proxy.playerViewController.onErrorV2(errorV2);
                }
                BehaviorPingbackSender.sendVPlayDataError(data);
                return;
            }
            PlayerLog.logInfoFormatted("PLAY_SDK", proxy.logTag,
                    ", the vPlay return null or qyMediaPlayerProxy has released.");
        }
    }

    /**
     * Strategy 3: any older vplay is cancelled, and the full info is asked before starting, with
     * the fallback callback.
     */
    private void requestVPlayFullBeforePlay(PlayData playData) {
        vPlayHelper.cancel();

        vPlayHelper.requestVPlay(context,
                PlayDataUtils.buildVPlayParam(playData, "1,2,3", passportAdapter),
                new FallbackVPlayCallback(this, playData, requestId),
                bigCoreFactory,
                playerId);
        StatisticsApi qosStatistics = statisticsApi;
        if (qosStatistics != null) {
            qosStatistics.sendPlayResume();
        }

        PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " doVPlayFullBeforePlay ");
        debugRecorder.appendEvent(new Event2("SDK_doVPlayFullBeforePlay"));
        BehaviorPingbackSender.sendVPlayBeforePlayPingback(playData);
        debugRecorder.recordEvent(new Event2("vplayRequest"));
    }

    /**
     * The new info keeps the current album's watermark settings through mergeAlbumInfo. The held
     * EPG data is written back, since vplay results do not carry it. The view and statistics then
     * receive the result.
     */
    @WorkerThread
    private void updatePlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = mergeAlbumInfo(playerInfo);
        notifyStateChanged();
        PlayerLog.logDebugFormatted(logTag, "QYMediaPlayerProxy, onFetchVPlayInfoSuccess is called!");
        updateEpgLiveData(epgLiveData);
        playerViewController.showVideoInfo(this.playerInfo);
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.sendPlayerInfoEvent(this.playerInfo);
        }
    }

    /**
     * Takes the info as given, without keeping the old watermark settings, and pushes it to the
     * view controller.
     */
    private void replacePlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
        notifyStateChanged();
        PlayerViewController viewController = playerViewController;
        if (viewController != null) {
            viewController.updatePlayerInfo(playerInfo);
        }
    }

    /**
     * The pending surface seek is cleared after starting, so a new play does not jump to the last
     * play's position.
     */
    private void playMovieInfo(PlayData playData) {
        performBigCorePlayback(playData, playerInfo, "");
        seekHolder.reset();
    }

    /**
     * Strategy 4: the core starts first, and the full vplay request is posted urgently on the
     * handler. Without a handler, such as after releaseAll, only the play happens.
     */
    private void playThenRequestVPlay(final PlayData playData) {
        playMovieInfo(playData);

        final PlayerHandler handler = workExecutor;
        if (handler != null) {
            handler.postUrgent(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.logDebugFormatted("PLAY_SDK", QYMediaPlayerProxy.this.logTag, " doVPlayAfterPlay ");
                    QYMediaPlayerProxy.this.debugRecorder.appendEvent(new Event2("SDK_doVPlayAfterPlay"));
                    QYMediaPlayerProxy.this.requestVPlayInfo(playData);
                }
            });
        }
    }

    /**
     * True for a non-empty address of type 9, 4 or 8. For such addresses performBigCorePlayback
     * skips building an ad vv id and uses 0.
     */
    private boolean isAddressPlayable(PlayerInfo playerInfo) {
        if (playerInfo != null && playerInfo.getExtraInfo() != null) {
            PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
            String address = extraInfo.getPlayAddress();
            int addressType = extraInfo.getPlayAddressType();

            if (!TextUtils.isEmpty(address)
                    && (addressType == 9 || addressType == 4 || addressType == 8)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A preload counts only when both album id and tv id equal the requested ones.
     */
    private boolean isPreloadMatched(PlayData playData) {
        final PreloadManager preloadManager = this.preloadManager;
        if (preloadManager == null) {
            return false;
        }
        PlayerInfo playerInfo = preloadManager.getPlayerInfo();
        boolean matched = false;
        if (null != playerInfo) {
            String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
            String tvId = PlayerInfoUtils.getTvId(playerInfo);
            matched = albumId.equals(playData.getAlbumId()) && tvId.equals(playData.getTvId());
        }
        PlayerLog.logDebugFormatted("PLAY_SDK", logTag, ", checkout preload successfully; success = ",
                Boolean.valueOf(matched));

        return matched;
    }

    /**
     * Forwards the value to the core's setScreenMode, when a core exists.
     */
    void setTrialPlayIdCoreOrNothing(int videoId) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.setScreenMode(videoId);
        }
    }

    /**
     * Needs both the core's support and the user setting for the current player type.
     */
    @Deprecated
    boolean isAutoRateAvailable() {
        return isSupportAutoRate() && PlayerSettingsUtils.isAutoRateModeEnabled(controlConfig.getPlayerType());
    }

    /**
     * Main play entry. It resets the max position and creates the device and record helpers on
     * first use. The data is then prepared in a fixed order: bit-rate adjustment, record check,
     * cloud audio language, download check, vv statistics. A new requestId is made before
     * dispatch, so answers from the previous play are ignored. After dispatch, statistics are
     * reset, and trial and content-buy state are cleared for the new video.
     */
    public void playback(PlayData data) {
        TraceUtils.beginSection(logTag + ".playback");

        PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " playback(); SDK user playData=", data);

        maxPlayPosition = 0;

        if (coreAdapter == null) {
            coreAdapter = PlayerAdapters.getDeviceInfo();
        }

        PlayData playData = PlayDataUtils.adjustBitRate(data, controlConfig.getPlayerType());

        if (null != playData) {
            PlayerLog.logDebugFormatted("PLAY_SDK", "rcCheckPolicy " + playData.getRCCheckPolicy());
        }
        if (playRecordSaver == null) {
            playRecordSaver = new PlayerRecordAdapter();
        }

        playData = updateTkCloudAudioLang(PlayDataUtils.checkRcIfRcStrategyNeeded(playData, playRecordSaver));

        // The download check runs only when the download config asks for it.
        PlayData danmakuPlayData = downloadConfig.isCheckDownload()
                ? PlayDataUtils.checkDownloadAndUpdate(playData) : playData;

        PlayData finalPlayData = fillVvStatistics(danmakuPlayData);

        this.playData = finalPlayData;

        PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " playback(); after check download and RC, playData=",
                finalPlayData);

        playerInfo = PlayerInfoUtils.createPlayerInfo(finalPlayData);

        if (finalPlayData != null) {
            IQYAd adController = this.adController;
            if (adController != null) {
                adController.setCupidPlayData(finalPlayData.getCupidPlayData());
            }
        }

        // 每播放一个视频都会生成一个唯一的sgtiId
        requestId = SgtiUtils.buildSgtiId();
        playType = finalPlayData.getPlayType();
        notifyStateChanged();

        updateUserInfo();
        CupidAdUtils.updateMemberStatus();
        IPassportAdapter passportAdapter = this.passportAdapter;
        if (passportAdapter != null) {
            allVipTypes = passportAdapter.getAllVipTypes();
        }

        // Progress 4 uses the preload/system-core path. Every other value goes through the vplay
        // strategy switch.
        if (playerViewController.getProgress() == 4) {
            playWithVPlayRequest(finalPlayData);
        } else {
            dispatchPlayStrategy(finalPlayData);
        }

        StatisticsApi statisticsApi = this.statisticsApi;
        if (statisticsApi != null) {
            statisticsApi.resetStats();
            this.statisticsApi.onPlayDataReady(finalPlayData, false, requestId);
        }

        if (trialController != null) {
            trialController.clearEnded();
        }
        IContentBuy contentBuy = this.contentBuy;
        if (contentBuy != null) {
            contentBuy.clearBuyInfo();
        }
        if (trialController != null) {
            trialController.resetTrial();
        }
        // Stage 1 of the core statistic; stage 3 is sent on vv event 7.
        CoreReferenceMonitor.updateCoreStatistic(playerId, buildVvInfo(), 1);
        TraceUtils.endSection();
    }

    void updateCoreStatisticsOrSendFields(int key, String field) {
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.reportIntField(key, field);
        }
    }

    public void resetMaxPlayPosition() {
        maxPlayPosition = 0L;
    }

    int getBufferLength() {
        FullPlayerControl core = playerCore;
        if (core == null) {
            return 0;
        }
        return core.getBufferLength();
    }

    /**
     * Queries the core and mirrors the key and value to statistics. Without a core it returns ""
     * and statistics are not told. Two commands also change state here. For 2002 (render effect),
     * value must be JSON, and an unparseable value is skipped after the stack trace. For 2022,
     * value must match the enabled string exactly, including spacing.
     */
    String statisticsOrInvoke(int key, String value) {
        FullPlayerControl core = playerCore;
        if (core == null) {
            return "";
        }
        String result = core.getPlayerParam(key, value);
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.setPlayerParam(key, value);
        }
        if (key == 2002) {
            JSONObject json = null;
            try {
                json = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                // The VR decision fans out to statistics, the ad controller, the watermark and the
                // record-number overlay. The watermark's VR view is set up only when entering VR
                // and only while watermarks are shown.
                renderAndPanoramaInfo = new RenderAndPanoramaInfo(value);
                int renderEffect = json.optInt("render_effect");
                boolean isVr = renderEffect == 2 || renderEffect == 4;
                StatisticsApi vrStat = statisticsApi;
                if (vrStat != null) {
                    vrStat.setVrMode(isVr);
                }
                IQYAd adController = this.adController;
                if (adController != null) {
                    adController.changeToVrMode(isVr);
                }
                if (watermarkManager != null && controlConfig.isShowWaterMark()) {
                    if (isVr) {
                        watermarkManager.initVrView(true);
                    }
                    watermarkManager.setVrModeEnabled(isVr);
                }
                RecordNumberWaterMark overlay = watermarkOverlay;
                if (overlay != null) {
                    overlay.setVrMode(isVr);
                }
            }
        }
        if (key == 2022) {
            featureEnabled = StringUtils.equals("{\"enabled\":1, \"type\":2}", value);
            if (PlayerLog.isDebug()) {
                DebugInfoManager.getInstance(playerId).setFeatureEnabled(featureEnabled);
            }
        }
        return result;
    }

    /**
     * Seeks the core, converting the position first. The max position rises even when the seek is
     * then refused. Live mode: positions count from the program start, and a target past the live
     * edge is pulled back to it. With start 1,000,000 and live time 30,000, 20,000 becomes
     * 1,020,000, and 45,000 becomes 1,030,000. -1 passes unchanged.
     */
    boolean seekToPositionInternal(long position) {
        if (position > maxPlayPosition) {
            maxPlayPosition = position;
            setStatKeyValue("maxpt", "" + maxPlayPosition);
        }
        if (PlayerInfoUtils.getPlayMode(playerInfo) == 3 && epgLiveData != null) {
            if (position != -1L) {
                long liveTime = getLiveCurrentTime();
                if (position > liveTime) {
                    position = liveTime + epgLiveData.getStartTime();
                } else {
                    position += epgLiveData.getStartTime();
                }
            }
        } else {
            TrialWatchingData data = trialController.getTrialWatchingData();
            // During a trial, a target at or past the trial end ends the trial and returns false
            // without seeking.
            if (trialController.isWatching() && data != null && position >= data.trysee_endtime) {
                trialController.endTrial();
                return false;
            }
        }
        FullPlayerControl core = playerCore;
        if (core != null) {
            core.seekTo(position);
            // remember the position so it can be restored when the surface comes back
            if (!DLController.getInstance().checkIsSystemCore() && this.playerCore.getWindow() == null
                    && !controlConfig.isBackstagePlay() && !controlConfig.isBackstagePlay4Unlive()
                    && getCurrentAudioMode() == 0) {
                seekHolder.setPosition(position);
            }
        }
        return true;
    }

    @NonNull
    String getVvField(String fieldName) {
        StatisticsApi stat = statisticsApi;
        if (stat == null) {
            return "";
        }
        return stat.getVvFieldText(fieldName);
    }

    /**
     * While a play is running (not idle and not stopped), a vip or silver-vip user whose vip types
     * changed is announced to the ad controller, and the new types are kept. When idle or stopped
     * and in the foreground, the loading view and video info are refreshed instead.
     */
    private void handleUserAuthChange(boolean foreground) {
        BaseState state = playerViewController.getCurrentState();
        if (!state.isOnIdle() && !state.isOnOrAfterStopped()) {
            if (passportAdapter != null && (passportAdapter.isVip() || this.passportAdapter.isSilverVip())) {
                PlayerLog.logInfoFormatted("PLAY_SDK", "current user info is VIP.");
                if (adController != null && !TextUtils.equals(allVipTypes, this.passportAdapter.getAllVipTypes())) {
                    allVipTypes = this.passportAdapter.getAllVipTypes();
                    adController.onUserAuthCookieChanged();
                }
            }
        } else if (foreground) {
            playerViewController.showOrHideLoading(true);
            PlayerInfo info = playerInfo;
            if (info != null) {
                playerViewController.updateVideoInfo(info);
            }
        }
    }

    @NonNull
    String getVvStringField(String fieldName) {
        StatisticsApi stat = statisticsApi;
        if (stat == null) {
            return "";
        }
        return stat.getVvString(fieldName);
    }

    public AudioTrack getCurrentAudioTrack() {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            return core.getCurrentAudioTrack();
        }
        return null;
    }

    /**
     * Shows the message on the view and records the code in statistics.
     */
    @WorkerThread
    private void onCoreError(int code, String desc) {
        PlayerViewController viewController = playerViewController;
        if (viewController != null) {
            viewController.showMessage(code, desc);
        }

        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.onErrorCode(code);
        }
    }

    /**
     * Swaps the core. The old core's type is read first, so the old core must still be set. The
     * video listener moves to the new core. A change to type 0 cancels pending vplay and builds a
     * new VPlayHelper from the current progress.
     */
    void updatePlayerCore(@NonNull FullPlayerControl core) {
        int previousCoreType = this.playerCore.getVideoType();
        PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " updatePlayerCore previousCoreType=",
                Integer.valueOf(previousCoreType), ", currentCoreType=", Integer.valueOf(core.getVideoType()));
        this.playerCore = core;
        core.setVideoListener(coreListener);
        if (previousCoreType != this.playerCore.getVideoType() && this.playerCore.getVideoType() == 0) {
            vPlayHelper.cancel();
            vPlayHelper = new VPlayHelper(playerViewController.getProgress());
        }
    }

    /**
     * For online video with album info, the album's watermark flags are copied from the core's
     * watermark info. A mark position of -1 means no watermark. Nothing changes when the core has
     * no watermark info.
     */
    private void applyWaterMarkInfo(PlayerInfo playerInfo) {
        if (playerInfo != null && playerInfo.getAlbumInfo() != null
                && PlayerInfoUtils.isOnlineInfo(this.playerInfo)) {
            PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();

            PlayerAlbumInfo.Builder builder = new PlayerAlbumInfo.Builder().from(albumInfo);
            final FullPlayerControl core = this.playerCore;
            if (core != null && core.getWaterMarkInfo() != null) {
                builder.logoHiddenList(playerCore.getWaterMarkInfo().getLogoHiddenList());
                builder.isShowWaterMark(playerCore.getWaterMarkInfo().getWMarkPos() != -1);
                builder.isQiyiPro(playerCore.getWaterMarkInfo().isQiyiPro());
                builder.isExclusivePlay(playerCore.getWaterMarkInfo().isExclusivePlay());

                updatePlayerAlbumInfo(builder.build(), (PlayerVideoInfo) null);
            }
        }
    }

    public void setMuteWithIntercept(int muteType) {
        FullPlayerControl core = playerCore;
        if (core != null) {
            core.setMuteWithIntercept(muteType);
        }
    }

    public void changeVideoSpeed(int speed) {
        FullPlayerControl core = playerCore;
        if (core != null) {
            core.setSpeed(speed);
        }
    }

    public void setMute(boolean mute) {
        FullPlayerControl core = playerCore;
        if (core != null) {
            core.setMuted(mute);
        }
    }

    int getLoadState() {
        final FullPlayerControl core = this.playerCore;
        return core == null ? 0 : core.getLoadState();
    }

    /**
     * An empty current id accepts any answer. Otherwise the ids must be equal.
     */
    private static boolean matchesRequestId(String requestId, String currentRequestId) {
        if (TextUtils.isEmpty(currentRequestId)) {
            return true;
        }
        return TextUtils.equals(requestId, currentRequestId);
    }

    void setCoreViewSize(int width, int height) {
        FullPlayerControl core = playerCore;
        if (core != null) {
            core.setSurfaceSize(width, height);
        }
    }

    public void setFullScreen(boolean full) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.setFullScreen(full);
        }
    }

    /**
     * Debug builds throw here when the core is null.
     */
    void setSurfaceTextureMode(boolean enabled) {
        checkPlayerCore();
        FullPlayerControl core = playerCore;
        if (core != null) {
            core.setUseSameSurfaceTexture(enabled);
        }
    }

    public void setAdController(IQYAd adController) {
        this.adController = adController;
    }

    /**
     * Only media_type 0 (also the default when the key is missing) changes the codec type, taken
     * from decoder_type, which defaults to 0. Needs a current play and a non-empty string; bad
     * JSON is only logged.
     */
    void updateCodecType(String mediaCodecInfo) {
        PlayerInfo playerInfo = this.playerInfo;
        if (!TextUtils.isEmpty(mediaCodecInfo) && playerInfo != null) {
            try {
                JSONObject info = new JSONObject(mediaCodecInfo);
                if (info.optInt("media_type", 0) == 0) {
                    int codecType = info.optInt("decoder_type");
                    this.playerInfo = new PlayerInfo.Builder()
                            .copyFrom(playerInfo)
                            .codecType(codecType)
                            .build();
                    notifyStateChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Condition request with the partial content list "1,2", cancelling older vplay. The QoS
     * pingback marks it as sent before playback.
     */
    private void requestVPlayBeforePlay(PlayData playData, boolean needRequestFull) {
        VPlayParam param = PlayDataUtils.buildVPlayParam(playData, "1,2", passportAdapter);
        this.vPlayHelper.cancel();
        this.vPlayHelper.requestVPlay(context, param,
                new VPlayConditionCallback(this, playData, requestId, needRequestFull), bigCoreFactory, playerId);
        reportQos(true, playData, requestId);
        BehaviorPingbackSender.sendVPlayBeforePlayPingback(playData);
        PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " doVPlayBeforePlay needRequestFull=",
                Boolean.valueOf(needRequestFull));
        debugRecorder.appendEvent(new Event2("SDK_doVPlayBeforePlay"));
        debugRecorder.recordEvent(new Event2("vplayRequest"));
    }

    void sendVvEventChannel(int code, String channel) {
        // Forwards code and value to the core's setParam.
        FullPlayerControl coreInfo = playerCore;
        if (coreInfo != null) {
            coreInfo.setParam(code, channel);
        }
    }

    @NonNull
    String getVvIdentifier(String ident) {
        StatisticsApi stat = statisticsApi;
        if (stat == null) {
            return "";
        }
        return stat.getVvValue(ident);
    }

    /**
     * Parses an EPG message. Null parse results are ignored. A stop message keeps the held program
     * but replaces its message type and qd. It becomes the program itself when none is held yet.
     * Any other message replaces the program and the tv id of playerInfo. playerInfo then receives
     * the parsed message itself, not the merged one.
     */
    EPGLiveData onEpgLiveDataReceived(String json) {
        EPGLiveData data = new EpgLiveDataParser().parse(json);
        if (data == null) {
            return null;
        }
        EPGLiveData current = epgLiveData;
        if ("eposideStopPlay".equals(data.getMsgType())) {
            epgLiveData = current == null ? data
                    : new EPGLiveData.Builder().copyFrom(current).msgType("eposideStopPlay").qd(data.getQd()).build();
        } else {
            epgLiveData = data;
            updateTvId(data.getTvId());
        }
        updateEpgLiveData(data);
        return data;
    }

    public void setTrialPlayId(String tryId) {
        trialController.setTrialId(tryId);
    }

    void setAdLocation(int adLocation) {
        IQYAd adController = this.adController;
        if (adController != null) {
            adController.updateViewPointAdLocation(adLocation);
        }
    }

    public void OnSurfaceViewDestroyed() {
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.onSurfaceDestroy();
        }
    }

    /**
     * Both the ad controller and statistics receive every ad callback.
     */
    void dispatchAdCallback(int what, String info) {
        IQYAd adController = this.adController;
        if (adController != null) {
            adController.onAdCallBack(what, info);
        }

        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.onAdCallback(what, info);
        }
    }

    /**
     * Statistics get the index through onStateChange before the core looks the track up by index
     * and language.
     */
    public AudioTrack getAudioTrackByIndex(int index, int lang) {
        checkPlayerCore();

        StatisticsApi stat = this.statisticsApi;
        if (stat != null) {
            stat.onStateChange(index);
        }

        FullPlayerControl core = this.playerCore;
        if (core != null) {
            return core.findAudioTrack(index, lang);
        }
        return null;
    }

    /**
     * Passes isHidden to showOrHide while watermarks are enabled. With watermarks disabled it
     * always passes false.
     */
    public void updateWaterMarkVisibility(boolean isHidden) {
        if (watermarkManager != null) {
            if (controlConfig.isShowWaterMark()) {
                watermarkManager.showOrHide(isHidden);
            } else {
                watermarkManager.showOrHide(false);
            }
        }
    }

    /**
     * Posted on the handler rather than run directly; skipped once the handler is gone.
     */
    void onAudioTrackLanguage(final int sound, final int language) {
        final PlayerHandler executor = this.workExecutor;
        if (executor != null) {
            executor.post(new Runnable() {
                @Override
                public void run() {
                    if (QYMediaPlayerProxy.this.watermarkManager != null) {
                        QYMediaPlayerProxy.this.watermarkManager.onVideoSizeChanged(sound, language);
                    }
                }
            });
        }
    }

    /**
     * Debug builds mirror the flag on the debug panel.
     */
    void setSilentMode(boolean muted) {
        this.silentMode = muted;

        if (PlayerLog.isDebug()) {
            DebugInfoManager.getInstance(playerId).setDebugEnabled(silentMode);
        }
    }

    /**
     * key1 "1" marks a request sent before play ("2" otherwise), and key2 "1" marks it as just
     * sent.
     */
    private void reportQos(boolean requestVideointercept, PlayData playData, String requestId) {
        Map<String, String> params = buildPingbackParams(playData, requestId);
        if (params != null) {
            params.put("key1", requestVideointercept ? "1" : "2");
            params.put("key2", "1");

            PingbackMaker.qos("plycomm", params, 3000L)
                    .setGuaranteed(true)
                    .send();
        }
    }

    void cleanEmbeddedView() {
        IQYAd adController = this.adController;
        if (adController != null) {
            adController.clearEmbeddedView();
        }
    }

    @WorkerThread
    private void onCoreEvent(int eventCode, String eventMsg) {
        PlayerViewController viewController = playerViewController;
        if (viewController != null) {
            viewController.showTip(eventCode, eventMsg);
        }
    }

    /**
     * When the current play is online and has album info, the updated info keeps the current
     * album's watermark flags: logo list, show flag, pro and exclusive. Otherwise the update is
     * returned as given.
     */
    private PlayerInfo mergeAlbumInfo(PlayerInfo updatedPlayerInfo) {
        PlayerInfo newPlayerInfo = updatedPlayerInfo;
        if (updatedPlayerInfo != null) {
            PlayerInfo current = playerInfo;
            if (current != null && current.getAlbumInfo() != null && PlayerInfoUtils.isOnlineInfo(playerInfo)) {
                PlayerInfo.Builder builder = new PlayerInfo.Builder()
                        .copyFrom(updatedPlayerInfo);
                PlayerAlbumInfo.Builder albumInfoBuilder = new PlayerAlbumInfo.Builder()
                        .from(updatedPlayerInfo.getAlbumInfo());
                // 保持原水印处理策略
                albumInfoBuilder.logoHiddenList(playerInfo.getAlbumInfo().getLogo_hidden());
                albumInfoBuilder.isShowWaterMark(playerInfo.getAlbumInfo().isShowWaterMark());
                albumInfoBuilder.isQiyiPro(playerInfo.getAlbumInfo().isQiyiPro());
                albumInfoBuilder.isExclusivePlay(playerInfo.getAlbumInfo().isExclusivePlay());
                builder.albumInfo(albumInfoBuilder.build());
                newPlayerInfo = builder.build();
            }
        }
        return newPlayerInfo;
    }

    public void attachContext() {
        FullPlayerControl core = playerCore;
        if (core != null) {
            // Initialises the core with the held context.
            core.init(context);
        }
    }

    /**
     * Returns an empty map, never null, when there is no play data. Otherwise it holds the biz
     * type, the statistics source types, ctype, requestId, tv id and album id.
     */
    private Map<String, String> buildPingbackParams(PlayData playData, String requestId) {
        Map<String, String> params = new HashMap<>(16);
        if (playData != null) {
            params.put("biztype", "102");
            if (playData.getPlayerStatistics() != null) {
                params.put("key3", "" + playData.getPlayerStatistics().getFromType());
                params.put("key4", "" + playData.getPlayerStatistics().getFromSubType());
            }
            params.put("key5", "" + playData.getCtype());
            params.put("key9", requestId);
            params.put("key10", playData.getTvId());
            params.put("key11", playData.getAlbumId());
        }

        return params;
    }

    /**
     * Every event goes to statistics. Event 63 also carries trial listening data, and event 7
     * sends stage 3 of the core statistic.
     */
    void dispatchVvEvent(int code, String event) {
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.onPlayerEvent(code, event);
        }

        if (code == 63) {
            trialController.parseTrialListening(event);
        }
        if (code == 7) {
            CoreReferenceMonitor.updateCoreStatistic(playerId, buildVvInfo(), 3);
        }
    }

    /**
     * Needs a live core. The cache is reloaded and cleared, the rate info is rebuilt by force, and
     * the new current rate is reported.
     */
    public void refreshBitRateInfo() {
        playerCore.loadCacheData();
        playerCore.clearCache();
        BitRateInfo bitRateInfo = loadBitRateInfo(true);
        if (bitRateInfo != null) {
            PlayerRate currentBitRate = bitRateInfo.getCurrentBitRate();
            StatisticsApi stat = statisticsApi;
            if (stat != null) {
                stat.onBitRateChanged(currentBitRate);
            }
        }
    }

    /**
     * Tells both core and statistics about the foreground change.
     */
    public void setActivityForeground(boolean foreground) {
        FullPlayerControl core = playerCore;
        if (core != null) {
            core.setForeground(foreground);
        }
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.onActivityForegroundChanged(foreground);
        }
    }

    public void setSkipStop(boolean skipStop) {
        this.skipStop = skipStop;
    }

    void onFeedCacheHit(String tvId) {
        IFeedPreloadListener listener = this.feedPreloadListener;
        if (listener != null) {
            listener.onFeedCacheHit(tvId);
        }
    }

    public void setVvPair(String fieldName, String value) {
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.updateVvValue(fieldName, value);
        }
    }

    public void setVideoMode(int mode) {
        checkPlayerCore();
        FullPlayerControl core = playerCore;
        if (core != null) {
            core.setVideoMode(mode);
        }
    }

    /**
     * The preload manager switches its task type to the view controller's progress value. The
     * preload manager must still exist.
     */
    void notifyCoreTypeChanged() {
        PlayerLog.logInfoFormatted("PLAY_SDK", logTag, "coreTypeChanged ",
                Integer.valueOf(playerViewController.getProgress()));
        preloadManager.switchTaskType(playerViewController.getProgress());
    }

    /**
     * Keeps everything else of the video info and swaps only the tv id; ignored without a play.
     */
    private void updateTvId(String tvId) {
        PlayerInfo playerInfo = this.playerInfo;
        if (playerInfo == null) {
            return;
        }
        PlayerVideoInfo videoInfo = new PlayerVideoInfo.Builder()
                .copyFrom(playerInfo.getVideoInfo())
                .tvId(tvId)
                .build();
        this.playerInfo = new PlayerInfo.Builder().copyFrom(this.playerInfo).videoInfo(videoInfo).build();
        notifyStateChanged();
    }

    public void clearSubtitle() {
        viewController.clearSubtitles();
    }

    void showSubtitle(String subtitle, int subtitleType) {
        viewController.showSubtitle(subtitle, subtitleType, getSubtitleInfo());
    }

    public void setViewMode(int mode) {
        SubtitleController subtitle = viewController;
        if (subtitle != null && playerViewController != null) {
            subtitle.setBottomOffset(mode);
        }

        FullPlayerControl core = playerCore;
        if (core != null) {
            core.updateViewMode(mode);
        }
    }

    /**
     * Starts the big core with no extra movie params.
     */
    private void playWithBigCore(PlayData playData, PlayerInfo playerInfo) {
        performBigCorePlayback(playData, playerInfo, "");
    }

    void onFeedDeletedByBigCore(String tvId) {
        IFeedPreloadListener listener = this.feedPreloadListener;
        if (listener != null) {
            listener.onFeedDeletByBigCore(tvId);
        }
    }

    public void setVvPairAlt(String key, String val) {
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.sendKeyValue(key, val);
        }
    }

    /**
     * Starts the big core. Nothing happens without a current play, although the info passed in is
     * what gets used. The vv id comes from the ad params unless the address is directly playable,
     * in which case it is 0. The movie's sigt is stored into the extra info before the network
     * check. Playback starts only when reportDrmOrNetwork raised no error.
     */
    private void performBigCorePlayback(PlayData playData, PlayerInfo playerInfo, String params) {
        if (this.playerInfo == null) {
            return;
        }
        TraceUtils.beginSection(logTag + ".performBigCorePlayback");

        int vvId;
        if (!isAddressPlayable(playerInfo) && playData != null) {
            EpisodeParams param = CupidAdUtils.createAdParams(playData, playerInfo, false,
                    playRecordSaver, 0, adConfig);
            param.setIgnoreLastTimeSave(isIgnoreFetchLastTimeSave());

            vvId = CupidAdUtils.generateVvId(param, playData.getPlayScene());

            IQYAd adController = this.adController;
            if (adController != null) {
                adController.updateCurrentVvId(vvId);
            }

            CupidAdTool.setIqidIfNeed();
        } else {
            vvId = 0;
        }

        QYPlayerMovie movie = QYPlayerMovieUtils
                .bulidPlayerMovie(requestId, vvId, playData, playerInfo, params, controlConfig);

        PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " performBigCorePlayback QYPlayerMovie=", movie);

        PlayerExtraInfo oldExtraInfo = playerInfo.getExtraInfo();
        PlayerExtraInfo extraInfo = new PlayerExtraInfo.Builder()
                .copyFrom(oldExtraInfo)
                .sigt(movie.getSigt())
                .build();

        this.playerInfo = new PlayerInfo.Builder()
                .copyFrom(playerInfo)
                .extraInfo(extraInfo)
                .build();
        notifyStateChanged();

        if (!reportDrmOrNetwork(playerInfo)) {
            // Data with neither an address nor a valid tv id (empty or "0") is reported as an
            // exception, but the core is still started with it.
            if (playData == null || (TextUtils.isEmpty(playData.getPlayAddress())
                    && (TextUtils.isEmpty(playData.getTvId())
                    || "0".equals(playData.getTvId())))) {
                PlayerExceptionTools.report(0, 0.1F, "1", PlayDataUtils.describe(playData));
            }

            final FullPlayerControl core = playerCore;
            if (core != null) {
                core.onResumeBuffering();
                this.playerCore.setPlayerConfig(movie);
                this.playerCore.start();
            }
        }

        TraceUtils.endSection();
    }

    /**
     * Queues the next movie on the core for gapless switching. Data must carry an address or a tv
     * id other than empty and "0"; anything else is reported. The next vv id is derived from the
     * current one, and the current audio language is written into data. The movie is built with
     * the preload token and the preload's control config, and nothing is queued without a preload
     * manager.
     */
    void setNextMovieInfo(PlayData data) {
        if (this.playerCore == null) {
            PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " setNextMovieInfo mPlayerCore = null ");
            return;
        }
        if (data != null && (!TextUtils.isEmpty(data.getPlayAddress())
                || !TextUtils.isEmpty(data.getTvId()) && !"0".equals(data.getTvId()))) {
            final PreloadManager preload = null;
            PreloadManager preloadManager = this.preloadManager;
            if (preloadManager != null) {
                PlayerInfo nextInfo = preloadManager.getPlayerInfo();
                QYPlayerConfig nextConfig = this.preloadManager.getPlayerConfig();
                QYPlayerControlConfig nextControlConfig = nextConfig != null ? nextConfig.getControlConfig() : null;

                int vvId = CupidAdUtils.generateVvId(CupidAdUtils.createAdParams(data, nextInfo, true,
                        playRecordSaver, getCurrentVvId(), adConfig), data.getPlayScene());

                IQYAd adController = this.adController;
                if (adController != null) {
                    adController.updateNextVvId(vvId);
                }

                PlayData currentPlayData = playData;
                if (currentPlayData != null) {
                    int audioLang = currentPlayData.getAudioLang();
                    if (audioLang > 0) {
                        data.updateAudioLang(audioLang);
                        PlayerLog.logDebugFormatted("PLAY_SDK", logTag,
                                " setNextMovieInfo updateAudioLang = ", String.valueOf(audioLang));
                    }
                }

                PlayData finalData = PlayDataUtils.adjustBitRate(data, controlConfig.getPlayerType());
                QYPlayerMovie qyPlayerMovie = QYPlayerMovieUtils.bulidPlayerMovie(this.preloadManager.getPreloadToken(),
                        vvId, finalData, nextInfo, "", nextControlConfig);
                PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " setNextMovieInfo QYPlayerMovie=", qyPlayerMovie);

                FullPlayerControl core = playerCore;
                if (core != null) {
                    core.setNextMovie(qyPlayerMovie);
                }
            } else {
                PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " setNextMovieInfo mPreload = null ");
            }
            return;
        }
        PlayerExceptionTools.report(0, 0.1F, "1", PlayDataUtils.describe(data));
        PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " setNextMovieInfo data =  ", data);
    }

    public void setFixedSize(int width, int height) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.setFixedSize(width, height);
        }
    }

    QYPlayerADConfig getAdConfig() {
        return adConfig;
    }

    /**
     * 播放器内置小窗口播放时的尺寸变化。
     *
     * @param pip True for entering pip mode.
     */
    public void switchToPip(boolean pip) {
        IQYAd adController = this.adController;
        if (adController != null) {
            adController.switchToPip(pip);
        }

        if (watermarkManager != null) {
            watermarkManager.setPipMode(pip);
        }

        if (watermarkOverlay != null) {
            watermarkOverlay.setPipMode(pip);
        }

        SubtitleController subtitle = viewController;
        if (subtitle != null) {
            subtitle.switchToPip(pip);
        }
    }

    void initDebugPanel(ViewGroup debugContainer, DebugInfoInvoker logcatListener,
                        PlayStateObservable observable) {
        // Created on the first call only, and shown every call. Visible only while the config
        // forces the system core.
        if (debugPanel == null) {
            debugPanel = new DebugInfoPresenter(debugContainer, logcatListener, workExecutor, observable, playerId);
        }
        debugPanel.setVisible(controlConfig.isForceUseSystemCore());
        debugPanel.show();
    }

    /**
     * "" without a core; otherwise the core's value for key and ext.
     */
    String getCoreExtraData(int key, String ext) {
        FullPlayerControl core = playerCore;
        if (core == null) {
            return "";
        }
        return core.getParamByKey(key, ext);
    }

    String getVvStringByKey(int key) {
        StatisticsApi stat = statisticsApi;
        if (stat == null) {
            return "";
        }
        return stat.getVvFieldById(key);
    }

    void startTrialWatching(TrialWatchingData watchingData) {
        trialController.startTrial(watchingData);
    }

    public void setStatKeyValue(String k, String v) {
        StatisticsApi stat = this.statisticsApi;
        if (stat != null) {
            stat.putVvKeyValue(k, v);
        }
    }

    /**
     * Business codes 32, 33 and 34 with extra code "401" are reported. The reason names the core
     * by progress: 1 gives "drm_bigcore", anything else the simplified one.
     */
    private void reportDrmError(@NonNull PlayerError v2Error) {
        String errorCode = v2Error.getV2ErrorCode();
        int errorType = PlayErrorMessageMgr.getBusinessCode(errorCode);
        String secondCode = PlayErrorMessageMgr.getExtraCode(errorCode);
        boolean isDrmErrorType = errorType == 32 || errorType == 33 || errorType == 34;
        if (isDrmErrorType && TextUtils.equals("401", secondCode)) {
            String checkReason = playerViewController.getProgress() == 1 ? "drm_bigcore" : "drm_simple_bigcore";
            PlayerExceptionTools.report(0, 1.0F, checkReason, "want to play drm rate video, but drm Sdk doesn't exist.");
        }
    }

    public void setAdMute(boolean mute, boolean fromUser) {
        IQYAd adController = this.adController;
        if (adController != null) {
            adController.setAdMute(mute, fromUser);
        }
    }

    public void setCoreAudioFlag(boolean isOnlyPlayAudio) {
        StatisticsApi stat = this.statisticsApi;
        if (stat != null) {
            stat.onStateChange(isOnlyPlayAudio ? 1 : 0);
        }
    }

    private void reportDrmErrorV2(@NonNull PlayerErrorInfo error) {
        String errorCode = error.getCode();
        int errorType = PlayErrorMessageMgr.getBusinessCode(errorCode);
        String secondCode = PlayErrorMessageMgr.getExtraCode(errorCode);
        boolean isDrmErrorType = errorType == 32 || errorType == 33 || errorType == 34;
        if (isDrmErrorType && TextUtils.equals("401", secondCode)) {
            String checkReason = playerViewController.getProgress() == 1 ? "drm_bigcore" : "drm_simple_bigcore";
            PlayerExceptionTools.report(0, 1.0F, checkReason, "want to play drm rate video, but drm Sdk doesn't exist.");
        }
    }

    /**
     * Statistics field 58 is set to "1" whenever trial data arrives.
     */
    void onTrialWatchingDataReceived(TrialWatchingData watchingData) {
        trialController.setTrialWatchingData(watchingData);
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.reportIntField(58, "1");
        }
    }

    /**
     * Leaves the current track for one of the same language when the request type in json
     * conflicts with it. Type 0 applies while the current track type is 1, and type 1 while its
     * sound channel is 7. The first track that is neither type 1 nor channel 7 is picked. Missing
     * or unparseable type (-1), no track info or no tracks change nothing.
     */
    void switchAudioTrackIfNeeded(String json) {
        AudioTrackInfo info = getAudioTrackInfo();
        if (info == null) {
            return;
        }
        AudioTrack currentAudioTrack = info.getCurrentAudioTrack();
        List<AudioTrack> allAudioTracks = info.getAllAudioTracks();
        if (allAudioTracks != null && !allAudioTracks.isEmpty()) {
            int type = -1;
            try {
                type = new JSONObject(json).optInt("type", -1);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (type == 0 && currentAudioTrack.getType() == 1 || type == 1 && currentAudioTrack.getSoundChannel() == 7) {
                int size = allAudioTracks.size();
                for (int i = 0; i < size; i++) {
                    AudioTrack track = allAudioTracks.get(i);
                    if (track != null && track.getLanguage() == currentAudioTrack.getLanguage()
                            && track.getType() != 1 && track.getSoundChannel() != 7) {
                        switchAudioTrack(track);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The switch is sent as core parameter 4 with language, type, channel and extend info. A live
     * core is needed.
     */
    private void switchAudioTrack(AudioTrack track) {
        JSONObject json = new JSONObject();
        try {
            json.put("lang", track.getLanguage());
            json.put("type", track.getType());
            json.put("channel_type", track.getSoundChannel());
            json.put("extend_info", track.getExtendInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        playerCore.getPlayerParam(4, json.toString());
    }

    /**
     * Refreshes user info and member status before the auth check, so the check sees the current
     * vip types.
     */
    void refreshOnForeground(boolean foreground) {
        updateUserInfo();
        CupidAdUtils.updateMemberStatus();
        handleUserAuthChange(foreground);
    }

    public void setCoreAudio(boolean enable, boolean continueVideo) {
        playerCore.setCoreAudio(enable, continueVideo);
    }

    /**
     * Runs when the surface gets its size. Sizes of 1 or less do not reach the watermark. A seek
     * kept while there was no surface is then made once, and the holder goes back to -2.
     */
    public void setWatermarkSize(int width, int height) {
        if (watermarkManager != null) {
            watermarkManager.initPortraitView();
            if (width > 1 && height > 1) {
                watermarkManager.onSurfaceChanged(width, height);
            }
        }
        if (watermarkOverlay != null) {
            watermarkOverlay.bindView();
        }
        // seek to the position kept while the surface was gone
        if (!DLController.getInstance().checkIsSystemCore() && seekHolder.getPosition() > -2L) {
            seekToPositionInternal(seekHolder.getPosition());
            seekHolder.setPosition(-2L);
        }
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.onSurfaceCreate();
        }
    }

    public void setStatPair(String key, String value) {
        StatisticsApi stat = this.statisticsApi;
        if (stat != null) {
            stat.setVvValue(key, value);
        }
    }

    /**
     * Null without a view controller. Local-only video uses the default rate info, and progress 4
     * returns only what is stored. Every other case reads the core, rebuilding when forced.
     */
    public BitRateInfo getBitRateInfo(boolean isForce) {
        if (playerViewController == null) {
            return null;
        }
        if (PlayerInfoUtils.isLocalOnly(playerInfo)) {
            return ensureBitRateInfo();
        }
        if (playerViewController.getProgress() == 4) {
            return getCurrentBitRateInfo();
        }
        return loadBitRateInfo(isForce);
    }

    void changeSubtitle(Subtitle subtitle) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.changeSubtitle(subtitle);
        }

        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.onSubtitleChanged(subtitle);
        }
    }

    /**
     * The scale mode is also reported as a speed change and as field 77 in hundredths, so 150
     * becomes "1.5".
     */
    public void setScaleMode(int mode) {
        FullPlayerControl core = this.playerCore;
        if (core != null) {
            core.setScaleMode(mode);
        }

        StatisticsApi stat = this.statisticsApi;
        if (stat != null) {
            stat.onSpeedChanged(mode);
            String scale = "" + mode / 100.0;
            this.statisticsApi.reportIntField(77, scale);
        }
    }

    void changeAudioTrack(AudioTrack audioTrack) {
        FullPlayerControl core = this.playerCore;
        if (core != null) {
            core.changeAudioTrack(audioTrack);
        }
    }

    void videoSizeChangedInternal(int width, int height, int ratio) {
        final FullPlayerControl core = this.playerCore;
        if (core != null) {
            core.videoSizeChanged(width, height, ratio);
        }
    }

    /**
     * Orientation 2 counts as landscape for the ad controller, the watermark and the record-number
     * overlay. Every part that still exists is updated, and the core receives all values.
     */
    void changeVideoSize(int width, int height, int orientation, int screenType, boolean isSpecialMode,
                         int specialMode) {
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.onVideoSizeChanged(width, height, orientation);
        }

        IQYAd adController = this.adController;
        if (adController != null) {
            adController.changeVideoSize(orientation == 2, width, height);
        }

        SubtitleController subtitle = viewController;
        if (subtitle != null) {
            subtitle.clearViews(orientation);
        }

        FullPlayerControl core = playerCore;
        if (core != null) {
            core.configure(width, height, orientation, screenType, isSpecialMode, specialMode);
            PlayerLog.logDebugFormatted("PLAY_SDK", logTag, "getVideoScaleType :" + this.playerCore.getScaleType());
        }

        WaterMarkViewManager waterMark = this.watermarkManager;
        if (null != waterMark) {
            waterMark.setLandscape(width, height, orientation == 2);
        }

        RecordNumberWaterMark overlay = this.watermarkOverlay;
        if (null != overlay) {
            overlay.setLargeText(orientation == 2);
        }
    }

    /**
     * Ignored without a current play. Otherwise playerInfo is rebuilt through
     * PlayerInfoUtils.withAlbumAndVideo.
     */
    void updatePlayerAlbumInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        PlayerInfo playerInfo = this.playerInfo;
        if (playerInfo == null) {
            return;
        }

        this.playerInfo = PlayerInfoUtils.withAlbumAndVideo(playerInfo, albumInfo, videoInfo);
        notifyStateChanged();
    }

    public void setVolumeLevel(float volumeLevel) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            // The float level is truncated to int for the core: 0.9 becomes 0.
            core.setVolume((int) volumeLevel);
        }
    }

    /**
     * Stops the core, marks statistics field 24 as "0" and reports a missing DRM component when
     * the code shows one.
     */
    void onPlayError(@NonNull PlayerError v2Error) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.stop();
        }
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.reportIntField(24, "0");
        }
        reportDrmError(v2Error);
    }

    /**
     * Same as onPlayError, but statistics also receive the error itself.
     */
    void onPlayErrorV2(@NonNull PlayerErrorInfo error) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.stop();
        }
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.reportIntField(24, "0");
            this.statisticsApi.onPlayerError(error);
        }
        reportDrmErrorV2(error);
    }

    void setVvParamHandler(VvParamProvider handler) {
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.setPlayData(handler);
        }
    }

    void addEmbeddedView(View view, RelativeLayout.LayoutParams params) {
        IQYAd adController = this.adController;
        if (adController != null) {
            adController.addEmbeddedView(view, params);
        }
    }

    void addCustomView(int type, View view, RelativeLayout.LayoutParams params) {
        IQYAd adController = this.adController;
        if (adController != null) {
            adController.addCustomView(type, view, params);
        }
    }

    /**
     * Needs a current play. The held EPG data, or the one passed in, is written into a copy of
     * playerInfo.
     */
    private void updateEpgLiveData(EPGLiveData eliveData) {
        PlayerInfo playerInfo = this.playerInfo;
        if (playerInfo == null) {
            return;
        }

        this.playerInfo = new PlayerInfo.Builder()
                .copyFrom(playerInfo)
                .epgLiveData(eliveData)
                .build();
        notifyStateChanged();
    }

    boolean checkTrialWatching(TrialWatchingData watchingData) {
        return trialController.isTrialBlocked(watchingData);
    }

    /**
     * Failed switches are ignored. The core must be live: its cache is refreshed and its watermark
     * info is read without null checks. The new rate info keeps the full list and the live rate
     * data of the old one, with toRate as current. The album's watermark flags are refreshed and
     * statistics get the new rate.
     */
    void onBitRateChanged(boolean success, PlayerRate fromRate, PlayerRate toRate) {
        if (!success) {
            return;
        }
        playerCore.loadCacheData();
        playerCore.clearCache();
        PlayerInfo info = playerInfo;
        if (info != null && info.getBitRateInfo() != null) {
            BitRateInfo bitRateInfo = playerInfo.getBitRateInfo();
            BitRateInfo newBitRateInfo = new BitRateInfo(toRate, bitRateInfo.getAllBitRates());
            newBitRateInfo.setLiveDolbyRates(bitRateInfo.getLiveDolbyRates())
                    .setSupportDolbyForLive(bitRateInfo.isSupportDolbyForLive());
            playerInfo = new PlayerInfo.Builder().copyFrom(playerInfo).bitRateInfo(newBitRateInfo).build();
            notifyStateChanged();
        }
        PlayerInfo current = playerInfo;
        if (current != null && current.getAlbumInfo() != null) {
            PlayerAlbumInfo.Builder builder = new PlayerAlbumInfo.Builder().from(current.getAlbumInfo());
            builder.logoHiddenList(playerCore.getWaterMarkInfo().getLogoHiddenList());
            builder.isShowWaterMark(playerCore.getWaterMarkInfo().getWMarkPos() != -1);
            builder.isQiyiPro(playerCore.getWaterMarkInfo().isQiyiPro());
            builder.isExclusivePlay(playerCore.getWaterMarkInfo().isExclusivePlay());
            updatePlayerAlbumInfo(builder.build(), (PlayerVideoInfo) null);
        }
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.onBitRateChanged(toRate);
        }
    }

    /**
     * Only a successful change updates the play data's audio language and tells statistics.
     */
    void onAudioTrackChanged(boolean success, AudioTrack audioTrack) {
        if (success) {
            PlayData playData = this.playData;
            if (playData != null) {
                playData.updateAudioLang(audioTrack.getLanguage());
            }
        }

        StatisticsApi stat = statisticsApi;
        if (stat != null && success) {
            stat.onAudioTrackChanged(audioTrack);
        }
    }

    /**
     * Sends the preload-play pingback with two values from the vv2 map. Skipped without info,
     * data, statistics or map.
     */
    private void sendPreloadVvStatistic(PlayerInfo playerInfo, PlayData playData) {
        if (playData != null && playerInfo != null) {
            PlayerStatistics playerStatistics = playData.getPlayerStatistics();
            if (playerStatistics != null) {
                HashMap<String, String> vv2Map = playerStatistics.getVV2Map();
                if (vv2Map != null) {
                    String first = vv2Map.get("");
                    String second = vv2Map.get("");
                    PlayerPingbackSender.sendPreloadPlay(0, 0, PlayerInfoUtils.getTvId(playerInfo), "",
                            first, second, 101, -1);
                }
            }
        }
    }

    /**
     * The preload manager must still exist.
     */
    void setPreloadListener(IFeedPreloadListener listener, PreloadCondition condition) {
        this.feedPreloadListener = listener;
        preloadManager.setPreloadCondition(condition);
    }

    void setPreloadCondition(PreloadCondition condition) {
        preloadManager.setPreloadCondition(condition);
    }

    void setPreloadWithConfig(NextVideoProvider nextVideoProvider, PreloadCondition condition) {
        preloadManager.setVideoSource(nextVideoProvider);
        preloadManager.setPreloadCondition(condition);
    }

    /**
     * Runs on each progress tick. It raises the max position and moves the trial, the
     * record-number overlay and statistics forward. The preload manager then gets the position and
     * duration to decide whether to start preloading.
     */
    void onProgressChanged(long position) {
        if (position > maxPlayPosition) {
            maxPlayPosition = position;
            setStatKeyValue("maxpt", "" + maxPlayPosition);
        }
        TrialWatchingManager trial = this.trialController;
        if (trial != null) {
            trial.updateTrialProgress(position);
        }
        RecordNumberWaterMark overlay = watermarkOverlay;
        if (overlay != null) {
            overlay.onPlayPositionChanged(position);
        }
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.onVideoProgressChanged(position);
        }
        PreloadManager preload = preloadManager;
        if (preload != null) {
            preload.checkPreloadCondition(position, getDuration3());
        }
    }

    /**
     * Ignored without an ad controller or when the config is equal to the held one.
     */
    @Override
    public void updateAdConfig(QYPlayerADConfig config) {
        if (adController != null && !adConfig.equals(config)) {
            adConfig = config;
            adController.onQYPlayerConfigChanged(config);
        }
    }

    @Override
    public void updateDownloadConfig(QYPlayerDownloadConfig config) {
        // Takes the config only when it differs. playback reads it for the download check.
        if (!downloadConfig.equals(config)) {
            downloadConfig = config;
        }
    }

    public void showOrHideAdView(int type, boolean show) {
        IQYAd adController = this.adController;
        if (adController != null) {
            adController.showOrHideAdView(type, show);
        }
    }

    public void switchToPipWithSize(boolean pip, int width, int height) {
        IQYAd adController = this.adController;
        if (adController != null) {
            adController.switchToPip(pip, width, height);
        }

        if (watermarkManager != null) {
            watermarkManager.setPipMode(pip);
        }

        if (watermarkOverlay != null) {
            watermarkOverlay.setPipMode(pip);
        }
    }

    public void postAdEvent(int run, int position, Bundle extras) {
        IQYAd adController = this.adController;
        if (adController != null) {
            adController.postEvent(run, position, extras);
        }
    }

    @Override
    public void updateRecordConfig(QYPlayerRecordConfig config) {
        // Takes the config only when it differs. History saves read it.
        if (!recordConfig.equals(config)) {
            recordConfig = config;
        }
    }

    public void preloadNextVideo(PlayData data, QYPlayerConfig config, IVPlay.IVPlayCallback callback) {
        PreloadManager preloadManager = this.preloadManager;
        if (preloadManager != null) {
            // The callback goes straight to the preload manager, which reports the preload's vplay
            // result to it.
            preloadManager.preload(data, config, callback);
        }
    }

    public void setStatisticsListener(ControlListener listener) {
        StatisticsApi stat = this.statisticsApi;
        if (stat != null) {
            stat.setControlListener(listener);
        }
    }

    public void showViewMessage(String message, int menuType) {
        // The message is shown through the subtitle controller, with the core's subtitle info.
        viewController.showSubtitle(message, menuType, getSubtitleInfo());
    }

    public void setCoreListener(AudioTrackFilter listener) {
        // Kept for cores set later by updatePlayerCore, and set on the current core at once.
        coreListener = listener;

        FullPlayerControl core = playerCore;
        if (core != null) {
            core.setVideoListener(listener);
        }
    }

    /**
     * The subtitle always gets the size. The watermark gets it only when both sides exceed 1.
     */
    public void setViewportSize(int width, int height) {
        final SubtitleController subtitle = this.viewController;
        if (subtitle != null) {
            subtitle.onSurfaceChanged(width, height);
        }

        WaterMarkViewManager waterMark = this.watermarkManager;
        if (waterMark != null && width > 1 && height > 1) {
            waterMark.onSurfaceChanged(width, height);
        }
    }

    public void setViewOffset(Integer offLeft, Integer offTop) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.setVideoViewOffset(offLeft, offTop);
        }
    }

    public void setFullScreenMargin(Pair<Integer, Integer> fullSizePair) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.setFullScreenTopBottomMargin(fullSizePair);
        }
    }

    /**
     * Ad type 32 in state 101 shows the watermark for the whole-ad position: 4 as VR, 3 as
     * portrait. In state 102 it passes event 1 to the watermark. Types 0, 2, 4 and 5 hide the
     * watermark and overlay in state 101 and show them again in 102. Any other type or state
     * changes nothing.
     */
    public void handleAdEvent(AdBreakInfo adEvent) {
        if (watermarkManager != null && adEvent != null) {
            if (adEvent.getAdType() == 32) {
                if (adEvent.getAdState() == 101) {
                    int wholeAdPos;
                    if (adEvent.getExtras() != null) {
                        wholeAdPos = (Integer) adEvent.getExtras().get("wholeAdPosition");
                    } else {
                        wholeAdPos = -1;
                    }
                    if (wholeAdPos == 4) {
                        watermarkManager.showVr(1);
                    } else if (wholeAdPos == 3) {
                        watermarkManager.showPortrait(1);
                    }
                } else if (adEvent.getAdState() == 102) {
                    watermarkManager.onPlayerEvent(1);
                }
            } else if (adEvent.getAdType() != 0 && adEvent.getAdType() != 2 && adEvent.getAdType() != 4
                    && adEvent.getAdType() != 5 || adEvent.getAdState() != 101) {
                if ((adEvent.getAdType() == 0 || adEvent.getAdType() == 2 || adEvent.getAdType() == 4
                        || adEvent.getAdType() == 5) && adEvent.getAdState() == 102) {
                    updateWaterMarkVisibility(true);
                    if (watermarkOverlay != null) {
                        watermarkOverlay.setVisibleFlag(true);
                    }
                }
            } else {
                watermarkManager.showOrHide(false);
                if (watermarkOverlay != null) {
                    watermarkOverlay.setVisibleFlag(false);
                }
            }
        }
    }

    /**
     * @param normalDrawables drawables which are used for a normal watermark.
     * @param fpDrawables drawables which are used for a fp watermark.
     */
    public void setWaterMarkDrawables(Drawable[] normalDrawables, Drawable[] fpDrawables) {
        if (watermarkManager != null) {
            watermarkManager.setDrawables(normalDrawables, fpDrawables);
        }
    }

    public void setWaterMarkController(IWaterMarkController controller) {
        // Ignored while watermarks are disabled in the control config.
        if (!controlConfig.isShowWaterMark()) {
            return;
        }
        if (watermarkManager != null) {
            watermarkManager.setController(controller);
        }
    }

    public void addStatPairCore(String key, String value) {
        StatisticsApi stat = this.statisticsApi;
        if (stat != null) {
            stat.putVvField(key, value);
        }
    }

    public void updateWaterMarkRect(int left, int top, int right, int bottom) {
        if (watermarkManager != null) {
            watermarkManager.setCustomMargin(left, top, right, bottom);
        }
    }

    public void onNetworkChanged(NetworkStatus networkStatus) {
        StatisticsApi stat = this.statisticsApi;
        if (stat != null) {
            stat.onNetworkStatus(networkStatus);
        }
    }

    public void cancelNextMovie() {
        // Drops the next movie queued on the core and marks the preload cancelled, so neither
        // plays.
        final FullPlayerControl core = this.playerCore;
        if (core != null) {
            core.cancelNextMovie();
        }

        final PreloadManager preloadManager = this.preloadManager;
        if (preloadManager != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK", logTag,
                    " cancelSetNextMovie clearNextVideoInfo ");
            preloadManager.markCancelled();
        }
    }

    public void setContentBuy(IContentBuy contentBuy) {
        // A null argument keeps the current object.
        if (contentBuy != null) {
            this.contentBuy = contentBuy;
        }
    }

    public void setStatPlayStyle(PlayStyleInfo playStyle) {
        StatisticsApi stat = this.statisticsApi;
        if (stat != null) {
            stat.setPlayStyleInfo(playStyle);
        }
    }

    public void setStatMap(Map<String, String> params) {
        StatisticsApi stat = this.statisticsApi;
        if (stat != null) {
            stat.sendPlayTimeCostQos(params);
        }
    }

    public void applyZoom(int direction, String type) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            // Forwards direction and type to the core's Zoom call.
            core.Zoom(direction, type);
        }
    }

    public void setVideoSizePreLogic(PlayerView.PreLogicCallback logicCallback) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.setPreLogicWithVideoSizeChange(logicCallback);
        }
    }

    void updateExtraInfo(String info) {
    }

    void onPlayerVisibilityChanged(boolean visible) {
    }

    /** Busy while the core seeks. */
    boolean isPlayerBusy() {
        final FullPlayerControl core = playerCore;
        return core != null && core.isSeeking();
    }

    /** The movie asks for HDCP, so the output is limited (QYVideoView.isHdcpLimit). */
    boolean isHdcpLimit() {
        final FullPlayerControl core = playerCore;
        return core != null && core.isHdcp();
    }

    /** Set through setSkipStop, which QYVideoView.setPlayBackground reaches. */
    boolean isPlayBackground() {
        // Reads the flag that stopPlaybackSession also clears.
        return skipStop;
    }

    /** The render surface has a size. */
    boolean isSurfaceReady() {
        final FullPlayerControl core = playerCore;
        // A core reporting width 0 counts as not ready.
        return core != null && core.getVideoWidth() > 0;
    }

    boolean isDolbyVisionActive() {
        QYVideoInfo info = getCoreVideoInfo();
        return info != null && info.isDolbyVision();
    }

    int getSurfaceWidth() {
        final FullPlayerControl core = playerCore;
        return core != null ? core.getVideoWidth() : 0;
    }

    int getSurfaceHeight() {
        final FullPlayerControl core = playerCore;
        return core != null ? core.getVideoHeight() : 0;
    }

    /** Seconds of ad left to play, as the core counts them down (the ad controller asks for it). */
    int getAdDuration() {
        FullPlayerControl core = playerCore;
        return core != null ? core.getAdCountDown() : 0;
    }

    /** No multi-view stream address reaches the player (QYVideoView answers null without one). */
    String getMultiViewUrl() {
        return null;
    }

    /** No host mode reaches the player: "0", the controller's own default. */
    String getPlayerHostMode() {
        return "0";
    }

    /** The core's commands (business events 28 and the stop events): stops the core's playback. */
    void stopMediaPlayer() {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.stop();
        }
    }

    /** The core restarted (business event 47): its picture starts again from a cleared view. */
    void resetPlayerView() {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.clearView();
        }
    }

    /** Preloads the next video again, with the data and config of the last preload. */
    void rePreloadNextVideo() {
        final PreloadManager preload = preloadManager;
        if (preload != null && preload.getNextVideo() != null) {
            // Uses the preload's own next video and config with no callback. Skipped when nothing
            // was preloaded.
            preload.preload(preload.getNextVideo(), preload.getPlayerConfig(), null);
        }
    }

    boolean startNextMovie() {
        final FullPlayerControl core = playerCore;
        // False without a core; otherwise the core's answer.
        return core != null && core.startNextMovie();
    }

    void setLiveMessage(int type, String message) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.setLiveMessage(type, message);
        }
    }

    void skipTitleAndTail(boolean skipTitle, boolean skipTail) {
        final FullPlayerControl core = playerCore;
        if (core != null) {
            core.skipTitleAndTail(skipTitle, skipTail);
        }
    }

    /** Replaces the play data without playing it. */
    void setPlayData(PlayData data) {
        // Later reads of the play data, such as the audio language in history saves and next-movie
        // setup, see this value.
        playData = data;
    }

    /*
     * The page's settings below reach no engine command that the tree gives: the proxy keeps
     * them for the current play.
     */
    void notifyPreAdDownloadStatus(String status) {
        preAdDownloadStatus = status;
    }

    void setMultiResId(String resId) {
        multiResId = resId;
    }

    RenderAndPanoramaInfo getRenderAndPanoramaInfo() {
        return renderAndPanoramaInfo;
    }

    void setIQHimeroMode(boolean on) {
        // Statistics get the mode as well.
        iqHimeroMode = on;
        StatisticsApi stat = statisticsApi;
        if (stat != null) {
            stat.setIqHimeroMode(on);
        }
    }

    void setKeepVideoRatio(boolean keep) {
        keepVideoRatio = keep;
    }

    void setOperatingInZoomMode(boolean zoomMode) {
        operatingInZoomMode = zoomMode;
    }

    void setDegradeGpu(boolean degrade) {
        degradeGpu = degrade;
    }
}
