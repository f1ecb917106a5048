/*
 * Base for audio effects built on the template Effect type; the private constructor means only
 * classes nested here can extend it. Each subclass supplies its property JSON, and a non-empty
 * overriddenPropertyString replaces that generated text.
 */
package com.iqiyi.muses.model

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.data.template.MuseTemplateBean.Effect

abstract class MusesAudioEffect private constructor() : Effect() {

    /**
     * When non-null and non-empty, propertyJsonString returns this text verbatim.
     */
    var overriddenPropertyString: String? = null

    abstract val propertyJsonString: String

    /**
     * Gson reads and writes these fields under the snake_case names given.
     */
    data class AudioEffectVolumeFade(
        @field:SerializedName("start_volume")
        var startVolume: Int = 100,
        @field:SerializedName("middle_volume")
        var middleVolume: Int = 100,
        @field:SerializedName("end_volume")
        var endVolume: Int = 100,
        @field:SerializedName("fade_in_duration")
        var fadeInDuration: Int = 200,
        @field:SerializedName("fade_out_duration")
        var fadeOutDuration: Int = 200,
        @field:SerializedName("start_offset")
        var effectStartOffset: Int = 0,
        @field:SerializedName("end_offset")
        var effectEndOffset: Int = -1
    ) : MusesAudioEffect() {

        init {
            // Sets the inherited effectType each time an instance is built.
            effectType = 0
        }

        override val propertyJsonString: String
            get() {
                // With startVolume 30 and endVolume 80 the result is
                // {"volume_from":30,"volume_to":80}. Middle volume, durations and offsets are not
                // written, and trimIndent removes the blank first and last lines.
                return if (overriddenPropertyString.isNullOrEmpty()) {
                    """
            {"volume_from":$startVolume,"volume_to":$endVolume}
        """.trimIndent()
                } else {
                    overriddenPropertyString!!
                }
            }

        /**
         * The data class's generated copy rebuilds only constructor fields; this copy also carries
         * the inherited id, type, targets, outerId and the override string.
         */
        override fun copy(): AudioEffectVolumeFade {
            return AudioEffectVolumeFade(
                startVolume,
                middleVolume,
                endVolume,
                fadeInDuration,
                fadeOutDuration,
                effectStartOffset,
                effectEndOffset
            ).also {
                it.id = id
                it.type = type
                it.applyTargetType = applyTargetType
                it.effectType = effectType
                it.outerId = outerId
                it.overriddenPropertyString = overriddenPropertyString
            }
        }
    }
}
