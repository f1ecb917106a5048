/*
 * Reads the first column as an Int, for single-value results such as count(*).
 */
package com.iqiyi.qystatistics.database.table

import android.database.Cursor
import com.iqiyi.qystatistics.database.DbExecutor

class CountMapper : DbExecutor.CursorMapper<Int> {

    override fun map(cursor: Cursor): Int {
        return cursor.getInt(0)
    }
}
