/*
 * Changes the volume of one clip on a video track as an undoable command. config records the track
 * order, the position, the new volume and the clip's current volume. doCommand and undoCommand
 * write the new or old value into the data segment. They also write it to the clip's bgm audio
 * mediator and the editor when that mediator has both audio and a segment.
 */
package com.iqiyi.muses.core.commands.volume

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.ext.getSegment

open class ClipVolumeCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {
    private var order = 0
    private var position = 0

    // -1 when the clip was not found at config time
    private var oldVolume = 0
    private var newVolume = 0

    /**
     * Lets subclasses such as AllClipsVolumeCommand find the configured track for their step
     * count.
     */
    protected fun getOrder(): Int {
        return order
    }

    fun config(order: Int, position: Int, volume: Int) {
        this.order = order
        this.position = position
        newVolume = volume
        // A value of -1 marks a missing track or segment, and both doCommand and undoCommand then
        // do nothing.
        oldVolume = controller.getVideoTrack(order)?.getSegment(position)?.volume ?: -1
    }

    override fun doCommand() {
        if (oldVolume == -1) return

        // The editor is updated only when the mediator exists and has both audio and a segment.
        // Otherwise only the data segment changes.
        val m = controller.getBgmAudioMediator(order, position)
        controller.getVideoTrack(order)?.getSegment(position)?.run {
            volume = newVolume
        }
        if (m?.audio != null && m.segment != null) {
            m.segment!!.volume = newVolume
            editor.updateClipWithSpeed(m)
        }
    }

    override fun undoCommand() {
        if (oldVolume == -1) return

        val m = controller.getBgmAudioMediator(order, position)
        controller.getVideoTrack(order)?.getSegment(position)?.run {
            volume = oldVolume
        }
        if (m?.audio != null && m.segment != null) {
            m.segment!!.volume = oldVolume
            editor.updateClipWithSpeed(m)
        }
    }
}
