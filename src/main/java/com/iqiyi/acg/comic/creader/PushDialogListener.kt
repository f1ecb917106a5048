/*
 * Lets the reader ask its host to show the push dialog.
 */
package com.iqiyi.acg.comic.creader

interface PushDialogListener {
    fun showPushDialog()
}
