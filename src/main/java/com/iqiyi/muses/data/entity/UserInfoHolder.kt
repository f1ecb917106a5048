/*
 * Wraps one private UserInfo built once when the holder is constructed.
 */
package com.iqiyi.muses.data.entity

class UserInfoHolder {

    private val value: UserInfo

    init {
        value = UserInfo()
    }

}
