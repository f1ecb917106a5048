/*
 * Caps the description field of MangaPublishFragment at MAX_TEXT_COUNT characters, and after every
 * edit refreshes the bottom bar's count and the publish state. Only afterTextChanged does work,
 * through the fragment's binding, so the watcher must only run while the fragment's view exists.
 */
package com.iqiyi.acg.feedpublishcomponent.manga

import android.text.Editable
import android.text.TextWatcher

import com.iqiyi.acg.feedpublishcomponent.R
import com.iqiyi.acg.feedpublishcomponent.manga.MangaPublishFragment.Companion.MAX_TEXT_COUNT
import com.iqiyi.acg.runtime.baseutils.ToastUtils2

class ContentTextWatcher(private val fragment: MangaPublishFragment) : TextWatcher {
    /**
     * Posted from afterTextChanged so the watcher is added back only after the truncating setText
     * has run; any exception is printed and swallowed.
     */
    private fun reattachTextWatcher(fragment: MangaPublishFragment, watcher: TextWatcher?) {
        try {
            fragment.mBinding.etDescFeedPublish.addTextChangedListener(watcher)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun afterTextChanged(s: Editable) {
        // Example: a paste that brings the text to 3005 characters keeps the first 3000, puts the
        // cursor at 3000 and shows the over-length toast.
        if (s.length > MAX_TEXT_COUNT) {
            // Detach while truncating so setText does not re-enter this watcher
            fragment.mBinding.etDescFeedPublish.removeTextChangedListener(this)
            val validText = s.toString().substring(0, MAX_TEXT_COUNT)
            fragment.mBinding.etDescFeedPublish.setText(validText)
            fragment.mBinding.etDescFeedPublish.setSelection(validText.length)
            fragment.mBinding.etDescFeedPublish.post { reattachTextWatcher(fragment, this) }
            ToastUtils2.show(fragment.context, fragment.resources.getString(R.string.mood_publish_over_length_toast))
        }

        // Runs on every change, including the truncated one, so the counter and publish state
        // follow the final text.
        fragment.mBinding.fpbvBottomFeedPublish.setLimitCount(fragment.mBinding.etDescFeedPublish.text)
        fragment.checkPublishButtonStatus()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
