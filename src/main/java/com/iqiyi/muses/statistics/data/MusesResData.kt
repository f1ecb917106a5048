package com.iqiyi.muses.statistics.data

/**
 * 资源相关数据
 */
data class MusesResData(
    val resId: String,
    val resType: ResType,
    val usingStep: UsingStep,
    val resName: String?
) : MusesData()
