/*
 * Holds the list behind the episode download page. Every time that list is set, the unfinished
 * entries and the last of them are rebuilt from it. getDownloadList either reloads all videos and
 * strips the finished ones, or, in sorted mode, reloads the finished list for the variety column
 * or album of the last unfinished entry. The fetch helpers store their result through
 * setDownloadObjects, so a reload always refreshes the derived fields. The async load fills the
 * list on a job thread and then signals a Handler.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.model.source.impl;

import android.content.Context;
import android.os.Handler;

import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.source.OfflineVideoSource;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

/**
 * 下载单视频页相关的数据
 */

public class EpisodeDownloadModel extends OfflineVideoSource {

    /**
     * Holds the last non-finished entry from the most recent setDownloadObjects. It is not cleared
     * when a new list has no unfinished entries, so it can still refer to an older list.
     */
    private DownloadObject lastUnfinishedObject = null;
    public List<DownloadObject> unfinishedObjects = new ArrayList<>();

    public EpisodeDownloadModel() {
    }

    /**
     * 同步获取数据
     */
    private List<DownloadObject> fetchDownloadList() {
        List<DownloadObject> downloadingObjectList = DownloadModuleHelper.getAllVideoList2();
        setDownloadObjects(downloadingObjectList);
        return downloadingObjectList;
    }

    public void removeDownloadObject(DownloadObject object) {
        // Only the inherited list changes here; unfinishedObjects and lastUnfinishedObject keep
        // their old contents.
        downloadObjects.remove(object);
    }

    public void clearFinishedDownloads() {
        DebugLog.v("DownloadEpisodeModel", "clearFinishedList");
        long startTime = System.currentTimeMillis();
        if (downloadObjects != null && !downloadObjects.isEmpty()) {
            List<String> keys = new ArrayList<>();
            for (DownloadObject downloadObject : downloadObjects) {
                keys.add(downloadObject.DOWNLOAD_KEY);
            }
            // Only the red-dot markers for the current keys are removed; the downloads and this
            // list stay unchanged.
            DownloadModuleHelper.removeReddot2(keys);
            long endTime = System.currentTimeMillis();
            DebugLog.d("DownloadEpisodeModel", "clearFinishedList cost = ", (endTime - startTime));
        }
    }

    /*
     * 当列表中没有正在下载或等待下载的任务时，返回True,否则false
     * */
    public boolean isAllDownloadsFinished() {
        DownloadStatus status;
        for (DownloadObject info : downloadObjects) {
            status = info.status;
            // DEFAULT counts as pending alongside STARTING and DOWNLOADING. Any other status
            // counts as done, and an empty list returns true.
            if (status == DownloadStatus.STARTING ||
                    status == DownloadStatus.DOWNLOADING ||
                    status == DownloadStatus.DEFAULT) {
                return false;
            }
        }
        return true;
    }

    private List<DownloadObject> fetchTvDownloads(Context context, String albumId) {
        List<DownloadObject> downloadObjectList = DownloadModuleHelper.getFinishedVideoListByAid2(context, albumId);
        setDownloadObjects(downloadObjectList);
        return downloadObjectList;
    }

    @Override
    public void setDownloadObjects(List<DownloadObject> downloadObjects) {
        super.setDownloadObjects(downloadObjects);
        unfinishedObjects.clear();
        // Entries are checked in list order. For example, statuses [FINISHED, DOWNLOADING,
        // DEFAULT] give two unfinished entries, and the last of them becomes lastUnfinishedObject.
        for (DownloadObject obj : downloadObjects) {
            if (obj.status != DownloadStatus.FINISHED) {
                unfinishedObjects.add(obj);
                lastUnfinishedObject = obj;
            }
        }
    }

    /**
     * The unsorted path reloads every video and removes the finished ones. The sorted path reloads
     * finished items by clm or albumId, depending on the display type of the last unfinished
     * entry. Other display types, or a null entry, return the current list.
     */
    public List<DownloadObject> getDownloadList(boolean isSorted) {
        List<DownloadObject> list = downloadObjects;
        if (!isSorted) {
            list = fetchDownloadList();
            DebugLog.log("DownloadEpisodeModel", "getUnfinishedVideoList = ", list.size());


            int downloadCount = list.size();
            if (downloadCount == 0)
                list.clear();

            DebugLog.log("DownloadEpisodeModel", "cacheDownloadCount:", downloadCount);
            List<DownloadObject> mFinishList = new ArrayList<>();
            //all task,we should remove task which status is finished.
            for (int i = 0; i < list.size(); i++) {
                DebugLog.d("DownloadEpisodeModel", list.get(i).text, ">>>", list.get(i).status);
                if (list.get(i).status == DownloadStatus.FINISHED) {
                    mFinishList.add(list.get(i));
                }
            }
            // For example, reloading [A FINISHED, B DOWNLOADING] gives mFinishList [A], and the
            // list becomes [B].
            list.removeAll(mFinishList);
            int remaindNotFinishSize = list.size();
            DebugLog.log("DownloadEpisodeModel", "remove后mDownloadObjectList size:", remaindNotFinishSize);
        } else if (lastUnfinishedObject != null) {
            //判断前一条是综艺还是电视剧，TV_TYPE / VARIETY_TYPE
            if (lastUnfinishedObject.displayType == DownloadObject.DisplayType.VARIETY_TYPE) {
                list = fetchVarietyDownloads(lastUnfinishedObject.clm);
            } else if (lastUnfinishedObject.displayType == DownloadObject.DisplayType.TV_TYPE) {
                list = fetchTvDownloads(QyContext.getAppContext(), lastUnfinishedObject.albumId);
            }
            DebugLog.log("DownloadEpisodeModel", "已完成视频列表，新的大小：", list.size());
        }
        // This runs again after the fetch helpers' own call, so the derived fields match the list
        // after the finished entries are removed.
        setDownloadObjects(list);
        return list;
    }

    public void loadDownloadListAsync(final Handler handler) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("OfflineVideoEpisodeModel");
                DebugLog.v("DownloadEpisodeModel", "GetDownloadListThread");
                fetchDownloadList();
                // Message 1003 only signals that loading is done; the data itself is in
                // downloadObjects, not in the message.
                handler.sendEmptyMessage(1003);
            }
        }, "DownloadEpisodeModel");
    }

    private List<DownloadObject> fetchVarietyDownloads(String clm) {
        List<DownloadObject> downloadObjects = DownloadModuleHelper.getFinishedVarietyListByClm2(clm);
        setDownloadObjects(downloadObjects);
        return downloadObjects;
    }

    /**
     * 启动下载任务
     */
    public void startPausedTasks(Context context) {
        if (downloadObjects == null || downloadObjects.isEmpty()) {
            DebugLog.v("DownloadEpisodeModel", "无未下载完成的任务，不启动上次暂停的任务");
        } else {
            // The list is checked only for emptiness, not for paused entries; choosing which tasks
            // resume is left to the helper.
            DownloadModuleHelper.autoStartDownloadTask2();
        }
    }
}
