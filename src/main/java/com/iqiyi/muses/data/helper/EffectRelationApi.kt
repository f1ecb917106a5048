/*
 * Declares the operations on a layered heap of effect time ranges, keyed by internal order:
 * reading a segment's computed inputs, and pushing, removing, updating or clamping levels.
 */
package com.iqiyi.muses.data.helper

import com.iqiyi.muses.data.template.TrackItem

interface EffectRelationApi {

    fun findInputs(segmentId: String): IntArray?

    fun modifyRangesAboveIndividuallyWhen(
        internalOrder: Int,
        rangeStartClampLeft: Int?,
        rangeEndClampRight: Int?,
        predicate: (EffectRelationHelper.Range) -> Boolean
    ): List<String>

    fun pushOntoRangeHeap(internalOrder: Int, segment: TrackItem)

    fun removeRangeFromHeap(internalOrder: Int)

    fun updateRangeAbove(internalOrder: Int, segment: TrackItem)

}
