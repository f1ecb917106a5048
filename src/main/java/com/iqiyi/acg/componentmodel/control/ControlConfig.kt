/*
 * Groups the switch sets for like, danmu and comment, each null until supplied, and can be passed
 * as either Parcelable or Serializable.
 */
package com.iqiyi.acg.componentmodel.control

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ControlConfig(
    var like: BusinessBean? = null,
    var danmu: BusinessBean? = null,
    var comment: BusinessBean? = null
) : Serializable, Parcelable
