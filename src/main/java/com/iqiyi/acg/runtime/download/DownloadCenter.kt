/*
 * Routes file downloads through DownloadTaskManager and passes each task's events to every
 * callback registered for its URL. callbackMap is the shared state: a URL key being present is
 * what queryDownloadTaskStatus reports as an active download. So download() registers callbacks
 * before starting work, and every terminal event (complete, error, abort) notifies the list and
 * then removes the key. A repeat call for a URL already in the map joins its callback list instead
 * of starting a second task. innerDownload builds the request and a listener whose methods close
 * over the URL and path.
 */
package com.iqiyi.acg.runtime.download

import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.animation.AppGlobals
import org.velreren.video.module.download.exbean.FileDownloadObject
import downloadlistener.FileDownloadListener
import downloadtask.DownloadTaskManager
import java.util.concurrent.CopyOnWriteArrayList

object DownloadCenter {

    private val callbackMap : HashMap<String, CopyOnWriteArrayList<DownloadCallback>> = HashMap()

    /**
     * Null callbacks are ignored, and a URL's list is created on first registration; adding the
     * same callback object twice makes it notified twice.
     */
    private fun addCallback(url : String, callback: DownloadCallback?){
        callback?.let {
            val callbackList = callbackMap[url]
            if (callbackList != null){
                callbackList.add(it)
            } else {
                val list = CopyOnWriteArrayList<DownloadCallback>()
                list.add(it)
                callbackMap[url] = list
            }
        }
    }

    @JvmStatic
    fun clearCallback(url: String?){
        url?.let {
            callbackMap.remove(it)
        }
    }

    @JvmStatic
    fun download(url: String?, path : String?, callback: DownloadCallback?){
        // Validation fails before any callback is stored, so a rejected call leaves nothing in
        // callbackMap.
        if (url.isNullOrEmpty() || path.isNullOrEmpty()){
            callback?.onDownloadError("2", "下载地址错误")
            return
        }
        //该任务正在下载
        if (queryDownloadTaskStatus(url) == 1){
            // The new callback joins the existing list, so it receives the running task's later
            // progress and terminal events.
            addCallback(url, callback)
            callback?.onDownloadStatus(url, "正在下载，请稍候")
            return
        }
        //检查网络
        if(!NetUtils.isNetworkAvailable(AppGlobals.appContext)){
            callback?.onDownloadError("5", "网络异常")
            return
        }
        // Registered only after the network check, so a URL is never marked as downloading while
        // offline.
        addCallback(url, callback)

        // The manager's own status picks the next step; for example status 2 tells all callbacks
        // the file is complete at the given path and clears the URL without downloading again.
        when(DownloadTaskManager.queryStatus(url)){
            -1, 5 -> {
                // Statuses -1 and 5 restart the task by URL instead of building a new request.
                DownloadTaskManager.startDownloadTask(url)
            }
            1, 4 -> {//正在下载
                callback?.onDownloadStatus(url, "正在下载，请稍候")
            }
            2 -> {//下载完成
                callbackMap[url]?.forEach {
                    it.onDownloadComplete(url, path)
                }
                callbackMap.remove(url)
            }
            3 -> {//错误
                callbackMap[url]?.forEach {
                    it.onDownloadError("6", "下载失败")
                }
                callbackMap.remove(url)
            }
            else -> {
                // Any other status builds a fresh request through innerDownload.
                innerDownload(url, path)
            }
        }
    }

    private fun innerDownload(url: String, path: String) {
        // The request allows downloading on mobile data and deletes the file if the download
        // fails.
        val downloadObject: FileDownloadObject? = FileDownloadObject.Builder()
                .bizType(20)
                .url(url)
                .filepath(path)
                .allowedInMobile(true)
                .priority(10)
                .groupName("20")
                .groupPriority(10)
                .isManual(true) //手动下载
                .isSerialTask(true)
                .ensureToMain(true)
                .supportJumpQueue(true)
                .deleteIfError(true)
                .isForceDownload(false)
                .build()
        DownloadTaskManager.download(AppGlobals.appContext, downloadObject, object : FileDownloadListener {
            override fun onAbort(fileObject: FileDownloadObject?) {
                callbackMap[url]?.forEach {
                    it.onDownloadAbort(url)
                }
                callbackMap.remove(url)
            }

            override fun onComplete(fileObject: FileDownloadObject?) {
                callbackMap[url]?.forEach {
                    it.onDownloadComplete(url, path)
                }
                callbackMap.remove(url)
            }

            override fun onDownloading(fileObject: FileDownloadObject?) {
                callbackMap[url]?.forEach {
                    // Progress is forwarded without removing the key; a null object reports 0.
                    it.onDownloadProgress(url, fileObject?.downloadPercent ?: 0f)
                }
            }

            override fun onError(fileObject: FileDownloadObject?) {
                // With an object, each callback gets its error code and info when both are
                // non-empty, or code 6 otherwise, and the return skips the fallback below.
                if (fileObject != null){
                    callbackMap[url]?.let {
                        for (item in it){
                            val errorCode = fileObject.errorCode
                            val errorInfo = fileObject.errorInfo
                            if (errorInfo.isNullOrEmpty() || errorCode.isNullOrEmpty()){
                                item.onDownloadError("6", "下载失败")
                            } else {
                                item.onDownloadError(errorCode, errorInfo)
                            }
                        }
                        callbackMap.remove(url)
                        return
                    }
                }

                // Reached when the object is null or no list is registered; in the second case
                // nobody is notified.
                callbackMap[url]?.forEach {
                    it.onDownloadError("100", "未知错误")
                }
                callbackMap.remove(url)
            }

            override fun onStart(fileObject: FileDownloadObject?) {
                callbackMap[url]?.forEach {
                    it.onDownloadStatus(url, "开始下载")
                }
            }
        })
    }

    /**
     * @return -1:当前没有该url的下载任务， 1：正在下载
     */
    @JvmStatic
    fun queryDownloadTaskStatus(url : String?): Int {
        // Looks only at callbackMap, not at DownloadTaskManager, so a URL counts as downloading
        // from registration until a terminal event or clearCallback removes it.
        return if (url != null && callbackMap.containsKey(url)) 1 else -1
    }
}
