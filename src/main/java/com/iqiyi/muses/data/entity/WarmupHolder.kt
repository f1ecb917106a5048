/*
 * Builds one private UserInfoHolder at construction, which in turn builds a UserInfo.
 */
package com.iqiyi.muses.data.entity

class WarmupHolder {

    private val value: UserInfoHolder

    init {
        value = UserInfoHolder()
    }

}
