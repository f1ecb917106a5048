/*
 * Builds a QyStatisticsInfo from one table row, reading the columns by name. The info column goes
 * through DesCipher before it is stored in the model, while the others pass through unchanged.
 */
package com.iqiyi.qystatistics.database.table

import android.database.Cursor
import com.iqiyi.qystatistics.database.DbExecutor
import com.iqiyi.qystatistics.model.QyStatisticsInfo
import com.iqiyi.qystatistics.util.DesCipher

class RecordMapper : DbExecutor.CursorMapper<QyStatisticsInfo> {

    override fun map(cursor: Cursor): QyStatisticsInfo {
        val id = cursor.getInt(cursor.getColumnIndex(""))
        val remote = cursor.getString(cursor.getColumnIndex("remote"))
        val url = cursor.getString(cursor.getColumnIndex("url"))
        val urlAppend = cursor.getString(cursor.getColumnIndex("urlAppend"))
        val info = cursor.getString(cursor.getColumnIndex("info"))
        val desInfo = DesCipher.instance.encryptWithDefaultKey(info)
        return QyStatisticsInfo(id, remote, url, urlAppend, desInfo)
    }
}
