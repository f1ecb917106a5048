package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.data.template.TrackItem
import template.mediator.Mediator.StickerMediator

internal class RemoveStickerMediatorFilter(private val stickerMediator: StickerMediator) :
    (TrackItem) -> Boolean {
    /**
     * Matches the sticker segment's itemId; a null segment throws NullPointerException on each
     * call.
     */
    override fun invoke(track: TrackItem) = track.itemId == stickerMediator.segment!!.itemId
}
