package com.iqiyi.dataloader.beans.kol

import java.io.Serializable

/**
 * 创作相关模块数据类，包含标题和图标
 */
data class CreationInfo(
    val icon: String,
    val text: String,
    val url: String
) : Serializable
