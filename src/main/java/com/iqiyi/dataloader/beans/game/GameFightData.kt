/*
 * Holds a total count, a list of icon strings and two boolean flags, serializable through
 * java.io.Serializable.
 */
package com.iqiyi.dataloader.beans.game

import java.io.Serializable

data class GameFightData (
    var total: Long,
    var icons: List<String>,
    var popFlag: Boolean,
    var miniGameRedPoint: Boolean // 小游戏入口是否展示红点
) : Serializable
