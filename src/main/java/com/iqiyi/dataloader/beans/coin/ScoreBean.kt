/*
 * Serializable score and level snapshot, where every field has a default, so an empty construction
 * gives zeros and empty strings.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

/**
 * String fields are nullable despite empty defaults, so null stays possible.
 */
data class ScoreBean(
    val level: Int = 0,
    val currentLevelLowScore: Int = 0,
    val levelName: String? = "",
    val nextLevel: Int = 0,
    val frozenScore: Int = 0,
    val verticalCode: String? = "",
    val maxScore: Int = 0,
    val lastDayScore: Int = 0,
    val userId: String? = "",
    val totalScore: Int = 0,
    val typeCode: String? = "",
    val lastPeriodScore: Int = 0,
    val nextLevelLowScore: Int = 0,
    val todayScore: Int = 0,
    val nextLevelScore: Int = 0,
    val nextLevelTips: String? = ""
) : Serializable {
}
