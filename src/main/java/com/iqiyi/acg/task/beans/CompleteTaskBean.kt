/*
 * Parcelable and Serializable result of completing a task: toast text plus completion flag.
 */
package com.iqiyi.acg.task.beans

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class CompleteTaskBean(var toastText: String? = null,
                            var isCompleted: Boolean = false): Serializable, Parcelable
