package com.iqiyi.muses.manager.libfile

/**
 * Final state of a library load as reported to a LibCallback; it has no loading value.
 */
enum class LibState {
    SUCCESS,
    FAILURE
}
