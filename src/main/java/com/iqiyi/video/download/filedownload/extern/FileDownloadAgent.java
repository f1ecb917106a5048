/*
 * Holds process-wide, static download state that any caller can fill: a queue of download objects
 * and a map from each object to its callback. Both collections are concurrent, so callers on
 * different threads can add entries without extra locking.
 */
package com.iqiyi.video.download.filedownload.extern;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadAgent {
    
    /**
     * Copy-on-write list, so each addAll copies the backing array and iterations see a stable
     * snapshot.
     */
    private static CopyOnWriteArrayList<FileDownloadObject> downloadQueue 
        = new CopyOnWriteArrayList<FileDownloadObject>();
    
    private static ConcurrentHashMap<FileDownloadObject, FileDownloadCallback> downloadCallbacks
        = new ConcurrentHashMap<FileDownloadObject, FileDownloadCallback>();
    
    @SuppressWarnings("rawtypes")
    private static ConcurrentHashMap<Integer, CopyOnWriteArrayList> downloadMap
        = new ConcurrentHashMap<Integer, CopyOnWriteArrayList>();
    /**
     * Register with download queue
     */
    public static void addToDownloadQueue(List<FileDownloadObject> dList) {
        // A null or empty list is skipped, so nothing is logged for it.
        if (dList != null && dList.size() > 0) {
            downloadQueue.addAll(dList);
            DebugLog.log("FileDownloadAgent", "add to download queue size:" + dList.size());
        }
        
    }
    
    public static void addToDownloadMap(FileDownloadObject object, FileDownloadCallback callback) {
        // The callback must be non-null, because ConcurrentHashMap rejects null values; putting an
        // equal object again replaces its earlier callback.
        if (object != null) {
            downloadCallbacks.put(object, callback);
            DebugLog.log("FileDownloadAgent", "add to download map:" + object.getFileName());
        }
    }
}
