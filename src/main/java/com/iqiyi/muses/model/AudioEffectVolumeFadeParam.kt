/*
 * Carries volume-fade settings as a timeline resource; its init block resets the inherited order
 * to 0.
 */
package com.iqiyi.muses.model

class AudioEffectVolumeFadeParam : MusesResourceBase() {
    var effectStartOffset: Int = 0
    var startVolume: Int = 100
    var middleVolume: Int = 100
    var endVolume: Int = 100
    var fadeInDuration: Int = 200
    var fadeOutDuration: Int = 200
    var effectEndOffset: Int = -1

    init {
        order = 0
    }
}
