/*
 * Combines the progress of a list of file downloads into one group report. registerGroupCallback,
 * on the download pool, optionally sums the server-reported file sizes, then builds one shared
 * GroupInnerTaskCallback and registers a forwarding callback for each task id with
 * FileDownloadManager. The shared callback keeps a status and a completed size per task id,
 * updates one FileDownloadGroupBean on each event, and tells the group callback about progress,
 * pending states, completion once every task is done, and failure once any task has failed.
 */
package com.iqiyi.video.download.filedownload.ipc;

import com.iqiyi.video.download.filedownload.bean.FileDownloadGroupBean;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.callback.IGroupInnerTaskCallback;
import com.iqiyi.video.download.filedownload.callback.IGroupTaskCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.video.download.filedownload.http.FileDownloadProxy;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPool;
import com.iqiyi.video.download.filedownload.agent.FileDownloadLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class GroupTaskDownloadManager {

    public static void registerGroupCallback(List<FileDownloadObject> taskList, IGroupTaskCallback groupCallback) {
        // Setup runs on the download pool, so this method returns at once and the per-task
        // callbacks are registered later.
        DownloadThreadPool.DOWNLOAD_POOL.submit(new Runnable() {
            @Override
            public void run() {
                // Whether remote sizes are fetched is decided by the first task alone; a null or
                // empty list skips it and the total stays 0.
                boolean isGroupProgress = taskList != null && taskList.size() > 0 ? taskList.get(0).isGroupProgress() : false;
                long totalSize = 0;
                if (isGroupProgress) {
                    for (FileDownloadObject task : taskList) {
                        long remoteTotalSize = new FileDownloadProxy<>(ApplicationContext.app).getFileSize(task.getDownloadUrl());
                        // Example: remote sizes 100 and 200 give 300; if any file reports 0 or
                        // less, the total is reset to 0 and the loop stops, so the constructor
                        // falls back to summing each task's own totalSize.
                        totalSize = totalSize + Math.max(0, remoteTotalSize);
                        FileDownloadLogger.log("GroupTaskDownloadManager", task.getFileName() + ":" + remoteTotalSize);
                        if (remoteTotalSize <= 0) {
                            totalSize = 0;
                            break;
                        }
                    }
                }
                // With a null or empty list the callback is still built but nothing is registered,
                // so the group callback is never called.
                IGroupInnerTaskCallback callback = new GroupInnerTaskCallback(taskList, groupCallback, totalSize);
                dispatchCallback(taskList, callback);
            }
        });

    }

    /**
     * Each task gets its own wrapper, but all wrappers forward to the one inner callback, which is
     * what lets it see every task's events together.
     */
    private static void dispatchCallback(List<FileDownloadObject> taskList, final IGroupInnerTaskCallback innerCallback) {
        if (taskList != null && !taskList.isEmpty()) {
            for (FileDownloadObject downloadObject : taskList) {
                FileDownloadManager.registerCallback(downloadObject.getId(), new FileDownloadCallback() {
                    @Override
                    public void onStart(FileDownloadObject fileDownloadObject) {
                        if (innerCallback != null) {
                            innerCallback.onStart(fileDownloadObject);
                        }
                    }

                    @Override
                    public void onDownloading(FileDownloadObject fileDownloadObject) {
                        if (innerCallback != null)
                            innerCallback.onDownloading(fileDownloadObject);
                    }

                    @Override
                    public void onComplete(FileDownloadObject fileDownloadObject) {
                        if (innerCallback != null)
                            innerCallback.onComplete(fileDownloadObject);
                    }

                    @Override
                    public void onError(FileDownloadObject fileDownloadObject) {
                        if (innerCallback != null)
                            innerCallback.onError(fileDownloadObject);
                    }

                    @Override
                    public void onAbort(FileDownloadObject fileDownloadObject) {
                        if (innerCallback != null)
                            innerCallback.onAbort(fileDownloadObject);
                    }
                });
            }
        }

    }

    // The tasks report from the download threads at once: each step is folded in under this callback's lock.
    private static class GroupInnerTaskCallback implements IGroupInnerTaskCallback {

        private List<FileDownloadObject> mTaskList;
        private IGroupTaskCallback mGroupCallback;
        private FileDownloadGroupBean mFileDownloadGroupBean = new FileDownloadGroupBean();
        /**
         * Task id to state: 0 unfinished, 1 complete, -1 failed; keyed by id, so tasks sharing an
         * id count once here while mTotalSize and the total task count still count each.
         */
        private HashMap<String, Integer> mStatusMap = new HashMap();
        /**
         * Task id to its last non-negative completed size; summing the values gives the group's
         * completed size.
         */
        private HashMap<String, Long> mSizeMap = new HashMap();

        private long mTotalSize = 0;

        /**
         * Seeds every task as unfinished with zero bytes and sets the group total; with a null or
         * empty list the group bean keeps its defaults.
         */
        public GroupInnerTaskCallback(List<FileDownloadObject> taskList, IGroupTaskCallback groupCallback, long totalSize) {
            mTaskList = taskList;
            mGroupCallback = groupCallback;
            if (mTaskList != null && mTaskList.size() > 0) {
                for (FileDownloadObject task : mTaskList) {
                    mTotalSize += task.totalSize;
                    mStatusMap.put(task.getId(), 0);
                    mSizeMap.put(task.getId(), (long) 0);
                }

                // a size fetched from the server takes precedence over the sum of the task sizes
                if(totalSize != 0){
                    mTotalSize = totalSize;
                }

                mFileDownloadGroupBean.setCompleteSize(0);
                mFileDownloadGroupBean.setTotalSize(mTotalSize);
                mFileDownloadGroupBean.setGroupName(mTaskList.get(0).getGroupName());
                mFileDownloadGroupBean.setTotalTasks(mTaskList.size());
                mFileDownloadGroupBean.setTaskList(mTaskList);
            }

            FileDownloadLogger.log("GroupTaskDownloadManager", mFileDownloadGroupBean.getGroupName() + " init,total size:" + mTotalSize);
        }

        @Override
        public synchronized void onStart(FileDownloadObject fileDownloadObject) {
            mFileDownloadGroupBean.setCurDownloadObject(fileDownloadObject);
            if (mGroupCallback != null)
                mGroupCallback.onPending(mFileDownloadGroupBean);
            FileDownloadLogger.log("GroupTaskDownloadManager", mFileDownloadGroupBean.getGroupName() + " onStart");
        }

        @Override
        public synchronized void onDownloading(FileDownloadObject fileDownloadObject) {
            handleDownloadSizeChanged(fileDownloadObject);
        }

        @Override
        public synchronized void onComplete(FileDownloadObject fileDownloadObject) {
            // Completed entries are recounted over the whole map, so a repeated onComplete for the
            // same id does not raise the count.
            mStatusMap.put(fileDownloadObject.getId(), 1);
            int completeTasks = 0;
            Iterator<Map.Entry<String, Integer>> iterator = mStatusMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                if (entry.getValue() == 1) {
                    completeTasks++;
                }
            }
            mFileDownloadGroupBean.setCompleteTasks(completeTasks);
            // Sizes are updated before the final check, so the group's last onDownloading carries
            // the finished task's size.
            handleDownloadSizeChanged(fileDownloadObject);
            int finalResult = checkFinalResult();
            // Fires only when no entry is unfinished or failed; failed entries stay -1, so one
            // earlier failure keeps the group from ever reporting completion.
            if (finalResult == 1) {
                if (mGroupCallback != null)
                    mGroupCallback.onComplete(mFileDownloadGroupBean);
            }
            FileDownloadLogger.log("GroupTaskDownloadManager", mFileDownloadGroupBean.getGroupName() + " onComplete");
        }

        @Override
        public synchronized void onError(FileDownloadObject fileDownloadObject) {
            // A failure does not update the completed size; the failed task's last reported bytes
            // remain in the sum.
            mStatusMap.put(fileDownloadObject.getId(), -1);
            mFileDownloadGroupBean.setCurDownloadObject(fileDownloadObject);
            int finalResult = checkFinalResult();
            // Any failed entry makes checkFinalResult return -1, so the group error is reported on
            // each task failure, even while other tasks still run.
            if (finalResult == -1) {
                if (mGroupCallback != null)
                    mGroupCallback.onError(mFileDownloadGroupBean);
            }
            FileDownloadLogger.log("GroupTaskDownloadManager", mFileDownloadGroupBean.getGroupName() + " onError:" + mFileDownloadGroupBean.getErrorCode());
        }

        @Override
        public synchronized void onAbort(FileDownloadObject fileDownloadObject) {
            // Abort leaves the task's state at 0, so the group still counts it as unfinished and
            // reports pending.
            mFileDownloadGroupBean.setCurDownloadObject(fileDownloadObject);
            if (mGroupCallback != null)
                mGroupCallback.onPending(mFileDownloadGroupBean);
            FileDownloadLogger.log("GroupTaskDownloadManager", mFileDownloadGroupBean.getGroupName() + " onAbort");
        }

        /**
         * Stores this task's completed size, then sums every task's stored size into the group
         * bean; example: tasks at 40 and 25 bytes give 65. A negative size is ignored and the
         * previous value kept; with no group callback the sum is skipped.
         */
        private void handleDownloadSizeChanged(FileDownloadObject fileDownloadObject) {
            if (fileDownloadObject.getCompleteSize() >= 0) {
                mSizeMap.put(fileDownloadObject.getId(), fileDownloadObject.getCompleteSize());
            }
            long downloadSize = 0;
            FileDownloadLogger.log("GroupTaskDownloadManager", mFileDownloadGroupBean.getGroupName() + " " + fileDownloadObject.getFileName() + " " + fileDownloadObject.getDownloadPercent() + "%");
            if (mGroupCallback != null) {
                Iterator<Map.Entry<String, Long>> iterator = mSizeMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Long> entry = iterator.next();
                    downloadSize += entry.getValue();
                }

                FileDownloadLogger.log("GroupTaskDownloadManager", mFileDownloadGroupBean.getGroupName() + " groupProgress:" + mFileDownloadGroupBean.getGroupProgress() + "%" + " completeSize = " + downloadSize);

                mFileDownloadGroupBean.setCurDownloadObject(fileDownloadObject);
                mFileDownloadGroupBean.setCompleteSize(downloadSize);
                mGroupCallback.onDownloading(mFileDownloadGroupBean);
            }
        }

        // 1: all tasks complete, -1: a task failed, 0: tasks still running
        private int checkFinalResult() {
            // Any -1 entry ends the loop and yields -1 whatever its position; otherwise any 0
            // yields 0, and an all-1 or empty map yields 1.
            boolean isDownloading = false;
            boolean isAllTaskComplete = true;
            Iterator<Map.Entry<String, Integer>> iterator = mStatusMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                if (entry.getValue() == 1) {
                    continue;
                } else if (entry.getValue() == 0) {
                    isDownloading = true;
                    isAllTaskComplete = false;
                } else if (entry.getValue() == -1) {
                    isDownloading = false;
                    isAllTaskComplete = false;
                    break;
                }
            }

            if (isDownloading) {
                return 0;
            } else if (isAllTaskComplete) {
                return 1;
            } else {
                return -1;
            }
        }

    }
}
