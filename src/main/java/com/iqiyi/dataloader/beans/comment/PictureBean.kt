/*
 * Mutable picture description extending AcgSerializeBean, where every field has a default so an
 * empty instance can be built; Parcelize generates its Parcelable code.
 */
package com.iqiyi.dataloader.beans.comment

import android.os.Parcelable

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PictureBean(var smallUrl: String? = null, var shape: Int = 0, var width: Int = 0, var dynamic: Boolean = false, //是否是gif
                  var type: String? = null, var category: Int = 0, var url: String? = null, var height: Int = 0) : AcgSerializeBean(), Serializable,
    Parcelable{
}
