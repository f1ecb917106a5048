/*
 * Sets the rotation of one video clip as an undoable command. prepare must run first: it records
 * the target indexes, the requested angle and the clip's current rotation. Each direction writes a
 * rotation into the controller's data and then pushes the refreshed mediator to the editor.
 */
package com.iqiyi.muses.core.commands.clip

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.ext.getSegment

class RotateVideoClipCommand(controller: CommonEditDataController, nleProxy: NleProxy,
        commandInfo: EditorCommand.CommandInfo) : ClipCommand(controller, nleProxy, commandInfo) {

    private var trackIndex = 0
    private var segmentIndex = 0
    private var oldRotation = 0.0
    private var newRotation = 0.0

    fun prepare(trackIndex: Int, segmentIndex: Int, newRotation: Float) {
        this.trackIndex = trackIndex
        this.segmentIndex = segmentIndex
        // Falls back to 0.0 when the track, segment or clip is missing, so undo then rotates to 0.
        oldRotation = controller.getVideoTrack(trackIndex)?.getSegment(segmentIndex)?.clip?.rotation
                ?: 0.0
        // Stored as a Double, matching the type of oldRotation.
        this.newRotation = newRotation.toDouble()
    }

    override fun doCommand() {
        controller.rotateVideoClip(trackIndex, segmentIndex, newRotation)
        editor.updateVideoClip(controller.getVideoMediator(trackIndex, segmentIndex))
    }

    override fun undoCommand() {
        controller.rotateVideoClip(trackIndex, segmentIndex, oldRotation)
        editor.updateVideoClip(controller.getVideoMediator(trackIndex, segmentIndex))
    }
}
