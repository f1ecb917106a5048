/*
 * Keeps a short history of accounts for account switching, stored as one JSON array string under a
 * single shared-preferences key. Each reader parses the whole string into a fresh mutable list.
 * Each writer reloads that list, drops entries with the same user id, trims it when it is at
 * capacity, inserts the new entry and rewrites the whole array. quitOldUserAndSaveOptKey logs the
 * previous account out and, on success, records it with the returned opt_key as its token. A
 * separate in-memory flag marks a switch login for the login call.
 */
package com.iqiyi.psdk.base.utils

import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean
import com.iqiyi.passportsdk.external.http.ICallback
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.register.INetReqCallback
import com.iqiyi.passportsdk.utils.JsonUtil2
import com.iqiyi.psdk.base.PBUtil
import com.iqiyi.psdk.base.login.PBLoginMgr
import com.iqiyi.psdk.base.logout.SharedPrefs
import org.velreren.basecore.utils.ExceptionUtils
import org.json.JSONArray
import org.json.JSONObject

class PsdkSwitchLoginHelper {
    companion object {
        // login 接口: 第一次换号登录的情况
        fun isFromSwitchStuff(): Boolean {
            return fromSwitchStuff
        }

        fun setFromSwitchStuff(fromSwitchStuff2: Boolean) {
            fromSwitchStuff = fromSwitchStuff2
        }

        /**
         * Returns null when userInfo or its loginResponse is null, and callers then save nothing.
         * The VIP level is the level of the last list entry whose status parses to an int above 0
         * and whose type passes either PBUtil check. If no entry qualifies, the level is the empty
         * string.
         */
        private fun buildCurrentLoginUserInfoBean(
            userInfo: UserInfo?,
            token: String,
            expireTime: Long,
            addTime: Long = System.currentTimeMillis()
        ): PsdkLoginInfoBean? {
            return userInfo?.loginResponse?.let {
                var vipLevel = ""
                it.mVipList?.forEach { vipInfo ->
                    //说明处于vip有效期内
                    if (StringUtils2.toInt(vipInfo.status) > 0 &&
                        (PBUtil.isVipTypeSupported(vipInfo.type) || PBUtil.isSpecialType56(vipInfo.type))
                    ) { //自己支持type的有效期需要过滤单独处理
                        vipLevel = vipInfo.level
                    }
                }

                PsdkLoginInfoBean(
                    it.icon,
                    it.uname,
                    it.phone,
                    vipLevel,
                    it.userId,
                    token,
                    addTime,
                    expireTime
                )
            }
        }

        // 从SP获取数据
        private fun getAllCacheUserInfo(): String {
            return SharedPrefs.getValue(SWITCH_KEY, "", PSDK_SWITCH_SP_NAME)
        }

        /**
         * Inserts the built bean at index 0 for the current user, or appends it otherwise, then
         * rewrites the stored array. When the bean cannot be built, neither the list nor storage
         * changes.
         */
        private fun saveCurrentLoginInfo(
            dataList: MutableList<PsdkLoginInfoBean>,
            userInfo: UserInfo?,
            token: String,
            expireTime: Long,
            isCurrentUser: Boolean = false,
            addTime: Long = System.currentTimeMillis()
        ) {
            buildCurrentLoginUserInfoBean(userInfo, token, expireTime, addTime)?.let {
                // 新登录的排在首位
                if (isCurrentUser) {
                    dataList.add(
                        0, it
                    )
                } else {
                    dataList.add(
                        it
                    )
                }
                recordAllUserInfoToSp(dataList)
            }
        }

        /**
         * Works like saveCurrentLoginInfo, but takes a ready bean, so it always writes.
         */
        private fun saveLogoutInfo(
            dataList: MutableList<PsdkLoginInfoBean>,
            infoBean: PsdkLoginInfoBean,
            isCurrentUser: Boolean = false
        ) {
            // 新登出用户的排在首位
            if (isCurrentUser) {
                dataList.add(
                    0, infoBean
                )
            } else {
                dataList.add(
                    infoBean
                )
            }
            recordAllUserInfoToSp(dataList)
        }

        // 换号登出，添加记录
        fun addLogoutRecord(
            infoBean: PsdkLoginInfoBean,
            isCurrentLogin: Boolean = false
        ) {
            // Works on a fresh copy parsed from storage; nothing is stored until saveLogoutInfo
            // rewrites it.
            val dataList = getAllRecordUserInfo()
            val newUserId = infoBean.userId
            if (dataList.isEmpty()) { // 如果缓存为空，整理之后添加就行
                saveLogoutInfo(dataList, infoBean, isCurrentLogin)
                PassportLog.logPassport(TAG, " dataList is empty , so add current userInfo")
            } else {
                //移除重复数据
                val iterator = dataList.iterator()
                // Duplicates are removed before the capacity check, so re-adding a known user
                // never evicts another account.
                while (iterator.hasNext()) {
                    if (iterator.next().userId == newUserId) {
                        iterator.remove()
                    }
                }

                // 判断是否超过 MAX_RECORD_COUNT ，超过就移除最后一个
                if (dataList.size >= Companion.MAX_RECORD_COUNT) {
                    dataList.sortByDescending {
                        it.addTime
                    }

                    dataList.removeAt(dataList.size - 1)
                    PassportLog.logPassport(TAG, " dataList exceed MAX_RECORD_COUNT , so remove last one")
                }

                saveLogoutInfo(dataList, infoBean, isCurrentLogin)
            }
        }

        // 有新的登录请求进来，添加记录
        fun addNewUserRecord(
            userInfo: UserInfo,
            token: String,
            expireTime: Long,
            isCurrentLogin: Boolean = false
        ) {
            // Unlike addLogoutRecord, the empty path adds nothing when loginResponse is null,
            // because the bean cannot be built.
            val dataList = getAllRecordUserInfo()
            if (dataList.isEmpty()) { // 如果缓存为空，整理之后添加就行
                saveCurrentLoginInfo(dataList, userInfo, token, expireTime, isCurrentLogin)
                PassportLog.logPassport(TAG, " dataList is empty , so add current userInfo")
            } else {
                // This becomes the saved addTime unless the loop keeps an older one.
                var addTime = System.currentTimeMillis()
                // When loginResponse or its userId is missing, the method returns here and storage
                // is left untouched.
                val loginResponse = userInfo.loginResponse ?: return
                val newUserId = loginResponse.userId ?: return
                //移除重复数据
                val iterator = dataList.iterator()
                while (iterator.hasNext()) {
                    val userInfoBean = iterator.next()
                    if (userInfoBean.userId == newUserId) {
                        // 如果是当前登录账号，更新使用时间，否则不修改最近使用时间
                        if (!isCurrentLogin) {
                            // Keeping the earlier addTime means a refresh of a non-current account
                            // does not move it up in getUserListByOrder.
                            addTime = userInfoBean.addTime
                        }
                        iterator.remove()
                    }
                }

                // 判断是否超过 MAX_RECORD_COUNT ，超过就移除最后一个
                if (dataList.size >= Companion.MAX_RECORD_COUNT) {
                    dataList.sortByDescending {
                        it.addTime
                    }

                    dataList.removeAt(dataList.size - 1)
                    PassportLog.logPassport(TAG, " dataList exceed MAX_RECORD_COUNT , so remove last one")
                }

                // The previously chosen addTime is passed so that the rebuilt bean keeps it. A
                // current login goes to the front and a non-current one goes to the end, so the
                // stored order is not sorted by time.
                saveCurrentLoginInfo(dataList, userInfo, token, expireTime, isCurrentLogin, addTime)
            }

        }

        // 退出登录，将当前账号的缓存删除
        fun clearCurrentUserInfo(userInfo: UserInfo) {
            // When loginResponse or userId is null, nothing is removed.
            val uid = userInfo.loginResponse?.userId ?: return
            removeInfoByUid(uid)
        }

        // 获取所有记录的账号信息
        fun getAllRecordUserInfo(): MutableList<PsdkLoginInfoBean> {
            var byValue = getAllCacheUserInfo()
            val dataList: MutableList<PsdkLoginInfoBean> = ArrayList()
            // An empty stored string, meaning no record was ever written, gives an empty list.
            if (StringUtils2.isEmpty(byValue)) {
                return dataList
            }
            try {
                // The key names must match those written by recordAllUserInfoToSp. If parsing
                // throws partway through, the entries read so far are returned. If the array
                // itself is invalid, the result is an empty list.
                val jsonArray = JSONArray(byValue)
                val length = jsonArray.length()
                if (length > 0) {
                    for (i in 0 until length) {
                        val jsonObject = JsonUtil2.getJsonObjectAt(jsonArray, i)
                        dataList.add(PsdkLoginInfoBean(
                            JsonUtil2.getStringValue(jsonObject, "user_icon"),
                            JsonUtil2.getStringValue(jsonObject, "user_name"),
                            JsonUtil2.getStringValue(jsonObject, "user_phone_num"),
                            JsonUtil2.getStringValue(jsonObject, "user_vip_level"),
                            JsonUtil2.getStringValue(jsonObject, "user_id"),
                            JsonUtil2.getStringValue(jsonObject, "user_token"),
                            JsonUtil2.getLongValue(jsonObject, "user_add_time").toLong(),
                            JsonUtil2.getLongValue(jsonObject, "user_expire_time").toLong())
                        )
                    }
                }
            } catch (e: Exception) {
                ExceptionUtils.printStackTrace(e)
            }

            return dataList
        }

        /**
         * The stored order mixes front inserts and appends, so this sort gives the list newest
         * first by addTime.
         */
        fun getUserListByOrder(): MutableList<PsdkLoginInfoBean> {
            val dataList = getAllRecordUserInfo()
            if (dataList.size > 1) {
                dataList.sortByDescending {
                    it.addTime
                }
            }
            return dataList
        }

        fun quitOldUserAndSaveOptKey(lastUserInfo: UserInfo, callback: ICallback<String>? = null) {
            // On every failure path, the callback gets onFailed(null) and no record is written.
            PBLoginMgr.getInstance()
                .requestLogoutWithCallback(lastUserInfo.loginResponse.cookie_qencry, object : INetReqCallback<JSONObject> {

                    override fun onNetworkError(exception: Throwable?) {
                        PassportLog.logPassport(TAG, "quitOldUserAndSaveOptKey on net error")
                        callback?.onFailed(null)
                    }

                    override fun onFailed(code: String?, errorMsg: String?) {
                        PassportLog.logPassport(TAG, "quitOldUserAndSaveOptKey failed : $errorMsg")
                        callback?.onFailed(null)
                    }

                    // The old account is saved with the opt_key as its token and the expire value
                    // as its expiry. Because isCurrentLogin is left false, an existing entry keeps
                    // its addTime and the new entry is appended.
                    override fun onSuccess(jsonObject: JSONObject?) {
                        val optKey = JsonUtil2.getStringValue(jsonObject, "opt_key")
                        val expireTime = JsonUtil2.getLongValue(jsonObject, "expire")
                        addNewUserRecord(lastUserInfo, optKey, expireTime.toLong())
                        callback?.onSuccess("")
                    }

                }, 2)
        }

        /**
         * Replaces the whole stored value, so an empty list stores an empty array.
         */
        fun recordAllUserInfoToSp(dataList: MutableList<PsdkLoginInfoBean>) {
            val jsonArray = JSONArray()
            dataList.forEach {
                val jsonObject = JSONObject()
                JsonUtil2.putJsonValue(jsonObject, "user_icon", it.userIconUrl)
                JsonUtil2.putJsonValue(jsonObject, "user_name", it.userNickname)
                JsonUtil2.putJsonValue(jsonObject, "user_vip_level", it.userVipLevel)
                JsonUtil2.putJsonValue(jsonObject, "user_phone_num", it.userPhoneNum)
                JsonUtil2.putJsonValue(jsonObject, "user_id", it.userId)
                JsonUtil2.putJsonValue(jsonObject, "user_token", it.userToken)
                JsonUtil2.putJsonValue(jsonObject, "user_add_time", it.addTime)
                JsonUtil2.putJsonValue(jsonObject, "user_expire_time", it.expireTime)
                jsonArray.put(jsonObject)
            }
            SharedPrefs.setValue(SWITCH_KEY, jsonArray.toString(), PSDK_SWITCH_SP_NAME)
        }

        fun removeInfoByUid(uid: String) {
            val dataList = getAllRecordUserInfo()
            // With nothing stored, the method skips the write. Otherwise the array is rewritten
            // even when no entry matched.
            if (dataList.isEmpty()) {
                return
            }

            val iterator = dataList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().userId == uid) {
                    iterator.remove()
                }
            }

            recordAllUserInfoToSp(dataList)
        }

        // 第一次进来使用的换号登录
        private var fromSwitchStuff: Boolean = false
        private const val PSDK_SWITCH_SP_NAME = "com.velreren.video.psdk.switch"
        private const val SWITCH_KEY = "psdk_switch_key"

        /**
         * The capacity that the add methods enforce by evicting the oldest entry before inserting.
         */
        private const val MAX_RECORD_COUNT = 3

        private const val TAG = "PsdkSwitchLoginHelper: "
    }


}
