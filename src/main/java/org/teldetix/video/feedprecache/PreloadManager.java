/*
 * Keeps a bounded queue of videos that a native programs manager fetches ahead of playback, and
 * sends pingbacks on how those preloads fare. Callers hand lists of PreloadVideoData to
 * pushPreloads, which runs on a serial job queue, creates the manager lazily, filters the entries,
 * records them in an LRU map keyed by tvid and pushes a built MctoPlayerMovieParams for each.
 * Removal from that map deletes the program from the manager through a listener, and an optional
 * pre-decode map is linked back to it the same way. The manager reports back through
 * PreloadProgramsHandler, which forwards every event to the registered handlers before sending
 * pingbacks or trimming the map. notifyCodecInfoReady deletes and re-pushes queued programs so
 * their params are built again.
 */
package org.teldetix.video.feedprecache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.core.params.PlayerParamsBuilder;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.sensitivity.SensitiveChecker;
import com.iqiyi.video.qyplayersdk.util.AndroidSdkUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSettingsUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.norvabex.player.programsmanager.IMctoProgramsManager;
import com.norvabex.player.programsmanager.IMctoProgramsManagerHandler;
import com.norvabex.player.programsmanager.ProgramsManager;
import com.norvabex.player.programsmanager.ProgramsManagerInvalidException;
import org.velreren.basecore.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.net.NetworkHelper2;
import org.teldetix.video.statistics.PlayerPingbackSender;
import org.teldetix.video.util.LiveCodeChecker;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

/**
 * PreloadManager is used for preload video info for QYPlayer.
 */
public class PreloadManager {
    private static final String TAG = "PlayerPreloadManager";
    /**
     * Handlers registered from elsewhere in the package through getHandlers; every manager
     * callback is forwarded to each of them before local handling. CopyOnWriteArrayList lets
     * callbacks iterate a snapshot while handlers are added or removed on other threads.
     */
    private static final List<IMctoProgramsManagerHandler> handlers = new CopyOnWriteArrayList<>();
    /**
     * Created on the first pushPreloads that finds the native library loaded; stays null if
     * creation failed, and most methods return early while it is null.
     */
    private IMctoProgramsManager programsManager;
    private ManagerRemovalListener managerListener;
    /**
     * Map from tvid to the data last pushed for it, sized 20 until the constructor resizes it. Its
     * removal listener deletes the program from the manager, so its size bounds how many programs
     * this class keeps queued.
     */
    private final PreLoadLRUCacheMap<String, PreloadVideoData> preloadCache = new PreLoadLRUCacheMap<>(20);
    /**
     * Limit on items taken per push and on preloadCache; the constructor keeps the two in step.
     */
    private int maxCacheSize = 20;

    /**
     * Package access to the shared handler list itself, so callers add or remove handlers on it
     * directly.
     */
    static List getHandlers() {
        return handlers;
    }

    /**
     * Holder idiom: the single instance is built on the first getInstance call, and the JVM runs
     * class initialization once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final PreloadManager INSTANCE = new PreloadManager(false);
    }

    public static PreloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only logs and queues the work; the rebuild happens asynchronously in flushPendingPreloads.
     */
    public void notifyCodecInfoReady() {
        PlayerLog.logDebug(TAG, " notifyCodecInfoRequestSuccess ");
        flushPendingPreloads();
    }

    /**
     * Rebuilds each program the manager holds that this class has also cached: the entry is taken
     * out of both maps, its program deleted and the same data pushed again. It runs on the serial
     * queue tagged TAG, so it cannot interleave with pushPreloads jobs, and the re-push is posted
     * as a further job that runs after this one finishes.
     */
    private void flushPendingPreloads() {
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                if (programsManager == null) {
                    return;
                }
                // Nothing happens until the native library has loaded, nor while the system core
                // is in use, matching the check in pushPreloads.
                if (!DLController.getInstance().hasloadLibExecuted()
                        || DLController.getInstance().checkIsSystemCore()) {
                    return;
                }
                // The manager's own status list decides which tvids are rebuilt; tvids queued
                // there but absent from preloadCache are skipped.
                List<PreloadQueryItem> items = getProgramStatus();
                if (items == null || items.isEmpty()){
                    return;
                }
                List<PreloadVideoData> preloadVideoDataList = new ArrayList<>(items.size());
                for (PreloadQueryItem preloadQueryItem : items) {
                    String tvid = preloadQueryItem.tvid;
                    // Entries leave both maps first so the re-push below inserts them afresh.
                    PreloadVideoData preloadVideoData = preloadCache.remove(tvid);
                    if (preDecodeCache != null) {
                        preDecodeCache.remove(tvid);
                    }
                    if (preloadVideoData != null) {
                        preloadVideoDataList.add(preloadVideoData);
                    }
                }
                if (!preloadVideoDataList.isEmpty()) {
                    // The delete runs synchronously here, while the push waits behind this job on
                    // the queue.
                    deletePrograms(preloadVideoDataList);
                    pushPreloads(preloadVideoDataList);
                }
            }
        }, TAG);
    }

    /**
     * Creates the manager with room for maxCount + 1 programs, e.g. 21 for the default of 20, and
     * logs in when the user has a passport id. Exceptions are only logged: if creation itself
     * throws, null is returned; if SetMax or Login throws, the manager already created is still
     * returned.
     */
    private IMctoProgramsManager createProgramsManager(int maxCount) {
        IMctoProgramsManager manager = null;

        try {
            manager = ProgramsManager.CreateMctoProgramsManager(new PreloadProgramsHandler());
            manager.SetMax(maxCount + 1);
            MctoPlayerUserInfo userinfo = PlayerParamsBuilder.buildUserInfo();
            if (!StringUtils.isEmpty(userinfo.passport_id)) {
                manager.Login(userinfo);
            }
        } catch (ProgramsManagerInvalidException e) {
            PlayerLog.logDebug(TAG, "SetMax Method Exception");
        } catch (UnsatisfiedLinkError e) {
            PlayerLog.logDebug(TAG, "SetMax Method Exception");
        }
        return manager;
    }

    /**
     * @param videoDataList 预下载的视频信息
     */
    public void pushPreloads(final List<PreloadVideoData> videoDataList) {
        // videoDataList is read when the job runs, not at call time, and is never modified itself;
        // only a copy is filtered.
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                if (!DLController.getInstance().hasloadLibExecuted()
                        || DLController.getInstance().checkIsSystemCore()) {
                    return;
                }
                if (programsManager == null) {
                    // Double-checked creation under a class-level lock; the outer check avoids
                    // taking the lock once the manager exists.
                    synchronized (IMctoProgramsManager.class) {
                        if (programsManager == null) {
                            programsManager = createProgramsManager(PreloadManager.this.maxCacheSize);
                        }
                    }
                }
                // If creation failed the push is dropped, and the next call tries to create the
                // manager again.
                if (programsManager == null) {
                    return;
                }

                // Gives the pre-decode map another chance to learn its size before new entries are
                // put in.
                applyPreDecodeCacheSize();

                // Network state is refreshed on every push, even when the list then turns out to
                // be empty.
                BigCoreModuleManager.getInstance().setNetworkState(NetworkHelper2.getNetworkStatus(QyContext.getAppContext()));
                BigCoreModuleManager.getInstance().updateFlowNetworkState(false);

                List<PreloadVideoData> list = new ArrayList<>();

                if (videoDataList == null || videoDataList.isEmpty()) {
                    return;
                }
                // Only the last maxCacheSize items are kept: with 25 items and a limit of 20,
                // subList(5, 25) keeps items 5 to 24.
                int preloadSize = videoDataList.size();
                if(preloadSize > maxCacheSize){
                    list.addAll(videoDataList.subList(preloadSize - maxCacheSize, preloadSize));
                }else{
                    list.addAll(videoDataList);
                }

                // Read once per push rather than once per item.
                boolean isCacheFirst = FeatureConfigHolder.isCacheFirst();
                boolean isVip = PlayerPassportUtils.isVip();
                Iterator<PreloadVideoData> iterator = list.listIterator();
                while (iterator.hasNext()) {
                    PreloadVideoData data = iterator.next();
                    String tvid = data.getTvid();
                    int ctype = data.getCtype();
                    boolean isValid = isValidPreload(tvid, ctype);
                    boolean meetVipPreloadRequirement = true;
                    // For a non-VIP user with cache-first on, an item whose resolved ad type is
                    // not 1 and whose s2 and s3 match the configured setting is dropped; items of
                    // ad type 1 always pass this check.
                    if (isCacheFirst && !isVip) {
                        int adType = resolveAdType(tvid, data.getAdType());
                        boolean is4KPreload = adType == 1;
                        if (!is4KPreload && FeatureConfigHolder.isMatchingSetting(data.getS2(), data.getS3())) {
                            meetVipPreloadRequirement = false;
                        }
                    }
                    if (!isValid || !meetVipPreloadRequirement) {
                        // The copy is an ArrayList, so its iterator supports remove.
                        iterator.remove();
                        PlayerLog.logDebugFormatted(TAG, "filter a error tvid = ", tvid
                                , " ctype = ", ctype, "; isValid:", isValid
                                , "; meetVipPreloadRequirement:", meetVipPreloadRequirement);
                        continue;
                    }
                    // If this put pushes an older entry out of the map, the manager listener
                    // deletes that program.
                    preloadCache.put(tvid, data);
                    if(preDecodeCache != null){
                        preDecodeCache.put(tvid, data);
                    }
                }
                MctoPlayerMovieParams movieParams;
                PreloadQueryItem preloadQueryItem;
                try {
                    // Pushes in list order; one ProgramsManagerInvalidException ends the loop,
                    // leaving the remaining items in the maps but not pushed.
                    for (PreloadVideoData videoData : list) {
                        movieParams = buildMovieParams(videoData);
                        PlayerLog.logDebugFormatted(TAG, "pushFront ", movieParams.tvid, " start_time = ", movieParams.start_time);

                        // The manager's status is queried again for every item; the contains check
                        // below relies on PreloadQueryItem's equals, with only tvid set on the
                        // probe item.
                        List<PreloadQueryItem> preloadQueryItems = getProgramStatus();
                        //如果mplay的队列已经有该tvid下的视频了，那么则不上报该预加载的pingbak
                        if (preloadQueryItems == null || preloadQueryItems.isEmpty()) {
                            sendPreloadPingback(videoData);
                        } else {
                            preloadQueryItem = new PreloadQueryItem();
                            preloadQueryItem.tvid = videoData.getTvid();
                            if (!preloadQueryItems.contains(preloadQueryItem)) {
                                sendPreloadPingback(videoData);
                            }
                        }

                        // Backup mode and items flagged push-back go to the end of the manager's
                        // queue; all others go to the front.
                        if (isBackupMode || videoData.isPushBack()) {
                            programsManager.PushBack(movieParams);
                        } else {
                            programsManager.PushFront(movieParams);
                        }
                        // The pushed params are kept by tvid; deletePrograms and onDataRemoved
                        // remove them again after a successful Delete.
                        PlayParamsCache.getInstance().putPreloadParams(movieParams.tvid, movieParams);
                    }
                } catch (ProgramsManagerInvalidException e) {
                    PlayerLog.logDebug(TAG, "PreLoad pushBack failed");
                }
            }
        }, TAG);
    }

    /**
     * Runs on the caller's thread, not the serial queue. Each non-null item is deleted on its own;
     * a failure is logged and the loop goes on.
     */
    public void deletePrograms(List<PreloadVideoData> list) {
        if (!DLController.getInstance().hasloadLibExecuted()
                || DLController.getInstance().checkIsSystemCore()) {
            return;
        }
        if (programsManager == null) {
            return;
        }
        for (PreloadVideoData data : list) {
            if(data == null){
                continue;
            }
            MctoPlayerMovieParams movieParams = buildMovieParams(data);
            PreloadQueryItem preloadQueryItem = getProgramByTvid(data.getTvid());
            if(preloadQueryItem !=  null){
                // Delete takes the start time the manager reports for this tvid instead of the
                // rebuilt one, so data with start time 0, which builds as -1, is replaced by
                // whatever the manager holds.
                if(movieParams.start_time != preloadQueryItem.startTime){
                    movieParams.start_time = preloadQueryItem.startTime;
                }
            }
            try {
                PlayerLog.logDebug(TAG, "Delete " + movieParams.tvid);
                programsManager.Delete(movieParams);
                PlayParamsCache.getInstance().removePreloadParams(movieParams.tvid);
            } catch (ProgramsManagerInvalidException e) {
                if (PlayerLog.isDebug()) {
                    ExceptionUtils.printStackTrace(e);
                }
                PlayerLog.logDebug(TAG, "PreLoad delete failed");
            }
        }
    }

    /**
     * The ad type is resolved the same way as in the push filter and in the callback pingbacks.
     */
    private void sendPreloadPingback(PreloadVideoData videoData) {
        int fromType = videoData.getFromType();
        int fromSubType = videoData.getFromSubType();
        String tvid = videoData.getTvid();
        int adType = resolveAdType(tvid, videoData.getAdType());

        String s2 = videoData.getS2();
        String s3 = videoData.getS3();
        String rpage = videoData.getSrc();
        PlayerPingbackSender.sendPreloadAdd(fromType, fromSubType, tvid, rpage, s2, s3, adType);
        PlayerLog.logDebugFormatted(TAG, " sendPreloadPingback", " add s2 = ", s2, " s3 = ", s3, " tvid = ", tvid);
    }

    /**
     * Converts one PreloadVideoData into native params. The k_ft5 flag word starts at 9 and is
     * edited with the 1-based bit helpers: with no sensitivity, sandbox or stereo it becomes 41
     * after bit 6, stays 41 after clearing bit 5, then 32809 after bit 16 and 67141673 after bit
     * 27.
     */
    public MctoPlayerMovieParams buildMovieParams(PreloadVideoData videoData) {
        MctoPlayerMovieParams params = new MctoPlayerMovieParams();
        int i = 9;

        params.player_movie_setting = buildMovieSetting(videoData);
        params.type = videoData.getType();
        params.tvid = videoData.getTvid();
        params.start_time = videoData.getStart_time();
        // A start time of 0 is sent as -1.
        if (params.start_time == 0L) {
            params.start_time = -1;
        }
        // Bit 6 is set when not sensitive and cleared otherwise.
        i = SensitiveChecker.isSensitive() ? clearBit(i, 6) : setBit(i, 6);
        i = clearBit(i, 5);
        if (PlayerEnvironmentHelper.isSandboxEnabled()) {
            PlayerLog.logDebug("PLAY_SDK_CORE", " isMiniMode.");
            i = setBit(i, 24);
        }
        // ft16->1
        i = setBit(i, 16);

        i = setBit(i, 27);
        PlayerLog.logDebug("PLAY_SDK_CORE", " open ft5_rate_trail");

        if (FeatureConfigHolder.isStereo()) {
            i = setBit(i, 28);
            PlayerLog.logDebug("PLAY_SDK_CORE", " open ft5_cloud_cinema_no_trail ");
        }

        if (videoData.getType() == 5) {
            // type 5 uses only ft1 and ft7
            i = setBit(1, 7);
        }

        // vrs_param is a query string; its dr value reads the bitstream built above, so
        // player_movie_setting must be assigned first.
        params.vrs_param = "from_type=" + videoData.getFromType() + "&from_sub_type="
                + videoData.getFromSubType() + "&hdcp=" + AndroidSdkUtils.getSdkVersionString()
                + "&su=" + videoData.getSu() + "&applang=" + videoData.getApplang()
                + "&dr=" + params.player_movie_setting.bitstream.hdr_type
                + "&np=" + FeatureConfigHolder.getLogLevel();

        params.vrs_param = params.vrs_param + "&k_ft5=" + i;
        // k_ft8 is read from the codec runtime status at build time, so params built after
        // notifyCodecInfoReady may differ from earlier ones.
        params.vrs_param = params.vrs_param + "&k_ft8=" + DLController.getInstance().getCodecRuntimeStatus().k_ft8;
        if (isBackupMode) {
            try {
                JSONObject jsonObject;
                // The data's extend_info is parsed as JSON and extended; keys already present are
                // kept, except support_predecode, which is forced to 1 while pre-decode is
                // enabled.
                if (TextUtils.isEmpty(videoData.getExtend_info())) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = new JSONObject(videoData.getExtend_info());
                }
                //只有备份模式才提供该字段
                if (!jsonObject.has("cache_video")) {
                    jsonObject.put("cache_video", isBackupMode ? 1 : 0);
                }

                if (!jsonObject.has("support_high_fr")) {
                    jsonObject.put("support_high_fr", FeatureConfigHolder.getFrameRate());
                }

                if(!jsonObject.has("abs_st")){
                    // abs_st is 1 when auto rate is on, or when no rate type is saved and the
                    // format is supported; otherwise it is -1.
                    boolean value = PlayerSettingsUtils.isAutoRateModeEnabled(2)
                            || (!PlayerSettingsUtils.hasSavedDataRateType(2)
                            && FeatureConfigHolder.isSupportedFormat(2));
                    jsonObject.put("abs_st", value ? 1 : -1);
                }

                if(preDecodeEnabled){
                    jsonObject.put("support_predecode", 1);
                }else{
                    if(!jsonObject.has("support_predecode")){
                        jsonObject.put("support_predecode", 0);
                    }
                }

                params.extend_info = jsonObject.toString();
            } catch (JSONException e) {
                if (PlayerLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        } else {
            // Same steps as the backup branch without cache_video or support_predecode, and with 1
            // instead of 2 passed to the rate settings checks.
            try {
                JSONObject jsonObject;
                if (TextUtils.isEmpty(videoData.getExtend_info())) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = new JSONObject(videoData.getExtend_info());
                }

                if (!jsonObject.has("support_high_fr")) {
                    jsonObject.put("support_high_fr", FeatureConfigHolder.getFrameRate());
                }

                if(!jsonObject.has("abs_st")){
                    boolean value = PlayerSettingsUtils.isAutoRateModeEnabled(1)
                            || (!PlayerSettingsUtils.hasSavedDataRateType(1)
                            && FeatureConfigHolder.isSupportedFormat(1));
                    jsonObject.put("abs_st", value ? 1 : -1);
                }

                params.extend_info = jsonObject.toString();
            } catch (JSONException e) {
                if (PlayerLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    @Nullable
    public List<PreloadQueryItem> getProgramStatus() {
        if(programsManager == null){
            return null;
        }
        try {
            String status = programsManager.GetStatus();
            return PreloadQueryItem.parseQueryResult(status);
        } catch (ProgramsManagerInvalidException e) {
            if (PlayerLog.isDebug()) {
               ExceptionUtils.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Linear search over a fresh status query; returns the first item whose tvid equals the
     * argument, or null for an empty tvid or no match.
     */
    public PreloadQueryItem getProgramByTvid(String tvid){
        if(TextUtils.isEmpty(tvid)){
            return null;
        }
        List<PreloadQueryItem> preloadQueryItems = getProgramStatus();
        if(preloadQueryItems == null || preloadQueryItems.isEmpty()){
            return null;
        }
        for (PreloadQueryItem preloadQueryItem : preloadQueryItems) {
            if(preloadQueryItem.tvid.equals(tvid)){
                return preloadQueryItem;
            }
        }
        return null;
    }

    /**
     * A bitstream of 0 or less falls back to the saved rate for the player type, and PlayDataUtils
     * may then adjust it. The adjusted bit rate is looked up in BITSTREAM_MAP, and its level is
     * written into the stream's extend info as bitrate_level.
     */
    private MctoPlayerMovieSetting buildMovieSetting(PreloadVideoData videoData) {
        int rate = videoData.getBitstream();
        if (rate <= 0) {
            rate = PlayerRateUtils.getSavedRate(QyContext.getAppContext(), videoData.getPlayerType());
        }
        String extendInfo = "";
        MctoPlayerMovieSetting setting = new MctoPlayerMovieSetting();
        PlayData playData = new PlayData.Builder()
                .albumId(videoData.getAid())
                .tvId(videoData.getTvid())
                .bitRate(rate)
                .frameRate(videoData.getFrameRate())
                .build();
        playData = PlayDataUtils.adjustBitRate(playData, videoData.getPlayerType());
        try {
            JSONObject json = new JSONObject();
            json.put("bitrate_level", playData.getBr());
            extendInfo = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MctoPlayerVideostream bitstream = new MctoPlayerVideostream(BitRateConstants.BITSTREAM_MAP.get(playData.getBitRate()),
                playData.getHdrType(), extendInfo);
        bitstream.frame_rate = playData.getFrameRate();
        MctoPlayerAudioTrackLanguage language = new MctoPlayerAudioTrackLanguage();
        language.lang = videoData.getLanguage();
        language.type = videoData.getAudioType();
        language.channel_type = videoData.getSoundChannelType();
        setting.bitstream = bitstream;
        setting.audiotrack_lang = language;
        return setting;
    }

    /**
     * -1 marks an unknown ad type, and only then is it derived from the tvid: 12345617 gives 1 and
     * 12345618 gives 0. A known type, or an empty tvid, is returned unchanged.
     */
    private int resolveAdType(String tvid, int adType){
        if(adType != -1 || TextUtils.isEmpty(tvid)){
            return adType;
        }
        if (tvid.endsWith("17")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Called when preloadCache drops an entry. It also removes the tvid from the pre-decode map
     * and deletes the program, using the start time rebuilt from data rather than the manager's as
     * deletePrograms does.
     */
    public void onDataRemoved(PreloadVideoData data) {
        if (programsManager == null || data == null) {
            return;
        }
        PlayerLog.logDebugFormatted(TAG, " removed onDataRemove videoData = ", data);
        String tvid = data.getTvid();
        if(preDecodeCache != null){
            preDecodeCache.remove(tvid);
        }
        MctoPlayerMovieParams params = buildMovieParams(data);
        try {
            programsManager.Delete(params);
            PlayerLog.logDebugFormatted(TAG, "PreLoad delete:", tvid);
            PlayParamsCache.getInstance().removePreloadParams(params.tvid);
        } catch (ProgramsManagerInvalidException e) {
            if (PlayerLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
            }
            PlayerLog.logDebug(TAG, "PreLoad delete failed");
        }
    }

    /**
     * Clears the given 1-based bit.
     */
    public static int clearBit(int value, int bit) {
        // Java binds - tighter than <<, so this is 1 << (bit - 1) and bits 1 to 32 are meaningful;
        // clearBit(41, 6) is 41 & ~32 = 9.
        return value & ~(1 << bit - 1);
    }

    /**
     * Sets the given 1-based bit.
     */
    public static int setBit(int value, int bit) {
        // setBit(9, 6) is 9 | 32 = 41; setting bit 32 sets the sign bit, so the result turns
        // negative.
        return value | 1 << bit - 1;
    }

    /**
     * -1 means not fetched, 0 means the core reported pre-decode closed, and a positive value is
     * the pre-decode map size, clamped to maxCacheSize.
     */
    private int preDecodeStatus = -1;
    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor reads it; it becomes false once the status comes back 0.
     */
    private boolean preDecodeEnabled = FeatureConfigHolder.isBackgroundPlayEnabled();
    @Nullable
    private PreLoadLRUCacheMap<String, PreloadVideoData> preDecodeCache;
    @Nullable
    private PreDecodeRemovalListener preDecodeListener;
    /**
     * Fixed at construction; selects back pushes, the config value that sizes the map, and which
     * extend_info keys are written.
     */
    private final boolean isBackupMode;

    /**
     * The map size comes from the profile level in backup mode and from the retry count otherwise;
     * a value of 0 or less keeps the default of 20.
     */
    private PreloadManager(boolean supportLoop){
        isBackupMode = supportLoop;
        int retryCount;
        if(isBackupMode){
            retryCount = FeatureConfigHolder.getProfileLevel();
        }else{
            retryCount = FeatureConfigHolder.getRetryCount();
        }

        managerListener = new ManagerRemovalListener(this);
        preloadCache.setVideoDataRemovedListener(managerListener);
        if(retryCount > 0 && retryCount != maxCacheSize){
            maxCacheSize = retryCount;
            preloadCache.resize(retryCount);
        }
        if(isBackupMode && preDecodeEnabled){
            preDecodeCache = createPreDecodeCache();
        }else{
            preDecodeCache = null;
        }
    }

    /**
     * Status 0 turns pre-decode off and yields no map; a positive status is clamped to
     * maxCacheSize, so 30 with a limit of 20 becomes 20; any other value, such as the -1 of a
     * failed query, gives a capacity of 5 and leaves preDecodeStatus at -1, so
     * applyPreDecodeCacheSize asks again on the next push.
     */
    private PreLoadLRUCacheMap<String, PreloadVideoData> createPreDecodeCache(){
        if(preDecodeStatus == -1){
            preDecodeStatus = getPreDecodeStatus();
        }
        if(preDecodeStatus == 0){
            PlayerLog.logDebug(TAG, " initPreDecodeMap PRE_DECODE_STATUS_CLOSED ");
            preDecodeEnabled = false;
            return null;
        }else if(preDecodeStatus > 0
                && maxCacheSize > 0
                && preDecodeStatus > maxCacheSize){
            preDecodeStatus = maxCacheSize;
        }
        int capability = preDecodeStatus <= 0
                ? 5
                : preDecodeStatus;
        PreLoadLRUCacheMap<String, PreloadVideoData> result = new PreLoadLRUCacheMap<>(capability);
        preDecodeListener = new PreDecodeRemovalListener(this);
        result.setVideoDataRemovedListener(preDecodeListener);
        return result;
    }

    private void applyPreDecodeCacheSize() {
        // only runs while the pre-decode status has not been fetched yet
        if(!isBackupMode || !preDecodeEnabled || preDecodeStatus != -1){
            return;
        }
        // The query is repeated on each push until it returns something other than -1. A 0 empties
        // and drops the map; a positive value, clamped to maxCacheSize, resizes the map that was
        // built with the fallback size of 5.
        preDecodeStatus = getPreDecodeStatus();
        if(preDecodeStatus == 0){
            preDecodeEnabled = false;
            if(preDecodeCache != null){
                preDecodeCache.evictAll();
                preDecodeCache = null;
            }
        }else if(preDecodeStatus > 0){
            if(maxCacheSize > 0 && preDecodeStatus > maxCacheSize){
                preDecodeStatus = maxCacheSize;
            }
            if(preDecodeCache != null && preDecodeCache.maxSize() != preDecodeStatus){
                preDecodeCache.resize(preDecodeStatus);
            }
        }
    }

    /**
     * Asks the player core for its pre-decode status through a JSON command; returns -1 when the
     * response is empty, is not JSON or lacks predecode_status.
     */
    private int getPreDecodeStatus(){
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("cmd", "GET_PREDECODE_STATUS");
            String responseString = QYVideoView.getMctoPlayerInfo(requestObject.toString());
            if(StringUtils.isNotEmpty(responseString)) {
                JSONObject jsonObject = new JSONObject(responseString);
                int status = jsonObject.optInt("predecode_status", -1);
                PlayerLog.logDebugFormatted(TAG, " getPreDecodeStatus result = ", String.valueOf(status));
                return status;
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return -1;
    }

    /**
     * Rejects ctype 3, empty tvids and the tvids 0, -1 and 1. On tablets, an item with ctype -1 is
     * also rejected when its tvid is a live code.
     */
    private boolean isValidPreload(String tvid, int ctype) {
        if(ctype == 3){
            return false;
        }
        if(TextUtils.isEmpty(tvid)){
            return false;
        }
        if(TextUtils.equals("0", tvid)){
            return false;
        }
        if(TextUtils.equals("-1", tvid)){
            return false;
        }
        if(TextUtils.equals("1", tvid)){
            return false;
        }
        if(ctype == -1 && FeatureConfigHolder.isTablet()){
            return !LiveCodeChecker.isLiveCode(tvid);
        }
        return true;
    }

    /**
     * Runs when the pre-decode map drops an entry and removes the same tvid from preloadCache, so
     * an entry leaving the smaller map leaves the main one too.
     */
    private void removeFromPreDecode(PreloadVideoData videoData) {
        if(videoData == null){
            return;
        }
        PlayerLog.logDebugFormatted(TAG, " removed onPreDecodeDataRemove videoData = ", videoData);
        preloadCache.remove(videoData.getTvid());
    }
    /**
     * Static class that keeps its owner in a field; routes pre-decode removals to
     * removeFromPreDecode.
     */
    private static class PreDecodeRemovalListener implements PreLoadLRUCacheMap.EntryRemovedListener {
        private PreloadManager owner;

        public PreDecodeRemovalListener(PreloadManager owner) {
            this.owner = owner;
        }

        @Override
        public void onEntryRemoved(boolean evicted, String key, PreloadVideoData oldValue) {
            PreloadManager temp = owner;
            if (temp != null) {
                temp.removeFromPreDecode(oldValue);
            }
        }
    }

    /**
     * Routes preloadCache removals to onDataRemoved, which deletes the program from the manager.
     */
    private static class ManagerRemovalListener implements PreLoadLRUCacheMap.EntryRemovedListener {
        private PreloadManager owner;

        public ManagerRemovalListener(PreloadManager owner) {
            this.owner = owner;
        }

        @Override
        public void onEntryRemoved(boolean evicted, String key, PreloadVideoData oldValue) {
            PreloadManager temp = owner;
            if (temp != null) {
                temp.onDataRemoved(oldValue);
            }
        }
    }

    /**
     * Inner class so the callbacks can reach preloadCache; each callback forwards the raw string
     * to every registered handler before parsing it.
     */
    private class PreloadProgramsHandler implements IMctoProgramsManagerHandler {

        @Override
        public void OnProgramDeleted(String s) {
            PlayerLog.logDebugFormatted(TAG, "OnProgramDeleted  s = ", s);
            for (IMctoProgramsManagerHandler handler : handlers) {
                handler.OnProgramDeleted(s);
            }

            if(TextUtils.isEmpty(s)){
                return;
            }
            if (!FeatureConfigHolder.isCacheEnabled()) {
                return;
            }
            try {
                // Only result 1 removes the tvid, and only when caching is enabled; optInt gives 0
                // for a missing result, so such a message removes nothing.
                JSONObject json = new JSONObject(s);
                int errorCode = json.optInt("result");
                if (errorCode == 1) {
                    String tvid = json.optString("tvid");
                    if (!TextUtils.isEmpty(tvid)) {
                        preloadCache.remove(tvid);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnProgramPlaying(String s) {
            PlayerLog.logDebugFormatted(TAG, " OnProgramPlaying s = ", s);
            for (IMctoProgramsManagerHandler handler : handlers) {
                handler.OnProgramPlaying(s);
            }
            if(TextUtils.isEmpty(s)){
                return;
            }
            try {
                JSONObject json = new JSONObject(s);
                // hit_cache 1 sends a hit pingback and any other value a no-hit one, and a play
                // pingback follows in both cases. Source fields default to -1 or empty when the
                // tvid is not in preloadCache.
                int hitCache = json.optInt("hit_cache");
                int handleType = json.optInt("status");
                String tvid = json.optString("tvid");
                if(!TextUtils.isEmpty(tvid)){
                    int fromType = -1;
                    int fromSubType = -1;
                    PreloadVideoData preloadVideoData = preloadCache.get(tvid);
                    String s2 = "";
                    String s3 = "";
                    String rPage = "";
                    int adType = -1;
                    if (preloadVideoData != null) {
                        fromType = preloadVideoData.getFromType();
                        fromSubType = preloadVideoData.getFromSubType();
                        rPage = preloadVideoData.getSrc();
                        s2 = preloadVideoData.getS2();
                        s3 = preloadVideoData.getS3();
                        adType = resolveAdType(tvid, preloadVideoData.getAdType());
                    }
                    if (hitCache == 1) {
                        PlayerPingbackSender.sendPreloadHit(fromType, fromSubType, tvid, rPage, s2, s3, handleType, adType);
                    } else {
                        PlayerPingbackSender.sendPreloadNoHit(tvid, s2, s3, handleType);
                    }
                    PlayerLog.logDebugFormatted(TAG, " sendPreloadPingback", " hitcache = " + hitCache + " s2 = ", s2, " s3 = ", s3, " tvid = ", tvid);
                    PlayerPingbackSender.sendPreloadPlay(fromType, fromSubType, tvid, rPage, s2, s3, handleType, adType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnProgramPreloadStatusNotify(String s) {
            PlayerLog.logDebugFormatted(TAG, " OnProgramPreloadStatusNotify  s = ", s);
            for (IMctoProgramsManagerHandler handler : handlers) {
                handler.OnProgramPreloadStatusNotify(s);
            }

            if(TextUtils.isEmpty(s)){
                return;
            }
            try {
                JSONObject json = new JSONObject(s);
                int handleType = json.optInt("status");
                // Only status 4 produces a start pingback; other statuses are only forwarded.
                if (handleType == 4) {
                    String tvid = json.optString("tvid");
                    PreloadVideoData preloadVideoData = preloadCache.get(tvid);
                    int fromType = -1;
                    int fromSubType = -1;
                    String s2 = "";
                    String s3 = "";
                    String rPage = "";
                    int adType = -1;
                    if (preloadVideoData != null) {
                        fromType = preloadVideoData.getFromType();
                        fromSubType = preloadVideoData.getFromSubType();
                        rPage = preloadVideoData.getSrc();
                        s2 = preloadVideoData.getS2();
                        s3 = preloadVideoData.getS3();
                        adType = resolveAdType(tvid, preloadVideoData.getAdType());
                    }
                    PlayerLog.logDebugFormatted(TAG, " sendPreloadStartPingback ", " s2 = ", s2, " s3 = ", s3, " tvid = ", tvid);
                    PlayerPingbackSender.sendPreloadStart(fromType, fromSubType, tvid, rPage, s2, s3, handleType, adType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnProgramPreloaded(String s) {
            PlayerLog.logDebugFormatted(TAG, " OnProgramPreloaded  s = ", s);
            // No local handling; the event is only forwarded.
            for (IMctoProgramsManagerHandler handler : handlers) {
                handler.OnProgramPreloaded(s);
            }
        }

        @Override
        public void OnProgramPushed(String s) {
            PlayerLog.logDebugFormatted(TAG, "OnProgramPushed s = ", s);
            for (IMctoProgramsManagerHandler handler : handlers) {
                handler.OnProgramPushed(s);
            }

            if(TextUtils.isEmpty(s)){
                return;
            }

            try {
                JSONObject json = new JSONObject(s);
                int errorCode = json.optInt("result");
                // result 0 is handled as a failed push, and a missing result also reads as 0
                // through optInt. The failure pingback carries failed_reason and, for a tvid not
                // in preloadCache, the page unknow; the tvid then leaves the map when caching is
                // enabled.
                if (errorCode == 0) {
                    String tvid = json.optString("tvid");
                    if (TextUtils.isEmpty(tvid)) {
                        return;
                    }
                    PreloadVideoData preloadVideoData = preloadCache.get(tvid);
                    String s2 = "";
                    String s3 = "";
                    String rPage = "unknow";
                    int fromType = -1;
                    int fromSubType = -1;
                    int adType = -1;
                    if (preloadVideoData != null) {
                        fromType = preloadVideoData.getFromType();
                        rPage = preloadVideoData.getSrc();
                        s2 = preloadVideoData.getS2();
                        s3 = preloadVideoData.getS3();
                        fromSubType = preloadVideoData.getFromSubType();
                        adType = resolveAdType(tvid, preloadVideoData.getAdType());
                    }
                    int errorReason = json.optInt("failed_reason");
                    PlayerLog.logDebugFormatted(TAG, " sendPreloadPingback", " OnProgramPushFailed s2 = ", s2, " s3 = ", s3, " tvid = ", tvid);
                    PlayerPingbackSender.sendPreloadPushFailed(fromType, fromSubType, tvid, rPage, errorReason, s2, s3, adType);
                    if (!FeatureConfigHolder.isCacheEnabled()) {
                        return;
                    }
                    preloadCache.remove(tvid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
