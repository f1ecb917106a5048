/*
 * Moves a picture-in-picture video clip from one track slot to another, possibly with a new start
 * time, and keeps the editor in sync. configure must run before doCommand, because it records the
 * clip's current start time at the source slot. undoCommand uses that time to move the clip back
 * with source and target swapped. Both directions refresh the editor clip, move matching
 * background audio, and re-time attached effects when that option is on.
 */
package com.iqiyi.muses.core.commands.pip

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.ext.getSegment

class MovePipVideoClipCommand(
    controller: CommonEditDataController,
    nleProxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : ClipCommand(controller, nleProxy, commandInfo) {

    private var oldStartTime = 0
    private var newStartTime = 0

    private var sourceTrackIndex = 0
    private var sourceClipIndex = 0
    private var targetTrackIndex = 0
    private var targetClipIndex = 0

    fun configure(
        sourceTrackIndex: Int,
        sourceClipIndex: Int,
        targetTrackIndex: Int,
        targetClipIndex: Int,
        newStartTime: Int
    ) {
        this.sourceTrackIndex = sourceTrackIndex
        this.sourceClipIndex = sourceClipIndex
        this.targetTrackIndex = targetTrackIndex
        this.targetClipIndex = targetClipIndex
        this.newStartTime = newStartTime

        // Falls back to 0 when the track or segment is missing, so a later undo would place the
        // clip at time 0.
        this.oldStartTime = controller.getVideoTrack(sourceTrackIndex)
            ?.getSegment(sourceClipIndex)?.trackStart ?: 0
    }

    override fun doCommand() {
        controller.movePipVideoClip(sourceTrackIndex, sourceClipIndex, targetTrackIndex, targetClipIndex, newStartTime)
        // The editor clip is refreshed only when the start time changed. The mediator is looked up
        // at the target slot because the controller has already moved the clip there.
        if (oldStartTime != newStartTime) {
            val pipVideoMediator = controller.getVideoMediator(targetTrackIndex, targetClipIndex)
            pipVideoMediator?.run {
                editor.updateVideoClip(this)
                // For clips with item type 1 that carry background music, the audio clip built for
                // the source track is removed and one built for the target track is appended.
                if (video!!.itemType == 1 && video!!.hasBgMusic) {
                    var audioMediator = controller.generateAudioMediator(sourceTrackIndex, pipVideoMediator)
                    editor.removeClip(audioMediator)

                    audioMediator = controller.generateAudioMediator(targetTrackIndex, pipVideoMediator)
                    editor.appendImageClip(audioMediator)
                }
            }
        }
        if (controller.isEnableAttachedEffectAutoAdjust()) {
            adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(controller.adjustSeparatedEffectTimelineDueToPicInPicVideoClipChange())
        }
    }

    override fun undoCommand() {
        // Reverses the move using the recorded start time; the lookup below uses the source slot,
        // since that is where the clip now sits.
        controller.movePipVideoClip(targetTrackIndex, targetClipIndex, sourceTrackIndex, sourceClipIndex, oldStartTime)
        if (oldStartTime != newStartTime) {
            val pipVideoMediator = controller.getVideoMediator(sourceTrackIndex, sourceClipIndex)
            pipVideoMediator?.run {
                editor.updateVideoClip(this)
                if (video!!.itemType == 1 && video!!.hasBgMusic) {
                    var audioMediator = controller.generateAudioMediator(targetTrackIndex, pipVideoMediator)
                    editor.removeClip(audioMediator)

                    audioMediator = controller.generateAudioMediator(sourceTrackIndex, pipVideoMediator)
                    editor.appendImageClip(audioMediator)
                }
            }
        }
        if (controller.isEnableAttachedEffectAutoAdjust()) {
            adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(controller.adjustSeparatedEffectTimelineDueToPicInPicVideoClipChange())
        }
    }
}
