/*
 * Wraps one string as an IQyStatisticsValue, compared by value.
 */
package com.iqiyi.qystatistics.model

import com.iqiyi.qystatistics.IQyStatisticsValue

data class SimpleQyStatisticsValue(override val statisticsValue: String) : IQyStatisticsValue
