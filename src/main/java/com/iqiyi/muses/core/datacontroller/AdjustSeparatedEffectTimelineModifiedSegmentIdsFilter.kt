/*
 * Accepts a Range only if its end is past maxTimelineEnd: with max 500, end 501 passes and 500
 * fails.
 */
package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.data.helper.EffectRelationHelper

internal class AdjustSeparatedEffectTimelineModifiedSegmentIdsFilter(private val maxTimelineEnd: Int) :
    (EffectRelationHelper.Range) -> Boolean {
    override fun invoke(it: EffectRelationHelper.Range) = it.end > maxTimelineEnd
}
