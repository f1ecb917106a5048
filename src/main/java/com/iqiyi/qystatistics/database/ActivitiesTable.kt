/*
 * Data table named activitiesData; all behaviour comes from DataTable.
 */
package com.iqiyi.qystatistics.database

import com.iqiyi.qystatistics.database.table.DataTable

object ActivitiesTable : DataTable() {

    override fun getTableName() = "activitiesData"
}
