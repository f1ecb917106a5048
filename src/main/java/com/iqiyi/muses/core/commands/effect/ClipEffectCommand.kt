/*
 * Adds one image effect to a single clip segment of a video track and removes it again on undo.
 * The edit data in the controller and the engine state are both updated. prepare stores the track
 * and segment indexes and the result of MuseUtil.cloneEffectData. It must run before doCommand or
 * undoCommand, since both dereference that mediator with !!. doCommand writes the data, then
 * applies the effect by id to the segment at the stored indexes, then sends a stats event;
 * undoCommand runs its own steps in the opposite order.
 */
package com.iqiyi.muses.core.commands.effect

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.model.MusesImageEffect
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.MuseUtil
import com.iqiyi.muses.utils.ext.getSegment
import template.mediator.Mediator

class ClipEffectCommand(controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo) : ClipCommand(controller, proxy, commandInfo) {

    private var trackIndex: Int = 0
    private var segmentIndex: Int = 0
    private var effectMediator: Mediator.EffectMediator? = null
    /**
     * When this is non-null and callingEditDataType is 1, undoCommand re-adds it on tracks above
     * index 0 after removing the new effect.
     */
    private var existingPipDefaultTransformEffect: Mediator.EffectMediator? = null
    fun prepare(trackIndex: Int, segmentIndex: Int, effectMediator: Mediator.EffectMediator) {
        this.trackIndex = trackIndex
        this.segmentIndex = segmentIndex
        this.effectMediator = MuseUtil.cloneEffectData(effectMediator)
        // Preloading starts when the command is prepared, before doCommand needs the resource.
        controller.preloadResourceSilently(this.effectMediator?.effect?.path, 2)
    }

    override fun doCommand() {
        controller.addClippedImageEffect(trackIndex, segmentIndex, effectMediator!!.effect!!)
        val clipIndex = controller.getVideoTrack(trackIndex)?.getSegment(segmentIndex)
        applyClippedImageEffect(clipIndex, effectMediator!!.effect!!.id)
        effectMediator?.effect?.let { reportApply(it) }
    }

    override fun undoCommand() {
        val clipIndex = controller.getVideoTrack(trackIndex)?.getSegment(segmentIndex)
        // The engine side is cleared before the data entry is dropped, the reverse of doCommand.
        removeClippedImageEffect(clipIndex, effectMediator!!.effect!!.id)
        controller.removeClippedImageEffect(trackIndex, segmentIndex, effectMediator!!.effect!!)
        if (controller.callingEditDataType == 1) {
            // tracks above the main one get their earlier transform effect back
            if (trackIndex > 0 && existingPipDefaultTransformEffect != null) {
                controller.addClippedImageEffect(trackIndex, segmentIndex, existingPipDefaultTransformEffect!!.effect!!)
                val clipIndex = controller.getVideoTrack(trackIndex)?.getSegment(segmentIndex)
                applyClippedImageEffect(clipIndex, existingPipDefaultTransformEffect!!.effect!!.id)
            }
        }
    }

    /**
     * Background blur, colour and image effects are reported as CANVAS resources; every other
     * effect type is reported as EFFECT.
     */
    private fun reportApply(effect: MuseTemplateBean.Effect) {
        when (effect) {
            is MusesImageEffect.ImageEffectBackgroundBlur,
            is MusesImageEffect.ImageEffectBackgroundColor,
            is MusesImageEffect.ImageEffectBackgroundImage -> MusesStats.resStats.apply {
                sendOnApply(ResType.CANVAS, effect.path, effect.resId)
            }
            else -> MusesStats.resStats.apply {
                sendOnApply(ResType.EFFECT, effect.path, effect.resId)
            }
        }
    }
}
