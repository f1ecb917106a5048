/*
 * Keeps a cache of user info for up to three logged-out accounts so it can be read back by uid
 * later. recordLogoutUserInfo first updates an index array of {record time, uid} objects, kept as
 * one JSON string under KEY_RECORD_TIME_AND_UID in the SP_NAME store, and then saves the user's
 * map as JSON under the uid key through the SharedPrefStore overload that takes no store name.
 * When the index is full, the entry with the smallest record time is overwritten in place and that
 * account's saved info is removed. getCacheUserInfoByUid reads the uid-keyed JSON and maps it back
 * to a UserInfo.
 */
package com.iqiyi.psdk.base.db

import androidx.annotation.WorkerThread
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.JsonUtil2
import com.iqiyi.psdk.base.utils.CommonParamUtils
import com.iqiyi.psdk.base.utils.ErrorReporter
import com.iqiyi.passportsdk.utils.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * @ des 注销后存储用户信息的类
 */
class PbLogoutCacheInfo {
    companion object {
        private const val TAG = "PbLogoutCacheInfo: "
        private const val SP_NAME = "com.velreren.passport.logout.cache"

        // 当前缓存的用户记录
        private const val KEY_RECORD_TIME_AND_UID = "key_record_time_and_uid"

        //缓存用户记录时的时间戳
        private const val KEY_RECORD_TIME = "key_record_time"

        // 当前缓存的账号uid 登出时生成
        private const val KEY_UID = "key_uid"

        // 最多存储多少条
        private const val MAX_RECORD_NUM = 3
    }

    /**
     * 通过uid获取登出前缓存的数据
     */
    fun getCacheUserInfoByUid(uid: String?): UserInfo? {
        // An empty uid cannot match a saved key, so the lookup is skipped.
        if (CommonParamUtils.isEmpty(uid)) {
            return null
        }
        val logoutMaiInfo = SharedPrefStore.getString(uid, "")
        if (CommonParamUtils.isEmpty(logoutMaiInfo)) {
            return null
        } else {
            // Stored text that does not parse is reported and treated as having no cache.
            try {
                var jsonObject = JSONObject(logoutMaiInfo)
                return UserInfoJsonMapper.fromJson(jsonObject)
            } catch (e: JSONException) {
                // 缓存数据异常
                ErrorReporter.report(e)
                return null
            }
        }
    }

    @WorkerThread
    fun recordLogoutUserInfo(userInfo: UserInfo) {
        // The uid from the login response is both the index entry and the storage key, so a user
        // without one is not cached.
        val userId = userInfo.loginResponse?.userId
        if (CommonParamUtils.isEmpty(userId)) {
            Logger.log(TAG, "uid is empty, so return")
            return
        }

        userId?.let {
            // 记录当前用户的Uid和记录时间
            addRecordTimeAndUid(uid = it)
            val userInfoMap = UserInfoJsonMapper.toMap(userInfo)
            saveLogoutUserInfoByUid(it, userMap = userInfoMap)
        }
    }

    /**
     * 新增记录
     */
    private fun addRecordTimeAndUid(uid: String) {
        // Slots are filled in this order: a uid already listed keeps its slot with a new time;
        // otherwise a free slot is appended; otherwise the oldest slot is reused.
        val recordTimesAndUidArr = getRecordTimesAndUid()
        val recordArrSzie: Int = recordTimesAndUidArr.length()

        // 是否已经缓存当前用户
        val isUidInLocalRecord = checkUidInLocalRecord(recordTimesAndUidArr, uid)
        if (isUidInLocalRecord) {
            // 当前用户uid已经存储了记录
            updateLocalUidRecordToNew(recordTimesAndUidArr, uid, uid)
        } else {
            //本地记录还没有达到最大值
            if (recordArrSzie < MAX_RECORD_NUM) {
                addNewUidAndTimeToLocal(recordTimesAndUidArr, uid)
            } else {
                //超过缓存会话uid的最大个数
                // 计算本地缓存最久没有更新的用户uid
                val lastLoginUid: String = getRecordUidToDelete(recordTimesAndUidArr)

                // 删除对应用户的缓存信息
                removeOldestUserInfo(lastLoginUid)
                // 更新缓存uid和记录操作时间的数组
                updateLocalUidRecordToNew(recordTimesAndUidArr, lastLoginUid, uid)
            }
        }
    }

    /**
     * 新用户对应的缓存
     *
     * @param anchor 之前缓存的数组
     * @param uidNeedRemove 缓存数量超过限制需要删除的用户uid
     * @param uidNewAdd 用户新登出的对应的用户uid
     */
    private fun updateLocalUidRecordToNew(
        anchor: JSONArray,
        uidNeedRemove: String,
        uidNewAdd: String
    ) {
        // Finds the first slot whose uid equals uidNeedRemove; if none matches, nothing is
        // written.
        val length = anchor.length()
        var index: Int? = null
        for (i in 0 until length) {
            val obj = JsonUtils.getJsonObject(anchor, i)
            val uid = JsonUtils.getString(obj, KEY_UID)
            if (uidNeedRemove == uid) {
                index = i
                break
            }
        }
        if (index != null) {
            // The slot at that index is overwritten with the new uid and the current time, so the
            // array length does not change.
            addNewUidAndTimeToLocal(anchor, uidNewAdd, index)
        }
    }

    /**
     * 删除最久没有使用的用户信息
     *
     * @param uid 用户的uid
     */
    private fun removeOldestUserInfo(uid: String) {
        SharedPrefStore.remove(uid)
    }

    /**
     * 存储账号退出时候的数据
     *
     * @param uid     用户的uid
     * @param userMap 用户的信息
     */
    private fun saveLogoutUserInfoByUid(uid: String, userMap: Map<String, String?>) {
        try {
            // The map is turned into a JSON object, and a NullPointerException from that
            // conversion is reported instead of thrown, leaving no info saved for this uid.
            val result = JSONObject(userMap)
            SharedPrefStore.putString(uid, result.toString())
        } catch (e: NullPointerException) {
            ErrorReporter.report(e)
        }
    }

    /**
     * 计算本地缓存中最久没有使用的账号，返回其uid
     *
     * @param recordTimesAndUidArr 本地已经存储的uid记录
     * @return 记录时间最旧的用户uid
     */
    private fun getRecordUidToDelete(recordTimesAndUidArr: JSONArray): String {
        // 代表时间的记录
        var oldTime: Long = 0
        // 代表uid的记录
        var minAccountUid: String = ""
        //循环寻找已经存储的uid当中,存储最旧的记录
        val length = recordTimesAndUidArr.length()
        // The first entry sets the starting time, and a later entry wins only with a strictly
        // smaller time, so on ties the earliest slot is chosen; an empty array returns an empty
        // uid.
        for (i in 0 until length) {
            val curAccountRecord = JsonUtils.getJsonObject(recordTimesAndUidArr, i)
            val recordTime: Long = JsonUtils.getLong(curAccountRecord, KEY_RECORD_TIME)
            val curUid = JsonUtils.getString(curAccountRecord, KEY_UID)
            // 寻找到更旧的记录
            if (i == 0 || recordTime < oldTime) {
                oldTime = recordTime
                minAccountUid = curUid
            }
        }
        return minAccountUid
    }

    /**
     * 校验本地存储的uid记录中是否包含了当前要添加的uid ，用来更新当前用户uid的记录信息
     *
     * @param recordTimesAndUidArr 当前缓存的用户记录
     * @param inputUid             新的用户uid
     * @return true 代表已经包含，false则代表本地没有记录
     */
    private fun checkUidInLocalRecord(recordTimesAndUidArr: JSONArray, inputUid: String): Boolean {
        // 判断是否已经缓存
        val length = recordTimesAndUidArr.length()
        // Compares the uid of every entry and stops at the first match.
        var isCache = false
        for (i in 0 until length) {
            val obj = JsonUtils.getJsonObject(recordTimesAndUidArr, i)
            val cacheUid = JsonUtils.getString(obj, KEY_UID)
            if (inputUid == cacheUid) {
                isCache = true
                break
            }
        }
        return isCache
    }

    /**
     * 获取本地缓存的uid记录，包含其存储的时间
     *
     * @return 本地已经存储的时间信息
     */
    private fun getRecordTimesAndUid(): JSONArray {
        val recordTimesAndUid =
            SharedPrefStore.getString(KEY_RECORD_TIME_AND_UID, "", SP_NAME)
        var jsonArray: JSONArray
        // A missing or unparsable index gives an empty array, so the next write starts a fresh
        // index.
        if (CommonParamUtils.isEmpty(recordTimesAndUid)) {
            jsonArray = JSONArray()
            return jsonArray
        } else {
            try {
                jsonArray = JSONArray(recordTimesAndUid)
            } catch (e: JSONException) {
                jsonArray = JSONArray()
            }
        }
        return jsonArray
    }

    /**
     * 添加新的用户缓存记录
     */
    private fun addNewUidAndTimeToLocal(
        anchor: JSONArray,
        uid: String?,
        index: Int? = null
    ) {
        try {
            val curAccountRecord = JSONObject()
            // The record time is the wall-clock time in milliseconds, which getRecordUidToDelete
            // compares to choose the oldest slot.
            curAccountRecord.put(KEY_RECORD_TIME, System.currentTimeMillis())
            curAccountRecord.put(KEY_UID, uid)
            if (index != null) {
                // With an index, JSONArray.put replaces the element at that position; without one,
                // the record is appended.
                anchor.put(index, curAccountRecord)
            } else
                anchor.put(curAccountRecord)
            // The whole array is written back after each change, so the stored index always
            // matches the array in memory.
            saveRecordTimesAndUid(anchor)
        } catch (e: JSONException) {
            ErrorReporter.report(e)
        }
    }

    private fun saveRecordTimesAndUid(anchor: JSONArray) {
        SharedPrefStore.putString(KEY_RECORD_TIME_AND_UID, anchor.toString(), SP_NAME)
    }
}
