/*
 * Computes MD5, SHA-1 or SHA-256 digests of strings or files as lowercase hex. String input is
 * encoded as UTF-8 by Kotlin's default and hashed in one update. Files are streamed through a
 * DigestInputStream in 16 KiB chunks, and both paths share toHex for formatting.
 */
package com.iqiyi.muses.utils

import java.io.File
import java.io.FileInputStream
import java.security.DigestInputStream
import java.security.MessageDigest
import kotlin.io.use

object DigestAlgorithm {
    private fun digest(plaintext: String, algorithm: Algorithm): String {
        val messageDigest = MessageDigest.getInstance(algorithm.value)
        messageDigest.reset()
        messageDigest.update(plaintext.toByteArray())
        return toHex(messageDigest.digest())
    }

    // 将一个二进制复制转成16进制字符串
    private fun toHex(bytes: ByteArray): String {
        val buf = StringBuilder()
        for (byte in bytes) {
            // Masking with 0xff drops sign extension, so the byte -1 becomes "ff".
            val hex = Integer.toHexString(byte.toInt() and 0xff)
            // Single-digit values get a leading zero, so 0x0a becomes "0a" and every byte adds
            // exactly two characters.
            if (hex.length == 1) {
                buf.append("0").append(hex)
            } else {
                buf.append(hex)
            }
        }
        return buf.toString()
    }

    fun md5(plaintext: String) = digest(plaintext, Algorithm.MD5)

    fun sha1(plaintext: String) = digest(plaintext, Algorithm.SHA1)

    fun sha256(plaintext: String) = digest(plaintext, Algorithm.SHA256)

    fun md5(file: File) = digest(file, Algorithm.MD5)

    fun sha1(file: File) = digest(file, Algorithm.SHA1)

    private fun digest(file: File, algorithm: Algorithm): String {
        val messageDigest = MessageDigest.getInstance(algorithm.value)
        // Any failure to open or read the file makes the result an empty string.
        return runCatching {
            FileInputStream(file).use { fileInputStream ->
                DigestInputStream(fileInputStream, messageDigest).use { digestInputStream ->
                    val buffer = ByteArray(16 * 1024)
                    // The stream updates the digest as bytes pass through, so the data read is
                    // discarded; read returns -1 at end of file.
                    while (digestInputStream.read(buffer) > 0) {
                        // do nothing
                    }
                }
            }
            toHex(messageDigest.digest())
        }.getOrDefault("")
    }

    private enum class Algorithm(val value: String) {
        MD5("MD5"),
        SHA1("SHA-1"),
        SHA256("SHA-256"),
    }
}
