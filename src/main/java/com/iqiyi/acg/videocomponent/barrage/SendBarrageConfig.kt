/*
 * Parcelable, serializable settings for sending a barrage: a content type defaulting to 0 and a
 * color string defaulting to ffffff.
 */
package com.iqiyi.acg.videocomponent.barrage

import android.os.Parcelable

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

import kotlin.jvm.JvmField

import kotlinx.android.parcel.Parcelize

/**
 * barrageColor 弹幕颜色，默认 ffffff（白色）
 */
@Parcelize
class SendBarrageConfig(
    @JvmField
    var contentType: Int = 0,
    @JvmField
    var barrageColor: String = "ffffff"
) : AcgSerializeBean(), Parcelable {

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
