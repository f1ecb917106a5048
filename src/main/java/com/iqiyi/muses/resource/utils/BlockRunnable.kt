/*
 * Adapts a Kotlin lambda into a java.lang.Runnable so it can be handed to executors.
 */
package com.iqiyi.muses.resource.utils

internal class BlockRunnable(private val block: () -> Unit) : Runnable {
    override fun run() {
        block.invoke()
    }
}
