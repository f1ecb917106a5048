/*
 * Removes the transition at one track order and position and re-adds the same object on undo.
 * config must run first: it records the slot and looks up the transition there, and if there is
 * none, both doCommand and undoCommand do nothing. Each direction relays out transitions from the
 * slot, realigns attached effects for an overlapping transition when auto adjust is on, and
 * refreshes dummy image effect inputs.
 */
package com.iqiyi.muses.core.commands.transition

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.data.template.MuseTemplateBean.Transition
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.ext.getSegment

class RemoveTransitionCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {

    private var order: Int = 0
    private var position: Int = 0
    private var transition: Transition? = null

    override fun doCommand() {
        transition?.let {
            // Clipped transitions on the slot's segment are cleared only here. Undo re-adds just
            // the transition itself.
            removeClippedTransitions(controller.getVideoTrack(order)?.getSegment(position))
            controller.removeTransition(order, position, it)
            relayoutTransitionsFrom(order, position)
            if (it.isOverlap && controller.isEnableAttachedEffectAutoAdjust) {
                val result = controller.adjustSeparatedEffectTimelineDueToMainVideoClipChange()
                adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(result)
            }
            updateDummyImageEffectInputs()
        }
    }

    override fun undoCommand() {
        transition?.let {
            controller.addTransition(order, position, it)
            relayoutTransitionsFrom(order, position)
            if (it.isOverlap && controller.isEnableAttachedEffectAutoAdjust) {
                val result = controller.adjustSeparatedEffectTimelineDueToMainVideoClipChange()
                adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(result)
            }
            updateDummyImageEffectInputs()
        }
    }

    fun config(order: Int, position: Int) {
        this.order = order
        this.position = position
        transition = controller.getTransition(order, position)
    }
}
