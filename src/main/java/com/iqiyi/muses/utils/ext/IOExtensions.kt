/*
 * Copies bytes between streams: copyFile opens an asset and passes it to writeTo, which reads
 * chunks into one buffer until read returns -1, then flushes.
 */
package com.iqiyi.muses.utils.ext

import android.content.res.AssetManager
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

fun AssetManager.copyFile(assetsFilePath: String, targetFile: File) {
    this.open(assetsFilePath).writeTo(FileOutputStream(targetFile))
}

fun InputStream.writeTo(
    outputStream: OutputStream,
    bufferSize: Int = 2048,
    closeInput: Boolean = true,
    closeOutput: Boolean = true
) {
    val buffer = ByteArray(bufferSize)
    val bis = this.buffered()
    val bos = outputStream.buffered()
    while (true) {
        val bytes = bis.read(buffer)
        if (bytes == -1) {
            break
        }
        bos.write(buffer, 0, bytes)
    }
    // Flushing is needed because bos is never closed, so without it bytes left in its buffer would
    // be lost.
    bos.flush()
    if (closeInput) this.close()
    if (closeOutput) outputStream.close()
}
