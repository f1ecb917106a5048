/*
 * Uses the single-clip volume command's doCommand and undoCommand, but reports the segment count
 * of the configured video track as its step count.
 */
package com.iqiyi.muses.core.commands.volume

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.ext.getSegmentCount

class AllClipsVolumeCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : ClipVolumeCommand(controller, proxy, commandInfo) {

    override fun continueCount(): Int = controller.getVideoTrack(getOrder())!!.getSegmentCount()

}
