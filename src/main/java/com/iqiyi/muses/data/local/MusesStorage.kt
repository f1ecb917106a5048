package com.iqiyi.muses.data.local

import com.iqiyi.muses.utils.FileNameUtils
import java.io.File

object MusesStorage {

    /**
     * 获取缓存文件名
     * @param url 网络地址
     * @return 完整的本地文件名称
     */
    fun getCachedFileName(id: Long?, url: String?): String? {
        return when {
            // A null id is written into the name as "null".
            url != null -> "muses_${id}_${FileNameUtils.getFileName(url)}"
            else -> null
        }
    }

    fun getResIdFromResPath(resPath: String?): Long? {
        if (resPath == null) {
            return null
        }
        // Uses the last path segment that starts with "muses_" and splits it into at most three "_" parts,
        // e.g. muses_12_a.mp4 gives 12. A name with fewer than three parts, or an id of 0 or below,
        // gives null.
        return resPath.split(File.separator).lastOrNull { it.startsWith("muses_") }?.split("_", limit = 3)?.run {
            when {
                size == 3 -> {
                    this[1].toLongOrNull().takeIf { it != null && it > 0 }
                }
                else -> {
                    null
                }
            }
        }
    }
}
