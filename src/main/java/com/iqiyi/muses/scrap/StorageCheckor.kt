/*
 * Picks a directory for app files. getInternalStorageFilesDir uses the external files directory
 * when storage is mounted and otherwise calls getInternalDataFilesDir, which builds the path under
 * internal storage through ensureDirExist. Creation failures are only logged, so callers may get a
 * File that does not exist.
 */
package com.iqiyi.muses.scrap

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import java.io.File
import kotlin.jvm.JvmStatic

object StorageCheckor {
    const val TAG = "StorageCheckor"

    /**
     * Returns parent, or parent/child when child is not blank. A failed mkdirs is only logged, and
     * a SecurityException while preparing the parent is logged and swallowed.
     */
    private fun ensureDirExist(context: Context, parent: String, child: String?): File {
        val p = File(parent)
        try {
            if (!p.exists()) {
                // result unused; called only for its side effects on app storage
                context.getExternalFilesDir("")
                // The parent is checked again after that call, so mkdirs runs only if it is still
                // missing.
                if (!p.exists()) {
                    if (p.mkdirs()) {
                        ScrapLog.warn("Storage_StorageCheckor_CHECKSD", "create parent success!")
                    } else {
                        ScrapLog.warn("Storage_StorageCheckor_CHECKSD", "create parent fail!")
                    }
                } else {
                    ScrapLog.warn("Storage_StorageCheckor_CHECKSD", "mInnerPath is exist!")
                }
            }
        } catch (e: SecurityException) {
            ScrapLog.debug("Storage_StorageCheckor_CHECKSD", "ensureDirExist()>>>exception=" + e.message)
        }

        // A null, empty or whitespace-only child, such as " ", returns the parent itself.
        if (child.isNullOrBlank()) {
            return p
        }
        val result = File(parent, child)
        if (!result.exists()) {
            if (result.mkdirs()) {
                ScrapLog.warn("Storage_StorageCheckor_CHECKSD", "create success!")
            } else {
                ScrapLog.warn("Storage_StorageCheckor_CHECKSD", "create failed")
            }
        }
        return result
    }

    @JvmStatic
    @SuppressLint("SdCardPath")
    fun getInternalDataFilesDir(context: Context, subFolder: String?): File {
        // When filesDir is null, a path is built from the package name instead.
        val parent: String = context.filesDir?.absolutePath ?: ("/data/data/" + context.packageName + "/files")
        return ensureDirExist(context, parent, subFolder)
    }

    @JvmStatic
    fun getInternalStorageFilesDir(appContext: Context?, subFolder: String?): File {
        if (appContext == null) {
            throw RuntimeException("StorageCheckor: context is null")
        }
        try {
            // This directory is used only if it is non-null and the state is MEDIA_MOUNTED. Any
            // runtime exception here also leads to the internal fallback below.
            val file = appContext.getExternalFilesDir(subFolder)
            if (file != null && Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                return file
            }
        } catch (e: NullPointerException) {
            ScrapLog.debug(TAG, "getInternalStorageFilesDir>>>exception=" + e.message)
        } catch (e: RuntimeException) {
            ScrapLog.debug(TAG, "getInternalStorageFilesDir>>>exception=" + e.message)
        }
        ScrapLog.error(TAG, "no available sdcards in the system")
        return getInternalDataFilesDir(appContext, subFolder)
    }

}
