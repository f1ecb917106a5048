/*
 * Holds five feature switches with defaults: input box, content display and fake write start
 * enabled, while audit strategy and login start disabled.
 */
package com.iqiyi.acg.componentmodel.control

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BusinessBean(
    var inputBoxEnable: Boolean = true,
    var contentDisplayEnable: Boolean = true,
    var fakeWriteEnable: Boolean = true,
    var auditStrategyEnable: Boolean = false,
    var loginEnable: Boolean = false
) : Serializable, Parcelable
