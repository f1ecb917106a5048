package com.iqiyi.danmaku.resync

/**
 * One resource a SyncAdapter hands ResSyncTask: where to fetch it, the folder under the
 * adapter's resource dir it goes to, and the full local path it is saved as.
 */
data class DownloadItem(val remoteUrl: String, val relativeDirPath: String, val fullPath: String)
