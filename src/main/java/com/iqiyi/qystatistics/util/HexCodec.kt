/*
 * Converts between bytes, UTF-8 text and lowercase hex, URL-encodes strings, and extracts the last
 * dotted segment of a name. Null input yields an empty result.
 */
package com.iqiyi.qystatistics.util

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

object HexCodec {

    private val dotRegex = Regex("\\.")
    private val HEX_DIGITS =
        charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    fun toHexString(bytes: ByteArray?): String {
        if (bytes == null) {
            return ""
        }
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Masking after the shift keeps negative bytes in range: byte -1 shifts to -1, masking
            // makes it 15, so it prints as ff.
            sb.append(HEX_DIGITS[b.toInt() shr 4 and 0x0F])
            sb.append(HEX_DIGITS[b.toInt() and 0x0F])
        }
        return sb.toString()
    }

    fun bytesToUtf8(encode: ByteArray): String {
        val string: String = try {
            String(encode, Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            DefaultLogger.instance.logException(e)
            String(encode, Charsets.UTF_8)
        }
        return string
    }

    fun urlEncode(string: String): String {
        if (string.isEmpty()) {
            return string
        }
        return try {
            // The string makes a UTF-8 round trip before encoding, and any exception is logged and
            // returns the input unchanged.
            URLEncoder.encode(bytesToUtf8(utf8ToBytes(string)), "UTF-8")
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            string
        }
    }

    fun lastDotSegment(activityName: String): String {
        if (activityName.isEmpty()) {
            return activityName
        }
        // Trailing empty parts are skipped: a.b.C gives C, a.b. gives b, and a name made only of
        // dots is returned as is.
        val parts = activityName.split(dotRegex)
        var index = parts.size - 1
        while (index >= 0 && parts[index].isEmpty()) {
            index--
        }
        return if (index < 0) activityName else parts[index]
    }

    fun utf8ToBytes(str: String): ByteArray {
        val buff: ByteArray = try {
            str.toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            DefaultLogger.instance.logException(e)
            str.toByteArray(Charsets.UTF_8)
        }
        return buff
    }

    fun hexToBytes(s: String?): ByteArray {
        if (s == null) {
            return ByteArray(0)
        }
        val sz = s.length
        // Odd-length input is not decoded; its raw UTF-8 bytes are returned instead.
        if (sz % 2 != 0) {
            return s.toByteArray(Charsets.UTF_8)
        }
        val recover = ByteArray(sz / 2)
        val bytes = s.toByteArray(Charsets.UTF_8)
        var i = 0
        while (i < sz) {
            // Each pair forms one byte, high digit first: 1f gives 1 shl 4 plus 15, which is 31.
            recover[i shr 1] =
                ((bytes[i].hexCharToNibble().toInt() shl 4) + bytes[i + 1].hexCharToNibble()).toByte()
            i += 2
        }
        return recover
    }

    /**
     * Maps the ASCII codes of 0-9 and a-f to 0-15; uppercase letters and any other character map
     * to 0.
     */
    private fun Byte.hexCharToNibble(): Byte {
        return when {
            this in 48..57 -> (this - 48).toByte()
            this in 97..102 -> (this - 97 + 10).toByte()
            else -> 0
        }
    }

}
