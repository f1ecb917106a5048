/*
 * Serializable coin cost record whose timeStr is filled in place from upTime by the companion's
 * formatter.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

class CoinPlayCostItem(val eventCode: String, val score: Int, val uid: Long, val upTime: Long,
                       val eventDesc: String, val eventTime: String, val cTime: Long,
                       val eventType: Int, val totalScore: Int, val scoreTips: String,
                       var timeStr:String) : Serializable {

    companion object {
        fun transformCoinPlayCostTime(list: List<CoinPlayCostItem>) {
            // Two spaces separate date and time; the default locale and time zone apply.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault())
            for (i in list) {
                // upTime is read as epoch milliseconds; an empty list changes nothing.
                i.timeStr = simpleDateFormat.format(i.upTime)
            }
        }
    }

}
