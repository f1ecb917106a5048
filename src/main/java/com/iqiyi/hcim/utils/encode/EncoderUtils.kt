package com.iqiyi.hcim.utils.encode

import java.security.MessageDigest

/**
 * Encodings the IM's push store uses for file names.
 */
object EncoderUtils {

    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
    @JvmStatic
    fun encodeMD5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
