package com.iqiyi.muses.utils

import java.net.URLConnection

/**
 * MIME type of an uploaded file, looked up from its file name.
 */
object MimeTypeUtil {

    private const val DEFAULT_TYPE = "application/octet-stream"

    @JvmStatic
    fun getMimeType(fileName: String?): String {
        if (fileName.isNullOrEmpty()) {
            return DEFAULT_TYPE
        }
        return URLConnection.guessContentTypeFromName(fileName) ?: DEFAULT_TYPE
    }
}
