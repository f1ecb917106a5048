package com.iqiyi.muses.core.datacontroller

import template.mediator.Mediator.EffectMediator

internal class RemoveClippedAudioEffectFilter2(private val audioEffectMediator: EffectMediator) :
    (String) -> Boolean {
    /**
     * Matches the effect id by string equality; a null effect throws NullPointerException.
     */
    override fun invoke(it: String) = it == audioEffectMediator.effect!!.id
}
