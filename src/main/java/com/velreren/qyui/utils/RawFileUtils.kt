package com.velreren.qyui.utils

import android.content.Context
import androidx.annotation.RawRes

object RawFileUtils {

    /**
     * The bytes of a raw resource; empty when it cannot be read.
     */
    @JvmStatic
    fun readFromRawFile(context: Context, @RawRes rawId: Int): ByteArray {
        return try {
            context.resources.openRawResource(rawId).use { it.readBytes() }
        } catch (e: Exception) {
            ByteArray(0)
        }
    }
}
