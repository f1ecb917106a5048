package com.iqiyi.video.download.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.video.download.QiyiDownloadCenterService2;
import com.iqiyi.video.download.db.DeleteRecordTask;
import com.iqiyi.video.download.db.QueryAllRecordsTask;
import com.iqiyi.video.download.db.UpdateOrAddRecordTask;
import com.iqiyi.video.download.db.task.AsyncDbTask;
import com.iqiyi.video.download.db.task.AsyncDbTaskScheduler;
import com.iqiyi.video.download.module.DownloadExternalHelper;
import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * The video downloader. The list lives in memory and in the download table (through the
 * scheduler's database thread); a task runs as a task of the download engine (the HCDN creator that
 * QiyiDownloadCenterService2 builds). A task the engine cannot make or start fails with the cube
 * codes the file downloader uses: 8007 no engine, 8004 no task, 8005 not started.
 */
public class QiyiVideoDownloader implements IVideoDownloader<DownloadObject> {
    private static final String TAG = "QiyiVideoDownloader";

    private final Context context;
    private final AsyncDbTaskScheduler dbScheduler;
    private final List<IVideoDownloaderListener> listeners = new CopyOnWriteArrayList<>();
    private final LinkedHashMap<String, DownloadObject> tasks = new LinkedHashMap<>();
    private final Map<String, HCDNDownloaderTask> running = new HashMap<>();
    private volatile boolean loaded;
    private boolean autoRunning = true;
    private int maxParallel = 1;

    public QiyiVideoDownloader(Context context, AsyncDbTaskScheduler dbScheduler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dbScheduler = dbScheduler;
    }

    @Override
    public void registerListener(IVideoDownloaderListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(IVideoDownloaderListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void load(boolean force) {
        if (loaded && !force) {
            return;
        }
        for (IVideoDownloaderListener listener : listeners) {
            listener.onPrepare();
        }
        dbScheduler.submit(new QueryAllRecordsTask(new AsyncDbTask.TaskCallback() {
            @Override
            public void callBack(int code, Object result) {
                onRecordsLoaded(result instanceof List ? (List<?>) result : Collections.emptyList());
            }
        }));
    }

    private void onRecordsLoaded(List<?> records) {
        synchronized (this) {
            for (Object record : records) {
                if (!(record instanceof DownloadObject)) {
                    continue;
                }
                DownloadObject object = (DownloadObject) record;
                // A task that was running when the app stopped waits to run again.
                if (object.status == DownloadStatus.DOWNLOADING || object.status == DownloadStatus.STARTING) {
                    object.status = DownloadStatus.WAITING;
                }
                DownloadObject known = tasks.get(object.getId());
                if (known != null) {
                    if (!running.containsKey(known.getId())) {
                        known.update(object);
                    }
                } else {
                    tasks.put(object.getId(), object);
                }
            }
            loaded = true;
        }
        DebugLog.log(TAG, "loaded ", records.size(), " records");
        for (IVideoDownloaderListener listener : listeners) {
            listener.onLoad();
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public synchronized List<DownloadObject> getAllTasks() {
        return new ArrayList<>(tasks.values());
    }

    @Override
    public synchronized DownloadObject findTask(String downloadKey) {
        return downloadKey == null ? null : tasks.get(downloadKey);
    }

    @Override
    public List<DownloadObject> addTasks(List<DownloadObject> newTasks) {
        List<DownloadObject> added = new ArrayList<>();
        if (newTasks == null) {
            return added;
        }
        synchronized (this) {
            for (DownloadObject object : newTasks) {
                if (object == null || tasks.containsKey(object.getId())) {
                    continue;
                }
                if (TextUtils.isEmpty(object.downloadFileDir)) {
                    object.downloadFileDir = DownloadExternalHelper.getVideoDownloadPath(object.albumId);
                }
                if (TextUtils.isEmpty(object.fileName)) {
                    object.fileName = object.tvId + ".qsv";
                }
                if (object.status == null || object.status == DownloadStatus.DEFAULT) {
                    object.status = DownloadStatus.WAITING;
                }
                tasks.put(object.getId(), object);
                added.add(object);
            }
        }
        if (!added.isEmpty()) {
            save(added);
            List<XTaskBean> beans = new ArrayList<XTaskBean>(added);
            for (IVideoDownloaderListener listener : listeners) {
                listener.onAdd(beans);
            }
        }
        return added;
    }

    @Override
    public List<DownloadObject> deleteTasks(List<String> downloadKeys, boolean sync) {
        List<DownloadObject> removed = new ArrayList<>();
        if (downloadKeys == null) {
            return removed;
        }
        synchronized (this) {
            for (String key : downloadKeys) {
                DownloadObject object = tasks.remove(key);
                if (object != null) {
                    stopEngineTask(key);
                    removed.add(object);
                }
            }
        }
        if (removed.isEmpty()) {
            return removed;
        }
        final CountDownLatch done = new CountDownLatch(1);
        dbScheduler.submit(new DeleteRecordTask(removed, new AsyncDbTask.TaskCallback() {
            @Override
            public void callBack(int code, Object result) {
                done.countDown();
            }
        }));
        if (sync) {
            try {
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        List<XTaskBean> beans = new ArrayList<XTaskBean>(removed);
        for (IVideoDownloaderListener listener : listeners) {
            listener.onDelete(beans, -removed.size());
        }
        startNext();
        return removed;
    }

    @Override
    public void updateTasks(List<DownloadObject> changed) {
        if (changed == null || changed.isEmpty()) {
            return;
        }
        save(changed);
        List<XTaskBean> beans = new ArrayList<XTaskBean>(changed);
        for (IVideoDownloaderListener listener : listeners) {
            listener.onUpdate(beans, 0);
        }
    }

    @Override
    public boolean startTask(String downloadKey) {
        DownloadObject object;
        synchronized (this) {
            object = tasks.get(downloadKey);
            if (object == null || object.status == DownloadStatus.FINISHED || running.containsKey(downloadKey)) {
                return false;
            }
            // One more than may run in parallel: the oldest running task gives way.
            if (running.size() >= maxParallel && !running.isEmpty()) {
                String first = running.keySet().iterator().next();
                DownloadObject paused = tasks.get(first);
                stopEngineTask(first);
                if (paused != null) {
                    paused.status = DownloadStatus.WAITING;
                }
            }
            object.status = DownloadStatus.STARTING;
            running.put(downloadKey, null);
        }
        object.downloadStartTime = System.currentTimeMillis();
        for (IVideoDownloaderListener listener : listeners) {
            listener.onStart(object);
        }
        runOnEngine(object);
        return true;
    }

    /** Hands the task to the download engine; what the engine answers comes back as its callbacks. */
    private void runOnEngine(final DownloadObject object) {
        HCDNDownloaderCreator creator = QiyiDownloadCenterService2.getInstance(context).getHcdnCreator();
        if (creator == null) {
            onTaskError(object, null, "8007");
            return;
        }
        HCDNDownloaderTask engineTask = creator.CreateTask(object.albumId, object.tvId, String.valueOf(object.res_type),
                object.fileName, object.downloadFileDir, QyContext.getQiyiId(context), object.getId(), "", false);
        if (engineTask == null) {
            onTaskError(object, null, "8004");
            return;
        }
        synchronized (this) {
            if (!running.containsKey(object.getId())) {
                creator.DestroryTask(engineTask);
                return;
            }
            running.put(object.getId(), engineTask);
        }
        engineTask.RegisterTaskCallback(new IHCDNDownloaderTaskCallBack() {
            @Override
            public void OnStartTaskSuccess(HCDNDownloaderTask task) {
                object.status = DownloadStatus.DOWNLOADING;
            }

            @Override
            public void OnProcess(HCDNDownloaderTask task, long completeSize, long totalSize) {
                onTaskProgress(object, completeSize, totalSize, task.GetSpeed(0) * 1024);
            }

            @Override
            public void OnComplete(HCDNDownloaderTask task) {
                onTaskComplete(object, task);
            }

            @Override
            public void OnError(HCDNDownloaderTask task, int errorCode) {
                onTaskError(object, task, String.valueOf(errorCode));
            }
        });
        if (!engineTask.Start() && object.status != DownloadStatus.FAILED) {
            onTaskError(object, engineTask, "8005");
        }
    }

    private void onTaskProgress(DownloadObject object, long completeSize, long totalSize, long speed) {
        object.status = DownloadStatus.DOWNLOADING;
        object.completeSize = completeSize;
        if (totalSize > 0) {
            object.fileSize = totalSize;
            object.progress = completeSize * 100f / totalSize;
        }
        object.speed = speed;
        for (IVideoDownloaderListener listener : listeners) {
            listener.onDownloading(object);
        }
    }

    private void onTaskComplete(DownloadObject object, HCDNDownloaderTask task) {
        synchronized (this) {
            if (running.get(object.getId()) != task) {
                return;
            }
            running.remove(object.getId());
        }
        object.status = DownloadStatus.FINISHED;
        object.progress = 100f;
        object.speed = 0;
        if (object.fileSize > 0) {
            object.completeSize = object.fileSize;
        }
        object.dl_complete_time = System.currentTimeMillis();
        save(Collections.singletonList(object));
        for (IVideoDownloaderListener listener : listeners) {
            listener.onComplete(object);
        }
        afterTaskEnded();
    }

    private void onTaskError(DownloadObject object, HCDNDownloaderTask task, String errorCode) {
        synchronized (this) {
            if (!running.containsKey(object.getId()) || running.get(object.getId()) != task) {
                return;
            }
            running.remove(object.getId());
        }
        object.status = DownloadStatus.FAILED;
        object.speed = 0;
        object.setErrorCode(errorCode);
        DebugLog.log(TAG, "task failed: ", object.getId(), " ", errorCode);
        save(Collections.singletonList(object));
        for (IVideoDownloaderListener listener : listeners) {
            listener.onError(object);
        }
        afterTaskEnded();
    }

    /** Runs the next waiting task; when none is left to run, says so. */
    private void afterTaskEnded() {
        if (autoRunning && startNext()) {
            return;
        }
        boolean allFinished;
        synchronized (this) {
            if (!running.isEmpty()) {
                return;
            }
            allFinished = true;
            for (DownloadObject object : tasks.values()) {
                if (object.status != DownloadStatus.FINISHED) {
                    allFinished = false;
                    break;
                }
            }
        }
        for (IVideoDownloaderListener listener : listeners) {
            if (allFinished) {
                listener.onFinishAll();
            } else {
                listener.onNoDowningTask();
            }
        }
    }

    @Override
    public boolean pauseTask(String downloadKey) {
        DownloadObject object;
        synchronized (this) {
            object = tasks.get(downloadKey);
            if (object == null || object.status == DownloadStatus.FINISHED) {
                return false;
            }
            stopEngineTask(downloadKey);
            object.status = DownloadStatus.DEFAULT;
            object.speed = 0;
        }
        save(Collections.singletonList(object));
        for (IVideoDownloaderListener listener : listeners) {
            listener.onPause(object);
        }
        return true;
    }

    @Override
    public boolean startNext() {
        String next = null;
        synchronized (this) {
            if (running.size() >= maxParallel) {
                return false;
            }
            for (DownloadObject object : tasks.values()) {
                if (object.status == DownloadStatus.WAITING && !running.containsKey(object.getId())) {
                    next = object.getId();
                    break;
                }
            }
        }
        return next != null && startTask(next);
    }

    @Override
    public void startAll() {
        synchronized (this) {
            for (DownloadObject object : tasks.values()) {
                if (object.status != DownloadStatus.FINISHED && !running.containsKey(object.getId())) {
                    object.status = DownloadStatus.WAITING;
                }
            }
        }
        while (startNext()) {
            // starts as many as may run in parallel
        }
    }

    @Override
    public void pauseAll() {
        List<String> keys;
        synchronized (this) {
            keys = new ArrayList<>(running.keySet());
        }
        for (String key : keys) {
            pauseTask(key);
        }
        for (IVideoDownloaderListener listener : listeners) {
            listener.onPauseAll();
        }
    }

    @Override
    public void stopAll() {
        List<DownloadObject> changed = new ArrayList<>();
        synchronized (this) {
            for (String key : new ArrayList<>(running.keySet())) {
                stopEngineTask(key);
            }
            for (DownloadObject object : tasks.values()) {
                if (object.status != DownloadStatus.FINISHED && object.status != DownloadStatus.FAILED
                        && object.status != DownloadStatus.DEFAULT) {
                    object.status = DownloadStatus.DEFAULT;
                    object.speed = 0;
                    changed.add(object);
                }
            }
        }
        save(changed);
        for (IVideoDownloaderListener listener : listeners) {
            listener.onPauseAll();
        }
    }

    @Override
    public synchronized boolean hasTaskRunning() {
        return !running.isEmpty();
    }

    @Override
    public synchronized List<DownloadObject> getRunningTasks() {
        List<DownloadObject> list = new ArrayList<>();
        for (String key : running.keySet()) {
            DownloadObject object = tasks.get(key);
            if (object != null) {
                list.add(object);
            }
        }
        return list;
    }

    @Override
    public synchronized void setAutoRunning(boolean autoRunning) {
        this.autoRunning = autoRunning;
    }

    @Override
    public synchronized boolean isAutoRunning() {
        return autoRunning;
    }

    @Override
    public void setMaxParallel(int maxParallel) {
        synchronized (this) {
            this.maxParallel = Math.max(1, maxParallel);
        }
        if (autoRunning) {
            while (startNext()) {
                // fills the new room
            }
        }
    }

    @Override
    public synchronized void exit() {
        for (String key : new ArrayList<>(running.keySet())) {
            stopEngineTask(key);
        }
        tasks.clear();
        loaded = false;
    }

    /** Caller holds the lock. */
    private void stopEngineTask(String downloadKey) {
        HCDNDownloaderTask engineTask = running.remove(downloadKey);
        if (engineTask != null) {
            engineTask.Stop(0);
            HCDNDownloaderCreator creator = QiyiDownloadCenterService2.getInstance(context).getHcdnCreator();
            if (creator != null) {
                creator.DestroryTask(engineTask);
            }
        }
    }

    private void save(List<DownloadObject> changed) {
        if (changed != null && !changed.isEmpty()) {
            dbScheduler.submit(new UpdateOrAddRecordTask(null, new ArrayList<>(changed)));
        }
    }
}
