/*
 * Contract used by ResSyncTask: a folder name, a counted list of items, and callbacks around the
 * downloads.
 */
package com.iqiyi.danmaku.resync

/**
 * @Description: 适配器
 */
interface SyncAdapter {
    fun getCount(): Int

    //資源目录
    fun getResDir(): String

    //获取下载item
    fun getItem(i: Int, resDirFullPath: String): DownloadItem

    fun onBeforeDownload()

    fun onItemDownload(pos: Int, localPath: String)

    //执行完毕
    fun onAfterDownload()
}
