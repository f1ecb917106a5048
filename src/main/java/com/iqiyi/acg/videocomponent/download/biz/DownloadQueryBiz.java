/*
 * Reads lists of downloaded videos from the download service synchronously, by category code. Each
 * public getter picks a code from 300 to 303 for queryVideos. queryVideos first asks the service
 * for that category's count, then fetches the entries in pages of 50 and concatenates them into a
 * new list. The type and album filters load the finished list and keep matching entries, so each
 * of their calls repeats the full IPC query.
 */
package com.iqiyi.acg.videocomponent.download.biz;

import android.text.TextUtils;

import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadQueryBiz {

    //获取所有视频列表
    public static List<DownloadObject> getAllVideoList() {
        DebugLog.log("DownloadQueryBiz", "getAllVideoList");
        return queryVideos(301);
    }

    //获取未完成视频列表
    public static List<DownloadObject> getUnfinishedVideoList() {
        DebugLog.log("DownloadQueryBiz", "getUnfinishedVideoList");
        return queryVideos(302);
    }

    //获取已完成视频列表
    public static List<DownloadObject> getFinishedVideoList() {
        DebugLog.log("DownloadQueryBiz", "getFinishedVideoList");
        return queryVideos(303);
    }

    //获取已下载视频列表
    public static List<DownloadObject> getDownloadedVideoList() {
        DebugLog.log("DownloadQueryBiz", "getDownloadedVideoList");
        return queryVideos(300);
    }

    // 先查询数量，再按每页50个分批获取列表
    public static List<DownloadObject> queryVideos(int type) {
        List<DownloadObject> videoList = new ArrayList<>();
        // Holds the count reply first, then is reused for each page reply.
        DownloadExBean message = null;
        long time = System.currentTimeMillis();
        IDownloadServiceApi ipc = DownloadModules.getDownloadServiceApi();
        switch (type) {
            case 301:
                message = ipc.getAllDownloadListCount();
                break;
            case 302:
                message = ipc.getUnfinishedDownloadLisCount();
                break;
            case 303:
                message = ipc.getFinishedDownloadListCount();
                break;
            case 300:
                message = ipc.getDownloadedVideoCount();
                break;
            default:
                return videoList;
        }
        DebugLog.log("DownloadQueryBiz", "getVideoDownloadCountForCommon>>get video size cost time= ", System.currentTimeMillis() - time);
        long listTime = System.currentTimeMillis();
        int requestTime;
        int videoNum;
        if (message != null) {
            videoNum = message.iValue;
            // Rounds up to whole pages of 50: 120 videos gives 120/50=2 plus 1 for the remainder
            // 20, so 3 requests. 100 gives exactly 2, and 0 gives 0.
            requestTime = ((videoNum % 50) == 0) ? (videoNum / 50) : (videoNum / 50 + 1);
            DebugLog.log("DownloadQueryBiz", "videoNum = ", videoNum);
            DebugLog.log("DownloadQueryBiz", "requestTime = ", requestTime);
            //视频数量不超过一页，一次获取
            if (requestTime <= 1) {
                DebugLog.log("DownloadQueryBiz", "视频数量少于等于100个");
                switch (type) {
                    case 301:
                        message = ipc.getDownloadVideoListByLimit(0, videoNum);
                        break;
                    case 302:
                        message = ipc.getUnfinishedDownloadVideoListByLimit(0, videoNum);
                        break;
                    case 303:
                        message = ipc.getFinishedDownloadVideoListByLimit(0, videoNum);
                        break;
                    case 300:
                        message = ipc.getDownloadedList(0, videoNum);
                        break;
                    default:
                        return videoList;
                }
                // A null reply or null list skips that batch silently, so the result can hold
                // fewer entries than the count.
                if (message != null && message.mVideoList != null) {
                    DebugLog.log("DownloadQueryBiz", "少于100个视频>size:", message.mVideoList.size());
                    videoList.addAll(message.mVideoList);
                }
            } else {
                //视频数量超过一页，分批获取
                DebugLog.log("DownloadQueryBiz", "视频数量大于100个");
                int i = 0;
                int start = 0;
                int end = 0;
                // Batches pass start and end positions. For 120 videos the calls are (0,50),
                // (50,100) and (100,120), the last end trimmed by the remainder 20. When the count
                // divides evenly by 50, every end is (i+1)*50.
                for (; i < requestTime; i++) {
                    start = i * 50;
                    if (i == requestTime - 1 && ((videoNum % 50) != 0)) {
                        end = start + (videoNum % 50);
                    } else {
                        end = (i + 1) * 50;
                    }
                    switch (type) {
                        case 301:
                            message = ipc.getDownloadVideoListByLimit(start, end);
                            break;
                        case 302:
                            message = ipc.getUnfinishedDownloadVideoListByLimit(start, end);
                            break;
                        case 303:
                            message = ipc.getFinishedDownloadVideoListByLimit(start, end);
                            break;
                        case 300:
                            message = ipc.getDownloadedList(start, end);
                            break;
                        default:
                            return videoList;
                    }
                    // Each non-null batch is appended in request order, so the list keeps the
                    // service's page order.
                    if (message != null && message.mVideoList != null) {
                        DebugLog.log("DownloadQueryBiz", "IPC time = ", i, ">> size = ", message.mVideoList.size());
                        videoList.addAll(message.mVideoList);
                    }
                }
            }
        } else {
            // If the count reply is null, no list request is made and the empty list is returned.
            DebugLog.log("DownloadQueryBiz", "getVideoListForCommon>>responseMessage == null");
        }
        DebugLog.log("DownloadQueryBiz", "getVideoListForCommon>>get video list cost = ", System.currentTimeMillis() - listTime);
        return videoList;
    }

    /**
     * Keeps finished videos whose clm equals the given string. An empty or null type returns an
     * empty list without querying, and videos with an empty clm never match.
     */
    public static List<DownloadObject> getVideosByType(String type) {
        List<DownloadObject> albumList = new ArrayList<>();
        String typeId = type;
        if (!TextUtils.isEmpty(typeId)) {
            for (DownloadObject video : getFinishedVideoList()) {
                if (!TextUtils.isEmpty(video.clm) && typeId.equals(video.clm)) {
                    albumList.add(video);
                }
            }
        }
        return albumList;
    }

    /**
     * Keeps finished videos whose albumId equals the given id; an empty or null id returns an
     * empty list without querying.
     */
    public static List<DownloadObject> getVideosByAlbumId(String albumId) {
        List<DownloadObject> albumList = new ArrayList<>();
        String id = albumId;
        if (!TextUtils.isEmpty(id)) {
            for (DownloadObject video : getFinishedVideoList()) {
                if (video.albumId.equals(id)) {
                    albumList.add(video);
                }
            }
        }
        return albumList;
    }

}
