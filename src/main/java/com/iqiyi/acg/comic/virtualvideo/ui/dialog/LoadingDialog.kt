/*
 * Non-cancelable dialog that shows one message over a dimmed screen. The fragment lifecycle drives
 * it in order: the style is set first, the dialog window's dim is set when the dialog is built,
 * the layout is inflated, and the text is filled in once the view exists.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.iqiyi.acg.comic.virtualvideo.R

class LoadingDialog : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AcgLoadingDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window can be null, so the dim amount of 0.6 is applied only when one is present.
        dialog.window?.setDimAmount(0.6F)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.virtual_dialog_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tip = arguments?.getString("tip")
        // TextUtils.isEmpty treats a missing and an empty "tip" argument alike, so both show the
        // default string.
        val text = if (TextUtils.isEmpty(tip)) getString(R.string.virtual_video_save) else tip
        (this.view?.findViewById<View>(R.id.tip_loading_dialog) as TextView).text = text
        // Back presses and outside taps no longer close it, so the caller has to dismiss it
        // explicitly.
        isCancelable = false
    }

    companion object {

    }
}
