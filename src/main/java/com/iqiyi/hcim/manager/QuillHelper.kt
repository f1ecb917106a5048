/*
 * Logs each message to L and also appends it as a level-prefixed line ("D/", "E/", "I/", "W/") to
 * one shared Quill instance. pd, pe, pi and pw always write to Quill. write and read touch Quill
 * only when isPermit holds, meaning the hotchat domain or the demo environment, and any exception
 * during that check counts as not permitted. Init failures are only logged.
 */
package com.iqiyi.hcim.manager

import android.content.Context
import com.iqiyi.hcim.core.im.HCSDK
import com.iqiyi.hcim.http.EnvironmentHelper
import com.iqiyi.hcim.utils.L

object QuillHelper {

  private const val TAG = "Q"

  private val quill = Quill()

  @JvmStatic
  fun init(context: Context) {
    try {
      quill.init(context)
    } catch (throwable: Throwable) {
      L.e(TAG, "init", throwable)
    }
  }

  private fun isPermit(): Boolean {
    return try {
      DomainManager.getInstance().isHotchat() || EnvironmentHelper.isDemo(HCSDK.INSTANCE.sdkContext)
    } catch (_: Throwable) {
      false
    }
  }

  @JvmStatic
  fun pd(tag: String, msg: String) {
    L.d(TAG, msg)
    quill.writeLine("D/$tag: $msg")
  }

  @JvmOverloads
  @JvmStatic
  fun pe(tag: String, msg: String, tr: Throwable? = null) {
    L.e(TAG, msg, tr)
    if (tr == null) {
      quill.writeLine("E/$tag: $msg")
      return
    }
    // The full stack trace is appended after a comma within the same written line.
    quill.writeLine("E/$tag: $msg, ${tr.stackTraceToString()}")
  }

  @JvmStatic
  fun pi(tag: String, msg: String) {
    L.i(TAG, msg)
    quill.writeLine("I/$tag: $msg")
  }

  @JvmOverloads
  @JvmStatic
  fun pw(tag: String, msg: String, tr: Throwable? = null) {
    L.w(TAG, msg, tr)
    if (tr == null) {
      quill.writeLine("W/$tag: $msg")
      return
    }
    quill.writeLine("W/$tag: $msg, ${tr.stackTraceToString()}")
  }

  @JvmStatic
  fun write(tag: String, msg: String) {
    L.d(TAG, msg)
    if (isPermit()) {
      quill.writeLine("D/$tag: $msg")
    }
  }

  fun read(fileName: String?): String? {
    // Callers get "" rather than null when not permitted, but may still get null from quill.read.
    return if (isPermit()) quill.read(fileName) else ""
  }

  fun uploadLog(dateText: String?) {
    L.d(TAG, "uploadLog")
    // Uploading is skipped silently without an SDK context or when dateText is null or blank.
    val context = HCSDK.INSTANCE.sdkContext ?: return
    if (dateText.isNullOrBlank()) return
    quill.batchUpload(
        context,
        dateText
    )
  }

}
