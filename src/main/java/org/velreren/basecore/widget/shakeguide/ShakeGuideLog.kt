/*
 * Wraps BLog for the shake guide, always writing under the CUPID_AD tag with the caller's TAG
 * passed along. Each level has two forms. The single-message form logs nothing when TAG or the
 * message is empty. The vararg form joins its pieces with no separator and checks only TAG, so it
 * can write an empty message.
 */
package org.velreren.basecore.widget.shakeguide

import android.text.TextUtils
import org.velreren.android.corejar.bizlog.BLog

object ShakeGuideLog {
        const val SHAKE_GUIDE_LOG = "shake_guide_log"


        /**
         * Appends the pieces in order, so ("a", "b", "c") gives "abc" and no arguments give an
         * empty string.
         */
        private fun concatString(vararg input: String): String {
            val sb = StringBuffer()
            val max = input.size - 1
            var i = 0
            while (i <= max) {
                sb.append(input[i])
                i++
            }
            return sb.toString()
        }

        fun d(TAG: String, arg: String) {
            if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(arg)) {
                BLog.e("CUPID_AD", TAG, arg)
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

        fun v(TAG: String, arg: String) {
            if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(arg)) {
                BLog.v("CUPID_AD", TAG, arg)
            }
        }

        fun w(TAG: String, arg: String) {
            if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(arg)) {
                BLog.e("CUPID_AD", TAG, arg)
            }
        }

        /**
         * With exactly one message argument Kotlin picks the non-vararg overload, so the
         * empty-message check applies; this form runs for zero or two or more pieces.
         */
        fun d(TAG: String, vararg args: String) {
            if (!TextUtils.isEmpty(TAG)) {
                BLog.e("CUPID_AD", TAG, concatString(*args))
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

        fun v(TAG: String, vararg args: String) {
            if (!TextUtils.isEmpty(TAG)) {
                BLog.v("CUPID_AD", TAG, concatString(*args))
            }
        }

        fun w(TAG: String, vararg args: String) {
            if (!TextUtils.isEmpty(TAG)) {
                BLog.e("CUPID_AD", TAG, concatString(*args))
            }
        }
}
