package com.iqiyi.video.download.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.video.download.QiyiDownloadCenterService2;
import com.iqiyi.video.download.db.task.AsyncDbTaskScheduler;
import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * The downloader of the files that go through the cube (the engine's own files, ad material,
 * the caller's files): kept for the life of the service, run one at a time as tasks of the HCDN
 * creator made from the file's address. A file the engine cannot take fails with the cube codes
 * (8007 no creator, 8004 no task, 8005 not started).
 */
public class FileDownloader implements IVideoDownloader<DownloadFileObjForCube> {
    private static final String TAG = "FileDownloader";

    private final Context context;
    private final List<IVideoDownloaderListener> listeners = new CopyOnWriteArrayList<>();
    private final LinkedHashMap<String, DownloadFileObjForCube> tasks = new LinkedHashMap<>();
    private final Map<String, HCDNDownloaderTask> running = new HashMap<>();
    private boolean autoRunning = true;
    private int maxParallel = 1;
    private volatile boolean loaded;

    public FileDownloader(Context context, AsyncDbTaskScheduler dbScheduler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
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

    /** The files are not kept between runs: the list starts empty. */
    @Override
    public void load(boolean force) {
        loaded = true;
        for (IVideoDownloaderListener listener : listeners) {
            listener.onLoad();
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public synchronized List<DownloadFileObjForCube> getAllTasks() {
        return new ArrayList<>(tasks.values());
    }

    @Override
    public synchronized DownloadFileObjForCube findTask(String key) {
        return key == null ? null : tasks.get(key);
    }

    @Override
    public List<DownloadFileObjForCube> addTasks(List<DownloadFileObjForCube> newTasks) {
        List<DownloadFileObjForCube> added = new ArrayList<>();
        synchronized (this) {
            for (DownloadFileObjForCube file : newTasks) {
                if (file == null || TextUtils.isEmpty(file.getId())) {
                    continue;
                }
                DownloadFileObjForCube known = tasks.get(file.getId());
                // A file that failed or was taken back may be asked for again.
                if (known != null && (known.getStatus() != XTaskBean.STATUS_FAILED || running.containsKey(file.getId()))) {
                    continue;
                }
                file.setStatus(XTaskBean.STATUS_WAITING);
                tasks.put(file.getId(), file);
                added.add(file);
            }
        }
        if (!added.isEmpty()) {
            List<XTaskBean> beans = new ArrayList<XTaskBean>(added);
            for (IVideoDownloaderListener listener : listeners) {
                listener.onAdd(beans);
            }
        }
        return added;
    }

    @Override
    public List<DownloadFileObjForCube> deleteTasks(List<String> keys, boolean sync) {
        List<DownloadFileObjForCube> removed = new ArrayList<>();
        synchronized (this) {
            for (String key : keys) {
                DownloadFileObjForCube file = tasks.remove(key);
                if (file != null) {
                    stopEngineTask(key);
                    removed.add(file);
                }
            }
        }
        if (!removed.isEmpty()) {
            List<XTaskBean> beans = new ArrayList<XTaskBean>(removed);
            for (IVideoDownloaderListener listener : listeners) {
                listener.onDelete(beans, -removed.size());
            }
            startNext();
        }
        return removed;
    }

    @Override
    public void updateTasks(List<DownloadFileObjForCube> changed) {
        if (changed == null || changed.isEmpty()) {
            return;
        }
        List<XTaskBean> beans = new ArrayList<XTaskBean>(changed);
        for (IVideoDownloaderListener listener : listeners) {
            listener.onUpdate(beans, 0);
        }
    }

    @Override
    public boolean startTask(String key) {
        final DownloadFileObjForCube file;
        synchronized (this) {
            file = tasks.get(key);
            if (file == null || file.getStatus() == XTaskBean.STATUS_FINISHED || running.containsKey(key)
                    || running.size() >= maxParallel) {
                return false;
            }
            file.setStatus(XTaskBean.STATUS_STARTING);
            running.put(key, null);
        }
        file.setDownloadStartTime(System.currentTimeMillis());
        for (IVideoDownloaderListener listener : listeners) {
            listener.onStart(file);
        }
        HCDNDownloaderCreator creator = QiyiDownloadCenterService2.getInstance(context).getHcdnCreator();
        if (creator == null) {
            onTaskError(file, null, "8007");
            return true;
        }
        HCDNDownloaderTask engineTask = creator.CreateTaskByUrl(file.getDownloadUrl(), String.valueOf(file.getFileSzie()),
                file.getDownloadPath(), QyContext.getQiyiId(context), file.getBiz(), file.getId());
        if (engineTask == null) {
            onTaskError(file, null, "8004");
            return true;
        }
        synchronized (this) {
            running.put(key, engineTask);
        }
        engineTask.RegisterTaskCallback(new IHCDNDownloaderTaskCallBack() {
            @Override
            public void OnStartTaskSuccess(HCDNDownloaderTask task) {
                file.setStatus(XTaskBean.STATUS_DOWNLOADING);
            }

            @Override
            public void OnProcess(HCDNDownloaderTask task, long completeSize, long totalSize) {
                file.setStatus(XTaskBean.STATUS_DOWNLOADING);
                file.setCompleteSize(completeSize);
                if (totalSize > 0) {
                    file.setFileSize(totalSize);
                }
                file.setSpeed(task.GetSpeed(0) * 1024);
                for (IVideoDownloaderListener listener : listeners) {
                    listener.onDownloading(file);
                }
            }

            @Override
            public void OnComplete(HCDNDownloaderTask task) {
                synchronized (FileDownloader.this) {
                    if (running.get(file.getId()) != task) {
                        return;
                    }
                    running.remove(file.getId());
                }
                file.setStatus(XTaskBean.STATUS_FINISHED);
                file.setCompleteSize(file.getFileSzie());
                for (IVideoDownloaderListener listener : listeners) {
                    listener.onComplete(file);
                }
                startNext();
            }

            @Override
            public void OnError(HCDNDownloaderTask task, int errorCode) {
                onTaskError(file, task, String.valueOf(errorCode));
            }
        });
        if (!engineTask.Start() && file.getStatus() != XTaskBean.STATUS_FAILED) {
            onTaskError(file, engineTask, "8005");
        }
        return true;
    }

    private void onTaskError(DownloadFileObjForCube file, HCDNDownloaderTask task, String errorCode) {
        synchronized (this) {
            if (!running.containsKey(file.getId()) || running.get(file.getId()) != task) {
                return;
            }
            running.remove(file.getId());
        }
        file.setStatus(XTaskBean.STATUS_FAILED);
        file.setErrorCode(errorCode);
        DebugLog.log(TAG, "file failed: ", file.getId(), " ", errorCode);
        for (IVideoDownloaderListener listener : listeners) {
            listener.onError(file);
        }
        startNext();
    }

    @Override
    public boolean pauseTask(String key) {
        DownloadFileObjForCube file;
        synchronized (this) {
            file = tasks.get(key);
            if (file == null || file.getStatus() == XTaskBean.STATUS_FINISHED) {
                return false;
            }
            stopEngineTask(key);
            file.setStatus(XTaskBean.STATUS_DEFAULT);
        }
        for (IVideoDownloaderListener listener : listeners) {
            listener.onPause(file);
        }
        return true;
    }

    @Override
    public boolean startNext() {
        if (!autoRunning) {
            return false;
        }
        String next = null;
        synchronized (this) {
            for (DownloadFileObjForCube file : tasks.values()) {
                if (file.getStatus() == XTaskBean.STATUS_WAITING) {
                    next = file.getId();
                    break;
                }
            }
        }
        return next != null && startTask(next);
    }

    @Override
    public void startAll() {
        synchronized (this) {
            for (DownloadFileObjForCube file : tasks.values()) {
                if (file.getStatus() != XTaskBean.STATUS_FINISHED && !running.containsKey(file.getId())) {
                    file.setStatus(XTaskBean.STATUS_WAITING);
                }
            }
        }
        startNext();
    }

    @Override
    public void pauseAll() {
        for (DownloadFileObjForCube file : getRunningTasks()) {
            pauseTask(file.getId());
        }
        for (IVideoDownloaderListener listener : listeners) {
            listener.onPauseAll();
        }
    }

    @Override
    public void stopAll() {
        synchronized (this) {
            for (String key : new ArrayList<>(running.keySet())) {
                stopEngineTask(key);
            }
            for (DownloadFileObjForCube file : tasks.values()) {
                if (file.getStatus() != XTaskBean.STATUS_FINISHED && file.getStatus() != XTaskBean.STATUS_FAILED) {
                    file.setStatus(XTaskBean.STATUS_DEFAULT);
                }
            }
        }
    }

    @Override
    public synchronized boolean hasTaskRunning() {
        return !running.isEmpty();
    }

    @Override
    public synchronized List<DownloadFileObjForCube> getRunningTasks() {
        List<DownloadFileObjForCube> list = new ArrayList<>();
        for (String key : running.keySet()) {
            if (tasks.containsKey(key)) {
                list.add(tasks.get(key));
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
    public synchronized void setMaxParallel(int maxParallel) {
        this.maxParallel = Math.max(1, maxParallel);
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
    private void stopEngineTask(String key) {
        HCDNDownloaderTask engineTask = running.remove(key);
        if (engineTask != null) {
            engineTask.Stop(0);
            HCDNDownloaderCreator creator = QiyiDownloadCenterService2.getInstance(context).getHcdnCreator();
            if (creator != null) {
                creator.DestroryTask(engineTask);
            }
        }
    }
}
