/*
 * Merges the download events of a list of FileDownloadObjects into group-level events on a
 * GroupTaskCallback. startGroupDownload builds one GroupTaskListener for the whole list, and
 * bindTaskListeners registers a forwarding callback per task id, so every task's events reach that
 * single shared listener. The listener keeps each task's status and completed bytes in maps keyed
 * by task id and reports start, progress, completion or error through one FileDownloadGroupBean.
 * When the first task asks for group progress, a background job queries each URL's file size.
 * Until it finishes, progress reports are dropped and group completion or error blocks.
 */
package com.iqiyi.video.download.filedownload.manager;

import com.iqiyi.video.download.filedownload.bean.FileDownloadGroupBean;
import com.iqiyi.video.download.filedownload.callback.DownloadObjectListener;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.callback.GroupTaskCallback;
import com.iqiyi.video.download.filedownload.executor.ExecutorHolder;
import com.iqiyi.video.download.filedownload.http.FileDownloadProxy;
import com.iqiyi.video.download.filedownload.agent.FileDownloadLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class GroupTaskManager {

    /**
     * Only builds the group listener and binds it to each task. The group-progress flag comes from
     * the first task alone, and a null or empty list gives false and registers nothing.
     */
    public static void startGroupDownload(List<FileDownloadObject> tasks, GroupTaskCallback callback) {
        boolean temp = false;
        if (tasks != null && tasks.size() > 0) {
            FileDownloadObject tp = tasks.get(0);
            temp = tp.isGroupProgress();
        }
        bindTaskListeners(tasks,new GroupTaskListener(tasks,callback,temp));
    }

    /**
     * One instance serves every task of a group, so its maps and bean are shared by all of their
     * callbacks.
     */
    private static class GroupTaskListener implements DownloadObjectListener {

        private FileDownloadGroupBean groupBean;
        private GroupTaskCallback callback;
        // task id -> 0 idle, 1 completed, -1 error
        private HashMap<String, Integer> statusMap;
        /**
         * Task id to the last non-negative complete size reported; the sum of all entries is the
         * group's complete size.
         */
        private HashMap<String, Long> sizeMap;
        private List<FileDownloadObject> tasks;
        // -1 while the total size is still being fetched
        private volatile int totalSizeStatus;
        /**
         * Starts as the sum of the tasks' known sizes and is replaced by the fetched sum once the
         * size job finishes.
         */
        private volatile long totalSize;
        private boolean groupProgress;
        /**
         * Monitor that the completion and error paths wait on and that the size job notifies.
         */
        private volatile Object lock;

        public GroupTaskListener(List<FileDownloadObject> tasks, GroupTaskCallback callback,boolean temp) {
            groupBean = new FileDownloadGroupBean();
            statusMap = new HashMap<String, Integer>();
            sizeMap = new HashMap<String, Long>();
            lock = new Object();
            // When groupProgress is false this stays -1 but is never read, because every check of
            // it sits behind groupProgress.
            this.totalSizeStatus = -1;
            this.tasks = tasks;
            this.callback = callback;
            this.groupProgress = temp;
            if (tasks != null && tasks.size() > 0) {
                for (FileDownloadObject task : tasks) {
                    // Negative sizes count as unknown and are left out, so sizes 100, -1 and 50
                    // give an initial total of 150.
                    if(task.totalSize>=0){
                        totalSize += task.totalSize;
                    }
                    // Every task starts idle with 0 bytes, so the group cannot be complete until
                    // each id reports. Duplicate ids share one map entry, while the total task
                    // count below still uses the list size.
                    statusMap.put(task.getId(), 0);
                    sizeMap.put(task.getId(), 0l);
                }
                groupBean.setCompleteSize(0);
                groupBean.setTotalSize(totalSize);
                groupBean.setGroupName(tasks.get(0).getGroupName());
                groupBean.setTotalTasks(tasks.size());
                groupBean.setTaskList(this.tasks);
                // Submitted only after the bean is filled, since the job reads the same task list
                // and overwrites the total size.
                if (groupProgress) {
                    fetchTotalSize();
                }
            }
        }

        @Override
        public void onStart(FileDownloadObject task) {
            // Runs for every task's start, so the group callback's onStart fires once per task and
            // not once per group.
            groupBean.setCurDownloadObject(task);
            if (callback != null) {
                callback.onStart(groupBean);
            }
            FileDownloadLogger.debug("GroupTaskDownloadManager", groupBean.getGroupName() + " onStart");
        }

        @Override
        public void onComplete(FileDownloadObject task) {
            FileDownloadLogger.debug("GroupTaskDownloadManager", task.getFileName() + " onComplete");
            statusMap.put(task.getId(), 1);//当前下载任务完成
            // Recounted from the whole map rather than incremented, so a repeated onComplete for
            // the same id is not counted twice.
            int completeCount = 0;
            for (Map.Entry<String, Integer> entry : statusMap.entrySet()) {
                if (entry.getValue() == 1) {//已完成任务数量
                    completeCount++;
                }
            }
            groupBean.setCompleteTasks(completeCount);
            // Progress is updated before the status check so the bean already holds the final byte
            // count when onComplete is sent.
            updateProgress(task);//跟新进度
                int queueStatus = computeGroupStatus();//计算队列状态
            // 1 means every entry is completed; 0 means some task is still idle, and nothing is
            // reported yet.
            if (queueStatus == 1) {
                if (groupProgress) {
                    //需要整体文件大小计算，等获得文件大小
                    if (totalSizeStatus != -1) {
                        groupBean.setTotalSize(totalSize);
                        if (callback != null) {
                            callback.onComplete(groupBean);
                            FileDownloadLogger.debug("GroupTaskDownloadManager", groupBean.getGroupName() + " onComplete");
                        }
                    }else{
                        // The status is checked again under the lock, and the size job writes it
                        // before taking the lock to notify. A waiter therefore either sees the new
                        // value and skips waiting or is already waiting when notifyAll runs. The
                        // loop also absorbs spurious wakeups.
                        synchronized (lock){
                            try {
                                DebugLog.log("GroupTaskDownloadManager", groupBean.getGroupName() + " wait for totalsize onComplete");
                                while (totalSizeStatus == -1) {
                                    lock.wait();
                                }
                            } catch(InterruptedException e){
                                e.printStackTrace();
                            }
                            groupBean.setTotalSize(totalSize);
                            if (callback != null) {
                                callback.onComplete(groupBean);
                                FileDownloadLogger.debug("GroupTaskDownloadManager", groupBean.getGroupName() + " onComplete");
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onComplete(groupBean);
                        FileDownloadLogger.debug("GroupTaskDownloadManager", groupBean.getGroupName() + " onComplete");
                    }
                }
            } else if (queueStatus == -1) {
                reportGroupError();
            }
        }

        /**
         * Same waiting rules as the completion path, but it ends in callback.onError. It is called
         * only when computeGroupStatus returns -1.
         */
        private void reportGroupError() {
            if (groupProgress) {
                //需要整体文件大小计算，等获得文件大小
                if (totalSizeStatus != -1) {
                    groupBean.setTotalSize(totalSize);
                    if (callback != null) {
                        callback.onError(groupBean);
                        FileDownloadLogger.debug("GroupTaskDownloadManager", groupBean.getGroupName() + " onError:" + groupBean.getErrorCode());
                    }
                }else{
                    synchronized(lock){
                        try{
                            DebugLog.log("GroupTaskDownloadManager", groupBean.getGroupName() + "wait for totalsize onError");
                            while (totalSizeStatus == -1) {
                                lock.wait();
                            }
                        }catch(InterruptedException e){
                            e.printStackTrace();
                        }
                        groupBean.setTotalSize(totalSize);
                        if (callback != null) {
                            callback.onError(groupBean);
                            FileDownloadLogger.debug("GroupTaskDownloadManager", groupBean.getGroupName() + " onError:" + groupBean.getErrorCode());
                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(groupBean);
                    FileDownloadLogger.debug("GroupTaskDownloadManager", groupBean.getGroupName() + " onError:" + groupBean.getErrorCode());
                }
            }
        }

        @Override
        public void onDownloading(FileDownloadObject task) {
            updateProgress(task);
        }

        @Override
        public void onError(FileDownloadObject task) {
            FileDownloadLogger.debug("GroupTaskDownloadManager", task.getFileName() + " onError:" + task.getErrorCode());
            // Marking -1 is not final: a later onComplete for the same id overwrites it with 1.
            statusMap.put(task.getId(), -1);
            groupBean.setCurDownloadObject(task);
            int status = computeGroupStatus();
            // A failed task fails the group only when computeGroupStatus returns -1, which needs
            // every task to be settled. Otherwise the failure is recorded and reported later.
            if (status == -1) {
                reportGroupError();
            }
        }

        @Override
        public void onAbort(FileDownloadObject task) {
            // The status map is not touched here, so an aborted task stays idle and holds group
            // completion and error at 0.
            groupBean.setCurDownloadObject(task);
            if (callback != null) {
                callback.onStart(groupBean);
            }
            FileDownloadLogger.debug("GroupTaskDownloadManager", groupBean.getGroupName() + " onAbort");
        }

        private void fetchTotalSize() {
            // Runs on the shared pool so the constructor does not block on network size queries.
            ExecutorHolder.pool.submit(new Runnable() {
                @Override
                public void run() {
                    // The flag is read again from the first task, not from the field; both come
                    // from the same source.
                    boolean groupProgress = false;
                    String groupName = "";
                    if (tasks != null && tasks.size() > 0) {
                        groupProgress = tasks.get(0).isGroupProgress();
                        groupName = tasks.get(0).getGroupName();
                    }
                    if (groupProgress) {
                        long fetchedSize = 0;
                        int sizeStatus = 1;
                        // Sizes are queried one task at a time, with a new FileDownloadProxy for
                        // each.
                        for (FileDownloadObject task : tasks) {
                            FileDownloadProxy fp = new FileDownloadProxy(ApplicationContext.app);
                            long temp = fp.getFileSize(task.getDownloadUrl());
                            // A non-positive size is left out of the sum and marks the fetch
                            // incomplete, so sizes 200, 0 and 300 give totalSize 500 and status 0.
                            if (temp > 0) {
                                fetchedSize += temp;
                            } else {
                                sizeStatus = 0;
                            }
                            FileDownloadLogger.debug("GroupTaskDownloadManager", task.getFileName() + " filesize:" + temp + " KB");
                        }
                        // Set after the loop (1 if every size was known, else 0), so waiters
                        // always see the fetch as finished.
                        totalSize = fetchedSize;
                        totalSizeStatus = sizeStatus;
                        DebugLog.log("GroupTaskDownloadManager", groupName + " mTotalSizeStatus:" + totalSizeStatus);
                        DebugLog.log("GroupTaskDownloadManager", groupName + " mTotalSize:" + totalSize);
                        // notifyAll wakes every waiting thread, and it must hold the lock because
                        // wait and notify require the monitor.
                        synchronized(lock){
                            lock.notifyAll();
                        }
                    }
                }
            });
        }

        private void updateProgress(FileDownloadObject task) {
            // Negative sizes are ignored and the previous value is kept. The map is updated even
            // when there is no callback.
            if (task.getCompleteSize() >= 0) {
                sizeMap.put(task.getId(), task.getCompleteSize());
            }
            FileDownloadLogger.debug("GroupTaskDownloadManager", groupBean.getGroupName() + " " + task.getFileName() + " " + task.getDownloadPercent() + "%");
            if (callback != null) {
                // Summed over all tasks, so a:40 and b:60 give a complete size of 100.
                long completeSize = 0;
                for (Map.Entry<String, Long> entry : sizeMap.entrySet()) {
                    completeSize += entry.getValue();
                }
                FileDownloadLogger.debug("GroupTaskDownloadManager", groupBean.getGroupName() + " groupProgress:" + groupBean.getGroupProgress() + "% completeSize = " + completeSize);
                groupBean.setCurDownloadObject(task);
                groupBean.setCompleteSize(completeSize);
                // While the size is still being fetched, progress is dropped rather than queued or
                // waited for, so this path never blocks a download callback.
                if (groupProgress) {
                    //需要整体文件大小计算，等获得文件大小
                    if (totalSizeStatus != -1) {
                        groupBean.setTotalSize(totalSize);
                        callback.onDownloading(groupBean);
                    }else{
                        DebugLog.log("GroupTaskDownloadManager", groupBean.getGroupName() + " wait for totalsize onDownloading");
                    }
                } else {
                    callback.onDownloading(groupBean);
                }
            }
        }

        // 0 if any task is idle, else -1 if any task failed, else 1
        private int computeGroupStatus() {
            // Scanning stops at the first idle entry. With a:1, b:-1, c:0, the result is 0 in any
            // order. An empty map returns 1.
            boolean isError = false;
            boolean isComplete = true;

            Iterator iter = statusMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // The cast unboxes the stored Integer. Values other than 1, 0 and -1 are skipped
                // like completed entries.
                if ((int) entry.getValue() == 1) {
                    continue;
                } else if ((int) entry.getValue() == 0) {
                    isComplete = false;
                    break;
                } else if ((int) entry.getValue() == -1) {
                    isError = true;
                } else {
                    continue;
                }
            }

            // Idle wins over error, so a failed task is reported only once nothing is idle.
            if (!isComplete) {
                return 0;
            } else if (isError) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Each task gets its own anonymous FileDownloadCallback under its id, and all of them forward
     * to the same listener. A null listener turns every event into a no-op.
     */
    private static void bindTaskListeners(final List<FileDownloadObject> tasks, final DownloadObjectListener listener) {
        if (tasks != null && !tasks.isEmpty()) {
            for (FileDownloadObject task : tasks) {
                DownloadTaskRegistry.register(task.getId(), new FileDownloadCallback() {
                    @Override
                    public void onStart(FileDownloadObject task) {
                        if (listener != null) {
                            listener.onStart(task);
                        }
                    }

                    @Override
                    public void onDownloading(FileDownloadObject task) {
                        if (listener != null) {
                            listener.onDownloading(task);
                        }
                    }

                    @Override
                    public void onError(FileDownloadObject task) {
                        if (listener != null) {
                            listener.onError(task);
                        }
                    }

                    @Override
                    public void onComplete(FileDownloadObject task) {
                        if (listener != null) {
                            listener.onComplete(task);
                        }
                    }

                    @Override
                    public void onAbort(FileDownloadObject task) {
                        if (listener != null) {
                            listener.onAbort(task);
                        }
                    }
                });
            }
        }
    }
}
