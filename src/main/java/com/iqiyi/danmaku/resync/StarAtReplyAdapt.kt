/*
 * Fetches one resource into starAtReply under a tvId folder and, when it succeeded, appends a
 * StarAtReplyResConfigBean to the stored list in the big-data record.
 */
package com.iqiyi.danmaku.resync

import com.iqiyi.danmaku.config.DanmakuConfigUtils

import java.io.File

open class StarAtReplyAdapt(private val lottieRes: String, private val tvId: String) : SyncAdapter {

    private var lottieLocalPath: String? = null

    override fun getCount(): Int {
        return 1
    }

    override fun getResDir(): String {
        return "starAtReply"
    }

    override fun getItem(i: Int, resDirFullPath: String): DownloadItem {
        return DownloadItem(
            lottieRes,
            tvId,
            resDirFullPath + File.separator + tvId
        )
    }

    override fun onBeforeDownload() {

    }

    override fun onItemDownload(pos: Int, localPath: String) {
        lottieLocalPath = localPath
    }

    override fun onAfterDownload() {
        val bigDataRecord = DanmakuConfigUtils.getBigDataRecord()
        // The list is read before the path is checked; it is written back through a freshly
        // fetched record only when a path was set, so the setter stores the appended list.
        val temp = bigDataRecord.starAtReplyResConfigBeans
        lottieLocalPath?.let {
            temp.add(StarAtReplyResConfigBean(tvId, it, System.currentTimeMillis()))
            val bigDataRecord1 = DanmakuConfigUtils.getBigDataRecord()
            bigDataRecord1.starAtReplyResConfigBeans = temp
        }
    }
}
