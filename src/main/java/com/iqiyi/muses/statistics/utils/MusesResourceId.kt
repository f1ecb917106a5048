/*
 * Builds and parses cache file names shaped muses_{id}_{hex MD5 of url}; getIdFromPath reads the
 * id back from the last path segment with that prefix.
 */
package com.iqiyi.muses.statistics.utils

import java.io.File
import java.security.MessageDigest

/**
 * 资源缓存文件名的生成与解析：muses_{id}_{MD5(url)}
 */
object MusesResourceId {
    private fun md5(str: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        md5.reset()
        md5.update(str.toByteArray())
        val m = md5.digest()
        return toHex(m)
    }

    private fun toHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (byte in bytes) {
            // Masking with 0xff makes negative bytes positive, and a single digit gets a leading
            // zero, so 10 becomes 0a.
            val sprint = Integer.toHexString(byte.toInt() and 0xff)
            if (sprint.length == 1) {
                sb.append("0")
                sb.append(sprint)
            } else sb.append(sprint)
        }
        return sb.toString()
    }

    fun getCachedFileName(id: Long?, url: String?): String? {
        if (url == null) return null

        // A null id is written as "null", which getIdFromPath later turns back into null.
        return "muses_${id}_" + md5(url)
    }

    fun getIdFromPath(resPath: String?): Long? {
        if (resPath == null) {
            return null
        }

        return resPath.split(File.separator).lastOrNull { it.startsWith("muses_") }?.let {
            val split = it.split("_")
            // The name needs exactly three parts and an id above zero: muses_42_ab gives 42, while
            // muses_0_ab gives null.
            if (split.size == 3) {
                it.split("_")[1].toLongOrNull()?.let { id ->
                    if (id > 0L) {
                        id
                    } else {
                        null
                    }
                }
            } else {
                null
            }
        }
    }
}
