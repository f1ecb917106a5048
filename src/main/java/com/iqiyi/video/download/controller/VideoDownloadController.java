package com.iqiyi.video.download.controller;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.video.download.callback.CallbackActionUtils;
import com.iqiyi.video.download.downloader.IVideoDownloader;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.iqiyi.video.download.notification.DownloadNotificationManager;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.ReddotHelper;
import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.download.exbean.XTaskBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;

/**
 * The download service's side of the video downloads: what the module and the messages ask (add,
 * start, pause, delete, the lists and counts, the red dots) is done on the video downloader, and
 * what the downloader reports goes to the clients through CallbackActionUtils.
 */
public class VideoDownloadController {
    private static final String TAG = "VideoDownloadController";

    /** Hears which of the asked tasks were added (by download key). */
    public interface AddTaskCallback {
        void onAddTask(List<_SSD> values);
    }

    private final IVideoDownloader<DownloadObject> downloader;
    private final Context context;
    private final InnerListener listener = new InnerListener();
    private volatile boolean appInBackground;
    private volatile boolean videoPlaying;
    private volatile boolean addCancelled;

    public VideoDownloadController(IVideoDownloader<DownloadObject> downloader, Context context) {
        this.downloader = downloader;
        this.context = context;
    }

    /**
     * Hears the downloader and reads the list from the download table; a list the download center
     * loaded before is handed to the clients now.
     */
    public void init() {
        downloader.registerListener(listener);
        if (downloader.isLoaded()) {
            listener.onLoad();
        } else {
            downloader.load(false);
        }
    }

    public boolean isLoaded() {
        return downloader.isLoaded();
    }

    public void forceLoadFromDB() {
        downloader.load(true);
    }

    public boolean hasDownloadList() {
        return !downloader.getAllTasks().isEmpty();
    }

    public void setAppInBackground(boolean inBackground) {
        appInBackground = inBackground;
    }

    public boolean isAppInBackground() {
        return appInBackground;
    }

    // ---- adding ----

    public void addDownloadTaskAsync(final List<_SD> tasks, final AddTaskCallback callback) {
        addCancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DownloadObject> objects = new ArrayList<>();
                for (_SD sd : tasks) {
                    if (addCancelled) {
                        break;
                    }
                    if (sd != null && !TextUtils.isEmpty(sd.tvid)) {
                        objects.add(fromSD(sd));
                    }
                }
                List<_SSD> values = new ArrayList<>();
                for (DownloadObject added : addAndStart(objects)) {
                    values.add(new _SSD(added.DOWNLOAD_KEY));
                }
                if (callback != null) {
                    callback.onAddTask(values);
                }
            }
        }, "addDownloadTaskAsync").start();
    }

    /** Stops an add that addDownloadTaskAsync is still working on. */
    public void cancelAddDownloadTask() {
        addCancelled = true;
    }

    public void addDownloadTaskForBatch(List<DownloadObject> videos) {
        addAndStart(videos);
    }

    public void addDownloadTask(String aid, String tvid, String imgUrl, String title, String subTitle, int cid,
                                String clm, String blk, String tvs, int resType, String t, String year,
                                String od, String v, String downloadPath, int auto) {
        DownloadObject object = new DownloadObject(aid, tvid, "");
        object.imgUrl = imgUrl;
        object.text = title;
        object.subTitle = subTitle;
        object.cid = cid;
        object.clm = clm;
        object.res_type = resType;
        object._a_t = t;
        object.year = year;
        object.episode = parseInt(od);
        object.auto = auto;
        if (!TextUtils.isEmpty(downloadPath)) {
            object.downloadFileDir = downloadPath;
        }
        addAndStart(Collections.singletonList(object));
    }

    public void addDownloadTaskFromParam(ParamBean param) {
        addDownloadTask(param.aid, param.tvid, param.imgUrl, param.title, param.subTitle, param.cid, param.clm,
                param._blk, param.tvs, param.res_type, param._t, param.year, param._od, param._v,
                param.download_path, 0);
    }

    /**
     * A video that another device transferred: its file is already whole in fileDir, so it is added
     * as finished.
     */
    public void addTransferDownloadTask(String aid, String tvid, String fileDir, String fileName, String imgUrl,
                                        String title, String subTitle, long fileSize, int cid, String clm,
                                        String v, int displayType) {
        DownloadObject object = new DownloadObject(aid, tvid, "");
        object.downloadFileDir = fileDir;
        object.fileName = fileName;
        object.imgUrl = imgUrl;
        object.text = title;
        object.subTitle = subTitle;
        object.fileSize = fileSize;
        object.completeSize = fileSize;
        object.progress = 100f;
        object.cid = cid;
        object.clm = clm;
        DownloadObject.DisplayType[] types = DownloadObject.DisplayType.values();
        object.displayType = displayType >= 0 && displayType < types.length ? types[displayType]
                : DownloadObject.DisplayType.SINGLE_EPISODE;
        object.status = DownloadStatus.FINISHED;
        object.dl_complete_time = System.currentTimeMillis();
        downloader.addTasks(Collections.singletonList(object));
    }

    /** Auto download: the next episode of a followed album, in the auto-download rate. */
    public void autoAddDownloadTask(String tvId, String howMuch, String fileName, int rate, int playSource,
                                    String platformCode, int channelType, int channelId) {
        DownloadObject object = new DownloadObject("", tvId, "");
        object.text = fileName;
        object.res_type = rate;
        object.cid = channelId;
        object.auto = 1;
        addAndStart(Collections.singletonList(object));
    }

    private List<DownloadObject> addAndStart(List<DownloadObject> objects) {
        List<DownloadObject> added = downloader.addTasks(objects);
        if (!added.isEmpty() && downloader.isAutoRunning()) {
            downloader.startNext();
        }
        return added;
    }

    private static DownloadObject fromSD(_SD sd) {
        DownloadObject object = new DownloadObject(sd.aid, sd.tvid, "");
        object.text = sd.title;
        object.imgUrl = sd.imgurl;
        object.clm = sd.clm;
        object.cid = parseInt(sd.cid);
        object.res_type = sd.res_type;
        object.year = sd.year;
        object.plistId = sd.plistId;
        object.t_3d = sd.t_3d;
        object.t_pano = sd.t_pano;
        object.isDubi = sd.isDubi;
        object.showDubi = sd.showDubi;
        object.supportStar = sd.supportStar;
        object.rates = sd.rates;
        object.episode = sd.order;
        object.lid = sd.lid;
        object.ct = sd.ct;
        object.cf = sd.cf;
        return object;
    }

    private static int parseInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- starting and stopping ----

    /** Starts the first task that waits, if none runs. */
    public void startDownloadTask() {
        if (!downloader.hasTaskRunning()) {
            for (DownloadObject object : downloader.getAllTasks()) {
                if (object.status == DownloadStatus.WAITING) {
                    downloader.startTask(object.getId());
                    return;
                }
            }
        }
    }

    public void startDownloadTask(DownloadObject object) {
        if (object != null) {
            downloader.startTask(object.getId());
        }
    }

    /** Starts the given task, or with none, the waiting ones when the list runs by itself. */
    public void autoStartDownloadTask(DownloadObject object) {
        if (object != null) {
            downloader.startTask(object.getId());
        } else if (downloader.isAutoRunning()) {
            downloader.startNext();
        }
    }

    public void startTask(DownloadObject object) {
        startDownloadTask(object);
    }

    public void pauseTask(DownloadObject object) {
        if (object != null) {
            downloader.pauseTask(object.getId());
        }
    }

    public void startOrPauseDownloadTask(DownloadObject object) {
        if (object == null) {
            return;
        }
        DownloadObject known = downloader.findTask(object.getId());
        if (known == null) {
            return;
        }
        if (known.status == DownloadStatus.DOWNLOADING || known.status == DownloadStatus.STARTING
                || known.status == DownloadStatus.WAITING) {
            downloader.pauseTask(known.getId());
        } else {
            downloader.startTask(known.getId());
        }
    }

    /** Pauses the running tasks. */
    public void pauseDownloadTask() {
        downloader.pauseAll();
    }

    public void startAllTask() {
        downloader.startAll();
    }

    public void stopAllTask() {
        downloader.stopAll();
    }

    public void setAutoRunning(boolean autoRunning) {
        downloader.setAutoRunning(autoRunning);
    }

    public boolean isAutoRunning() {
        return downloader.isAutoRunning();
    }

    public void setMaxParalleNum(int parallel) {
        downloader.setMaxParallel(parallel);
    }

    public boolean hasRunningTask() {
        return downloader.hasTaskRunning();
    }

    public DownloadObject getRunningTaskDownloadObject() {
        List<DownloadObject> running = downloader.getRunningTasks();
        return running.isEmpty() ? null : running.get(0);
    }

    /** The app's task was removed: nothing keeps running without it. */
    public void onTaskRemoved() {
        downloader.stopAll();
    }

    public void stopAndClear() {
        downloader.stopAll();
        downloader.unregisterListener(listener);
        downloader.exit();
    }

    /** After the engine loads: offers to go on with the downloads that were stopped. */
    public void showOfflineOrContinueDialog() {
        if (downloader.hasTaskRunning()) {
            return;
        }
        for (DownloadObject object : downloader.getAllTasks()) {
            if (object.status == DownloadStatus.WAITING || object.status == DownloadStatus.DEFAULT) {
                CallbackActionUtils.notifyShowContinueDialog();
                return;
            }
        }
    }

    // ---- deleting ----

    public void cancelDownloadTask(String downloadKey) {
        deleteDownloadTaskByKey(Collections.singletonList(downloadKey));
    }

    public void deleteDownloadTaskByKey(List<String> downloadKeys) {
        deleteFiles(downloader.deleteTasks(downloadKeys, false));
    }

    public void deleteDownloadTaskByKeySync(List<String> downloadKeys) {
        deleteFiles(downloader.deleteTasks(downloadKeys, true));
    }

    public void deleteDownloadTask(List<DownloadObject> objects) {
        deleteDownloadTaskByKey(keysOf(objects));
    }

    public void removeDownloadTaskAsync(List<DownloadObject> objects) {
        deleteDownloadTask(objects);
    }

    public void deleteAllDownloadTask() {
        deleteDownloadTask(downloader.getAllTasks());
    }

    private void deleteFiles(List<DownloadObject> removed) {
        if (removed.isEmpty()) {
            return;
        }
        ReddotHelper.onDownloadDeleted(removed);
        for (DownloadObject object : removed) {
            if (!TextUtils.isEmpty(object.downloadFileDir) && !TextUtils.isEmpty(object.fileName)) {
                DownloadHelper.deleteFileSafely(new File(object.downloadFileDir, object.fileName).getAbsolutePath());
            }
        }
    }

    private static List<String> keysOf(List<DownloadObject> objects) {
        List<String> keys = new ArrayList<>();
        if (objects != null) {
            for (DownloadObject object : objects) {
                if (object != null) {
                    keys.add(object.getId());
                }
            }
        }
        return keys;
    }

    // ---- the lists ----

    public DownloadObject findDownloadObject(String downloadKey) {
        return downloader.findTask(downloadKey);
    }

    public boolean hasAddDownload(String downloadKey) {
        return downloader.findTask(downloadKey) != null;
    }

    public boolean isVideoTaskExist(String albumId, String tvId) {
        return find(albumId, tvId) != null;
    }

    /** The task's status code, or -1 when it is not in the list. */
    public int getVideoTaskStatus(String albumId, String tvId) {
        DownloadObject object = find(albumId, tvId);
        return object == null ? -1 : object.getStatus();
    }

    private DownloadObject find(String albumId, String tvId) {
        for (DownloadObject object : downloader.getAllTasks()) {
            if (TextUtils.equals(object.albumId, albumId) && TextUtils.equals(object.tvId, tvId)) {
                return object;
            }
        }
        return null;
    }

    public List<DownloadObject> getAllDownloadList() {
        return downloader.getAllTasks();
    }

    public List<DownloadObject> getFinishedDownloadList() {
        return filter(true);
    }

    public List<DownloadObject> getUnFinishedDownloadList() {
        return filter(false);
    }

    /** The finished videos; the same list as getFinishedDownloadList. */
    public List<DownloadObject> getDownloadedList() {
        return filter(true);
    }

    private List<DownloadObject> filter(boolean finished) {
        List<DownloadObject> list = new ArrayList<>();
        for (DownloadObject object : downloader.getAllTasks()) {
            if ((object.status == DownloadStatus.FINISHED) == finished) {
                list.add(object);
            }
        }
        return list;
    }

    public int getAllDownloadListCount() {
        return downloader.getAllTasks().size();
    }

    public int getFinishedDownloadListCount() {
        return filter(true).size();
    }

    public int getUnfinishedDownloadListCount() {
        return filter(false).size();
    }

    public int getDownloadedCount() {
        return filter(true).size();
    }

    public long getDownloadedListCompleteSize() {
        long size = 0;
        for (DownloadObject object : filter(true)) {
            size += object.fileSize;
        }
        return size;
    }

    public List<DownloadObject> getDownloadVideoListByLimit(int start, int limit) {
        return page(downloader.getAllTasks(), start, limit);
    }

    public List<DownloadObject> getFinishedDownloadVideoByLimit(int start, int limit) {
        return page(filter(true), start, limit);
    }

    public List<DownloadObject> getUnfinishedDownloadVideoByLimit(int start, int limit) {
        return page(filter(false), start, limit);
    }

    public List<DownloadObject> getDownloadedVideoByLimit(int start, int limit) {
        return page(filter(true), start, limit);
    }

    /** limit items from start; a negative limit takes the rest. */
    private static List<DownloadObject> page(List<DownloadObject> list, int start, int limit) {
        int from = Math.max(0, start);
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        int to = limit < 0 ? list.size() : Math.min(list.size(), from + limit);
        return new ArrayList<>(list.subList(from, to));
    }

    /** The download that finished last, or null. */
    public DownloadObject getLastCompleteTask() {
        DownloadObject last = null;
        for (DownloadObject object : filter(true)) {
            if (last == null || object.dl_complete_time > last.dl_complete_time) {
                last = object;
            }
        }
        return last;
    }

    /** Whether the user lets the download notifications show. */
    public boolean isNotificationEnabled() {
        return DownloadNotificationManager.getInstance(context).isNotificationEnabled();
    }

    /** The finished episodes of an album whose file is there. */
    public List<DownloadObject> getCanPlayVideoListByAid(String albumId) {
        List<DownloadObject> list = new ArrayList<>();
        for (DownloadObject object : filter(true)) {
            if (TextUtils.equals(object.albumId, albumId) && object.isPlayFileExist()) {
                list.add(object);
            }
        }
        return list;
    }

    // ---- changes to the records ----

    /** Play positions by "albumId_tvId". */
    public void updateDownloadPlayRc(Map<String, ?> playRcs) {
        if (playRcs == null || playRcs.isEmpty()) {
            return;
        }
        List<DownloadObject> changed = new ArrayList<>();
        for (DownloadObject object : downloader.getAllTasks()) {
            Object value = playRcs.get(object.albumId + "_" + object.tvId);
            if (value instanceof Number && ((Number) value).longValue() != object.playRc) {
                object.playRc = ((Number) value).longValue();
                changed.add(object);
            }
        }
        downloader.updateTasks(changed);
    }

    /** Records that the VIP batch request brought: each replaces the same video's details. */
    public void updateDownloadBatch(List<DownloadObject> values) {
        List<DownloadObject> changed = new ArrayList<>();
        for (DownloadObject value : values) {
            DownloadObject known = downloader.findTask(value.getId());
            if (known != null) {
                known.vipVideo = value.vipVideo;
                known.vipType = value.vipType;
                known.payMark = value.payMark;
                if (!TextUtils.isEmpty(value.dl_cache_day)) {
                    known.dl_cache_day = value.dl_cache_day;
                }
                changed.add(known);
            }
        }
        downloader.updateTasks(changed);
    }

    /** Saves the finished records again, so the table holds what the batch changed. */
    public void updateVideoBatch() {
        downloader.updateTasks(getDownloadedList());
    }

    /** The storage moved: the records take the folders the objects now name. */
    public void updateDownloadPath(List<DownloadObject> objects) {
        List<DownloadObject> changed = new ArrayList<>();
        if (objects != null) {
            for (DownloadObject object : objects) {
                DownloadObject known = downloader.findTask(object.getId());
                if (known != null && !TextUtils.equals(known.downloadFileDir, object.downloadFileDir)) {
                    known.downloadFileDir = object.downloadFileDir;
                    changed.add(known);
                }
            }
        }
        downloader.updateTasks(changed);
    }

    /** Saves every record again with its folder. */
    public void updateDownloadPath() {
        downloader.updateTasks(downloader.getAllTasks());
    }

    /**
     * A value for the record from outside (the transfer plug-in): kept in its extra values under
     * the type.
     */
    public void updateDownloadObject(String downloadKey, int type, Object value) {
        DownloadObject known = downloader.findTask(downloadKey);
        if (known == null) {
            return;
        }
        if (known.kvMap == null) {
            known.kvMap = new HashMap<>();
        }
        known.kvMap.put(String.valueOf(type), value);
        downloader.updateTasks(Collections.singletonList(known));
    }

    public void updateDubiSwitch(String downloadKey, boolean showDubi) {
        DownloadObject known = downloader.findTask(downloadKey);
        if (known != null && known.showDubi != showDubi) {
            known.showDubi = showDubi;
            downloader.updateTasks(Collections.singletonList(known));
        }
    }

    /** The user opened the video: it is clicked and loses its red dot. */
    public void updateDownloadRedDotstatus(String downloadKey) {
        DownloadObject known = downloader.findTask(downloadKey);
        if (known != null) {
            known.clicked = 1;
            ReddotHelper.onVideoPlayed(known);
            downloader.updateTasks(Collections.singletonList(known));
        }
    }

    public void removeOneReddot(String downloadKey) {
        ReddotHelper.removeReddotByKey(downloadKey);
    }

    public void removeOneReddot(List<String> downloadKeys) {
        if (downloadKeys != null) {
            for (String key : downloadKeys) {
                ReddotHelper.removeReddotByKey(key);
            }
        }
    }

    // ---- the user and the player ----

    public void notifyLogin() {
        DownloadHelper.updateMemberStatus(PassportHelper2.getUserId4(), PassportHelper2.getAuthCookie(),
                PassportHelper2.getVipType());
    }

    public void notifyLoginNew(String userId, String cookie, boolean first, boolean second, boolean third,
                               boolean fourth) {
        DownloadHelper.updateMemberStatus(userId, cookie, PassportHelper2.getVipType());
    }

    /** Signed out: the engine no longer downloads as a member. */
    public void notifyLogout() {
        DownloadHelper.updateMemberStatus("", "", 0);
    }

    /** The member's accelerated download follows the member status the engine holds. */
    public void tryVipAccelerateLogin() {
        notifyLogin();
    }

    public void tryVipAccelerateOutLogin() {
        notifyLogout();
    }

    public void tryVipAccelerateOutLoginNew(boolean enabled) {
        if (enabled) {
            notifyLogin();
        } else {
            notifyLogout();
        }
    }

    /** The player opens a video; an offline one is the user opening the download. */
    public void onStartPlayer(boolean isOffline, String tvId) {
        videoPlaying = true;
        if (isOffline) {
            for (DownloadObject object : downloader.getAllTasks()) {
                if (TextUtils.equals(object.tvId, tvId)) {
                    updateDownloadRedDotstatus(object.getId());
                }
            }
        }
    }

    public void onQuitPlayer() {
        videoPlaying = false;
    }

    public void startVideoPlaying() {
        videoPlaying = true;
    }

    public void endVideoPlaying() {
        videoPlaying = false;
    }

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    // ---- the engine's log ----

    /** Writes each task's state to the download log. */
    public void flushCubeLog() {
        for (DownloadObject object : downloader.getAllTasks()) {
            DownloadInfoMonitor.postLog(object.getId() + " " + DownloadInfoMonitor.statusToString(object.getStatus())
                    + " " + object.completeSize + "/" + object.fileSize + " " + object.errorCode);
        }
    }

    /** The lines of the engine's feedback file (see QiyiDownloadCenterService2's feedback path). */
    public List<String> getFeedbackList() {
        List<String> lines = new ArrayList<>();
        File file = new File(DownloadHelper.getHcdnBasePath(context), "cube_feedback.txt");
        if (!file.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            DebugLog.e(TAG, "read feedback failed: ", e);
        }
        return lines;
    }

    /** What the downloader reports, as the clients' callbacks. */
    private class InnerListener implements IVideoDownloaderListener {
        @Override
        public void onNoNetworkBeforePause() {
        }

        @Override
        public void onNetworkNotWifiBeforePause() {
            CallbackActionUtils.notifyShowTrafficDialog();
        }

        @Override
        public void onMountedSdCard() {
            CallbackActionUtils.notifyDatasetChange();
        }

        @Override
        public void onUnmountedSdCard(boolean hasOtherSdcard) {
            CallbackActionUtils.notifyDatasetChange();
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onLoad() {
            CallbackActionUtils.notifyUpdateLocalCache(downloader.getAllTasks());
            CallbackActionUtils.notifyDatasetChange();
        }

        @Override
        public void onAdd(List<XTaskBean> tasks) {
            CallbackActionUtils.notifyDatasetChange();
        }

        @Override
        public void onUpdate(List<XTaskBean> tasks, int delta) {
            CallbackActionUtils.notifyDatasetChange();
        }

        @Override
        public void onDelete(List<XTaskBean> tasks, int delta) {
            CallbackActionUtils.notifyDatasetChange();
        }

        @Override
        public void onStart(XTaskBean task) {
            notifyStatus(task);
        }

        @Override
        public void onError(XTaskBean task) {
            notifyStatus(task);
        }

        @Override
        public void onComplete(XTaskBean task) {
            if (task instanceof DownloadObject) {
                ReddotHelper.onDownloadComplete((DownloadObject) task);
            }
            notifyStatus(task);
        }

        @Override
        public void onDownloading(XTaskBean task) {
            notifyStatus(task);
        }

        @Override
        public void onPause(XTaskBean task) {
            notifyStatus(task);
        }

        @Override
        public void onPauseAll() {
            CallbackActionUtils.notifyPauseAll();
        }

        @Override
        public void onFinishAll() {
            CallbackActionUtils.notifyDatasetChange();
        }

        @Override
        public void onNoNetwork() {
        }

        @Override
        public void onNetworkNotWifi() {
        }

        @Override
        public void onNetworkWifi() {
        }

        @Override
        public void onNoDowningTask() {
        }

        @Override
        public void onSDFull(XTaskBean task) {
            notifyStatus(task);
        }

        private void notifyStatus(XTaskBean task) {
            if (task instanceof DownloadObject) {
                DownloadObject object = (DownloadObject) task;
                CallbackActionUtils.notifyDataStatusChanged(object, object.getStatus());
            }
        }
    }
}
