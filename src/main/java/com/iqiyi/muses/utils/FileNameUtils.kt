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

/**
 * File names and digests of downloaded resources.
 */
object FileNameUtils {

    /**
     * The last path segment of a URL, without its query or fragment, e.g.
     * "https://h/a/b.zip?x=1" gives "b.zip".
     */
    @JvmStatic
    fun getFileName(url: String): String {
        return url.substringBefore('#').substringBefore('?').trimEnd('/').substringAfterLast('/')
    }

    @JvmStatic
    fun fromUrl(url: String): String = getFileName(url)

    /**
     * The file name of a path without its last extension, e.g. "/a/font.ttf" gives "font".
     */
    @JvmStatic
    fun getFileBaseName(path: String): String {
        val name = File(path).name
        val dot = name.lastIndexOf('.')
        return if (dot > 0) name.substring(0, dot) else name
    }

    @JvmStatic
    fun md5(file: File): String = file.md5()

    @JvmStatic
    fun getMd5(file: File): String = file.md5()

    @JvmStatic
    fun digest(text: String): String = text.md5()
}
