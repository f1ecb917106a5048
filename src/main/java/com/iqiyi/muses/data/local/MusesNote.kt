/*
 * Hands out TextFile instances rooted in a note directory under the Muses files directory, which
 * is resolved once and cached. init must run before the first note() call for its context to be
 * used.
 */
package com.iqiyi.muses.data.local

import android.annotation.SuppressLint
import android.content.Context
import com.iqiyi.muses.base.MusesContext
import com.iqiyi.muses.utils.TextFile
import com.iqiyi.muses.utils.ext.child
import java.io.File

@SuppressLint("StaticFieldLeak")
object MusesNote {

    private var context: Context? = null

    private var textFileRootDir: File? = null

    private const val TEXT_DIR_NAME = "note"

    private fun getDir(): File {
        if (textFileRootDir == null) {
            textFileRootDir = (context ?: MusesContext.getAppContext()!!).getMusesFilesDir().child(TEXT_DIR_NAME)?.apply {
                if (!exists()) {
                    mkdirs()
                }
            }
        }
        // This throws if child returned null, because the cache then stays unset.
        return textFileRootDir!!
    }

    fun init(appContext: Context) {
        context = appContext.applicationContext
    }

    fun note(): TextFile {
        return TextFile(getDir(), "")
    }
}
