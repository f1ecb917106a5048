/*
 * Background job that drives a SyncAdapter. It prepares the adapter's folder under danmaku, then
 * downloads and unzips each item the adapter lists. It reports every success back and finishes
 * with onAfterDownload. start submits the job through JobSubmitter.
 */
package com.iqiyi.danmaku.resync

import android.content.Context
import android.os.Environment

import com.iqiyi.danmaku.contract.job.DanmakuThreadJob
import com.iqiyi.danmaku.contract.job.JobSubmitter

import java.io.File

import org.velreren.basecore.storage.StorageCheckor

/**
 * 资源下载任务模版
 */
open class ResSyncTask(val context: Context, val adapter: SyncAdapter) : DanmakuThreadJob() {

    /**
     * Both paths stay empty when external storage is not mounted, so items then resolve against an
     * empty base.
     */
    private var fullResDir: String = ""

    private var baseRelativeResDir: String = ""

    //外部存储已挂载时创建目录
    private fun createDir(relative: String) {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            getDataFilesDir(context, relative)
        }
    }

    /**
     * Open so subclasses can redirect storage; the same function is passed to downloadByUrl for
     * zip folder entries.
     */
    protected open fun getDataFilesDir(context: Context, subFolder: String): File {
        return StorageCheckor.getInternalDataFilesDir(context, subFolder)
    }

    //创建资源目录
    private fun createRootDir() {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            baseRelativeResDir = RES_ROOT_DIR + File.separator + adapter.getResDir()
            fullResDir = getDataFilesDir(context, baseRelativeResDir).path
        }
    }

    override fun onRun(vararg params: Any?): Any? {
        createRootDir()
        adapter.onBeforeDownload()
        // getCount is read after onBeforeDownload, since an adapter may fill its list there.
        for (i in 0 until adapter.getCount()) {
            val downloadItem = adapter.getItem(i, fullResDir)
            val relativeSubDir = baseRelativeResDir + File.separator + downloadItem.relativeDirPath
            createDir(relativeSubDir)
            val downloadSuccess = downloadByUrl(
                context,
                downloadItem.remoteUrl,
                relativeSubDir,
                downloadItem.fullPath,
                ::getDataFilesDir
            )
            // A failed item is skipped without a callback, and the loop goes on to the next.
            if (downloadSuccess) {
                adapter.onItemDownload(i, downloadItem.fullPath)
            }
        }
        adapter.onAfterDownload()
        return null
    }

    fun start() {
        JobSubmitter.submit(this)
    }

    companion object {
        private const val RES_ROOT_DIR = "danmaku"
    }

}
