/*
 * Parcelable and Serializable record of a time value stored for one channel code on one date.
 */
package com.iqiyi.acg.task.beans

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import kotlin.jvm.JvmOverloads

@Parcelize
class QuestTimeBean @JvmOverloads constructor(var channelCode: String = "",
                        var date: String = "",
                        var time: Int = 0): Serializable, Parcelable
