/*
 * Keeps one partition of the timeline per stacking level, so each effect segment knows which lower
 * z-orders feed it. A TreeMap holds a chain of ranges per level. Pushing a segment copies the top
 * chain, splits the ranges it cuts and inserts the new range with inputs computed from the ranges
 * it overlaps; that range is then indexed by segment id for findInputs. Pushes are accepted only
 * above the current top, so remove, update and clamp drop every level from some point upward and
 * then re-push the upper segments in ascending order. initEffectRelationHelper must run before any
 * push to seed the base level.
 */
package com.iqiyi.muses.data.helper

import com.iqiyi.muses.data.template.TrackItem
import com.iqiyi.muses.scrap.ScrapLog
import com.iqiyi.muses.utils.ext.withOffset20000000
import com.iqiyi.muses.utils.ext.withOffset30000000
import java.util.LinkedList
import java.util.TreeMap

abstract class EffectRelationHelper: EffectRelationApi {

    /**
     * Maps a level key to the chain of ranges covering the timeline at that level, left to right;
     * key order makes lastEntry the top and makes iteration run bottom to top.
     */
    private val rangeChainMap = TreeMap<Int, LinkedList<Range>>()

    /**
     * Maps a segment id to the range pushed for it; findInputs reads it, and entries are pruned
     * when levels are dropped.
     */
    private val rangeIndices = LinkedHashMap<String, Range>()

    /**
     * Touching ranges do not overlap, so spans behave as half-open. Equality and copy() use only
     * the constructor fields, so a copy starts with inputs null; in each chain only the pushed
     * range carries inputs, which is how callers find it with inputs != null.
     */
    data class Range(var start: Int, var end: Int, var zorder: Int, var effectSegmentId: String): Comparator<Range> {
        init {
            // A zero-length span is allowed; start greater than end throws
            // IllegalArgumentException, also for split or clamped pieces built later.
            require(start <= end)
        }

        var inputs: IntArray? = null

        fun covers(r: Range): Boolean {
            return start <= r.start && end >= r.end
        }

        fun isCoveredBy(r: Range): Boolean {
            return start >= r.start && end <= r.end
        }

        fun overlaps(r: Range): Boolean {
            return start < r.end && end > r.start
        }

        // Strict on every side: the range starts before r and ends inside it, e.g. [0,50) against
        // [20,80).
        fun partialLeftTo(r: Range): Boolean {
            return start < r.start && end > r.start && end < r.end
        }

        fun partialRightTo(r: Range): Boolean {
            return start > r.start && start < r.end && end > r.end
        }

        // Overlapping ranges compare as equal; otherwise the one ending at or before the other's
        // start sorts first.
        override fun compare(r1: Range, r2: Range): Int {
            return if (r1.overlaps(r2)) 0 else {
                if (r1.end <= r2.start) -1 else 1
            }
        }

    }

    /**
     * Drops the chain at [internalOrder] and returns the chains above it, which are dropped too.
     */
    private fun removeRangeChainsAboveCached(internalOrder: Int): List<LinkedList<Range>> {
        val list = mutableListOf<LinkedList<Range>>()
        rangeChainMap.entries.iterator().let { iterator ->
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.key > internalOrder) {
                    list.add(entry.value)
                    // The index entry is removed by the id of the chain's first range; first
                    // throws on an empty chain.
                    rangeIndices.remove(entry.value.first.effectSegmentId)
                    iterator.remove()
                } else if (entry.key == internalOrder) {
                    rangeIndices.remove(entry.value.first.effectSegmentId)
                    iterator.remove()
                }
            }
        }
        return list
    }

    override fun findInputs(segmentId: String): IntArray? {
        // Null when the segment was never pushed, was dropped, or its range overlapped nothing in
        // the chain below.
        return rangeIndices[segmentId]?.inputs
    }

    fun initEffectRelationHelper() {
        // The base level -1 is one range over [0, Int.MAX_VALUE) with no inputs; without it
        // pushOntoRangeHeap throws NullPointerException.
        rangeChainMap[-1] = LinkedList<Range>().apply      {
            add(Range(0, Int.MAX_VALUE, 550000, ""))
        }
    }

    override fun modifyRangesAboveIndividuallyWhen(
        internalOrder: Int,
        rangeStartClampLeft: Int?,
        rangeEndClampRight: Int?,
        predicate: (Range) -> Boolean
    ): List<String> {
        val list = mutableListOf<String>()

        var rangeChainsAbove: List<LinkedList<Range>>? = null

        // Scans bottom to top and stops at the first level above internalOrder whose pushed range
        // matches predicate.
        for (entry in rangeChainMap.entries) {
            val range = entry.value.firstOrNull { it.inputs != null }

            if (entry.key > internalOrder && range != null && predicate(range)) {
                // That level and every higher one are dropped; the break is required because the
                // map was just modified while this loop iterates it.
                rangeChainsAbove = removeRangeChainsAboveCached(entry.key)
                list.add(entry.value.first.effectSegmentId)
                break
            }
        }

        if (rangeChainsAbove != null) {
            // Chains come back in ascending key order, so each re-push lands on the new top, as
            // pushOntoRangeHeap requires.
            for (rangeChain in rangeChainsAbove) {
                val range = rangeChain.find { it.inputs != null }

                if (range != null) {
                    // Only an end that sticks out is clamped: [100,500) with left clamp 200 and no
                    // right clamp is re-pushed as start 200, duration 300. Ranges inside both
                    // bounds are re-pushed unchanged.
                    if (rangeStartClampLeft != null && range.start < rangeStartClampLeft ||
                        rangeEndClampRight != null && range.end > rangeEndClampRight) {
                        val start = (if (rangeStartClampLeft != null && range.start < rangeStartClampLeft) {
                            range.start.coerceAtLeast(rangeStartClampLeft)
                        } else {
                            range.start
                        })
                        val end = (if (rangeEndClampRight != null && range.end > rangeEndClampRight) {
                            range.end.coerceAtMost(rangeEndClampRight)
                        } else {
                            range.end
                        })
                        val zorder = range.zorder
                        pushOntoRangeHeap(zorder,
                            TrackItem().also {
                                it.itemId = range.effectSegmentId
                                it.trackTimerange.also { timerange ->
                                    timerange.start = start
                                    timerange.duration = end - start
                                }
                            })
                        list.add(range.effectSegmentId)
                    } else {
                        val zorder = range.zorder
                        pushOntoRangeHeap(zorder,
                            TrackItem().also {
                                it.itemId = range.effectSegmentId
                                it.trackTimerange.also { timerange ->
                                    timerange.start = range.start
                                    timerange.duration = range.end - range.start
                                }
                            })
                        list.add(range.effectSegmentId)
                    }
                }
            }
        }

        // Holds the matched level's first-range id, then the ids of all re-pushed segments; empty
        // when no level matched.
        return list
    }

    override fun pushOntoRangeHeap(internalOrder: Int, segment: TrackItem) {
        // Throws if initEffectRelationHelper has not seeded the map.
        val last = rangeChainMap.lastEntry() ?: throw NullPointerException()
        // A push must be strictly above the current top; otherwise it is logged and ignored.
        if (last.key < internalOrder) {
            val range = Range(segment.trackStart, segment.trackEnd, internalOrder, segment.itemId)
            val list = LinkedList<Range>()
            // Walks the top chain left to right to build the new level: ranges the new range
            // misses are copied, ranges it cuts keep their remainders, and the new range is
            // inserted among them.
            last.value.forEachIndexed() { i, r ->
                if (!range.overlaps(r)) {
                    list.add(r.copy())
                } else if (range.isCoveredBy(r)) {
                    list.add(Range(r.start, range.start, r.zorder, segment.itemId))
                    range.inputs = intArrayOf(withOffset30000000(range.zorder))
                    list.add(range)
                    list.add(Range(range.end, r.end, r.zorder, segment.itemId))
                } else if (range.partialLeftTo(r)) {
                    // Inputs span from the first range containing range.start through r.
                    val fst = last.value.indexOfFirst { it.start <= range.start && it.end > range.start }
                    val input = last.value.subList(fst, i + 1)
                    // Inputs are the lower z-orders passed through withOffset30000000,
                    // deduplicated and sorted high to low.
                    range.inputs = input.map { withOffset30000000(it.zorder) }.distinct().sortedDescending().toIntArray()
                    list.add(range)
                    list.add(Range(range.end, r.end, r.zorder, segment.itemId))
                } else if (range.partialRightTo(r)) {
                    list.add(Range(r.start, range.start, r.zorder, segment.itemId))
                    // Inputs span from r through the last range reaching range.end.
                    val lst = last.value.indexOfLast { it.end >= range.end && it.start < range.end }
                    val input = last.value.subList(i, lst + 1)
                    range.inputs = input.map { withOffset30000000(it.zorder) }.distinct().sortedDescending().toIntArray()
                    list.add(range)
                } else {
                    // Remaining case, mainly the new range covering r: it is added only if it is
                    // not already the last element, so a run of covered ranges adds it once.
                    if (list.isEmpty() || list.last() !== range) {
                        val fst = last.value.indexOfFirst { it.start <= range.start && it.end > range.start }
                        val lst = last.value.indexOfLast { it.end >= range.end && it.start < range.end }
                        val input = last.value.subList(fst, lst + 1)
                        range.inputs = input.map { withOffset30000000(it.zorder) }.distinct().sortedDescending().toIntArray()
                        list.add(range)
                    }
                }
                // Runs on every iteration, so the index is set whenever the top chain is
                // non-empty, even when the range overlapped nothing and has no inputs.
                rangeIndices[segment.itemId] = range
            }
            // The ranges carried over are copies, so the chain of the level below stays unchanged.
            rangeChainMap[internalOrder] = list
        } else {
            ScrapLog.error(TAG, "Push input relations onto the top of the range heap, but here is not the top unexpectedly. We are ignoring the current input relation regardless of unpredictable side effects.")
        }
    }

    override fun removeRangeFromHeap(internalOrder: Int) {
        if (rangeChainMap.containsKey(internalOrder)) {
            // Drops this level and everything above, then re-pushes the upper segments in
            // ascending order, so their inputs are recomputed without the removed level.
            val rangeChainsAbove = removeRangeChainsAboveCached(internalOrder)
            for (rangeChain in rangeChainsAbove) {
                val range = rangeChain.find { it.inputs != null }
                if (range != null) {
                    val zorder = range.zorder
                    pushOntoRangeHeap(zorder,
                        TrackItem().also {
                            it.itemId = range.effectSegmentId
                            it.trackTimerange.also { timerange ->
                                timerange.start = range.start
                                timerange.duration = range.end - range.start
                            }
                        })
                }
            }
        }
    }

    override fun updateRangeAbove(internalOrder: Int, segment: TrackItem) {
        if (rangeChainMap.containsKey(internalOrder)) {
            // The level is dropped first so that the push below is again on top; if internalOrder
            // is absent, nothing changes.
            val rangeChainsAbove = removeRangeChainsAboveCached(internalOrder)
            pushOntoRangeHeap(internalOrder, segment)
            for (rangeChain in rangeChainsAbove) {
                val range = rangeChain.find { it.inputs != null }
                if (range != null) {
                    val zorder = range.zorder
                    pushOntoRangeHeap(zorder,
                        TrackItem().also {
                            it.itemId = range.effectSegmentId
                            it.trackTimerange.also { timerange ->
                                timerange.start = range.start
                                timerange.duration = range.end - range.start
                            }
                        })
                }
            }
        }
    }

    companion object {
        private const val TAG = "EffectRelationHelper"
    }

}
