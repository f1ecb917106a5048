/*
 * Serves the lottie folder; its item list is chosen from lottieBeans in onBeforeDownload, and each
 * item uses the bean's url and its id as the relative folder.
 */
package com.iqiyi.danmaku.resync

import com.iqiyi.danmaku.config.bean.LottieBean

class LottieAdapter(val lottieBeans: List<LottieBean>) : SyncAdapter {
    /**
     * Must be assigned by onBeforeDownload before getCount or getItem runs, or the lateinit access
     * throws.
     */
    lateinit var downloadBeans: List<LottieBean>

    override fun getCount(): Int {
        return downloadBeans.size
    }

    override fun getResDir(): String {
        return "lottie"
    }

    override fun getItem(i: Int, resDirFullPath: String): DownloadItem {
        return DownloadItem(downloadBeans[i].url, downloadBeans[i].id.toString(), "")
    }

    override fun onBeforeDownload() {

        this.downloadBeans = lottieBeans.filter { !(it.id != null && it.id != 0L) }
        TODO("清理已删除或已更新的文件")
    }

    override fun onItemDownload(pos: Int, localPath: String) {
        TODO()
    }

    override fun onAfterDownload() {
        TODO()
    }
}
