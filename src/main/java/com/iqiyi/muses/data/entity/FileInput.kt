/*
 * Describes one file part for a multipart upload: form key, file name and file.
 */
package com.iqiyi.muses.data.entity

import java.io.File

data class FileInput(val key: String, val fileName: String, val file: File)
