/*
 * Reads the first column as a String; DbExecutor.query drops rows that yield null.
 */
package com.iqiyi.qystatistics.database.table

import android.database.Cursor
import com.iqiyi.qystatistics.database.DbExecutor

class UrlMapper : DbExecutor.CursorMapper<String> {

    override fun map(cursor: Cursor): String? {
        return cursor.getString(0)
    }
}
