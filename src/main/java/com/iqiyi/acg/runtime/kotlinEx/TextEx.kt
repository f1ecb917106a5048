package com.iqiyi.acg.runtime.kotlinEx

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * The text with every occurrence of each of the words in the given colour (the task tips'
 * focus values). Empty words are skipped; with no words the text comes back as it is.
 */
fun CharSequence.highLightWords(words: List<String>?, color: Int): CharSequence =
    spanWords(words) { ForegroundColorSpan(color) }

/** The text with every occurrence of each of the words in bold. */
fun CharSequence.boldWord(words: List<String>?): CharSequence =
    spanWords(words) { StyleSpan(Typeface.BOLD) }

private fun CharSequence.spanWords(words: List<String>?, span: () -> Any): CharSequence {
    val targets = words?.filter { it.isNotEmpty() }
    if (targets.isNullOrEmpty()) {
        return this
    }
    val result = SpannableString(this)
    val text = toString()
    for (word in targets) {
        var start = text.indexOf(word)
        while (start >= 0) {
            result.setSpan(span(), start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(word, start + word.length)
        }
    }
    return result
}
