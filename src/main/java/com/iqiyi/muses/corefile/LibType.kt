package com.iqiyi.muses.corefile

/**
 * Kind of library file a LibSpec describes.
 */
enum class LibType {
    BASIC_SO,
    BASIC_MODEL,
    OCR_MODEL
}
