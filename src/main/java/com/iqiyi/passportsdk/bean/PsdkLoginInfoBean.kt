/*
 * Holds one stored login account: profile fields, token, add and expiry times, and the
 * isUnderDelete and isChecked flags. Equality compares every field, while the hash uses only
 * userId. So beans that are equal always share a hash code. Changing the var fields alters
 * equality but never the hash.
 */
package com.iqiyi.passportsdk.bean

import android.os.Build
import java.util.Objects

data class PsdkLoginInfoBean(
        val userIconUrl: String = "",
        val userNickname: String = "",
        val userPhoneNum: String = "",
        val userVipLevel: String = "",
        val userId: String = "",
        var userToken: String = "",
        var addTime:Long = 0,
        var expireTime:Long = 0L,
        var isUnderDelete:Boolean = false,
        var isChecked:Boolean = false
) {
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as PsdkLoginInfoBean
                if (userIconUrl != other.userIconUrl) return false
                if (userNickname != other.userNickname) return false
                if (userPhoneNum != other.userPhoneNum) return false
                if (userVipLevel != other.userVipLevel) return false
                if (userId != other.userId) return false
                if (userToken != other.userToken) return false
                if (addTime != other.addTime) return false
                if (expireTime != other.expireTime) return false
                if (isUnderDelete != other.isUnderDelete) return false
                if (isChecked != other.isChecked) return false

                return true
        }
        /**
         * Only userId feeds the hash. For a non-null String both branches give the same value; the
         * branch only chooses which API computes it.
         */
        override fun hashCode(): Int {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return Objects.hashCode(userId)
                }
                return userId.hashCode()
        }

        /**
         * Same format as the generated data class string, with all ten fields in declaration
         * order.
         */
        override fun toString(): String {
                return "PsdkLoginInfoBean(userIconUrl=$userIconUrl, userNickname=$userNickname, userPhoneNum=$userPhoneNum, userVipLevel=$userVipLevel, userId=$userId, userToken=$userToken, addTime=$addTime, expireTime=$expireTime, isUnderDelete=$isUnderDelete, isChecked=$isChecked)"
        }

}
