/*
 * Provides static logging helpers that Java can call through @JvmStatic. Each one drops the call
 * when the key is null or empty, joins all message parts into one string and forwards it to BLog
 * under the fixed "CUPID_AD" tag, with the key as the second argument.
 */
package org.velreren.basecore.widget.shakeguide

import org.velreren.android.corejar.bizlog.BLog
import org.velreren.basecore.utils.StringUtils

open class BaseAdLog {

    companion object {
        const val CARD_AD_LOG = "card_ad_log"

        @JvmStatic
        fun w(key: String?, vararg msg: String?) {
            if (!StringUtils.isEmpty(key) && msg != null) {
                BLog.e("CUPID_AD", key, concatString(*msg))
            }
        }

        @JvmStatic
        fun d(key: String?, vararg msg: String?) {
            if (!StringUtils.isEmpty(key) && msg != null) {
                BLog.e("CUPID_AD", key, concatString(*msg))
            }
        }

        @JvmStatic
        fun v(key: String?, vararg msg: String?) {
            if (!StringUtils.isEmpty(key) && msg != null) {
                BLog.v("CUPID_AD", key, concatString(*msg))
            }
        }

        @JvmStatic
        fun e(key: String?, vararg msg: String?) {
            if (!StringUtils.isEmpty(key) && msg != null) {
                BLog.e("CUPID_AD", key, concatString(*msg))
            }
        }

        @JvmStatic
        fun i(key: String?, vararg msg: String?) {
            if (!StringUtils.isEmpty(key) && msg != null) {
                BLog.i("CUPID_AD", key, concatString(*msg))
            }
        }

        /**
         * Appends the parts in order with no separator. A null part becomes the text "null", so
         * ("a", null, "b") yields "anullb", and no parts yield an empty string.
         */
        private fun concatString(vararg msgs: String?): String {
            val sb = StringBuffer()
            for (msg in msgs) {
                sb.append(msg)
            }
            return sb.toString()
        }
    }

}
