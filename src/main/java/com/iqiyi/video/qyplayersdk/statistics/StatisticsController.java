/*
 * Collects per-play statistics for one player session and fans them out to several reporting
 * observers. The constructor registers weakly-held listeners on the play-state, business-event and
 * activity-lifecycle registries. It builds the observer list: a Qiyi statistics controller, a VV
 * decorator, a QoS controller and, when configured, a traffic controller. Player callbacks and
 * public API calls turn into StatisticsEvent objects. Each event is handed to a snapshot of those
 * observers on the player's work handler. A PlayDurationRecord accumulates durations and mode
 * flags across the play, and those totals are written into VV fields when a play is reported or
 * ended. Per-play flags are reset in onPlayDataReady, and the movie-start and play-info events are
 * held back while the hang-up setting blocks them.
 */
package com.iqiyi.video.qyplayersdk.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoProvider;
import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.TrafficInfoHelper;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.debug.events.Event2;
import com.iqiyi.video.qyplayersdk.event.EventDispatcher;
import com.iqiyi.video.qyplayersdk.event.PlayEndEvent;
import com.iqiyi.video.qyplayersdk.event.PlayStartEvent;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerContext;
import com.iqiyi.video.qyplayersdk.player.ActivityLifecycleObservable;
import com.iqiyi.video.qyplayersdk.player.BaseLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.PlayStateObservable;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.PlayerObserverRegistry;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.statistics.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.ActivityStopStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.BeginRequestPlayAddressStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.BeginRequestVPlayDetailStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.BusinessLogicRenderStartStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.EndPlayVideoExtStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.FetchPlayAddressSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.FetchVPlayDetailSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnAdCallbackEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnAdStateChangeStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnBufferStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnMovieStartStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnPausedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnPreparedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnProgressStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnStoppedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.PlayingStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.SendNotYetUpLoadStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.StatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.UpdateVV2StatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.UpdateVVStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.UserSeekStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.qos.PlayQosController;
import com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics.QiyiStatisticsController;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.PlayStyleInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvController;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvParamProvider;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsDecorator;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvStatisticsListener;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.CommaJoiner;
import com.iqiyi.video.qyplayersdk.util.SharedPrefsUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.net.NetworkHelper2;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.model.ADCallback;
import org.velreren.android.coreplayer.bigcore.BigCoreLoadLogUtil;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.context.QyContext;

/**
 * Every StatisticsApi entry point either mutates the shared PlayDurationRecord directly on the
 * calling thread or queues an event through dispatchEvent. Callers must therefore not assume a VV
 * field they just set is visible to observers synchronously.
 */
public class StatisticsController
        implements StatisticsApi {
    private final String sessionId;
    private final String logTag;
    private Context context;
    private PlayStateObservable player;
    private PlayerObserverRegistry playerEvents;
    private ActivityLifecycleObservable playerState;

    private PlayerContext playerContext;
    /**
     * Set only inside the release runnable on the work handler; once true, sendPingbackField,
     * reportIntField, sendKeyValue and sendPlayerInfoEvent become no-ops.
     */
    private volatile boolean released;
    /**
     * Together with ignoreHangUp, this gates the one-time play-info and movie-start events: they
     * are sent only while ignoreHangUp is true or hangUpCallback is false, and updatePlayState
     * replays them when the gate opens.
     */
    private volatile boolean hangUpCallback = false;
    private volatile boolean ignoreHangUp = false;
    /**
     * These three per-play flags are cleared in onPlayDataReady; infoSent and movieStarted make
     * their events fire at most once per play, and playRequested records that a movie start was
     * asked for even if the gate held it back.
     */
    private volatile boolean infoSent = false;
    private volatile boolean movieStarted = false;
    private volatile boolean playRequested = false;
    /**
     * Only consulted when the proxy feature is enabled, where it limits reportPlayStats to one run
     * between two onPlayDataReady calls.
     */
    private boolean vvSent;
    /**
     * Holds the last video type passed to onVideoSizeChanged, not a pixel size, and is what
     * getVideoType returns.
     */
    private volatile int lastVideoSize = 0;

    /**
     * Copy-on-write so that dispatchEvent can copy it from any thread while the constructor is the
     * only place that adds to it.
     */
    private List<PlayerEventListener> observers = new CopyOnWriteArrayList<PlayerEventListener>();
    private VvStatisticsListener vvStats;
    private QiyiStatisticsController qiyiStats;
    private PlayQosController pingbackSender;
    private PlayDurationRecord statsCollector;
    private TrafficStatisticsController trafficStats;
    private AdController adController;
    private String playId;
    private PlayStyleInfo vvInfo;
    private VvParamProvider vvCollector;
    private ControlListener controlListener;

    /**
     * Created at field initialisation, before the constructor body, so it already exists when
     * createAdController passes it to the AdController.
     */
    private TimeListener timeListener = new StatisticsController.AdTimeListener();

    /**
     * Requires non-null observables and player context because listeners are registered on them
     * and the statistics config is read immediately.
     */
    public StatisticsController(Context context, @NonNull PlayStateObservable player,
                                @NonNull PlayerObserverRegistry playerEvents,
                                @NonNull ActivityLifecycleObservable playerState,
                                @NonNull PlayerContext currPlayerContext, String sessionId) {
        this.sessionId = sessionId;
        this.logTag = "{Id:" + sessionId + "} {StatisticsController}";
        this.context = context;
        this.player = player;
        // Each listener keeps only a WeakReference back to this controller, so the registries do
        // not keep it alive; a collected controller simply makes the callbacks do nothing.
        player.addObserver(new StatisticsController.PlayerStateListener(this));
        this.playerEvents = playerEvents;
        playerEvents.addObserver(new StatisticsController.PlaybackListener(this));
        this.playerState = playerState;
        playerState.addObserver(new StatisticsController.ActivityLifecycleListener(this));
        this.playerContext = currPlayerContext;
        this.released = false;

        // Events reach observers in insertion order: Qiyi statistics, then the VV decorator, then
        // the QoS controller (which also reads VV values through vvStats), then the optional
        // traffic controller.
        vvStats = new VvStatisticsDecorator(new VvController(currPlayerContext, sessionId), sessionId);
        qiyiStats = new QiyiStatisticsController(context);
        observers.add(qiyiStats);
        observers.add((PlayerEventListener) vvStats);
        pingbackSender = new PlayQosController(currPlayerContext, vvStats);
        observers.add(pingbackSender);

        statsCollector = new PlayDurationRecord(currPlayerContext);
        QYPlayerStatisticsConfig statisticsConfig = currPlayerContext.getStatisticsConfig();
        // The traffic controller is built only when the statistics config exists and asks for
        // traffic statistics, so trafficStats stays null otherwise and onNetworkStatus is then a
        // no-op.
        if(statisticsConfig != null
                && statisticsConfig.needTrafficStatistics()){
            trafficStats = new TrafficStatisticsController(playerContext,
                    statsCollector, this);
            observers.add(trafficStats);
        }

        // Must run after statsCollector is created because the AdController is constructed with
        // it; when the seek-preview feature is off adController stays null and every ad-controller
        // hook is skipped.
        createAdController(currPlayerContext.getPlayerConfig());
    }

    /**
     * Sends key "vre" as width*height, for example a 1920 by 1080 video gives "1920*1080"; nothing
     * is sent while the player context has no video info.
     */
    private void reportResolution() {
        QYVideoInfo videoInfo = playerContext.getVideoInfo();
        if(videoInfo != null) {
            this.sendPingbackField("vre", videoInfo.getWidth() + "*" + videoInfo.getHeight());
        }
    }

    /**
     * Fills VV fields 20 and 23 from the event recorder only when field 20 is empty or not
     * positive, so a value already written (for example "1" by reportReplay) is kept.
     */
    private void fillStartTime() {
        if(playerContext == null || playerContext.getEventRecorder() == null){
            return;
        }
        EventRecorder recorder = playerContext.getEventRecorder();
        String sdkCostStr = getVvFieldById(20);
        long sdkCost = !TextUtils.isEmpty(sdkCostStr) ? Long.parseLong(sdkCostStr) : 0;
        if (sdkCost <= 0L) {
            this.reportIntField(20, "" + recorder.getSdkPlayCost());
            this.reportIntField(23, "" + recorder.getTotalCost());
        }
    }

    /**
     * 多码率时长统计
     */
    private void reportTrafficTimes() {
        if(statsCollector == null){
            return;
        }
        // Each collector duration is truncated to a whole long before sending, so a value such as
        // 1234.9 is reported as "1234"; the indices 14 to 22 are the collector's own bucket ids
        // for these keys.
        this.sendKeyValue("4k_tm", "" + (long) statsCollector.getDuration(14));
        this.sendKeyValue("languang_tm_120", "" + (long) statsCollector.getDuration(15));
        this.sendKeyValue("languang_tm_90", "" + (long) statsCollector.getDuration(16));
        this.sendKeyValue("languang_tm_60", "" + (long) statsCollector.getDuration(17));
        this.sendKeyValue("languang_tm", "" + (long) statsCollector.getDuration(18));
        this.sendKeyValue("chaoqing_tm", "" + (long) statsCollector.getDuration(19));
        this.sendKeyValue("gaoqing_tm", "" + (long) statsCollector.getDuration(20));
        this.sendKeyValue("auto_tm", "" + (long) statsCollector.getDuration(21));
        this.sendKeyValue("zoomai_tm", "" + (long) statsCollector.getDuration(22));
    }

    /**
     * Field 8 is the IMEI (as VvParamCollector first fills it) joined by a comma with the width*height text.
     */
    private void putResolution() {
        QYVideoInfo videoInfo = playerContext.getVideoInfo();
        if(videoInfo != null) {
            reportIntField(8, CommaJoiner.joinWithComma(playerContext.getDeviceInfoProvider().getImei(context),
                    videoInfo.getWidth() + "*" + videoInfo.getHeight()));
        }
    }

    /**
     * Marks the play as a replay: fields 20 and 23 become "1", and both "vvauto"="3" and
     * "replay"="1" go out through the VV2 key-value channel and the VV key-value channel.
     */
    private void reportReplay() {
        this.reportIntField(20, "1");
        this.reportIntField(23, "1");
        this.sendKeyValue("vvauto", "3");
        this.updateVvValue("vvauto", "3");
        this.sendKeyValue("replay", "1");
        this.updateVvValue("replay", "1");
    }

    /**
     * Writes the recorder's event timeline and its cost map to the big-core start log, with each
     * event stamped at millisecond precision; it runs only when logging to file is on or the
     * process is the main one.
     */
    private void dumpDebugLog(){
        boolean isDebugEnable = PlayerLog.isLogToFile() || QyContext.isMainProcess(context);
        if(!isDebugEnable){
            return;
        }
        EventRecorder recorder = playerContext.getEventRecorder();
        List<Event2> eventList = recorder.getEventList();
        ConcurrentHashMap<String,Long> timeMap = recorder.getCostMap();

        StringBuilder builder = new StringBuilder("\n本次开播节点记录：\n");
        for(Event2 event: eventList){
            builder.append(formatTime(event.timeMillis) + " : " + event.tag + "\n");
        }
        builder.append("\n");

        StringBuilder builder1 = new StringBuilder("\n本次开播耗时信息：\n");
        for(Map.Entry<String,Long> entry: timeMap.entrySet()){
            builder1.append(entry.getKey() + " : " + entry.getValue() + "\n");
        }
        builder1.append("\n\n");

        BigCoreLoadLogUtil.writeStartLogToFileWithoutTime(builder.toString() + builder1.toString());
    }

    /**
     * Expects a JSON object with "status", "fr_*" keys for the rate switched from and "to_*" keys
     * for the rate switched to, each with an optional nested extend-info object carrying
     * "bitrate_level".
     */
    private void parseRateInfo(String info){
        try {
            JSONObject jsonObject = new JSONObject(info);
            int status = jsonObject.optInt("status");
            // Anything other than status 1, including a missing status (optInt gives 0), ends
            // parsing without touching the collector.
            if(status != 1){
                return;
            }

            PlayerRate currentRate = new PlayerRate();
            currentRate.setRt(jsonObject.optInt("fr_bid"));
            currentRate.setHdrType(jsonObject.optInt("fr_hdr_type"));
            currentRate.setFrameRate(jsonObject.optInt("fr_frame_rate"));
            JSONObject extendInfo = jsonObject.optJSONObject("fr_extend_info");
            if(extendInfo != null){
                currentRate.setBitrateLevel(extendInfo.optInt("bitrate_level"));
            }

            PlayerRate targetRate = new PlayerRate();
            targetRate.setRt(jsonObject.optInt("to_bid"));
            targetRate.setHdrType(jsonObject.optInt("to_hdr_type"));
            targetRate.setFrameRate(jsonObject.optInt("to_frame_rate"));
            JSONObject extendInfo1 = jsonObject.optJSONObject("to_extend_info");
            if(extendInfo1 != null){
                targetRate.setBitrateLevel(extendInfo1.optInt("bitrate_level"));
            }

            // Only a switch from a Zqyh high-bitrate rate to a Zqyh default-level rate flips the
            // collector from max to normal; every other switch leaves those two flags as they
            // were.
            if(PlayerRateUtils.isZqyhHighBitrate(currentRate)
                    && PlayerRateUtils.isZqyhDefaultLevel(targetRate)){
                statsCollector.setZqyhMax(false);
                statsCollector.setZqyhNormal(true);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON text for VV field 83. It starts from the current field 83 and merges any
     * keys in info over it, then always sets "fakenum" and "pnoper". If JSON parsing fails, it
     * returns field 83 unchanged, without info.
     */
    private String appendDeviceInfo(String info) {
        String deviceVv = getVvFieldById(83);
        if (!TextUtils.isEmpty(info)) {
            // Keys from info win over existing field 83 keys with the same name, and their values
            // are stored as strings by mergeJsonObjects.
            deviceVv = mergeJsonObjects(deviceVv, info);
        }

        try {
            JSONObject newObj;
            if (!TextUtils.isEmpty(deviceVv)) {
                newObj = new JSONObject(deviceVv);
            } else {
                newObj = new JSONObject();
            }

            // An empty traffic type becomes "" under "fakenum", but an empty traffic message
            // becomes the literal text "null" under "pnoper".
            String trafficInfo = TrafficInfoHelper.getTrafficType();
            String trafficType = TrafficInfoHelper.getTrafficMessage();
            newObj.put("fakenum", TextUtils.isEmpty(trafficInfo) ? "" : trafficInfo);
            newObj.put("pnoper", TextUtils.isEmpty(trafficType) ? "null" : trafficType);

            return newObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getVvFieldById(83);
    }

    /**
     * Builds a batch of VV fields for the end-of-play report. It starts from the provider's array
     * when one is set, otherwise from an empty array. It overwrites fields 22, 34, 81 and 76, then
     * layers device info, ad time, HDR time, yqyh time and basic time into field 83. It dispatches
     * the batch as one update event.
     */
    private void fillVvFields() {
        SparseArray<String> vvFields = null;

        if (vvCollector != null) {
            vvFields = vvCollector.getParamArray(getVvFieldById(61), getVvFieldById(83));
        }

        if (vvFields == null) {
            vvFields = new SparseArray<String>();
        }

        vvFields.put(22, "1");
        vvFields.put(34, "" + TrafficInfoHelper.getPlayerVVStat());
        vvFields.put(81, "" + TrafficInfoHelper.getLoginPingbackValue());
        // Movie duration is converted by integer division, so 59999 becomes "59" and anything
        // under 1000 becomes "0".
        vvFields.put(76, statsCollector.getMovieDuration()/1000 + "");

        // Field 83 is rewritten step by step; each put* helper receives the previous result, and
        // one that parses badly or has a zero amount passes the text through unchanged.
        vvFields.put(83, appendDeviceInfo(vvFields.get(83, "")));
        int adTime = statsCollector.getAdDuration();
        int adCount = statsCollector.getAdCount();
        vvFields.put(83, putAdTime(vvFields.get(83), adTime, adCount));

        int hdrTime = statsCollector.getHdrDuration();
        int yqyhTime = statsCollector.getYqyhTime();
        int basicTime = statsCollector.getYqyhBasicTime();
        vvFields.put(83, putHdrTime(vvFields.get(83), hdrTime));
        vvFields.put(83, putYqyhTime(vvFields.get(83), yqyhTime));
        vvFields.put(83, putBasicTime(vvFields.get(83), basicTime));

        this.dispatchEvent(new UpdateVVStatisticsEvent(vvFields));
    }

    /**
     * Reads the total played duration before stopping the collector's timer, so the value sent
     * with the activity-pause event includes time up to this moment.
     */
    private void sendPlayingEvent() {
        PlayerInfo playerInfo = playerContext.getPlayerInfo();
        long player = playerContext.getCurrentPosition();
        long duration = playerContext.getDuration();
        int videoType = statsCollector.getTotalPlayDuration();
        statsCollector.stopTimer();
        QYPlayerStatisticsConfig config = playerContext.getStatisticsConfig();
        this.dispatchEvent(new ActivityPauseStatisticsEvent(playerInfo, player, duration, videoType, config));
    }

    /**
     * Same as sendPlayingEvent but for activity stop; config is read before the timer stops, which
     * does not change the captured duration.
     */
    private void sendStopEvent() {
        PlayerInfo playerInfo = playerContext.getPlayerInfo();
        long player = playerContext.getCurrentPosition();
        long duration = playerContext.getDuration();
        int videoType = statsCollector.getTotalPlayDuration();
        QYPlayerStatisticsConfig config = playerContext.getStatisticsConfig();
        statsCollector.stopTimer();
        this.dispatchEvent(new ActivityStopStatisticsEvent(playerInfo, player, duration, videoType, config));
    }

    /**
     * Runs once per play, guarded by tryStartMovie and updatePlayState. The collector's movie
     * timer starts only if the player is not paused right now. VV fields are refreshed before the
     * movie-start event is built.
     */
    private void sendMovieStartEvent() {
        BaseState state = playerContext.getState();
        if (state != null && !state.isOnPaused()) {
            statsCollector.onMovieStart();
        }

        fillStartTime();
        this.notifyAdController();
        this.sendVvCommon();
        BitRateInfo rateInfo = playerContext.getBitRateInfo();
        PlayerInfo playerInfo = playerContext.getPlayerInfo();
        int playType = playerContext.getPlayerType();
        QYVideoInfo videoInfo = playerContext.getVideoInfo();
        AudioTrackInfo audioTrackInfo = playerContext.getAudioTrackInfo();
        Subtitle subtitle = playerContext.getSubtitle();
        MovieJsonEntity movieStartEntity = playerContext.getMovieJsonEntity();
        long startPosition = playerContext.getCurrentPosition();
        long duration = playerContext.getDuration();
        int playDuration = playerContext.getBufferType();
        BigCorePingbackListener pingbackListener = playerContext.getBigCorePingbackListener();
        QYPlayerStatisticsConfig statisticsConfig = playerContext.getStatisticsConfig();
        // Resolution is sent under "vre" before the movie-start event and written into field 8
        // after it, so observers of the event see the key-value form first.
        this.reportResolution();
        this.dispatchEvent(new OnMovieStartStatisticsEvent(playerInfo, rateInfo, audioTrackInfo,
                subtitle, startPosition, movieStartEntity, playType, duration,
                playDuration, pingbackListener, videoInfo, statisticsConfig));
        this.putResolution();

        // HDR flags, the local-equipment audio flag and the debug dump follow the event, so they
        // describe the play that has just started.
        this.reportHdrInfo();
        this.reportSwitchFlag();
        this.dumpDebugLog();
    }

    /**
     * Carries the playId generated in onPlayDataReady, so a prepared event before any
     * onPlayDataReady call sends a null id.
     */
    private void sendPreparedEvent() {
        PlayerInfo playerInfo = playerContext.getPlayerInfo();
        int playType = playerContext.getPlayerType();
        int bufferType = playerContext.getBufferType();
        long duration = playerContext.getDuration();
        this.dispatchEvent(new OnPreparedStatisticsEvent(playType, playerInfo, bufferType, playId, duration));
    }

    /**
     * Refreshes the VV batch and, when a current bit rate exists, the rate fields before the
     * render-start event, so observers handle the updated fields first.
     */
    private void sendPlayInfoEvent() {
        this.fillVvFields();
        BitRateInfo rateInfo = playerContext.getBitRateInfo();
        if(rateInfo != null) {
            if (rateInfo.getCurrentBitRate() != null) {
                this.reportRateParams(rateInfo.getCurrentBitRate());
            }
        }

        QYPlayerStatisticsConfig config = playerContext.getStatisticsConfig();
        this.reportResolution();
        this.dispatchEvent(new BusinessLogicRenderStartStatisticsEvent(config));
    }

    /**
     * Records the request first so that updatePlayState can still send the movie-start event later
     * if the hang-up gate is closed now.
     */
    private void tryStartMovie(){
        playRequested = true;
        if (ignoreHangUp || !hangUpCallback) {
            if (!movieStarted) {
                sendMovieStartEvent();
                movieStarted = true;
            }
        }
    }

    /**
     * Invoked from the ad-finished callback. It closes out the current play's report, then resets
     * and begins a new play using the context's current play data and record tag. It then replays
     * the address, prepared, player-info and render-start events, and finally the movie start.
     */
    private void onPlayStart() {
        // Must precede onPlayDataReady, which resets the duration record and per-play flags that
        // reportPlayStats reads.
        this.reportPlayStats();
        this.onPlayDataReady(playerContext.getPlayData(), true, playerContext.getRecordTag());
        this.sendPlayResume();
        this.sendPreparedEvent();
        this.sendPlayerInfoEvent(playerContext.getPlayerInfo());
        this.sendPlayInfoEvent();

        this.tryStartMovie();
        // Runs after tryStartMovie so the "1" values it writes to fields 20 and 23 are not
        // replaced by fillStartTime, which only fills field 20 when it is empty or not positive.
        this.reportReplay();
    }

    private void flushPlayerData(){
        if(playerContext != null){
            playerContext.flushData();
        }
    }

    /**
     * Audio-mode duration is stored as a play parameter and also dispatched as a VV key-value
     * update.
     */
    private void reportAudioTime() {
        if(statsCollector == null){
            return;
        }
        long audioTime = statsCollector.getAudioModeDuration();
        vvStats.setPlayParam("audio_tm", String.valueOf(audioTime));
        this.updateVvValue("audio_tm", String.valueOf(audioTime));
    }

    /**
     * For local equipment, field 79 is set to "1" and the collector is told audio mode 1, matching
     * what onStateChange does for equipment 1.
     */
    private void reportSwitchFlag() {
        if(playerContext.isLocalEquipment()){
            this.reportIntField(79, "1");
            if(statsCollector != null) {
                statsCollector.onAudioModeChanged(1);
            }
        }
    }

    private void notifyAdController() {
        if (adController != null) {
            adController.onMovieStart();
        }
    }

    /**
     * Copies each accumulated duration into vvStats as a play parameter and dispatches the same
     * value as a VV update, keeping the two stores aligned before the end-of-play report.
     */
    private void reportDurationStats() {
        if(statsCollector == null){
            return;
        }
        long dolbyTime = statsCollector.getDolbyAudioDuration();
        vvStats.setPlayParam("dbtm", String.valueOf(dolbyTime));
        this.updateVvValue("dbtm", String.valueOf(dolbyTime));

        long dolbyHdrTime = statsCollector.getDolbyVisionDuration();
        vvStats.setPlayParam("dbhtm", String.valueOf(dolbyHdrTime));
        this.updateVvValue("dbhtm", String.valueOf(dolbyHdrTime));

        long totalHdrTime = statsCollector.getHdrDuration();
        int yqyhTime = statsCollector.getYqyhTime();
        int basicTime = statsCollector.getYqyhBasicTime();
        int yqyhNormalTime = statsCollector.getZqyhNormalDuration();
        int yqyhMaxTime = statsCollector.getZqyhMaxDuration();
        int basicHdrTime = statsCollector.getYqyhBasicManualTime();
        vvStats.setPlayParam("hdrtm", String.valueOf(totalHdrTime));
        this.updateVvValue("hdrtm", String.valueOf(totalHdrTime));

        vvStats.setPlayParam("zqyh_tm", String.valueOf(yqyhTime));
        this.updateVvValue("zqyh_tm", String.valueOf(yqyhTime));

        vvStats.setPlayParam("zqyh_basic_tm", String.valueOf(basicTime));
        this.updateVvValue("zqyh_basic_tm", String.valueOf(basicTime));

        vvStats.setPlayParam("zqyh_normal_tm", String.valueOf(yqyhNormalTime));
        this.updateVvValue("zqyh_normal_tm", String.valueOf(yqyhNormalTime));

        vvStats.setPlayParam("zqyh_max_tm", String.valueOf(yqyhMaxTime));
        this.updateVvValue("zqyh_max_tm", String.valueOf(yqyhMaxTime));

        vvStats.setPlayParam("zqyh_basic_manual_tm", String.valueOf(basicHdrTime));
        this.updateVvValue("zqyh_basic_manual_tm", String.valueOf(basicHdrTime));

        int zqyh60TimeH = statsCollector.getHighFpsDuration();
        vvStats.setPlayParam("zqyh_60fps_tm", String.valueOf(zqyh60TimeH));
        this.updateVvValue("zqyh_60fps_tm", String.valueOf(zqyh60TimeH));

        int plain4kTime = statsCollector.get4KSdrDuration();
        vvStats.setPlayParam("4ksdr_tm", String.valueOf(plain4kTime));
        this.updateVvValue("4ksdr_tm", String.valueOf(plain4kTime));

        long ferrariPlayTime = statsCollector.getIqHimeroTime();
        vvStats.setPlayParam("iqhimero_tm", String.valueOf(ferrariPlayTime));
        this.updateVvValue("iqhimero_tm", String.valueOf(ferrariPlayTime));

        long backgroundTime = statsCollector.getBackgroundDuration();
        vvStats.setPlayParam("background_tm", String.valueOf(backgroundTime));
        this.updateVvValue("background_tm", String.valueOf(backgroundTime));

        long hiresTime = statsCollector.getHiresAudioDuration();
        vvStats.setPlayParam("hires_trm", String.valueOf(hiresTime));
        this.updateVvValue("hires_trm", String.valueOf(hiresTime));
    }

    /**
     * Reports "switch_dolby" only when the audio track info and player info resolve to Dolby
     * support 1. The stored "turn_on_dolby" preference, which defaults to -1, picks the value: 0
     * gives "3", and 1 or 2 gives "2". Otherwise the network decides: metered, or available with
     * the traffic check passed, gives "0", and merely available gives "1". With no network nothing
     * is written.
     */
    private void reportDolbySwitch() {
        if(playerContext == null){
            return;
        }
        PlayerInfo playerInfo = playerContext.getPlayerInfo();
        boolean isDolbySupport = AudioTrackUtils.resolveDolbySupport(playerContext.getAudioTrackInfo(), playerInfo) == 1;
        if(!isDolbySupport){
            return;
        }
        boolean networkAvail = NetworkHelper2.isNetworkAvailable(PlayerGlobals.appContext);
        int turnOnDolby = SharedPrefsUtils.getIntFromSp(QyContext.getAppContext(),
                "turn_on_dolby", -1, "qy_media_player_sp");
        if (turnOnDolby == 0) {
            setVvString("switch_dolby", "3");
            updateVvValue("switch_dolby", "3");
        } else if (turnOnDolby == 1 || turnOnDolby == 2) {
            setVvString("switch_dolby", "2");
            updateVvValue("switch_dolby", "2");
        } else {
            if (NetworkHelper2.isNetworkMetered(QyContext.getAppContext())
                    || (networkAvail && TrafficInfoHelper.isTrafficCheckPassed())) {
                setVvString("switch_dolby", "0");
                updateVvValue("switch_dolby", "0");
            } else if (networkAvail) {
                setVvString("switch_dolby", "1");
                updateVvValue("switch_dolby", "1");
            }
        }
    }

    /**
     * Marks "dolbyh" as "1" for Dolby Vision video but never writes a "0" for other video; the
     * collector flag is always set to match the current video.
     */
    private void reportDolbyVision() {
        if(playerContext == null){
            return;
        }
        QYVideoInfo videoInfo = playerContext.getVideoInfo();
        if(videoInfo == null){
            return;
        }
        if (videoInfo.isDolbyVision()) {
            vvStats.setPlayParam("dolbyh", "1");
            updateVvValue("dolbyh", "1");

            statsCollector.setDolbyVision(true);
        }else{
            statsCollector.setDolbyVision(false);
        }
    }

    /**
     * Lighter version of the VV batch used at movie start: it only overrides field 81 on top of
     * whatever the provider returns.
     */
    private void sendVvCommon() {
        SparseArray<String> vvFields = null;

        if (vvCollector != null) {
            vvFields = vvCollector.getParamArray(getVvFieldById(61), getVvFieldById(83));
        }

        if (vvFields == null) {
            vvFields = new SparseArray<String>();
        }

        vvFields.put(81, "" + TrafficInfoHelper.getLoginPingbackValue());
        this.dispatchEvent(new UpdateVVStatisticsEvent(vvFields));
    }

    /**
     * Only player types 1 and 5 are examined; for any other type neither field 36 nor the
     * collector's HDR and rate flags change.
     */
    private void reportHdrInfo() {
        int playerType = playerContext.getPlayerType();
        if(playerType != 1 && playerType != 5) {
            return;
        }

        QYVideoInfo videoInfo = playerContext.getVideoInfo();
        if(videoInfo == null){
            return;
        }
        // Field 36 takes the first match in order hdr, dolbyvision, widevine; video with none of
        // these leaves the field untouched.
        if (videoInfo.isHDR10()) {
            this.reportIntField(36, "hdr");
        } else if (videoInfo.isDolbyVision()) {
            this.reportIntField(36, "dolbyvision");
            vvStats.setPlayParam("dolbyh", "1");
            this.updateVvValue("dolbyh", "1");
        } else if (videoInfo.isWideVine()) {
            this.reportIntField(36, "widevine");
        }

        // The collector's HDR flag counts HDR10 and EDR video, but not Dolby Vision, which is
        // tracked by reportDolbyVision.
        if(videoInfo.isHDR10() || videoInfo.isEDR()){
            statsCollector.setHdr(true);
        }else{
            statsCollector.setHdr(false);
        }

        BitRateInfo bitRateInfo = playerContext.getBitRateInfo();
        if(bitRateInfo != null) {
            if (bitRateInfo.getCurrentBitRate() != null) {
                PlayerRate playerRate = bitRateInfo.getCurrentBitRate();
                if (PlayerRateUtils.isZqyhFromTypeTwo(playerRate)) {
                    statsCollector.setLocalZqyh(true);
                } else {
                    statsCollector.setLocalZqyh(false);
                }
                if(PlayerRateUtils.isHighFpsZqyh(playerRate)){
                    statsCollector.setZqyhHighFps(true);
                }else{
                    statsCollector.setZqyhHighFps(false);
                }
                if(PlayerRateUtils.isPlainFourK(playerRate)){
                    statsCollector.set4KSdrRate(true);
                }else{
                    statsCollector.set4KSdrRate(false);
                }
                if(PlayerRateUtils.isZqyhHighBitrate(playerRate)){
                    statsCollector.setZqyhMax(true);
                }else{
                    statsCollector.setZqyhMax(false);
                }
                if(PlayerRateUtils.isZqyhDefaultLevel(playerRate)){
                    statsCollector.setZqyhNormal(true);
                }else{
                    statsCollector.setZqyhNormal(false);
                }
                // Pure Zqyh and Zqyh HDR are kept mutually exclusive; since the HDR check runs
                // last, a rate matching both ends with HDR true and pure false.
                if(PlayerRateUtils.isPureZqyh(playerRate)){
                    statsCollector.setPureZqyh(true);
                    statsCollector.setZqyhHdr(false);
                }else{
                    statsCollector.setPureZqyh(false);
                }
                if(PlayerRateUtils.isZqyhHdr(playerRate)){
                    statsCollector.setZqyhHdr(true);
                    statsCollector.setPureZqyh(false);
                }else{
                    statsCollector.setZqyhHdr(false);
                }
            }
        }
    }

    /**
     * Only the show callback with a JSON body whose "show" is 1 triggers work: start times are
     * filled and an ad callback event with value 1 is dispatched. A malformed body is ignored, and
     * its stack trace is printed only in debug mode.
     */
    @Override
    public void onAdCallback(int callbackType, String value) {
        if (callbackType == ADCallback.AdCallbackShow.getValue()) {
            if (!TextUtils.isEmpty(value)) {
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    if (jsonObject.has("show")) {
                        if (jsonObject.getInt("show") == 1) {
                            fillStartTime();
                            this.dispatchEvent(new OnAdCallbackEvent(1));
                        }

                    }
                } catch (JSONException e) {
                    if (PlayerLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onSurfaceDestroy() {
        if(statsCollector != null) {
            statsCollector.onSurfaceDestroy();
        }
    }

    /**
     * Progress ticks matter only to the AdController, which receives the current player config
     * with each one.
     */
    @Override
    public void onVideoProgressChanged(long time) {
        if (adController == null) {
            return;
        }

        QYPlayerConfig config = playerContext.getPlayerConfig();
        adController.onProgress(time, config);
    }

    @Override
    public void pauseVideo() {
        if (adController != null) {
            adController.onPlayChange("pause");
        }
    }

    /**
     * Clearing is posted to the work handler, so events already queued there still run first;
     * without a player context nothing is cleared and released stays false.
     */
    @Override
    public void release() {
        if(playerContext != null){
            playerContext.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    context = null;
                    player = null;
                    playerEvents = null;
                    playerState = null;
                    released = true;
                    if (vvStats != null) {
                        vvStats.release();
                        vvStats = null;
                    }
                }
            });
        }
    }

    /**
     * Returns the text before the first comma of the card info, for example "A,B:C" gives "A";
     * empty input or an empty first part gives "".
     */
    private String extractS2(String cardInfo) {
        String s2 = "";
        if (!TextUtils.isEmpty(cardInfo)) {
            String[] parts = cardInfo.split(",");
            if ((parts.length > 0) && !TextUtils.isEmpty(parts[0])) {
                s2 = parts[0];
            }
        }
        return s2;
    }

    /**
     * Returns the part between the first comma and the last colon of the second comma-separated
     * part. For example "A,B:C" gives "B" and "A,B:X:C" gives "B:X". With no colon in that part,
     * the result is "".
     */
    private String extractS3(String cardInfo) {
        String s3 = "";
        if (!TextUtils.isEmpty(cardInfo)) {
            String[] parts = cardInfo.split(",");
            if (parts.length >= 2) {
                if (!TextUtils.isEmpty(parts[1])) {
                    int index = parts[1].lastIndexOf(":");
                    if (index == -1) {
                        return s3;
                    }

                    String temp = parts[1].substring(0, index);
                    if (!TextUtils.isEmpty(temp)) {
                        s3 = temp;
                    }
                }
            }
        }
        return s3;
    }

    /**
     * Returns what follows the last colon in the second comma-separated part, for example
     * "A,B:C,D" gives "C"; a missing colon or a colon at the end gives "".
     */
    private String extractS4(String cardInfo) {
        String s4 = "";
        if (!TextUtils.isEmpty(cardInfo)) {
            String[] parts = cardInfo.split(",");
            if (parts.length >= 2) {
                if (!TextUtils.isEmpty(parts[1])) {
                    int index = parts[1].lastIndexOf(":");
                    if (index == -1) {
                        return s4;
                    }

                    int next = index + 1;
                    if ((next < parts[1].length())) {
                        String temp = parts[1].substring(next);
                        if (!TextUtils.isEmpty(temp)) {
                            s4 = temp;
                        }
                    }
                }
            }
        }
        return s4;
    }

    @Override
    public void sendAdStartEvent() {
        this.dispatchEvent(new BeginRequestPlayAddressStatisticsEvent());
    }

    @Override
    public void sendEndEvent() {
        this.dispatchEvent(new SendNotYetUpLoadStatisticsEvent());
    }

    private void createAdController(QYPlayerConfig config) {
        if (FeatureConfigHolder.isSeekPreviewEnabled()) {
            adController = new AdController(statsCollector, timeListener, config, sessionId);
        }
    }

    /**
     * Adds "yqyh_basic_tm" as a string only for a positive time; zero or negative input, or text
     * that is not a JSON object, returns vv as it came in.
     */
    private String putBasicTime(String vv, int basicTime) {
        if (basicTime > 0) {
            try {
                JSONObject vvObj = !StringUtils.isEmpty(vv) ? new JSONObject(vv) : new JSONObject();
                vvObj.put("yqyh_basic_tm", basicTime + "");
                vv = vvObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return vv;
    }

    private void setSpecialFlag(boolean isBuffering) {
        if(statsCollector != null) {
            statsCollector.setBuffering(isBuffering);
        }
    }

    /**
     * Fills only those of s2, s3 and s4 that are still empty in vvInfo. Each comes from the VV2
     * maps first and falls back to parsing the card info. For card "A,B:C" with empty maps, s2, s3
     * and s4 become "A", "B" and "C".
     */
    private void fillCardStatistics(PlayData playData) {
        if (vvInfo == null) {
            return;
        }

        String card = "";

        PlayerStatistics statistics = playData.getPlayerStatistics();
        if (statistics != null) {
            card = statistics.getCardInfo();
        }

        if (TextUtils.isEmpty(vvInfo.getS2())) {
            String s2 = readVv2Field(playData, "s2");

            if (TextUtils.isEmpty(s2)) {
                if (!TextUtils.isEmpty(card)) {
                    s2 = extractS2(card);
                }
            }

            vvInfo.setS2(s2);
        }

        if (TextUtils.isEmpty(vvInfo.getS3())) {
            String s3 = readVv2Field(playData, "s3");

            if (TextUtils.isEmpty(s3)) {
                if (!TextUtils.isEmpty(card)) {
                    s3 = extractS3(card);
                }
            }

            vvInfo.setS3(s3);
        }

        if (TextUtils.isEmpty(vvInfo.getS4())) {
            String s4 = readVv2Field(playData, "s4");

            if (TextUtils.isEmpty(s4)) {
                if (!TextUtils.isEmpty(card)) {
                    s4 = extractS4(card);
                }
            }

            vvInfo.setS4(s4);
        }
    }

    /**
     * Called through AdTimeListener.onFullReport: it refreshes the VV batch, then sends the
     * end-play event, and flushes player data only when the night-mode feature is on.
     */
    private void onPlayEnd(int watchTimeout) {
        this.fillVvFields();
        this.sendTimeEvent(watchTimeout);

        if(FeatureConfigHolder.isNightMode()) {
            this.flushPlayerData();
        }
    }

    @Override
    public String getVvValue(String key) {
        return vvStats != null ? vvStats.getPlayParam(key) : "";
    }

    @Override
    public void setVvValue(String key, String value) {
        if (vvStats != null) {
            vvStats.setExtra(key, value);
        }
    }

    /**
     * Also used directly by AdTimeListener.onTimeReport for periodic reports; field 22 equal to
     * "1" marks trial watching, and field 20 parses to 0 when missing or non-numeric.
     */
    private void sendTimeEvent(int watchTimeout) {
        PlayerInfo playerInfo = playerContext.getPlayerInfo();
        long player = playerContext.getCurrentPosition();
        long duration = playerContext.getDuration();
        boolean isSeekEnd = playerContext.isSeekEnd();
        BigCorePingbackListener pingbackListener = playerContext.getBigCorePingbackListener();
        QYPlayerStatisticsConfig statisticsConfig = playerContext.getStatisticsConfig();

        String ltime = getVvFieldById(22);
        boolean isTrialWatch = StringUtils.equals((CharSequence) ltime, (CharSequence) "1");
        long sdkCost = StringParser.parseLong(getVvFieldById(20), 0L);
        String gp = getVvFieldById(49);
        long adTime = statsCollector.getAdDuration();
        this.dispatchEvent(new EndPlayVideoStatisticsEvent(playerInfo, player, duration, watchTimeout,
                statisticsConfig, isTrialWatch, sdkCost, isSeekEnd, gp, pingbackListener, playerContext.getExtraStatistics(), adTime));
    }

    @Override
    public void onSpeedChanged(int speed) {
        if (adController != null) {
            adController.onPlayChange("changeSpeed");
        }
    }

    /**
     * Updates are dropped after release; the value travels to observers as a keyed
     * UpdateVVStatisticsEvent.
     */
    public void sendPingbackField(String key, String value) {
        if(released){
            return;
        }
        this.dispatchEvent(new UpdateVVStatisticsEvent(key, value));
    }

    @Override
    public void reportIntField(int id, String value) {
        if(released){
            return;
        }
        this.dispatchEvent(new UpdateVVStatisticsEvent(id, value));
    }

    @Override
    public void updateVvValue(String key, String value) {
        this.sendPingbackField(key, value);
    }

    @Override
    public int getPlayedTime() {
        return statsCollector != null ? statsCollector.getTotalPlayDuration() : 0;
    }

    @Override
    public void resetStats() {
        if(statsCollector != null) {
            statsCollector.reset();
        }
    }

    /**
     * Field 43 is answered from the collector's running play duration, not from VV storage; every
     * other id reads vvStats and yields "" after release.
     */
    @Override
    public String getVvFieldById(int id) {
        if (id != 43) {
            VvStatisticsListener vv = vvStats;
            return vv != null ? vv.getParam(id) : "";
        }

        return statsCollector != null ? statsCollector.getTotalPlayDuration() + "" : "";
    }

    /**
     * Starts a new play. It clears the per-play flags and the duration record and creates a fresh
     * playId. It also reopens the proxy-mode VV report and completes vvInfo from the play data
     * before dispatching the begin-play event.
     */
    @Override
    public void onPlayDataReady(PlayData playData, boolean isLocal, String tag) {
        infoSent = false;
        movieStarted = false;
        playRequested = false;
        statsCollector.reset();
        PlayerInfo playerInfo = playerContext.getPlayerInfo();
        long duration = playerContext.getDuration();
        int playType = playerContext.getPlayerType();
        int bufferType = playerContext.getBufferType();
        BigCorePingbackListener pingbackListener = playerContext.getBigCorePingbackListener();
        DeviceInfoProvider deviceInfoProvider = playerContext.getDeviceInfoProvider();
        IPassportAdapter passportAdapter = playerContext.getPassportAdapter();
        QYPlayerStatisticsConfig statisticsConfig = playerContext.getPlayStatisticsConfig();

        this.playId = createPlayId(deviceInfoProvider, playData);
        vvSent = false;

        // Must run before the begin-play event is built, because that event carries vvInfo.
        this.prepareVvInfo(playData);

        this.dispatchEvent(new BeginPlayVideoStatisticsEvent(playData, playerInfo, duration, isLocal, 
                deviceInfoProvider, passportAdapter, playType,
                bufferType, pingbackListener, playerContext.getBeginPlayExtra(), vvInfo, playId, statisticsConfig));
        
        // Behavior recording uses the statistics config, while the begin-play event above carries
        // the separate play-statistics config.
        if (playerContext.getStatisticsConfig() != null && playerContext.getStatisticsConfig().needBehaviorRecord()) {
            EventDispatcher.getInstance().addEvent(new PlayStartEvent(tag,
                    playerContext.getStatisticsConfig().getBehaviorRecorderTag()));
        }
    }

    @Override
    public PlayStyleInfo getVvInfo() {
        return vvInfo;
    }

    @Override
    public void setVvString(String key, String value) {
        if (vvStats != null) {
            vvStats.setPlayParam(key, value);
        }
    }

    /**
     * Overlays every key of newObj onto json and returns the result. Values are stringified
     * through opt plus "", so {"n":5} stores "5". If either text fails to parse, the current field
     * 83 is returned instead.
     */
    private String mergeJsonObjects(String json, String newObj) {
        try {
            JSONObject newJsonObject = new JSONObject(newObj);
            Iterator<String> keys = newJsonObject.keys();
            if (keys != null) {
                JSONObject origin;
                if (TextUtils.isEmpty(json)) {
                    origin = new JSONObject();
                } else {
                    origin = new JSONObject(json);
                }
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = newJsonObject.opt(key) + "";
                    origin.put(key, value);
                }
                return origin.toString();
            }
        } catch (JSONException e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }
        return getVvFieldById(83);
    }

    @Override
    public String getVvFieldText(String key) {
        return vvStats != null ? vvStats.getExtra(key) : "";
    }

    /**
     * Passes the flag straight through to the collector's enhanced-audio state.
     */
    @Override
    public void setFlag(boolean isAd) {
        if(isAd){
            statsCollector.setEnhancedAudio(true);
        }else{
            statsCollector.setEnhancedAudio(false);
        }
    }

    /**
     * Uses the VV2 event type, unlike sendPingbackField, and is likewise dropped after release.
     */
    public void sendKeyValue(String key,String value) {
        if(released){
            return;
        }
        this.dispatchEvent(new UpdateVV2StatisticsEvent(key, value));
    }

    @Override
    public boolean isReleased() {
        return this.released;
    }

    @Override
    public void sendPlayResume() {
        this.dispatchEvent(new BeginRequestVPlayDetailStatisticsEvent());
    }

    /**
     * Event 7 sends the play-info event once per play when the hang-up gate is open; event 60
     * carries the rate-switch JSON handled by parseRateInfo; other codes are ignored.
     */
    @Override
    public void onPlayerEvent(int what, String param) {
        if(what == 7){
            if (ignoreHangUp || !hangUpCallback) {
                if (!infoSent) {
                    sendPlayInfoEvent();
                    infoSent = true;
                }
            }
        }else if(what == 60){
            this.parseRateInfo(param);
        }
    }

    @Override
    public String getPlayId() {
        return playId;
    }

    private String putHdrTime(String vv, int hdrTime) {
        if (hdrTime > 0) {
            try {
                JSONObject vvObj = !StringUtils.isEmpty(vv) ? new JSONObject(vv) : new JSONObject();
                vvObj.put("hdrtm", hdrTime + "");
                vv = vvObj.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return vv;
    }

    /**
     * Hashes the device id, tv id, current time in milliseconds and a random int, so two calls for
     * the same video still give different ids.
     */
    public String createPlayId(DeviceInfoProvider deviceInfoProvider, PlayData playData){
        return Md5Utils.md5(deviceInfoProvider.getDeviceId(context) + playData.getTvId()
                + String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt()));
    }

    /**
     * Field 26 always receives the raw rate. Key "ra" gets the raw rate too, except for rate 512
     * at 120, 90 or 60 fps, which become "526", "524" and "522". For example, 512 at 30 fps stays
     * "512".
     */
    private void reportRateParams(PlayerRate rate){
        this.reportIntField(26, rate.getRate() + "");

        if (rate.getRate() == 512) {
            if (rate.getFrameRate() == 120) {
                sendKeyValue("ra", "526");
                this.sendPingbackField("ra", "526");
            } else if(rate.getFrameRate() == 90){
                sendKeyValue("ra", "524");
                this.sendPingbackField("ra", "524");
            } else if (rate.getFrameRate() == 60) {
                sendKeyValue("ra", "522");
                this.sendPingbackField("ra", "522");
            } else {
                sendKeyValue("ra", rate.getRate() + "");
                this.sendPingbackField("ra", rate.getRate() + "");
            }
        } else {
            sendKeyValue("ra", rate.getRate() + "");
            this.sendPingbackField("ra", rate.getRate() + "");
        }
    }

    /**
     * Skips the work once vvInfo already has an s2, even if s3 or s4 are still empty; otherwise it
     * creates vvInfo on first use and fills it from the play data's statistics.
     */
    private void prepareVvInfo(PlayData playData) {

        if (vvInfo != null && !TextUtils.isEmpty(vvInfo.getS2())) {
            return;
        }

        if (playData == null || playData.getPlayerStatistics() == null) {
            return;
        }

        if (vvInfo == null) {
            vvInfo = new PlayStyleInfo();
        }

        fillCardStatistics(playData);
    }

    /**
     * Returns the first non-empty value for key, checking the VV2 map before the biz-new VV2 map,
     * and "" when neither has one.
     */
    private String readVv2Field(PlayData data, String key) {
        PlayerStatistics statistics = data.getPlayerStatistics();
        if (statistics == null) {
            return "";
        }

        HashMap<String, String> vv2Map = statistics.getVV2Map();
        if (vv2Map != null) {
            if (vv2Map.containsKey(key)) {
                String value = vv2Map.get(key);

                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }

        HashMap<String, String> vv2Map2 = statistics.getVV2BizNewMap();
        if (vv2Map2 != null) {
            if (vv2Map2.containsKey(key)) {
                String value = vv2Map2.get(key);

                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }

        return "";
    }

    @Override
    @NonNull
    public String getVvString(String key) {
        return vvStats != null ? vvStats.getPlayerParam(key) : "";
    }

    @Override
    public void putVvField(String key, String value) {
        if (vvStats != null) {
            vvStats.setPlayerParam(key, value);
        }

    }

    /**
     * Dropped after release like the other field setters; otherwise forwards the player info to
     * observers.
     */
    @Override
    public void sendPlayerInfoEvent(PlayerInfo playerInfo) {
        if(released){
            return;
        }
        
        this.dispatchEvent(new FetchVPlayDetailSuccessStatisticsEvent(playerInfo));
    }

    @Override
    public void setNetworkFlag(boolean isLocal) {
        if(isLocal){
            statsCollector.setLocalFlag(true);
        }else{
            statsCollector.setLocalFlag(false);
        }
    }

    /**
     * Equipment 1 additionally sets field 79 to "1"; the collector is told about every equipment
     * value.
     */
    @Override
    public void onStateChange(int equipment) {
        if (equipment == 1) {
            this.reportIntField(79, "1");
        }

        if(statsCollector != null) {
            statsCollector.onAudioModeChanged(equipment);
        }
    }

    @Override
    public void sendAdEvent(String adBabelStatistics) {
        this.dispatchEvent(new FetchPlayAddressSuccessStatisticsEvent(adBabelStatistics));
    }

    /**
     * The collector sees the ad change before observers do, and when the ad state is 0 the
     * resolution is re-sent, because the video info may now describe the main content.
     */
    private void onAdData(@NonNull AdBreakInfo cb) {
        statsCollector.onAdChanged(cb);

        int playerType = playerContext.getPlayingType();
        dispatchEvent(new OnAdStateChangeStatisticsEvent(cb, playerType));

        if(cb != null && cb.getAdState() == 0) {
            this.putResolution();
            this.reportResolution();
        }
    }

    /**
     * Only ad type 0 tells the collector that the pre-roll is ready; other types are ignored.
     */
    public void handleAdDataSource(@NonNull QYAdDataSource dataSource) {
        if(dataSource.getAdType() == 0){
            statsCollector.onPrerollReady();
        }
    }

    /**
     * Builds a new formatter per call, producing local time with milliseconds.
     */
    private String formatTime(long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return format.format(time);
    }

    /**
     * Updates the collector before dispatching, so the playing event is queued after the duration
     * state already reflects the new state.
     */
    private void onPlaying(Playing state) {
        statsCollector.onPlaying(state);

        int playerType = playerContext.getPlayingType();
        dispatchEvent(new PlayingStatisticsEvent(state.getVideoType(), playerType));
    }

    private void onPause(Pause state) {
        statsCollector.onPause(state);
        dispatchEvent(new OnPausedStatisticsEvent(state));
    }

    private void onStopped(Stopped state) {
        statsCollector.onStop(state);
        dispatchEvent(new OnStoppedStatisticsEvent());
    }

    /**
     * Lets the AdController trigger reporting without a reference to this controller: timed
     * reports go to sendTimeEvent and full reports to onPlayEnd.
     */
    private class AdTimeListener implements TimeListener {
        private AdTimeListener() {
        }

        @Override
        public void onTimeReport(int timeout) {
            sendTimeEvent(timeout);
        }

        @Override
        public void onFullReport(int trigger) {
            onPlayEnd(trigger);
        }
    }

    /**
     * Sends the end-of-play report. It pushes durations, the Dolby switch, traffic times and audio
     * time into VV, then the VV batch. It then adds an optional behavior record, the extended
     * end-play event, an optional progress event and, when a traffic URL exists, a traffic
     * pingback.
     */
    @Override
    public void reportPlayStats() {
        // With the proxy feature on, the first call since onPlayDataReady proceeds and later ones
        // return at once; with it off, every call reports.
        if(FeatureConfigHolder.isProxyEnabled()) {
            if (vvSent) {
                return;
            }

            vvSent = true;
        }

        EventRecorder recorder = playerContext.getEventRecorder();
        recorder.getCostMap();

        this.reportDurationStats();
        this.reportDolbySwitch();
        this.reportTrafficTimes();
        this.reportAudioTime();

        SparseArray<String> vvFields = null;

        if (vvCollector != null) {
            vvFields = vvCollector.getParamArray(getVvFieldById(61), getVvFieldById(83));
        }

        if (vvFields == null) {
            vvFields = new SparseArray<String>();
        }

        vvFields.put(34, "" + TrafficInfoHelper.getPlayerVVStat());
        vvFields.put(81, "" + TrafficInfoHelper.getLoginPingbackValue());
        vvFields.put(76, statsCollector.getMovieDuration()/1000 + "");

        // Field 83 is assembled the same way as in fillVvFields, but this batch does not set field
        // 22.
        vvFields.put(83, appendDeviceInfo(vvFields.get(83, "")));
        int adTime = statsCollector.getAdDuration();
        int adCount = statsCollector.getAdCount();
        vvFields.put(83, putAdTime(vvFields.get(83), adTime, adCount));

        int hdrTime = statsCollector.getHdrDuration();
        int yqyhTime = statsCollector.getYqyhTime();
        int basicTime = statsCollector.getYqyhBasicTime();
        vvFields.put(83, putHdrTime(vvFields.get(83), hdrTime));
        vvFields.put(83, putYqyhTime(vvFields.get(83), yqyhTime));
        vvFields.put(83, putBasicTime(vvFields.get(83), basicTime));

        this.dispatchEvent(new UpdateVVStatisticsEvent(vvFields));

        PlayerInfo playerInfo = playerContext.getPlayerInfo();
        long player = playerContext.getCurrentPosition();
        long duration = playerContext.getDuration();
        int videoType = statsCollector.getTotalPlayDuration();
        long adTime2 = statsCollector.getAdDuration();
        String tag = playerContext.getRecordTag();
        boolean isSeekEnd = playerContext.isSeekEnd();
        BigCorePingbackListener pingbackListener = playerContext.getBigCorePingbackListener();
        QYPlayerStatisticsConfig statisticsConfig = playerContext.getStatisticsConfig();

        if(statisticsConfig != null && statisticsConfig.needBehaviorRecord()) {
            String s2 = getVvValue("s2");
            sendBehaviorRecord(playerInfo, tag, statisticsConfig.getBehaviorRecorderTag(),
                    videoType, player, s2);
        }

        // If field 20 is still empty or not positive, the recorder's SDK play cost is used and
        // written back, so the end-play event and the VV field agree.
        long sdkCost = StringParser.parseLong(getVvFieldById(20), 0L);
        if(sdkCost <= 0) {
            sdkCost = recorder.getSdkPlayCost();
            this.reportIntField(20, "" + sdkCost);
        }
        String ltime = getVvFieldById(22);
        boolean isTrialWatch = StringUtils.equals((CharSequence) ltime, (CharSequence) "1");
        String gp = getVvFieldById(49);

        // The AdController is told the play ended before the end-play event is queued.
        if (adController != null) {
            adController.onPlayEnd();
        }

        this.dispatchEvent(new EndPlayVideoExtStatisticsEvent(playerInfo, player, duration, videoType,
                statisticsConfig, isTrialWatch, sdkCost, isSeekEnd, gp,
                pingbackListener, playerContext.getExtraStatistics(), adTime2, playerContext.getPlayerType()));

        // The progress event goes out only when a control listener has been set and reports
        // progress as enabled.
        if (controlListener != null && controlListener.isProgressEnabled()) {
            this.dispatchEvent(new OnProgressStatisticsEvent(playerInfo, player,
                    duration, videoType, statisticsConfig));
        }

        // The traffic pingback is sent when there is no statistics config or it asks for VV
        // upload, and only for a non-empty traffic URL taken from the player info.
        String url = PlayerInfoUtils.getTrafficUrl(playerInfo);
        if ((statisticsConfig == null || statisticsConfig.isNeedUploadVV()) && !TextUtils.isEmpty(url)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("url", url);
            PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LIULIANGBAO, map);
        }
    }

    private void sendBehaviorRecord(PlayerInfo playerInfo, String tag, String behaviorTag,
                                   long videoType, long player, String s2) {
        String businessType = PlayerInfoUtils.getBusinessType(playerInfo);
        String s3 = PlayerInfoUtils.getS3(playerInfo);
        String s4 = PlayerInfoUtils.getS4(playerInfo);
        // The video duration from the player info is multiplied by 1000 before being recorded, so
        // "120" becomes 120000; unparsable text becomes 0.
        long videoDuration = StringUtils.toLong(PlayerInfoUtils.getVideoDuration(playerInfo), 0L);
        EventDispatcher.getInstance().addEvent(new PlayEndEvent(tag,
                behaviorTag, businessType, s3, s4,
                videoDuration * 1000, player, videoType, s2));
    }

    /**
     * For a positive ad time it writes "adtm", "cmadcnt" and "cmadtm" as strings. For example,
     * time 15 and count 2 give "15", "2" and "15". A zero time leaves vv untouched even when the
     * count is not zero.
     */
    private String putAdTime(String vv, int adTime, int adCount) {
        if(adTime > 0) {
            try {
                JSONObject vvObj = !StringUtils.isEmpty(vv) ? new JSONObject(vv) : new JSONObject();
                vvObj.put("adtm", adTime + "");
                vvObj.put("cmadcnt", adCount + "");
                vvObj.put("cmadtm", adTime + "");
                vv = vvObj.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return vv;
    }

    private String putYqyhTime(String vv, int yqyhTime){
        if(yqyhTime > 0){
            try {
                JSONObject vvObj = !StringUtils.isEmpty(vv) ? new JSONObject(vv) : new JSONObject();
                vvObj.put("yqyh_tm", yqyhTime + "");
                vv = vvObj.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return vv;
    }

    /**
     * The collector's buffering flag follows the argument, while field 74 is only ever set to "1",
     * never cleared here.
     */
    @Override
    public void setLoadingFlag(boolean isLocal) {
        statsCollector.setBuffering(isLocal);
        if (isLocal) {
            this.dispatchEvent(new UpdateVVStatisticsEvent(74, "1"));
        }
    }

    /**
     * The ad controller hears of the change first. Rate fields, resolution, HDR flags and Dolby
     * Vision are then refreshed before the collector switches its duration bucket to the new rate.
     */
    @Override
    public void onBitRateChanged(PlayerRate currRate) {
        if(adController != null){
            adController.onPlayChange("bitRateChange");
        }
        
        this.reportRateParams(currRate);
        this.putResolution();
        this.reportResolution();
        this.reportHdrInfo();
        this.reportDolbyVision();

        if(statsCollector != null) {
            statsCollector.onRateChanged(currRate);
        }
    }

    /**
     * Dispatch is asynchronous. An event is dropped with a warning when there are no observers,
     * and silently when the context has no work handler. Observers run on the handler thread in
     * list order, and null entries are skipped.
     */
    private void dispatchEvent(StatisticsEvent evt) {
        if (observers.isEmpty()) {
            PlayerLog.logWarningFormatted("PLAY_SDK_ST", logTag, " StatisticsEventObservers is empty. ignore evnt = ", evt);
            return;
        }

        // The snapshot fixes the observer set at queue time, so the posted runnable iterates a
        // stable list.
        final List<PlayerEventListener> snapshot = new ArrayList<PlayerEventListener>(observers);

        PlayerHandler handler = playerContext.getWorkHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.logDebugFormatted("PLAY_SDK_ST", logTag, " notify statistics evnt = ", evt);

                    for (PlayerEventListener evtObserver : snapshot) {
                        if (evtObserver != null) {
                            evtObserver.onStatisticsEvent(evt);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setPlayData(VvParamProvider provider) {
        this.vvCollector = provider;
    }

    /**
     * Field 49 receives the error code, or "0" when there is no error info; the QoS controller
     * also gets the error info, including null.
     */
    @Override
    public void onPlayerError(PlayerErrorInfo errorInfo) {
        this.reportIntField(49, errorInfo == null ? "0" : errorInfo.getCode());
        if(pingbackSender != null) {
            pingbackSender.onVideoInfoReceived(errorInfo);
        }
    }

    /**
     * Field 49 is composed as "-101-4-" followed by the type, so type 3 gives "-101-4-3".
     */
    @Override
    public void onErrorCode(int type) {
        this.reportIntField(49, "-101" + '-' + "4" + '-' + type);
    }

    @Override
    public void setControlListener(ControlListener listener) {
        this.controlListener = listener;
    }

    @Override
    public void onSubtitleChanged(Subtitle currSubtitle) {
        if(vvStats != null) {
            vvStats.onSubtitleChanged(currSubtitle);
        }
    }

    /**
     * The ad controller is told of the track change first. A track type of 1 sets field 59 and
     * "duby" and turns Dolby audio on. Type 4 turns Hi-Res audio on. Enhanced or high-quality
     * tracks set enhanced audio, and each flag is cleared for other tracks. A null track changes
     * nothing else.
     */
    @Override
    public void onAudioTrackChanged(AudioTrack track) {
        if(adController != null){
            adController.onPlayChange("audioTrackChange");
        }

        if(track != null) {
            if (track.getType() == 1) {
                this.reportIntField(59, "1");

                vvStats.setPlayParam("duby", "1");
                this.updateVvValue("duby", "1");
                statsCollector.setDolbyAudio(true);
            }else{
                statsCollector.setDolbyAudio(false);
            }

            if(track.getType() == 4){
                statsCollector.setHiresAudio(true);
            }else{
                statsCollector.setHiresAudio(false);
            }

            if (AudioTrackUtils.isEnhancedTrack(track) || AudioTrackUtils.isHighQualityTrack(track)){
                statsCollector.setEnhancedAudio(true);
            }else{
                statsCollector.setEnhancedAudio(false);
            }

            if (vvStats != null) {
                vvStats.onAudioTrackChanged(track);
                if(track != null){
                    this.updateVvValue("audio", track.getLanguage() + "");
                }
            }
        }
    }

    @Override
    public void setPlayerParam(int type, String value) {
        if(statsCollector != null){
            statsCollector.onPlayerCommand(type, value);
        }
    }

    /**
     * Starts from biztype "127", key1 "buffer" and key2 the current playId; caller params are
     * added afterwards, so they override those keys.
     */
    @Override
    public void sendPlayTimeCostQos(Map<String,String> params) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("biztype", "127");
        map.put("key1", "buffer");
        map.put("key2", playId);

        if(params != null) {
            map.putAll(params);
        }
        PlayerLog.logDebugFormatted("PLAY_SDK_ST", logTag, " sendPlayTimeCostQos:", map);
        PingbackMaker.qos("plycomm", map, 3000L).enableRetry(3).setGuaranteed(true).send();
    }

    @Override
    public void onStatisticsConfig(QYPlayerStatisticsConfig config) {
        if(qiyiStats != null) {
            qiyiStats.updateConfig(config);
        }
    }

    /**
     * The ad controller receives every new config, and a config that has a control config also
     * re-evaluates the hang-up gate.
     */
    @Override
    public void onPlayerConfig(QYPlayerConfig config) {
        if(adController != null) {
            adController.updateConfig(config);
        }

        if(config != null){
            QYPlayerControlConfig controlConfig = config.getControlConfig();
            if(controlConfig != null){
                updatePlayState(controlConfig.isHangUpCallback(), controlConfig.isIgnoreHangUp());
            }
        }
    }

    /**
     * Stores the new gate values. When the gate is open and the player is at or after prepared, it
     * sends any pending play-info event. It sends a pending movie start only if one was requested.
     * Without that replay, a movie start blocked by the gate would never be reported.
     */
    private void updatePlayState(boolean hangUpCallback, boolean ignoreHangUp){
        this.hangUpCallback = hangUpCallback;
        this.ignoreHangUp = ignoreHangUp;

        BaseState state = playerContext.getState();
        if(ignoreHangUp || !hangUpCallback){
            if(state.isOnOrAfterPrepared()){
                if(!infoSent){
                    sendPlayInfoEvent();
                    infoSent = true;
                }

                if(!movieStarted && state.isOnOrAfterPrepared() && playRequested){
                    EventRecorder recorder = playerContext.getEventRecorder();
                    // When the recorder already holds a "fakeDoPlay" event, a matching
                    // "fakeMovieStart" event is recorded just before the deferred movie start.
                    boolean fake = recorder != null && recorder.hasEvent("fakeDoPlay");
                    if(fake){
                        recorder.recordEvent(new Event2("fakeMovieStart"));
                    }
                    
                    sendMovieStartEvent();
                    movieStarted = true;
                }
            }
        }
    }

    @Override
    public void putVvKeyValue(String key,String value) {
        if (vvStats != null) {
            vvStats.putParam(key, value);
        }
    }

    @Override
    public void onNetworkStatus(NetworkStatus networkStatus) {
        if(trafficStats != null) {
            trafficStats.onNetworkStatusChanged(networkStatus);
        }
    }

    /**
     * Only a changed video type reported after a movie start was requested is stored. The "wint"
     * key is sent only when an ad controller exists: type 2 gives "4", type 1 gives "3" and any
     * other type gives "".
     */
    @Override
    public void onVideoSizeChanged(int width, int height,int videoType) {
        if(videoType != lastVideoSize) {
            if (playRequested) {
                lastVideoSize = videoType;
                if (adController != null) {
                    adController.onPlayChange("videoSizeChanged");

                    this.updateVvValue("wint", videoType == 2 ? "4" :
                            (videoType == 1 ? "3" : ""));
                }
            }
        }
    }

    @Override
    public void setPlayStyleInfo(PlayStyleInfo vvInfo) {
        this.vvInfo = vvInfo;
    }

    /**
     * Bridges business events to the controller through a weak reference: ad state and ad data
     * sources feed the collector, ad finish restarts play reporting, movie start runs the gated
     * start, and seeks become seek events.
     */
    private static class PlaybackListener extends BasePlayerBusinessEventObserver {
        private WeakReference<StatisticsController> owner;

        public PlaybackListener(StatisticsController owner){
            this.owner = new WeakReference<>(owner);
        }

        /**
         * Accepts action codes 1 to 4, 6 and 7; any other code, such as 5, is rejected.
         */
        @Override
        public boolean dispatchAdAction(int action) {
            switch(action){
                case 3:
                case 2:
                case 1:
                case 4:
                case 6:
                case 7:
                    return true;
            }
            return false;
        }

        @Override
        public void onAdStateChange(AdBreakInfo cb) {
            super.onAdStateChange(cb);

            StatisticsController thiz = owner.get();
            if(thiz != null && cb != null) {
                thiz.onAdData(cb);
            }
        }

        @Override
        public void onAdFinished() {
            super.onAdFinished();
            StatisticsController thiz = owner.get();
            if(thiz != null){
                thiz.onPlayStart();
            }
        }

        @Override
        public void onAdDataSourceReady(QYAdDataSource dataSource) {
            super.onAdDataSourceReady(dataSource);
            StatisticsController thiz = owner.get();
            if(thiz != null && dataSource != null) {
                thiz.handleAdDataSource(dataSource);
            }
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            StatisticsController thiz = owner.get();
            if(thiz != null){
                thiz.tryStartMovie();
            }
        }

        @Override
        public void onSeekBegin() {
            super.onSeekBegin();
            StatisticsController thiz = owner.get();
            if(thiz != null){
                thiz.dispatchEvent(new UserSeekStatisticsEvent(true));
            }
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            StatisticsController thiz = owner.get();
            if(thiz != null){
                thiz.dispatchEvent(new UserSeekStatisticsEvent(false));
            }
        }

        @Override
        public void onPositionChanged(long ms) {
            super.onPositionChanged(ms);
        }

        @Override
        protected String getObserverName() {
            return "{StatisticsController}";
        }
    }

    private static class PlayerStateListener extends BasePlayStateObserver {
        private WeakReference<StatisticsController> owner;

        public PlayerStateListener(StatisticsController ctrl){
            this.owner = new WeakReference<>(ctrl);
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            StatisticsController thiz = owner.get();
            if(thiz != null){
                thiz.sendPreparedEvent();
            }
        }

        /**
         * The buffer event is queued before the collector's buffering flag changes, and both
         * happen for every buffer state, whether buffering starts or ends.
         */
        @Override
        public void onBuffering(Buffer state) {
            super.onBuffering(state);
            StatisticsController thiz = owner.get();
            if (thiz != null) {
                thiz.dispatchEvent(new OnBufferStatisticsEvent(state));
                thiz.setSpecialFlag(state.isBuffering());
            }
        }

        @Override
        public void onPlaying(Playing state) {
            super.onPlaying(state);
            StatisticsController thiz = owner.get();
            if(thiz != null){
                thiz.onPlaying(state);
            }
        }

        @Override
        public void onPaused(Pause state) {
            super.onPaused(state);
            StatisticsController thiz = owner.get();
            if(thiz != null){
                thiz.onPause(state);
            }
        }

        @Override
        public void onStopped(Stopped state) {
            super.onStopped(state);
            StatisticsController thiz = owner.get();
            if(thiz != null){
                thiz.onStopped(state);
            }
        }

        @Override
        public String getObserverName() {
            return "{StatisticsController}";
        }

        /**
         * Accepts prepared, playing, paused, buffer, preload-success and stopped states and
         * refuses all others.
         */
        @Override
        public boolean handleState(BaseState state) {
            if(state.isOnPrepared() || state.isOnPlaying() || state.isOnPaused()
                    || state.isOnBuffer() || state.isOnPreloadSuccess()
                    || state.isOnStopped()){
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the video type stored by onVideoSizeChanged, which stays 0 until a movie start has
     * been requested and a non-zero type arrives.
     */
    @Override
    public int getVideoType() {
        return lastVideoSize;
    }

    @Override
    public void setVrMode(boolean isVr) {
        if (statsCollector != null) {
            statsCollector.setVr(isVr);
        }
    }

    @Override
    public void setIqHimeroMode(boolean on) {
        if (statsCollector != null) {
            statsCollector.setIqHimero(on);
        }
    }

    @Override
    public void onSurfaceCreate() {
        if (statsCollector != null) {
            statsCollector.onSurfaceCreate();
        }
    }

    /**
     * The collector counts background time whenever the activity is not in the foreground.
     */
    @Override
    public void onActivityForegroundChanged(boolean foreground) {
        if (statsCollector != null) {
            statsCollector.setPlayBackground(!foreground);
        }
    }

    /**
     * Turns activity pause and stop into the corresponding statistics events through a weak
     * reference, so a collected controller makes them no-ops.
     */
    private static class ActivityLifecycleListener extends BaseLifecycleObserver {
        private WeakReference<StatisticsController> owner;

        public ActivityLifecycleListener(StatisticsController owner){
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onActivityPause() {
            super.onActivityPause();
            StatisticsController thiz = owner.get();
            if(thiz != null){
                thiz.sendPlayingEvent();
            }
        }

        @Override
        public void onActivityStop() {
            super.onActivityStop();
            StatisticsController thiz = owner.get();
            if(thiz != null){
                thiz.sendStopEvent();
            }
        }

        /**
         * Treats lifecycle states 4 and 5 as pause-or-stop; no other value matches.
         */
        public boolean isPauseOrStop(int state) {
            return state == 4 || state == 5;
        }

        @Override
        protected String getTag() {
            return "{StatisticsController}";
        }
    }

}
