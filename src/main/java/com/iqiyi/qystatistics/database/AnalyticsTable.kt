/*
 * Data table named analyticsData; all behaviour comes from DataTable.
 */
package com.iqiyi.qystatistics.database

import com.iqiyi.qystatistics.database.table.DataTable

object AnalyticsTable : DataTable() {

    override fun getTableName() = "analyticsData"
}
