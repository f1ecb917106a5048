/*
 * Function entry with a tag, title and drawable id, plus an optional subtitle, showRed flag and
 * url; Parcelize generates the Parcelable code, and JvmOverloads gives Java shorter constructors.
 */
package com.iqiyi.acg.usercenter.function

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class FunctionBean @JvmOverloads constructor(var tag: Int,
                        var title: String,
                        @DrawableRes var resId: Int,
                        var subtitle: String? = null,
                        var showRed: Boolean = false,
                        var url: String? = null) : Serializable, Parcelable
