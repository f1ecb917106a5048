package com.iqiyi.muses.statistics.data

/**
 * 需要上报服务端的资源信息
 */
data class MusesResPingbackData(
    val resPath: String,
    val resId: String?
) : MusesData()
