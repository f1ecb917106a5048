/*
 * Supplies the id of the current user as a string.
 */
package com.iqiyi.muses.base

interface UserIdProvider {
    fun getUserId(): String
}
