/*
 * Turns download events into the outcome of an AsyncLatch. Completion resumes it with the file,
 * while error and abort resume it with an exception; progress is ignored.
 */
package com.iqiyi.muses.data.remote.download

import com.iqiyi.muses.utils.AsyncLauncher
import java.io.File

class DownloadLatchCallback(
    private val latch: AsyncLauncher.AsyncLatch<File>
) : DefaultDownloadCallback() {

    override fun onAbort(file: File) {
        latch.resumeWithException(RuntimeException("abort!"))
    }

    override fun onComplete(file: File) {
        latch.resume(file)
    }

    override fun onError(file: File, exception: Throwable) {
        latch.resumeWithException(exception)
    }

}
