package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.data.template.TrackItem
import template.mediator.Mediator.AudioMediator

internal class RemoveAudioClipFilter(private val audioMediator: AudioMediator) :
    (TrackItem) -> Boolean {
    /**
     * Matches the audio segment's itemId; a null segment throws NullPointerException on each call.
     */
    override fun invoke(track: TrackItem) = track.itemId == audioMediator.segment!!.itemId
}
