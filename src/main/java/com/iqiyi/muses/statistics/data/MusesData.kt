package com.iqiyi.muses.statistics.data

/**
 * Stats data need to be transferred to pingback
 *
 * 需要被转化为object中的各种属性或参数，供pingback使用的数据
 */
sealed class MusesData {

}
