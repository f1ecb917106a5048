package com.iqiyi.muses.utils

import java.io.File

/**
 * Thin wrappers so a File and a String hash through the same DigestAlgorithm call.
 */
fun File.md5(): String {
    return DigestAlgorithm.md5(this)
}

fun String.md5(): String {
    return DigestAlgorithm.md5(this)
}
