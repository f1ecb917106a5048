/*
 * Collects up to maxSamples peak amplitudes from PCM chunks sent by the edit engine, keeping a
 * chunk's peak each time a running time estimate passes the next sample point. When the stream
 * ends, the callback gets true and the array on error code 0, or false and null otherwise.
 */
package com.iqiyi.muses.core

import com.iqiyi.muses.core.callback.TransformCallback
import com.iqiyi.muses.utils.AudioUtils
import com.iqiyi.nle_editengine.editengine.PcmGetterListener

class AmplitudeSampler(
    private val maxSamples: Int,
    private val sampleInterval: Float,
    private val callback: TransformCallback
) : PcmGetterListener {
    private var sampleCount = 0
    private var timeAccumulator = 0f
    private var nextSampleTime = 0f
    /**
     * Slots that are never filled stay 0 and are passed back with the rest.
     */
    private val amplitudes = FloatArray(maxSamples)

    override fun OnGetPCMData(taskId: Long, data: ByteArray, size: Int, channels: Int, bitsPerSample: Int) {
        if (sampleCount >= maxSamples) return
        val maxAmplitude = AudioUtils.calculateMaxAmplitude(data)
        // Adds 5*size/881 per chunk; for example size 1762 adds 10. Float math keeps small sizes
        // from rounding to zero.
        timeAccumulator += 5f * size / 881
        // At most one sample per chunk, so a chunk that jumps past several points still adds one
        // value; the first chunk always samples because nextSampleTime starts at 0.
        if (timeAccumulator >= nextSampleTime) {
            amplitudes[sampleCount++] = maxAmplitude.toFloat()
            nextSampleTime += sampleInterval
        }
    }

    override fun OnGetPCMStart(taskId: Long) = Unit

    override fun OnGetPCMEnd(taskId: Long, errorCode: Int) {
        if (errorCode == 0) {
            callback.onTransformUpdated(true, amplitudes)
        } else {
            callback.onTransformUpdated(false, null)
        }
    }

    override fun OnGetPCMCancel(taskId: Long) = Unit
}
