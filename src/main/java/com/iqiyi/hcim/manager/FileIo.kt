/*
 * Appends text to size-limited files in a parent directory and reads them back by name. Each write
 * goes through getCurrentFile, which reuses the cached file or the last entry listFiles returns,
 * provided it exists and its name contains today's yyMMdd day string. Otherwise it starts a new
 * file at index 1. When the chosen file reaches maxLen, a new file is created whose index is the
 * old file's trailing number plus one, and every new file begins with the provided header. IO
 * failures are logged, not thrown, and only when the file exists.
 */
package com.iqiyi.hcim.manager

import com.iqiyi.hcim.utils.L
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.FilenameFilter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * File IO
 */
internal class FileIo(
    private val parent: File,
    private val maxLen: Long,
    private val fileFilter: FilenameFilter,
    private val provideNewFileTag: (index: Int) -> String,
    private val provideHeader: () -> String
) {

  /**
   * Cached target file. It is rechecked on every call because the file may have been deleted or
   * may have outgrown maxLen since the last write.
   */
  private var _currentFile: File? = null

  private val dayFormat = SimpleDateFormat("yyMMdd", Locale.getDefault())
  private val secondFormat = SimpleDateFormat("yyMMddHHmmss", Locale.getDefault())

  private fun appendLog(
      f: File,
      text: String?
  ) {
    if (text.isNullOrEmpty()) return
    try {
      FileWriter(f, true).use { fileWriter ->
        fileWriter.buffered(8 * 1024).use { writer ->
          writer.append(text)
          writer.flush()
        }
      }
    } catch (throwable: Throwable) {
      if (f.exists()) {
        L.e("FileIo", "appendLog, file len: ${f.length()}, text length: ${text.length}", throwable)
      }
    }
  }

  private fun createNewFile(
      index: Int
  ): File {
    val dt = secondFormat.format(Date())
    // For example, index 7 becomes "007", giving a name like "tag-<yyMMddHHmmss>-007" that
    // getLogIndex can parse back to 7.
    val nd = index.toString().padStart(3, '0')
    val fileName = "${provideNewFileTag(index)}-$dt-$nd"
    val f = parent.resolve(fileName)
    // The file only appears on disk once the header is appended, so an empty header leaves it
    // uncreated until the first real write.
    appendLog(f, provideHeader())
    return f
  }

  @Synchronized
  private fun getCurrentFile(): File {
    var current = _currentFile
    if (current == null || current.exists().not()) {
      val files = parent.listFiles(fileFilter)
      if (files == null) {
        current = createNewFile(1)
        _currentFile = current
        return current
      }
      current = files.lastOrNull()
      if (current == null) {
        current = createNewFile(1)
        _currentFile = current
        return current
      }
      // A surviving file from an earlier day is not reused, so each day's logging starts again at
      // index 1.
      if (current.name.contains(dayFormat.format(Date())) == false) {
        current = createNewFile(1)
        _currentFile = current
        return current
      }
    }
    // This check also runs for a freshly picked file. For example, "tag-<time>-003" at or over
    // maxLen yields index 3, so the next file is "-004".
    if (current.length() >= maxLen) {
      current = createNewFile(getLogIndex(current) + 1)
    }
    _currentFile = current
    return current
  }

  /**
   * Takes the text after the last '-', or the whole name if there is none. Text that is not a
   * number yields 0, so rotation then restarts at index 1.
   */
  private fun getLogIndex(file: File): Int {
    val last: String = let {
      val name = file.name
      for (i in name.lastIndex downTo 0) {
        if (name[i] == '-') {
          return@let name.substring(i + 1)
        }
      }
      name
    }
    return last.toIntOrNull() ?: 0
  }

  private fun readText(
      f: File?
  ): String {
    val text = StringBuilder()
    if (f != null && f.exists()) {
      try {
        FileReader(f).use { fileReader ->
          fileReader.buffered(8 * 1024).use { reader ->
            while (true) {
              // readLine drops line terminators, so each line gets '\n' again. A non-empty file
              // therefore reads back ending in '\n', and a missing or failing file gives "".
              val line = reader.readLine() ?: break
              text.append(line)
              text.append('\n')
            }
          }
        }
      } catch (throwable: Throwable) {
        if (f.exists()) {
          L.e("FileIo", "readText, file len: ${f.length()}", throwable)
        }
      }
    }
    return text.toString()
  }

  @Synchronized
  fun getFileList(): List<File> {
    // Throws IllegalStateException when listFiles returns null, for example when parent is not a
    // readable directory.
    val files = parent.listFiles(fileFilter) ?: error("parent no children: $parent")
    return files.toList()
  }

  fun read(
      fileName: String?
  ): String? {
    if (fileName.isNullOrEmpty()) {
      return null
    }
    val f = parent.resolve(fileName)
    if (f.exists().not()) {
      return null
    }
    return readText(f)
  }

  @Synchronized
  fun write(
      text: String?
  ) {
    if (text.isNullOrEmpty()) return
    // Runs under the same lock as getCurrentFile, so choosing the file and appending to it happen
    // as one step.
    val current = getCurrentFile()
    appendLog(current, text)
  }

  companion object {
    private const val TAG = "FileIo"

  }

}
