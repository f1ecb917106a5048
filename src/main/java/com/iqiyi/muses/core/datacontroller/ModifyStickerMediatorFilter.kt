package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.data.template.TrackItem
import template.mediator.Mediator.StickerMediator

internal class ModifyStickerMediatorFilter(private val oldStickerMediator: StickerMediator) :
    (TrackItem) -> Boolean {
    /**
     * Matches the old segment's itemId; a null segment throws NullPointerException on each call.
     */
    override fun invoke(t: TrackItem) = t.itemId == oldStickerMediator.segment!!.itemId
}
