/*
 * Holds mask key frames to add, integers of frames to remove, a clear flag defaulting to true and
 * a base time.
 */
package com.iqiyi.muses.model

import com.google.gson.annotations.SerializedName

data class MaskAnimation(
    @SerializedName("add_key_frames") var addKeyFrames: List<AddKeyFrame>? = null,

    @SerializedName("remove_key_frames") var removeKeyFrames: List<Int>? = null,

    @SerializedName("#clear_key_frames") var isClearKeyFrames: Boolean = true,

    @SerializedName("base_time") var baseTime: Int = 0

) {

    /**
     * Only the lists are new; the AddKeyFrame objects inside are shared with this instance.
     */
    fun copy(): MaskAnimation {
        return MaskAnimation(addKeyFrames?.toMutableList(),
            removeKeyFrames?.toMutableList(),
            isClearKeyFrames,
            baseTime)
    }

}
