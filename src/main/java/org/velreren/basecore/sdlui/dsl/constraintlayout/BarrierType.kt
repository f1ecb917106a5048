/*
 * Wraps an Int in an inline value class so that barrier directions are typed; each getter builds a
 * new instance from a fixed code, 0 to 3, 5 or 6.
 */
package org.velreren.basecore.sdlui.dsl.constraintlayout

import kotlin.PublishedApi
import kotlin.jvm.JvmInline

@JvmInline
value class BarrierType @PublishedApi internal constructor(private val intValue: Int) {
    companion object {
        val LEFT get() = BarrierType(0)
        val RIGHT get() = BarrierType(1)
        val TOP get() = BarrierType(2)
        val BOTTOM get() = BarrierType(3)
        val START get() = BarrierType(5)
        val END get() = BarrierType(6)
    }
}
