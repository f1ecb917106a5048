/*
 * Adapts a QYBigCorePlayer to AbstractPlayerCore, forwarding playback, surface, volume, rate,
 * subtitle and audio-track calls to it and returning defaults once release has nulled it. Movie
 * JSON from the player is parsed once per movie into cached fields (bit rates, audio tracks,
 * watermark policy, HDCP flag, "svp" array); isInit guards that cache, checkInit fills it lazily
 * through getMovieJSON, and stop, login and releaseCacheData clear the flag so the next query
 * reparses. A BigCoreCallBackInterceptor shared with BigCoreCallBack keeps the stop and mute state
 * that the inner PumaCallBackImpl consults. Expected order is construct, buildPlayer,
 * setVideoPath, start, and finally release.
 */
package com.iqiyi.video.qyplayersdk.core.impl;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.adapter.PlayerDownloadHelper;
import com.iqiyi.video.qyplayersdk.core.BigCoreCallBack;
import com.iqiyi.video.qyplayersdk.core.BigCoreCallBackInterceptor;
import com.iqiyi.video.qyplayersdk.core.IPumaCallBack;
import com.iqiyi.video.qyplayersdk.core.QYBigCorePlayer;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.IPlayCoreCallback;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.TrackInfoFactory;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayerRateUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

public class QYBigCorePlayerCore extends AbstractPlayerCore {

    /**
     * Never null: both the constructor and updatePlayerCtrlConfig substitute
     * QYPlayerControlConfig.getDefault() for a null argument.
     */
    private QYPlayerControlConfig mControlConfig;
    /**
     * Set to null by release; every public method except buildPlayer checks it before use, so
     * calls after release fall back to 0, null, "" or nothing.
     */
    private QYBigCorePlayer mQYBigCorePlayer;
    /**
     * Replaced in buildPlayer by the player's own callback, so release and releaseCoreCallback act
     * on whatever object the player reports.
     */
    private BigCoreCallBack mBigCoreCallBack;
    /**
     * callback 拦截器
     */
    private final BigCoreCallBackInterceptor mBigCoreCallBackInterceptor;
    /**
     * The same object passed to super as outCallback; kept after release so notifyReleaseFinish
     * and the download lookups can still use it.
     */
    private IPlayCoreCallback mPlayCoreCallback;
    /**
     * Last known play position: returned by getCurrentPosition when the player state is 32 or
     * higher, updated by seekTo (except for -1) and reset to 0 by setVideoPath and
     * clearSavePosition.
     */
    private long mCurrentPosition;
    /**
     * True once initCacheData has parsed the current movie's JSON; volatile so a write on one
     * thread is seen by readers on another.
     */
    private volatile boolean isInit = false;
    private boolean mHdcpLimit;
    /**
     * This field and the Dolby and VIP fields below are filled by constructAllBitRates (or,
     * offline, by constructOfflineAllRates) and cleared by resetStatus.
     */
    private List<PlayerRate> mAllRate;
    /**
     * Not cleared by resetStatus: each getMovieJSON passes the previous value to TrackInfoFactory
     * when rebuilding it.
     */
    private AudioTrackInfo mAudioTrackInfo;
    private boolean mIsSupportAudioMode;

    private List<PlayerRate> mLiveDolbyList;
    private boolean mIsSupportDolbyForLive;
    private int[] mVipTypes;
    /**
     * 水印信息
     */
    private VideoWaterMarkInfo mWaterMarkInfo = new VideoWaterMarkInfo();

    /**
     * The track that was current before switchAudioMode(1) chose a type 1 track;
     * switchAudioMode(0) restores it, and release or resetNoDoblyAudioTrack clears it.
     */
    private AudioTrack noDoblyAudioTrack;

    /**
     * The "svp" array under the movie JSON's "data" object, or null when absent.
     */
    private JSONArray mOnlyYouJson;

    /**
     * The callback chain is built here: PumaCallBackImpl is wrapped with outCallback in a
     * BigCoreCallBack, which the new QYBigCorePlayer receives, and the interceptor is attached to
     * that callback before the constructor returns.
     */
    public QYBigCorePlayerCore(@NonNull Context context,
                               @NonNull IPlayCoreCallback outCallback,
                               QYPlayerControlConfig playerControlConfig) {
        super(context, outCallback);
        this.mControlConfig = playerControlConfig != null ? playerControlConfig : QYPlayerControlConfig
                .getDefault();
        // The inner class reads mQYBigCorePlayer and the interceptor of this instance, so it sees
        // release nulling the player.
        PumaCallBackImpl callback = new PumaCallBackImpl();
        this.mBigCoreCallBack = new BigCoreCallBack(outCallback, callback);
        IDebugInfoStatistics statistics = outCallback.getNonNullDebugInfoStatistics();
        this.mQYBigCorePlayer = new QYBigCorePlayer(context, mBigCoreCallBack,
                statistics, this.mControlConfig);
        this.mBigCoreCallBackInterceptor = new BigCoreCallBackInterceptor();
        this.mBigCoreCallBack.setStopInterceptor(mBigCoreCallBackInterceptor);
        this.mPlayCoreCallback = outCallback;
    }

    @Override
    public void updatePlayerCtrlConfig(QYPlayerControlConfig config) {
        if (config != null) {
            this.mControlConfig = config;
        } else {
            this.mControlConfig = QYPlayerControlConfig.getDefault();
        }

        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.updatePlayerCtrlConfig(this.mControlConfig);
        }
    }

    @Override
    public void buildPlayer(PlayerSetting playerSetting, MctoPlayerUserInfo userInfo) {
        BigCoreModuleManager.getInstance().setHdrState();
        this.mQYBigCorePlayer.initPlayer(playerSetting, userInfo);
        this.mBigCoreCallBack = this.mQYBigCorePlayer.getCallBack();
        this.mPlayCoreCallback.onInitFinish();
    }

    @Override
    public void setVideoPath(QYPlayerMovie movie) {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.setVideoPath(movie);
        }
        if (mPlayCoreCallback != null) {
            mPlayCoreCallback.onSetDataSourceFinish();
        }
        mCurrentPosition = 0;
    }

    @Override
    public void start() {
        if (mQYBigCorePlayer != null) {
            this.mQYBigCorePlayer.start();
        }
    }

    @Override
    public boolean startNextMovie() {
        if (mQYBigCorePlayer != null) {
            return this.mQYBigCorePlayer.startNextMovie();
        }
        return super.startNextMovie();
    }

    @Override
    public void pause() {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mQYBigCorePlayer != null) {
            if (this.mBigCoreCallBackInterceptor != null) {
                this.mBigCoreCallBackInterceptor.setNeedInterceptStop(true);
            }
            mQYBigCorePlayer.stop();
            releaseCacheData();
        }
    }

    @Override
    public void setVideoSize(int left, int top, int right, int buttom, boolean isVerticalFullScreen) {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.setVideoViewSize(left, top, buttom);
        }
    }

    @Override
    public void capturePicture() {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.capturePicture();
        }
    }

    @Override
    public void onCoreSurfaceCreated(Surface surface, int width, int height) {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.onSurfaceCreated(surface, width, height);
        }
    }

    @Override
    public void onCoreSurfaceChanged(Surface surface, int format, int width, int height) {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.onSurfaceChanged(surface, format, width, height);
        }
    }

    @Override
    public void onCoreSurfaceDestroy() {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.onSurfaceDestroy();
        }
    }

    /**
     * 将 interceptor 重置
     */
    @Override
    public void resetInterceptor() {
        if (mBigCoreCallBackInterceptor != null) {
            mBigCoreCallBackInterceptor.resetInterceptor();
        }
    }

    @Override
    public void releaseCacheData() {
        DebugLog.log("PLAY_SDK_CORE", " releaseCacheData");
        isInit = false;
    }

    /**
     * Restores the per-movie cache to its empty state; mAudioTrackInfo and noDoblyAudioTrack are
     * deliberately left to their own update paths.
     */
    private void resetStatus() {
        mHdcpLimit = false;
        mAllRate = null;
        mIsSupportAudioMode = false;
        mIsSupportDolbyForLive = false;
        mLiveDolbyList = null;
        mVipTypes = null;
        mOnlyYouJson = null;
        mWaterMarkInfo = new VideoWaterMarkInfo();
    }

    @Override
    public void release() {
        if (mBigCoreCallBack != null) {
            mBigCoreCallBack.release();
        }
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.release();
            notifyReleaseFinish();
        }
        this.mBigCoreCallBack = null;
        this.mQYBigCorePlayer = null;
        this.noDoblyAudioTrack = null;
        this.mWaterMarkInfo = null;
    }

    private void notifyReleaseFinish() {
        // The local copy is captured by the runnable; if no scheduled task is available the
        // release finish is never reported.
        IPlayCoreCallback callback = mPlayCoreCallback;
        if (callback != null) {
            IScheduledAsyncTask workThread = callback.getScheduledAsyncTask();
            if (workThread != null) {
                workThread.executeInWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReleaseFinish();
                    }
                });
            }
        }
    }

    @Override
    public void seekTo(long position) {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.seekTo(position);
            if (position != -1L) {
                this.mCurrentPosition = position;
            }
        }
    }

    @Override
    public long getDuration() {
        if (mQYBigCorePlayer == null) {
            return 0L;
        }
        return mQYBigCorePlayer.getDuration();
    }

    /**
     * 获取当前播放的位置，播放器状态 >= 32 时返回缓存的位置
     */
    @Override
    public long getCurrentPosition() {
        long position = 0L;
        try {
            if (this.mQYBigCorePlayer == null) {
                return 0L;
            }
            long pos = mQYBigCorePlayer.getCurrentPosition();
            if (this.mQYBigCorePlayer.getPlayerState() >= 32) {
                pos = this.mCurrentPosition;
            } else {
                this.mCurrentPosition = pos;
            }
            position = pos;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        return position;
    }

    @Override
    public int getBufferLength() {
        if (mQYBigCorePlayer == null) {
            return 0;
        }
        return this.mQYBigCorePlayer.getBufferLength();
    }

    @Override
    public void setVolume(int leftVolume, int rightVolume) {
        if (this.mQYBigCorePlayer != null) {
            this.mQYBigCorePlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setMute(int operate) {
        boolean mute = false;
        mute = operate == 1 || operate == 2 || operate == 3;
        if (this.mQYBigCorePlayer != null) {
            this.mQYBigCorePlayer.setMute(mute);
        }
        if (this.mBigCoreCallBackInterceptor != null) {
            this.mBigCoreCallBackInterceptor.setInterceptMute(mute);
        }
    }

    @Override
    public void setMuteWithIntercept(int operate) {
        boolean mute = false;
        mute = operate == 1 || operate == 2 || operate == 3;
        boolean interceptMute = false;
        if (this.mBigCoreCallBackInterceptor != null) {
            interceptMute = this.mBigCoreCallBackInterceptor.isInterceptMute();
        }
        if (this.mQYBigCorePlayer != null) {
            this.mQYBigCorePlayer.setMute(mute || interceptMute);
        }
    }

    @Override
    public void changeRate(BigCoreBitRate rate) {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.changeRate(rate);
        }
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        if (mQYBigCorePlayer == null) {
            return null;
        }
        return this.mQYBigCorePlayer.getVideoInfo();
    }

    @Override
    public void setNextMovieInfo(QYPlayerMovie nextMovie) {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.setNextMovieInfo(nextMovie);
        }
    }

    @Override
    public String invokeQYPlayerCommand(int operate, String content) {
        if (mQYBigCorePlayer == null) {
            return "";
        }
        return mQYBigCorePlayer.invokeQYPlayerCommand(operate, content);
    }

    @Override
    public String invokeQYPlayerAdCommand(int operate, String content) {
        if (mQYBigCorePlayer == null) {
            return "";
        }
        return mQYBigCorePlayer.invokeQYPlayerAdCommand(operate, content);
    }

    @Override
    public void setLiveMessage(int type, String message) {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.setLiveMessage(type, message);
        }
    }

    @Override
    public void stopLoad() {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.stopLoad();
        }
    }

    @Override
    public void startLoad() {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.startLoad();
        }
    }

    @Override
    public void login(MctoPlayerUserInfo mctoPlayerUserInfo) {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.login(mctoPlayerUserInfo);
            releaseCacheData();
        }
    }

    @Override
    public long getEPGServerTime() {
        if (mQYBigCorePlayer == null) {
            return 0L;
        }
        return mQYBigCorePlayer.getEPGServerTime();
    }

    @Override
    public int getAdsTimeLength() {
        if (mQYBigCorePlayer == null) {
            return 0;
        }
        return mQYBigCorePlayer.getAdsTimeLength();
    }

    @Override
    public String getMovieJSON() {
        if (mQYBigCorePlayer == null) {
            return "";
        }
        String jSonValue = mQYBigCorePlayer.getMovieJSON();
        constructAudioTrackForList();
        if (!isInit) {
            initCacheData(jSonValue);
        }
        return jSonValue;
    }

    /**
     * Empty JSON for a downloaded video builds offline rates and marks the cache ready with other
     * fields left reset; empty JSON otherwise, or JSON that fails to parse, leaves isInit false so
     * the next getter retries. constructAudioTrack must run before initAudioStatus, which reads
     * mAudioTrackInfo.
     */
    private void initCacheData(String jSonValue) {
        DebugLog.log("PLAY_SDK_CORE", " initCacheData ");
        resetStatus();

        if (StringUtils.isEmpty(jSonValue) && PlayerInfoUtils.isDownLoadVideo(mPlayCoreCallback.getNullablePlayerInfo())) {
            constructOfflineAllRates(jSonValue);
            this.isInit = true;
        } else if (!StringUtils.isEmpty(jSonValue)) {
            JSONObject jSonObject = null;
            try {
                jSonObject = new JSONObject(jSonValue);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
                return;
            }
            constructAllBitRates(jSonObject);
            constructAudioTrack(jSonObject);
            initAudioStatus(jSonObject, mAudioTrackInfo);

            initWMarkPolicy(jSonObject);
            initHdcpLimit(jSonObject);
            initOnlyYouJson(jSonObject);

            this.isInit = true;
        }
    }

    /**
     * getJSONObject throws when "data" is not an object; the exception is caught and mOnlyYouJson
     * stays null from resetStatus.
     */
    private void initOnlyYouJson(JSONObject jSonObject) {
        if (jSonObject == null) {
            return;
        }
        try {
            if (!jSonObject.has("data")) {
                return;
            }
            JSONObject dataObject = jSonObject.getJSONObject("data");
            if (dataObject == null) {
                return;
            }
            mOnlyYouJson = dataObject.optJSONArray("svp");
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public JSONArray getOnlyYouData() {
        checkInit();
        return mOnlyYouJson;
    }

    /**
     * Reads data.p.wmarkPos (default 0) and the data.p.lgh entries as strings, and sets the two
     * content flags when isProduced or exclusive equals 1; the info object is recreated first
     * because release sets it to null.
     */
    private void initWMarkPolicy(JSONObject jSonObject) {
        if (mWaterMarkInfo == null) {
            mWaterMarkInfo = new VideoWaterMarkInfo();
        }
        JSONObject dataObject = jSonObject.optJSONObject("data");
        if (dataObject == null) {
            return;
        }
        if (dataObject.optJSONObject("p") != null) {
            JSONObject policy = dataObject.optJSONObject("p");
            mWaterMarkInfo.setWMarkPos(policy.optInt("wmarkPos", 0));
            JSONArray jSonArray = policy.optJSONArray("lgh");
            ArrayList<String> logoHiddenList = new ArrayList<>();
            if (jSonArray != null) {
                for (int i = 0; i < jSonArray.length(); i++) {
                    try {
                        logoHiddenList.add(jSonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The logo-hidden list is replaced only when an lgh array is present, otherwise
                // the fresh object's default is kept.
                mWaterMarkInfo.setLogoHiddenList(logoHiddenList);
            }
        }
        if (dataObject.optJSONObject("content") != null) {
            JSONObject content = dataObject.optJSONObject("content");
            mWaterMarkInfo.setQiyiPro(content.optInt("isProduced", 0) == 1);
            mWaterMarkInfo.setExclusivePlay(content.optInt("exclusive", 0) == 1);
        }
    }

    /**
     * Any positive data.content.hdcp sets the limit: 1 gives true, 0 gives false, and a missing
     * key defaults to -1 and gives false.
     */
    private void initHdcpLimit(JSONObject jsonObject) {
        mHdcpLimit = false;
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) {
            mHdcpLimit = false;
            return;
        }
        JSONObject contentObject = dataObject.optJSONObject("content");
        if (contentObject == null) {
            mHdcpLimit = false;
            return;
        }
        int hdcp = contentObject.optInt("hdcp", -1);
        mHdcpLimit = hdcp > 0;
    }

    /**
     * The flag is reset first so a movie that fails the VRS check or has no tracks reports false.
     */
    private void initAudioStatus(JSONObject jSonObject, AudioTrackInfo audioObject) {
        mIsSupportAudioMode = false;
        // 支持伴音模式：vrs 允许且存在类型不为 0 的音轨
        if (vrsSurpportAudioMode(jSonObject)) {
            if (audioObject == null) {
                return;
            }
            List<AudioTrack> allAudioTracks = audioObject.getAllAudioTracks();
            if (allAudioTracks == null) {
                return;
            }
            for (AudioTrack track : allAudioTracks) {
                if (track.getType() != 0) {
                    mIsSupportAudioMode = true;
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the track info from the player's current track list, passing the previous info to
     * TrackInfoFactory.
     */
    private void constructAudioTrackForList() {
        if (this.mQYBigCorePlayer == null) {
            return;
        }
        this.mAudioTrackInfo = TrackInfoFactory.createAudioTrackInfo(this.mQYBigCorePlayer.getAudioTracks(),
                mAudioTrackInfo);
    }

    /**
     * Rebuilds the track info from the movie JSON instead of the player's list; it still returns
     * early once the player is released.
     */
    private void constructAudioTrack(JSONObject jSonObject) {
        if (this.mQYBigCorePlayer == null) {
            return;
        }
        this.mAudioTrackInfo = TrackInfoFactory.createAudioTrackInfo(jSonObject,
                this.mAudioTrackInfo);
    }

    /**
     * No video info or panorama type 1 selects the codec status's regular rate list, any other
     * type selects its panorama list; both are merged with the player's rates and the JSON by
     * PlayerRateUtils.
     */
    private void constructAllBitRates(JSONObject jSonObject) {
        if (this.mQYBigCorePlayer == null) {
            return;
        }
        List<BigCoreBitRate> bigCoreRates = this.mQYBigCorePlayer.getBitRates();
        QYVideoInfo videoInfo = this.getVideoInfo();
        int panoramaType = videoInfo == null ? 1 : videoInfo.getPanoramaType();
        boolean mIsVR = panoramaType != 1;
        List<PlayerRate> extraRates = mIsVR ? DLController.getInstance().getCodecRuntimeStatus().mPanoRateList
                : DLController.getInstance().getCodecRuntimeStatus().mRateList;
        this.mAllRate = PlayerRateUtils.retrieveAllBitRates(bigCoreRates, jSonObject, extraRates);
        mIsSupportDolbyForLive = PlayerRateUtils.hasDolbyFormatConfig(jSonObject);
        mLiveDolbyList = PlayerRateUtils.parseDolbyRatesFromLive(jSonObject);
        mVipTypes = PlayerRateUtils.parseVipTypes(jSonObject);
    }

    /**
     * The cache key is albumId~tvId, or albumId~albumId when tvId is empty or "0", so album "100"
     * with tvId "0" looks up "100~100". Each stored rate is converted and flagged as locally saved
     * when it equals the downloaded rate; a JSON error midway leaves mAllRate as resetStatus left
     * it.
     */
    private void constructOfflineAllRates(String jSonValue) {
        if (PlayerInfoUtils.isDownLoadVideo(mPlayCoreCallback.getNullablePlayerInfo()) && TextUtils.isEmpty(jSonValue)) {
            String albumId = PlayerInfoUtils.getAlbumId(mPlayCoreCallback.getNullablePlayerInfo());
            String tvId = PlayerInfoUtils.getTvId(mPlayCoreCallback.getNullablePlayerInfo());

            String id = (!TextUtils.isEmpty(tvId) && !tvId.equals("0")) ? albumId + "~" + tvId
                    : albumId + "~" + albumId;
            Object cached = PlayerDownloadHelper.getObjectFromCache("DOWNLOAD", id);
            DownloadObject download = cached instanceof DownloadObject ? (DownloadObject) cached : null;
            if (download != null && !TextUtils.isEmpty(download.rates)) {
                String rates = download.rates;
                try {
                    JSONArray json = new JSONArray(rates);
                    List<PlayerRate> list = new ArrayList<PlayerRate>();
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject object = json.getJSONObject(i);
                        PlayerRate pRate = PlayerRateUtils.convertJsonToPlayerRate(object.toString());
                        // Looked up per element with the same ids, so every element is compared
                        // with the same downloaded rate.
                        int rate = PlayerRateUtils.checkRateHasInDownload(albumId, tvId);
                        int pRateStr = pRate.getRate();
                        if (rate == pRateStr) {
                            pRate.setLocalSavedBitRate(true);
                        }
                        list.add(pRate);
                    }
                    mAllRate = list;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Getters call this so they can be used before anyone has called getMovieJSON.
     */
    private void checkInit() {
        if (!isInit) {
            getMovieJSON();
        }
    }

    @Override
    public List<PlayerRate> getAllBitRates() {
        checkInit();
        return this.mAllRate;
    }

    @Override
    public List<PlayerRate> getLiveDolbyList() {
        checkInit();
        return this.mLiveDolbyList;
    }

    @Override
    public boolean isSupportDolbyForLive() {
        checkInit();
        return this.mIsSupportDolbyForLive;
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        checkInit();
        if (mQYBigCorePlayer != null && mAudioTrackInfo != null) {
            MctoPlayerAudioTrackLanguage track = mQYBigCorePlayer.getCurrentAudioTrack();
            if (track != null) {
                AudioTrack audioTrack = new AudioTrack(track.lang, track.type, track.channel_type,
                        track.extend_info);
                mAudioTrackInfo.setCurrentAudioTrack(audioTrack);
            }
        }

        return mAudioTrackInfo;
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        if (mQYBigCorePlayer != null) {
            MctoPlayerAudioTrackLanguage track = mQYBigCorePlayer.getCurrentAudioTrack();
            if (track != null) {
                return new AudioTrack(track.lang, track.type, track.channel_type,
                        track.extend_info);
            }
        }
        return null;
    }

    /**
     * 水印信息
     */
    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        checkInit();
        return this.mWaterMarkInfo == null ? super.getWaterMarkInfo()
                : mWaterMarkInfo;
    }

    @Override
    public BigCoreBitRate getCurrentBitRate() {
        if (this.mQYBigCorePlayer == null) {
            return null;
        }
        if (PlayerInfoUtils.isDownLoadVideo(mPlayCoreCallback.getNullablePlayerInfo())) {
            DownloadObject download = retriveDownloadObj();
            if (download == null) {
                return this.mQYBigCorePlayer.getCurrentBitRate();
            }
            return new BigCoreBitRate(BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE.get(download.res_type));
        }
        return this.mQYBigCorePlayer.getCurrentBitRate();
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        if (this.mQYBigCorePlayer == null) {
            return null;
        }
        SubtitleInfo subtitleInfo = TrackInfoFactory.createSubtitleInfo(
                this.mQYBigCorePlayer.getCurrentSubtitleLanguage(), this.mQYBigCorePlayer.getSubtitleLanguages());
        return subtitleInfo;
    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.changeSubtitle(subtitle.getType());
        }
    }

    @Override
    public void changeAudioTrack(AudioTrack track) {
        DebugLog.d("PLAY_SDK_CORE", "change audio track = ", track);
        if (mQYBigCorePlayer != null) {
            this.mQYBigCorePlayer.changeAudioTrack(TrackInfoFactory.convert(track));
        }
    }

    @Override
    public void changeVideoSpeed(int speed) {
        if (mQYBigCorePlayer != null) {
            this.mQYBigCorePlayer.changeVideoSpeed(speed);
        }
    }

    @Override
    public void clearSavePosition() {
        this.mCurrentPosition = 0;
    }

    @Override
    public boolean isSupportAudioMode() {
        if (!this.isInit) {
            this.getMovieJSON();
        }
        return this.mIsSupportAudioMode;
    }


    @Override
    public boolean isHdcpLimit() {
        checkInit();
        return this.mHdcpLimit;
    }

    @Override
    public AudioTrack switchAudioMode(int mode) {
        if (mQYBigCorePlayer == null) {
            return null;
        }
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return null;
        }
        AudioTrack old = audioTrackInfo.getCurrentAudioTrack();
        if (old == null) {
            return null;
        }

        // Putting an int under a string key does not fail here; the catch exists because
        // JSONObject.put declares JSONException.
        JSONObject audioParams = new JSONObject();
        try {
            audioParams.put("only_play_audio", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String audioConfig = audioParams.toString();

        int lang = old.getLanguage();
        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
        if (allAudioTracks == null) {
            return null;
        }

        if (mode == 1) {

            int plainIndex = -1;
            AudioTrack finalPlainTrack = null;
            for (int i = 0; i < allAudioTracks.size(); i++) {
                AudioTrack track = allAudioTracks.get(i);
                if (track.getType() == 2) {
                    if (plainIndex == -1) {
                        plainIndex = i;
                    }
                    if (track.getLanguage() == lang) {
                        finalPlainTrack = new AudioTrack(track.getLanguage(), track.getType(), track.getSoundChannel(),
                                audioConfig);
                        changeAudioTrack(finalPlainTrack);
                        return finalPlainTrack;
                    }
                }
            }
            if (plainIndex >= 0) {
                AudioTrack track = allAudioTracks.get(plainIndex);
                finalPlainTrack = new AudioTrack(track.getLanguage(), track.getType(), track.getSoundChannel(),
                        audioConfig);
                changeAudioTrack(finalPlainTrack);
                return finalPlainTrack;
            }

            // 如果找不到类型为 2 的音轨，就查找类型为 1 的音轨
            int doblyIndex = -1;
            AudioTrack finalDoblyTrack = null;
            for (int i = 0; i < allAudioTracks.size(); i++) {
                AudioTrack track = allAudioTracks.get(i);
                if (track.getType() == 1) {
                    if (doblyIndex == -1) {
                        doblyIndex = i;
                    }
                    if (track.getLanguage() == lang) {
                        this.noDoblyAudioTrack = old;
                        finalDoblyTrack = new AudioTrack(track.getLanguage(), track.getType(), track.getSoundChannel(),
                                audioConfig);
                        changeAudioTrack(finalDoblyTrack);
                        return finalDoblyTrack;
                    }
                }
            }
            if (doblyIndex >= 0) {
                AudioTrack track = allAudioTracks.get(doblyIndex);
                finalDoblyTrack = new AudioTrack(track.getLanguage(), track.getType(), track.getSoundChannel(),
                        audioConfig);
                this.noDoblyAudioTrack = old;
                changeAudioTrack(finalDoblyTrack);
                return finalDoblyTrack;
            }
        } else if (mode == 0) {
            AudioTrack noDoblyAudio = new AudioTrack(old.getLanguage(), old.getType(), old.getSoundChannel(),
                    audioConfig);
            if (noDoblyAudioTrack != null) {
                // A saved track is restored as it was saved, keeping its own extend info rather
                // than the mode 0 config.
                noDoblyAudio = noDoblyAudioTrack;
            }
            noDoblyAudioTrack = null;
            changeAudioTrack(noDoblyAudio);
            return noDoblyAudio;
        }
        return null;
    }

    @Override
    public int getScaleType() {
        if (mQYBigCorePlayer != null) {
            return mQYBigCorePlayer.getScaleType();
        }
        return 0;
    }

    /**
     * A "data" object with a "liveType" key goes to parseraudioFromLive, which returns false, and
     * any other goes to parseraudioFromUnLive; missing data or any exception gives false.
     */
    private boolean vrsSurpportAudioMode(JSONObject vrsPlayRecord) {
        if (vrsPlayRecord == null) {
            return false;
        }
        JSONObject dataEntry = null;
        try {
            dataEntry = vrsPlayRecord.optJSONObject("data");
            if (dataEntry != null) {
                if (dataEntry.has("liveType")) {
                    return parseraudioFromLive(dataEntry);
                } else {
                    return parseraudioFromUnLive(dataEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Uses the same key rule as constructOfflineAllRates and returns null when the cache holds
     * nothing or a non-DownloadObject.
     */
    private DownloadObject retriveDownloadObj() {
        String albumId = PlayerInfoUtils.getAlbumId(mPlayCoreCallback.getNullablePlayerInfo());
        String tvId = PlayerInfoUtils.getTvId(mPlayCoreCallback.getNullablePlayerInfo());
        String key = (!TextUtils.isEmpty(tvId) && !tvId.equals("0")) ? albumId + "~" + tvId
                : albumId + "~" + albumId;
        Object cached = PlayerDownloadHelper.getObjectFromCache("DOWNLOAD", key);
        return cached instanceof DownloadObject ? (DownloadObject) cached : null;
    }


    private boolean parseraudioFromLive(JSONObject videjObjct) {
        return false;
    }

    /**
     * True only when p.raudio is present and false: raudio false gives true, raudio true or
     * missing gives false, and a non-boolean value throws, is caught and gives false.
     */
    private boolean parseraudioFromUnLive(JSONObject jSonObject) {
        boolean raudio = false;
        if (jSonObject.has("p")) {
            try {
                JSONObject pObject = jSonObject.getJSONObject("p");
                if (pObject.has("raudio")) {
                    raudio = !pObject.getBoolean("raudio");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return raudio;
    }

    @Override
    public void releaseCoreCallback() {
        DebugLog.i("PLAY_SDK_CORE", "releaseCoreCallback");
        if (mBigCoreCallBack != null) {
            mBigCoreCallBack.release();
        }
    }

    @Override
    public void skipSlide(boolean onOff) {
        super.skipSlide(onOff);
        if (mQYBigCorePlayer != null) {
            mQYBigCorePlayer.skipSlide(onOff);
        }
    }

    /**
     * Receives player events through the BigCoreCallBack built in the constructor; every method
     * does nothing once the outer player reference is null.
     */
    private class PumaCallBackImpl implements IPumaCallBack {

        @Override
        public void onLiveStreamCallback(int operate, String message) {
            if (mQYBigCorePlayer == null) {
                return;
            }
            int status = 0;
            if (!TextUtils.isEmpty(message)) {
                try {
                    JSONObject messageObject = new JSONObject(message);
                    status = messageObject.optInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mQYBigCorePlayer.setLiveStatus(operate, status);
        }

        @Override
        public void onLivePrepare(boolean isPassValidate, long liveType, long isLimit, long isTvod, String message) {
            if (mQYBigCorePlayer == null) {
                return;
            }
            if (isPassValidate) {
                mQYBigCorePlayer.onLivePrepareVideo(liveType, message);
            }
        }

        @Override
        public void setMute(int operate) {
            if (mQYBigCorePlayer != null) {
                boolean mute = operate == 3 ||
                        operate == 1 ||
                        operate == 2;
                mQYBigCorePlayer.setMute(mute || (
                        mBigCoreCallBackInterceptor.isInterceptMute()));
            }
        }

        @Override
        public void resetNoDoblyAudioTrack() {
            noDoblyAudioTrack = null;
        }
    }
}
