/*
 * Shows a non-cancelable guide dialog with HTML-formatted hint text and two buttons. Both buttons
 * close it, and one of them also stores a fixed count in shared preferences first. The three view
 * fields are lateinit and are assigned only in onViewCreated, so touching them before the view
 * exists throws.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.dialog

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.iqiyi.acg.api.SharedPreferencesHelper
import com.iqiyi.acg.comic.virtualvideo.R

class VirtualGuideDialog : DialogFragment() {
    private lateinit var mTvHint: TextView
    private lateinit var mBtnNotShow: TextView
    private lateinit var mBtnDismiss: TextView

    private fun onDismissClick(v: View) {
        // Allowing state loss lets the dialog close even after the host has saved its state, where
        // a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    private fun onNotShowClick(v: View) {
        val sp = SharedPreferencesHelper.getInstance(context)
        // Always writes 3, whatever value the key held before.
        sp.putIntValue("key_virtual_guide_count", 3)
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AcgGuideDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.virtual_dialog_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTvHint = view.findViewById(R.id.tv_hint_guide_dialog)
        // The string resource is parsed as HTML so that its markup shows as styled text.
        mTvHint.text = Html.fromHtml(resources.getString(R.string.virtual_video_hint))
        mBtnDismiss = view.findViewById(R.id.tv_dismiss_guide_dialg)
        mBtnDismiss.setOnClickListener { onDismissClick(it) }
        mBtnNotShow = view.findViewById(R.id.tv_no_show_guide_dialg)
        mBtnNotShow.setOnClickListener { onNotShowClick(it) }
        // Back presses and outside taps do nothing, so the user can leave only through the two
        // buttons.
        setCancelable(false)
    }
}
