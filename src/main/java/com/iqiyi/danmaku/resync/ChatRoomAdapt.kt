/*
 * Fetches a single resource into the chatroom folder, under a subfolder named by tvId, then
 * records its local path with the tvId and a timestamp in the shared big-data record.
 */
package com.iqiyi.danmaku.resync

import com.iqiyi.danmaku.config.DanmakuConfigUtils

import java.io.File

open class ChatRoomAdapt(private val lottieRes : String, private val tvId :String) : SyncAdapter {
    private var lottieLocalPath: String? = null

    override fun getCount(): Int {
        return 1
    }

    override fun getResDir(): String {
        return "chatroom"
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

    /**
     * Adds a record only when onItemDownload ran, that is, when the one download succeeded.
     */
    override fun onAfterDownload() {
        lottieLocalPath?.let {
            val bigDataRecord = DanmakuConfigUtils.getBigDataRecord()
            val chatRoomResBean = ChatRoomResBean(tvId,it,System.currentTimeMillis())
            bigDataRecord.addChatRoomResBean(chatRoomResBean)
        }
    }
}
