/*
 * Accepts only listed entries that are directories, like DirectoryFilter, and is used when listing
 * publishing drafts.
 */
package com.iqiyi.muses.draft

import java.io.File
import java.io.FilenameFilter

internal object PublishingDirectoryFilter : FilenameFilter {

    override fun accept(dir: File?, name: String?): Boolean {
        return File(dir, name).isDirectory
    }
}
