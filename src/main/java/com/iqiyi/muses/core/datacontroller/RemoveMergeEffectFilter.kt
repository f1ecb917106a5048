package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.data.template.TrackItem
import template.mediator.Mediator.EffectMediator

internal class RemoveMergeEffectFilter(private val mergeEffectMediator: EffectMediator) :
    (TrackItem) -> Boolean {
    /**
     * Matches the segment's itemId; a null segment throws NullPointerException on each call.
     */
    override fun invoke(track: TrackItem) = track.itemId == mergeEffectMediator.segment!!.itemId
}
