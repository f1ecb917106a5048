/*
 * Runs SQL against the helper's shared database and turns every failure into a logged result
 * instead of an exception. execute runs one statement inside its own transaction and reports
 * success as a Boolean. query walks a cursor and maps each row through a CursorMapper, collecting
 * the non-null results. Both open the database at the start of each call and close it in finally,
 * so no handle outlives a call.
 */
package com.iqiyi.qystatistics.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.iqiyi.qystatistics.util.CursorUtil
import com.iqiyi.qystatistics.util.DefaultLogger

object DbExecutor {

    /**
     * SQLiteDatabase for writing
     *
     * @return [SQLiteDatabase]
     */
    private fun getWritableDb() = DatabaseHelper.getInstance().writableDatabase

    /**
     * SQLiteDatabase for reading
     *
     * @return [SQLiteDatabase]
     */
    private fun getReadableDb() = DatabaseHelper.getInstance().readableDatabase

    /**
     * Execute sql.
     *
     * @param sql   sql which will be executed
     * @param value data which will be stored
     * @return whether success
     */
    fun execute(sql: String, value: Array<String>? = null): Boolean {
        var db: SQLiteDatabase? = null
        try {
            db = getWritableDb()
            // The commit happens only if setTransactionSuccessful is reached; if execSQL throws,
            // endTransaction rolls the statement back.
            db.beginTransaction()
            // A null value runs the statement without bind arguments.
            if (value == null) {
                db.execSQL(sql)
            } else {
                db.execSQL(sql, value)
            }
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            return false
        } finally {
            db?.let {
                try {
                    // If beginTransaction itself threw, no transaction is open and endTransaction
                    // must be skipped.
                    if (it.inTransaction()) {
                        it.endTransaction()
                    }
                } catch (ex: Exception) {
                    DefaultLogger.instance.logException(ex)
                }

                try {
                    it.close()
                } catch (throwable: Throwable) {
                    DefaultLogger.instance.logException(throwable)
                }
            }
        }
    }

    /**
     * Query.
     *
     * @param sql   sql which will be executed
     * @param selectionArgs where sql
     * @return List of [V]
     */
    fun <V> query(sql: String, selectionArgs: Array<String>, creator: CursorMapper<V>): List<V> {
        val values = mutableListOf<V>()
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            db = getReadableDb()
            cursor = db.rawQuery(sql, selectionArgs)
            cursor?.let {
                while (it.moveToNext()) {
                    // A row that fails to map is logged and skipped, and the loop goes on to the
                    // next row.
                    try {
                        val info = creator.map(it)
                        // A null from the mapper also skips the row, which lets mappers filter
                        // rows.
                        info?.let {
                            values.add(it)
                        }
                    } catch (e: Exception) {
                        DefaultLogger.instance.logException(e)
                    }
                }
            }
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
        } catch (e: Error) {
            DefaultLogger.instance.logException(e)
        } finally {
            CursorUtil.close(cursor)
            db?.let {
                try {
                    it.close()
                } catch (throwable: Throwable) {
                    DefaultLogger.instance.logException(throwable)
                }
            }
        }
        // On failure this is partial or empty, which callers cannot tell apart from an empty
        // table.
        return values
    }

    /**
     * Turns the current cursor row into a value, or null to leave that row out.
     */
    interface CursorMapper<V> {
        fun map(cursor: Cursor): V?
    }
}
