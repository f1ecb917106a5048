/*
 * Holds file helpers for downloaded resources: size, creation, MD5 checks, deletion, stream copy
 * and ZIP extraction. Extraction first runs checkUnzipFolder, which makes sure the target is a
 * directory. It then calls ZipFile.unzipTo, which maps each entry through entryTarget so that no
 * entry lands outside that directory. Several helpers catch failures and report them as a Boolean
 * or an empty result instead of throwing.
 */
package com.iqiyi.muses.utils.ext

import com.iqiyi.muses.utils.md5
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipFile

/**
 * Gives 0 if reading the length throws, for example on a SecurityException.
 */
internal inline val File.length: Long get() = kotlin.runCatching { length() }.getOrNull() ?: 0L

@Throws(IOException::class)
internal fun File.create() : Boolean {
    if (exists()) return true

    // Returns false when the parent is missing and cannot be made. A null parent also gives false,
    // because both safe calls then yield null, which is not true.
    if ((parentFile?.exists() != true) && (parentFile?.mkdirs() != true)) {
        return false
    }

    return createNewFile()
}

internal fun File.isMd5Same(md5: String): Boolean {
    if (!exists()) return false
    val fileMd5 = this.md5()
    // The comparison ignores case, so an upper-case expected digest still matches.
    return fileMd5.equals(md5, true)
}

/**
 * Deletes this file, or this directory recursively, if it exists.
 */
fun File.deleteOnExist(): Boolean {
    if (exists() && isFile) {
        return delete()
    }

    if (exists() && isDirectory) {
        return deleteRecursively()
    }

    // A path that does not exist counts as already deleted.
    return true
}

fun File.writeStream(input: InputStream) {
    runCatching {
        input.use {
            this.outputStream().use { fileOut ->
                var count: Int
                val buffSize = 2048
                val buffer = ByteArray(buffSize)
                // Copies in 2 KB chunks until read returns -1; any exception is caught by the
                // runCatching above and not reported.
                while (input.read(buffer).also { count = it } != -1) {
                    fileOut.write(buffer, 0, count)
                }
            }
        }
    }
}

fun File.makeExist(): File {
    runCatching {
        mkdirs()
    }
    return this
}

// 解压到自己同目录
fun File.unzip(): Boolean {
    // Extracts next to the archive. The folder check runs outside runCatching, so a parent that is
    // a file throws instead of returning false.
    parentFile?.let {
        it.checkUnzipFolder()
        return kotlin.runCatching {
            ZipFile(this).use { zip -> zip.unzipTo(it.absolutePath) }
        }.isSuccess
    }
    return false
}

fun File.unzipTo(dirPath: String): Boolean {
    // As in unzip, this check is outside runCatching, so a bad target directory throws rather than
    // giving false.
    File(dirPath).checkUnzipFolder()

    return kotlin.runCatching {
        ZipFile(this).use { it.unzipTo(dirPath) }
    }.onFailure {
        it.printStackTrace()
    }.isSuccess
}

private fun File.checkUnzipFolder() {
    if (isFile) {
        throw RuntimeException("This path is not a directory.")
    } else if (!exists()) {
        if (!mkdirs()) {
            throw RuntimeException("Failed to create directory.")
        }
    }
}

@Throws(IOException::class)
fun ZipFile.unzipTo(dir: String) {
    File(dir).checkUnzipFolder()

    // The canonical form resolves ".." and symbolic links, so entryTarget compares real paths.
    val baseDir = File(dir).canonicalFile
    entries().asSequence().forEach {
        it.run {
            if (isDirectory) {
                entryTarget(baseDir, dir, name).mkdirs()
            } else {
                val file = entryTarget(baseDir, dir, name)
                val input = getInputStream(this)
                // create makes any missing parent folders, which covers entries whose directory
                // entry comes later or is absent.
                file.create()

                input.writeTo(file.outputStream(), 8192)
            }
        }
    }
}

@Throws(IOException::class)
private fun entryTarget(baseDir: File, dir: String, name: String): File {
    // With baseDir "/d", the name "../x" resolves to "/x", which lacks the prefix "/d/" and is
    // rejected, while "a/b" resolves to "/d/a/b" and is returned.
    val file = File("$dir/$name")
    val target = file.canonicalFile
    val basePath = baseDir.path
    // The trailing separator keeps a sibling such as "/d2" from passing as being inside "/d".
    val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
    if (target != baseDir && !target.path.startsWith(prefix)) {
        throw IOException("Zip entry is outside of the target directory: $name")
    }
    return file
}

fun File.copyTo(targetPath: File): Boolean {
    return kotlin.runCatching {
        // Overwrites an existing target; any failure, such as a missing source, prints its trace
        // and gives false.
        this.copyTo(targetPath, true)
    }.onFailure {
        it.printStackTrace()
    }.isSuccess
}

infix fun File.child(fileName: String): File {
    return File(this, fileName)
}

/**
 * Lists the paths that non-directory entries would have under dirPath, without extracting
 * anything. An unreadable archive gives an empty list, and a failure partway through gives the
 * entries read so far.
 */
fun File.getZippedFiles(dirPath: String): List<File> {
    val list = mutableListOf<File>()
    runCatching {
        ZipFile(this).use { zip ->
            zip.entries().asSequence().forEach {
                it.run {
                    if (!isDirectory) {
                        val file = File("$dirPath/$name")
                        list.add(file)
                    }
                }
            }
        }
    }
    return list
}
