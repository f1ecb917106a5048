/*
 * A full-screen dialog that shows a frame animation, started on show and stopped on dismiss.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import com.iqiyi.acg.feedpublishcomponent.R

class AiFilterLoadingDialog(context: Context, theme: Int): Dialog(context, theme) {

    var loadingAnimation: AnimationDrawable?= null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutInflater.inflate(R.layout.dialog_ai_filter, null))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The loading view's background must be an AnimationDrawable or this cast throws; onCreate
        // runs during the first show, so the field stays null until then.
        loadingAnimation = findViewById<ImageView>(R.id.loading).background as AnimationDrawable
    }


    override fun show() {
        context?: return
        super.show()
        // Started after super.show() because the first show is what runs onCreate and assigns
        // loadingAnimation.
        loadingAnimation?.start()
    }

    override fun dismiss() {
        super.dismiss()
        // The null check covers a dismiss before any show, when onCreate has not run.
        loadingAnimation?.stop()
    }
}
