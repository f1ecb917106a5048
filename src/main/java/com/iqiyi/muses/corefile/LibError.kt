/*
 * Carries a numeric error code and an optional message describing why a library load failed.
 */
package com.iqiyi.muses.corefile

class LibError(val code: Int, val message: String?) {

    companion object
}
