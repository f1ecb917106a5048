/*
 * Adds a transition at one track order and position, and on undo puts back whatever transition sat
 * there before. One of the config overloads must run first. It records the slot, snapshots the
 * existing transition, and either prepares a TransitionMediator now (type 12 or a passed-in
 * mediator, with its resource preloaded) or keeps the TransitionInfo2 so that doCommand builds the
 * transition later. Each direction then swaps transitions in the controller and relays out
 * transitions from that slot.
 */
package com.iqiyi.muses.core.commands.transition

import com.iqiyi.muses.base.MusesContext
import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.converter.DataConverter
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.data.template.MuseTemplateBean.Transition
import com.iqiyi.muses.data.template.TrackItem
import com.iqiyi.muses.model.TransitionInfo2
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.MuseUtil
import com.iqiyi.muses.utils.ext.getSegment
import template.mediator.Mediator.TransitionMediator
import java.util.UUID

class AddTransitionCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {

    private var order: Int = 0
    private var position: Int = 0
    private var transitionMediator: TransitionMediator? = null
    /**
     * Set only by the TransitionInfo2 config when the type is not 12. While non-null, doCommand
     * and undoCommand take the template branch instead of the prepared mediator branch.
     */
    private var oldTemplateTransition: TransitionInfo2? = null
    private var fromNewTemplate = false

    /**
     * Looked up during config, not when doCommand runs. doCommand replaces it and undoCommand adds
     * it back.
     */
    private var existingTransition: Transition? = null

    override fun doCommand() {
        oldTemplateTransition?.let {
            if (it.excluded) {
                // Excluded info goes straight to the editor and leaves transitionMediator null, so
                // the stats call below reports a null path and id.
                editor.applyTransition(it)
            } else {
                val type = it.type
                // 类型10和11不在这里添加转场
                if (type == 10 || type == 11) {
                    return
                }
                val pTransition = Transition().apply {
                    id = "transition_${UUID.randomUUID()}"
                    // Only types 1, 2 and 3 map to a built-in resource file. Any other type
                    // returns from doCommand before anything is added or reported.
                    path = when (type) {
                        2 -> {
                            MuseUtil.getTransitionSlideFile(MusesContext.getAppContext()!!).absolutePath
                        }
                        3 -> {
                            MuseUtil.getTransitionPushFile(MusesContext.getAppContext()!!).absolutePath
                        }
                        1 -> {
                            MuseUtil.getTransitionBlendFile(MusesContext.getAppContext()!!).absolutePath
                        }
                        else -> return
                    }
                    duration = it.duration
                    musesResId = it.musesResId
                    isOverlap = true
                }
                val segment = TrackItem().apply {
                    itemId = "segment_${UUID.randomUUID()}"
                }
                transitionMediator = TransitionMediator(pTransition, segment)
                // 不管isOverlap, 在指定位置移除已有的转场
                if (existingTransition != null) {
                    // The clipped transitions of the slot's segment are cleared first, then the
                    // old transition itself is removed.
                    removeClippedTransitions(controller.getVideoTrack(order)?.getSegment(position))
                    controller.removeTransition(order, position, existingTransition!!)
                }
                controller.addTransition(order, position, transitionMediator!!.transition!!)
                // Transitions from this slot onward are relaid out after every add or remove, in
                // both doCommand and undoCommand.
                relayoutTransitionsFrom(order, position)
                updateDummyImageEffectInputs()
            }
        } ?: run {
            // 不管isOverlap
            if (existingTransition != null) {
                removeClippedTransitions(controller.getVideoTrack(order)?.getSegment(position))
                controller.removeTransition(order, position, existingTransition!!)
            }
            controller.addTransition(order, position, transitionMediator!!.transition!!)
            relayoutTransitionsFrom(order, position)
            // Transitions flagged as coming from a new template skip the dummy input update and
            // the attached-effect adjustment.
            if (!fromNewTemplate) {
                updateDummyImageEffectInputs()

                // Attached effects are realigned only for an overlapping transition with auto
                // adjust enabled. The controller's result then drives the effect and overlay
                // update.
                if (transitionMediator!!.transition!!.isOverlap && controller.isEnableAttachedEffectAutoAdjust) {
                    val result = controller.adjustSeparatedEffectTimelineDueToMainVideoClipChange()
                    adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(result)
                }
            }
        }
        // Reached on every path that does not return early. Types 10 and 11 and unmapped types
        // skip it.
        MusesStats.resStats.sendOnApply(ResType.TRANSITION, transitionMediator?.transition?.path, transitionMediator?.transition?.resId)
    }

    override fun undoCommand() {
        oldTemplateTransition?.let {
            val type = it.type
            // Mirrors doCommand: types 10 and 11 added nothing, so there is nothing to undo.
            if (type == 10 || type == 11) {
                return
            }
            // The new transition is removed before the config snapshot is re-added, so the slot
            // ends as it was before doCommand.
            controller.removeTransition(order, position, transitionMediator!!.transition!!)
            if (existingTransition != null) {
                controller.addTransition(order, position, existingTransition!!)
            }
            relayoutTransitionsFrom(order, position)
            updateDummyImageEffectInputs()
        } ?: run {
            controller.removeTransition(order, position, transitionMediator!!.transition!!)
            if (existingTransition != null) {
                controller.addTransition(order, position, existingTransition!!)
            }
            relayoutTransitionsFrom(order, position)
            if (!fromNewTemplate) {
                updateDummyImageEffectInputs()
                if (transitionMediator!!.transition!!.isOverlap && controller.isEnableAttachedEffectAutoAdjust) {
                    val result = controller.adjustSeparatedEffectTimelineDueToMainVideoClipChange()
                    adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(result)
                }
            }
        }
    }

    fun config(order: Int, position: Int, transitionInfo: TransitionInfo2) {
        this.order = order
        this.position = position
        this.fromNewTemplate = transitionInfo.fromNewTemplate
        // 类型12直接转换为TransitionMediator, 其他类型在doCommand中处理
        if (transitionInfo.type == 12) {
            transitionMediator = DataConverter.transitionInfo2TransitionMediator(transitionInfo)
            controller.preloadResourceSilently(transitionMediator?.transition?.path, 2)
        } else {
            oldTemplateTransition = transitionInfo
        }
        existingTransition = controller.getTransition(order, position)
    }

    fun config(order: Int, position: Int, transitionMediator: TransitionMediator) {
        this.order = order
        this.position = position
        // A mediator with a null or empty path is not stored. Otherwise the command keeps the
        // result of cloneMediator, not the caller's object.
        if (!transitionMediator.transition!!.path.isNullOrEmpty()) {
            this.transitionMediator = transitionMediator.cloneMediator()
            controller.preloadResourceSilently(transitionMediator.transition?.path, 2)
        }
        existingTransition = controller.getTransition(order, position)
    }
}
