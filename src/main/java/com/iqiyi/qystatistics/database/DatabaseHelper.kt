/*
 * Shared SQLite helper at schema version 4, whose create and upgrade hooks do nothing.
 */
package com.iqiyi.qystatistics.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper protected constructor() : SQLiteOpenHelper(
        null,
         null,
        null,
        4
) {

    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {

        @Volatile
        private var instance: DatabaseHelper? = null

        /**
         * Throws until instance is assigned, so callers such as DbExecutor fail fast.
         */
        fun getInstance() = instance
                ?: throw IllegalStateException("Must call init(Context) first!")
    }
}
