package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.data.template.TrackItem

internal class PendingDeleteResourceFilter6(private val triple: Triple<*, *, TrackItem>) :
    (TrackItem) -> Boolean {
    /**
     * Matches on the itemId of the triple's third element; the first two elements are ignored.
     */
    override fun invoke(it: TrackItem) = it.itemId == triple.third.itemId
}
