/*
 * Accepts a listed entry only when it resolves to a directory.
 */
package com.iqiyi.muses.draft

import java.io.File
import java.io.FilenameFilter

internal object DirectoryFilter : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean = File(dir, name).isDirectory
}
