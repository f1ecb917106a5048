package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.data.template.TrackItem
import template.mediator.Mediator.TextMediator

internal class ModifyTextMediatorFilter(private val oldTextMediator: TextMediator) :
    (TrackItem) -> Boolean {
    /**
     * Matches the old segment's itemId; a null segment throws NullPointerException on each call.
     */
    override fun invoke(t: TrackItem) = t.itemId == oldTextMediator.segment!!.itemId
}
