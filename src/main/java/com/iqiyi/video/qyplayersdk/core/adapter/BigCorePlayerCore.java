/*
 * Adapts a BigCorePlayer to the BasePlayerAdapter contract. Most public methods forward to the
 * player wrapper and return a neutral value (0, null or an empty string) once release has nulled
 * the wrapper. Movie metadata queries, such as rates, audio tracks, subtitles, watermark, HDCP,
 * title/tail, the svp array and the video URL, go through ensureCacheInit. That call pulls the
 * movie JSON from the core and, while cacheReady is false, runs initCacheData to fill the cached
 * fields. stop, setUserInfo and releaseCacheData clear the flag so the next query parses again. A
 * WaitingState shared with the BigCoreCallback links mute decisions and rate switches, and
 * findAudioTrack keeps the track it replaced in pendingAudioTrack so a later call can restore it.
 */
package com.iqiyi.video.qyplayersdk.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.DownloadCacheHelper;
import com.iqiyi.video.qyplayersdk.core.BigCoreCallback;
import com.iqiyi.video.qyplayersdk.core.BigCorePlayer;
import com.iqiyi.video.qyplayersdk.core.CoreCallback;
import com.iqiyi.video.qyplayersdk.core.WaitingState;
import com.iqiyi.video.qyplayersdk.core.data.model.MediaInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.PlayerListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.TrackInfoFactory;
import com.iqiyi.video.qyplayersdk.player.playdata.MovieJsonFactory;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.playerapi.AudioTrackFilter;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import org.velreren.basecore.utils.StringUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

public class BigCorePlayerCore extends BasePlayerAdapter {
    /**
     * Log prefix carrying the player id, built once in the constructor and used by most debug
     * lines.
     */
    private final String logTag;
    private final String playerId;
    /**
     * Callback passed to the wrapper; prepare replaces it with the wrapper's data listener, and
     * release releases whichever one is held, then nulls it.
     */
    private BigCoreCallback playerCore;
    /**
     * Null after release; the methods that use it read it into a local and check for null first,
     * so calls after release become no-ops.
     */
    private BigCorePlayer playerWrapper;
    private PlayerListener playerInterface;
    /**
     * Filled from PlayerRateUtils.parseDolbyRatesFromLive and returned by getRates.
     */
    private List<PlayerRate> extraRates;
    /**
     * Full rate list built from the core bit streams plus the movie JSON; returned by
     * getSupportedRates.
     */
    private List<PlayerRate> allRates;
    /**
     * Restricted rate list from the movie JSON; returned by getRateList.
     */
    private List<PlayerRate> restrictedRates;
    private AudioTrackInfo audioTrackInfo;
    private SubtitleInfo subtitleInfo;
    private QYPlayerControlConfig controlConfig;
    private MovieJsonEntity movieEntity;
    private String videoUrl;
    private boolean isHdcp;
    private AudioTrackFilter audioTrackFilter;
    /**
     * The "svp" array under "data" in the movie JSON, returned raw by getAudioTracksJson.
     */
    private JSONArray svpArray;
    private boolean hasAudioTracks;
    private TitleTailInfo titleTailInfo;
    private String titleTailJson;
    /**
     * Position reported once the core state reaches 32; updated by getCurrentPosition, seekTo,
     * setPlayerConfig and resetPosition.
     */
    private long lastPosition;
    /**
     * Set from PlayerRateUtils.hasDolbyFormatConfig, not from the size of restrictedRates.
     */
    private boolean hasRestrictedRates;
    /**
     * Volatile so a reset done on one thread is seen by the next query on another; true means the
     * cached fields match the current movie JSON.
     */
    private volatile boolean cacheReady = false;
    /**
     * Shared with playerCore in the constructor; its enabled flag forces mute, and its waiting
     * flag is set before zqyh rate switches.
     */
    private final WaitingState muteInterceptor;
    /**
     * Track that was playing before findAudioTrack switched to an audio-only track, kept so a
     * later onlyPlayAudio 0 call can switch back.
     */
    private AudioTrack pendingAudioTrack;
    /**
     * Starts as an empty instance and clearCacheData replaces it, so getWaterMarkInfo never sees
     * null from this adapter.
     */
    private VideoWaterMarkInfo waterMarkInfo = new VideoWaterMarkInfo();

    /**
     * Wires the chain CoreEventHandler to BigCoreCallback to BigCorePlayer, all tagged with the
     * same player id, so core events reach this adapter's inner handler.
     */
    public BigCorePlayerCore(@NonNull Context context, @NonNull PlayerListener onInfoListener,
                             QYPlayerControlConfig controlConfig, String playerId) {
        super(context, onInfoListener);
        this.playerId = playerId;
        logTag = "{Id:" + this.playerId + "} {QYBigCorePlayerCore}";
        // A null config falls back to the default so the wrapper always receives one.
        this.controlConfig = controlConfig == null ? QYPlayerControlConfig.getDefault() : controlConfig;
        CoreEventHandler coreCallback = new CoreEventHandler();
        playerCore = new BigCoreCallback(onInfoListener, coreCallback, this.playerId);
        playerWrapper = new BigCorePlayer(context, playerCore, this.controlConfig, onInfoListener, this.playerId);
        muteInterceptor = new WaitingState();
        // The callback and this adapter hold the same WaitingState, so waiting marks made here are
        // visible to the callback.
        playerCore.setWaitingState(muteInterceptor);
        playerInterface = onInfoListener;
    }

    /**
     * getMovieJson both fetches and parses, so its returned string is discarded here; once
     * cacheReady is true this costs nothing.
     */
    private void ensureCacheInit() {
        if (!cacheReady) {
            getMovieJson();
        }
    }

    /**
     * Rebuilds the audio track info from the core's current tracks, passing the previous info in,
     * then drops tracks the filter rejects by removing them from the new list in place.
     * getMovieJson calls it on every fetch, even with a ready cache.
     */
    private void refreshAudioTracks() {
        BigCorePlayer player = playerWrapper;
        if (player == null) {
            return;
        }
        AudioTrackInfo audioTrackInfo = TrackInfoFactory.createAudioTrackInfo(player.getAudioTracks(), this.audioTrackInfo);
        if (audioTrackFilter != null && audioTrackInfo != null) {
            List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
            if (allAudioTracks != null) {
                Iterator<AudioTrack> iterator = allAudioTracks.iterator();
                while (iterator.hasNext()) {
                    AudioTrack audioTrack = iterator.next();
                    if (!audioTrackFilter.accept(audioTrack)) {
                        iterator.remove();
                    }
                }
            }
        }

        // Assigned even when the factory returns null, which clears the cached info.
        this.audioTrackInfo = audioTrackInfo;
    }

    /**
     * Reads title and tail data through player command 38 with "{}" as default, not from the movie
     * JSON. getPlayerParam returns an empty string when there is no wrapper, which ends here. A
     * missing "title" or "tail" object leaves that part null, and the first/last flags are true
     * only for exactly 1. For example {"title":{"start":0,"end":90,"type":1},"is_first":1} gives
     * TitleInfo(0, 90, 1), a null tail, first true and last false.
     */
    private void parseTitleTail() {
        String initTitleTaile = getPlayerParam(38, "{}");
        PlayerLog.logDebug("PLAY_SDK_CORE", logTag, "initTitleTaile:", initTitleTaile);
        if (TextUtils.isEmpty(initTitleTaile)) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(initTitleTaile);
            TitleInfo titleInfo = null;
            JSONObject optJSONObject = jSONObject.optJSONObject("title");
            if (optJSONObject != null) {
                titleInfo = new TitleInfo(optJSONObject.optInt("start"), optJSONObject.optInt("end"), optJSONObject.optInt("type"));
            }
            TailInfo tailInfo = null;
            JSONObject optJSONObject2 = jSONObject.optJSONObject("tail");
            if (optJSONObject2 != null) {
                tailInfo = new TailInfo(optJSONObject2.optInt("start"), optJSONObject2.optInt("end"), optJSONObject2.optInt("type"));
            }
            titleTailInfo = new TitleTailInfo(titleInfo, tailInfo, jSONObject.optInt("is_first") == 1, jSONObject.optInt("is_last") == 1);
            // Stored only after a successful parse; on a JSON error both fields keep the null set
            // by clearCacheData.
            this.titleTailJson = initTitleTaile;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts onCoreReleased on the listener's handler instead of calling it directly. The listener
     * is captured in a final local so the posted task does not depend on later field changes.
     * Without a handler no release notice is sent.
     */
    private void runReleaseTask() {
        final PlayerListener onPlayerInterface = playerInterface;
        if (onPlayerInterface != null) {
            final PlayerHandler playerHandler = onPlayerInterface.getHandler();
            if (playerHandler != null) {
                playerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPlayerInterface.onCoreReleased();
                    }
                });
            }
        }
    }

    /**
     * audioTrackInfo, subtitleInfo, videoUrl and movieEntity are not reset here. Their
     * parsers overwrite them, and audioTrackInfo is passed back in as the previous value.
     */
    private void clearCacheData() {
        isHdcp = false;
        allRates = null;
        restrictedRates = null;
        hasAudioTracks = false;
        hasRestrictedRates = false;
        extraRates = null;
        // A fresh instance rather than a cleared one, so no watermark value from the previous
        // movie survives.
        waterMarkInfo = new VideoWaterMarkInfo();
        titleTailInfo = null;
        titleTailJson = null;
        svpArray = null;
    }

    /**
     * Called both from initCacheData and from every core event that carries JSON data, so
     * movieEntity follows the latest event payload.
     */
    private void parseMovieEntity(JSONObject entity) {
        if (entity == null) {
            return;
        }

        movieEntity = MovieJsonFactory.parse(entity);
        PlayerLog.logDebug(logTag, " mMovieJsonEntity createSuccess mMovieJsonEntity = ", movieEntity);
    }

    private void parseVideoUrl(JSONObject entity) {
        // Reset first so any missing step in the path leaves null rather than the previous movie's
        // URL.
        videoUrl = null;
        if (entity == null) {
            return;
        }
        JSONObject data = entity.optJSONObject("data");
        if (data == null) {
            return;
        }
        if (data.optJSONObject("p") == null) {
            return;
        }
        JSONObject p = data.optJSONObject("p");
        if (p == null) {
            return;
        }

        JSONObject asv = p.optJSONObject("asv");
        if (asv == null) {
            return;
        }
        // Path data.p.asv.vu; optString gives an empty string when "vu" is absent but "asv"
        // exists.
        videoUrl = asv.optString("vu");
    }

    /**
     * When "data" is absent, svpArray stays null.
     */
    private void parseSvpArray(JSONObject entity) {
        if (entity == null) {
            return;
        }
        try {
            if (entity.has("data")) {
                // getJSONObject throws when "data" is not an object; the catch leaves svpArray as
                // cleared.
                JSONObject data = entity.getJSONObject("data");
                if (data == null) {
                    return;
                }
                this.svpArray = data.optJSONArray("svp");
            }
        } catch (JSONException e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The entity only gates the call; languages and the current subtitle come from the player.
     * Without a wrapper the previous subtitleInfo stays.
     */
    private void parseSubtitleInfo(JSONObject entity) {
        if (entity == null) {
            return;
        }
        BigCorePlayer player = playerWrapper;
        if (player == null) {
            return;
        }
        subtitleInfo = TrackInfoFactory.createSubtitleInfo(player.getCurrentSubtitleLanguage(), player.getSubtitleLanguages());
    }

    /**
     * Writes onto the existing instance and needs a non-null entity; initCacheData calls it only
     * on the online path after the JSON parsed. "wmarkPos" defaults to 0, each "lgh" entry is
     * stored as its string form, and the flags are true only for the value 1.
     */
    private void parseWaterMark(JSONObject entity) {
        if (waterMarkInfo == null) {
            waterMarkInfo = new VideoWaterMarkInfo();
        }
        JSONObject jSONObject = entity.optJSONObject("data");
        if (jSONObject == null) {
            return;
        }
        if (jSONObject.optJSONObject("p") != null) {
            JSONObject optJSONObject = jSONObject.optJSONObject("p");
            waterMarkInfo.setWMarkPos(optJSONObject.optInt("wmarkPos", 0));
            JSONArray optJSONArray = optJSONObject.optJSONArray("lgh");
            ArrayList<String> arrayList = new ArrayList<String>();
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    try {
                        arrayList.add(optJSONArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // The hidden-logo list is replaced only when "lgh" is present; an element that
                // fails to read is skipped and the rest are kept.
                waterMarkInfo.setLogoHiddenList(arrayList);
            }
        }
        if (jSONObject.optJSONObject("content") != null) {
            JSONObject optJSONObject2 = jSONObject.optJSONObject("content");
            waterMarkInfo.setQiyiPro(optJSONObject2.optInt("isProduced", 0) == 1);

            waterMarkInfo.setExclusivePlay(optJSONObject2.optInt("exclusive", 0)==1);
        }
    }

    @Override
    public long getCurrentTime() {
        BigCorePlayer player = playerWrapper;
        if (player == null) {
            return 0L;
        }
        // The core's server time, not the playback position; see getCurrentPosition for that.
        return player.getServerTime();
    }

    /**
     * Only clears the flag; the cached fields keep their values until the next initCacheData
     * clears and refills them.
     */
    public void releaseCacheData() {
        PlayerLog.logInfo("PLAY_SDK_CORE", " releaseCacheData");
        cacheReady = false;
    }

    @Override
    public List<PlayerRate> getSupportedRates() {
        // Null until the cache has been filled from a non-empty movie JSON or the download path.
        ensureCacheInit();
        return this.allRates;
    }

    @Override
    public JSONArray getAudioTracksJson() {
        ensureCacheInit();
        return svpArray;
    }

    /**
     * Marks the shared interceptor as waiting, the same call setRate makes before a zqyh rate
     * switch.
     */
    public void startWaiting() {
        WaitingState waitingState = muteInterceptor;
        if (waitingState != null) {
            waitingState.markWaiting();
        }
    }

    @Override
    public List<PlayerRate> getRates() {
        ensureCacheInit();
        return extraRates;
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        ensureCacheInit();
        // The fallback to the base value applies only if waterMarkInfo is null, which
        // clearCacheData and parseWaterMark do not leave.
        return waterMarkInfo == null ? super.getWaterMarkInfo() : waterMarkInfo;
    }

    /**
     * Every call reads the JSON again and refreshes the audio tracks, but parsing runs only while
     * cacheReady is false. A parse failure leaves the flag false, so the next query tries again.
     */
    @Override
    public String getMovieJson() {
        BigCorePlayer player = playerWrapper;
        if (player == null) {
            return "";
        }
        String movieJson = player.getMovieJSON();
        refreshAudioTracks();
        if (!cacheReady) {
            initCacheData(movieJson);
        }
        return movieJson;
    }

    @Override
    public void detachSurface() {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.onSurfaceDestroy();
        }
    }

    @Override
    public void reset() {
        // Unlike release, the wrapper and callback stay referenced, so the adapter can still
        // forward calls afterwards.
        super.reset();
        BigCorePlayer player = playerWrapper;
        if (player == null) {
            return;
        }
        player.release();
    }

    @Override
    public void Zoom(int type, String config) {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.zoom(type, config);
        }
    }

    @Override
    public void capturePicture() {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.snapshot();
        }
    }

    @Override
    public void changeAudioTrack(AudioTrack audioTrack) {
        PlayerLog.logDebug("PLAY_SDK_CORE", "change audio track = ", audioTrack);
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.setAudioTrack(TrackInfoFactory.convert(audioTrack));
        }
    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.switchSubtitle(subtitle.getType());
        }
    }

    @Override
    public void setMuteWithIntercept(int vType) {
        // Types 1, 2 and 3 mean mute. An enabled interceptor forces mute even for an unmuted type.
        // Unlike setScreenMode, the interceptor's own mute flag is not updated.
        boolean isMute = vType == 1 || vType == 2 || vType == 3;
        boolean isInterceptMute = false;
        if (muteInterceptor != null) {
            isInterceptMute = muteInterceptor.isEnabled();
        }
        PlayerLog.logDebug("PLAY_SDK_CORE_API", logTag, " --setMuteWithIntercept--, muteType =", vType, ", isIntercept = ", isInterceptMute);
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.setMute(isMute || isInterceptMute);
        }
    }

    /**
     * Updates the cached info's current track from the core. The server language description is
     * copied from the first listed track whose language code equals the core's, since the core's
     * own record has none. Nothing changes without a wrapper, cached info or a current core track.
     */
    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        ensureCacheInit();
        BigCorePlayer player = playerWrapper;
        if (player != null && this.audioTrackInfo != null) {
            MctoPlayerAudioTrackLanguage l = player.getCurrentAudioTrack();
            if (l != null) {
                PlayerLog.logInfo("PLAY_SDK_CORE", logTag, "currentAudioTrack MctoPlayerAudioTrackLanguage: type:", l.type, "; lang:", l.lang, "; channel_type:", l.channel_type);
                AudioTrack audioTrack = new AudioTrack(l.lang, l.type, l.channel_type, l.extend_info);
                if (this.audioTrackInfo.getAllAudioTracks() != null) {
                    Iterator<AudioTrack> it = this.audioTrackInfo.getAllAudioTracks().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        AudioTrack audioTrack2 = it.next();
                        // Language codes are compared with ==, so only an exact numeric match
                        // copies the description.
                        if (l.lang == audioTrack2.getLanguage()) {
                            audioTrack.setLanguageDesFromServer(audioTrack2.getLanguageDesFromServer());
                            break;
                        }
                    }
                }
                PlayerLog.logInfo("PLAY_SDK_CORE", logTag, "setCurrentAudioTrack:", audioTrack);
                this.audioTrackInfo.setCurrentAudioTrack(audioTrack);
            }
        }
        return this.audioTrackInfo;
    }

    @Override
    public int getBufferLength() {
        BigCorePlayer player = playerWrapper;
        if (player == null) {
            return 0;
        }
        return player.getBufferLength();
    }

    @Override
    public MctoPlayerVideostream getCurrentBitRate() {
        BigCorePlayer player = playerWrapper;
        if (player == null) {
            return null;
        }
        return player.getCurrentBitStream();
    }

    @Override
    public long getCurrentPosition() {
        BigCorePlayer player = playerWrapper;
        if (player == null) {
            return 0L;
        }
        // For example, at state 16 with the core at 5000 this returns 5000 and stores it; at state
        // 32 or above it returns 5000 whatever the core reports.
        long position = player.getTime();
        // From state 32 on the core position is not used; the last known one is reported
        if (player.getState() >= 32) {
            position = lastPosition;
        } else {
            lastPosition = position;
        }
        return position;
    }

    @Override
    public long getDuration() {
        BigCorePlayer player = playerWrapper;
        if (player == null) {
            return 0L;
        }
        return player.getDuration();
    }

    @Override
    public void setScaleMode(int scaleMode) {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.setVideoScale(scaleMode);
        }
    }

    @Override
    public int getScaleType() {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            return player.getRenderScale();
        }
        return 0;
    }

    /**
     * Marks the subtitle whose type equals the core's current language as current; when several
     * match, the last one in the list wins.
     */
    @Override
    public SubtitleInfo getSubtitleInfo() {
        ensureCacheInit();
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            int currentType = player.getCurrentSubtitleLanguage();
            SubtitleInfo info = subtitleInfo;
            if (info != null) {
                for (Subtitle subtitle : info.getAllSubtitles()) {
                    if (subtitle.getType() == currentType) {
                        // Writes through the field rather than the local, which refer to the same
                        // object.
                        subtitleInfo.setCurrentSubtitle(subtitle);
                    }
                }
            }
        }
        return subtitleInfo;
    }

    @Override
    public String getTitleTailJson() {
        ensureCacheInit();
        return titleTailJson;
    }

    @Override
    public Object getWindow() {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            return player.getWindow();
        }
        return null;
    }

    @Override
    public List<PlayerRate> getRateList() {
        ensureCacheInit();
        return restrictedRates;
    }

    @Override
    public boolean isAdPlaying() {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            return player.isAdPlaying();
        }
        return super.isAdPlaying();
    }

    @Override
    public int getCurrentRateIndex() {
        BigCorePlayer player = playerWrapper;
        if (player == null) {
            return 0;
        }
        return player.getCurrentRateIndex();
    }

    /**
     * Rebuilds subtitleInfo from the player; the empty object only passes the entity null check.
     */
    public void clearSubtitleInfo() {
        parseSubtitleInfo(new JSONObject());
    }

    @Override
    public void onStartBuffering() {
        super.onStartBuffering();
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.onStartBuffering();
        }
    }

    @Override
    public void loadCacheData() {
        ensureCacheInit();
    }

    @Override
    public void pause() {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Clears only the waiting flag; the interceptor's enabled state is left as setScreenMode set
     * it.
     */
    public void stopWaiting() {
        if (this.muteInterceptor != null) {
            this.muteInterceptor.setWaiting(false);
        }

    }

    @Override
    public void onSurfaceReady() {
    }

    @Override
    public int getAdCountDown() {
        BigCorePlayer player = this.playerWrapper;
        return player != null ? player.getAdCountDown() : 0;
    }

    @Override
    public void clearCache() {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.clearCache();
        }
    }

    /**
     * The callback is released before the player so no further core events reach this adapter
     * during teardown. onCoreReleased is posted only if a wrapper existed, so a second call posts
     * nothing.
     */
    @Override
    public void release() {
        BigCoreCallback callback = this.playerCore;
        if (callback != null) {
            callback.release();
        }
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.release();
            this.runReleaseTask();
        }
        this.playerCore = null;
        this.playerWrapper = null;
        // Dropped so findAudioTrack cannot restore a track from before the release.
        this.pendingAudioTrack = null;
    }

    @Override
    public TitleTailInfo getTitleTailInfo() {
        ensureCacheInit();
        return titleTailInfo;
    }

    @Override
    public void seekTo(long to) {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.seekTo(to);
            // -1 is not stored as the last position, so a seek with -1 leaves the reported
            // position unchanged.
            if (to != -1L) {
                lastPosition = to;
            }

        }

    }

    @Override
    public void start() {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.resume();
        }

    }

    /**
     * The interceptor stops waiting before the player stops. The cache is invalidated so the
     * next movie is parsed again. Nothing happens after release.
     */
    @Override
    public void stop() {
        if (this.playerWrapper != null) {
            if (muteInterceptor != null) {
                muteInterceptor.setWaiting(false);
            }
            // Runs only while the wrapper exists; the interceptor is cleared first.
            playerWrapper.stop();
            releaseCacheData();
        }
    }

    @Override
    public void stopLoad() {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.pauseLoad();
        }
    }

    /**
     * Reflects the Dolby format config flag of the cached JSON, not whether getRateList is
     * non-empty.
     */
    public boolean hasRestrictedRates() {
        ensureCacheInit();
        return hasRestrictedRates;
    }

    public void resetPosition() {
        lastPosition = 0L;
    }

    public void releaseCoreCallback() {
        PlayerLog.logInfo("PLAY_SDK_CORE", "releaseCoreCallback");
        BigCoreCallback callback = this.playerCore;
        if (callback != null) {
            callback.release();
        }
    }

    public String getVideoUrl() {
        ensureCacheInit();
        return videoUrl;
    }

    @Override
    public boolean hasAudioTracks() {
        // Same check as ensureCacheInit, written inline.
        if (!cacheReady) {
            getMovieJson();
        }
        return hasAudioTracks;
    }


    /**
     * onStartPlay is sent even without a wrapper, and the position is reset to 0 so a new movie
     * does not report the previous one's last position.
     */
    @Override
    public void setPlayerConfig(QYPlayerMovie movieInfo) {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.setVideoPath(movieInfo);
        }

        if (this.playerInterface != null) {
            this.playerInterface.onStartPlay();
        }

        this.lastPosition = 0L;
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        BigCorePlayer player = this.playerWrapper;
        return player == null ? null : player.getVideoInfo();
    }


    /**
     * Decides whether audio-only playback is offered. With "liveType" present under "data" the
     * live check decides, and canPlayLiveAudioOnly returns false. Otherwise isNotRaudio decides.
     * For example {"data":{"p":{"raudio":false}}} gives true, while raudio true, a missing
     * "raudio" or a missing "data" gives false.
     */
    private boolean canPlayAudioOnly(JSONObject entity) {
        boolean result = false;
        JSONObject data = entity.optJSONObject("data");
        if (data != null) {
            if (data.has("liveType")) {
                return this.canPlayLiveAudioOnly(data);
            }

            result = this.isNotRaudio(data);
        }

        return result;
    }

    /**
     * True only when data.p.raudio exists and reads as false; org.json getBoolean also accepts the
     * strings "true" and "false", and any other value throws and is caught, leaving false.
     */
    private boolean isNotRaudio(JSONObject data) {
        boolean result = false;
        if (data.has("p")) {
            try {
                JSONObject p = data.getJSONObject("p");
                if (p.has("raudio")) {
                    result = !p.getBoolean("raudio");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Null resets to the default config, matching the constructor, and the stored config is pushed
     * to the wrapper when it exists.
     */
    @Override
    public void setControlConfig(QYPlayerControlConfig config) {
        if (config != null) {
            this.controlConfig = config;
        } else {
            this.controlConfig = QYPlayerControlConfig.getDefault();
        }

        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.setControlConfig(this.controlConfig);
        }

    }

    @Override
    public void setParam(int key, String value) {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            // The command result is dropped here; getPlayerParam returns it.
            player.invokeCommand(key, value);
        }

    }

    @Override
    public boolean isPreparedState() {
        BigCorePlayer player = playerWrapper;
        return player != null ? player.isReady() : false;
    }

    /**
     * Used on the download path. It creates audioTrackInfo first, even when it then returns, so
     * checkAudioType later never sees a null info. Tracks come from the core with no previous
     * info, pass through the filter, replace the cached list, and then the entity is merged into
     * the same info.
     */
    private void parseAudioTracks(JSONObject entity) {
        if (audioTrackInfo == null) {
            audioTrackInfo = new AudioTrackInfo();
        }
        BigCorePlayer player = playerWrapper;
        if (entity == null || player == null) {
            return;
        }
        List<AudioTrack> audioTracks = TrackInfoFactory.createAudioTrackInfo(player.getAudioTracks(), null).getAllAudioTracks();
        if (audioTrackFilter != null && audioTracks != null) {
            Iterator<AudioTrack> iterator = audioTracks.iterator();
            while (iterator.hasNext()) {
                AudioTrack audioTrack = iterator.next();
                if (!audioTrackFilter.accept(audioTrack)) {
                    iterator.remove();
                }
            }
        }
        audioTrackInfo.setAllAudioTracks(audioTracks);
        TrackInfoFactory.createAudioTrackInfo(entity, audioTrackInfo);
    }

    /**
     * Always false, so any movie JSON with "liveType" never offers audio-only playback.
     */
    private boolean canPlayLiveAudioOnly(JSONObject entity) {
        return false;
    }

    @Override
    public void onActivityStart() { }
    @Override
    public void onActivityStop() { }

    @Override
    public void setFullScreen(boolean full) { }
    public void onActivityPause() { }

    @Override
    public MovieJsonEntity getMovieInfo() {
        return movieEntity;
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            // Reuses the current render scale so only the size changes.
            player.setVideoViewSize(width, height, player.getRenderScale());
        }
    }

    /**
     * Needs a non-null entity. True only when data.content.hdcp is above 0; a missing key reads as
     * -1, so {"data":{"content":{}}} gives false and {"data":{"content":{"hdcp":1}}} gives true.
     */
    private void parseHdcp(JSONObject entity) {
        isHdcp = false;
        JSONObject jSONObject = entity.optJSONObject("data");
        if (jSONObject == null) {
            isHdcp = false;
            return;
        }
        JSONObject jSONObject2 = jSONObject.optJSONObject("content");
        if (jSONObject2 == null) {
            isHdcp = false;
        } else {
            isHdcp = jSONObject2.optInt("hdcp", -1) > 0;
        }
    }

    /**
     * The stream type support state is set before init. After init the callback field takes the
     * wrapper's data listener, so a later release releases that listener, and onInitFinish follows
     * only when a wrapper exists.
     */
    @Override
    public void prepare(MediaInfo mediaInfo, MctoPlayerUserInfo userInfo) {
        BigCoreModuleManager.getInstance().setSupportStreamTypeState();
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.init(mediaInfo, userInfo);
            // Reads the field again rather than the local, which refer to the same object here.
            this.playerCore = this.playerWrapper.getDataListener();
            this.playerInterface.onInitFinish();
        }

    }

    /**
     * Types 1, 2 and 3 mute, and the interceptor's enabled flag is set to the same value.
     * setMuteWithIntercept and onMuteCallback read that flag to keep audio muted for types that
     * would otherwise unmute.
     */
    @Override
    public void setScreenMode(int vType) {
        boolean isMute = false;
        if (vType == 1 || vType == 2 || vType == 3) {
            isMute = true;
        }
        PlayerLog.logDebug("PLAY_SDK_CORE_API", logTag, " --SetMute--, muteType = ", vType);
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.setMute(isMute);
        }
        if (muteInterceptor != null) {
            muteInterceptor.setEnabled(isMute);
        }
    }

    /**
     * Only arg0 and arg1 are passed as the view size and arg3 as the scale argument, the same
     * order setSurfaceSize uses; the other arguments are ignored.
     */
    @Override
    public void configure(int arg0, int arg1, int arg2, int arg3, boolean isLooping, int arg5) {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.setVideoViewSize(arg0, arg1, arg3);
        }

    }

    /**
     * Changes the rate in place and returns the same object. A frame rate of 0 becomes 25, and a
     * missing "bitrate_level" is added as 100 while an existing one is kept. For example an empty
     * extendInfo becomes {"bitrate_level":100}, and {"x":1} gets "bitrate_level":100 added.
     * Unparseable extendInfo is logged and left unchanged.
     */
    private PlayerRate fillRateDefaults(PlayerRate rate) {
        if (rate != null) {
            if (rate.getFrameRate() == 0) {
                rate.setFrameRate(25);
            }

            String extendInfo = rate.getExtendInfo();

            try {
                JSONObject extendJson;
                if (TextUtils.isEmpty(extendInfo)) {
                    extendJson = new JSONObject();
                    extendJson.put("bitrate_level", 100);
                    rate.setExtendInfo(extendJson.toString());
                } else {
                    extendJson = new JSONObject(extendInfo);
                    if (!extendJson.has("bitrate_level")) {
                        extendJson.put("bitrate_level", 100);
                        rate.setExtendInfo(extendJson.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return rate;
    }
    /**
     * The filter is applied on the next refreshAudioTracks or parseAudioTracks, not to tracks
     * already cached.
     */
    @Override
    public void setVideoListener(AudioTrackFilter filter) {
        super.setVideoListener(filter);
        this.audioTrackFilter = filter;
    }
    /**
     * Built fresh from the core on each call, so unlike getAudioTrackInfo it has no server
     * language description and does not touch the cache.
     */
    @Override
    public AudioTrack getCurrentAudioTrack() {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            MctoPlayerAudioTrackLanguage language = player.getCurrentAudioTrack();
            if (language != null) {
                return new AudioTrack(language.lang, language.type, language.channel_type, language.extend_info);
            }
        }

        return null;
    }

    @Override
    public void surfaceCreated(Surface surface, int width, int height) {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.onSurfaceCreated(surface, width, height);
        }

    }

    @Override
    public boolean isHdcp() {
        this.ensureCacheInit();
        return this.isHdcp;
    }

    @Override
    public void setLiveMessage(int type, String message) {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.setLiveMessage(type, message);
        }
    }

    @Override
    public void skipTitleAndTail(boolean skipTitle, boolean skipTail) {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.skipTitleAndTail(skipTitle, skipTail);
        }
    }

    @Override
    public boolean startNextMovie() {
        BigCorePlayer player = playerWrapper;
        return player != null && player.startNextMovie();
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        return null;
    }

    /**
     * Download-path check: true only when audio-only is allowed and the info holds at least one
     * track. It relies on parseAudioTracks having created the info.
     */
    private void checkAudioType(JSONObject entity, AudioTrackInfo audioTrackInfo) {
        this.hasAudioTracks = false;
        if (entity == null) {
            return;
        }

        if (this.canPlayAudioOnly(entity)) {
            List<AudioTrack> tracks = audioTrackInfo.getAllAudioTracks();
            if (tracks != null && !tracks.isEmpty()) {
                this.hasAudioTracks = true;
            }
        }

    }

    @Override
    public void setMuted(boolean mute) {
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.setMute(mute);
        }
    }

    @Override
    public void setZoomRatio(float ratio) {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.setZoomRatio(ratio);
        }

    }

    /**
     * The interceptor waits (buffering held back) before the core receives a zqyh rate. Rate defaults
     * are filled in place first.
     */
    @Override
    public void setRate(PlayerRate rate) {
        // Without a wrapper nothing happens, including the waiting mark and the defaults.
        if (this.playerWrapper != null) {
            if (muteInterceptor != null && PlayerRateUtils.isZqyh(rate)) {
                muteInterceptor.markWaiting();
            }
            this.fillRateDefaults(rate);
            playerWrapper.changeRate2(rate);
        }
    }

    @Override
    public void setLoop(boolean first, boolean second) {
        super.setLoop(first, second);
        BigCorePlayer player = playerWrapper;
        if (player != null) {
            player.setLoop(first, second);
        }
    }

    /**
     * Sends command 110 with a JSON body; for example 20 produces {"yoffset":20}.
     */
    public void setYOffset(int yOffset) {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.invokeCommand(110, "{\"yoffset\":" + yOffset + "}");
        }
    }

    /**
     * Online-path check: unlike checkAudioType, it needs a track whose type is not 0. For example
     * track types [0, 1] give true, while [0] alone gives false.
     */
    private void checkLiveAudio(JSONObject entity, AudioTrackInfo info) {
        this.hasAudioTracks = false;
        if (this.canPlayAudioOnly(entity) && info != null) {
            List<AudioTrack> tracks = info.getAllAudioTracks();
            if (tracks != null) {
                Iterator<AudioTrack> iterator = tracks.iterator();

                while(iterator.hasNext()) {
                    AudioTrack audioTrack = iterator.next();
                    if (audioTrack.getType() != 0) {
                        this.hasAudioTracks = true;
                        break;
                    }
                }
            }
        }

    }

    public void setMute(boolean state) {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.setMute(state);
        }
    }

    @Override
    public void onSurfaceChanged(Surface surface, int format, int width, int height) {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.onSurfaceChanged(surface, format, width, height);
        }

    }

    @Override
    public void setSpeed(int speed) {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.setPlaybackSpeed(speed);
            PlayerLog.logDebug("PLAY_SDK_CORE", "QYBigCorePlayerCore changeVideoSpeed is " + speed);
        }
    }

    @Override
    public String getParamByKey(int key, String value) {
        BigCorePlayer player = this.playerWrapper;
        if (player == null) {
            return "";
        }
        // Goes through invokeAdCommand, not invokeCommand as getPlayerParam does, and gives an
        // empty string without a wrapper.
        return player.invokeAdCommand(key, value);
    }

    @Override
    public void setNextMovie(QYPlayerMovie movieInfo) {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.setNextMovie(movieInfo);
        }
    }

    @Override
    public String getPlayerParam(int key, String value) {
        BigCorePlayer player = this.playerWrapper;
        if (player == null) {
            return "";
        }
        return player.invokeCommand(key, value);
    }

    /**
     * The cache is invalidated after login so the next query parses again; without a wrapper
     * neither step runs.
     */
    @Override
    public void setUserInfo(MctoPlayerUserInfo userInfo) {
        BigCorePlayer player = this.playerWrapper;
        if (player != null) {
            player.login(userInfo);
            this.releaseCacheData();
        }
    }

    /**
     * Merges the entity into the info that refreshAudioTracks just rebuilt from the core in
     * getMovieJson.
     */
    private void parseAudioTrackInfo(JSONObject entity) {
        if (this.playerWrapper == null) {
            return;
        }

        this.audioTrackInfo = TrackInfoFactory.createAudioTrackInfo(entity, this.audioTrackInfo);
    }

    /**
     * Fills all cached fields from one movie JSON. Stale values are cleared first so a field the
     * new JSON lacks does not keep the old movie's value. An empty JSON for a downloaded movie
     * reads the saved dash.data file instead. An empty JSON otherwise, or unparseable JSON,
     * returns with cacheReady still false.
     */
    private void initCacheData(String movieJson) {
        PlayerLog.logDebug("PLAY_SDK_CORE", this.logTag, " initCacheData ");
        this.clearCacheData();
        // Title/tail data comes from a player command, so it is read even when the JSON is empty.
        this.parseTitleTail();
        if (PlayerLog.isDebug()) {
            DebugInfoManager.getInstance(this.playerId).setMovieJson(movieJson);
        }
        if (StringUtils.isEmpty(movieJson) && PlayerInfoUtils.isDownloadMovie(this.playerInterface.getCurrentPlayerInfo())) {
            // Offline playback: the movie data comes from the downloaded dash.data file
            String tvId = PlayerInfoUtils.getDownloadTvId(this.playerInterface.getCurrentPlayerInfo());
            String albumId = PlayerInfoUtils.getDownloadAlbumId(this.playerInterface.getCurrentPlayerInfo());
            // For example tvId "100" with albumId "0" or empty gives "100~100", and albumId "200"
            // gives "100~200".
            String downloadKey = TextUtils.isEmpty(albumId) || albumId.equals("0") ? tvId + "~" + tvId : tvId + "~" + albumId;
            Object cached = DownloadCacheHelper.getCachedObject("DOWNLOAD", downloadKey);
            DownloadObject downloadObject = null;
            if (cached instanceof DownloadObject) {
                downloadObject = (DownloadObject) cached;
            }

            if (downloadObject != null) {
                JSONObject dashData = null;
                FileInputStream inputStream = null;
                try {
                    // The save directory is joined with no separator, so it must already end with
                    // one for the file to be found.
                    File file = new File(downloadObject.getSaveDir() + "dash.data");
                    if (file.exists()) {
                        PlayerLog.logDebug("PLAY_SDK", this.logTag, "download dash.data is exists!");
                        // The buffer is sized to the whole file and filled by a single read call.
                        byte[] buffer = new byte[(int) file.length()];
                        inputStream = new FileInputStream(file);
                        inputStream.read(buffer);
                        String content = new String(buffer, "UTF-8");
                        dashData = new JSONObject(content);
                    }
                } catch (FileNotFoundException e) {
                    ExceptionUtils.printStackTrace(e);
                } catch (UnsupportedEncodingException e) {
                    ExceptionUtils.printStackTrace(e);
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                // dashData is null when the file is missing or unreadable. parseRates still runs,
                // parseAudioTracks then only creates an empty info, and checkAudioType reports no
                // audio tracks.
                this.parseRates(dashData);
                this.parseAudioTracks(dashData);
                this.checkAudioType(dashData, this.audioTrackInfo);
                this.parseSubtitleInfo(dashData);
                PlayerLog.logDebug("PLAY_SDK_CORE", this.logTag, " initCacheData (download) end. mAudioTrackInfo=", this.audioTrackInfo);
            }

            // Set even when no download object was found, so a missing download is not looked up
            // again until the cache is invalidated.
            this.cacheReady = true;
        } else if (!StringUtils.isEmpty(movieJson)) {
            JSONObject entity;
            try {
                entity = new JSONObject(movieJson);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
                // Returns without setting cacheReady, so the next query fetches and parses again.
                return;
            }

            this.parseRates(entity);
            this.parseAudioTrackInfo(entity);
            // The order matters: parseAudioTrackInfo fills the info that checkLiveAudio inspects,
            // and applyAudioInfo merges the entity once more only when a track list exists.
            this.checkLiveAudio(entity, this.audioTrackInfo);
            this.applyAudioInfo(entity, this.audioTrackInfo);
            this.parseWaterMark(entity);
            this.parseHdcp(entity);
            this.parseSvpArray(entity);
            this.parseVideoUrl(entity);
            this.parseSubtitleInfo(entity);
            this.parseMovieEntity(entity);
            PlayerLog.logDebug("PLAY_SDK_CORE", this.logTag, " initCacheData (online) end. mAudioTrackInfo=" + this.audioTrackInfo);
            this.cacheReady = true;
        }

    }

    /**
     * Skipped when the info or its track list is null, so the factory only merges into an info
     * that already holds tracks.
     */
    private void applyAudioInfo(JSONObject entity, AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo != null && audioTrackInfo.getAllAudioTracks() != null) {
            TrackInfoFactory.createAudioTrackInfo(entity, audioTrackInfo);
        }

    }

    /**
     * Chooses the codec rate list from the codec runtime status. The panorama list is used only
     * when video info exists and its panorama type is not 1; a panorama type of 1 or a null video
     * info selects the regular list. Both rate lists, the restricted flag and the extra rates all
     * come from the same entity, which may be null on the download path.
     */
    private void parseRates(JSONObject entity) {
        BigCorePlayer player = playerWrapper;
        if (player == null) {
            return;
        }
        List<MctoPlayerVideostream> eList = player.getBitRates();
        List rateList;
        QYVideoInfo videoInfo = this.getVideoInfo();
        boolean usePanoRates = videoInfo != null && videoInfo.getPanoramaType() != 1;
        if (usePanoRates) {
            rateList = DLController.getInstance().getCodecRuntimeStatus().mPanoRateList;
        } else {
            rateList = DLController.getInstance().getCodecRuntimeStatus().mRateList;
        }

        PlayerLog.logDebug("PLAY_SDK_CORE", this.logTag, " [vCodecRates]=" + rateList);
        this.allRates = PlayerRateUtils.retrieveAllBitRates(eList, entity, rateList, this.playerId);
        this.restrictedRates = PlayerRateUtils.retrieveRestrictedBitRates(entity, rateList, this.playerId);
        PlayerLog.logDebug("PLAY_SDK_CORE", this.logTag, " [mAllRate]=" + this.allRates, " [mRestrictedPlayerRates]=" + this.restrictedRates);
        this.hasRestrictedRates = PlayerRateUtils.hasDolbyFormatConfig(entity);
        this.extraRates = PlayerRateUtils.parseDolbyRatesFromLive(entity);
        // Called for its own work; it returns nothing used here.
        PlayerRateUtils.parseVipTypes(entity);
    }

    /**
     * Picks an audio track for the requested audio-only setting and mode, applies it through
     * changeAudioTrack and returns it. Each returned track carries {"only_play_audio":N} as extend
     * info. It returns null without a wrapper, track info or current track, and also when no
     * branch finds a track.
     */
    @Override
    public AudioTrack findAudioTrack(int onlyPlayAudio, int mode) {
        if (playerWrapper == null) {
            return null;
        }
        AudioTrackInfo trackInfo = this.getAudioTrackInfo();
        JSONObject extendJson = new JSONObject();

        try {
            extendJson.put("only_play_audio", onlyPlayAudio);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String extendInfo = extendJson.toString();
        if (trackInfo != null) {
            AudioTrack currentTrack = trackInfo.getCurrentAudioTrack();
            boolean isDownload = PlayerInfoUtils.isDownloadMovie(this.playerInterface.getCurrentPlayerInfo());
            int language;
            AudioTrack result;
            if (currentTrack != null) {
                // For downloaded movies the current track is sent again with the new extend info;
                // no other track is searched.
                if (isDownload) {
                    result = new AudioTrack(currentTrack.getLanguage(), currentTrack.getType(), currentTrack.getSoundChannel(), extendInfo);
                    this.changeAudioTrack(result);
                    return result;
                } else if (onlyPlayAudio == 1 && mode != 2 && mode != 1 && currentTrack.getType() != 0 && currentTrack.getSoundChannel() != 6) {
                    result = new AudioTrack(currentTrack.getLanguage(), currentTrack.getType(), currentTrack.getSoundChannel(), extendInfo);
                    this.changeAudioTrack(result);
                    return result;
                } else {
                    language = currentTrack.getLanguage();
                    List<AudioTrack> allTracks = trackInfo.getAllAudioTracks();
                    if (allTracks != null) {
                        if (onlyPlayAudio == 1) {
                            int firstIndex;
                            // Unless mode is 1, type 2 tracks with a sound channel other than 6
                            // are tried first, preferring the current language and otherwise
                            // taking the first such track.
                            if (mode != 1) {
                                firstIndex = -1;

                                for(int index = 0; index < allTracks.size(); ++index) {
                                    AudioTrack track = allTracks.get(index);
                                    if (track.getType() == 2 && track.getSoundChannel() != 6) {
                                        if (firstIndex == -1) {
                                            firstIndex = index;
                                        }

                                        if (track.getLanguage() == language) {
                                            result = new AudioTrack(track.getLanguage(), track.getType(), track.getSoundChannel(), extendInfo);
                                            this.changeAudioTrack(result);
                                            return result;
                                        }
                                    }
                                }

                                if (firstIndex >= 0) {
                                    AudioTrack track = allTracks.get(firstIndex);
                                    result = new AudioTrack(track.getLanguage(), track.getType(), track.getSoundChannel(), extendInfo);
                                    this.changeAudioTrack(result);
                                    return result;
                                }
                            }

                            // Then type 1 tracks are tried the same way. For example, with the
                            // current track at language 1, type 0, tracks [{lang 2, type 1}, {lang
                            // 1, type 1}], onlyPlayAudio 1 and mode 1, the type 2 search is
                            // skipped and the type 1 track in language 1 is returned, with no
                            // pending track stored.
                            firstIndex = -1;

                            for(int index = 0; index < allTracks.size(); ++index) {
                                AudioTrack track = allTracks.get(index);
                                if (track.getType() == 1) {
                                    if (firstIndex == -1) {
                                        firstIndex = index;
                                    }

                                    if (track.getLanguage() == language) {
                                        if (mode != 1) {
                                            // The track being replaced is kept so onlyPlayAudio 0
                                            // can restore it, except in mode 1 when the language
                                            // matches.
                                            this.pendingAudioTrack = currentTrack;
                                        }

                                        AudioTrack newTrack = new AudioTrack(track.getLanguage(), track.getType(), track.getSoundChannel(), extendInfo);
                                        this.changeAudioTrack(newTrack);
                                        return newTrack;
                                    }
                                }
                            }

                            if (firstIndex >= 0) {
                                result = allTracks.get(firstIndex);
                                AudioTrack newTrack = new AudioTrack(result.getLanguage(), result.getType(), result.getSoundChannel(), extendInfo);
                                // When falling back to the first type 1 track the replaced track
                                // is always kept, whatever the mode.
                                this.pendingAudioTrack = currentTrack;
                                this.changeAudioTrack(newTrack);
                                return newTrack;
                            }
                        } else if (onlyPlayAudio == 0) {
                            if (mode == 1) {
                                result = AudioTrackUtils.findDolbyTrack(allTracks, currentTrack);
                                result = new AudioTrack(result.getLanguage(), result.getType(), result.getSoundChannel(), extendInfo);
                            } else if (mode == 2) {
                                result = new AudioTrack(currentTrack.getLanguage(), 0, currentTrack.getSoundChannel(), extendInfo);
                            } else {
                                result = this.pendingAudioTrack;
                                if (result == null) {
                                    result = new AudioTrack(currentTrack.getLanguage(), currentTrack.getType(), currentTrack.getSoundChannel(), extendInfo);
                                }
                            }

                            this.pendingAudioTrack = null;
                            this.changeAudioTrack(result);
                            return result;
                        }
                    }

                    // Reached when the track list is null, no type 1 or type 2 track matched, or
                    // onlyPlayAudio is neither 0 nor 1.
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public int getVideoType() {
        return 1;
    }

    @Override
    public void setFixedSize(int width, int height) { }

    /**
     * Receives core events through the BigCoreCallback; each callback first checks the wrapper, so
     * events that arrive after release are dropped.
     */
    private class CoreEventHandler implements CoreCallback {

        @Override
        public void onPlayerEvent(boolean flag, long type, long arg1, long arg2, String data) {
            if (BigCorePlayerCore.this.playerWrapper == null) {
                return;
            }

            if (BigCorePlayerCore.this.playerWrapper != null) {
                BigCorePlayerCore.this.playerWrapper.notifyPlayerEvent(type, data);
            }

            if (flag) {
                BigCorePlayerCore.this.playerWrapper.prepareLiveVideo(type, data);
            }

            if (!TextUtils.isEmpty(data)) {
                JSONObject entity;
                try {
                    entity = new JSONObject(data);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                    return;
                }

                BigCorePlayerCore.this.parseMovieEntity(entity);
            }

        }

        @Override
        public void onMuteCallback(int muteType) {
            if (BigCorePlayerCore.this.playerWrapper != null) {
                boolean isMute = muteType == 3 || muteType == 1 || muteType == 2;
                boolean isInterceptMute = BigCorePlayerCore.this.muteInterceptor.isEnabled();
                PlayerLog.logDebug("PLAY_SDK_CORE_API", BigCorePlayerCore.this.logTag, " --SetMute--, muteType =", muteType, ", isInterceptMute = ", isInterceptMute);
                BigCorePlayerCore.this.playerWrapper.setMute(isMute || isInterceptMute);
            }

        }

        @Override
        public void onLiveStreamCallback(int type, String data) {
            if (BigCorePlayerCore.this.playerWrapper == null) {
                return;
            }

            int status = 0;
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    status = json.optInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            BigCorePlayerCore.this.playerWrapper.setLiveStatus(type, status);
        }

        @Override
        public void resetAudioTrack() {
            BigCorePlayerCore.this.pendingAudioTrack = null;
        }
    }
}
