/*
 * Keeps cached user info for up to three logged-out uids. cacheUserInfo first records the uid in a
 * JSON array of time and uid records, stored under one key in a dedicated preference file. It then
 * saves the user's field map as JSON under the uid itself. getCachedUserInfo reads that JSON back
 * into a UserInfo through UserTable. Every change to the records reloads the whole array and
 * writes it back.
 */
package com.iqiyi.psdk.base.logout

import androidx.annotation.WorkerThread
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.JsonUtil2
import com.iqiyi.psdk.base.utils.ExceptionLogger
import com.iqiyi.psdk.base.utils.PassportLog
import com.iqiyi.psdk.base.utils.StringUtils2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LogoutCache {
    /**
     * Picks one of three cases. A known uid has its record's time refreshed in place. With fewer
     * than three records, a new one is appended. Otherwise the oldest slot is reused. Example:
     * A(t=100), B(t=200), C(t=300) plus new uid D: A has the smallest time, so A's cached entry is
     * removed and slot 0 becomes D with the current time.
     */
    private fun recordLogoutUid(uid: String) {
        val cacheInfoJsonArray: JSONArray = loadRecords()
        if (containsUid(cacheInfoJsonArray, uid)) {
            replaceRecord(cacheInfoJsonArray, uid, uid)
        } else if (cacheInfoJsonArray.length() < MAX_LOGOUT_COUNT) {
            putRecord(cacheInfoJsonArray, uid, null)
        } else {
            val logoutUid: String = findOldestUid(cacheInfoJsonArray)
            clearUserCache(logoutUid)
            replaceRecord(cacheInfoJsonArray, logoutUid, uid)
        }
    }

    private fun clearUserCache(uid: String?) {
        SharedPrefs.remove(uid)
    }

    @WorkerThread
    fun cacheUserInfo(userInfo: UserInfo) {
        val loginResponse = userInfo.loginResponse
        val uid = loginResponse?.userId
        if (StringUtils2.isEmpty(uid)) {
            PassportLog.i(TAG_PB, "uid is empty, so return")
            return
        }
        // Lets the compiler treat uid as a non-null String for the two calls below.
        if (uid != null) {
            recordLogoutUid(uid)
            // The uid's record is written before its user info, so a failed save below still
            // leaves the record in place.
            saveUserInfoMap(uid, UserTable.toFieldMap(userInfo))
        }
    }

    fun getCachedUserInfo(uid: String?): UserInfo? {
        if (StringUtils2.isEmpty(uid)) {
            return null
        }
        // An empty default stands for no stored entry, which returns null below.
        val userFieldMap = SharedPrefs.get(uid, "")
        if (StringUtils2.isEmpty(userFieldMap)) {
            return null
        }
        // Malformed stored JSON is logged and yields null rather than throwing.
        return try {
            val userJson = JSONObject(userFieldMap)
            UserTable.cursorToJsonObj(userJson)
        } catch (e: JSONException) {
            ExceptionLogger.printStackTrace(e)
            null
        }
    }

    private fun saveRecords(recordsJsonArray: JSONArray) {
        SharedPrefs.saveToFile(
            KEY_RECORD_TIME_AND_UID,
            recordsJsonArray.toString(),
            SHARED_PREFERENCE_FILE
        )
    }

    private fun saveUserInfoMap(uid: String, userInfoMap: Map<String, String>) {
        try {
            val userJson = JSONObject(userInfoMap)
            SharedPrefs.save(uid, userJson.toString())
        } catch (e: NullPointerException) {
            ExceptionLogger.printStackTrace(e)
        }
    }

    private fun containsUid(recordsJsonArray: JSONArray, uid: String): Boolean {
        val arrayLength = recordsJsonArray.length()
        if (arrayLength > 0) {
            for (i in 0 until arrayLength) {
                val recordObj = JsonUtil2.getJsonObjectAt(recordsJsonArray, i)
                if (uid == JsonUtil2.getStringValue(recordObj, JSON_KEY_UID)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * If oldUid has no record, nothing is written or saved.
     */
    private fun replaceRecord(recordsJsonArray: JSONArray, oldUid: String, newUid: String) {
        val idx: Int? = findIdx(recordsJsonArray, oldUid)
        idx?.let { putRecord(recordsJsonArray, newUid, it) }
    }

    /**
     * A null index appends. Every write stamps the current time, so overwriting a record also
     * makes it the newest.
     */
    private fun putRecord(recordsJsonArray: JSONArray, uid: String, put: Int?) {
        try {
            val newRecord = JSONObject()
            newRecord.put(JSON_KEY_TIME, System.currentTimeMillis())
            newRecord.put(JSON_KEY_UID, uid)
            // Overwrite the record at the given index, otherwise append a new one.
            put?.let { recordsJsonArray.put(it, newRecord) }
                ?: let { recordsJsonArray.put(newRecord) }
            saveRecords(recordsJsonArray)
        } catch (e: JSONException) {
            ExceptionLogger.printStackTrace(e)
        }
    }

    /**
     * Only called when the array already holds the maximum count, so the loop runs. Index 0 seeds
     * minTime, so the initial 0 never wins. On equal times the earlier record is kept.
     */
    private fun findOldestUid(recordsJsonArray: JSONArray): String {
        var res: String = ""
        var minTime: Long = 0
        val arrayLength = recordsJsonArray.length()
        if (arrayLength > 0) {
            for (i in 0 until arrayLength) {
                val recordObj = JsonUtil2.getJsonObjectAt(recordsJsonArray, i)
                val createTime = JsonUtil2.getLongValue(recordObj, JSON_KEY_TIME)
                val uid = JsonUtil2.getStringValue(recordObj, JSON_KEY_UID)
                if (i == 0 || createTime < minTime) {
                    minTime = createTime
                    res = uid
                }
            }
        }
        return res
    }

    /**
     * A missing or unparsable stored value both give an empty array. The next putRecord then
     * overwrites the stored text.
     */
    private fun loadRecords(): JSONArray {
        var res = JSONArray()
        val jsonString = SharedPrefs.getFromFile(
            KEY_RECORD_TIME_AND_UID,
            "", SHARED_PREFERENCE_FILE
        )
        if (StringUtils2.isEmpty(jsonString)) return res
        try {
            res = JSONArray(jsonString)
        } catch (e: JSONException) {
            // malformed cache: fall back to an empty record list
            res = JSONArray()
        }
        return res
    }

    /**
     * Returns the index of the first record whose uid matches, or null when none does.
     */
    private fun findIdx(recordsJsonArray: JSONArray, uid: String): Int? {
        var res: Int? = null
        val arrayLength = recordsJsonArray.length()
        if (arrayLength > 0) {
            for (i in 0 until arrayLength) {
                val recordObj = JsonUtil2.getJsonObjectAt(recordsJsonArray, i)
                if (uid == JsonUtil2.getStringValue(recordObj, JSON_KEY_UID)) {
                    res = i
                    break
                }
            }
        }
        return res
    }

    companion object {
        private const val TAG_PB = "PbLogoutCacheInfo: "
        /**
         * Caps how many uid records exist. Reaching it triggers eviction of the oldest record.
         */
        private const val MAX_LOGOUT_COUNT = 3
        private const val SHARED_PREFERENCE_FILE = "com.velreren.passport.logout.cache"
        private const val KEY_RECORD_TIME_AND_UID = "key_record_time_and_uid"
        private const val JSON_KEY_TIME = "key_record_time"
        private const val JSON_KEY_UID = "key_uid"
    }
}
