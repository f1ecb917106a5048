package com.iqiyi.muses.corefile

/**
 * State of a library load as reported to a LoadCallback.
 */
enum class LibState {
    LOADING,
    SUCCESS,
    FAILURE
}
