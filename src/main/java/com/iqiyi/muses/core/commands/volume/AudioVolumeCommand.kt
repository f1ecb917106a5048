/*
 * Holds an undoable volume change for one audio clip. config looks up the clip by outer id and
 * saves its current segment volume. doCommand then writes the new volume and undoCommand writes
 * the saved one back, and each passes the clip to editor.applyClipSpeed. config must run first:
 * until then audioClip is null and both commands do nothing.
 */
package com.iqiyi.muses.core.commands.volume

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.commands.EditorCommand.CommandInfo
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import template.mediator.Mediator

class AudioVolumeCommand : EditorCommand {

    private var originalVolume: Int = 0
    private var newVolume: Int = 0
    private var clipOuterId: Int = 0

    private var audioClip: Mediator.AudioMediator? = null

    constructor(controller: CommonEditDataController, proxy: NleProxy, commandInfo: CommandInfo) : super(controller, proxy, commandInfo)

    fun config(newVolume: Int, clipOuterId: Int) {
        this.newVolume = newVolume

        this.clipOuterId = clipOuterId
        audioClip = controller.getAudioClipByOuterId(clipOuterId)
        audioClip?.apply {
            // If the clip has no segment, originalVolume keeps its default of 0.
            if (segment != null) originalVolume = segment!!.volume
        }
    }

    override fun doCommand() {
        audioClip?.run {
            // This assumes the segment is still non-null after config, because the !! throws
            // otherwise.
            segment!!.volume = newVolume
            editor.applyClipSpeed(this)
        }
    }

    override fun undoCommand() {
        audioClip?.run {
            segment!!.volume = originalVolume
            editor.applyClipSpeed(this)
        }
    }
}
