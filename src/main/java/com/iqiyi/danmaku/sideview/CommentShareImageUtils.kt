package com.iqiyi.danmaku.sideview

import android.graphics.Bitmap
import org.velreren.context.QyContext
import java.io.File
import java.io.FileOutputStream

/**
 * The comment share picture: its blurred cover background, and the picture's file in the app's
 * cache, which the share platforms read and which is removed when the danmaku module is released.
 */

private const val SHARE_DIR = "danmaku_share"
private const val BLUR_SCALE = 8
private const val BLUR_RADIUS = 3

private fun shareDir(): File = File(QyContext.getAppContext().cacheDir, SHARE_DIR)

/**
 * The cover stretched over width x height and blurred: scaled down by 8, box-blurred twice, and
 * scaled back up (the scaling softens it further). Null for a missing cover or an empty size.
 */
fun gausBlurBmp(cover: Bitmap?, width: Int, height: Int): Bitmap? {
    if (cover == null || width <= 0 || height <= 0) {
        return null
    }
    val smallWidth = Math.max(1, width / BLUR_SCALE)
    val smallHeight = Math.max(1, height / BLUR_SCALE)
    val small = Bitmap.createScaledBitmap(cover, smallWidth, smallHeight, true)
    val pixels = IntArray(smallWidth * smallHeight)
    small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight)
    repeat(2) {
        boxBlur(pixels, smallWidth, smallHeight, true)
        boxBlur(pixels, smallWidth, smallHeight, false)
    }
    val blurred = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888)
    blurred.setPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight)
    return Bitmap.createScaledBitmap(blurred, width, height, true)
}

/** One pass of a box blur, along rows or along columns; each channel is averaged over 2r+1 pixels. */
private fun boxBlur(pixels: IntArray, width: Int, height: Int, horizontal: Boolean) {
    val lines = if (horizontal) height else width
    val length = if (horizontal) width else height
    val line = IntArray(length)
    for (l in 0 until lines) {
        for (i in 0 until length) {
            line[i] = pixels[if (horizontal) l * width + i else i * width + l]
        }
        for (i in 0 until length) {
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            var count = 0
            for (k in Math.max(0, i - BLUR_RADIUS)..Math.min(length - 1, i + BLUR_RADIUS)) {
                val c = line[k]
                a += c ushr 24
                r += (c shr 16) and 0xFF
                g += (c shr 8) and 0xFF
                b += c and 0xFF
                count++
            }
            pixels[if (horizontal) l * width + i else i * width + l] =
                ((a / count) shl 24) or ((r / count) shl 16) or ((g / count) shl 8) or (b / count)
        }
    }
}

/** Writes the view's share picture as a JPEG in the cache; its path, or "" when there is none or writing failed. */
fun saveBmp(shareView: CommentShareView?): String {
    val bitmap = shareView?.shareBitmap ?: return ""
    return try {
        val dir = shareDir()
        if (!dir.exists() && !dir.mkdirs()) {
            return ""
        }
        val file = File(dir, "comment_share_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        file.absolutePath
    } catch (e: Exception) {
        ""
    }
}

/** Deletes the share pictures written so far. */
fun removeShareImg() {
    shareDir().listFiles()?.forEach { it.delete() }
}
