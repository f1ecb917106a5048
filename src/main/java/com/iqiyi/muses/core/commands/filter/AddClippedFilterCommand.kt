/*
 * Applies a per-segment filter effect to one segment, or to every segment of a video track, as an
 * undoable editor command. A config overload must run before doCommand or undoCommand: it sets the
 * new mediator and records each target segment's current filter. doCommand compares old and new
 * effect paths: the same path modifies in place, a different path removes the old effect and
 * applies the new one, and an effect type of 0 removes the filter. Each branch updates the
 * controller's data first and then the editor through the ClipCommand helpers. undoCommand uses
 * the recorded old mediators to put the previous filters back.
 */
package com.iqiyi.muses.core.commands.filter

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.converter.DataConverter
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.FilterInfo
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.MuseUtil
import com.iqiyi.muses.utils.ext.getSegment
import com.iqiyi.muses.utils.ext.getSegmentCount
import template.mediator.Mediator.EffectMediator

class AddClippedFilterCommand(
        controller: CommonEditDataController,
        proxy: NleProxy,
        commandInfo: EditorCommand.CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {
    /**
     * order selects the video track; position is the segment index used when isAll is false.
     */
    private var order = 0
    private var position = 0
    private var isAll = false
    private var oldMediator: EffectMediator? = null
    /**
     * Previous filter of each segment, keyed by segment itemId. Segments with no filter get no
     * entry, so lookups return null and count as having no old filter.
     */
    private val oldMap by lazy { mutableMapOf<String, EffectMediator>() }
    private var newMediator: EffectMediator? = null

    /**
     * The old filters are read here rather than in doCommand, so undo restores the state from
     * before this command.
     */
    fun config(order: Int, position: Int, filter: FilterInfo, isAll: Boolean) {
        this.order = order
        this.position = position
        this.isAll = isAll
        newMediator = DataConverter.filterInfo2EffectMediator(filter)
        if (isAll) {
            controller.getVideoTrack(order)!!.segments!!.forEachIndexed { index, segment ->
                controller.getClippedFilterEffectMediator(order, index)?.let {
                    oldMap[segment.itemId] = it
                }
            }
        } else {
            oldMediator = controller.getClippedFilterEffectMediator(order, position)
        }
    }

    /**
     * Same as the FilterInfo overload, but it stores the result of MuseUtil.cloneEffectData
     * instead of the caller's mediator.
     */
    fun config(order: Int, position: Int, filterMediator: EffectMediator, isAll: Boolean) {
        this.order = order
        this.position = position
        this.isAll = isAll
        newMediator = MuseUtil.cloneEffectData(filterMediator)
        if (isAll) {
            controller.getVideoTrack(order)!!.segments!!.forEachIndexed { index, segment ->
                controller.getClippedFilterEffectMediator(order, index)?.let {
                    oldMap[segment.itemId] = it
                }
            }
        } else {
            oldMediator = controller.getClippedFilterEffectMediator(order, position)
        }
    }

    /**
     * A track with 4 segments returns 4 when isAll is set; a single-segment change returns 1.
     */
    override fun continueCount(): Int {
        return if (isAll) {
            controller.getVideoTrack(order)!!.getSegmentCount()
        } else {
            1
        }
    }

    override fun doCommand() {
        if (isAll) {
            controller.getVideoTrack(order)!!.segments!!.forEachIndexed { index, segment ->
                oldMap[segment.itemId]?.let { old ->
                    if (old.effect!!.effectType != 0
                            && old.effect?.path != newMediator?.effect?.path) {
                        editor.removeEffectWithFlag(old, true)
                    }
                }
                newMediator!!.let { newMediator ->
                    // an effect type of 0 means the filter is removed
                    if (newMediator.effect!!.effectType != 0) {
                        // Example: old path "a" and new path "a" lead to modifyClippedFilter. With
                        // no old filter, null is compared to "a", so the new filter goes through
                        // applyClippedFilter.
                        if (oldMap[segment.itemId]?.effect?.path == newMediator.effect?.path) {
                            controller.modifyClippedFilter(order, index, newMediator, oldMap[segment.itemId])
                            modifyClippedFilters(controller.getVideoTrack(order)?.getSegment(position))
                        } else {
                            controller.applyClippedFilter(order, index, newMediator, oldMap[segment.itemId])
                            applyClippedFilters(segment)
                        }
                    } else {
                        removeClippedFilters(segment)
                        controller.removeClippedFilter(order, position)
                    }
                }
            }
        } else {
            // The effect is checked for null first, because the segment may have had no filter
            // when config ran.
            if (oldMediator?.effect != null && oldMediator!!.effect!!.effectType != 0
                    && oldMediator?.effect?.path != newMediator?.effect?.path) {
                editor.removeEffectWithFlag(oldMediator, true)
            }
            newMediator!!.let { newMediator ->
                if (newMediator.effect!!.effectType != 0) {
                    if (oldMediator?.effect?.path == newMediator.effect?.path) {
                        controller.modifyClippedFilter(order, position, newMediator, oldMediator)
                        modifyClippedFilters(controller.getVideoTrack(order)?.getSegment(position))
                    } else {
                        controller.applyClippedFilter(order, position, newMediator, oldMediator)
                        applyClippedFilters(controller.getVideoTrack(order)?.getSegment(position))
                    }
                } else {
                    removeClippedFilters(controller.getVideoTrack(order)?.getSegment(position))
                    controller.removeClippedFilter(order, position)
                }
            }
        }
        // Statistics are sent on every doCommand, including removals with effect type 0.
        MusesStats.resStats.sendOnApply(ResType.FILTER,
                newMediator?.effect?.path, newMediator?.effect?.resId)
    }

    override fun undoCommand() {
        if (isAll) {
            // Each segment is cleared in the editor, gets its recorded old mediator back in the
            // controller (null if it had none), and is then re-applied.
            controller.getVideoTrack(order)!!.segments!!.forEachIndexed { index, segment ->
                removeClippedFilters(segment)
                controller.applyClippedFilter(order, index, oldMap[segment.itemId], newMediator)
                applyClippedFilters(segment)
            }
        } else {
            // A shared path means doCommand only modified the filter, so modifying it back with
            // oldMediator is enough.
            if (oldMediator?.effect?.path == newMediator?.effect?.path) {
                controller.modifyClippedFilter(order, position, oldMediator!!, newMediator)
                modifyClippedFilters(controller.getVideoTrack(order)?.getSegment(position))
            } else {
                removeClippedFilters(controller.getVideoTrack(order)?.getSegment(position))
                controller.applyClippedFilter(order, position, oldMediator, newMediator!!)
                // With no previous effect, the segment is left without a clipped filter after the
                // removal above.
                if (oldMediator?.effect != null) {
                    applyClippedFilters(controller.getVideoTrack(order)?.getSegment(position))
                }
            }
        }
    }
}
