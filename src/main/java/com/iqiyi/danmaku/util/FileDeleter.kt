/*
 * Deletes a file, or a directory with everything inside it, discarding the success result.
 */
package com.iqiyi.danmaku.util

import java.io.File

fun deleteFile(file: File) {
    file.deleteRecursively()
}
