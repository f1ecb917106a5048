/*
 * Offers logging helpers that forward a message to BLog under the fixed "CUPID_AD" tag, with the
 * caller's TAG as the key. Each level has two overloads: a single-message form that skips an empty
 * tag or message, and a vararg form that checks only the tag and concatenates its parts.
 */
package org.velreren.basecore.widget.shakeguide

import android.text.TextUtils

import org.velreren.android.corejar.bizlog.BLog

object CardAdLog {
    fun w(TAG: String, arg: String) {
        if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(arg)) {
            BLog.e("CUPID_AD", TAG, arg)
        }
    }

    fun d(TAG: String, arg: String) {
        if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(arg)) {
            BLog.e("CUPID_AD", TAG, arg)
        }
    }

    fun v(TAG: String, arg: String) {
        if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(arg)) {
            BLog.v("CUPID_AD", TAG, arg)
        }
    }

    fun e(TAG: String, arg: String) {
        if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(arg)) {
            BLog.e("CUPID_AD", TAG, arg)
        }
    }

    fun i(TAG: String, arg: String) {
        if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(arg)) {
            BLog.i("CUPID_AD", TAG, arg)
        }
    }

    /**
     * Kotlin picks the single-message overload when exactly one message is passed. So e(TAG, "")
     * logs nothing, while e(TAG) or e(TAG, "", "") reaches the vararg form and logs an empty
     * string.
     */
    fun w(TAG: String, vararg args: String) {
        if (!TextUtils.isEmpty(TAG)) {
            BLog.e("CUPID_AD", TAG, concatString(*args))
        }
    }

    fun d(TAG: String, vararg args: String) {
        if (!TextUtils.isEmpty(TAG)) {
            BLog.e("CUPID_AD", TAG, concatString(*args))
        }
    }

    fun v(TAG: String, vararg args: String) {
        if (!TextUtils.isEmpty(TAG)) {
            BLog.v("CUPID_AD", TAG, concatString(*args))
        }
    }

    fun e(TAG: String, vararg args: String) {
        if (!TextUtils.isEmpty(TAG)) {
            BLog.e("CUPID_AD", TAG, concatString(*args))
        }
    }

    fun i(TAG: String, vararg args: String) {
        if (!TextUtils.isEmpty(TAG)) {
            BLog.i("CUPID_AD", TAG, concatString(*args))
        }
    }

    /**
     * Joins the parts with no separator, so no parts give an empty string.
     */
    private fun concatString(vararg msgs: String): String {
        val sb = StringBuffer()
        for (msg in msgs) {
            sb.append(msg)
        }
        return sb.toString()
    }

    const val CARD_AD_LOG = "card_ad_log"
}
