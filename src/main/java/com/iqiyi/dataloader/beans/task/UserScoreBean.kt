/*
 * Holds two nullable score records, one per score type, each with totals, daily figures and level
 * progress. Neither class has constructor properties, so @Parcelize writes no fields and every
 * value moves only through Java serialization; equality is by identity.
 */
package com.iqiyi.dataloader.beans.task

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
 class UserScoreBean: Serializable, Parcelable {
    var CM_FULI: ScoreBean? = null//看剧福利
    var CM_EXP: ScoreBean? = null//看剧节目单
    @Parcelize
    class ScoreBean(): Serializable,
         Parcelable {
        var typeCode: String? = null //"CM_EXP": 任务, "CM_FULI": 福利
        var verticalCode: String? = null //cartoon
        var userId: Long = 0
        var totalScore: Int = 0
        var todayScore: Int = 0
        var lastDayScore: Int = 0
        var maxScore: Int = 0
        var level: Int = 0 // 等级
        var levelName: String? = null //等级名称
        var nextLevel: Int = 0 //下一等级
        var nextLevelScore: Int = 0  //下一等级积分
        var nextLevelTips: String? = null  //下一等级文案提示
        var nextLevelLowScore: Int = 0 // 下一等级需要的总积分
        var lastPeriodScore: Int = 0
        var frozenScore: Int = 0
    }
}
