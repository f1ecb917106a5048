/*
 * Keeps a bounded set of feed videos preloaded by the native programs manager, and deletes each
 * video from that manager when it leaves the local cache. addPreloadList runs on a serial job
 * queue: it creates the shared manager lazily, logs in, records each valid video in the static LRU
 * map, then pushes it to the manager. Eviction from that map, or a direct removePreLoadList call,
 * turns the video back into movie parameters and calls Delete. Status queries parse the manager's
 * JSON status string. Manager events are forwarded to every registered handler.
 */
package org.teldetix.video.feedprecache;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.core.data.QYPlayerInfoTools;
import com.iqiyi.video.qyplayersdk.util.HDCPParaUtil;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.norvabex.player.programsmanager.IMctoProgramsManager;
import com.norvabex.player.programsmanager.IMctoProgramsManagerHandler;
import com.norvabex.player.programsmanager.ProgramsManager;
import com.norvabex.player.programsmanager.ProgramsManagerInvalidException;
import org.velreren.basecore.utils.NetWorkTypeUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.mode.BitRateConstants;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayerPreloadManager {

    private static final String TAG = "PlayerPreloadManager";

    // 最多预加载多少个
    private static PreLoadLRUCacheMap<String, PreloadVideoData> mDataMap = new PreLoadLRUCacheMap<>(20);

    /**
     * Volatile so the double-checked creation in addPreloadList publishes a fully built manager to
     * other threads.
     */
    private static volatile IMctoProgramsManager sProgramsManager;
    private static final List<IMctoProgramsManagerHandler> PRELOAD_CALLBACKS = new CopyOnWriteArrayList<>();

    /**
     * Upper bound on videos kept, and the cap applied to each incoming list; the preference can
     * replace it.
     */
    private int mMaxSize = 20;

    private VideoDataRemovedListener mDataRemoveLister;

    /**
     * Forwards every removal to onDataRemove, whether or not evictFromCache is set, so the native
     * task is deleted when the map drops the video.
     */
    private static class VideoDataRemovedListener implements PreLoadLRUCacheMap.IVideoDataRemovedListener {

        private PlayerPreloadManager mManager;

        public VideoDataRemovedListener(PlayerPreloadManager manager) {
            mManager = manager;
        }

        @Override
        public void removed(boolean evictFromCache, String key, PreloadVideoData value) {
            if(mManager != null) {
                mManager.onDataRemove(value);
            }
        }
    }

    /**
     * The holder class defers building the singleton until getInstance first runs, with
     * class-initialisation thread safety.
     */
    private static class PlayerPreloadManagerHolder {
        private static final PlayerPreloadManager PRELOAD_MANAGER = new PlayerPreloadManager();
    }

    public static PlayerPreloadManager getInstance() {
        return PlayerPreloadManagerHolder.PRELOAD_MANAGER;
    }

    private PlayerPreloadManager() {
        // Reads the "feed_preload_maxsize" preference, falling back to 20; only a positive value
        // that differs from 20 triggers a resize.
        int size = SharedPreferencesFactory.get(QyContext.sAppContext, "feed_preload_maxsize", mMaxSize);
        mDataRemoveLister = new VideoDataRemovedListener(this);
        mDataMap.setVideoDataRemovedListener(mDataRemoveLister);
        if (size > 0 && size != mMaxSize) {
            mMaxSize = size;
            mDataMap.resize(mMaxSize);
        }
    }

    private IMctoProgramsManager createProgramsManager(int maxSize) {
        MctoProgramsManagerHandler handler = new MctoProgramsManagerHandler();
        IMctoProgramsManager programsManager = ProgramsManager.CreateMctoProgramsManager(handler);
        try {
            // The native limit is one more than the local cache size, for example 21 for the
            // default 20.
            programsManager.SetMax(maxSize + 1);
        } catch (ProgramsManagerInvalidException e) {
            DebugLog.i(TAG, "SetMax Method Exception");
        }
        return programsManager;
    }

    public void addPreloadList(final List<PreloadVideoData> list) {
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                // check if mcto is loaded
                if (!DLController.getInstance().hasloadLibExecuted() || DLController.getInstance().checkIsSystemCore()) {
                    return;
                }

                if (sProgramsManager == null) {
                    synchronized (IMctoProgramsManager.class) {
                        if (sProgramsManager == null) {
                            sProgramsManager = createProgramsManager(mMaxSize);
                        }
                    }
                }

                // Guards against creation returning no manager.
                if(sProgramsManager == null) {
                    return;
                }

                try {
                    // Login and network state are refreshed on every call, even when the list is
                    // empty.
                    sProgramsManager.Login(QYPlayerInfoTools.builderUserInfo());
                    BigCoreModuleManager.getInstance().setNetworkState(NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext));
                    BigCoreModuleManager.getInstance().setMptcpState();
                } catch (ProgramsManagerInvalidException e) {
                    if (DebugLog.isDebug()) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }

                if(list == null || list.isEmpty()) {
                    return;
                }

                List<PreloadVideoData> newDataList = list;
                // Keeps only the newest tail, for example items 5 to 24 of a 25-item list when the
                // cap is 20.
                if(newDataList.size() > mMaxSize) {
                    newDataList = newDataList.subList(newDataList.size() - mMaxSize, newDataList.size());
                }

                Iterator<PreloadVideoData> iterator = newDataList.listIterator();

                while (iterator.hasNext()) {

                    PreloadVideoData videoData = iterator.next();
                    String tvid = videoData.getTvid();
                    // Empty tvids and the literal values "0", "-1" and "1" are rejected;
                    // iterator.remove also removes them from the caller's list, since a subList is
                    // a view.
                    if(TextUtils.isEmpty(tvid) || "0".equals(tvid) || "-1".equals(tvid) || "1".equals(tvid)) {
                        iterator.remove();
                        DebugLog.i(TAG, "filter a error tvid");
                    } else {
                        // Putting a new entry may evict an older one and, through the listener,
                        // delete its native task.
                        mDataMap.put(tvid, videoData);
                    }

                }

                // Only the filtered items remain here, and each one is pushed to the front in list
                // order.
                for (PreloadVideoData videoData : newDataList) {

                    // 设置参数
                    MctoPlayerMovieParams movieParams = generateMoviewParams(videoData);

                    try {
                        DebugLog.i(TAG, "pushFront ", movieParams.tvid, " start_time = ", movieParams.start_time);
                        sProgramsManager.PushFront(movieParams);
                    } catch (ProgramsManagerInvalidException e) {
                        if (DebugLog.isDebug()) {
                            ExceptionUtils.printStackTrace(e);
                        }
                        DebugLog.i(TAG, "PreLoad pushBack failed");
                    }
                }
            }
        },TAG);
    }

    /**
     * Runs on the caller's thread, not the serial queue, and requires a non-null list.
     */
    public void removePreLoadList(final List<PreloadVideoData> list) {

        if (!DLController.getInstance().hasloadLibExecuted() || DLController.getInstance().checkIsSystemCore()) {
            return;
        }
        
        if(sProgramsManager == null) {
            return;
        }

        for (PreloadVideoData videoData : list) {
            if (videoData == null) {
                continue;
            }

            // 设置参数
            MctoPlayerMovieParams movieParams = generateMoviewParams(videoData);
            // Takes the start time from the manager's live status so that Delete matches the task
            // as the manager holds it; this costs one full status query per item.
            PreLoadresultData.QueryRlData tempData = queryStatusByTvid(videoData.getTvid());
            if (tempData != null && movieParams.start_time != tempData.start_time) {
                movieParams.start_time = tempData.start_time;
            }
            try {
                DebugLog.i(TAG, "Delete " + movieParams.tvid);
                sProgramsManager.Delete(movieParams);
            } catch (ProgramsManagerInvalidException e) {
                if (DebugLog.isDebug()) {
                    ExceptionUtils.printStackTrace(e);
                }
                DebugLog.i(TAG, "PreLoad delete failed");
            }
        }
    }

    /**
     * Returns null when there is no manager or the status call fails, and also when the status
     * string is empty.
     */
    public List<PreLoadresultData.QueryRlData> qureyALLStatus() {

        if(sProgramsManager == null) {
            return null;
        }

        List<PreLoadresultData.QueryRlData> list = null;
        try {
            String res = sProgramsManager.GetStatus();
            list = PreLoadresultData.QueryRlData.parse(res);
        } catch (ProgramsManagerInvalidException e) {
            if (DebugLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return list;
    }

    public PreLoadresultData.QueryRlData queryStatusByTvid(String tvid) {
        if (TextUtils.isEmpty(tvid)) {
            return null;
        }

        List<PreLoadresultData.QueryRlData> list = qureyALLStatus();
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (PreLoadresultData.QueryRlData tempData : list) {
            // Returns the first entry whose tvid matches exactly.
            if (tempData.tvid.equals(tvid)) {
                return tempData;
            }
        }
        return null;
    }

    /**
     * Called by the LRU removal listener; the manager is never created here, so removals made
     * before the first push do nothing.
     */
    public void onDataRemove(PreloadVideoData data) {
        if(sProgramsManager == null || data == null) {
            return;
        }

        MctoPlayerMovieParams movieParams = generateMoviewParams(data);
        try {
            sProgramsManager.Delete(movieParams);
            DebugLog.i(TAG, "PreLoad delete:", data.getTvid());
        } catch (ProgramsManagerInvalidException e) {
            if (DebugLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
            }
            DebugLog.i(TAG, "PreLoad delete failed");
        }
    }

    public MctoPlayerMovieParams generateMoviewParams(PreloadVideoData videoData) {
        MctoPlayerMovieParams movieParams = new MctoPlayerMovieParams();
        movieParams.player_movie_setting = generateMovieSetting(videoData);
        movieParams.type = videoData.getType();
        movieParams.tvid = videoData.getTvid();
        // A start time of 0 is sent as -1, and any other value is sent unchanged, for example 5000
        // stays 5000.
        movieParams.start_time = videoData.getStart_time() == 0 ? -1 : videoData.getStart_time();
        // Builds the query string from the source type, the sub-type and the current HDCP version.
        movieParams.vrs_param = "from_type=" + videoData.getFromType() + "&from_sub_type=" + videoData.getFromSubType() + "&hdcp=" + HDCPParaUtil.generateHDCPVersion();
        movieParams.extend_info = videoData.getExtend_info();
        return movieParams;
    }


    private MctoPlayerMovieSetting generateMovieSetting(PreloadVideoData videoData) {
        MctoPlayerMovieSetting mctoPlayerMovieSetting = new MctoPlayerMovieSetting();
        // The stored bitstream code is translated through the codec-rate-to-core-rate map, and the
        // other two stream arguments are always -1 and null.
        MctoPlayerVideostream mctoPlayerVideoStream = new MctoPlayerVideostream(BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE.get(videoData.getBitstream()), -1, null);
        MctoPlayerAudioTrackLanguage audioTrackLanguage = new MctoPlayerAudioTrackLanguage();
        audioTrackLanguage.lang = videoData.getLanguage();

        mctoPlayerMovieSetting.bitstream = mctoPlayerVideoStream;
        mctoPlayerMovieSetting.audiotrack_lang = audioTrackLanguage;
        return mctoPlayerMovieSetting;
    }


    /**
     * Receives native callbacks, logs them, and relays them to each handler in PRELOAD_CALLBACKS;
     * the copy-on-write list lets handlers change during iteration.
     */
    private static class MctoProgramsManagerHandler implements IMctoProgramsManagerHandler {

        @Override
        public void OnProgramPushed(String s) {
            DebugLog.i(TAG, "OnProgramPushed s = ", s);
            for (IMctoProgramsManagerHandler callback:PRELOAD_CALLBACKS) {
                callback.OnProgramPushed(s);
            }
        }

        @Override
        public void OnProgramPreloaded(final String uuid) {

        }

        @Override
        public void OnProgramPlaying(String s) {
            DebugLog.i(TAG, " OnProgramPlaying s = ", s);
            for (IMctoProgramsManagerHandler callback:PRELOAD_CALLBACKS) {
                callback.OnProgramPlaying(s);
            }
        }

        @Override
        public void OnProgramDeleted(String s) {
            DebugLog.i(TAG, "OnProgramDeleted  s = ", s);
            for (IMctoProgramsManagerHandler callback:PRELOAD_CALLBACKS) {
                callback.OnProgramDeleted(s);
            }
        }

    }
}
