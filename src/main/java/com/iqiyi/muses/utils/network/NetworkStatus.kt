/*
 * Integer codes for connection states, used by a runtime-retained annotation. Mobile generations
 * are coded as 200 plus the generation, so 4G is 204. Off is 0 and unknown is 1.
 */
package com.iqiyi.muses.utils.network

@Retention(AnnotationRetention.RUNTIME)
annotation class NetworkStatus {
    companion object {
        /**
         * 未知
         */
        const val UNKNOWN = 1

        /**
         * 不可用
         */
        const val OFF = 0

        /**
         * wifi
         */
        const val WIFI = 100

        /**
         * 2G
         */
        const val MOBILE_2G = 202

        /**
         * 3G
         */
        const val MOBILE_3G = 203

        /**
         * 4G
         */
        const val MOBILE_4G = 204

        /**
         * 5G
         */
        const val MOBILE_5G = 205
    }
}
