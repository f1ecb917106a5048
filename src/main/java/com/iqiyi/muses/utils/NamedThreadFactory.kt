/*
 * Makes non-daemon, normal-priority threads named "muses-<name>-<pool>-<thread>". The pool counter
 * is shared by every factory in the process, and the thread counter counts within one factory.
 */
package com.iqiyi.muses.utils

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(name: String) : ThreadFactory {

    companion object {
        private val poolNumber = AtomicInteger(1)
    }

    private val group: ThreadGroup = System.getSecurityManager()?.threadGroup ?: Thread.currentThread().threadGroup
    /**
     * The pool number is taken once, when the factory is built, so if the second factory ever
     * created is named "io", its first thread is "muses-io-2-1".
     */
    private val namePrefix = "muses-" + name + "-" + poolNumber.getAndIncrement() + "-"
    private val threadNumber = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread {
        val t = Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0)
        if (t.isDaemon) {
            t.isDaemon = false
        }
        if (t.priority != Thread.NORM_PRIORITY) {
            t.priority = Thread.NORM_PRIORITY
        }
        return t
    }

}
