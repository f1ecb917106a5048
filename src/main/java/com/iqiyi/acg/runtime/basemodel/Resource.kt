/*
 * Wraps a value of type T with a Status, a code string and an optional message. The companion's
 * factories fix the status and code for each case, so callers pick a state rather than filling
 * fields. SUCCESS, LOADING and NOMORE share the code A00000, EMPTY uses RESPONSE_NORMAL, and
 * errors take their code from the caller or the throwable.
 */
package com.iqiyi.acg.runtime.basemodel

import com.iqiyi.dataloader.exception.ApiException

data class Resource<out T>(val status: Status, val data: T?, val code: String, val message: String?) {

    companion object {
        @JvmStatic
        fun <T> error(code: String, msg: String): Resource<T> {
            return Resource(Status.ERROR, null, code, msg)
        }

        @JvmStatic
        fun <T> error(throwable: Throwable): Resource<T> {
            // An ApiException supplies its own error code, while any other throwable gets an empty
            // code. In both cases a null message becomes an empty string.
            return if (throwable is ApiException) {
                error(throwable.errorCode, throwable.message ?: "")
            } else {
                error("", throwable.message ?: "")
            }

        }


        /** An error that keeps what data there is (the decorate lists post it, with none, signed out). */
        @JvmStatic
        fun <T> errorWithData(data: T?): Resource<T> {
            return Resource(Status.ERROR, data, "", "")
        }

        @JvmStatic
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, "A00000", "")
        }

        @JvmStatic
        fun <T> loading(msg: String? = ""): Resource<T> {
            return Resource(Status.LOADING, null, "A00000", msg)
        }

        @JvmStatic
        fun <T> noMore(data: T? = null): Resource<T> {
            return Resource(Status.NOMORE, data, "A00000", "")
        }

        fun <T> empty(msg: String? = ""): Resource<T> {
            return Resource(Status.EMPTY, null, "RESPONSE_NORMAL", msg)
        }
    }

}
