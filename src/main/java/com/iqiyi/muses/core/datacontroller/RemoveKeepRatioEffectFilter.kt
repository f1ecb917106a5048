package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.data.template.TrackItem
import template.mediator.Mediator.EffectMediator

internal class RemoveKeepRatioEffectFilter(private val keepRatioEffectMediator: EffectMediator) :
    (TrackItem) -> Boolean {
    /**
     * Matches by targetOrder rather than itemId, so every item sharing that order matches.
     */
    override fun invoke(track: TrackItem) =
        track.targetOrder == keepRatioEffectMediator.segment!!.targetOrder
}
