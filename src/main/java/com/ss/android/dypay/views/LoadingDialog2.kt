package com.ss.android.dypay.views

import android.app.Dialog
import android.content.Context
import android.view.View

/**
 * The loading dialog of DyPayLoadingView: a theme and a content view, not cancelable by touch
 * outside it.
 */
class LoadingDialog2(context: Context, theme: Int) : Dialog(context, theme) {

    class Builder(private val context: Context, private val theme: Int) {
        private var contentView: View? = null

        fun setContentView(view: View): Builder {
            contentView = view
            return this
        }

        fun create(): LoadingDialog2 {
            val dialog = LoadingDialog2(context, theme)
            contentView?.let { dialog.setContentView(it) }
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }
    }
}
