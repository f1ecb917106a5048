/*
 * Shows a full-screen dialog whose loading image animates its background frames. onCreate picks up
 * the animation, show starts it and dismiss stops it.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import com.iqiyi.acg.feedpublishcomponent.R

class AiLoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    var animation: AnimationDrawable? = null
    override fun dismiss() {
        super.dismiss()
        animation?.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutInflater.inflate(R.layout.dialog_ai_filter, null))
        // Stretches the dialog window to fill the screen.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val loading = findViewById<ImageView>(R.id.loading)
        // This stays null when the image has no background, but any other drawable type throws
        // here.
        animation = loading.background as AnimationDrawable?
    }

    override fun show() {
        if (context != null) {
            super.show()
            // Dialog.show runs onCreate on first display, so the animation is already set here.
            animation?.start()
        }
    }

}
