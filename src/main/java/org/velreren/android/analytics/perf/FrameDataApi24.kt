/*
 * Frame record that adds the frame's CPU duration to FrameData. copy, equals, hashCode and
 * toString all include that extra field. update lets an existing instance be refilled in place.
 */
package org.velreren.android.analytics.perf

/**
 * @description 帧数据结构（API24），额外记录帧的CPU耗时
 */
open class FrameDataApi24(
    frameStartNanos: Long,
    frameDurationUiNanos: Long,
    frameDurationCpuNanos: Long,
    isJank: Boolean,
    states: List<StateInfo>
) : FrameData(frameStartNanos, frameDurationUiNanos, isJank, states) {
    /**
     * Only update in this class can change the value after construction.
     */
    var frameDurationCpuNanos: Long = frameDurationCpuNanos
        private set

    override fun copy(): FrameData {
        // The states list is copied into a new ArrayList, so later changes to one list do not
        // affect the other.
        return FrameDataApi24(frameStartNanos, frameDurationUiNanos, frameDurationCpuNanos, isJank, ArrayList(states))
    }

    override fun equals(other: Any?): Boolean {
        return other is FrameDataApi24
                && super.equals(other)
                && frameDurationCpuNanos == other.frameDurationCpuNanos
    }

    override fun hashCode(): Int {
        // Mixes the base hash with the CPU duration using the usual 31 multiplier, matching
        // equals.
        return super.hashCode()*31+frameDurationCpuNanos.hashCode()
    }

    override fun toString(): String {
        return "FrameData(frameStartNanos=$frameStartNanos, frameDurationUiNanos=$frameDurationUiNanos, frameDurationCpuNanos=$frameDurationCpuNanos, isJank=$isJank, states=$states)"
    }

    /**
     * Refills both the base fields and the CPU duration. The states list is left untouched.
     */
    internal fun update(frameStartNanos: Long,frameDurationUiNanos: Long,frameDurationCpuNanos: Long,isJank: Boolean) {
        super.update(frameStartNanos, frameDurationUiNanos, isJank)
        this.frameDurationCpuNanos = frameDurationCpuNanos
    }
}
