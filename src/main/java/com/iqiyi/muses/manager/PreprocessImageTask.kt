/*
 * Runnable that decodes an image file, scales it by the shared ratio and writes the result as a
 * PNG into outputDir. On success the callback gets true with the new file's path; a decode failure
 * or an exception while writing gives false with the original imagePath.
 */
package com.iqiyi.muses.manager

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

internal class PreprocessImageTask(
    private val imagePath: String,
    private val ratio: Ref.FloatRef,
    private val outputDir: String,
    private val callback: ResourceCallback
) : Runnable {
    override fun run() {
        val bitmap = BitmapFactory.decodeFile(imagePath) ?: run {
            callback.onResult(false, imagePath)
            return
        }
        val matrix = Matrix()
        // ratio.element is read when the task runs, so the holder's current value applies; for
        // example, 0.5 turns a 1000x800 image into 500x400.
        matrix.setScale(ratio.element, ratio.element)
        val compressBitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
        // The name comes from the scaled bitmap's hash code, not from the source path.
        val fileName: String = compressBitmap.hashCode().toString() + ".png"

        try {
            val tmpFileDir = File(outputDir)
            if (!tmpFileDir.exists() || tmpFileDir.isDirectory) {
                tmpFileDir.mkdirs()
            }
            val resultFile = File(tmpFileDir, fileName)
            FileOutputStream(resultFile).use { fileOutputSteam ->
                compressBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputSteam)
                fileOutputSteam.flush()
                fileOutputSteam.close()
            }
            callback.onResult(true, resultFile.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onResult(false, imagePath)
        }
    }
}
