/*
 * Lets a waiting thread block on a latch until an encode ends and learn whether it succeeded.
 */
package com.iqiyi.muses.core

import com.iqiyi.muses.core.callback.EncodeListener
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class DraftCommitListener(
    private val success: AtomicBoolean,
    private val latch: CountDownLatch
) : EncodeListener {
    override fun onEncodeStart() = Unit

    override fun onEncodeProgress(progress: Int) = Unit

    override fun onEncodeEnd(isSuccess: Boolean) {
        // Only moves true to false, so one failure among encodes sharing the flag keeps it false.
        success.compareAndSet(true, isSuccess)
        latch.countDown()
    }
}
