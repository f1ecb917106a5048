/*
 * Status codes 4 and 5 are terminal here. After every callback for that id has been notified, the
 * whole list is dropped from the map, so a later download with the same id needs its callbacks
 * registered again. Code 6 and the other codes leave the list in place. The map itself is a plain
 * HashMap shared by all callers through static methods.
 */
package com.iqiyi.acg.videocomponent.download.module;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.FileDownloadCallbackCube;

/**
 * 封装一些文件下载的逻辑
 * 根据id区分回调，每个downloadObject有自己的一个回调列表，存放在一个静态Map中，
 * 每当收到新的download回调就取出该download的列表执行回调动作
 */
public class FileDownloadCallbackProcessor {

    //保存文件下载回调的map
    private static final HashMap<String, CopyOnWriteArrayList<FileDownloadCallbackCube>> callbackMap = new HashMap<>();

    /**
     * 注册文件下载回调.
     * @param downloadObject 文件下载对象
     * @param fileDownloadCallback 文件下载回调，每个DownloadObject可添加多个下载回调
     */
    public static void registerCallback(DownloadFileObjForCube downloadObject,
                                        FileDownloadCallbackCube fileDownloadCallback) {
        // A null callback is ignored. downloadObject must be non-null, because its url and id are
        // read without a check.
        if (fileDownloadCallback != null) {
            DebugLog.log("FileDownloadCallbackProcessor", "registerCallback >>> ", downloadObject.getDownloadUrl());

            String id = downloadObject.getId();
            // The list is created on the first registration for an id. A callback registered twice
            // is stored twice and is then notified twice per update.
            CopyOnWriteArrayList<FileDownloadCallbackCube> downloadCallbacks = callbackMap.get(id);
            if (downloadCallbacks == null) {
                downloadCallbacks = new CopyOnWriteArrayList<>();
                callbackMap.put(id, downloadCallbacks);
            }

            // CopyOnWriteArrayList lets the dispatch loops iterate over a snapshot, so adding a
            // callback during a notification does not disturb the running loop.
            downloadCallbacks.add(fileDownloadCallback);
        }
    }

    /**
     * 通知DownloadObject列表的所有对象的状态更新.
     * @param objects 所有DownloadObject
     * @param pDownloadStatus 新状态
     */
    public static void onFileDownloadStatusUpdate(List<DownloadFileObjForCube> objects, int pDownloadStatus) {
        // A null or empty list is logged and nothing is dispatched.
        if (objects == null || objects.isEmpty()) {
            DebugLog.log("FileDownloadCallbackProcessor", "onFileDownloadStatusUpdate >>> ", "empty file list!");
            return;
        }

        for (DownloadFileObjForCube dObj : objects) {
            String id = dObj.getId();
            // An id with no registered list yields null, which dispatchStatus treats as nothing to
            // notify.
            CopyOnWriteArrayList<FileDownloadCallbackCube> callbacks = callbackMap.get(id);
            dispatchStatus(dObj, callbacks, pDownloadStatus);
        }
    }

    private static void dispatchStatus(DownloadFileObjForCube dObj, @Nullable CopyOnWriteArrayList<FileDownloadCallbackCube> callbacks,
                                       int pDownloadStatus) {
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }

        DebugLog.log("FileDownloadCallbackProcessor", "onFileDownloadStatusUpdate >>> ", dObj.getDownloadPath(), " >> ", pDownloadStatus);

        // Codes 1 to 6 map in order to onAdd, onStart, onDownloading, onComplete, onError and
        // onAbort; any other code notifies no one and removes nothing.
        switch (pDownloadStatus) {
            case 1:
                for (FileDownloadCallbackCube callback : callbacks) {
                    callback.onAdd(dObj);
                }
                break;

            case 2:
                for (FileDownloadCallbackCube callback : callbacks) {
                    callback.onStart(dObj);
                }
                break;

            case 3:
                for (FileDownloadCallbackCube callback : callbacks) {
                    callback.onDownloading(dObj);
                }
                break;

            case 4:
                for (FileDownloadCallbackCube callback : callbacks) {
                    callback.onComplete(dObj);
                }
                // 下载完成后移除该文件的所有回调
                callbackMap.remove(dObj.getId());
                break;

            case 5:
                for (FileDownloadCallbackCube callback : callbacks) {
                    callback.onError(dObj);
                }
                // 下载出错后移除该文件的所有回调
                callbackMap.remove(dObj.getId());
                break;

            case 6:
                // Unlike codes 4 and 5, an abort keeps the list registered, so later updates for
                // the same id still reach these callbacks.
                for (FileDownloadCallbackCube callback : callbacks) {
                    callback.onAbort(dObj);
                }
                break;

            default:
                break;
        }
    }
}
