/*
 * Mutable nullable target and episode index, passable as Serializable or, through
 * Parcelize-generated code, as Parcelable.
 */
package com.iqiyi.dataloader.beans.comic

import android.os.Parcelable

import java.io.Serializable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TargetEpisodeIDBean (
    var target: String?,
    var episodeIndex:Int
    ): Serializable, Parcelable {
}
