package org.velreren.basecore.sdlui.extensions

import android.os.Looper

/**
 * Read once when the file loads; mainThread below comes from this looper.
 */
@JvmField
val mainLooper: Looper = Looper.getMainLooper()

/**
 * main Thread
 */
@JvmField
val mainThread: Thread = mainLooper.thread

/**
 * current Thread
 */
@PublishedApi
internal inline val currentThread: Any?
    get() = Thread.currentThread()

/**
 * return true if current Thread is main Thread
 */
inline val isMainThread: Boolean
    get() = mainThread === Thread.currentThread()
