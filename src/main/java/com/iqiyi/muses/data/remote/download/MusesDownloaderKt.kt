/*
 * Three File extensions start a download of url into the receiver through MusesDownloader. They
 * differ in how the caller hears back: a full DownloadCallback, a completion lambda, or an
 * AsyncResult.
 */
package com.iqiyi.muses.data.remote.download

import android.content.Context
import com.iqiyi.muses.utils.AsyncLauncher
import java.io.File

fun File.download(appContext: Context, url: String?, autoUnzip: Boolean = false, callback: DownloadCallback) {
    // An exception thrown while starting the download is reported through onError for this file
    // instead of escaping.
    runCatching {
        MusesDownloader.download(url, this, autoUnzip, callback)
    }.onFailure {
        callback.onError(this, it)
    }
}

fun File.download(appContext: Context, url: String?, autoUnzip: Boolean = false, complete: (File) -> Unit) {
    // Only completion reaches the lambda; errors, aborts and progress fall into the empty
    // defaults.
    MusesDownloader.download(
        url, this, autoUnzip,
        object : DefaultDownloadCallback() {
            override fun onComplete(file: File) {
                complete.invoke(file)
            }
        }
    )
}

fun File.download(url: String?, autoUnzip: Boolean = false): AsyncLauncher.AsyncResult<File> =
    AsyncLauncher.launch {
        MusesDownloader.download(url, this, autoUnzip, DownloadLatchCallback(it))
    }
