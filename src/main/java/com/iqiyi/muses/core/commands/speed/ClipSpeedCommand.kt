/*
 * Changes the playback speed of one clip on a video track and restores the earlier speed on undo.
 * prepare takes the clip's current speed mediator from the controller and the result of
 * cloneMediator on the new one. Both must be non-null when do or undo runs. doCommand and
 * undoCommand run the same sequence of follow-up steps, differing only in which mediator is
 * applied.
 */
package com.iqiyi.muses.core.commands.speed

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import template.mediator.Mediator

class ClipSpeedCommand(controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo) : ClipCommand(controller, proxy, commandInfo) {

    private var oldSpeedMediator: Mediator.ArcaneMediator? = null
    private var newSpeedMediator: Mediator.ArcaneMediator? = null
    private var trackIndex: Int = 0
    private var clipIndex: Int = 0

    fun prepare(trackIndex: Int, clipIndex: Int, arcaneMediator: Mediator.ArcaneMediator) {
        this.trackIndex = trackIndex
        this.clipIndex = clipIndex

        // the current speed is kept for undo
        oldSpeedMediator = controller.getVideoClipSpeedMediator(trackIndex, clipIndex)
        newSpeedMediator = arcaneMediator.cloneMediator()
    }

    override fun doCommand() {
        // The speed is written before the follow-up steps below, so they work on the track after
        // the change.
        controller.applySpeedMediator(trackIndex, clipIndex, newSpeedMediator!!)
        adjustFollowingClipsWithBgm(trackIndex, clipIndex)
        relayoutTransitions(trackIndex)
        updateDummyImageEffectInputs()
        // The filter, image effect, sticker and text timeline adjustments run only when
        // isEnableAttachedEffectAutoAdjust is true; otherwise those timelines are not touched.
        if (controller.isEnableAttachedEffectAutoAdjust) {
            adjustSeparatedFilterTimeline()
            adjustImageEffectTimeline()
            adjustStickersTimeline()
            adjustTextsTimeline()
        }
    }

    override fun undoCommand() {
        // Undo repeats doCommand with the saved old mediator; it throws if the controller returned
        // no speed mediator for the clip at prepare time.
        controller.applySpeedMediator(trackIndex, clipIndex, oldSpeedMediator!!)
        adjustFollowingClipsWithBgm(trackIndex, clipIndex)
        relayoutTransitions(trackIndex)
        updateDummyImageEffectInputs()
        if (controller.isEnableAttachedEffectAutoAdjust) {
            adjustSeparatedFilterTimeline()
            adjustImageEffectTimeline()
            adjustStickersTimeline()
            adjustTextsTimeline()
        }
    }
}
