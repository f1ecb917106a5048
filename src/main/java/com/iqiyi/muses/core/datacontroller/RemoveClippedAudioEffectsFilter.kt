package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.data.template.MuseTemplateBean.Effect

/**
 * The constructor accepts a null effect, but invoking this filter then throws
 * NullPointerException.
 */
internal class RemoveClippedAudioEffectsFilter(private val effect: Effect?) :
    (String) -> Boolean {
    override fun invoke(it: String) = it == effect!!.id
}
