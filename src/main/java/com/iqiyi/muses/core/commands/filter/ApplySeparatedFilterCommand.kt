/*
 * Applies a filter to the separated filter track at filterIndex as an undoable command, replacing
 * whatever filter the controller returns for that index and the new segment's outerId. prepare
 * must run before doCommand: it stores a clone of the given mediator, looks up the existing one,
 * and copies over its internal order and id. doCommand takes one of three paths: an in-place
 * modify when path and applyTargetType both match, a remove-then-add when either differs, or a
 * plain add when nothing is there. undoCommand makes the same choice and swaps the roles of the
 * two mediators.
 */
package com.iqiyi.muses.core.commands.filter

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.MuseUtil
import template.mediator.Mediator.EffectMediator

class ApplySeparatedFilterCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : EditorCommand(controller, proxy, commandInfo) {
    private var filterIndex: Int = 0
    private var newMediator: EffectMediator? = null
    /**
     * Null, or lacking an effect or segment, means there is nothing to replace, so both commands
     * take their add-only branch.
     */
    private var oldMediator: EffectMediator? = null

    fun prepare(filterIndex: Int, mediator: EffectMediator) {
        this.filterIndex = filterIndex
        newMediator = MuseUtil.cloneEffectData(mediator)
        // The new mediator must have a segment, or this line throws before anything is stored.
        oldMediator = controller.getSeparateFilterEffectMediator(filterIndex, newMediator!!.segment!!.outerId)
        // Replacing an existing filter: the new one takes over its internal order and id
        if (oldMediator?.effect != null && oldMediator?.segment != null) {
            newMediator!!.segment!!.internalOrder = oldMediator!!.segment!!.internalOrder
            newMediator!!.segment!!.internalId = oldMediator!!.segment!!.internalId
        }
    }

    override fun doCommand() {
        if (oldMediator?.effect != null && oldMediator?.segment != null) {
            // Path and applyTargetType are compared only when an old filter exists, so the `!!` on
            // the old effect is reached only after the null check above.
            if (oldMediator!!.effect!!.path == newMediator!!.effect!!.path) {
                if (oldMediator!!.effect!!.applyTargetType == newMediator!!.effect!!.applyTargetType) {
                    controller.modifySeparatedFilter(filterIndex, oldMediator!!, newMediator!!)
                    editor.applyFilter(newMediator!!, false)
                    // Called with old then new; undo calls it with the arguments reversed.
                    adjustUpperSeparatedFiltersTimeLine(oldMediator!!, newMediator!!)
                } else {
                    // The filter is re-added as a new entry instead of modified in place, so the
                    // internal order and id copied in prepare are reset to -1.
                    newMediator!!.segment!!.internalOrder = -1
                    newMediator!!.segment!!.internalId = -1
                    editor.removeEffectWithFlag(oldMediator!!, false)
                    controller.removeSeparatedFilter(filterIndex, oldMediator!!)
                    controller.addSeparatedFilter(filterIndex, newMediator!!)
                    editor.applyFilterEffect(newMediator!!, false)
                }
            } else {
                newMediator!!.segment!!.internalOrder = -1
                newMediator!!.segment!!.internalId = -1
                editor.removeEffectWithFlag(oldMediator!!, false)
                controller.removeSeparatedFilter(filterIndex, oldMediator!!)
                controller.addSeparatedFilter(filterIndex, newMediator!!)
                editor.applyFilterEffect(newMediator!!, false)
            }
        } else {
            controller.addSeparatedFilter(filterIndex, newMediator!!)
            editor.applyFilterEffect(newMediator!!, false)
        }
        // Reported on every doCommand path but never on undo.
        MusesStats.resStats.sendOnApply(ResType.FILTER, newMediator?.effect?.path, newMediator?.effect?.resId)
    }

    override fun undoCommand() {
        if (oldMediator?.effect != null && oldMediator?.segment != null) {
            if (oldMediator!!.effect!!.path == newMediator!!.effect!!.path) {
                if (oldMediator!!.effect!!.applyTargetType == newMediator!!.effect!!.applyTargetType) {
                    controller.modifySeparatedFilter(filterIndex, newMediator!!, oldMediator!!)
                    editor.applyFilter(oldMediator!!, false)
                    adjustUpperSeparatedFiltersTimeLine(newMediator!!, oldMediator!!)
                } else {
                    editor.removeEffectWithFlag(newMediator!!, false)
                    controller.removeSeparatedFilter(filterIndex, newMediator!!)
                    controller.addSeparatedFilter(filterIndex, oldMediator!!)
                    editor.applyFilterEffect(oldMediator!!, false)
                }
            } else {
                editor.removeEffectWithFlag(newMediator!!, false)
                controller.removeSeparatedFilter(filterIndex, newMediator!!)
                controller.addSeparatedFilter(filterIndex, oldMediator!!)
                editor.applyFilterEffect(oldMediator!!, false)
            }
        } else {
            // Nothing was replaced, so undo only takes the added filter off the editor and out of
            // the controller.
            editor.removeEffectWithFlag(newMediator!!, false)
            controller.removeSeparatedFilter(filterIndex, newMediator!!)
        }
    }
}
