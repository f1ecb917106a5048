/*
 * Gson-mapped user record holding integer role codes, empty by default.
 */
package com.iqiyi.muses.data.entity

import com.google.gson.annotations.SerializedName

class UserInfo {

    /**
     * 用户角色集合
     */
    @SerializedName("role")
    var roles: List<Int> = emptyList()

}
