/*
 * Returns the stored time only when both the channel and date match today; otherwise returns 0.
 */
@file:JvmName("QuestTimeBeanKt")

package com.iqiyi.acg.task.beans

import com.iqiyi.acg.runtime.baseutils.DateTimeUtils

fun QuestTimeBean.getQuestTime(channelCode: String?): Int {
    val today = DateTimeUtils.formatDate(System.currentTimeMillis())
    // A null channelCode never equals the non-null stored one, so it yields 0. A record saved on
    // an earlier date also yields 0.
    return if (channelCode == this.channelCode && today == this.date) {
        time
    } else {
        0
    }
}
