/*
 * Immutable Serializable record of a user's id, level, optional level name and two scores.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class UserScoreDetailInfo (
    val energyCoinScore: String,
    val level: Int,
    val levelName: String?,
    val userId: String,
    val yuanQiZhiScore: Int
): Serializable {
}
