package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.data.template.TrackItem
import template.mediator.Mediator.TextMediator

internal class RemoveTextMediatorFilter(private val textMediator: TextMediator) :
    (TrackItem) -> Boolean {
    /**
     * Matches the text segment's itemId; a null segment throws NullPointerException on each call.
     */
    override fun invoke(track: TrackItem) = track.itemId == textMediator.segment!!.itemId
}
