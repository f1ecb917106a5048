/*
 * Base for one named table of statistics records, with the name supplied by the subclass. Each SQL
 * string is built lazily from that name and then reused. Every public method is @Synchronized on
 * the table object, so calls on one table run one at a time while different tables do not block
 * each other. All reads and writes go through DbExecutor, using RecordMapper, CountMapper or
 * UrlMapper to turn rows into results.
 */
package com.iqiyi.qystatistics.database.table

import com.iqiyi.qystatistics.database.DbExecutor
import com.iqiyi.qystatistics.model.QyStatisticsInfo
import com.iqiyi.qystatistics.util.DesCipher
import kotlin.LazyThreadSafetyMode.NONE

abstract class DataTable {

    abstract fun getTableName(): String

    /**
     * NONE skips locking, so two threads could build the same string at once; both copies are
     * equal because the text depends only on getTableName.
     */
    private val insertSql by lazy(NONE) {
        """insert into ${getTableName()} (remote, url, urlAppend, info) values (?, ?, ?, ?)"""
    }

    /**
     * With start 10 and limit 5, this returns at most five rows with id at least 10 and the given
     * url, in ascending id order.
     */
    private val selectSql by lazy(NONE) {
        """select * from ${getTableName()} where id>=? and url=? order by id asc limit ?"""
    }

    private val countSql by lazy(NONE) {
        """select count(*) from ${getTableName()}"""
    }

    private val distinctUrlSql by lazy(NONE) {
        """select distinct url from ${getTableName()}"""
    }

    /**
     * Both bounds are inclusive, so 3 to 5 covers ids 3, 4 and 5.
     */
    private val deleteRangeSql by lazy(NONE) {
        """delete from ${getTableName()} where id>=? and id<=? and url=?"""
    }

    /**
     * A row is removed once its times counter reaches 4 or more.
     */
    private val deleteStaleSql by lazy(NONE) {
        """delete from ${getTableName()} where times>3"""
    }

    private val incrementTimesSql by lazy(NONE) {
        """update ${getTableName()} set times = times + 1 where url=?"""
    }

    /**
     * sqlite_sequence holds the AUTOINCREMENT counter; setting it to 0 lets new ids start again
     * from 1 once the table is empty.
     */
    private val resetSequenceSql by lazy(NONE) {
        """UPDATE sqlite_sequence SET seq = 0 WHERE name='${getTableName()}'"""
    }

    private val recordMapper = RecordMapper()

    private val countMapper = CountMapper()

    private val urlMapper = UrlMapper()

    /**
     * Store records into database
     *
     * @param records [QyStatisticsInfo]s
     * @return whether insert successfully
     */
    @Synchronized
    fun insert(records: List<QyStatisticsInfo>?): Boolean {
        // A null list returns false, while an empty list returns true because no insert fails.
        records?.let {
            var result = true
            it.forEach {
                val remote = it.info
                val des = DesCipher.instance.decryptWithDefaultKey(remote)
                // Each insert is its own transaction, and one failure makes the result false while
                // later records are still tried.
                result = result and DbExecutor.execute(insertSql, emptyArray())
            }
            return result
        }
        return false
    }

    @Synchronized
    fun isEmpty(): Boolean {
        val ret = DbExecutor.query(countSql, emptyArray(), countMapper)
        // A failed query returns an empty list, which also counts as an empty table.
        return ret.isEmpty() || ret[0] == 0
    }

    @Synchronized
    fun getUrls(): List<String> {
        return DbExecutor.query(distinctUrlSql, emptyArray(), urlMapper)
    }

    @Synchronized
    fun resetSequence() = DbExecutor.execute(resetSequenceSql)

    @Synchronized
    fun deleteStale() = DbExecutor.execute(deleteStaleSql)

    @Synchronized
    fun deleteRange(startId: Int, endId: Int, url: String): Boolean {
        return DbExecutor.execute(deleteRangeSql , emptyArray())
    }

    /**
     * Read [QyStatisticsInfo]s from [startId] at num of [endId]
     *
     * @param startId The first record's id which to be read
     * @param endId REAL num of records to be read
     * @param url the `url` of records to be read
     * @return List of [QyStatisticsInfo]
     */
    @Synchronized
    fun selectRange(startId: Int, endId: Int, url: String): List<QyStatisticsInfo> {
        // An endId of zero or less returns an empty list without touching the database.
        if (endId <= 0) {
            return listOf()
        }
        return DbExecutor.query(selectSql, emptyArray(), recordMapper)
    }

    @Synchronized
    fun incrementTimes(url: String) = DbExecutor.execute(incrementTimesSql, emptyArray())
}
