package com.iqiyi.muses.manager.libfile

/**
 * Kind of library file a LibConfig describes.
 */
enum class LibType {
    BASIC_SO,
    BASIC_MODEL
}
