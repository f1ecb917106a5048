package com.iqiyi.acg.biz.cartoon.download;

import android.content.Context;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.dataloader.beans.download.DownloadItem.DownloadStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The download queue: tasks run one at a time, in the order they were added, on one worker
 * thread. An item waits (status 2), runs (1), is paused (3), fails (4) or is done (5). stopAll
 * halts the queue (the running item goes back to waiting) until startAll.
 */
public class TaskManager<T extends DownloadItem> {
    private static final String TAG = "TaskManager";

    private final Context context;
    private final LinkedHashMap<String, DownloadTask<T>> tasks = new LinkedHashMap<>();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ComicDownload");
            // the queue outlives no process: nothing shuts it down when the service ends
            thread.setDaemon(true);
            return thread;
        }
    });
    private DownloadTask<T> currentTask;
    private boolean stopped;
    private boolean scheduled;

    public TaskManager(Context context) {
        this.context = context;
    }

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Queues the tasks not queued yet, as waiting; returns their items. */
    public List<T> addTasks(List<DownloadTask<T>> list) {
        List<T> added = new ArrayList<>();
        synchronized (this) {
            for (DownloadTask<T> task : list) {
                if (!tasks.containsKey(task.getId())) {
                    task.getItem().status = DownloadStatus.STATUS_WAIT;
                    tasks.put(task.getId(), task);
                    added.add(task.getItem());
                }
            }
        }
        start();
        return added;
    }

    public synchronized DownloadTask<T> getCurrentTask() {
        return currentTask;
    }

    /**
     * Pauses the queued task of that id (the running one is cancelled); false when no such task is
     * queued or it is paused already. fromMedia: the storage went away, not the user.
     */
    public boolean pause(String id, boolean fromMedia) {
        DownloadTask<T> task;
        synchronized (this) {
            task = tasks.get(id);
            if (task == null || task.getItem().status == DownloadStatus.STATUS_PAUSE
                    || task.getItem().status == DownloadStatus.STATUS_DONE) {
                return false;
            }
            task.getItem().status = DownloadStatus.STATUS_PAUSE;
            if (currentTask != null && currentTask.getId().equals(id)) {
                currentTask.cancel();
            }
        }
        LogUtils.info(TAG, "pause " + id + (fromMedia ? " (storage)" : ""));
        for (DownloadListener listener : listeners) {
            listener.onPause(task.getItem());
        }
        return true;
    }

    public void pauseTasks(List<DownloadTask<T>> list) {
        for (DownloadTask<T> task : list) {
            pause(task.getId(), false);
        }
    }

    /** Puts a paused or failed task back in the queue; false when there is no such task. */
    public boolean resume(String id) {
        synchronized (this) {
            DownloadTask<T> task = tasks.get(id);
            if (task == null || (task.getItem().status != DownloadStatus.STATUS_PAUSE
                    && task.getItem().status != DownloadStatus.STATUS_ERROR)) {
                return false;
            }
            task.getItem().status = DownloadStatus.STATUS_WAIT;
        }
        start();
        return true;
    }

    public void resumeTasks(List<DownloadTask<T>> list) {
        for (DownloadTask<T> task : list) {
            resume(task.getId());
        }
    }

    public void removeTasks(List<DownloadTask<T>> list) {
        synchronized (this) {
            for (DownloadTask<T> task : list) {
                tasks.remove(task.getId());
                if (currentTask != null && currentTask.getId().equals(task.getId())) {
                    currentTask.cancel();
                }
            }
        }
    }

    /** Halts the queue; the running task goes back to waiting. */
    public void stopAll() {
        synchronized (this) {
            stopped = true;
            if (currentTask != null) {
                currentTask.getItem().status = DownloadStatus.STATUS_WAIT;
                currentTask.cancel();
            }
        }
    }

    public void startAll() {
        synchronized (this) {
            stopped = false;
        }
        start();
    }

    /** Runs the next waiting task unless one runs already or the queue is halted. */
    public synchronized void start() {
        if (stopped || scheduled || currentTask != null || nextWaiting() == null) {
            return;
        }
        scheduled = true;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                runQueue();
            }
        });
    }

    private DownloadTask<T> nextWaiting() {
        for (DownloadTask<T> task : tasks.values()) {
            if (task.getItem().status == DownloadStatus.STATUS_WAIT) {
                return task;
            }
        }
        return null;
    }

    private void runQueue() {
        while (true) {
            DownloadTask<T> task;
            synchronized (this) {
                scheduled = false;
                task = stopped ? null : nextWaiting();
                currentTask = task;
                if (task == null) {
                    return;
                }
                task.getItem().status = DownloadStatus.STATUS_DOING;
            }
            T item = task.getItem();
            for (DownloadListener listener : listeners) {
                listener.onStart(item);
            }
            DownloadListener progress = new DownloadListener() {
                @Override
                public void onStart(DownloadItem downloadItem) {
                }

                @Override
                public void onProgress(DownloadItem downloadItem) {
                    for (DownloadListener listener : listeners) {
                        listener.onProgress(downloadItem);
                    }
                }

                @Override
                public void onPause(DownloadItem downloadItem) {
                }

                @Override
                public void onError(DownloadItem downloadItem) {
                }

                @Override
                public void onComplete(DownloadItem downloadItem) {
                }
            };
            boolean done = task.download(progress);
            boolean removed;
            synchronized (this) {
                currentTask = null;
                removed = tasks.get(task.getId()) != task;
                if (done) {
                    item.status = DownloadStatus.STATUS_DONE;
                    tasks.remove(task.getId());
                } else if (item.status == DownloadStatus.STATUS_DOING) {
                    item.status = DownloadStatus.STATUS_ERROR;
                }
            }
            if (removed) {
                continue;
            }
            for (DownloadListener listener : listeners) {
                if (done) {
                    listener.onComplete(item);
                } else if (item.status == DownloadStatus.STATUS_ERROR) {
                    listener.onError(item);
                }
            }
        }
    }
}
